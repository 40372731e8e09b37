import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Font;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.util.Enumeration;
import java.util.StringTokenizer;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.ListSelectionModel;
import javax.swing.UIManager;
import javax.swing.plaf.FontUIResource;

/**
 * Lists the gallery's flows by name. A click loads the flow, and the two buttons rename or delete
 * the selected one.
 */
public class SelectFlowPanel extends JPanel implements ActionListener {
  MyModel model;
  MyView view;
  JDialog parent; 
  JList flowList; 
  JPanel buttons; 
  JButton del; JButton rename;
  String[] possibilities;
  JScrollPane ssPane;
  int colorTableNumber;

  /**
   * SelectFlowPanel Constructor
   * 
   * This panel is designed to have a list of all the flows in the gallery.  
   * It will plot one of them and put up it's equations.
   *
   * parameters:
   *  JDialog maker:  this is the dialog that this panel is placed on top of.
   */
  public SelectFlowPanel (JDialog maker,MyView view) {
    super(new BorderLayout());
    parent = maker;
    this.view = view;
    model = this.view.getModel();
    ssPane = new JScrollPane();
    // setFlowList runs before the buttons exist and makes the parent dialog visible.
    setFlowList(0);
    // The list's scroll pane is wrapped in a second one that carries the titled border.
    JScrollPane scroller = new JScrollPane(ssPane);
    scroller.setBorder(BorderFactory.createTitledBorder("Select/Open an OdeFactory system."));
    JPanel buttonsBottom = new JPanel();
    buttonsBottom.setLayout(new GridLayout(1,2));
    rename = new JButton("Rename System");
    rename.setEnabled(false);
    // This changes the tooltip font for the whole application, not only for this panel.
    UIManager.put("ToolTip.font", new FontUIResource("SansSerif", Font.BOLD, 16));
    rename.setToolTipText("Use to rename the selected system in the gallery.");
    rename.addActionListener(this);
    buttonsBottom.add(rename);
    del = new JButton("Delete System");
    del.setEnabled(false);
    del.setToolTipText("Use to remove the selected system from the gallery.");
    del.addActionListener(this);
    buttonsBottom.add(del);
    add(scroller, BorderLayout.CENTER);       
    add(buttonsBottom,BorderLayout.SOUTH); 
    colorTableNumber = 0;
} /* SelectFlowPanel constructor */

  /**
   * clearFlowList() - clears the flow listing.
  */
  void clearFlowList() {
    // One blank entry keeps the array non-empty. The new JList is not put into ssPane.
    possibilities = new String[1];
    possibilities[0] = " ";
    flowList = new JList(possibilities);
    toggleButtons(false,false);
  } /* clearFlowLis */
  
  /**
   * Removes spaces and ensures a trailing ';'. For example "a = 1; b=2" gives "a=1;b=2;", and an
   * empty string gives ";".
   */
  public String getParams0() {
    String params0 = "";
    String paramsStr = model.paramsStr;
    for (int i=0; i<paramsStr.length(); i++) {
      char ch = paramsStr.charAt(i);
      if ( ch != ' ') params0 = params0+String.valueOf(ch);
    } /* for i */
    if (!params0.endsWith(";")) params0 = params0+String.valueOf(';');
    return params0;
  } /* getParams0 */
  
  /**
   * Counts name=value pairs, so "a=1;b=2;" gives 2. Text that does not split into groups of four
   * tokens makes nextToken throw NoSuchElementException.
   */
  public int getNumOfParams() {
    // Without this return, the lone ";" from getParams0 would be read as the first of four tokens
    // and fail.
    if (model.paramsStr.isEmpty()) return 0;
    int n = 0;
    StringTokenizer st = new StringTokenizer(getParams0(),"=;",true);

    while (st.hasMoreTokens()) {
      st.nextToken(); st.nextToken(); st.nextToken(); st.nextToken();//name,=,value,;
      n++;
    } /* while */
    return n;
  }  /* getNumOfParams */
  
