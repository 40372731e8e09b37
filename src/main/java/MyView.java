import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.util.Observable;

import javax.swing.BoxLayout;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.WindowConstants;

class MyView extends View implements WindowListener {
  JFrame appWindow;                 // the window used by the application

  Point locappWindow;           // Location of app. window
  Dimension minSizeAppWindow;       // Minimum size of app. window
  Dimension maxSizeAppWindow;       // Maximum size of app. window
  boolean isApplet;             // "true", if GUI is running as an applet
  boolean okToResize;
  String defaultMsg = "";       // Default msg. to be displayed at bottom of window

  MenuBar menuBar;              // Application's menu bar
  DrawPanel drawPanel;          // Draw panel
  ButtonPanel buttonPanel;      // Button panel, below draw panel.
  JTextField msg;               // Message bar at bottom of window

  EditViewParamsDialog params;// Second window for setting view parameters
  Point locEditViewParamsDialog;// Window location
  Dimension sizeEditViewParamsDialog; // Size of window

  double xScaleFactor;     // Scaling factor for horizontal direction (screen dependent)
  double yScaleFactor;     // Scaling factor for vertical direction (screen dependent)

  /************************************************************************
   * Constructor. Defines GUI and associated user interface.
   */

  MyView(JFrame frame, MyModel newModel, ViewState newViewState) throws IOException, ClassNotFoundException {
    frame.setDefaultCloseOperation(WindowConstants.DO_NOTHING_ON_CLOSE);    // User MUST save gallery first!!

    // Create About dialog-box for use later.
    aboutBox = new JDialog(frame, "About OdeFactory");
    aboutBox.getContentPane().setLayout(new BorderLayout());
    String aboutMsg
            = "\n\n\n                  OdeFactory 2.1\n              (version: 1/29/19)\n"
            + "\n           Local OS: " + System.getProperty("os.name") + " " + System.getProperty("os.version") + "\n"
            + "               " + "Java Version: " + System.getProperty("java.version") + "\n"
            + "                 CPU Type: " + System.getProperty("os.arch");
    aboutBox.getContentPane().add(new JTextArea(aboutMsg), BorderLayout.CENTER);
    aboutBox.getContentPane().add(new JLabel("Copyright \u00A9 2009-2018 by Dana Whitfield", JLabel.CENTER), BorderLayout.SOUTH);
    aboutBox.setSize(260, 220);
    aboutBox.setResizable(false);

    // Create Preferences dialog-box for use later.
    prefs = new JDialog(frame, "OdeFactory Preferences");
    prefs.getContentPane().setLayout(new BorderLayout());
    String prefsMsg
            = "\n  Kept in the file OdeFactoryPrefs beside OdeFactory\n"
            + "  and saved when OdeFactory quits:\n\n"
            + "   - locations and sizes of the windows\n"
            + "   - minSize & maxSize of the main window\n"
            + "   - font size of the comments\n"
            + "   - the last saved gallery";
    prefs.getContentPane().add(new JTextArea(prefsMsg), BorderLayout.CENTER);
    prefs.setSize(340, 180);
    prefs.setResizable(false);

    isApplet = false;
    appWindow = frame;

    /** Calculate screen factors (needed for formating; see below) */
    Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
    xScaleFactor = screenSize.getWidth() / 1344.0;
    yScaleFactor = screenSize.getHeight() / 840.0;

    /** Respond to "Minimize/Maximize window button"  (window resize events) **/
    appWindow.addComponentListener(new ComponentAdapter() {
      public void componentResized(ComponentEvent evt) {
        if (System.getProperty("os.version").startsWith("10.6")) { // only on OS version 10.6
          Dimension size = appWindow.getSize();
          int area = size.width * size.height;
          int areaMin = minSizeAppWindow.width * minSizeAppWindow.height;
          int areaMax = maxSizeAppWindow.width * maxSizeAppWindow.height;
          if ((area != areaMin) && (area != areaMax)) {
            Object[] options = {"cancel", "set new maxSize", "set new minSize"};
            int i = JOptionPane.showOptionDialog(null,
                    "If you make a change, remember to save your\nnew preferences when you exit the program.",
                    "Reset \"minimize/maximize\" window button.",
                    JOptionPane.DEFAULT_OPTION, JOptionPane.WARNING_MESSAGE,
                    null, options, options[0]);
            if (i == 0) {
              appWindow.setSize(minSizeAppWindow);
            } else if (i == 1) {
              maxSizeAppWindow = size;
              menuBar.maxSizeAppWindow = size;
              appWindow.setMaximizedBounds(new Rectangle(locappWindow.x, locappWindow.y, size.width, size.height));
              appWindow.setSize(minSizeAppWindow);
              JOptionPane.showMessageDialog(null, "Use the maximize/minimize button\nto test your new maxSize setting.", "Test new maxSize.", JOptionPane.PLAIN_MESSAGE);
            } else if (i == 2) {
              minSizeAppWindow = size;
              menuBar.minSizeAppWindow = size;
            }
          }
        }
      }
    });

    /** Create GUI and menu bar. */
    JPanel myViewPanel = createGUI(newModel, newViewState);
    menuBar = new MenuBar(this, isApplet);
    appWindow.setJMenuBar(menuBar);

    /** Get user settings for app. "window size" from prefs file.
     *  ALSO SET OTHER PREFERENCES: minSize & maxSize window settings.
     *  NOTE: saved prefs are rescaled to the current screen size.
     */
    String fileName;            // prefs file path + name
    if (System.getProperty("os.name").toLowerCase().startsWith("mac os x")) {
      fileName = getPathName('/', 0) + "OdeFactoryPrefs"; // run as MacOSX application?
    } else {
      fileName = getPathName('\\', 1) + "OdeFactoryPrefs"; // run as Windows OS application?
    }
    try (FileInputStream in = new FileInputStream(fileName)) {
      ObjectInputStream ois = new ObjectInputStream(in);
      Dimension savedScreenSize = (Dimension) ois.readObject(); // screen size when prefs saved
      // Calculate new rescaling of screen parameters
      screenSize = Toolkit.getDefaultToolkit().getScreenSize();
      xScaleFactor = screenSize.getWidth() / savedScreenSize.getWidth();
      yScaleFactor = screenSize.getHeight() / savedScreenSize.getHeight();
      // Read data using saved screen size.  These initializations allow for the rescaling of
      // window parameters when OdeFactory is run on different screen resolutions.
      locappWindow = scaleToScreen((Point) ois.readObject(), 0);
      minSizeAppWindow = scaleToScreen((Dimension) ois.readObject());
      menuBar.minSizeAppWindow = minSizeAppWindow;
      maxSizeAppWindow = scaleToScreen((Dimension) ois.readObject());
      menuBar.maxSizeAppWindow = maxSizeAppWindow;
      appWindow.setMaximizedBounds(
              new Rectangle(locappWindow.x, locappWindow.y, maxSizeAppWindow.width, maxSizeAppWindow.height));
      appWindow.setResizable(true);
      ois.close();
    } catch (Exception err) {
      locappWindow = new Point(0, 0);  // Use defaults if reading of prefs file failed.
      minSizeAppWindow = new Dimension(580, 645);
      maxSizeAppWindow = new Dimension(902, 804);
      appWindow.setMaximizedBounds(new Rectangle(locappWindow.x, locappWindow.y, 902, 804));
    }
    appWindow.setLocation(locappWindow);
    appWindow.setSize(minSizeAppWindow);

    /** Activate JFrame and associated window; add gallery dialog-box if present */
    appWindow.getContentPane().add(myViewPanel);
    appWindow.addWindowListener(this);
    appWindow.setVisible(true);

    // MacOS X support
    this.registerForMacOSXEvents();

    String galFileName = menuBar.getGalFileName();
    if (galFileName.length() == 0) {
      return; // No gallery file to open.
    }
    String fnTemp = "";
    FileInputStream in = null;
    try {
      fnTemp += galFileName.substring(galFileName.lastIndexOf('/') + 1, galFileName.length());
      // next line:  code acts as 1st line of test for "bad gallery"
      ObjectInputStream ois// Process selected OdeFactory gallery file ...
              = new ObjectInputStream(in = new FileInputStream(galFileName));
      ois.setObjectInputFilter(MenuBar.galleryFilter);
      String ver = (String) ois.readObject(); // 2nd line of test
      menuBar.gallery = (Gallery) ois.readObject();
      menuBar.gallery.name = fnTemp;           // ... Updates gal. status
      menuBar.openDialogs(null);
      ois.close();
      menuBar.addFlow.setEnabled(false);
    } catch (Exception err) {                    // gallery load failure reported here
      msg.setText("\"" + fnTemp + "\" is not an OdeFactory gallery file.");
    } finally {
      try { if (in != null) in.close(); } catch (IOException err) { }
    }
  }

