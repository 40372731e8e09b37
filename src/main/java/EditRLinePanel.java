/*
 * Provides a text editor for one RealLine y = m*(x-c)+d with parameter λ: four fields filled from
 * the line, an Update button and a Delete button. The constructor locks conflicting inputs until
 * the editor is done. Update checks each field with doubleInFld and passes c, d, slope and λ to
 * the model. Delete removes the line, closes the dialog and, through newAGF, replaces the model
 * with a clone and unlocks the inputs.
 */
import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.border.TitledBorder;

/**
* This class allows a user to edit the parameters through text inputs.
**/

class EditRLinePanel
    extends JPanel
    implements ActionListener {

  JDialog parent;
  MyView view;
  MyModel model;
  RealLine L;
  int indexOfL;
  JPanel params;
  JTextField pointXFld, pointYFld, slopeFld, lambdaFld;
  JPanel button;
  JButton update, delete;
  /**
   * Set by any button press, Update or Delete, even if an entry is then rejected; the dialog's
   * close handler reads it to choose between "add flow" and "re-add flow".
   */
  boolean parameterChanged;

  EditRLinePanel(JDialog parent, MyView myView, RealLine L, int index) {

    this.parent = parent;
    parameterChanged = false;
    view = myView;
    model = myView.getModel();
    this.L = L;
    indexOfL = index;
    // Stays locked until the window is closed, the line is deleted or it is found missing from the
    // model.
    turnUserInputOn(false);

    //BorderLayout ----------------------

    setLayout(new BorderLayout());
    JPanel box = new JPanel();
    box.setLayout(new BoxLayout(box, BoxLayout.Y_AXIS));

    //Parameters ----------------------

    params = new JPanel();
    params.setLayout(new GridLayout(2, 4));

    TitledBorder border = BorderFactory.createTitledBorder(
        "y = m*(x-c)+d, \u03bb(c,d)");
    border.setTitleColor(Color.red);
    params.setBorder(border);
    params.setPreferredSize(new Dimension(350, 75));
    Format fmt = new Format();

    //c
    params.add(new JLabel("             c ="));
    pointXFld = new JTextField(7);
    pointXFld.setText(fmt.d.format(L.c));
    params.add(pointXFld);

    //d
    params.add(new JLabel("             d ="));
    pointYFld = new JTextField(7);
    pointYFld.setText(fmt.d.format(L.d));
    params.add(pointYFld);

    //slope
    JLabel slopeLabel = new JLabel("            m =");
    slopeLabel.setToolTipText("use inf for infinity");
    params.add(slopeLabel);
    slopeFld = new JTextField(7);
    // With b = 0 there is no finite -a/b, so the field shows "inf"; otherwise the slope is -a/b,
    // e.g. a = 2, b = -1 gives 2.
    if (L.b==0) { slopeFld.setText("inf"); }
    else { slopeFld.setText(fmt.d.format(-L.a/L.b)); }
    params.add(slopeFld);

    //lambda
    params.add(new JLabel("             \u03bb ="));
    lambdaFld = new JTextField(7);
    lambdaFld.setText(fmt.d.format(L.lambda));
    params.add(lambdaFld);

    box.add(params);


    //Buttons ----------------------------
    button = new JPanel();

    update = new JButton("Update");
    update.addActionListener(this);
    button.add(update);

    delete = new JButton("Delete");
    delete.addActionListener(this);
    button.add(delete);

    box.add(button);

    add(box, BorderLayout.NORTH);
  } //END OF CONSTRUCTOR

  public void newAGF() {
    model.changeTo( (MyModel) model.clone());
    view.disableSystemComments();
    turnUserInputOn(true);
  }


    public void actionPerformed(ActionEvent e) {
      parameterChanged = true;
      // Delete is handled first and returns, so no field is validated, and the line is removed by
      // its index rather than by the object.
      if (e.getSource() == delete) {
        model.delRLine(indexOfL);
        model.comment = "\nYou need to add the new system to the gallery BEFORE you can create any comments.";
        parent.setVisible(false);
        parent.dispose();
        // Closing through dispose does not fire windowClosing, so the inputs are given back here
        // instead of by the dialog's handler.
        newAGF();
        return;
      }
      if (view.drawPanel.threeDOn) { view.viewState.plotState = -2; }

      // Fields are read in the order c, d, slope, λ, and the first bad one stops the update with
      // its message, leaving the model untouched.
      if ( (model.lines).contains(L)) {
        String cStr = pointXFld.getText();
        if (!doubleInFld(cStr, "Enter a value for c.")) { return; }
        double c = Double.valueOf(cStr).doubleValue();
        String dStr = pointYFld.getText();
        if (!doubleInFld(dStr, "Enter a value for d.")) { return; }
        double d = Double.valueOf(dStr).doubleValue();
        String slopeStr = (slopeFld.getText()).toLowerCase();
        // Text ending in "inf", in any case, skips the parse check and becomes the large finite
        // slope 1e10 in place of infinity.
        if (!slopeStr.endsWith("inf") && !doubleInFld(slopeStr, "Enter a value for the slope.")) { return; }
	double slope;
	if(slopeStr.endsWith("inf")) { slope = 1e10; }
	else { slope = Double.valueOf(slopeStr).doubleValue(); }
        String lambdaStr = lambdaFld.getText();
        if (!doubleInFld(lambdaStr, "Enter a value for \u03bb.")) { return; }
        double lambda = Double.valueOf(lambdaFld.getText()).doubleValue();

        model.setParams(L, new PointD(c, d), slope, lambda);
      }
      else {
        JOptionPane.showMessageDialog(null,
                                      "You already deleted this line so you can no longer edit it.",
                                      null,
                                      JOptionPane.ERROR_MESSAGE);
        // The inputs turnUserInputOn disabled are given back as the dialog closes.
        turnUserInputOn(true);
        parent.setVisible(false);
        parent.dispose();
      }
    }

    /**
     * Empty text shows msg and fails; anything else must parse as a double. The slope's "inf" is
     * let through by its caller.
     */
    boolean doubleInFld(String text, String msg) {
      if (text.length() == 0) {
        JOptionPane.showMessageDialog(null, msg, null, JOptionPane.ERROR_MESSAGE);
        return false;
      } else {
        try {
          Double.parseDouble(text);
        } catch (NumberFormatException e) {
          JOptionPane.showMessageDialog(null, msg, null, JOptionPane.ERROR_MESSAGE);
          return false;
        }
      }
      return true;
    }

    /**
     * Switches the line-adding buttons, the flow selection controls, the file and tutorial menu
     * entries and the bifurcation button together; the flow list is skipped while it does not
     * exist.
     */
    public void turnUserInputOn(boolean on) {
      view.menuBar.ald.addLinePanel.addLB.setEnabled(on);
      view.menuBar.ald.addLinePanel.addIB.setEnabled(on);
      view.menuBar.sfd.selectFlowPanel.rename.setEnabled(on);
      view.menuBar.sfd.selectFlowPanel.del.setEnabled(on);
      if (view.menuBar.sfd.getSfp().flowList != null)  {
        view.menuBar.sfd.getSfp().flowList.setEnabled(on);
      }
      view.menuBar.newG.setEnabled(on);
      view.menuBar.openRecent.setEnabled(on);
      view.menuBar.openLocal.setEnabled(on);
      view.menuBar.openRemote.setEnabled(on);
      view.menuBar.openExamples.setEnabled(on);
      view.menuBar.saveAs.setEnabled(on);
      view.menuBar.tutorial.setEnabled(on);
      view.menuBar.dnAGFd.defNonAGFPanel.bifurcationB.setEnabled(on);
    }

} //end of EditRLinePanel
