/*
 * Builds the contents of a name-entry dialog and carries out the gallery action chosen by its
 * title string. The constructor reads the title once to pick a label, a default text and either a
 * text field or a list of example galleries. actionPerformed then tests the title again with the
 * same exact strings and prefixes, so the two places must stay in step. That second test decides
 * whether to add, version or rename a system, create a new gallery, or load one from a URL, file
 * or example list. It works on the model, view state and menu bar reached through the MyView
 * passed in, and closes the parent dialog once an action completes; validation failures return
 * early and leave it open for correction.
 */
import java.awt.BorderLayout;
import java.awt.Cursor;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectInputStream;
import java.net.URL;

import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;

/*************************************************************************************** 
FlowNamePanel is a JPanel that is displayed inside GetNameDialog to prompt the user for 
a name (or, for example galleries, a selection from a list). It puts a JLabel, a 
JTextField (or JList), a JButton for ok and a JButton for cancel onto the panel, sets 
their initial text based on title and the model, and listens for clicks on the buttons.
When the user presses ok (or cancel), actionPerformed() runs the code chosen by the 
value of title and then hides and disposes the parent dialog.
***************************************************************************************/

class FlowNamePanel extends JPanel implements ActionListener {
  
  MyModel model;
  MyView  view;
  ViewState viewState;
  MenuBar menuBar;
  SelectFlowPanel sfp;

  /**
   * The dialog that hosts this panel; actionPerformed hides and disposes it on cancel and after
   * each completed action.
   */
  JDialog parent;
  JPanel params;
  JTextField nameFld;
  /**
   * Created only in the example-gallery mode; in every other mode it stays null and nameFld is
   * used instead.
   */
  JList list;
  
  JPanel buttons;
  JButton ok;
  JButton cancel;
  /**
   * Selects the mode in both the constructor and actionPerformed, by exact match or by prefix, so
   * a title matching none of the known forms falls through to the rename branch.
   */
  String title;
  boolean sysIsInGal;
  boolean hostIsGoogle;
  String host;
  String slideShowList;
  
