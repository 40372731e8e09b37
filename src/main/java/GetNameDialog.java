import java.awt.BorderLayout;

import javax.swing.JDialog;

/***************************************************************************************
GetNameDialog is a JDialog whose constructor puts a FlowNamePanel JPanel onto the 
dialog.  For more details, see the comment in FlowNamePanel.java.
***************************************************************************************/

class GetNameDialog extends JDialog {

  FlowNamePanel getNamePanel;
  
  GetNameDialog(MyView v,String title,SelectFlowPanel sfp) {
    getNamePanel = new FlowNamePanel(this,v,title,sfp);
    getContentPane().add(getNamePanel,BorderLayout.CENTER);
    setTitle(title);
    setLocation(50,125);
    pack();
    setVisible(true);
  }  
  
  GetNameDialog(MyView v,String title) { this(v,title,null); }

}
