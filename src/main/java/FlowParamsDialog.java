import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Point;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.JDialog;

/**************************************************
FlowParamsDialog is a JDialog that constructs an FPPanel
for setting flow parameters and shows it.  Animation is
allowed while the dialog is open and stopped when the
window is closed.
**************************************************/

class FlowParamsDialog extends JDialog {  

  FPPanel fpPanel;
  MyView myView;
  
  FlowParamsDialog(MyView view) {
    myView = view;
  
    fpPanel = new FPPanel(view,this);
    getContentPane().add(fpPanel,BorderLayout.CENTER);
    setTitle("Set Flow Parameters");
    // location scaled to the screen
    Point loc = view.scaleToScreen(600,150);
    setLocation(loc.x,loc.y);
    setPreferredSize(new Dimension(675,310));
    pack();
    setVisible(true);
    setResizable(true);

    view.drawPanel.stopAnimation = false;

    // deal with user clicking on "x" rather than "cancel"
    addWindowListener(new WindowAdapter() {    
      public void windowClosing(WindowEvent e) { 
        myView.drawPanel.stopAnimation = true;
      }
    });     
  }
}
