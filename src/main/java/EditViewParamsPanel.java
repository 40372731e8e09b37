/*
 * A Swing panel for editing the axis bounds of a graph view and controlling it with zoom,
 * centring, clearing, border clipping, a vector or slope field toggle, the R2/R2+ view and a
 * map-mode button. The constructor builds the widgets from the shared view, model and viewState,
 * and it sets each button's enabled state from the number of equations and the plot state.
 * actionPerformed checks the text-field input, writes the new bounds and toggles back through
 * viewState, and changes controls in the view's menu bar, button panel and draw panel. update()
 * copies viewState back into the fields and buttons.
 */
import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.text.DecimalFormat;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JTextField;

/**
 * Provides panel in the parameters display to edit the hMin, hMax, vMin, vMax
 * axis bounds and to control the view.
 */

class EditViewParamsPanel extends JPanel implements ActionListener,
    ItemListener {
  /**
   * The owning view; model and viewState are taken from it, and several actions reach through it
   * to drawPanel, buttonPanel, menuBar and msg.
   */
  MyView view;
  MyModel model;
  /**
   * Kept from the view at construction; it holds the axis bounds, zoom direction, vector-field
   * flag, R2+ flag and plot state that this panel reads and writes.
   */
  ViewState viewState;
  JTextField hMinFld, hMaxFld, vMinFld, vMaxFld;
  JButton hvB, RK4B;
  JTextField hFld, stepsFld;
  JButton zoomB;
  JRadioButton in, out;
  JButton ctrB;
  JTextField ctrX, ctrY;
  JButton animationB;
  JButton vectorFldB;
  JButton clipB;
  JButton clearViewB;
  JButton r2PlusB;
  JButton mapB;
  /**
   * Stays null until the Flow button is pressed; the enabling code later in the file checks it for
   * null before touching its run, plusT and minusT buttons.
   */
  FlowParamsDialog fpd ;

  EditViewParamsPanel(MyView v) {
    view = v;
    model = v.getModel();
    viewState = v.getViewState();
    // Column width given to every text field in the panel.
    int txtFldWidthMin = 7;

    setLayout(new BorderLayout());

    // -----
    // spatial view node
    // -----

    JPanel geom = new JPanel();
    // Two rows of label and field pairs, vMax above vMin, placed on the west side.
    geom.setLayout(new GridLayout(2, 2));
    geom.setBorder(BorderFactory.createTitledBorder("Axis Parameters"));
    geom.add(new JLabel("     vMax ="));
    vMaxFld = new JTextField(txtFldWidthMin);
    vMaxFld.setText(viewState.getvMaxStr());    
    geom.add(vMaxFld);
    geom.add(new JLabel("     vMin ="));
    vMinFld = new JTextField(txtFldWidthMin);
    vMinFld.setText(viewState.getvMinStr());
    geom.add(vMinFld);
    add(geom, BorderLayout.WEST);
    
    JPanel geom2 = new JPanel();
    // One row along the bottom: the Update button, then the hMin and hMax label and field pairs.
    geom2.setLayout(new GridLayout(1, 5));
    hvB = new JButton("Update");
    hvB.setToolTipText("Use to update the axis parameters.");
    hvB.addActionListener(this);
    geom2.add(hvB);
    geom2.add(new JLabel("     hMin ="));
    hMinFld = new JTextField(txtFldWidthMin);
    hMinFld.setText(viewState.gethMinStr());
    geom2.add(hMinFld);
    geom2.add(new JLabel("     hMax ="));
    hMaxFld = new JTextField(txtFldWidthMin);
    hMaxFld.setText(viewState.gethMaxStr());
    geom2.add(hMaxFld);
    add(geom2, BorderLayout.SOUTH);
    
    JPanel traj = new JPanel();
    traj.setLayout(new GridLayout(2, 1));
    traj.setBorder(BorderFactory.createTitledBorder("RK4 Parameters"));

    JPanel trajPanel = new JPanel();
    trajPanel.setLayout(new GridLayout(1, 4));
    trajPanel.add(new JLabel("       step size ="));
    hFld = new JTextField(txtFldWidthMin);
    hFld.setText(viewState.getHStr());
    trajPanel.add(hFld);
    trajPanel.add(new JLabel("             steps = "));
    stepsFld = new JTextField(txtFldWidthMin);
    stepsFld.setText(viewState.getStepsStr());
    trajPanel.add(stepsFld);

    // A Swing component has only one parent, so adding RK4B to traj at the later step moves it out
    // of this wrapper.
    JPanel RKBtn = new JPanel();
    RK4B = new JButton("Update RK4 Parameters");
    RK4B.setToolTipText("Use to update the RK4 parameters");
    RK4B.addActionListener(this);
    RKBtn.add(RK4B);

    traj.add(trajPanel);
    traj.add(RK4B);

    JPanel viewControls = new JPanel();
    viewControls.setLayout(new GridLayout(2, 1));
    viewControls.setBorder(BorderFactory.createTitledBorder("View Controls"));

    JPanel zoom = new JPanel();
    zoom.setLayout(new GridLayout(1, 5));
    zoomB = new JButton();
    zoomB.setToolTipText("Use to zoom the view in the graphics window in/out.");
    zoomB.addActionListener(this);
    zoom.add(zoomB);
    JPanel inOrOut = new JPanel();
    inOrOut.setLayout(new GridLayout(1, 2));
    ButtonGroup bg = new ButtonGroup();
    // The button text and the radio pair both start from viewState.zoomIn, and the ButtonGroup
    // keeps exactly one of the two selected.
    boolean zoomInState = viewState.zoomIn;
    if (zoomInState) { zoomB.setText("Z In"); }
    else { zoomB.setText("Z Out"); }
    in = new JRadioButton();
    in.setToolTipText("Select this radio button to set the zoom state to \"in.\"");
    // The selection is set before the listener is attached, so building the panel fires no
    // itemStateChanged.
    in.setSelected(zoomInState);
    in.addItemListener(this);
    inOrOut.add(in);
    bg.add(in);
    out = new JRadioButton();
    out.setToolTipText("Select this radio button to set the zoom state to \"out.\"");
    out.setSelected(! zoomInState);
    out.addItemListener(this);
    inOrOut.add(out);
    bg.add(out);
    zoom.add(inOrOut);
    ctrB = new JButton("Center");
    ctrB.setToolTipText("Use to center the view about the coordinate values in the fields to the right.");
    ctrB.addActionListener(this);
    zoom.add(ctrB);
    ctrX = new JTextField(txtFldWidthMin);
    // Both centre fields start at "0"; update() later fills them with the actual centre of the
    // view.
    ctrX.setText("0");
    zoom.add(ctrX);
    ctrY = new JTextField(txtFldWidthMin);
    ctrY.setText("0");
    zoom.add(ctrY);

    JPanel btnsPanel = new JPanel();
    btnsPanel.setLayout(new GridLayout(1, 6));

    animationB = new JButton("Flow");
    animationB.setToolTipText("Use to run an animation of the flow for a 2D autonomous system.");
    // This is only a starting value; it is reset from inAnimationPlotState() further down the
    // constructor.
    animationB.setEnabled(false);
    animationB.addActionListener(this);    
    btnsPanel.add(animationB);

    // The label names the action a press would take, so "V Off" is shown while the field is on.
    if (viewState.vectorFldOn) {
      vectorFldB = new JButton("V Off");
    } else { vectorFldB = new JButton("V On"); }
    vectorFldB.setToolTipText("Use to toggle the vector field on/off for autonomous 2D systems and the slope field on/off for 1D systems.");
    // The system is autonomous if neither equation refers to t
    boolean autonomous = true;
    // The token scan runs only for a defined two-equation flow in plot state 2; any token "t" in
    // the postfix form of xDot or yDot marks the system non-autonomous. In every other case
    // autonomous stays true.
    if (model.flowDefined && model.numEqns == 2
            && view.viewState.plotState == 2) {
      Tok tok[] = (model.xDotPost).toks;
      for (int j = 0; j < tok.length; j++) {
        if (tok[j].str.equals("t")) {
          autonomous = false;
        }
      }
      tok = (model.yDotPost).toks;
      for (int j = 0; j < tok.length; j++) {
        if (tok[j].str.equals("t")) {
          autonomous = false;
        }
      }
    }
    vectorFldB.setEnabled(model.flowDefined
        && model.numEqns == 2 && autonomous);
    // One equation overrides the two-equation result. The button becomes the slope-field toggle,
    // always enabled, and showColoredVectorField in the menu bar is disabled.
    if (model.flowDefined && model.numEqns == 1) {
      // The on/off meaning of the label is kept: "V On" becomes "S On" and "V Off" becomes "S
      // Off".
      if (vectorFldB.getText().equals("V On")) {
        vectorFldB.setText("S On");
      }
      else { vectorFldB.setText("S Off"); }
      vectorFldB.setEnabled(true);
      view.menuBar.showColoredVectorField.setEnabled(false);
    }

    // The Flow button is usable only in the plot states that inAnimationPlotState accepts.
    animationB.setEnabled(inAnimationPlotState());
    if (fpd != null) {
      fpd.fpPanel.run.setEnabled(inAnimationPlotState());
      fpd.fpPanel.plusT.setEnabled(inAnimationPlotState());
      fpd.fpPanel.minusT.setEnabled(inAnimationPlotState());
    }  
      
    vectorFldB.addActionListener(this);    
    btnsPanel.add(vectorFldB);

    // The text colour stores the border state that actionPerformed reads: red and green are the
    // two states named in the tooltip.
    clipB = new JButton("Bdr");
    clipB.setForeground(Color.RED);
    clipB.setToolTipText("Use to toggle the Border open(green)/closed(red) to solutions.");
    clipB.setEnabled(true);    
    clipB.addActionListener(this);    
    btnsPanel.add(clipB);

    clearViewB = new JButton("Clear");
    clearViewB.setToolTipText("Use to clear the current solution curves (but not the eqns).");
    // Clearing, R2+ and map switching all need a defined flow; the map button also needs plot
    // state 2 or lower.
    clearViewB.setEnabled(model.flowDefined);
    clearViewB.addActionListener(this);    
    btnsPanel.add(clearViewB);
    
    r2PlusB = new JButton("R2+");
    r2PlusB.setToolTipText("Use to toggle between the R2/R2+ views.");
    r2PlusB.setEnabled(model.flowDefined);
    r2PlusB.addActionListener(this);    
    btnsPanel.add(r2PlusB);
    
    mapB = new JButton("IMap");
    mapB.setToolTipText("Use to view a 2D autonomous system as an Ode an IMap or a EMap.");
    mapB.setEnabled(model.flowDefined && view.viewState.plotState <= 2);    
    mapB.addActionListener(this);    
    btnsPanel.add(mapB);

    viewControls.add(zoom);
    viewControls.add(btnsPanel);
    add(viewControls, BorderLayout.CENTER);
   } // End of constructor
  
// ------------------------------               
   public boolean inAnimationPlotState () {
    if (model.flowDefined) {
      int i = view.viewState.plotState;
      return (i == 1 || i == 2 || ( 5 <= i && i <= 7) || (11 <= i && i <= 16)) ;
    }
    else {
      return false;
    }
  }
  // ------------------------------               

  /**
   * Handles the axis, zoom, center, clear, border, flow, vector field,
   * R2/R2+ and map buttons.
   */

  public void actionPerformed(ActionEvent e) {

    // These five sources share the button-panel adjustment and the reset of model.ic.t at the end
    // of this block; the other buttons are handled by the else-if chain below it.
    if (e.getSource() == hvB || e.getSource() == zoomB
        || e.getSource() == ctrB
        || e.getSource() == clearViewB || e.getSource() == clipB) {
      double hMin = 0, hMax = 0, vMin = 0, vMax = 0;

      //***********************
      // local function updateHV
      //***********************

      if (e.getSource() == hvB) {
        // -- Process hMin field input
        try {
          // Each field is parsed in turn. The first failure shows a message that names the field
          // and returns, leaving viewState unchanged; parseDouble trims surrounding whitespace and
          // accepts forms such as "1e3".
          hMin = Double.parseDouble(hMinFld.getText ());
        }
        catch (NumberFormatException nx) {
          JOptionPane.showMessageDialog(null, "hMin input error: " + "\""
              + hMinFld.getText() + "\" is not a number");
          return;
        }

        // -- Process hMax field input
        try {
          hMax = Double.parseDouble(hMaxFld.getText ());
        }
        catch (NumberFormatException nx) {
          JOptionPane.showMessageDialog(null, "hMax input error: " + "\""
              + hMaxFld.getText() + "\" is not a number");
          return;
        }

        // -- Process vMin field input
        try {
          vMin = Double.parseDouble(vMinFld.getText());
        }
        catch (NumberFormatException nx) {
          JOptionPane.showMessageDialog(null, "vMin input error: " + "\""
              + vMinFld.getText() + "\" is not a number");
          return;
        }

        // -- Process vMax field input
        try {
          vMax = Double.parseDouble(vMaxFld.getText());
        }
        catch (NumberFormatException nx) {
          JOptionPane.showMessageDialog(null, "vMax input error: " + "\""
              + vMaxFld.getText() + "\" is not a number");
          return;
        }

        // Check that input in the text fields satisfy hMin < hMax and
        // vMin < vMax
        if (vMin >= vMax) {
          JOptionPane.showMessageDialog(null,
              "input error: you must set vMin < vMax");
          return;
        }
        if (hMin >= hMax) {
          JOptionPane.showMessageDialog(null,
              "input error: you must set hMin < hMax");
          return;
        }
        // The bounds are stored only after all four fields parse and both order checks pass.
        viewState.sethvMinMax(hMin, hMax, vMin, vMax);
        // update() writes "V On" or "V Off" into this button, so after each action a one-equation
        // system gets its slope-field label back and the button is re-enabled.
        if (model.numEqns ==1) {
          vectorFldB.setEnabled(true);
          if (vectorFldB.getText().equals("V On")) {
            vectorFldB.setText("S On");
          }
          else vectorFldB.setText("S Off");
        }
      }

      //***********************
      // local function zoomInOut
      //***********************

      else if (e.getSource() == zoomB) {
        hMin = viewState.gethMin();
        hMax = viewState.gethMax();
        vMin = viewState.getvMin();
        vMax = viewState.getvMax();
        double zoomFactor = 1;
        double widthCurr = hMax - hMin;
        double heightCurr = vMax - vMin;
        // If the zoom is in:
        if (viewState.zoomIn) {
          // If both half extents are > 1, zoom by a factor of .5
          if ((widthCurr/2) > 1 && (heightCurr/2) > 1) {
            zoomFactor = .5;
          }
          // Else, zoom by a factor of .1
          else {
            zoomFactor = .1;
          }
        }
        // Else if zoom is out...
        else {
          // If both extents are very small, zoom out by a factor of 10
          if (!((widthCurr/2)*10 > 1) && !((heightCurr/2)*10 > 1)) {
            zoomFactor = 10;
          }
          // Else, zoom out by a factor of 2
          else {
            zoomFactor = 2;
          }
        }
        // Compute the new hMin, hMax, vMin, and vMax from the zoom factor
        double newWidth = zoomFactor*(hMax - hMin);
        double newHeight = zoomFactor*(vMax - vMin);
        // Center the zoomed graph
        double x = (hMin + hMax)/2;
        double y = (vMin + vMax)/2;
        // Reset the min,max bounds on the graph
        hMin = x - newWidth/2;
        hMax = x + newWidth/2;
        vMin = y - newHeight/2;
        vMax = y + newHeight/2;
        viewState.sethvMinMax(hMin, hMax, vMin, vMax);
        if (model.numEqns ==1) {
          vectorFldB.setEnabled(true);
          if (vectorFldB.getText().equals("V On")) {
            vectorFldB.setText("S On");
          }
          else { vectorFldB.setText("S Off"); }
        }
      }

      //***********************
      // local function ctrSlopeField
      //***********************

      else if (e.getSource() == ctrB) {
        double newX = 0, newY = 0;
        try {
          newX = Double.parseDouble(ctrX.getText());
        }
        catch (NumberFormatException nx) {
          JOptionPane.showMessageDialog(null, "Input error: \"" +
              ctrX.getText() + "\" is not a number.");
          return;
        }
        try {
          newY = Double.parseDouble(ctrY.getText());
        }
        catch (NumberFormatException nx) {
          JOptionPane.showMessageDialog(null, "Input error: \"" +
              ctrY.getText() + "\" is not a number.");
          return;
        }

        // The view is shifted without changing its size. For example, [-2,2] with newX = 3 has an
        // old centre of 0 and a deltaX of 3, which gives [1,5].
        double oldX = (viewState.gethMax() + viewState.gethMin())/2;
        double oldY = (viewState.getvMax() + viewState.getvMin())/2;
        double deltaX = newX - oldX;
        double deltaY = newY - oldY;
        double oldhMin = viewState.gethMin();
        double oldhMax = viewState.gethMax();
        double oldvMin = viewState.getvMin();
        double oldvMax = viewState.getvMax();
        hMin = oldhMin + deltaX;
        hMax = oldhMax + deltaX;
        vMin = oldvMin + deltaY;
        vMax = oldvMax + deltaY;
        viewState.sethvMinMax(hMin, hMax, vMin, vMax);
        if (model.numEqns ==1) {
          vectorFldB.setEnabled(true);
          if (vectorFldB.getText().equals("V On")) {
            vectorFldB.setText("S On");
          }
          else { vectorFldB.setText("S Off"); }
        }
        // The draw panel's selection-rectangle flag is cleared after the view moves.
        view.drawPanel.selectionRectOn = false;
      }

      // -----------------------------------------------------------------

      else if (e.getSource() == clearViewB) {
        String msg = "";
          boolean tStarCase = false;
          // The plot state chooses the axis pair named in the status message, and states whose
          // first axis is t set tStarCase. A state not listed, such as 0, leaves msg empty, so the
          // message reads "Cleared the  view."
          switch (viewState.plotState) {
            case 0:
              break;
            case 1:
              msg = "t,x";
              tStarCase = true;
              break;
            case 2:
              msg = "x,y";
              break;
            case 3:
              msg = "t,x";
              tStarCase = true;
              break;
            case 4:
              msg = "t,y";
              tStarCase = true;
              break;
            case 5:
              msg = "x,y";
              break;
            case 6:
              msg = "x,z";
              break;
            case 7:
              msg = "y,z";
              break;
            case 8:
              msg = "t,x";
              tStarCase = true;
              break;
            case 9:
              msg = "t,y";
              tStarCase = true;
              break;
            case 10:
              msg = "t,z";
              tStarCase = true;
              break;
            case 11:
              msg = "x,y";
              break;
            case 12:
              msg = "x,z";
              break;
            case 13:
              msg = "x,w";
              break;
            case 14:
              msg = "y,z";
              break;
            case 15:
              msg = "y,w";
              break;
            case 16:
              msg = "z,w";
              break;
            case 17:
              msg = "t,x";
              tStarCase = true;
              break;
            case 18:
              msg = "t,y";
              tStarCase = true;
              break;
            case 19:
              msg = "t,z";
              tStarCase = true;
              break;
            case 20:
              msg = "t,w";
              tStarCase = true;
              break;
          }
          // The starting points are cleared before the message is set and the inputs are
          // re-enabled. enableXYInput(true) also re-enables the vector button, which the next step
          // turns off again in t-based views.
          viewState.clearStartingPoints();
          view.msg.setText("Cleared the " + msg + " view.");
          enableXYInput(! viewState.r2PlusOn);
          if (tStarCase) {
            vectorFldB.setEnabled(false);
          }
          boolean autonomous = true;
          if (model.flowDefined && model.numEqns ==1) {
          mapB.setEnabled(true);
          if (vectorFldB.getText().equals("V On")) {
            vectorFldB.setText("S On");
          }
          else { vectorFldB.setText("S Off"); }
        }
          if (model.flowDefined && model.numEqns == 2
              && view.viewState.plotState == 2) {
            mapB.setEnabled(true);
            Tok tok[] = (model.xDotPost).toks;
            for (int j = 0; j < tok.length; j++) {
              if (tok[j].str.equals("t")) {
                autonomous = false;
              }
            }
            tok = (model.yDotPost).toks;
            for (int j = 0; j < tok.length; j++) {
              if (tok[j].str.equals("t")) {
                autonomous = false;
              }
            }
        }
         if (model.numEqns == 4
                 && view.viewState.plotState == 2) {
            mapB.setEnabled(true);
          }
          // && binds tighter than ||, so this is flowDefined && ((two equations && autonomous, in
          // neither a t view nor R2+) || one equation). autonomous stays true unless the token scan
          // above ran, and that scan happens only in plotState 2.
          vectorFldB.setEnabled(model.flowDefined && (model.numEqns == 2 &&
              autonomous && !tStarCase && !viewState.r2PlusOn || model.numEqns == 1));
          view.drawPanel.selectionRectOn = false;
      }
       
      else if (e.getSource() == clipB) {
          // Color.GREEN has a red component of 0, so a red value of 255 means the button is red. A
          // red button turns green and sets drawPanel.clip true; a green button turns red and sets
          // clip false.
          if (clipB.getForeground().getRed() == 255) {
            clipB.setForeground(Color.RED);
            view.drawPanel.clip = true;
            clipB.setForeground(Color.GREEN);}
          else {
            view.drawPanel.clip = false;
            clipB.setForeground(Color.RED);
            view.drawPanel.clip = false;}
          // The current plot state is applied again, the same call used in the 4D EMap branch to
          // redraw the points.
          viewState.setplotState(viewState.plotState);
          if (model.flowDefined && model.numEqns ==1) {
          vectorFldB.setEnabled(true);
          if (vectorFldB.getText().equals("V On")) {
            vectorFldB.setText("S On");
          }
          else { vectorFldB.setText("S Off"); }
        }
        }
      
      // This runs after any of the five branches above that did not return early. With no
      // equations the t, x and y buttons are disabled; with one equation only y is disabled.
      if (model.numEqns == 0) {
         view.buttonPanel.tBtn.setEnabled(false);
         view.buttonPanel.xBtn.setEnabled(false);
         view.buttonPanel.yBtn.setEnabled(false);
       }
       if (model.numEqns == 1) {
         view.buttonPanel.yBtn.setEnabled(false);         
       }
     // The time of the initial condition goes back to 0 after each of these actions.
     model.ic.t = 0;
    }    
      else if (e.getSource() == animationB) {
        // Each press builds a new dialog and keeps the reference, so update() can later enable or
        // disable its run, plusT and minusT buttons.
        fpd = new FlowParamsDialog (view);
      }

      else if (e.getSource() == vectorFldB) {
        // Only the viewState flag is flipped here; for one equation the slope-field label is put
        // back below.
        viewState.toggleVectorFld();
        if (model.numEqns ==1) {
          vectorFldB.setEnabled(true);
          if (vectorFldB.getText().equals("V On")) {
            vectorFldB.setText("S On");
          }
          else { vectorFldB.setText("S Off"); }
        }
      }

      else if (e.getSource() == r2PlusB) {
        // Turning R2+ on fixes the view to the square [-1,1]x[-1,1], labels the axes u and v and
        // locks the bound, zoom and centre inputs. Turning it off restores the bounds through
        // resethvMinMax and brings back the x and y labels.
        viewState.toggleR2Plus();
        if (viewState.r2PlusOn == true) {
          r2PlusB.setText("R2");
          viewState.sethvMinMax(-1, 1, -1, 1);
          viewState.hLabel = 'u';
          viewState.vLabel = 'v';
          enableXYInput(false);
        }
        else {
          r2PlusB.setText("R2+");
          viewState.resethvMinMax();
          viewState.hLabel = 'x';
          viewState.vLabel = 'y';
          enableXYInput(! viewState.r2PlusOn);
        }
      }
      
      else if (e.getSource() == mapB) {
        // The button's label is the mode state. One equation cycles IMap to Ode and back; two
        // equations go IMap, EMap, Ode, IMap; three go IMap, Ode, IMap; four depend on the plot
        // state.
        switch (model.numEqns) {
            
            case 1: { // the 1D IMap case
              if (mapB.getText() == "IMap") {
              // Map modes use step 1 with 100 steps, and Ode mode uses step .01 with 10000 steps,
              // so both cover 1*100 = .01*10000 = 100 units of t.
              viewState.setHSteps(1, 100);                 
              view.menuBar.dnAGFd.defNonAGFPanel.xLabel.setText("    x <-");
              view.menuBar.dnAGFd.defNonAGFPanel.yLabel.setText("    y <-");
              view.menuBar.dnAGFd.defNonAGFPanel.zLabel.setText("    z <-");
              view.menuBar.dnAGFd.defNonAGFPanel.wLabel.setText("    w <-");
              view.menuBar.dnAGFd.defNonAGFPanel.normalFormLabel.setText("");    
              animationB.setEnabled(false);  
              mapB.setText("Ode");                          
            }
              else {
              
              viewState.setHSteps(.01, 10000);                 
              view.menuBar.dnAGFd.defNonAGFPanel.xLabel.setText("dx/dt =");
              view.menuBar.dnAGFd.defNonAGFPanel.yLabel.setText("dy/dt =");
              view.menuBar.dnAGFd.defNonAGFPanel.zLabel.setText("dz/dt =");
              view.menuBar.dnAGFd.defNonAGFPanel.wLabel.setText("dw/dt =");
              view.menuBar.dnAGFd.defNonAGFPanel.normalFormLabel.setText("y(x) form:");     
              animationB.setEnabled(true);             
              mapB.setText("IMap");                 
            }
              break;
            }
            
            case 2: // the 2D IMap and EMap cases
            case 3: { // 3D IMap                                 
              if (mapB.getText() == "IMap") {
              viewState.setHSteps(1, 100);                 
              view.menuBar.dnAGFd.defNonAGFPanel.xLabel.setText("    x <-");
              view.menuBar.dnAGFd.defNonAGFPanel.yLabel.setText("    y <-");
              view.menuBar.dnAGFd.defNonAGFPanel.zLabel.setText("    z <-");
              view.menuBar.dnAGFd.defNonAGFPanel.wLabel.setText("    w <-");
              view.menuBar.dnAGFd.defNonAGFPanel.normalFormLabel.setText("");
              // Only the two-equation case goes through EMap; three equations go straight to Ode.
              if (model.numEqns==2) { // EMap
                mapB.setText("EMap");
              }
              else { mapB.setText("Ode"); }
            }

            else if (mapB.getText() == "EMap") {            
              // A label of "R2" means R2+ is currently on. The early return leaves the button at
              // "EMap" until the user switches back.
              if (view.params.editViewParamsPanel.r2PlusB.getText() == "R2") {
                JOptionPane.showMessageDialog(null,
                    "You need to be in the R2 view before\n" +
                    "you can display the EMap.");
                return;
              }

              viewState.setHSteps(1, 100);
              // R2+ is locked while the EMap is in use; the Ode branch enables it again only for
              // two equations.
              r2PlusB.setEnabled(false);
              mapB.setText("Ode");
            }
            
              else if (mapB.getText() == "Ode") {                                                 
              viewState.setHSteps(.01, 10000);
              vectorFldB.setEnabled(true);
              r2PlusB.setEnabled(model.numEqns==2);                                                                                                  
              view.menuBar.dnAGFd.defNonAGFPanel.xLabel.setText("dx/dt =");
              view.menuBar.dnAGFd.defNonAGFPanel.yLabel.setText("dy/dt =");
              view.menuBar.dnAGFd.defNonAGFPanel.zLabel.setText("dz/dt =");
              view.menuBar.dnAGFd.defNonAGFPanel.wLabel.setText("dw/dt =");
              view.menuBar.dnAGFd.defNonAGFPanel.normalFormLabel.setText("y(x) form:");                          
              view.menuBar.clearFlow.setEnabled(true);
              view.menuBar.dnAGFd.defNonAGFPanel.update.setEnabled(true);
              view.menuBar.ald.addLinePanel.addLB.setEnabled(true);
              view.menuBar.ald.addLinePanel.addIB.setEnabled(true);
              animationB.setEnabled(true);              
              mapB.setText("IMap"); 
            }
          }
            break;

        case 4: { // 4D IMap and EMap
                // In plot state 11 a 4D IMap moves on to EMap and turns off the vector button. In
                // any other state it goes straight to Ode, but only outside R2+.
                if (mapB.getText() == "IMap" && view.viewState.plotState == 11) {
              viewState.setHSteps(1, 100);
              vectorFldB.setEnabled(false);
              view.menuBar.dnAGFd.defNonAGFPanel.xLabel.setText("    x <-");
              view.menuBar.dnAGFd.defNonAGFPanel.yLabel.setText("    y <-");
              view.menuBar.dnAGFd.defNonAGFPanel.zLabel.setText("    z <-");
              view.menuBar.dnAGFd.defNonAGFPanel.wLabel.setText("    w <-");
              view.menuBar.dnAGFd.defNonAGFPanel.normalFormLabel.setText("");
              mapB.setText("EMap");
            }
              else if (mapB.getText() == "IMap" && view.viewState.plotState != 11) { // 4D IMap                                 
              
              if (view.params.editViewParamsPanel.r2PlusB.getText() == "R2") {
                JOptionPane.showMessageDialog(null,
                    "You need to be in the R2 view before\n" +
                    "you can display the EMap.");
                return;
              }
              viewState.setHSteps(1, 100);                 
              mapB.setText("Ode");
             
            }
            
            else if (mapB.getText() == "EMap") {
                // The 4D EMap is refused while no starting point is stored, and the label stays
                // "EMap".
                if (viewState.getstartingPoint().isEmpty()) {
                  JOptionPane.showMessageDialog(null,
                      "To display a 4D EMap in the (x,y) plane,\n" +
                      "you need to first init (z0,w0) to (0,0).");
                  return;
                }
              viewState.setHSteps(1, 100);
              viewState.setplotState(viewState.plotState); // to re-draw the points
              mapB.setText("Ode");
            }
            
              else if (mapB.getText() == "Ode") { 
              viewState.setHSteps(.01, 10000);
              vectorFldB.setEnabled(true);
              r2PlusB.setEnabled(model.numEqns==2);                                                                                                
              view.menuBar.dnAGFd.defNonAGFPanel.xLabel.setText("dx/dt =");
              view.menuBar.dnAGFd.defNonAGFPanel.yLabel.setText("dy/dt =");
              view.menuBar.dnAGFd.defNonAGFPanel.zLabel.setText("dz/dt =");
              view.menuBar.dnAGFd.defNonAGFPanel.wLabel.setText("dw/dt =");
              view.menuBar.dnAGFd.defNonAGFPanel.normalFormLabel.setText("y(x) form:");                          
              view.menuBar.clearFlow.setEnabled(true);
              view.menuBar.dnAGFd.defNonAGFPanel.update.setEnabled(true);
              view.menuBar.ald.addLinePanel.addLB.setEnabled(true);
              view.menuBar.ald.addLinePanel.addIB.setEnabled(true);
              animationB.setEnabled(true);              
              mapB.setText("IMap");
            }
          }
            break;
        }
        
            // This runs after every map case; it restores the enabled slope-field button and its S
            // label for one equation.
            if (model.numEqns == 1) {
              vectorFldB.setEnabled(true);
              if (vectorFldB.getText().equals("V On")) {
                vectorFldB.setText("S On");
              }
              else { vectorFldB.setText("S Off"); }
            }

          }

        }

  // -----------------------------------------------------------------


  void enableXYInput (boolean R2) {
      // A single flag drives the editable bound fields, zoom, centre, both radio buttons, the
      // vector button and the t, x and y buttons of the button panel. True is the normal R2 view;
      // false locks them all for R2+.
      hMinFld.setEditable(R2);
      hMaxFld.setEditable(R2);
      vMinFld.setEditable(R2);
      vMaxFld.setEditable(R2);
      zoomB.setEnabled(R2);
      ctrB.setEnabled(R2);
      in.setEnabled(R2);
      out.setEnabled(R2);
      vectorFldB.setEnabled(R2);
      view.buttonPanel.xBtn.setEnabled(R2);
      view.buttonPanel.yBtn.setEnabled(R2);
      view.buttonPanel.tBtn.setEnabled(R2);
    }
  
  // -----------------------------------------------------------------

  void setToR2PlusState () {
    // Sets the same R2+ square and u, v labels as the R2+ toggle, but writes the bound fields
    // directly and leaves the r2PlusOn flag as it is.
    r2PlusB.setText("R2");
    viewState.vMax = viewState.hMax = 1;
    viewState.vMin = viewState.hMin = -1;
    viewState.hLabel = 'u';
    viewState.vLabel = 'v';
    enableXYInput(false);
  }

  // -----------------------------------------------------------------

  public void itemStateChanged(ItemEvent e) {
    // Swapping the selection fires events for both buttons, so the state is read from
    // in.isSelected() and the result is the same whichever button fired. When zooming out, R2+ is
    // enabled unless the map button shows "Ode".
    viewState.zoomIn = in.isSelected();
    if (viewState.zoomIn) {
    	zoomB.setText("Z In");
    } else {
      zoomB.setText("Z Out");
      r2PlusB.setEnabled(mapB.getText() != "Ode");
    }
  }

  // -----------------------------------------------------------------


  /**
   * Update parameter values in the text fields.
   */

  void update() {
    // The text fields are refilled from viewState, so values typed without pressing Update are
    // overwritten.
    hMinFld.setText(viewState.gethMinStr());
    hMaxFld.setText(viewState.gethMaxStr());
    vMinFld.setText(viewState.getvMinStr());
    vMaxFld.setText(viewState.getvMaxStr());
    
    double hMin = viewState.gethMin();
    double hMax = viewState.gethMax();
    double vMin = viewState.getvMin();
    double vMax = viewState.getvMax();  
    double X = (hMin + hMax)/2;
    double Y = (vMin + vMax)/2;
    // The centre is shown to seven decimals. For example, hMin -1 and hMax 2 give X = .5, shown as
    // "0.5000000".
    DecimalFormat sevenDigits = new DecimalFormat("0.0000000");
    ctrX.setText(sevenDigits.format(X));
    ctrY.setText(sevenDigits.format(Y));

    // On a JRadioButton, setSelected fires an item event when the selection changes, which runs
    // itemStateChanged and rewrites the zoom button's label.
    in.setSelected(viewState.zoomIn);
    out.setSelected(! viewState.zoomIn);
    // These "V" labels replace any slope-field "S" label; the action handlers put the S label back
    // for one equation.
    if (viewState.vectorFldOn) {
      vectorFldB.setText("V Off");
    }
    else {
      vectorFldB.setText("V On");
    }
    view.appWindow.setResizable(view.okToResize);
    if (viewState.r2PlusOn) {
      setToR2PlusState();
      animationB.setEnabled(inAnimationPlotState());
      if (fpd != null) {
        fpd.fpPanel.run.setEnabled(inAnimationPlotState());
        fpd.fpPanel.plusT.setEnabled(inAnimationPlotState());
        fpd.fpPanel.minusT.setEnabled(inAnimationPlotState());      
      }
    }

    else {
      enableXYInput(true);
      r2PlusB.setText("R2+");
      // Here the plot state comes from the button panel. The vector and R2+ buttons are enabled
      // only in plot state 2 with a defined flow, and the map button in plot states up to 2.
      int PS = view.buttonPanel.plotState;
      vectorFldB.setEnabled(model.flowDefined && PS == 2);
      animationB.setEnabled(inAnimationPlotState());
      if (fpd != null) {
        fpd.fpPanel.run.setEnabled(inAnimationPlotState());
        fpd.fpPanel.plusT.setEnabled(inAnimationPlotState());
        fpd.fpPanel.minusT.setEnabled(inAnimationPlotState());
      }            
      clearViewB.setEnabled(model.flowDefined);
      r2PlusB.setEnabled(model.flowDefined && PS == 2);
      mapB.setEnabled(model.flowDefined && PS <= 2);
    }
  }

  // -----------------------------------------------------------------
  
}