  /**
   * setFlowList(int loc)
   * 
   * Sets the list of flows.
   *
   * parameters:
   *  int loc:  highlight this flow on the list when it's presented to the user.  
   *      if this number is out of range no flow is highlighted.    
   */
  void setFlowList(int loc) {
    // Without a menu bar nothing is rebuilt and the previous list stays.
    if (view.menuBar != null) {
      int n = view.menuBar.gallery.flows.size();
      
      // The array is sized from the gallery and filled in the gallery's enumeration order.
      possibilities = new String[n];
      // load the flows into the list of possibilities from the gallery
      Enumeration f = view.menuBar.gallery.flows.elements();
      int i = 0;
      while (f.hasMoreElements()) {
        Flow flow = (Flow)f.nextElement();
        possibilities[i] = flow.name;
        i++;
      }     
      flowList = new JList(possibilities);
      // Each rebuild makes a fresh JList with its own listener; the old list is dropped from the
      // viewport.
      flowList.addMouseListener(new MouseListener() {
        public void mouseEntered(MouseEvent e) {}
        public void mouseExited(MouseEvent e) {}
        public void mousePressed(MouseEvent e) {}  
        public void mouseReleased(MouseEvent e) {}
        public void mouseClicked(MouseEvent e) {
          // A click on an empty list selects nothing to open.
          if (flowList.getSelectedValue() == null) return;
          // This message prefix marks a working system not yet in the gallery, so the user is
          // warned before it is replaced.
          if (view.msg.getText().
            startsWith("The unnamed working system")) {
            String[] options = { "Continue Selection", "Abort Selection" };
            int n = JOptionPane.showOptionDialog(null, 
              "To add the current working system to the gallery, click Abort Selection\n"+
              "then select \"Add to Gallery\" on the Gallery menu.\n\n"+ 
              "If you don't care to add the current working system to the gallery, just\n"+
              "click Continue Selection.", 
              "The current working system is not in the gallery yet.",
              JOptionPane.YES_NO_CANCEL_OPTION, 
              JOptionPane.QUESTION_MESSAGE, 
              null, options, options[0]);
            // Index 1 is "Abort Selection". Closing the option dialog returns -1 and continues the
            // selection.
            if (n == 1) {
              view.menuBar.sfd.getSfp().flowList.clearSelection(); 
              return;
            } /* if */
          } /* if */
          // Reset previous display settings
          view.params.editViewParamsPanel.clipB.setForeground(Color.RED);
          // For hideAxes, hideArrowheads, hideOdeTrajectories and squareEMapPrison, a cleared box
          // pairs with a true drawPanel flag. This matches changeViewState, where a checked box
          // turns its display off.
          view.drawPanel.clip = false;
          view.menuBar.showColoredVectorField.setState(false);
          view.drawPanel.vFldColorOn = false;
          view.menuBar.showIMapOrbitSequence.setState(false);
          view.drawPanel.imapLinesOn = false;
          view.menuBar.showApproxPeriod.setState(false);
          view.drawPanel.showPeriodOn = false;
          view.menuBar.hideAxes.setState(false);
          view.drawPanel.axesDisplayOn = true;
          view.menuBar.hideArrowheads.setState(false);
          view.drawPanel.arrowheadsDisplayOn = true;
          view.menuBar.hideOdeTrajectories.setState(false);
          view.drawPanel.odeTrajsOn = true;
          view.menuBar.squareEMapPrison.setState(false);
          view.drawPanel.circle = true;
          openOde((String)flowList.getSelectedValue());
        } /* mouseClicked */
      });    
      flowList.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
      // A new list starts unselected. An out-of-range loc, such as 0 on an empty gallery, leaves
      // it that way.
      flowList.setSelectedIndex(loc);
      ssPane.setViewportView(flowList);
    }
    // In applet mode the buttons are always disabled after a rebuild. The constructor's first
    // rebuild comes before they exist; they are made disabled.
    if (view != null && view.menuBar != null && view.menuBar.isApplet && rename != null) 
      toggleButtons(false, false);
    parent.setVisible(true);
  } /* setFlowList */

  /**
   * toggleButtons() {
   * 
   * Sets the enable and disable status of the buttons on this panel
   * 
   * parameters:
   * boolean renameButton: boolean to either set to enable or disable the rename button.
   * boolean delButton: boolean to either set to enable or disable the delete button.
   */
  void toggleButtons(boolean renameButton, boolean delButton) {
    rename.setEnabled(renameButton);
    del.setEnabled(delButton);
  } /* toggleButtons */
 
