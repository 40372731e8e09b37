/*
 * Opens a slider editor dialog for one complex line, titled with the equation a*(x-c)+b*(y-d) and
 * λ(c,d). Unlike the text editor, every instance opens at the same scaled point (600, 0).
 */
import java.awt.BorderLayout;
import java.awt.Point;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.JDialog;

class EditCLineDialogS extends JDialog {
	EditCLinePanelS editCLinePanelS;
	EditCLineDialogS(MyView view, ComplexLine I, int index) {
		editCLinePanelS = new EditCLinePanelS(this, view, I, index);
		getContentPane().add(editCLinePanelS, BorderLayout.CENTER);
		setTitle("I[" + (index+1) + "] = a*(x-c)+b*(y-d), \u03BB(c,d), Slider Editor");
        Point loc = view.scaleToScreen(600,0);
        setLocation(loc.x, loc.y);
        pack();
		setVisible(true);
		setResizable(true);

        addWindowListener(new WindowAdapter() {
            public void windowClosed(WindowEvent e) {}

            // Same close handling as the text editor: the panel's disabled inputs come back, and
            // addFlow or reAddFlow follows parameterChanged. The gallery copy and clear flow items
            // are enabled unconditionally.
            public void windowClosing(WindowEvent e) {
                editCLinePanelS.turnUserInputOn(true);
                editCLinePanelS.view.menuBar.addFlow.setEnabled(editCLinePanelS.parameterChanged);
                editCLinePanelS.view.menuBar.reAddFlow.setEnabled(!editCLinePanelS.parameterChanged);
                editCLinePanelS.view.menuBar.copyFromGallery.setEnabled(true);
                editCLinePanelS.view.menuBar.copyAllFromGallery.setEnabled(true);
                editCLinePanelS.view.menuBar.clearFlow.setEnabled(true);

            }
        });
    }
}
