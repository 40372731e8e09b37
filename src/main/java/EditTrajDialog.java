/*
 * Wraps an EditTrajPanel for one trajectory in a dialog titled with the trajectory's initial
 * point, placed 20 pixels further right and down for each step of index so several dialogs
 * cascade. Closing the window restores user input and re-enables add-flow unless the panel was
 * opened from the gallery.
 */
import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.JDialog;

class EditTrajDialog extends JDialog{
	EditTrajPanel editTrajPanel;
	
	EditTrajDialog(DrawPanel dp, Trajectory t, int index) {
		editTrajPanel=new EditTrajPanel(dp, this, t);
		getContentPane().add(editTrajPanel, BorderLayout.CENTER); 
		this.setTitle(t.initial.toString(dp.model.numEqns));
		int n=dp.model.numEqns;
		// Index 2 places the dialog at (660, 240).
		this.setLocation(620+index*20, 200+index*20);
		this.setPreferredSize(new Dimension(400+(n-1)*30,150));
		pack();
		setVisible(true); 
		this.addWindowListener(new WindowAdapter() {
			public void windowClosed(WindowEvent e) {      
			}  
			public void windowClosing(WindowEvent e) {      
				editTrajPanel.turnUserInputOn(true);
				editTrajPanel.view.menuBar.addFlow.setEnabled(!editTrajPanel.isInGallery);
			}
		});
	}
}
