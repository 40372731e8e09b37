import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Point;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.JDialog;

/** A YawPitchRollDialog is opened in order to interactively enter 
 * the yaw, pitch and roll angles by which to rotate the 3D system
 */
class YawPitchRollDialog extends JDialog {
	YPRPanel yprPanel;

	YawPitchRollDialog(MyView view, char h, char o, char v) {
            	// The panel reads the view's current angles when it is built, so each dialog
            	// starts from the live orientation.
            	yprPanel = new YPRPanel(view, h, o, v, this);
		
		getContentPane().add(yprPanel, BorderLayout.CENTER);

		setTitle("Set the System's Orentation in the 3D View");

		Point loc = view.scaleToScreen(600,150);
		setLocation(loc.x,loc.y);

		setPreferredSize(new Dimension(670,290));
		pack();
		setVisible(true);
		setResizable(true);
		
		// The handlers do nothing, so closing falls back to JDialog's default close behaviour.
		addWindowListener(new WindowAdapter() {
                    public void windowClosing (WindowEvent e) 
                    { 
                    }
                    public void windowClosed (WindowEvent e) 
                    { 
                    }
		});

	}
}