  /**
   * Constructor used for Applet version.
   */
  MyView(String title) {
    isApplet = true;
    JFrame f = new JFrame();
    appWindow = f;

    JPanel myViewPanel = createGUI(null, null);
    f.setTitle(title);

    menuBar = new MenuBar(this, isApplet);
    f.setJMenuBar(menuBar);

    f.setSize(540, 645);
    f.getContentPane().add(myViewPanel);
    f.setVisible(true);
  }

  /**
   * Sets up the GUI objects for this view.  Created here so as to include the MyModel as an argument.
   *
   * @return - a top GUI container holding all GUI objects for this view
   */
  private JPanel createGUI(MyModel newModel, ViewState newViewState) {
    if (newModel == null) {
      this.setModel(new MyModel());
      this.setViewState(new ViewState());
    } else {
      this.setModel(newModel);
      this.setViewState(newViewState);
    }
    this.registerWithModel(getModel());
    this.registerWithModel(getViewState());

    JPanel p = new JPanel();                       // Create main panel
    p.setLayout(new BorderLayout());
    drawPanel = new DrawPanel(this);               // Add draw panel
    p.add(drawPanel, BorderLayout.CENTER);
    JPanel box = new JPanel();                     // Add button panel ...
    box.setLayout(new BoxLayout(box, BoxLayout.Y_AXIS));
    buttonPanel = new ButtonPanel(this);
    box.add(buttonPanel);
    msg = new JTextField();                        // ... and msg. bar
    if (!isApplet) {
      msg.setText("For user help, select \"Program User Guide\" on the Help menu.");
    }
    box.add(msg);
    p.add(box, BorderLayout.SOUTH);

    /** Process "User Preferences" file: */
    String fileName;            // prefs file path + name
    if (System.getProperty("os.name").toLowerCase().startsWith("mac os x")) {
      fileName = getPathName('/', 0) + "OdeFactoryPrefs"; // run as MacOSX application?
    } else {
      fileName = getPathName('\\', 1) + "OdeFactoryPrefs"; // run as Windows OS application?
    }
    try (FileInputStream in = new FileInputStream(fileName)) {
      ObjectInputStream ois = new ObjectInputStream(in);
      Dimension savedScreenSize = (Dimension) ois.readObject();
      Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
      xScaleFactor = screenSize.getWidth() / savedScreenSize.getWidth();
      yScaleFactor = screenSize.getHeight() / savedScreenSize.getHeight();
      locappWindow = (Point) ois.readObject();
      minSizeAppWindow = (Dimension) ois.readObject();
      maxSizeAppWindow = (Dimension) ois.readObject();
      locEditViewParamsDialog = scaleToScreen((Point) ois.readObject(), 0);
      sizeEditViewParamsDialog = (Dimension) ois.readObject();
      ois.close();
    } catch (Exception err) {
      locappWindow = new Point(0, 0);  // Use defaults if reading of prefs file fails.
      minSizeAppWindow = new Dimension(580, 645);
      maxSizeAppWindow = new Dimension(902, 804);
      locEditViewParamsDialog = new Point(0, 670);
      sizeEditViewParamsDialog = new Dimension(580, 135);
    }

    /** Create the "Edit View Parameters" dialog-box. */
    params = new EditViewParamsDialog(this, locEditViewParamsDialog, sizeEditViewParamsDialog);
    return p;
  }

