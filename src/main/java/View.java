import java.util.Observer;

import javax.swing.JPanel;

/** The generic View class acts as an observer on a given model.
 * In response to a model update, it must
 * update its state.
 */
abstract class View extends JPanel implements Observer {
 	MyModel model;
 	ViewState viewState;
 	
 	/**
 	 * Storing the model does not subscribe this view; registerWithModel does that, and it accepts
 	 * any Model.
 	 */
 	void setModel(MyModel m) {
 		model = m;
 	}
 	
 	MyModel getModel() {
 		return model;
 	}
    
        void setViewState(ViewState vs) {
            viewState = vs;
        }
        
        ViewState getViewState() {
            return viewState;
        }
 	
 	/** The view must be registered with a model in order to
 	 * be able to pick up state changes.
 	 */
 	void registerWithModel(Model m) {
 		m.addObserver(this);
 	}
 }
