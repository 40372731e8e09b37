/*
 * Builds the panel that adds a real line or a canonical complex line to the current AGF. The left
 * section takes c, d, slope m and a real λ; the right section takes c, d and one of eight preset
 * complex λ values. On either button, actionPerformed validates the fields, switches the model to
 * a clone if a flow already exists, and calls addRLine or addCLine. It then resets shared view
 * state: starting points are cleared, the vector field is turned off, XY is selected and system
 * comments are disabled. When a system is being extended, the comment panel text warns that the
 * system must first be added to the gallery.
 */
import java.awt.BorderLayout;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;

class AddLinePanel extends JPanel implements ActionListener {

  MyModel model;
  ViewState viewState;
  MyView view;
  
  JTextField pointXFldL;
  JTextField pointYFldL;
  JTextField slopeFld;
  JTextField lambdaFld;
  JButton addLB;
  JTextField pointXFldI;
  JTextField pointYFldI;
  JList optionsList;
  JButton addIB;

  AddLinePanel(MyView v) {
    view = v;
    model = v.getModel();
    viewState = v.getViewState();
    JPanel box = new JPanel();
    
    //left side
    JPanel realL = new JPanel();
    realL.setLayout(new BorderLayout());
    realL.setBorder(BorderFactory.createTitledBorder("Define Real Line L(x,y)"));
    JPanel realLParams = new JPanel();
    realLParams.setLayout(new BorderLayout());
    JPanel realLParamsLHS = new JPanel();
    // The label column and the field column both have five grid rows, so the four labels and four
    // fields sit in matching rows and line up; the fifth row stays empty.
    realLParamsLHS.setLayout(new GridLayout(5, 1));
    realLParamsLHS.add(new JLabel("   c ="));//centerX =
    realLParamsLHS.add(new JLabel("   d ="));//centerY =
    realLParamsLHS.add(new JLabel("   m ="));//slope =
    realLParamsLHS.add(new JLabel("   \u03BB ="));//lambda =
    JPanel realLParamsRHS = new JPanel();
    realLParamsRHS.setLayout(new GridLayout(5, 1));
    pointXFldL = new JTextField(4);
    pointXFldL.setText("0.00");
    realLParamsRHS.add(pointXFldL);
    pointYFldL = new JTextField(4);
    pointYFldL.setText("0.00");
    realLParamsRHS.add(pointYFldL);
    slopeFld = new JTextField(4);
    slopeFld.setToolTipText("use inf for infinity");
    slopeFld.setText("0.00");
    realLParamsRHS.add(slopeFld);
    lambdaFld = new JTextField(4);
    lambdaFld.setText("1.00");
    realLParamsRHS.add(lambdaFld);
    realLParams.add(realLParamsLHS, BorderLayout.WEST);
    realLParams.add(realLParamsRHS, BorderLayout.CENTER);
    // The button text gives the form of the real line the four fields define.
    addLB = new JButton("Add L = m*(x-c)-(y-d)");
    addLB.setToolTipText("Use to add the real line to the current AGF.");
    addLB.addActionListener(this);
    realL.add(realLParams, BorderLayout.NORTH);
    realL.add(addLB, BorderLayout.CENTER);
    
    //Right side
    JPanel complexI = new JPanel();
    complexI.setLayout(new BorderLayout());
    complexI.setBorder(BorderFactory.createTitledBorder("Define Canonical Complex Line I(x,y)"));
    //LHS
    JPanel list = new JPanel();
    // The position of each entry is the index mapped to λ in actionPerformed, so this order and
    // that if-chain must change together.
    String[] options = {"center cw, \u03BB = i", "center ccw, \u03BB = -i",
      "spiral out cw, \u03BB = 1+i", "spiral out ccw, \u03BB = 1-i ",
      "spiral in cw, \u03BB = -1+i", "spiral in ccw, \u03BB = -1-i",
      "star out, \u03BB = 1", "star in, \u03BB = -1"};
    optionsList = new JList<>(options);
    optionsList.setSelectedIndex(0);
    list.add(optionsList);

    //RHS
    JPanel complexIParams = new JPanel();
    complexIParams.setLayout(new BorderLayout());
    JPanel ctrILHS = new JPanel();
    // As on the left, both columns share a row count (four), so the two labels stay level with
    // their two fields.
    ctrILHS.setLayout(new GridLayout(4, 1));
    ctrILHS.add(new JLabel("   c ="));//centerX =
    ctrILHS.add(new JLabel("   d ="));//centerY =
    JPanel ctrIRHS = new JPanel();
    ctrIRHS.setLayout(new GridLayout(4, 1));
    pointXFldI = new JTextField(4);
    pointXFldI.setText("0.00");
    ctrIRHS.add(pointXFldI);
    pointYFldI = new JTextField(4);
    pointYFldI.setText("0.00");
    ctrIRHS.add(pointYFldI);
    addIB = new JButton("Add I = (x-c)+i*(y-d)");
    addIB.setToolTipText("Use to add the complex line to the current AGF.");
    addIB.addActionListener(this);
    complexIParams.add(ctrILHS, BorderLayout.WEST);
    complexIParams.add(ctrIRHS, BorderLayout.CENTER);

    JPanel rtBox = new JPanel();
    // The gaps are 5 px horizontal and 1 px vertical, separating the c/d fields from the add
    // button below them.
    rtBox.setLayout(new BorderLayout(5, 1));
    rtBox.setBorder(BorderFactory.createTitledBorder("Center I(x,y) at (c,d)"));
    rtBox.add(complexIParams, BorderLayout.CENTER);
    rtBox.add(addIB, BorderLayout.SOUTH);

    complexI.add(list, BorderLayout.WEST);
    complexI.add(rtBox, BorderLayout.CENTER);

    //Build box GUI
    box.add(realL, BorderLayout.WEST);
    box.add(complexI, BorderLayout.CENTER);

    add(box, BorderLayout.NORTH);
  }