  /**
   * Get the directory path of the application's class file.
   */
  String getPathName(char delim, int n) {
    if (java.io.File.separatorChar == '/') { delim = '/'; n = 0; } // Mac OS X path format on any '/' system
    ClassLoader loader = OdeFactory.class.getClassLoader();
    String temp = loader.getResource("OdeFactory.class").toString();
    temp = java.net.URLDecoder.decode(temp.replace("+", "%2B"), java.nio.charset.StandardCharsets.UTF_8); // "%20" to " ", '+' kept
    if (n == 1) {  // convert to Windows path format
      temp = temp.replace('/', '\\');
      temp = temp.replace("%20", " ");
    }
    temp = temp.substring(temp.indexOf(delim) + n, temp.lastIndexOf(delim));
    temp = temp.substring(0, temp.lastIndexOf(delim) + 1);
    return temp;
  }

  /**********************************************************************
   * Called when an observed object changes.  It is responsible for
   * making any updates to the view, based on the new model status.
   */
  public void update(Observable observable, Object arg) {
    menuBar.toggleMenuItems(!this.isApplet, model.flowDefined, model.agf, !menuBar.gallery.isEmpty());
    buttonPanel.togglePlotButtons(model.flowDefined, model.agf, model.numEqns);
    params.editViewParamsPanel.update();
    okToResize = !((model.numEqns == 2) && viewState.vectorFldOn);
    appWindow.setResizable(okToResize);
    drawPanel.repaint();
  }

  /**
   * Methods required if class implements the WindowListener interface.
   */
  public void windowClosed(WindowEvent e) {
  }