  /**
   * open() {
   * 
   * When a flow is selected from the gallery list presented to the user then the
   * flow is loaded and plotted.  
   */
   void open() {
     String str = (String)flowList.getSelectedValue();
     // open flow from the gallery
     Flow f = view.menuBar.gallery.getFlow(str);
     // Clones are passed, not the gallery's stored objects.
     model.changeTo((MyModel)f.model.clone());
     view.menuBar.viewState.changeTo((ViewState)f.viewState.clone());      
     // Check if vector field and animation buttons should be enabled for ODE's.
     // (If t is in xDotStr or yDotStr, the buttons will be disabled, because they make 
     // no sense for a non-autonomous ODE)
     if (model.flowDefined && model.numEqns == 2 && view.viewState.plotState == 2){
       boolean autonomous = true;
       Tok[] tok = model.xDotPost.toks;
       for (int j=0; j<tok.length; j++) { if (tok[j].str.equals("t")) autonomous = false; } 
       tok = model.yDotPost.toks;
       for (int j=0; j<tok.length; j++) { if (tok[j].str.equals("t")) autonomous = false; } 
       view.params.editViewParamsPanel.vectorFldB.setEnabled(autonomous);
       view.params.editViewParamsPanel.animationB.setEnabled(autonomous);
       view.params.editViewParamsPanel.mapB.setEnabled(true);
       if (view.params.editViewParamsPanel.fpd != null) {
         view.params.editViewParamsPanel.fpd.fpPanel.run.setEnabled(autonomous);
         view.params.editViewParamsPanel.fpd.fpPanel.plusT.setEnabled(autonomous);
         view.params.editViewParamsPanel.fpd.fpPanel.minusT.setEnabled(autonomous);
       }
     }
     // Enable or disabla relevant menu items in the "Non-AutoGenerate flow" menu item:
     view.menuBar.dnAGFd.defNonAGFPanel.bifurcationB.setEnabled(
         model.flowDefined && !model.agf && model.paramsStr.length()>0);
     view.menuBar.dnAGFd.defNonAGFPanel.toPolarB.setEnabled(
         model.flowDefined && !model.agf && model.numEqns==2);
     view.menuBar.dnAGFd.defNonAGFPanel.to4DB.setEnabled(
         model.flowDefined && !model.agf && model.numEqns==2 && getNumOfParams()==2);
    // Check to make sure maps are plotted properly
    if (model.numEqns < 3 && (str.indexOf("IMap")>=0 || str.indexOf("EMap")>=0)) 
      changeViewState(str);
    if (str.indexOf("IMap")>=0 || str.indexOf("EMap")>=0) changeViewState(str);  
  } /* open */
  