  @Override
  public void actionPerformed(ActionEvent e) {

    // If a flow is already defined, switch the model to a copy of it before adding the line (once
    // the fields have passed)
    boolean addingToAnAGF = model.flowDefined;
    
    // Only addLB and addIB register this listener, so any other source is treated as the
    // complex-line button.
    if (e.getSource() == addLB) {

      String cStr = pointXFldL.getText();
      if(!doubleInFld(cStr,"Enter a value for c.")) return;
      double c = Double.valueOf(cStr);
      String dStr = pointYFldL.getText();
      if(!doubleInFld(dStr,"Enter a value for d.")) return;
      double d = Double.valueOf(dStr);

      // Lowercasing lets "Inf" or "INF" match. Any text ending in "inf" skips numeric validation
      // and gives slope 1e10, a large finite value rather than Double.POSITIVE_INFINITY.
      String slopeStr = slopeFld.getText().toLowerCase();
      if(!slopeStr.endsWith("inf") && !doubleInFld(slopeStr,"Enter a value for the slope.")) return;
      double slope;
      if (slopeStr.endsWith("inf")) slope = 1e10;
      else slope = Double.valueOf(slopeStr);
      
      String lambdaStr = lambdaFld.getText();
      if(!doubleInFld(lambdaStr,"Enter a value for \u03BB.")) return;    
      double lambda = Double.valueOf(lambdaFld.getText());
      if (addingToAnAGF) model.changeTo((MyModel) model.clone());
      model.addRLine(new PointD(c,d), slope, lambda);

    } else {
      
      String cStr = pointXFldI.getText();
      if(!doubleInFld(cStr,"Enter a value for c.")) return;
      double c = Double.valueOf(cStr);
      String dStr = pointYFldI.getText();
      if(!doubleInFld(dStr,"Enter a value for d.")) return;
      double d = Double.valueOf(dStr);

      // For example, index 5 ("spiral in ccw") gives λ = -1-i. No selection gives -1, which lands
      // in the final else as λ = -1.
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
      
      // The coefficients a = 1 and b = i are fixed, matching the I = (x-c)+i*(y-d) form on the
      // button.
      Complex a = new Complex(1, 0);
      Complex b = new Complex(0, 1);
      if (addingToAnAGF) model.changeTo((MyModel) model.clone());
      model.addCLine(a, b, c, d, lambda);
    }
    // This point is reached only after a line was added, because every failed field check returns
    // early.
    viewState.clearAllStartingPoints();
    // toggleVectorFld flips the flag, so this guard only turns the vector field off, never on.
    if(viewState.vectorFldOn) viewState.toggleVectorFld();
    view.buttonPanel.selectXY();
    // This note is written only when an existing flow was extended. System comments are disabled
    // afterwards in both cases.
    if (addingToAnAGF) {
      view.menuBar.scd.commentPanel.textArea.setText(
              "\nYou need to add the new system to the gallery BEFORE you can create any comments.");
    }
    view.disableSystemComments();
  }
  
  /**
   * Returns true for valid input, the opposite sense of emptyFld in the other panels. The slope's
   * text ending in "inf" is let through by its caller. Double.parseDouble also accepts surrounding
   * spaces, "NaN", "Infinity" and suffixes such as "2.5d".
   */
  boolean doubleInFld(String str,String msg) { // Used if str must be a double value
    if (str.length()==0) {
      JOptionPane.showMessageDialog(null,msg,null,JOptionPane.ERROR_MESSAGE);
      return false;
    }
    try { Double.parseDouble(str); } // others caught by exception
    catch (NumberFormatException e) {
      JOptionPane.showMessageDialog(null,msg,null,JOptionPane.ERROR_MESSAGE);
      return false;
    }
    return true;
  }
  
}