  public void windowOpened(WindowEvent e) {
  }

  public void windowDeiconified(WindowEvent e) {
  }

  public void windowIconified(WindowEvent e) {
  }

  public void windowActivated(WindowEvent e) {
  }

  public void windowDeactivated(WindowEvent e) {
  }

  public void windowClosing(WindowEvent e) {
    int i = -1;
    if (!menuBar.gallery.isEmpty()) {         // Ask if current gallery is to be saved before quitting
      i = JOptionPane.showConfirmDialog(null,
              "Save current version of gallery: \"" + menuBar.gallery.name + "?\""
                      + "\n(WARNING: the close button also = No)",
              null, JOptionPane.YES_NO_CANCEL_OPTION);
      if (i == JOptionPane.CANCEL_OPTION) {
        return;
      }                 // did user change their mind about quiting?
      else if (i == JOptionPane.YES_OPTION) {
        menuBar.save();
      }   // Save current gallery?
    }
    menuBar.saveWindowsLocSize(true);             // Save current "main window" location, size
    System.exit(0);
  }

  /**
   * MacOS X support ...
   */
  public void registerForMacOSXEvents() {
    if (MAC_OS_X) {
      try {
        // Register the methods that handle the Mac OS X application menu items
        OSXAdapter.setQuitHandler(this, getClass().getDeclaredMethod("quit", (Class[]) null));
        OSXAdapter.setAboutHandler(this, getClass().getDeclaredMethod("about", (Class[]) null));
        OSXAdapter.setPreferencesHandler(this, getClass().getDeclaredMethod("preferences", (Class[]) null));
      } catch (Exception e) {
        System.err.println("Error while loading the OSXAdapter:");
        e.printStackTrace();
      }
    }
  }

  /**
   * "true" if running on Mac OS X
   */
  public static boolean MAC_OS_X = (System.getProperty("os.name").toLowerCase().startsWith("mac os x"));

  /**
   * About was selected from the Mac OS X application menu
   */
  protected JDialog aboutBox;

  public void about() {
    aboutBox.setLocation((int) getLocation().getX() + 200, (int) getLocation().getY() + 200);
    aboutBox.setVisible(true);
  }

  /**
   * Preferences was selected from the Mac OS X application menu
   */
  protected JDialog prefs;

  public void preferences() {
    prefs.setLocation((int) getLocation().getX() + 22, (int) getLocation().getY() + 22);
    prefs.setVisible(true);
  }

  /**
   * Quit was selected from the Mac OS X application menu.
   */
  public boolean quit() {
    int i = -1;
    if (!menuBar.gallery.isEmpty()) {         // Ask if current gallery is to be saved before quitting
      i = JOptionPane.showConfirmDialog(null,
              "\nSave the working gallery?\n\n(the close button also = No)",
              null, JOptionPane.YES_NO_CANCEL_OPTION // close button same as No button.
      );
      if (i == JOptionPane.CANCEL_OPTION) {
        return false;
      }      // User canceled out of quit program?
      else if (i == JOptionPane.YES_OPTION) {
        menuBar.save();
      }     // Save working gallery?
    }
    menuBar.saveWindowsLocSize(true);             // Save current "main window" location, size
    return true;
  }

  /** **********************************************************************
   * Disable "flow comments" (modes flow panel and associated text-area).
   */
  public void disableSystemComments() {
    menuBar.reAddFlow.setEnabled(false);
    menuBar.currentFlowsName = "";
    msg.setText("This is a new system.");
    if (menuBar.sfd.selectFlowPanel.flowList != null) {
      menuBar.sfd.selectFlowPanel.flowList.clearSelection();
    }
    menuBar.scd.commentPanel.eqns.setEnabled(false);
    menuBar.scd.commentPanel.textArea.setEditable(false);
  }

  /***********************************************************************
   * Rescale screen parameters to account for OdeFactory being run
   * on a different screen.
   */
  public Dimension scaleToScreen(Dimension dim) {
    return new Dimension((int) (dim.width * xScaleFactor),
            (int) (dim.height * yScaleFactor));
  }

  public Point scaleToScreen(Point p, int ypOffset) { // Used to scale "port window" &
    // "parameters dialog" information
    // NOTE: a y value of 22 is kept unscaled.
    if (p.y == 22) {
      return new Point((int) (p.x * xScaleFactor), p.y);
    } else {
      return new Point((int) (p.x * xScaleFactor),
              (int) ((p.y + ypOffset) * yScaleFactor));
    }
  }

  public Point scaleToScreen(int x, int y) {
    return new Point((int) (x * xScaleFactor),
            (int) (y * yScaleFactor));
  }
}
