/*
 * Puts an EditViewParamsPanel for the view in a "Graphics Settings" dialog placed and sized by the
 * caller. It starts hidden, and its close control does nothing, so clicking close leaves it open.
 */
import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Point;

import javax.swing.JDialog;

class EditViewParamsDialog extends JDialog {
	EditViewParamsPanel editViewParamsPanel;
	
	EditViewParamsDialog(MyView view, Point loc, Dimension size){ 
		editViewParamsPanel=new EditViewParamsPanel(view);
		getContentPane().add(editViewParamsPanel, BorderLayout.CENTER); 
		this.setTitle("Graphics Settings");

        this.setLocation(loc);
        this.setPreferredSize(size);

		pack();
		this.setVisible(false);
		setDefaultCloseOperation(JDialog.DO_NOTHING_ON_CLOSE); 
		setResizable(true); 
	} 
}
