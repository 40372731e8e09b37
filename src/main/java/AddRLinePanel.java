/*
 * Builds a panel with two vertically stacked sections for adding a line to the current model: a
 * real line from c, d, slope m and a real λ, and a complex line from c, d and one of eight preset
 * λ values. Each button's branch in actionPerformed checks its fields with emptyFld, parses them
 * and calls addRLine or addCLine directly on the model held since construction. Both branches then
 * clear starting points through the shared ViewState and make the button panel select XY.
 */
import java.awt.BorderLayout;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;

class AddRLinePanel extends JPanel implements ActionListener {

  MyModel model;
  ViewState viewState;
  MyView view;
  
  JTextField pointXFld;
  JTextField pointYFld;
  JTextField slopeFld;
  JTextField lambdaFld;
  JButton addLB;
  JList optionsList;
  JButton addIB;
  JTextField pointXFldI;
  JTextField pointYFldI;

  AddRLinePanel(MyView v) {
    view = v;
    model = v.getModel();
    viewState = v.getViewState();
    JPanel box = new JPanel();
    // The real and complex sections stack vertically.
    box.setLayout(new BoxLayout(box, BoxLayout.Y_AXIS));
    
    //real line
    JPanel realL = new JPanel();
    // Three rows: one for the center fields, one for slope and λ, and one for the add button.
    realL.setLayout(new GridLayout(3, 1));
    realL.setBorder(BorderFactory.createTitledBorder("Real Line: y = m*(x-c)+d"));
    JPanel ctrR = new JPanel();
    // A GridLayout with one row takes its column count from the number of components. Here four
    // components give a single row of label, field, label, field; slopeLambda below works the same
    // way.
    ctrR.setLayout(new GridLayout(1, 2));
    ctrR.add(new JLabel("c ="));//centerX =
    pointXFld = new JTextField(5);
    pointXFld.setText("0.00");
    ctrR.add(pointXFld);
    ctrR.add(new JLabel("d ="));//centerY =
    pointYFld = new JTextField(5);
    pointYFld.setText("0.00");
    ctrR.add(pointYFld);
    JPanel slopeLambda = new JPanel();
    slopeLambda.setLayout(new GridLayout(1, 2));
    slopeLambda.add(new JLabel("m ="));//slope =
    slopeFld = new JTextField(5);
    slopeFld.setToolTipText("use inf for infinity");
    slopeFld.setText("0.00");
    slopeLambda.add(slopeFld);
    slopeLambda.add(new JLabel("\u03BB ="));//lambda =
    lambdaFld = new JTextField(5);
    lambdaFld.setText("1.00");
    slopeLambda.add(lambdaFld);
    addLB = new JButton("Add Real Line");
    addLB.addActionListener(this);
    realL.add(ctrR);
    realL.add(slopeLambda);
    realL.add(addLB);
    
    //complex line
    JPanel complexI = new JPanel();
    complexI.setLayout(new GridLayout(1, 2));
    complexI.setBorder(BorderFactory.createTitledBorder("Complex Line: I = (x-c)+i*(y-d)"));
    JPanel list = new JPanel();
    // The entry order is the index order that actionPerformed turns into λ, so the list and that
    // if-chain must stay in step.
    String[] options = {"center cw, \u03BB = i", "center ccw, \u03BB = -i",
      "spiral out cw, \u03BB = 1+i", "spiral out ccw, \u03BB = 1-i ",
      "spiral in cw, \u03BB = -1+i", "spiral in ccw, \u03BB = -1-i",
      "star out, \u03BB = 1", "star in, \u03BB = -1"};
    optionsList = new JList<>(options);
    optionsList.setSelectedIndex(0);
    list.add(optionsList);
    JPanel ctrI = new JPanel();
    // With three rows fixed, five components give ceil(5/3) = 2 columns: "c =" and its field, "d
    // =" and its field, then the button alone. Rows are 30 px apart.
    ctrI.setLayout(new GridLayout(3, 1, 1, 30));
    ctrI.add(new JLabel("c ="));//centerX =
    pointXFldI = new JTextField(5);
    pointXFldI.setText("0.00");
    ctrI.add(pointXFldI);
    ctrI.add(new JLabel("d ="));//centerY =
    pointYFldI = new JTextField(5);
    pointYFldI.setText("0.00");
    ctrI.add(pointYFldI);
    addIB = new JButton("Add Complex Line");
    addIB.addActionListener(this);
    ctrI.add(addIB);
    complexI.add(list);
    complexI.add(ctrI);
    
    //Build box GUI
    box.add(realL);
    box.add(complexI);
    add(box, BorderLayout.NORTH);
  }