  FlowNamePanel(JDialog parent,MyView v,String title,SelectFlowPanel sfp) {
    this.parent = parent;
    model = v.getModel();
    view  = v;
    viewState = v.getViewState();
    menuBar = v.menuBar;
    this.sfp = sfp;
    this.title = title;    

    sysIsInGal = false;

    // The host is read once here, so changing the webHost property later does not affect an
    // already built panel.
    host = System.getProperty("webHost", "gallery-host.example") + "/galleries";

    setLayout(new BorderLayout());

    JPanel box = new JPanel();
    box.setLayout(new BoxLayout(box, BoxLayout.Y_AXIS));

    params = new JPanel();
    String nameFldLabelTxt = "";
    String nameFldDefaultTxt = "";
    int nameFldSize = 30;
    
    if (title.equals("Open a Remote Gallery")) {
      nameFldLabelTxt    += "URL";
      nameFldDefaultTxt  += "enter the URL for an OdeFactory gallery file here";
      nameFldSize = 2 * nameFldSize;
    }
    else if (title.equals("Select then Open an Example Gallery")) {
      
      nameFldLabelTxt += "gallery";
      
    slideShowList = "OdeFactoryExs IterationExs 2DLinearVectorFields "
      + "Sprott'sChaoticFlows StrogatzExs PerkoExs NonSmoothFnExs QuasiHamiltonian "
      + "AGFExamples MapExs EMapExs ArtGallery "+
      "HopalongEMaps InfiniteImages PowerFractals AGFractals";
 
     // Entries that begin with spaces are section headers; actionPerformed rejects them, and for
     // every other entry it uses the text before the first space as the gallery file name.
     String[] items = {"               ****** 13 General OdeFactory Galleries ******",
         "OdeFactoryExs - 79* systems used to demonstrate OdeFactory features",
         "VectorFields - 137* systems showing how to build vector fields",
         "ShortDemos - 96 systems that demonstrate some advanced OdeFactory features",
         "DynamicalSysExs - 45* examples of real-time animation using OdeFactory",
         "1DSystemExs - 15 sample 1D and 2D Ode systems",
         "IterationExs - 15* examples of Newton's method and Euler's method",
         "2DLinearVectorFields - 31* examples used to classify 2D linear Odes and IMaps",
         "3DViewExs - 5* systems that demonstrate how to use 3D views",
         "SeparatrixExs - 33* examples that demonstrate how to draw separatrices",
         "PeriodicIMapOrbits - 60* examples showing how to find periodic orbits in IMaps",
         "PhysicsExs - 57* examples of physics applicatioins",
         "Sprott'sChaoticFlows - 19* simple chaotic systems from Prof Sprott",
         "Connections - 85 examples illustrating connections between various concepts",
               "               ****** 9 Textbook/Test Galleries ******",
         "StrogatzExs - 39* examples from Prof Strogatz's book",
         "Hubbard&WestPartI - 19 examples from Hubbard & West, \"Differential Equations\"", 
         "PerkoExs - 33* 2D and 3D systems from Perko's DE and Dynamical Systems book",
         "B&DiP - 24 examples from Boyce and DiPrima's classic ode text, edition 8",
         "DELW - 18 \"Differential Equations Lab Workbook\" examples, see Help menu",
         "Classic - 25* classic systems discussed in many introductory ode textbooks",
         "PaulsExamples - 17 examples from Paul's on-line Math Notes",
         "SOSExamples - 9 examples from the on-line course S.O.S. Mathematics Odes",
         "PlottingCurves - 90* systems showing how to use OdeFactory to plot functions",
         "               ****** 16 IMap/EMap/Fractal Galleries ******",
         "MapExs - 113* examples showing how to view 1D and 2D ode systems as IMaps/EMaps",
         "EMapExs - 27* examples showing the escape time view of 2D vector fields", 
         "IMapSeparatrixExs - 19* examples showing how to find IMap separatrix systems",
         "ArtGallery - 162* examples of \"Interactive Art\" using IMaps and EMaps",
         "HopalongEMaps - 90* examples of EMaps based on the Barry Martin hopalong map",
         "FamilyOfEMaps - 34* examples that show how to create variations of EMaps",
         "InfiniteImages - 108* abstract \"Art\" images created from a single system",
         "Patterns - 126* more abstract \"Art\" images created from a single system",
         "VacationArt - 180* more abstract \"Art\" images created from related systems",
         "ClassicFractals - 62* Mandelbrot and Julia set examples, Sierpinski gasket, Barnsley Fern",
         "PowerFractals - 60* examples of Julia sets/bifurcation diagrams: z<-z^n+c, n=2...6", 
         "FractalCenters - 15* examples of localized fractals",
         "AGFEMapExs - 18* examples of Julia sets related to AGFs",
         "AGFEMapExsB - 28* more examples of AGFs and EMaps",
         "AGFractals - 21* examples of Julia sets generated directly from AGFs",
         "AGFs&Mandelbrot - 20* examples showing how to write z<-z^2+c as an AGF"
       };
       list = new JList(items);
    }
    else if (title.equals("Create a New Gallery")) {
      nameFldLabelTxt    += "gallery name";
    }
    else if (title.startsWith("Put system in:")) {
      nameFldLabelTxt    += "system name";
      String name = "";
      if (model.agf)  name = "AGF: ";
      else {                                                                     
        // Default name lists the user's right-hand sides in brackets, one per equation up to
        // numEqns; with two equations "y" and "-x" it becomes "(y,-x)", followed by ", " and the
        // trimmed params and fns strings when those are non-empty.
        name                    += "("+model.xDotPost.userInput;
        int i = model.numEqns;
        if(i>=2) name += "," + model.yDotPost.userInput; 
        if(i>=3) name += "," + model.zDotPost.userInput;
        if(i==4) name += "," + model.wDotPost.userInput; 
        name                    += ")";
        if (model.paramsStr.length() > 0) name += ", " + model.paramsStr.trim(); 
        if ((model.fnsStr).length() > 0)  name += ", " + model.fnsStr.trim(); 
      }  
      nameFldDefaultTxt = name;
    }
    else {
      nameFldLabelTxt    += "new name";
      // In the fallback case the title text from index 15 on is treated as the current system
      // name; it is shown as the default and later read again in actionPerformed as oldName, so
      // such titles need at least 15 characters.
      nameFldDefaultTxt   = title.substring(15);
      nameFldSize = 30;
    }
    // The list mode gets no label, because the list entries describe themselves.
    if (!title.equals("Select then Open an Example Gallery"))
    params.add(new JLabel(nameFldLabelTxt));
    // nameFld is built in every mode so the field always exists, but actionPerformed reads it only
    // outside the list mode.
    nameFld = new JTextField(nameFldSize);
    nameFld.setText(nameFldDefaultTxt);
    if (title.equals("Select then Open an Example Gallery"))
      params.add(list); 
    else  
      params.add(nameFld);  
    
    box.add(params);
   
    buttons = new JPanel();
    ok = new JButton("OK");
    ok.addActionListener(this);
    cancel = new JButton("Cancel");
    cancel.addActionListener(this);
      buttons.add(ok);
      buttons.add(cancel);
   
    box.add(buttons);
    add(box,BorderLayout.NORTH);
    
  }  
  