  /* openOde(String: str) {
   * 
   * new open method.
   * 
   */
  public void openOde(String str) {
    // An unknown name returns null. The map checks below still run on the name with the model
    // already loaded.
    Flow f = view.menuBar.gallery.getFlow(str);
    if (f != null) {
      model.changeTo((MyModel)f.model.clone());
      view.menuBar.viewState.changeTo((ViewState)f.viewState.clone());
      view.menuBar.currentFlowsName = str;
      view.params.editViewParamsPanel.hFld.setText(view.viewState.getHStr());
      view.params.editViewParamsPanel.stepsFld.setText(view.viewState.getStepsStr());
      // With mapB just set to "IMap", stateName below comes out "Ode". The comparisons use == on
      // the button text.
      view.params.editViewParamsPanel.mapB.setText("IMap");
      // Reset Labels in NonAGFDialog
      view.menuBar.dnAGFd.defNonAGFPanel.xLabel.setText("dx/dt =");
      view.menuBar.dnAGFd.defNonAGFPanel.yLabel.setText("dy/dt =");
      view.menuBar.dnAGFd.defNonAGFPanel.zLabel.setText("dz/dt =");
      view.menuBar.dnAGFd.defNonAGFPanel.wLabel.setText("dw/dt =");
      // Set the "or  y(x) form:" label to the default, or original, string
      view.menuBar.dnAGFd.defNonAGFPanel.normalFormLabel.setText("y(x) form:");
      view.menuBar.dnAGFd.defNonAGFPanel.update.setEnabled(true);
      // Derive the state name shown in the message from the map button text
      String stateName = "";
      String mapBText = view.params.editViewParamsPanel.mapB.getText();
      if (mapBText == "IMap") stateName = "Ode";
      if (mapBText == "JMap") stateName = "IMap";
      if (mapBText == "Ode") stateName = "JMap";
      // Example: Ode "name" in "gallery." This also replaces any "The unnamed working system"
      // message, so later clicks give no warning.
      view.msg.setText(stateName+" \""+str+"\" in \""+view.menuBar.gallery.name+".\"");
      view.buttonPanel.selectBtns(view.viewState.plotState);
      // Enable the gallery menu item and comment editing
      view.menuBar.reAddFlow.setEnabled(true);
      view.menuBar.scd.commentPanel.eqns.setEnabled(true);
      view.menuBar.scd.commentPanel.textArea.setEditable(true);
      // The overrides below rely on running after togglePlotButtons. For one equation, mapB is
      // re-enabled after being disabled just above.
      view.buttonPanel.togglePlotButtons(true,model.agf,model.numEqns);
      if (model.flowDefined && model.numEqns != 2) {
        view.params.editViewParamsPanel.vectorFldB.setEnabled(false);
        view.params.editViewParamsPanel.mapB.setEnabled(false);
      }
      // Reset Vector Field button
      if (model.flowDefined && model.numEqns == 1) {
        view.params.editViewParamsPanel.mapB.setEnabled(true);
        view.params.editViewParamsPanel.vectorFldB.setText("S On");
        view.params.editViewParamsPanel.vectorFldB.setEnabled(true);
      }
      // Enable or disable ColorVectorField depending on whether ODE or Map
      view.menuBar.showColoredVectorField.setEnabled(model.flowDefined && model.numEqns == 2);
      
      // Check if vector field and animation buttons should be enabled for ODE's.
      // (If t is in xDotStr or yDotStr, the buttons will be disabled, because they make 
      // no sense for a non-autonomous ODE)
      if (model.flowDefined && model.numEqns == 2 && 
        view.viewState.plotState == 2 ||
        model.flowDefined && model.numEqns == 3 && 
        view.viewState.plotState == 25){ 
        // Reached for two equations in plot state 2 or three in state 25, because && binds before
        // ||. Only the x and y right-hand sides are scanned.
        view.params.editViewParamsPanel.mapB.setEnabled(true);
        boolean autonomous = true;
        Tok[] tok = model.xDotPost.toks;
        for (int j=0; j<tok.length; j++) { if (tok[j].str.equals("t")) autonomous = false; } 
        tok = model.yDotPost.toks;
        for (int j=0; j<tok.length; j++) { if (tok[j].str.equals("t")) autonomous = false; } 
        // AGF flows keep the vector field button even when non-autonomous.
        view.params.editViewParamsPanel.vectorFldB.setEnabled(autonomous || model.agf);
        // Animation depends on the plot state, not on autonomy.
        view.params.editViewParamsPanel.animationB.setEnabled(inAnimationPlotState());
        if (view.params.editViewParamsPanel.fpd != null) {
          view.params.editViewParamsPanel.fpd.fpPanel.run.setEnabled(inAnimationPlotState() );
          view.params.editViewParamsPanel.fpd.fpPanel.plusT.setEnabled(inAnimationPlotState() );
          view.params.editViewParamsPanel.fpd.fpPanel.minusT.setEnabled(inAnimationPlotState() );
        } /* if */
      } /* if */
      // Enable or disabla relevant menu items in the "Non-AutoGenerate flow" menu item:
      view.menuBar.dnAGFd.defNonAGFPanel.bifurcationB.setEnabled(
          model.flowDefined && !model.agf && model.paramsStr.length()>0); 
      view.menuBar.dnAGFd.defNonAGFPanel.toPolarB.setEnabled(
          model.flowDefined && !model.agf && model.numEqns==2);
      view.menuBar.dnAGFd.defNonAGFPanel.to4DB.setEnabled(
          model.flowDefined && !model.agf && model.numEqns==2 && getNumOfParams()==2);
      view.menuBar.addFlow.setEnabled(true);
    }
    // Check to make sure maps are plotted properly
    if (model.numEqns == 4 && (str.indexOf("IMap")>=0 || str.indexOf("EMap")>=0)) 
      changeViewState(str);
    // The name is re-checked after loading. changeViewState can run more than once for one name.
    if (model.numEqns < 3 && (str.indexOf("IMap")>=0 || str.indexOf("EMap")>=0)) 
      changeViewState(str);
    if (str.indexOf("IMap")>=0 || str.indexOf("EMap")>=0) changeViewState(str);  
    // For one equation the button text follows vectorFldOn: "S Off" when it is on. This overrides
    // the text changeViewState set.
    if (model.numEqns == 1) {
      view.params.editViewParamsPanel.vectorFldB.setEnabled(true);
      
      if (view.viewState.vectorFldOn)
        view.params.editViewParamsPanel.vectorFldB.setText("S Off");
      else
        view.params.editViewParamsPanel.vectorFldB.setText("S On");
    }
  } /* openOde */
    
