/*
 * Lays out a dialog body with a text field for initial condition values and OK and Cancel buttons,
 * and handles their clicks. On OK the typed numbers are checked against the variable count read
 * from the parent dialog's title, then written into the model one by one with setIC. A sentinel
 * position can first reset the stored initial point for the current plot state. The trajectory is
 * then drawn through the DrawPanel, either alone or after saving the model's initial point into
 * the ViewState for the current plot state.
 */
import java.awt.BorderLayout;
import java.awt.Cursor;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.StringTokenizer;

import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;

class ICPanel extends JPanel implements ActionListener {
  /* Pop up panel that lets the user enter initial condition values.
   * The dialog title lists the variables, e.g. "(x,y)", and the entered
   * numbers are passed to the model in that order.
   */
  MyModel  model;
  DrawPanel dp;
  ViewState viewState;
  JDialog    parent;
  MyView     view;

  JPanel ics;         // Init Cond Panel
  JTextField icsFld;  // Init Cond Field
  double ic1d, ic2d, ic3d, ic4d, ic5d; // Initial conditions
  JPanel button;      // Button panel
  JButton ok, cancel; // Buttons

  int    hP, vP;    // Position of initial condition
  double t;          // Current t value
  /**
   * Of these five, only ic1 is read here, where a space means the vector field may be switched on.
   */
  char   ic1, ic2, ic3, ic4, ic5;
  boolean plotTraj;  // true to plot a single trajectory without storing the ICs

  /**
   * Keeps the shared objects and settings, then places a one-row panel with a 50-column text field
   * above the button row at the top of this panel.
   */
  ICPanel(DrawPanel dp, JDialog par, MyView v,
	  int hP, int vP, double t, char ic1, char ic2,
	  char ic3, char ic4, char ic5, boolean plotTraj) {
    this.dp = dp;
    this.parent = par;
    this.viewState = dp.viewState;
    this.view = v;
    this.model = v.getModel();
    this.hP = hP;
    this.vP = vP;
    this.t = t;
    this.ic1 = ic1;
    this.ic2 = ic2;
    this.ic3 = ic3;
    this.ic4 = ic4;
    this.ic5 = ic5;
    this.plotTraj = plotTraj;
    setLayout(new BorderLayout());
    JPanel box;
    box = new JPanel();
    box.setLayout(new BoxLayout(box, BoxLayout.Y_AXIS));
    ics = new JPanel();
    ics.setLayout(new GridLayout(1,2,2,2));
    icsFld = new JTextField(50);
    ics.add(icsFld);
    box.add(ics);
    button = new JPanel();
    ok = new JButton("OK");
    ok.addActionListener(this);
    button.add(ok);
    cancel = new JButton("Cancel");
    cancel.addActionListener(this);
    button.add(cancel);
    box.add(button);
    add(box, BorderLayout.NORTH);
  }