  /**
   * Cancel closes the dialog without touching any state. For every other source, the non-list
   * modes first read the text field and refuse an empty name, then a single branch chosen by the
   * title runs. Successful branches fall through to the shared close at the end.
   */
  public void actionPerformed(ActionEvent e) {
    String nameStr = "";
    if (e.getSource() == cancel) {
      parent.setVisible(false);
      parent.dispose();
      return;
    }
    if (!title.equals("Select then Open an Example Gallery")) {
      nameStr = nameFld.getText();
      // These two menu items are enabled before the empty-name check, so they stay enabled even
      // when the dialog is then kept open.
      menuBar.saveImage.setEnabled(true);
      menuBar.saveAsHtml.setEnabled(true);
      if (nameStr.length() == 0) {
        JOptionPane.showMessageDialog(null,"Enter a name.",
                                     null, JOptionPane.ERROR_MESSAGE);
        return;
      }
    }
    
    // Three checks guard the system name before anything is stored: it may not contain both IMap
    // and EMap; a 4D EMap needs a starting point; and EMap is allowed only for 2 or 4 equations.
    if (title.startsWith("Put system in:")) {
      if ((nameStr.indexOf("IMap") >= 0) && (nameStr.indexOf("EMap") >= 0)) {
        JOptionPane.showMessageDialog(null,"You can't use both IMap and EMap in "+
                                      "a system name.",
                                     null, JOptionPane.ERROR_MESSAGE);
        return;
      }
      if ((nameStr.indexOf("EMap") >= 0) && (model.numEqns == 4)
                                      && (viewState.getstartingPoint().isEmpty())) {
        JOptionPane.showMessageDialog(null,"To display a 4D EMap in the (x,y) plane,\n"+
                                      "you need to first init (z0,w0) to (0,0).");
        return;
      }
      if ((nameStr.indexOf("EMap") >= 0) && (model.numEqns != 2) && (model.numEqns != 4)) {
        JOptionPane.showMessageDialog(null,"You can only use EMap for 2D or 4D systems.",
                                     null, JOptionPane.ERROR_MESSAGE);
        return;
      }
      // Each double quote is removed in turn by rebuilding the string around it, so a"b"c becomes
      // abc; the warning is shown once whatever the count.
      int j = nameStr.indexOf('"');
      if (j != -1) {
        JOptionPane.showMessageDialog(null,"Ode system names may not contain the double \n"+
          "quote character. It will be removed for you.",
          null, JOptionPane.ERROR_MESSAGE);
      }
      while (j != -1) {
        nameStr = nameStr.substring(0,j) + nameStr.substring(j+1,nameStr.length());
        j = nameStr.indexOf('"');
      }
      
      // The stored flow is built from model.clone() and viewState.clone() rather than the live
      // objects. If the name is already in the gallery, Gallery.add only shows an error, and the
      // find and openFlow calls below then act on the existing flow of that name.
      menuBar.gallery.add(new Flow(nameStr,
                           (MyModel)model.clone(),(ViewState)viewState.clone()));
      menuBar.currentFlowsName = nameStr;
      menuBar.toggleMenuItems(!menuBar.isApplet, model.flowDefined, 
                                                     model.agf, !menuBar.gallery.isEmpty());
      view.menuBar.sfd.update(view);
      openFlow(nameStr);
      view.msg.setText("System \""+nameStr+"\" added to \""+menuBar.gallery.name+".\"");
      // The gallery is sorted, so the new system's position is looked up by name before the list
      // selection is set.
      int i = view.menuBar.gallery.find(nameStr);
      sfp.setFlowList(i); 
      sfp.open();      
      view.menuBar.scd.commentPanel.textArea.setEditable(true);
      // The comment area is cleared and made editable so the user can start a comment for the new
      // system.
      view.menuBar.scd.commentPanel.textArea.setText("");
      view.menuBar.scd.commentPanel.textArea.setCaretPosition(0);
      view.menuBar.updateOdeInGallery();
      // One-equation systems relabel the vector field button: "V On" becomes "S On", and any other
      // text becomes "S Off".
      if (model.numEqns == 1) { 
        if ((view.params.editViewParamsPanel.vectorFldB.getText()).equals("V On"))
          view.params.editViewParamsPanel.vectorFldB.setText("S On");
        else
          view.params.editViewParamsPanel.vectorFldB.setText("S Off");
        view.params.editViewParamsPanel.vectorFldB.setEnabled(true);
      }
      view.menuBar.showColoredVectorField.setEnabled((model.flowDefined)&&(model.numEqns==2));
      view.menuBar.addFlow.setEnabled(true);
    }
    else if (title.equals("Create a New Gallery")) {
      // The new gallery replaces the current one, and the model and view state are then cleared so
      // no earlier system is shown as belonging to it.
      menuBar.gallery = new Gallery(nameStr);
      menuBar.currentFlowsName = "";
      menuBar.toggleMenuItems(true, model.flowDefined, model.agf, false);
      view.msg.setText("Current (empty, unsaved) gallery is: "+nameStr);
      view.getModel().clear();
      view.getViewState().changeTo(new ViewState());
      view.params.setVisible(true);
      
      // When the previous gallery was empty, the helper dialogs are built here for the first time;
      // otherwise only the existing select dialog is refreshed.
      if (view.menuBar.galleryWasEmpty) {
        view.menuBar.galleryWasEmpty = false;
        new DefNonAGFDialog(view,viewState,view.menuBar.locDefNonAGFDialog,
                                                       view.menuBar.sizeDefNonAGFDialog);
        view.menuBar.sfd = new SelectFlowDialog(view,view.menuBar.locSelectFlowDialog,
                                                        view.menuBar.sizeSelectFlowDialog);
        new CommentDialog(viewState,model,view,model.comment,"Comments",view.menuBar.locCommentDialog,
                                          view.menuBar.sizeCommentDialog,
                                          view.menuBar.fontSizeCommentDialog);
        new AddLineDialog(view,view.menuBar.locAddLineDialog,
                                           view.menuBar.sizeAddLineDialog);
        } 
      else
        view.menuBar.sfd.update(view);
    }
    else if (title.equals("Open a Remote Gallery")) {
      String fnShort = nameStr.substring(nameStr.lastIndexOf('/')+1,nameStr.length());
      ObjectInputStream ois;
      InputStream in = null;
      try {
        // https addresses are read from the net, anything else as a local file
        if(nameStr.startsWith("https")) {
          URL url;
          url = new URL(nameStr);
          ois = new ObjectInputStream(in = url.openStream());
        } else {
          ois = new ObjectInputStream(in = new FileInputStream(nameStr));
        }
        // The filter is set before the first readObject call so that it applies to every object
        // read from the stream.
        ois.setObjectInputFilter(MenuBar.galleryFilter);
        // The stream is read in a fixed order: a version string, then the Gallery, then whatever
        // openDialogs reads. A file must have been written in that same order.
        String ver = (String) ois.readObject();
        // The gallery is replaced as soon as it is read, so a failure inside openDialogs still
        // leaves the new gallery in place.
        menuBar.gallery = (Gallery)ois.readObject();
        menuBar.gallery.name = fnShort;
        menuBar.openDialogs(ois); 
        ois.close(); 
        view.menuBar.addFlow.setEnabled(true);
      }
      catch (Exception err) {
        // Any failure, whether network, file, filter or cast, ends up here with a single message,
        // and the dialog is still closed afterwards.
        view.msg.setText("Not an OdeFactory Gallery, check your URL.");
      }
      finally {
        // The underlying stream is closed here whether or not reading succeeded; on success
        // ois.close() has already run.
        try { if (in != null) in.close(); } catch (IOException err) { }
      }
    }
  
    else if (title.equals("Select then Open an Example Gallery")) {
      String str = (String)list.getSelectedValue();
      if (str == null || str.startsWith(" ")) { // nothing, or a section header, is selected
        JOptionPane.showMessageDialog(null,"Select a gallery.",
                                     null, JOptionPane.ERROR_MESSAGE);
        return;
      }
      // Header entries have already been rejected, so the first space lies after a non-empty word;
      // "MapExs - 113* ..." gives the file name MapExs.
      int i = str.indexOf(" ");
      // the gallery file name is the first word of the list entry
      String fnShort = str.substring(0,i);
      str = "https://"+host+"/"+fnShort;
      // The download runs on the event thread, so the wait cursor stays until the read finishes or
      // fails and is reset below.
      this.setCursor(new Cursor(Cursor.WAIT_CURSOR));   
      InputStream in = null;
      try {
        URL url;
        url = new URL(str); 
        ObjectInputStream ois = new ObjectInputStream(in = url.openStream());
        ois.setObjectInputFilter(MenuBar.galleryFilter);
        String ver = (String) ois.readObject();
        menuBar.gallery = (Gallery)ois.readObject();
        menuBar.gallery.name = fnShort;
        menuBar.openDialogs(ois); 
        ois.close(); 
        menuBar.addFlow.setEnabled(true);
      }  
      catch (Exception err) {
        // The exception text goes to the message line, and the dialog still closes at the end.
        view.msg.setText(err.toString());
        
      }
      finally {
        try { if (in != null) in.close(); } catch (IOException err) { }
      }
      this.setCursor(new Cursor(Cursor.DEFAULT_CURSOR));   
    }
    else if (title.startsWith("Add new version of")) {
      // Skips the 18-character "Add new version of" prefix plus two more characters, leaving the
      // existing system's name.
      String oldVerName = title.substring(20);
      int loc = view.menuBar.gallery.find(oldVerName);
      sfp.setFlowList(loc); 
      // The old version is opened first, so the model and view state that are cloned below hold
      // its content under the new name.
      openFlow(oldVerName);
      int j = nameStr.indexOf('"');
      if(j != -1) {
        System.out.println("\" in system name");
        JOptionPane.showMessageDialog(null,
        "Ode system names may not contain the \" \n"+
          "character. It will be removed for you.",
          null, JOptionPane.ERROR_MESSAGE);
      }
      // Same double-quote removal as when adding a system; unlike the rename branch, this one
      // keeps '#' characters.
      while (j != -1) {
        nameStr = nameStr.substring(0,j) + nameStr.substring(j+1,nameStr.length());
        j = nameStr.indexOf('"');
      }
    
      menuBar.gallery.add(new Flow(nameStr,
                             (MyModel)model.clone(),(ViewState)viewState.clone()));
      menuBar.currentFlowsName = nameStr;
      menuBar.toggleMenuItems(!menuBar.isApplet, model.flowDefined, 
                                                     model.agf, !menuBar.gallery.isEmpty());
      loc = view.menuBar.gallery.find(nameStr);
      sfp.setFlowList(loc);
      openFlow(nameStr);
      view.msg.setText("Edit, then update, \""+nameStr+
                                       "\" in \""+menuBar.gallery.name+"\".");
    }
    else {
      // Rename mode: the old name is taken from index 15 of the title, matching the default shown
      // by the constructor.
      String oldName = title.substring(15);
      int j = nameStr.indexOf('"');
      if (j != -1) {
        JOptionPane.showMessageDialog(null,"Ode system names may not contain the double \n"+
          "quote character. It will be removed for you.",
          null, JOptionPane.ERROR_MESSAGE);
      }
      while (j != -1) {
        nameStr = nameStr.substring(0,j) + nameStr.substring(j+1,nameStr.length());
        j = nameStr.indexOf('"');
      }
      // Each '#' is removed the same way as the quotes, so "a#b" becomes "ab".
      j = nameStr.indexOf('#');
      if (j != -1) {
        JOptionPane.showMessageDialog(null,"Ode system names may not contain the # \n"+
          "character. It will be removed for you.",
          null, JOptionPane.ERROR_MESSAGE);
      }
      while (j != -1) {
        nameStr = nameStr.substring(0,j) + nameStr.substring(j+1,nameStr.length());
        j = nameStr.indexOf('#');
      }
      
      menuBar.gallery.rename(oldName, nameStr);
      // Gallery.rename only shows a dialog when it refuses, so refusal is detected by the old name
      // still being present. Renaming a system to its own name takes this path, because the new
      // name already exists.
      if (menuBar.gallery.find(oldName) != -1) { parent.setVisible(false); parent.dispose(); return; } // refused
      menuBar.currentFlowsName = nameStr;
      int loc = view.menuBar.gallery.find(nameStr);
      view.msg.setText("System \""+nameStr+",\" in gallery \""+menuBar.gallery.name+".\"");
      sfp.setFlowList(loc);      
    }

    // Reached by every branch that did not return early; error returns above keep the dialog open
    // so the name can be corrected.
    parent.setVisible(false);
    parent.dispose();
  }
  
  
  /**
   * Loads the named flow into the shared model and view state through changeTo, then selects the
   * view that fits the equation count and refreshes the step fields and the status message. An
   * unknown name only shows an error and changes nothing.
   */
  void openFlow(String str) {
    Flow f = view.menuBar.gallery.getFlow(str);
    if (f != null) {
      model.changeTo(f.model);   
      view.menuBar.viewState.changeTo(f.viewState); 
      view.menuBar.currentFlowsName = str;  
      if (model.numEqns == 2) 
        view.buttonPanel.selectXY();
      else
        view.buttonPanel.selectXT(model.numEqns);

      view.params.editViewParamsPanel.hFld.setText(view.viewState.getHStr()); 
      view.params.editViewParamsPanel.stepsFld.setText(view.viewState.getStepsStr());
      // stateName is chosen from mapB's label: IMap gives Ode, JMap gives IMap, and Ode gives
      // JMap; any other label leaves it empty.
      String stateName = "";
      String mapBText = view.params.editViewParamsPanel.mapB.getText();
      if (mapBText == "IMap") 
        stateName = "Ode";
      if (mapBText == "JMap") 
        stateName = "IMap";
      if (mapBText == "Ode") 
        stateName = "JMap";

      view.msg.setText(stateName+" \""+str+"\" in \""+
                                       view.menuBar.gallery.name+".\"");

    }
    else JOptionPane.showMessageDialog(null,"There is no system named \""+str+".\"",null, JOptionPane.ERROR_MESSAGE);
  }
  
}