  /**
   * True only for a defined flow in plot state 2, 5–7 or 11–16.
   */
  public boolean inAnimationPlotState() {
    if (model.flowDefined) {
      int i = view.viewState.plotState;
      return (i == 2 ||
          (i >= 5 && i <= 7) ||
          (i >= 11 && i <= 16));
    }
    else return false;
  } /* inAnimationPlotState */
  
  /**
   * Reads display settings from the flow's name. "EMap" takes priority when a name holds both
   * "EMap" and "IMap".
   */
  public void changeViewState(String str) {
    String newView = "";
    if (str.indexOf("EMap")>=0) {
       view.params.editViewParamsPanel.r2PlusB.setEnabled(false);
        newView="EMap";
        boolean foundCT = false;
        // Select the color table and number of colors from the name
        for (int i=0; i<11; i++) {
          // Tables 0–10 are tried in ascending order and the last match wins. "EMapCT10" also
          // contains "EMapCT1", so table 1 is set first and then 10.
          if (str.contains("EMapCT"+i)) {
              foundCT = true;
              view.menuBar.showEMapMaxDetail.setSelected(false);
              view.drawPanel.numColors = 100; 
              view.drawPanel.initColorTables();
              colorTableNumber = i; 
          }
          // "EMapMaxCT" names use 512 colors, plain "EMapCT" names use 100.
          if (str.contains("EMapMaxCT"+i)) {
              foundCT = true; 
              view.menuBar.showEMapMaxDetail.setSelected(true);
              view.drawPanel.numColors = 512;
              view.drawPanel.initColorTables();
              colorTableNumber = i; 
          }
        } /* for i  */
        // Without a table suffix, table 0 is used, with 512 colors for "EMapMax" and 100
        // otherwise.
        if (foundCT == false) {
          if (str.contains("EMapMax")) {
              view.menuBar.showEMapMaxDetail.setSelected(true);
              view.drawPanel.numColors = 512;
              view.drawPanel.initColorTables();
              colorTableNumber = 0; 
          } /* if */
          else {
              view.menuBar.showEMapMaxDetail.setSelected(false);
              view.drawPanel.numColors = 100;
              view.drawPanel.initColorTables();
              colorTableNumber = 0; 
          } /* else */
        } /* if */
/* if there is no "sqp", the circle will be colorful */
        if (str.contains("EMap")) {
            // "sqp" anywhere in the name checks squareEMapPrison and turns the circle off.
            if (str.contains("sqp")) {
              view.menuBar.squareEMapPrison.setSelected(true);
              view.drawPanel.circle = false;
            } /* if */
            else {
              view.menuBar.squareEMapPrison.setSelected(false);
              view.drawPanel.circle = true;
            }
        } /* if */
      } /* if */
    else if (str.indexOf("IMap")>=0) {
        newView="IMap";
        colorTableNumber = 0;
/* "IMap" in the name may be followed by four 0/1 flags, which dictate the dots, period, axes,
 * and arrow heads */
        int i = str.indexOf("IMap");
        boolean flags = true;
        if (i >= 0 && str.length()>i+7) for (int j=i+4; j<=i+7; j++) 
          {if (str.charAt(j) != '1' && str.charAt(j) != '0') flags = false;}
        else flags = false;
        if (flags) {
          i+=4;
          view.menuBar.showIMapOrbitSequence.setState(str.charAt(i)=='1');
          view.drawPanel.imapLinesOn = (str.charAt(i)=='1');
          view.menuBar.showApproxPeriod.setState(str.charAt(i+1)=='1');
          view.drawPanel.showPeriodOn = (str.charAt(i+1)=='1');
          view.menuBar.hideAxes.setState(str.charAt(i+2)=='1');
          // For axes and arrowheads, '1' hides the display, unlike dots and period.
          view.drawPanel.axesDisplayOn = (str.charAt(i+2)!='1');
          view.menuBar.hideArrowheads.setState(str.charAt(i+3)=='1');
          view.drawPanel.arrowheadsDisplayOn = (str.charAt(i+3)!='1');
        } /* if */
        else { /* default */
          view.menuBar.showIMapOrbitSequence.setState(false);
          view.drawPanel.imapLinesOn = false;
          view.menuBar.showApproxPeriod.setState(false);
          view.drawPanel.showPeriodOn = false;
          view.menuBar.hideAxes.setState(false);
          view.drawPanel.axesDisplayOn = true;
          view.menuBar.hideArrowheads.setState(false);
          view.drawPanel.arrowheadsDisplayOn = true;    
        } /* else */
        view.viewState.sethvMinMax(view.viewState.gethMin(),view.viewState.gethMax(),
            view.viewState.getvMin(),view.viewState.getvMax());
      } /* if */
    else {
      // Names with neither map tag reset the color table to 0.
      colorTableNumber = 0;
    } /* else */
    switch (model.numEqns) {
      case 1:
        view.params.editViewParamsPanel.mapB.setText("Ode");
          view.viewState.setHSteps(1.0, 100);
        view.params.editViewParamsPanel.animationB.setEnabled(false);
        break;
      case 2:
      case 3:
        // newView is only ever one of the literals "", "EMap" or "IMap", so == matches here.
        if (newView=="IMap") {
          if(model.numEqns == 2) view.params.editViewParamsPanel.mapB.setText("EMap");
          else view.params.editViewParamsPanel.mapB.setText("Ode");
          view.viewState.setHSteps(1.0, 100);
         }
        else if (model.numEqns == 2 && newView=="EMap") {
          view.params.editViewParamsPanel.mapB.setText("Ode");
          }
        break;      
      case 4:
        if (newView == "IMap") {
        view.params.editViewParamsPanel.mapB.setText("EMap");          
        view.viewState.setHSteps(1.0, 100); 
        }
        else if (newView=="EMap") {
          view.params.editViewParamsPanel.mapB.setText("Ode");
          // A four-equation EMap with no starting points cannot animate.
          if (view.viewState.getstartingPoint().size() == 0) {
            view.params.editViewParamsPanel.animationB.setEnabled(false);
          }
        }     
        break;
      default:
        break;
    } /* switch */

    if (model.numEqns > 2) 
      view.params.editViewParamsPanel.vectorFldB.setEnabled(false);
    
// Set appropriate labels in non-auto generate dialog    
    view.menuBar.dnAGFd.defNonAGFPanel.xLabel.setText( "    x <-");
    // Map labels use the "x <-" form. openOde resets them to "dx/dt =".
    view.menuBar.dnAGFd.defNonAGFPanel.yLabel.setText( "    y <-");
    view.menuBar.dnAGFd.defNonAGFPanel.zLabel.setText( "    z <-");
    view.menuBar.dnAGFd.defNonAGFPanel.wLabel.setText( "    w <-");
      
   // reset vector field button when currentFlow is a map but plotState is not change.
    if (model.numEqns == 1) {
      // "V On" becomes "S On"; any other text becomes "S Off".
      view.params.editViewParamsPanel.vectorFldB.setEnabled(true);
      if (view.params.editViewParamsPanel.vectorFldB.getText().equals("V On"))
        view.params.editViewParamsPanel.vectorFldB.setText("S On");
      else
        view.params.editViewParamsPanel.vectorFldB.setText("S Off");
   }
  } /* changeViewState */