  @Override
  public void actionPerformed(ActionEvent e) {

    // Only addLB and addIB use this listener, so the else branch handles addIB.
    if (e.getSource() == addLB) {

      String cStr = pointXFld.getText();
      if(emptyFld(cStr,"Enter a value for c.")) return;
      double c = Double.valueOf(cStr);
      
      String dStr = pointYFld.getText();
      if(emptyFld(dStr,"Enter a value for d.")) return;
      double d = Double.valueOf(dStr);

      // Lowercasing lets "Inf" match too. Any text ending in "inf" bypasses emptyFld and gives
      // slope 1e10 instead of a parsed value.
      String slopeStr = slopeFld.getText().toLowerCase();
      if(!slopeStr.endsWith("inf") && emptyFld(slopeStr,"Enter a value for the slope.")) return;
      double slope;
      if (slopeStr.endsWith("inf")) slope = 1e10;
      else slope = Double.valueOf(slopeStr);
      
      String lambdaStr = lambdaFld.getText();
      if(emptyFld(lambdaStr,"Enter a value for \u03BB.")) return;    
      double lambda = Double.valueOf(lambdaFld.getText());
      // The line is added to the current model in place; nothing is copied first.
      model.addRLine(new PointD(c,d), slope, lambda);
      
      viewState.clearAllStartingPoints();
      view.buttonPanel.selectXY();

    } else { 

      String cStr = pointXFldI.getText();
      if(emptyFld(cStr,"Enter a value for c.")) return;
      double c = Double.valueOf(cStr);
      String dStr = pointYFldI.getText();
      if(emptyFld(dStr,"Enter a value for d.")) return;
      double d = Double.valueOf(dStr);

      // For example, index 6 ("star out") gives λ = 1. An empty selection returns -1 and reaches
      // the final else, giving λ = -1.
      int type = optionsList.getSelectedIndex();
      Complex lambda;
      if (type == 0) {
        lambda = new Complex(0, 1);
      } else if (type == 1) {
        lambda = new Complex(0, -1);
      } else if (type == 2) {
        lambda = new Complex(1, 1);
      } else if (type == 3) {
        lambda = new Complex(1, -1);
      } else if (type == 4) {
        lambda = new Complex(-1, 1);
      } else if (type == 5) {
        lambda = new Complex(-1, -1);
      } else if (type == 6) {
        lambda = new Complex(1, 0);
      } else {
        lambda = new Complex(-1, 0);
      }
      
      // The coefficients a = 1 and b = i are fixed; only the center and λ vary.
      Complex a = new Complex(1, 0);
      Complex b = new Complex(0, 1);
      model.addCLine(a, b, c, d, lambda);
      
      viewState.clearAllStartingPoints();
      view.buttonPanel.selectXY();
    }
  }

  /**
   * Returns true, after an error dialog with msg, when the text is empty or unparseable. The
   * callers return at once on true, so Double.valueOf is only reached with valid text.
   */
  boolean emptyFld(String str, String msg) { // Used if str must be a double value
    if (str.length()==0) {
      JOptionPane.showMessageDialog(null, msg, null, JOptionPane.ERROR_MESSAGE);
      return true;
    }
    try { Double.parseDouble(str); }
    catch (NumberFormatException e) {
      JOptionPane.showMessageDialog(null, msg, null, JOptionPane.ERROR_MESSAGE);
      return true;
    }
    return false;
  }
}