  public void actionPerformed(ActionEvent e) {
    // Cancel closes the dialog without touching the model.
    if (e.getSource()==cancel) {
      parent.setVisible(false);
      parent.dispose();
      return;
    }

    if (dp.stateName == "EMap")
      setCursor(new Cursor(Cursor.WAIT_CURSOR));

    String icsStr = icsFld.getText();
    // Replace ( ) and , with spaces
    String s = icsStr.replaceAll("\\(|\\)|,",  " ");
    // After the replacement "(1, 2.5)" becomes " 1  2.5 ", which splits on whitespace into the two
    // tokens "1" and "2.5".
    StringTokenizer tokenizer = new StringTokenizer(s);
    int numOfToks = tokenizer.countTokens();
    String winT = parent.getTitle();
    // Assumes one-letter names separated by commas, so "(x,y)" gives (4 - 0) / 2 = 2 and "(x,y,z)"
    // gives 6 / 2 = 3.
    int numOfVars = (winT.indexOf(')') - winT.indexOf('(')) / 2;
    if (numOfVars != numOfToks) {
      JOptionPane.showMessageDialog(null, "Enter exactly " + numOfVars +
				    " numbers.");
      // Returning here leaves the dialog open so the user can correct the entry.
      return;
    }
    double icVal;
    try {
      // Starts at the first variable letter; stepping by two reads "x", "y", "z" at offsets 1, 3
      // and 5 after the parenthesis.
      int i = winT.indexOf('(') + 1;
      while (tokenizer.hasMoreTokens()) {
	icVal = (Double.valueOf(tokenizer.nextToken())).doubleValue();
	model.setIC(winT.charAt(i),icVal);
	// With "(x,y,z)" the third value is read at offset 5 and kept in ic3d for the reset below.
	if (i == winT.indexOf('(') + 5) ic3d = icVal; // the values after the plotted pair
	if (i == winT.indexOf('(') + 7) ic4d = icVal;
	if (i == winT.indexOf('(') + 9) ic5d = icVal;
	i += 2;                    // Skip over the commas
      }
    } catch (NumberFormatException nx) {
      JOptionPane.showMessageDialog(null, "One of your numbers contains" +
				    " a syntax error." );
      return;
    }
    
    // Sentinel position: reset the stored ICs for the current plot state
    if (hP==10000 && vP==10000)
      switch (viewState.plotState) {
      // Each case stores ic3d, ic4d and ic5d into the slots of this plot state and zeros the
      // others; states with no case keep their stored point.
      case 2: viewState.ics[2] = new PointD(0, 0, 0, 0, 0);
		        break;
      case 5: viewState.ics[5] = new PointD(0, 0, ic3d, 0, 0);
		        break;
      case 6: viewState.ics[6] = new PointD(0, ic3d, 0, 0, 0);
		        break;
      case 7: viewState.ics[7] = new PointD(ic3d, 0, 0, 0, 0);
		        break;
      case 8: viewState.ics[8] = new PointD(0, ic3d, ic4d, 0, 0);
		        break;
      case 9: viewState.ics[9] = new PointD(ic3d, 0, ic4d, 0, 0);
		        break;
      case 10: viewState.ics[10] = new PointD(ic3d, ic4d, 0, 0, 0);
		        break;
      case 11: viewState.ics[11] = new PointD(0, 0, ic3d, ic4d, 0);
		        break;
      case 12: viewState.ics[12] = new PointD(0, ic3d, 0, ic4d, 0);
		        break;
      case 13: viewState.ics[13] = new PointD(0, ic3d, ic4d, 0, 0);
		        break;
      case 14: viewState.ics[14] = new PointD(ic3d, 0, 0, ic4d, 0);
		        break;
      case 15: viewState.ics[15] = new PointD(ic3d, 0, ic4d, 0, 0);
		        break;
      case 16: viewState.ics[16] = new PointD(ic3d, ic4d, 0, 0, 0);
		        break;
      case 17: viewState.ics[17] = new PointD(0, ic3d, ic4d, ic5d, 0);
		        break;
      case 18: viewState.ics[18] = new PointD(ic3d, 0, ic4d, ic5d, 0);
		        break;
      case 19: viewState.ics[19] = new PointD(ic3d, ic4d, 0, ic5d, 0);
		        break;
      case 20: viewState.ics[20] = new PointD(ic3d, ic4d, ic5d, 0, 0);
		        break;
      }

    if (plotTraj) {
      dp.graphNewTrajectory(hP, vP);
    } else {
      int i = viewState.plotState;
      // Saving the model's current point lets this plot state keep the entered initial conditions.
      viewState.ics[i] = (PointD)model.ic.clone();
      if ((!viewState.vectorFldOn) && (ic1 == ' ')) viewState.toggleVectorFld();
      dp.graphNewTrajectory(hP, vP);
    }

    // Reached only after every number has parsed and been passed to the model.
    parent.setVisible(false);
    parent.dispose();
  }
}