  /**
   * actionPerformed(ActionEvent e) {
   * 
   * handles the buttons on this panel, the delete and rename buttons.  
   *
   * parameter:
   * ActionEvent e: 
   */
  public void actionPerformed(ActionEvent e) {
    // The selection is read before any dialog and used for both buttons.
    String str = (String)flowList.getSelectedValue();
    if (e.getSource() == del) {// delete
      if ( JOptionPane.showConfirmDialog(null
          ,"Are you sure you want to delete:\n"+str+"?"
          ,"Confirm",JOptionPane.YES_NO_OPTION) != JOptionPane.YES_OPTION) return;
      view.menuBar.gallery.del(str);
      // The current name is cleared before relisting, so it never names the deleted flow.
      view.menuBar.currentFlowsName = "";
      view.menuBar.toggleMenuItems(!view.menuBar.isApplet,model.flowDefined,model.agf,
          !view.menuBar.gallery.isEmpty());
      view.msg.setText("System \""+str+"\" has been deleted from \""+
         view.menuBar.gallery.name+".\"");
      // The first remaining flow is reopened. An empty gallery leaves no selection, which takes
      // the else branch.
      setFlowList(0);
      str = (String)flowList.getSelectedValue();
      if (str != null) openOde(str);
      else {
        clearFlowList();
        view.disableSystemComments();
        view.menuBar.scd.commentPanel.textArea.setText("");
        view.msg.setText("The gallery is empty.");
      } /* else */
    }
    else if (e.getSource() == rename) { // rename
      // GetNameDialog receives this panel along with the current name.
      new GetNameDialog(view,"Rename system: "+str,this);
    }
    else {// error
      // Reached only for event sources other than the two buttons.
      view.msg.setText("no selection made");
    } /* else */
  } /* actionPerformed */   
}  /* SelectFlowPanel */
