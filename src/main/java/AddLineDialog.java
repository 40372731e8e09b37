/*
 * Wraps an AddLinePanel in a non-modal dialog at the given location and size, titled "Define an
 * AGF"; its title-bar close control does nothing.
 */
import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Point;

import javax.swing.JDialog;

class AddLineDialog extends JDialog {
  
  AddLinePanel addLinePanel;
  
  AddLineDialog(MyView v,Point loc,Dimension size) {
    addLinePanel = new AddLinePanel(v);
    getContentPane().add(addLinePanel, BorderLayout.CENTER);
    setTitle("Define an AGF");
    setLocation(loc);
    setPreferredSize(size);
    pack();
    setVisible(true);   
    setDefaultCloseOperation(DO_NOTHING_ON_CLOSE);
    setResizable(true);    
  }
  
}
