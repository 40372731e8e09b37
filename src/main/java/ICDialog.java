import java.awt.AWTException;
import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Robot;

import javax.swing.JDialog;

/***************************************************************************************
ICDialog is a JDialog whose constructor puts an ICPanel JPanel onto the dialog.  For 
more details, see ICPanel.java.
***************************************************************************************/

class ICDialog extends JDialog {

  ICPanel icPanel;
 
  ICDialog(DrawPanel dp,MyView v,int hP,int vP,double t,
                                       char ic1,char ic2,char ic3,char ic4,char ic5,
                                       boolean plotTraj) {
                                     
    icPanel = new ICPanel(dp,this,v,hP,vP,t,ic1,ic2,ic3,ic4,ic5,plotTraj);
    getContentPane().add(icPanel,BorderLayout.CENTER);
    
    String title = "Set ICs for: ("+ic1;
    if (ic2 != ' ') title += ","+ic2;
    if (ic3 != ' ') title += ","+ic3;
    if (ic4 != ' ') title += ","+ic4;
    if (ic5 != ' ') title += ","+ic5;
    setTitle(title+")");
    
    // put window near app window
    int hp = v.appWindow.getLocation().x+50;
    int vp = v.appWindow.getLocation().y+100;  
    setLocation(hp,vp);  
    // move the mouse pointer into the dialog
    try {
      Robot robot = new Robot();
      robot.mouseMove(hp+100,vp+70);
    }
    catch (AWTException e) {}
    
    setPreferredSize(new Dimension(300,90)); 
   
    pack();
    setVisible(true);
  }

}
