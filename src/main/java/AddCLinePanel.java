/*
 * Builds a panel that adds one complex line to the model. The panel has a list of eight preset λ
 * values, text fields for the center c and d, and an add button. Pressing the button validates
 * both fields with emptyFld, parses them, maps the selected list index to a Complex λ and passes
 * it to model.addCLine. Starting points are then cleared through the shared ViewState, and the
 * view's button panel selects XY. The model and view state are fetched once from the view in the
 * constructor.
 */
import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;

class AddCLinePanel extends JPanel implements ActionListener {

  MyModel model;
  ViewState viewState;
  MyView view;
  JDialog parent;

  JList option;
  JPanel point;
  JTextField pointXFld;
  JTextField pointYFld;
  JPanel buttons;
  JButton addI;

  AddCLinePanel(JDialog parent, MyView v) {
    this.parent = parent;
    this.view = v;
    this.model = v.getModel();
    viewState = v.getViewState();
    setLayout(new BorderLayout());
    JPanel box = new JPanel();
    box.setLayout(new BoxLayout(box, BoxLayout.Y_AXIS));

    // Each entry's position is the index that actionPerformed maps to λ, so reordering this array
    // without changing that if-chain would pair labels with the wrong values.
    Object[] choices = {"center cw, \u03bb = i", "center ccw, \u03bb = -i",
        "spiral out cw, \u03bb = 1+i", "spiral out ccw, \u03bb = 1-i",
        "spiral in cw, \u03bb = -1+i", "spiral in ccw, \u03bb = -1-i",
        "star out, \u03bb = 1", "star in, \u03bb = -1"};
    option = new JList<>(choices);
    option.setSelectedIndex(0);
    box.add(option);

    point = new JPanel();
    point.add(new JLabel("       c ="));//centerX = 
    pointXFld = new JTextField(7);
    pointXFld.setText("0.0");
    pointXFld.setToolTipText("edit c");
    point.add(pointXFld);
    point.add(new JLabel("       d ="));//centerY =
    pointYFld = new JTextField(7);
    pointYFld.setText("0.0");
    pointYFld.setToolTipText("edit d");
    point.add(pointYFld);
    box.add(point);

    buttons = new JPanel();
    addI = new JButton("Add Complex Line");
    addI.addActionListener(this);
    buttons.add(addI);
    box.add(buttons);

    add(box, BorderLayout.NORTH);
  }

  @Override
  public void actionPerformed(ActionEvent e) {
    
    String cStr = pointXFld.getText();
    // Empty or non-numeric text is rejected with a message before the value is parsed.
    if(emptyFld(cStr,"Enter a value for c.")) return;
    double c = Double.valueOf(cStr);
    String dStr = pointYFld.getText();
    if(emptyFld(dStr,"Enter a value for d.")) return;
    double d = Double.valueOf(dStr);

    // For example, index 2 ("spiral out cw") yields λ = 1+i. With no selection, getSelectedIndex
    // returns -1, which reaches the final else and gives λ = -1.
    int type = option.getSelectedIndex();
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

    // The coefficients a = 1 and b = i are fixed; only the center and λ come from the user.
    Complex a = new Complex(1, 0);
    Complex b = new Complex(0, 1);
    model.addCLine(a, b, c, d, lambda);
    viewState.clearAllStartingPoints();
    view.buttonPanel.selectXY();
  }
  
  /**
   * Returns true, after showing msg in an error dialog, when the text is empty or
   * Double.parseDouble rejects it. A false result means the caller's Double.valueOf will not
   * throw.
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
