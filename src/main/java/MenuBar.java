/*
 * Builds the menu bar: the constructor creates each Gallery, OdeSystem, Settings and Help item
 * with its own listener, adds the items to their menus, sets enablement through toggleMenuItems,
 * loads the window layout with openWindowsLocSize and only then builds the dialogs the listeners
 * use. Galleries are serialized as a version String followed by a Gallery, read through
 * galleryFilter and written by save. A prefs file in the directory getPathName derives holds
 * fifteen layout objects and then the last saved gallery path, an order four methods share. The
 * capture items screenshot the graphics area with Robot, name each JPEG from the system name plus
 * a running counter, and append HTML to slides files.
 */
import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Robot;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.image.BufferedImage;
import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.ObjectInputFilter;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.text.DecimalFormat;
import java.util.Enumeration;
import java.util.LinkedList;
import java.util.StringTokenizer;
import java.util.Vector;

import javax.imageio.ImageIO;
import javax.swing.ImageIcon;
import javax.swing.JCheckBoxMenuItem;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.KeyStroke;
import javax.swing.ToolTipManager;

@SuppressWarnings("serial")
class MenuBar extends JMenuBar  implements ActionListener {
    /**
     * Shared by the three screen-capture handlers: when the system name matches currSysName the
     * counter goes up, otherwise it restarts at 1 and currSysName takes the new name. Saving
     * system A twice and then B yields A, Image 1; A, Image 2; B, Image 1, which is the numbering
     * Create/Save Tiled Image later reads back.
     */
    int imageCounter = 0;
    String currSysName = "";
    /**
     * Set in the constructor and shown only by the About dialog; save writes its own fixed literal
     * as the file's version string instead.
     */
    String version;

    /**
     * Formats every coefficient and range value with exactly three decimals, so 2.5 prints as
     * 2.500 and -0.1 as -0.100; shared by getEqns, its line helpers and the Html range line, and
     * static because it holds no per-menu state.
     */
    private static final DecimalFormat threeDigits = new DecimalFormat("0.000");

    // Every reader of a gallery file sets this filter: it lets in only what save() writes (the
    // version String, then the Gallery with its Vectors of Flows, lines, postfix expressions and
    // trajectories; Object[] is a Vector's array, primitive arrays pass) and rejects all else.
    static final ObjectInputFilter galleryFilter = ObjectInputFilter.Config.createFilter(
        "java.lang.String;java.lang.Object;java.util.Vector;java.util.Stack;Gallery;Flow;Model;MyModel;"
        + "InToPost;StackStr;Tok;RealLine;ComplexLine;Complex;ViewState;Trajectory;PointD;!*");

    /**
     * The view owns the draw panel, button panel, parameter dialog and message field that the
     * listeners here read and change; model and viewState below are cached from it once in the
     * constructor.
     */
    MyView     view;
    MyModel    model;        // alias for view.model, the current flow
    ViewState  viewState;    // alias for  view. viewState, the current view state
    /**
     * The working gallery: save writes it, while opening a file or the Tutorial item replaces the
     * reference with a freshly read Gallery, so any code still holding the earlier reference keeps
     * the earlier object.
     */
    Gallery    gallery;
    /**
     * Starts true; the constructor, saveCurrGal and openDialogs set it to false.
     */
    boolean    galleryWasEmpty = true;

    /**
     * These dialogs are built at the end of the constructor, after openWindowsLocSize has filled
     * in their positions and sizes; listeners that touch sfd, scd, ald or dnAGFd rely on that
     * having happened.
     */
    SelectFlowDialog  sfd;
    CommentDialog     scd;
    CommentDialog     gcd;
    AddLineDialog     ald;
    DefNonAGFDialog   dnAGFd;
    /**
     * Name of the system to update in the gallery: the imports set it to the new entry's name,
     * updateOdeInGallery recovers it from the message field when it is empty, and toggleMenuItems
     * enables Update in Gallery only while it is nonempty.
     */
    String            currentFlowsName;
    boolean           isApplet;

    /**
     * Window layout restored by openWindowsLocSize from the prefs file, or set to fixed defaults
     * when that file cannot be read; the dialogs are built from these values, and
     * saveWindowsLocSize writes the live dialog geometry back in the same order.
     */
    Point     locSelectFlowDialog, locCommentDialog,    locAddLineDialog, locDefNonAGFDialog, locappWindow;
    Point     locEditViewParamsDialog;
    Dimension sizeEditViewParamsDialog, sizeSelectFlowDialog, sizeCommentDialog, sizeAddLineDialog, sizeDefNonAGFDialog, minSizeAppWindow, maxSizeAppWindow;
    int       fontSizeCommentDialog;

    /**
     * Accumulates the IMAGE and VIDEO HTML blocks of successive Save as Html captures. It is
     * emptied only when the user adds an annotation, so several images can share one annotation
     * row.
     */
    String     images;
    boolean    hostIsGoogle;
    /**
     * Host used for the menu icon, the Tutorial gallery URL and the AGF link, read from the
     * webHost system property; connectedToWeb reads the same property but splits off a port.
     */
    String     host;
    /**
     * With incBy 5 the syntax summary opens 900+250 = 1150 pixels wide, with a font size five
     * larger than the comment dialog's.
     */
    int incBy = 5; // enlarges the help dialogs and their font size
    JMenu       galleryMenu;
    JMenuItem   newG,   openRecent,   openLocal,   openRemote,   openExamples,   saveAs,   print;
    JMenu       eqnsMenu;
    JMenuItem   addFlow,   reAddFlow,   saveImage,   saveAsHtml,   saveAsHtmlArt,   copyFromGallery,   copyAllFromGallery,   clearFlow;
    JMenu       settingsMenu;
    JCheckBoxMenuItem   showToolTips, showColoredVectorField, showEMapMaxDetail, squareEMapPrison, showLastPoint, showIMapOrbitSequence, showApproxPeriod, hideAxes, hideArrowheads, hideOdeTrajectories, showEMapInHD;
    JMenu       helpMenu;
    JMenuItem   aboutOdeFactory, aboutTiledImages, aboutScaledImages, saveTiledImage, clickableSlides, gettingStarted;
    JMenuItem   tutorial, video,  userGuide, syntaxSummary, cmdKeys, lettersSymbolsPallet, aspectRatio, autonAndNon, waTips;
    JMenuItem   helpMITMath, helpStrogatz, helpStrogatzTB, helpMandelbrot, helpScheinerman, helpIDE, helpDELab, helpTeschl, helpSOSMath, helpPaul,  helpKhan, helpWMW, helpCW, helpAGF;

    /**
     * Takes the view whose panels the listeners drive and the applet flag that decides which items
     * toggleMenuItems enables. The steps below run in a fixed order: items and listeners, menu
     * assembly, initial enablement, layout load, and finally the dialogs.
     */
    MenuBar(MyView v, boolean isApplet) {
        Toolkit.getDefaultToolkit().getMenuShortcutKeyMask();
        this.view = v;
        // Cached once; this class updates model and viewState through changeTo and never reassigns
        // these two fields, so they remain the same objects the view holds.
        model = v.getModel();
        viewState = v.getViewState();

        // A new menu bar starts with an empty gallery named untitled, which the status line set
        // near the end of the constructor reports as unsaved.
        gallery = new Gallery("untitled");
        currentFlowsName = "";
        this.isApplet = isApplet;
        this.version = "1/29/19";

        URL url;
        ImageIcon icon = null;
        images ="";
        // The property overrides the built-in default host; a value of the form host:port is also
        // accepted by connectedToWeb, which splits it.
        host = System.getProperty("webHost", "gallery-host.example");

        // connectedToWeb opens a socket with a five-second timeout, and it is called here and
        // twice more below. Only when it succeeds is the menu icon fetched; otherwise icon stays
        // null and the items created with it show text alone.
        if (connectedToWeb()) {
            try {
                url = new URL("http://" + host + "/www.gif");
                // Any failure building the URL or the icon is swallowed, leaving icon null.
                icon = new ImageIcon(url);
            } catch (Exception e) {}
        }
        //---------------------------------------------------------- Initialize the galleryMenu items
        galleryMenu = new JMenu("Gallery");
        galleryMenu.setToolTipText("Use to create/view/edit galleries of odes.");

        newG = new JMenuItem("New...");
        newG.setToolTipText("Use to create a new local gallery.");
        // New: offers to save a nonempty gallery, asks for the new gallery's name, then resets the
        // model, initial conditions and starting points to a blank system. This is the same reset
        // Define New System performs.
        newG.addActionListener(new ActionListener() { public void actionPerformed(ActionEvent e) {
                if (!gallery.isEmpty()) saveCurrGal();
                new GetNameDialog(view , "Create a New Gallery");
                model.clear();
                viewState.clearICs();
                viewState.clearStartingPoints();
                // The arguments are hMin, hMax, vMin and vMax, so both axes span -5 to 5.
                viewState.sethvMinMax (-5.0, 5.0, -5.0, 5.0);

                view.buttonPanel.clear();
                // The selection list is cleared only when the gallery holds systems.
                if (!gallery.isEmpty()) sfd.selectFlowPanel.flowList.clearSelection();
                view.disableSystemComments();
                view.msg.setText("Define your new system.");
                // Disables bifurcation and re-enables the add-line dialog's addLB and addIB
                // buttons for the blank system.
                view.menuBar.dnAGFd.defNonAGFPanel.bifurcationB.setEnabled(false);
                view.menuBar.ald.addLinePanel.addLB.setEnabled(true);
                view.menuBar.ald.addLinePanel.addIB.setEnabled(true);
                String mapBText = view.params.editViewParamsPanel.mapB.getText();

                // This branch flips the map button back to IMap and relabels the four
                // right-hand-side fields as dx/dt through dw/dt. It also restores the normal-form
                // label and enables Update.
                if (mapBText == "EMap" || mapBText == "Ode") {
                    view.params.editViewParamsPanel.mapB.setText("IMap");
                    view.menuBar.dnAGFd.defNonAGFPanel.xLabel.setText("dx/dt =");
                    view.menuBar.dnAGFd.defNonAGFPanel.yLabel.setText("dy/dt =");
                    view.menuBar.dnAGFd.defNonAGFPanel.zLabel.setText("dz/dt =");
                    view.menuBar.dnAGFd.defNonAGFPanel.wLabel.setText("dw/dt =");
                    view.menuBar.dnAGFd.defNonAGFPanel.normalFormLabel.setText("y(x) form:");
                    view.menuBar.dnAGFd.defNonAGFPanel.update.setEnabled(true);
                }
            } } );

        // Enabled at start only if the prefs file exists and its last entry names a gallery; save
        // re-checks this after each successful write.
        openRecent = new JMenuItem("Open Last Saved");
        boolean thereIsASavedGallery = thereIsASavedGallery();
        openRecent.setEnabled(thereIsASavedGallery);
        openRecent.setToolTipText("Use to reopen the last local gallery that you saved.");
        openRecent.addActionListener(new ActionListener() { public void actionPerformed(ActionEvent e) {
                // An empty name means there is no prefs file or no stored path, so nothing is
                // offered or opened.
                String galFileName = getGalFileName();
                if (galFileName.length() == 0) return;
                if (!gallery.isEmpty()) saveCurrGal();
                String fnTemp = "";
                FileInputStream in = null;

                try {
                    // Keeps the text after the last '/'. A path with no '/' gives lastIndexOf -1,
                    // so the whole path becomes the name.
                    fnTemp += galFileName.substring(galFileName.lastIndexOf('/') + 1, galFileName.length());
                    ObjectInputStream ois =  new ObjectInputStream(in = new FileInputStream(galFileName));
                    // The filter has to be installed before the first readObject, since
                    // ObjectInputStream refuses to change its filter once reading has begun.
                    ois.setObjectInputFilter(galleryFilter);
                    // The version string is read only to move the stream past it to the Gallery.
                    String ver = (String) ( ois.readObject() );
                    gallery = (Gallery) ( ois.readObject() );
                    // The opened gallery is named after its file, not after the name stored inside
                    // it.
                    gallery.name = fnTemp;
                    // openDialogs loads the flow that gallery.getFlow("") returns into the model
                    // and view, and refreshes the flow list.
                    openDialogs(null);
                    ois.close();
                    // This runs after openDialogs and overrides the state toggleMenuItems gave Add
                    // to Gallery there, so the system just loaded is not offered for adding.
                    addFlow.setEnabled(false);
                } catch ( Exception err ) {
                    view.msg.setText("\"" + fnTemp +  "\" is not an OdeFactory gallery file.");
                } finally {
                    // Closes the file even when the object stream was never built, for example
                    // when the stream header could not be read.
                    try { if (in != null) in.close(); } catch ( IOException err ) { }
                }
            } } );

        openLocal = new JMenuItem("Open Local...");
        openLocal.setToolTipText("Use to open a local gallery.");
        openLocal.addActionListener(new ActionListener() { public void actionPerformed(ActionEvent e) {
                // Offers to save the current nonempty gallery before open() replaces it.
                if (!gallery.isEmpty()) saveCurrGal();
                open();
                addFlow.setEnabled(false);
            } } );

        // note: "open examples" is for use while deployed on the Web
        openRemote = new JMenuItem("Open URL...", icon);
        openRemote.setToolTipText("Use to open a public gallery on the Web.");
        // Opening a public gallery is handed to GetNameDialog. The title string is what tells this
        // request apart from New and Open Examples, which use the same dialog.
        openRemote.addActionListener(new ActionListener() { public void actionPerformed(ActionEvent e) {
                if (!gallery.isEmpty()) saveCurrGal();
                new GetNameDialog(view , "Open a Remote Gallery");
            } } );

        openExamples = new JMenuItem("Open Examples...", icon);
        openExamples.setToolTipText("Use to open example galleries on the Web.");
        openExamples.addActionListener(new ActionListener() { public void actionPerformed(ActionEvent e) {
                if (!gallery.isEmpty()) saveCurrGal();
                new GetNameDialog(view , "Select then Open an Example Gallery");
            } } );

        saveAs = new JMenuItem("Save As...");
        saveAs.setToolTipText("Use to save the current gallery locally.");
        saveAs.addActionListener(new ActionListener() { public void actionPerformed(ActionEvent e) {
                // save() runs the save dialog, writes the file and records its path for Open Last
                // Saved.
                save();
            } } );

        print = new JMenuItem("Show All Comments");
        print.setToolTipText("Use to display all comments associated with the current gallery.");
        print.addActionListener(new ActionListener() { public void actionPerformed(ActionEvent e) {
                // open with the same dimensions as scd
                int xLoc = view.minSizeAppWindow.width;
                // scd is built at the end of the constructor, before any menu action can fire. The
                // x position comes from the view's minimum window width, so the dialog opens to
                // the right of that width at the top.
                int width = scd.getWidth();
                int height = scd.getHeight();
                // gallery.toString() supplies the text of all comments; gcd is replaced by a new
                // dialog each time the item is chosen.
                gcd = new CommentDialog(null, null, view,
                                        gallery.toString(),
                                        "All Comments for Gallery: " + gallery.name,
                                        new Point(xLoc,22),
                                        new Dimension(width,height),
                                        fontSizeCommentDialog);
            } } );

        //---------------------------------------------------------- Initialize the eqnsMenu items
        eqnsMenu = new JMenu("OdeSystem");
        eqnsMenu.setToolTipText("Use to manage ode systems in the currently open gallery.");

        addFlow    = new JMenuItem("Add to Gallery");
        addFlow.setToolTipText("Use to add an ode system and its context to the current gallery.");
        addFlow.addActionListener(new ActionListener() { public void actionPerformed(ActionEvent e) {
                new GetNameDialog(view , "Put system in: " + gallery.name, sfd.getSfp());
            } } );

        reAddFlow    = new JMenuItem("Update in Gallery");
        reAddFlow.setToolTipText("Use to update an ode system and its context in the current gallery or to " +
                                 "add a new version of an ode system to the current gallery."
                                );
        reAddFlow.addActionListener(new ActionListener() { public void actionPerformed(ActionEvent e) {
                updateOdeInGallery();
            } } );

        saveTiledImage = new JMenuItem("Create/Save Tiled Image");
        saveTiledImage.setToolTipText("Use to create, and save, an n by m tiled image from n*m smaller images.");
        saveTiledImage.addActionListener(new ActionListener() { public void actionPerformed(ActionEvent e) {
                // A cancelled input dialog returns null and ends the action.
                String s = (String) JOptionPane.showInputDialog(
                                                        new JFrame(),
                                                        "Format examples: 2 6, 1 by 4, 3 X 2",
                                                        "Enter number of rows and colums.",
                                                        JOptionPane.PLAIN_MESSAGE,
                                                        null,
                                                        null,
                                                        null);
                if (s == null) return;
                // rows and cols stay 2 by 2 unless the text splits into two or three whitespace
                // tokens. "2 6" gives 2 rows and 6 columns, and "1 by 4" gives 1 and 4 with the
                // middle word skipped. "2x6" is a single token and leaves 2 by 2.
                int rows=2, cols=2;
                StringTokenizer tokenizer = new StringTokenizer(s);
                int numOfToks = tokenizer.countTokens();
                if (numOfToks == 2) {
                    // Values are parsed as doubles and then truncated, so "2.7 3" yields 2 rows
                    // and 3 columns.
                    rows = (int) (Double.parseDouble(tokenizer.nextToken()));
                    cols = (int) (Double.parseDouble(tokenizer.nextToken()));
                }
                if (numOfToks == 3) {
                    rows = (int) (Double.parseDouble(tokenizer.nextToken()));
                    tokenizer.nextToken(); // throw away " by " or " X "
                    cols = (int) (Double.parseDouble(tokenizer.nextToken()));
                }
                boolean framed = false;

                // Yes puts a 2-pixel black border on each tile before tiling.
                int reply = JOptionPane.showConfirmDialog(null, null, "Frame each tile?", JOptionPane.YES_NO_OPTION);
                                if (reply == JOptionPane.YES_OPTION) framed = true;

                // m is the number of tiles, and image files 1 through m are read in that order.
                int m = rows*cols;
                BufferedImage[] image = new BufferedImage[m];
                File f=null;
        // ---------------------------------------- pick the first image
                String firstFile = "";
                String absFirstFile = "";
                JFileChooser chooser = new JFileChooser();
                // A cancelled chooser leaves firstFile empty, which fails the name check below
                // just as a wrongly named file does.
                int returnVal = chooser.showOpenDialog(null);
                if (returnVal == JFileChooser.APPROVE_OPTION) {
                       firstFile = chooser.getSelectedFile().getName();
                    absFirstFile = chooser.getSelectedFile().getAbsolutePath();
                }
                // Only a file whose name ends in Image 1.jpg starts the tiling; any other choice
                // prints a note to standard output and does nothing else.
                if (!firstFile.endsWith("Image 1.jpg")) { System.out.println("first file name must end with \"Image 1.jpg\""); }
                else {
                    // Dropping the last five characters removes "1.jpg". So /d/Sys, Image 1.jpg
                    // yields the prefix /d/Sys, Image and the files read are prefix+1.jpg through
                    // prefix+m.jpg.
                    String prefix = absFirstFile.substring( 0, absFirstFile.length()-5 );

                    // count holds the index being read, so the error dialog can name the missing
                    // file.
                    int count = 0; // for the catch in case there's a missing image
                    try {
                    // ---------------------------------------- assumes sequential naming: Image 1, Image 2, Image 3 etc.
                        for (int i=1;i <= m; i++) {
                            count = i;
                            f = new File(prefix + i + ".jpg");
                            // A file that cannot be read raises IOException, which ends the loop
                            // early.
                            image[i-1] = ImageIO.read(f);

                            if (framed) {
                                Graphics2D g = image[i-1].createGraphics();
                                g.setColor(Color.BLACK);
                                g.setStroke(new BasicStroke(2));
                                // The rectangle is drawn on the loaded image itself, inset 2
                                // pixels, so the border becomes part of each tile.
                                g.drawRect(2, 2, image[i-1].getWidth()-2, image[i-1].getHeight()-2);
                            }

                        }
                    } catch (IOException eMissingFile) {
        JOptionPane.showMessageDialog(null, "You are missing image file: \n" + prefix + count + ".jpg\n"+
                                            "\nBe sure your jpg files are in the same\n" +
                                                                            "directory as your OdeFactory.jar file.", null, JOptionPane.ERROR_MESSAGE);
                        // Resetting count keeps the tiling step below from running.
                        count = 0; // nothing is tiled
                    }
                    // count equals m only when every file from 1 to m was read.
                    if (count == m) {
                        int w = image[0].getWidth(); int h = image[0].getHeight();
                        boolean allSameSize = true;
                        int n = 0;
                        // Compares each later image with the first. n is the 1-based number of the
                        // first mismatch, so a wrong third image is reported as Image 3.
                        for (int i=1;i<m && allSameSize;i++) {
                            allSameSize = w == image[i].getWidth() && h == image[i].getHeight();
                            if (!allSameSize) n = i+1; // images are numbered from 1 not zero
                        }
                        if (allSameSize) {
                        // ---------------------------------------- allow for possible frames
                            BufferedImage result = new BufferedImage(w*cols+2,h*rows+2, BufferedImage.TYPE_INT_RGB);
                            Graphics2D g = result.createGraphics();
                            int k = 0;
                            for (int i=1;i<=rows;i++) {
                                for (int j=1;j<=cols;j++) {
                                    g.drawImage(image[k], (j-1)*w, (i-1)*h, null);
                                    k = k + 1;
                                }
                            }
                            try {
                              // The output sits beside the inputs; with the prefix above and 2 by
                              // 2 it is /d/Sys, Image Tiled2X2.jpg.
                              String fileName = prefix + "Tiled" + rows + "X" + cols + ".jpg";
                              f = new File(fileName);
                              ImageIO.write(result,"jpg",f);
                              JOptionPane.showMessageDialog(null, rows + " by " + cols + " tiled file written: \n" + fileName, null, JOptionPane.INFORMATION_MESSAGE);
                            } catch (IOException e1) {
                              JOptionPane.showMessageDialog(null, "The file write failed.", null, JOptionPane.ERROR_MESSAGE);
                            }
                        }
                        else {
        JOptionPane.showMessageDialog(null, "Image " + n +
                  " has different dimensions than your 1st image.", null, JOptionPane.ERROR_MESSAGE);
                        }
                    }
                }
            }
        });

        // Reads a slides.html the user picks and adds a name anchor after any ANNO marker that
        // lacks one. It then builds a table of 74-pixel thumbnails that link to those anchors,
        // inserts it before the put-tail-here marker and writes clickableSlides.html in the same
        // folder.
        clickableSlides = new JMenuItem("Create clickableSlides File");
        clickableSlides.setToolTipText("Creates a clickable version of an existing slides.html file.");
        clickableSlides.addActionListener(new ActionListener() { public void actionPerformed(ActionEvent e) {
               File f=null;
               String firstFile = "";
               String absFirstFile   = "";
               JFileChooser chooser  = new JFileChooser();
               int returnVal = chooser.showOpenDialog(null);
               if (returnVal == JFileChooser.APPROVE_OPTION) {
                  firstFile = chooser.getSelectedFile().getName();
                  absFirstFile = chooser.getSelectedFile().getAbsolutePath();
               }
               else return;
               String fileNameIn =  absFirstFile;

               LinkedList<String> slidesHtml  = new LinkedList<String>();
               LinkedList<String> tail  = new LinkedList<String>();
               String line = null;
               try {
                   FileReader fileReader = new FileReader(fileNameIn);
                            BufferedReader bufferedReader = new BufferedReader(fileReader);
                                while((line = bufferedReader.readLine()) != null) {
                      // Empty lines are dropped so the content belonging to each marker sits on
                      // the very next list entry, which every i+1 lookup below depends on.
                      if (line.length() > 0)  // skip empty lines
                          slidesHtml.add(line);
                   }
                            bufferedReader.close();
               }
               catch(FileNotFoundException ex) {
                   JOptionPane.showMessageDialog(null,
                        "Unable to open file '" +
                        fileNameIn + "'", null, JOptionPane.ERROR_MESSAGE);
                   return;
               }
               catch(IOException ex) {
                   JOptionPane.showMessageDialog(null,
                        "Error reading file '"
                        + fileNameIn + "'", null, JOptionPane.ERROR_MESSAGE);
                   return;
               }
               LinkedList<String> slidesHtmlUpdated  = new LinkedList<String>();
               boolean wasUpdated = false;
               int annoCount = 0;
               for (int i=0;i<slidesHtml.size();i++) {
                   slidesHtmlUpdated.add(slidesHtml.get(i));
                   // put name lines between anno line and image line, if missing
                          if (slidesHtml.get(i).indexOf("<!---------- ANNO") > -1 &&
                       slidesHtml.get(i+1).indexOf("<a name=") == -1) {
                          // When an ANNO marker's next line lacks an anchor, the first quoted text
                          // on that line becomes one. A next line containing "Sys A" adds <a
                          // name="Sys A"></a> right after the marker.
                          int ii = slidesHtml.get(i+1).indexOf("\"");
                          int jj = slidesHtml.get(i+1).indexOf("\"",ii+1);
                          String imageFN = "\"" + slidesHtml.get(i+1).substring(ii+1,jj) + "\"";
                          if (imageFN.indexOf("; \"") > -1) // vertical array
                           imageFN = imageFN.substring(0,imageFN.length()-2)+"\""; // remove trailing space an "
                          String nameLine = "<a name=" + imageFN  + "></a>";
                        slidesHtmlUpdated.add(nameLine);
                        annoCount++;
                        wasUpdated = true;
                   }
               }

               if (wasUpdated) {
                   System.out.println("annoCount = " + annoCount);
                   // The closing table tag is appended only when anchors were added.
                   slidesHtmlUpdated.add("</table>");
                   System.out.println("\n\n*************************** updated ver of slidesHtml\n");
                   // From here on, the updated list is the one processed; it is also printed to
                   // standard output.
                   slidesHtml = slidesHtmlUpdated;
                   for (int i=0;i<slidesHtmlUpdated.size()-1;i++) {
                    System.out.println(slidesHtml.get(i));
                   }
               }

               // IA collects the line after each IMAGE or ANNO marker. Image lines begin with
               // <P><P>, as Save as Html writes them, and annotation lines are the name anchors.
               LinkedList<String> IA  = new LinkedList<String>();
               for (int i=0;i<slidesHtml.size()-1;i++) {
                   if (slidesHtml.get(i).indexOf("<!---------- IMAGE") > -1 ||
                       slidesHtml.get(i).indexOf("<!---------- ANNO")  > -1) {
                       IA.add(slidesHtml.get(i+1));
                   }
               }
               // add a copy of a name from such sequence of image rows
               for (int i=0;i<IA.size()-1;i++) {
                   // Two image lines in a row mean several images share one annotation. The next
                   // anchor at or after i+2 is copied in after the first image, so [img1, img2,
                   // anchorA] becomes [img1, anchorA, img2, anchorA] and every image has its
                   // anchor right after it.
                   if (IA.get(i).indexOf("<P><P>") > -1 &&
                       IA.get(i+1).indexOf("<P><P>") > -1) {
                       // find next a name string and add that
                       boolean notFound = true;
                       int loc = i+2;
                       while (notFound) {
                           if (IA.get(loc).indexOf("<a name") > -1) {
                               notFound = false;
                               continue;
                           }
                           loc = loc+1;
                    }
                    IA.add(i+1, IA.get(loc));
                   }
               }

// add notes and start table to tail
               tail.add("<P>");
               // The tail starts with an instruction line and then opens the thumbnail table's
               // first row and cell.
               tail.add("Click on an image to go directly to a system or scroll to see all of the systems in this gallery.");
               tail.add("<P>");
               tail.add("<table border=\"0\">");
// add first table row
               tail.add("<tr>");
               tail.add("<td>");

                      // add remaining images + hrefs (wraparound arrays ignored for now)
               for (int i=0;i<IA.size()-1;i++) {
                   // For each image line at i, the anchor at i+1 supplies the link target. <a
                   // name="S"></a> gives <a href="#S">, with the closing quote kept by the k2+1
                   // bound.
                   if ( IA.get(i).indexOf("<P><P>") == 0) {
                       int k1 = IA.get(i+1).indexOf("\"");
                       int k2 = IA.get(i+1).indexOf("\"", k1+1);
                       String str = "<a href=" + "\"" + "#" + IA.get(i+1).substring(k1+1, k2+1) + ">";
                      // The image tag is copied from <img up to the space before alt. A fixed
                      // 74x74 size, a border and closing tags are then added, ending with the next
                      // cell's <td>.
                      k1 = IA.get(i).indexOf("<img");
                      k2 = IA.get(i).indexOf("alt");
                       str += IA.get(i).substring(k1, k2-1);
                       str += " width=\"74\" height=\"74\" border=\"2\"/></a></td><td>";
                       tail.add(str);
                   }
               }

               // Every ninth thumbnail line loses its last nine characters, the </td><td> pair,
               // and gets </tr><tr><td> instead, so each row holds nine thumbnails.
               int count = 0;
               // add <tr> every 9 hrefs
               for (int i=0;i<tail.size()-1;i++) {
                   if (tail.get(i).indexOf("<a href") > -1) {
                       count++;
                       if (count % 9 == 0) {
                        String lineToFix = tail.get(i);
                           lineToFix = lineToFix.substring(0,lineToFix.length()-9) + "</tr><tr><td>";
                        tail.set(i, lineToFix);
                     }
                   }
               }
// strip the last <td> from the tail
               String lineToFix = tail.get(tail.size()-1);
               tail.set(tail.size()-1, lineToFix.substring(0,lineToFix.length()-4));// strip trailing <td>

// add end of table to tail
               tail.add("</table>");

  // put tail into slidesHtml
               slidesHtml.addAll(slidesHtml.indexOf("<!-- put tail here -->"),tail);
               // The output is named clickableSlides.html in the input file's directory, replacing
               // any file of that name.
               String fileNameOut = new File(new File(fileNameIn).getParentFile(), "clickableSlides.html").getPath();
               try {
                   FileWriter fileWriter = new FileWriter(fileNameOut);
                   BufferedWriter bufferedWriter = new BufferedWriter(fileWriter);
                   // for each line in file
                   for (int i=0;i<slidesHtml.size();i++) {
                    bufferedWriter.write(slidesHtml.get(i) + "\n");
                    System.out.println(slidesHtml.get(i) + "\n");
                   }
                   bufferedWriter.close();
                   JOptionPane.showMessageDialog(null, "Your clickableSlides.html file has been created.");
               }
                        catch(IOException ex) {
                   System.out.println("Error writing to file '" + fileNameOut + "'");
               }
           } });

        // Save Graphic Image: asks whether to label the image, captures a screen rectangle of the
        // app window with Robot, and writes it as <name>, Image n.jpg in the directory getPathName
        // returns. That is the naming Create/Save Tiled Image expects.
        saveImage = new JMenuItem("Save Graphic Image");
        // META_DOWN_MASK makes the shortcut Meta-S.
        KeyStroke accelKeyM = KeyStroke.getKeyStroke( KeyEvent.VK_S, KeyEvent.META_DOWN_MASK);
        saveImage.setAccelerator( accelKeyM  );
        saveImage.setToolTipText("Use to save the image shown in the graphics area as a jpg file. The system must have a name.");
        saveImage.addActionListener(new ActionListener() { public void actionPerformed(ActionEvent e) {
                try {
                    Robot robot = new Robot();
                    int width = view.appWindow.getWidth();
                    int height = view.appWindow.getHeight();

                    // offset shifts both the label baseline and the labeled capture height by 29
                    // pixels.
                    int offset = 29;
                    int reply = JOptionPane.NO_OPTION;
                    // The question comes before the capture so the user can move windows and the
                    // cursor off the image, since Robot copies whatever is on screen.
                    reply = JOptionPane.showConfirmDialog(null,
                                             "Be sure to move any windows and the\n" +
                                             "cursor off of the image before you\n" +
                                             "select an option.\n\n" +
                                             "Do you want to label the image with the\n" +
                                             "system and gallery names?", null, JOptionPane.YES_NO_OPTION);
                    // For an 800x700 window, either capture starts 21 pixels right and 66 down
                    // from the window's corner and is 758 wide. The labeled one is 568 high
                    // (700-156+29-5) and the unlabeled one 547 (700-153).
                    Rectangle captureSize = null;
                    if (reply == JOptionPane.YES_OPTION) {
                        // get rid of the arrow before the photo op - makes it undoable :(
                        view.drawPanel.eraseDownArrow(view.drawPanel.getGraphics());

                        // get the extra off set to locate the msg and url properly for the mac
                        int mFactor = 2;
                        // mFactor stays 2 only when os.version starts with 10.6, which moves the
                        // labels 2 pixels up there; on other versions it is 0.
                        if (!( System.getProperty("os.version").startsWith( "10.6" ) ) ){ mFactor = 0; }

                        // write the msg and url if a YES reply was given
                    view.drawPanel.getGraphics().drawString(view.msg.getText(),
                                            view.locappWindow.x + 22 + 10,
                                            view.locappWindow.y + 67 + height - 154 - 78 + offset - mFactor);

                    // Both labels are drawn on the panel's Graphics, not into an image. With
                    // height 700 and mFactor 0 the baseline is at locappWindow.y + 564
                    // (67+700-154-78+29), and this second label starts width-170 pixels right of
                    // the first one's x.
                    view.drawPanel.getGraphics().drawString("gallery-host.example",
                                            view.locappWindow.x + 22 + 10 + width - 170 ,
                                            view.locappWindow.y + 67 + height - 154 - 78 + offset - mFactor);
                        // adjust width and height to match actual vals
                        captureSize = new Rectangle(view.appWindow.getLocation().x + 21,
                                                    view.appWindow.getLocation().y + 66,
                                                    width - 42,
                                                    height - 156 + offset - 5); // remove trailing blank of 5
                        // The one-second pause before the capture happens on every os.version
                        // except those starting with 10.6.
                        if (!(System.getProperty("os.version").startsWith( "10.6" ) ) ) { Thread.sleep( 1000 ); } // allow JFrame to get erased
                    }
                    else {
                        captureSize = new Rectangle(view.appWindow.getLocation().x + 21,
                                                    view.appWindow.getLocation().y + 66,
                                                    width - 42,
                                                    height - 153);
                    }
                    // Robot copies the live screen pixels, labels included when they were drawn.
                    BufferedImage bufferedImage = robot.createScreenCapture(captureSize);
                    try {
                    // The system name is the text between the first two double quotes of the
                    // message line. With no quotes, j is -1 and substring throws, which the outer
                    // catch reports as the missing-name message.
                    String msgFld = view.msg.getText();
                    int i = msgFld.indexOf('\"');
                    int j = msgFld.indexOf('\"', i+1);
                    String sysName = msgFld.substring(i+1,j);

                    if (sysName.equals(currSysName)) {
                        imageCounter++;
                    }
                    else {
                        imageCounter = 1;
                        currSysName = sysName;
                    }
                    // Each of the ten listed characters becomes '$', so a/b:c is saved as a$b$c.
                    String badChars = "/\\?%*:|\"<>"; // bad filename chars
                    String processedSysName = sysName;
                    for (int k=0;k<10;k++) {
                        processedSysName = processedSysName.replace(badChars.charAt(k),'$');
                    }
                        // On mac os x the '/' form of getPathName is used, otherwise the backslash
                        // form; either way the file lands in the directory getPathName derives.
                        String fileName = processedSysName  + ", Image " + imageCounter + ".jpg";
                        if (System.getProperty("os.name").toLowerCase().startsWith("mac os x"))
                            fileName = getPathName('/',0) + fileName;
                        else
                            fileName = getPathName('\\',1) + fileName;

                        File f = new File(fileName);
                        // An existing file of the same name is overwritten; since the counter
                        // starts over each run, the first save of a system after a restart writes
                        // Image 1 again.
                        ImageIO.write(bufferedImage,"JPEG",f);

                    String msg = "";
                    if (reply == JOptionPane.YES_OPTION)
                       msg = "Labeled image of a view of system:\n\n";
                    else
                       msg = "Unlabeled image of a view of system:\n\n";

                    msg = msg + "     " + sysName + "\n\n" + "Written to file:\n\n" + "     "+ fileName;
                        JOptionPane.showMessageDialog(null, msg, "jpg file written to disk", JOptionPane.PLAIN_MESSAGE);
                    // After a labeled capture the area is redrawn to remove the labels written
                    // onto the panel.
                    if (reply == JOptionPane.YES_OPTION)
                       view.drawPanel.redrawSPanArea(view.drawPanel.getGraphics());
                    } catch (IOException ioError) {
                           // Only write failures reach this inner catch; Robot, parsing and naming
                           // errors go to the outer one.
                           JOptionPane.showMessageDialog(null,
                                             "The file write failed.",
                                             null, JOptionPane.ERROR_MESSAGE);
                    }
                } catch (Exception e3) {
                        JOptionPane.showMessageDialog(null,
                                             "Your system's name needs to be in\n" +
                                             "the text field below the image.\n\n" +
                                             "Your image has not been saved.",
                                             null, JOptionPane.ERROR_MESSAGE);
                }
            } } );

        saveAsHtml = new JMenuItem("Save as Html");
        KeyStroke accelKeyW = KeyStroke.getKeyStroke( KeyEvent.VK_W, KeyEvent.META_DOWN_MASK);
        saveAsHtml.setAccelerator( accelKeyW  );
        saveAsHtml.setToolTipText("Use to build an image + annotation web page. The system must have a name.");
        saveAsHtml.addActionListener(new ActionListener() { public void actionPerformed(ActionEvent e) {
            // Save as Html refuses to run while Show Approximate Period is on.
            if (showApproxPeriod.isSelected()) {
                JOptionPane.showMessageDialog(null, "Deselect \"Show Approximate Period\"\n then try \"Save as Html\" again.");
                return;
            }
            String fileName = "";
            String image = "";
            try {
                Robot robot = new Robot();
                int width = view.appWindow.getWidth();
                int height = view.appWindow.getHeight();
                int offset = 29;
                Rectangle captureSize = null;
                int reply = JOptionPane.NO_OPTION;
                // Pauses two seconds before capturing; the screen at the end of that pause is what
                // gets saved.
                Thread.sleep( 2000 );
                if (reply == JOptionPane.YES_OPTION) {
                    // get rid of the arrow before the photo op - makes it undoable :(
        view.drawPanel.eraseDownArrow(view.drawPanel.getGraphics());

    view.drawPanel.getGraphics().drawString(view.msg.getText(),
                view.locappWindow.x + 22 + 10,
                view.locappWindow.y + 67 + height - 154 - 78 + offset);

    view.drawPanel.getGraphics().drawString("gallery-host.example",
                view.locappWindow.x + 22 + 10 + width - 170 ,
                view.locappWindow.y + 67 + height - 154 - 78 + offset);

    // adjust width and height to match actual vals
    captureSize = new Rectangle(view.appWindow.getLocation().x + 21,
                   view.appWindow.getLocation().y + 66,
                   width - 42,
                   height - 156 + offset - 5); // remove trailing blank of 5
  }
  else {
      // The capture is 42 pixels narrower and 156 pixels shorter than the app window, offset 21
      // right and 66 down from its corner.
      captureSize = new Rectangle(view.appWindow.getLocation().x + 21,
                  view.appWindow.getLocation().y + 66,
                  width - 42,
                  height - 156);
  }

  BufferedImage bufferedImage = robot.createScreenCapture(captureSize);
  try {
                // Here the name comes from currentFlowsName rather than the message field. A
                // system not yet tied to a gallery entry therefore has an empty name and gives
                // files named , Image n.jpg.
                String sysName = currentFlowsName;

                if (sysName.equals(currSysName)) {
          imageCounter++;
      }
      else {
          imageCounter = 1;
          currSysName = sysName;
      }
                // Characters with codes of 255 and up are dropped, so a Greek letter vanishes from
                // the file name. Each listed punctuation mark and the space then become '$', so
                // Van der Pol is saved as Van$der$Pol.
                String processedSysName = "";
                for (int i=0;i<sysName.length();i++) {
        if (sysName.charAt(i) < 255) processedSysName += sysName.charAt(i);
}
          String badChars = ":/\\.,[]{}()!;\"'*?<>| %"; //bad filename chars

for (int k=0;k<badChars.length();k++) {
    processedSysName = processedSysName.replace(badChars.charAt(k),'$');
}
                fileName = processedSysName + ", Image " + imageCounter + ".jpg";
                if (System.getProperty("os.name").toLowerCase().startsWith("mac os x")) {
                    // The OdeFactorySlides folder is created if it is absent; mkdir simply returns
                    // false when it already exists.
                    File dir = new File(getPathName('/',0) + "OdeFactorySlides");
                    dir.mkdir();
fileName = getPathName('/',0) + "OdeFactorySlides/" + fileName;
                }
                else {
                    File dir = new File(getPathName('\\',1) + "OdeFactorySlides");
                    dir.mkdir();
fileName = getPathName('\\',1) + "OdeFactorySlides" + File.separator + fileName;
                }

File f = new File(fileName);
ImageIO.write(bufferedImage,"JPEG",f);
// A beep is the only sign of success; no dialog is shown.
Toolkit.getDefaultToolkit().beep();
view.drawPanel.redrawSPanArea(view.drawPanel.getGraphics());
} catch (IOException ioError) {
  JOptionPane.showMessageDialog(null,
            "The file write failed.",
            null, JOptionPane.ERROR_MESSAGE);
  return;
}
} catch (Exception e3) {
    // Any other failure, such as Robot being unavailable, shows the folder message and stops
    // before any HTML is written.
    JOptionPane.showMessageDialog(null,
              "The folder OdeFactorySlides and file slides.html need\n" +
              "to be the same directory as the OdeFactory.jar file.",
              null, JOptionPane.ERROR_MESSAGE);
    return;
}
// header is used only when slides.html does not exist yet. It holds the page styles, the layout
// notes, the put-tail-here marker that clickableSlides searches for, and the opening of the
// images-and-annotations table.
String header =
        "<head>\n"+
        "<style>\n"+
        "table, th, td {\n"+
        "   border: 1px solid black;\n"+
        "   border-collapse: collapse;\n"+
        "}\n"+
        "th, td {\n"+
        "   padding: 5px;\n"+
        "}\n"+
        "th {\n"+
        "   text-align: left;\n"+
        "}\n"+
        "</style>\n"+
        "</head>\n\n"+

        "<!--\n"+
        "The layout of this slides.html file consists of one or more rows, each\n"+
        "of which has two columns.\n\n"+

        "The first column contains images and the second column contains the\n"+
        "annotation associated with the images. Each image can have a video\n"+
        "link. Adding the annotation terminates the row so to associate more\n"+
        "than one image with an annotation, add the annotation when you add the\n"+
        "last image.\n\n"+

        "To find the row/col blocks, look for the pattern:\n\n"+
        "-----------------------------------------------------------------------------------------\n"+
        "-- NEW ROW ------------------------------------------------------------------------------\n"+
        "-----------------------------------------------------------------------------------------\n"+
        "-- COL 1 --\n"+
        "---------- IMAGE ------------------------------------------------------------------------\n"+
        "---------- VIDEO ------------------------------------------------------------------------\n"+
        ". . .\n"+
        "-- COL 2 --\n"+
        "---------- ANNOTATION -------------------------------------------------------------------\n\n"+

        "-----------------------------------------------------------------------------------------\n"+
        "-- NEW ROW ------------------------------------------------------------------------------\n"+
        "-----------------------------------------------------------------------------------------\n"+
        ". . .\n\n"+

        "The videos can be created, and added, before, during or after the\n"+
        "images and annotations file is created. They need to be placed in the\n"+
        "OdeFactorySlides file along with the jpgs of the images. Use names\n"+
        "for the \".mov\" files associated with the system being discussed. To link\n"+
        "the videos to the images, search for the word \"VIDEO\" in this html file\n"+
        "and replace \"myvideoSF75.mov\" with your specific .mov file name - then\n"+
        "activate the \"VIDEO\" block by uncommenting it.\n\n"+

        "-->\n\n"+

        "<!-- new stuff added 3/25/17 -->\n"+
        "<meta name=\"google-translate-customization\" content=\"YOUR_TRANSLATE_CUSTOMIZATION_ID\">\n</meta>" +
        "<div id=\"google_translate_element\"></div>\n"+
        "<script type=\"text/javascript\">\n"+
        "function googleTranslateElementInit() {\n"+
        "    new google.translate.TranslateElement({pageLanguage: 'en', layout: google.translate.TranslateElement.InlineLayout.SIMPLE}, 'google_translate_element');\n"+
        "}\n"+
        "</script>\n"+
        "<script type=\"text/javascript\" src=\"//translate.google.com/translate_a/element.js?cb=googleTranslateElementInit\">\n"+
        "</script>\n"+
        "<div style=\"width: 800\">\n"+
        "<!-- put tail here -->\n\n"+

        "<table border=\"3\" bordercolor=\"#c86260\" bgcolor=\"#ffffcc\"" + "width=\"100%\" cellspacing=\"5\" cellpadding=\"3\">\n" +
        "<tr> <!-- header row -->\n" +
        "<td align=\"center\" colspan=\"2\"><b>OdeFactory Images and Annotations</b></td></tr>\n\n"

        + "<!-- from: http://www.quackit.com/javascript/popup_windows.cfm -->\n"+
        "<!-- to add videos, uncomment the script block -->\n"+
          "<!--\n"+

"<script language=\"javascript\">\n"+
"var popupWindow = null;\n"+
"function centeredPopup(url,winName,w,h,scroll) {\n"+
"    LeftPosition = (screen.width) ? (screen.width-w)/2 : 0;\n"+
"    TopPosition = (screen.height) ? (screen.height-h)/2 : 0;\n"+
"    settings = 'height='+h+',width='+w+',/n"+
"    top='+TopPosition+',left='+LeftPosition+',scrollbars='+\n"+
"    scroll+',resizable';\n"+
"    popupWindow.open(url,winName,settings);\n"+
"}\n"+
"</script>\n"+

          "-->\n\n";	// start table rows and cols here

  // fileName is the full path, so the page's image links are absolute.
  String imageFileName = fileName;
  String name = "";
  // For an AGF the vector-field text is a link. Otherwise it lists the right-hand sides in order,
  // so a 2D system y, -x yields VFld: (y,-x), followed by the params and functions when present.
  if (model.agf) {
      name = "<font color=Blue>VFld:</font>" + " <a href=\"https://" + host + "/AGFs.html\">AGF</a>";
  }
  else {
      name = name + "<font color=Blue>VFld:</font>" + " (" + model.xDotPost.userInput;
      int i = model.numEqns;
      if (i >=2) name = name + "," + model.yDotPost.userInput;
      if (i >=3) name = name + "," + model.zDotPost.userInput;
      if (i == 4) name = name + "," + model.wDotPost.userInput;
      name = name + ")";
      if (model.paramsStr.length() > 0) name = name + ", " + model.paramsStr;
      if (model.fnsStr.length() > 0)    name = name + ", " + model.fnsStr;
  }
  String vFldText = name;
  // The annotation starts with the status line and then the view range with three decimals; vMax 5
  // and vMin -5 print as (5.000,-5.000).
  String title = ("<P><font color=Blue>View/Sys/Gal:</font> " + view.msg.getText() + "<br>");
  String range = "<font color=Blue>Range:</font> (vMax,vMin) = " +
                 "(" + threeDigits.format(view.viewState.getvMax()) + "," + threeDigits.format(view.viewState.getvMin()) + "), " +
                       "(hMin,hMax) = " +
                 "(" + threeDigits.format(view.viewState.gethMin()) + "," + threeDigits.format(view.viewState.gethMax()) + ")<br>";
  vFldText = title + range + vFldText;

  String sysCommentText = scd.commentPanel.textArea.getText();   // includes newLines but not line wraparounds

  // replace unicode chars with html character references
  char[] ch = {
'\u03B1','\u03B2','\u03B3','\u03B4','\u03B5','\u03B6','\u03B7','\u03B8','\u03B9','\u03BA','\u03BB',
'\u03BC','\u03BD','\u03BE','\u03BF','\u03C0','\u03C1','\u03C2','\u03C3','\u03C4','\u03C5','\u03C6',
'\u03C7','\u03C8','\u03C9','\u03D1','\u03D6',

'\u0391','\u0392','\u0393','\u0394','\u0395','\u0396','\u0397','\u0398','\u0399','\u039A','\u039B',
'\u039C','\u039D','\u039E','\u039F','\u03A0','\u03A1','\u03A3','\u03A4','\u03A5','\u03A6','\u03A7',
'\u03A8','\u03A9','\u03D2',

'\u21D2','\u21D4','\u2200','\u2205','\u2208','\u2209','\u2211','\u221E','\u222A','\u222B','\u2207',
'\u2243','\u2248','\u2260','\u2282','\u2283','\u2A01','\u2A02','\uFF5E','\u221D','\u2202','\u2261',
'\u2203'
  };
  // ch and html are parallel arrays: the character at index j of ch is written as html[j]. Both
  // hold 75 entries, so a new symbol has to be added to both at the same position.
  String[] html = {
  "&#945","&#946","&#947","&#948","&#949","&#950","&#951","&#952","&#953","&#954","&#955",
  "&#956","&#957","&#958","&#959","&#960","&#961","&#962","&#963","&#964","&#965","&#966",
  "&#967","&#968","&#969","&#977","&#982",

  "&#913","&#914","&#915","&#916","&#917","&#918","&#919","&#920","&#921","&#922","&#923",
  "&#924","&#925","&#926","&#927","&#928","&#929","&#931","&#932","&#933","&#934","&#935",
  "&#936","&#937","&#978",

  "&#8658","&#8660","&#8704","&#8709","&#8712","&#8713","&#8721","&#8734","&#8746","&#8747",
  "&#8711","&#8771","&#8776","&#8800","&#8834","&#8835","&#10753","&#10754","&#65374",
  "&#8733","&#8706","&#8801","&#8707"
  };

      // Each pass replaces the first occurrence of the earliest-listed table character still
      // present. One pass per original character is enough, because each pass removes one such
      // character and the entities contain none. For αβ the first pass writes α's entity and the
      // second β's.
      for (int i=vFldText.length()-1;i>-1;i--) {
          int j = 0;
          boolean found = false;
          while (j < ch.length && !found) {
              int k = vFldText.indexOf(ch[j]);
              if (k > -1) {
            found = true;
            vFldText = vFldText.substring(0,k) + html[j] +  vFldText.substring(k+1,vFldText.length());
              }
              else
            j++;
          }
      }
      // The comment gets the same replacement but with a space put before each entity; that space
      // also keeps every entity past index 0, where the subscript scan below stops.
      for (int i=sysCommentText.length()-1;i>-1;i--) {
          int j = 0;
          boolean found = false;
          while (j < ch.length && !found) {
              int k = sysCommentText.indexOf(ch[j]);
              if (k > -1) {
            found = true;
            sysCommentText = sysCommentText.substring(0,k) + " " + html[j] +
                sysCommentText.substring(k+1,sysCommentText.length());
              }
              else
            j++;
          }
      }
  // newlines to \n<P>, tabs to eight nonbreaking spaces
  sysCommentText = sysCommentText.replaceAll("(\\n)","\n<P>");
  // Tabs expand after newlines have become \n<P>, so every comment line after the first now begins
  // with <P>. A line that read <table> now reads <P><table>, the form the table parser matches.
  String eightSpaces = "&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;";
  sysCommentText = sysCommentText.replaceAll("(\\t)", eightSpaces);

  // a digit following a Greek letter entity (&#9xx) becomes a subscript
  int k = sysCommentText.lastIndexOf("&#9",sysCommentText.length()-1);
  // The scan runs backwards over &#9 entities. A digit directly after an entity's five characters
  // is wrapped in <sub>, so α followed by 1 becomes α's entity then <sub>1</sub>. The appended
  // space keeps charAt in range at the end of the text.
  String digits="0123456789";
  String d = "";
  while (k>0) {
      d = Character.toString((sysCommentText + " ").charAt(k+5)); // a space past the end
      if (digits.indexOf(d) > -1)
       sysCommentText = sysCommentText.substring(0,k+5) + "<sub>"+ d + "</sub>"+ sysCommentText.substring(k+6,sysCommentText.length());

      // Searching from k-1 moves left past the entity just handled; the loop ends when no &#9
      // remains after position 0.
      k = sysCommentText.lastIndexOf("&#9",k-1);
  }

  // a comment line "<table>" starts a table and "</table>" ends it,
  // columns are separated by three or more spaces, the first row is the header

  boolean allTablesAreOK = true;
  // Splitting on runs of line breaks removes the newlines. The lines are joined back without
  // separators further down, which leaves the <P> tags to break the paragraphs.
  String[] lines = sysCommentText.split("[\r\n]+");

  int numOfCols = 0;
  for (int i=0;i<lines.length;i++) {

      // In a table, the line after <P><table> is the header, split on three or more spaces, and
      // its group count fixes numOfCols. With header x   y the table has 2 columns and the row 1
      // 2 becomes <td>1</td> <td>2</td>; extra groups in a row are dropped.
      if (lines[i].equals("<P><table>")) {
          lines[i] = "<P>\n<table><table style=\"width:75%\"><table align=center>\n";
          i++;
          String[] wordGroups = lines[i].split(" {3,}+"); // header line
          numOfCols = wordGroups.length;

        lines[i] = "<tr>\n";
        for (int j=0;j<numOfCols;j++) {
            lines[i] += "<th>" + wordGroups[j] + "</th> ";
        }
        lines[i] += "\n</tr>";
          i++;
// A row with fewer groups than the header, or a table with no <P></table> line before the end,
// throws. That clears allTablesAreOK, which later blocks the annotation.
try {
          while (!lines[i].equals("<P></table>")) {
              wordGroups = lines[i].split(" {3,}+"); // split at three or more spaces
              lines[i] = "\n<tr>\n";
              for (int j=0;j<numOfCols;j++) {
                  lines[i] += "<td>" + wordGroups[j] + "</td> ";
              }
              lines[i] += "\n</tr>";
              i++;
          }
          lines[i] = "<P>\n</table>";
        } catch (Exception badCol) { allTablesAreOK = false; }
      }
  }

  sysCommentText = "";
  for (int i=0;i<lines.length;i++) {
      sysCommentText += lines[i];
  }

  String annotationText = vFldText + sysCommentText;
  // The image block keeps accumulating in images until an annotation is added; its 200-pixel
  // thumbnail links to the full image.
  images += "<!---------- IMAGE ------------------------------------------------------------------------>\n\n<P><P>" +

            "<a href=\"" + imageFileName + "\">" +
        "<img src=\"" + imageFileName + "\" alt=\"Resized GIF graphic\"" +
                " title=\"Click for larger image.\" width=\"200\" border=\"2\"" + "height=\"200\" hspace=\"10\">" +
                "</a>\n\n";
  String imageLink = "<img src=\"" + imageFileName + "\" width=\"74\" height=\"74\" border=\"2\"/></a>";
  image = "<img src=\"" + imageFileName + "\">" + "<p><p>\n\n";

  // slidesT.html collects the images only
  String slidesTFile = "slidesT.html";
  // slidesT.html, in the directory getPathName derives, collects one plain <img> per capture.
  if (System.getProperty("os.name").toLowerCase().startsWith("mac os x"))
      slidesTFile = getPathName('/',0) + slidesTFile;
  else
      slidesTFile = getPathName('\\',1) + slidesTFile;
  File fT = new File(slidesTFile);
  String content = "";
  // When slidesT.html is absent, content starts as the new image; the read below then fails at
  // once and is ignored, so only the image is written. When the file exists, its lines plus the
  // image are written back.
  if (!fT.exists()) {
      content = image;
  }
  try {
      BufferedReader br = new BufferedReader(new InputStreamReader(new FileInputStream(fT)));
          String line;
          while ((line = br.readLine()) != null) {
          content = content + line + '\n';
      }
      content = content + image; // add the new image
      br.close();
  } catch ( Exception e1) {}
  try {
      BufferedWriter bw = new BufferedWriter(new FileWriter( fT ));
      bw.write( content );
      bw.close();
  } catch ( IOException e1) {}

  // add video here
  images += "<!---------- VIDEO ------------------------------------------------------------------------>\n\n" +
            "<!-- To add a video, create your video and place it in your OdeFactorySlides folder. Next replace myvideoSF75.mov\n" +
            "with your video's file name and uncomment this block.\n" +
            "<P align=center>\n"+
            "<a href=\"OdeFactorySlides/myvideoSF75.mov\" target=\"_blank\" " +
            "onclick=\"centeredPopup(this.href,'myWindow','1100','700','yes');\nreturn false\">video</a>\n" +
            "-->\n\n";

  // Answering No leaves the images for a later capture's annotation; body stays empty and
  // slides.html is rewritten with its existing lines.
  int i = JOptionPane.showConfirmDialog(null,
                            "Add annotation now?", null, JOptionPane.YES_NO_OPTION);

  String body = "";
  if (i == JOptionPane.YES_OPTION) {
      // A malformed table stops here, before images is emptied, so the images still wait for the
      // next annotated capture.
      if (!allTablesAreOK) {
          JOptionPane.showMessageDialog(null,"Some rows in a table have different numbers of columns.\n" +
              "Use three or more spaces between word groups in table rows.", null, JOptionPane.ERROR_MESSAGE);
          return;
      }

      body = "\n<!--------------------------------------------------------------------------------------------->\n"+
             "<!-- NEW ROW - NEW ROW - NEW ROW - NEW ROW - NEW ROW - NEW ROW - NEW ROW - NEW ROW - NEW ROW -->\n"+
             "<!--------------------------------------------------------------------------------------------->\n\n" +

              "<tr>\n\n" +
              "<td><!-- COL 1 -->\n\n";

      // title block when the system is dx/dt = 0, else the collected images
      if (view.getModel().numEqns == 1 && view.getModel().xDotPost.userInput.equals("0")) {
          // A 1D system whose right-hand side is exactly 0 produces the slide show's title cell in
          // place of the images; images is cleared below in either case.
          body += "<P align=center>An OdeFactory Slide Show\n\n\n" +
                      "<P align=center>Click on a slide to zoom in.\n\n" +
                      "<P align=center>Click \"video\" to see a video.";
      }
      else
          body += images;

      // The anchor name is the first quoted text of the status line. clickableSlides applies the
      // same quoted-text rule to the line after each ANNO marker.
      int ii = view.msg.getText().indexOf("\"");
      int jj = view.msg.getText().indexOf("\"",ii+1);
      String imageFN = "\"" + view.msg.getText().substring(ii+1,jj) + "\"";
      String target = "<a name=" + imageFN  + "></a>";

      body += "</td>\n\n" +
              "<td><!-- COL 2 -->\n\n" +
          "<!---------- ANNOTATION ------------------------------------------------------------------->\n" +
              target + "\n\n" +
              "<!--\n" +
              "<td>" + target + imageLink + "</td>\n" +
              "-->\n\n" +
              annotationText + "\n\n" +

              "</td>\n\n" +

              "</tr>\n\n";
      images = "";
  }

  // slides.html is kept in the directory of the jar
  String slidesFile = "slides.html";
  if (System.getProperty("os.name").toLowerCase().startsWith("mac os x"))
      slidesFile = getPathName('/',0) + slidesFile;
  else
      slidesFile = getPathName('\\',1) + slidesFile;
  File f = new File(slidesFile);
  // For a new slides.html, content is set to header plus body. The FileInputStream constructor
  // below throws before content is reset to empty, so that value survives and is written. For an
  // existing file, its old lines plus body are written back.
  if (!f.exists()) {
      content = header + body;
  }

  try {
      BufferedReader br =
          new BufferedReader(new InputStreamReader(new FileInputStream(f)));
          String line;
          content = "";
          while ((line = br.readLine()) != null) {
          content = content + line + '\n';
      }
      content = content + body;
      br.close();
  } catch ( Exception e1) {}

  try {
      BufferedWriter bw = new BufferedWriter(new FileWriter( f ));
      bw.write( content );
      bw.close();
  } catch ( IOException e1) {
      JOptionPane.showMessageDialog(null, "Can't write the file: \n" + slidesFile, null, JOptionPane.ERROR_MESSAGE);
  }
            } } );

        saveAsHtmlArt = new JMenuItem("Save as Html (Art)");
        saveAsHtmlArt.setToolTipText("Use to build an image-only web page. The system must have a name.");
        // Save as Html (Art): captures with the labels drawn and saves <name>, Image n.jpg in an
        // OdeFactorySlides(A) folder. It then appends a bare <img> tag to slides(A).html, with no
        // annotation step.
        saveAsHtmlArt.addActionListener(new ActionListener() { public void actionPerformed(ActionEvent e) {
            String fileName = "";
            try {
                Robot robot = new Robot();
                int width = view.appWindow.getWidth();
                int height = view.appWindow.getHeight();

                int offset = 29;
                // The extra 20 moves the labels 20 pixels lower than in Save as Html. The capture
                // height subtracts the 20 again, so a 700-pixel window gives 700-156+49-20-5 =
                // 568.
                offset += 20;
                Rectangle captureSize = null;
                int reply = JOptionPane.YES_OPTION;

                if (reply == JOptionPane.YES_OPTION) {
                    // get rid of the arrow before the photo op - makes it undoable :(
        view.drawPanel.eraseDownArrow(view.drawPanel.getGraphics());
                    view.drawPanel.getGraphics().drawString(view.msg.getText(),
                        view.locappWindow.x + 22 + 10,
                        view.locappWindow.y + 67 + height - 154 - 78 + offset);

                    view.drawPanel.getGraphics().drawString("gallery-host.example",
                        view.locappWindow.x + 22 + 10 + width - 170 ,
                        view.locappWindow.y + 67 + height - 154 - 78 + offset);
                        // adjust width and height to match actual vals
                        captureSize = new Rectangle(view.appWindow.getLocation().x + 21,
                                                    view.appWindow.getLocation().y + 66,
                                                    width - 42,
                                                    height - 156 + offset - 20 - 5); // remove trailing blank of 5
                }
                else {
                    captureSize = new Rectangle(view.appWindow.getLocation().x + 21,
                                                view.appWindow.getLocation().y + 66,
                                                width - 42,
                                                height - 156);
                }
                BufferedImage bufferedImage = robot.createScreenCapture(captureSize);
                try {
                    String msgFld = view.msg.getText();
                    int i = msgFld.indexOf('\"');
                    int j = msgFld.indexOf('\"', i+1);
                    String sysName = msgFld.substring(i+1,j);

                    if (sysName.equals(currSysName)) {
                        imageCounter++;
                    }
                    else {
                        imageCounter = 1;
                        currSysName = sysName;
                    }
              String processedSysName = sysName;
              // Unlike the other capture items, this set also maps '#' to '$'.
              String badChars = "/\\?%*:|\"<>#";
              for (int k=0;k<badChars.length();k++) {
                  processedSysName = processedSysName.replace(badChars.charAt(k),'$');
              }
              fileName = processedSysName  + ", Image " + imageCounter + ".jpg";
              if (System.getProperty("os.name").toLowerCase().startsWith("mac os x")) {
            File dir = new File(getPathName('/',0) + "OdeFactorySlides(A)");
            dir.mkdir();
            fileName = getPathName('/',0) + "OdeFactorySlides(A)/" + fileName;
              }
              else {
            File dir = new File(getPathName('\\',1) + "OdeFactorySlides(A)");
            dir.mkdir();
            fileName = getPathName('\\',1) + "OdeFactorySlides(A)" + File.separator + fileName;
              }
              File f = new File(fileName);
              ImageIO.write(bufferedImage,"JPEG",f);
              Toolkit.getDefaultToolkit().beep();
              view.drawPanel.redrawSPanArea(view.drawPanel.getGraphics());
            } catch (IOException ioError) {
                JOptionPane.showMessageDialog(null,
                                  "The file write failed.",
                                  null, JOptionPane.ERROR_MESSAGE);
                return;
            }
              } catch (Exception e3) {
            JOptionPane.showMessageDialog(null,
                    "Folder OdeFactorySlides(A) and file slides(A).html need to\n" +
                    "be in the same directory as the OdeFactory.jar file.",
                    null, JOptionPane.ERROR_MESSAGE);
            return;
              }
              String imageFileName = fileName;
              // Only the image tag goes into slides(A).html. The existing content is kept and the
              // tag appended, using the same read-then-rewrite pattern as slides.html.
              String body = "<img src=\"" + imageFileName + "\">" + "<p><p>";
              String slidesFile = "slides(A).html";
              if (System.getProperty("os.name").toLowerCase().startsWith("mac os x"))
                  slidesFile = getPathName('/',0) + slidesFile;
              else
                  slidesFile = getPathName('\\',1) + slidesFile;

              File f = new File(slidesFile);
              String content = "";
              if (!f.exists()) {
            content = body;
              }
              try {
            BufferedReader br =
                new BufferedReader(new InputStreamReader(new FileInputStream(f)));
            String line;
            content = "";
            while ((line = br.readLine()) != null) {
                content = content + line + '\n';
            }
            content = content + body;
            br.close();
        } catch ( Exception e1) {}

              try {
            BufferedWriter bw = new BufferedWriter(new FileWriter( f ));
            bw.write( content );
            bw.close();
              } catch ( IOException e1) {
            JOptionPane.showMessageDialog(null, "Can't write the file: \n" + slidesFile, null, JOptionPane.ERROR_MESSAGE);
              }

  } } );

        copyFromGallery    = new JMenuItem("Import from Gallery...");
        copyFromGallery.setToolTipText("Use to copy and add a single system from a local gallery to the working gallery.");
        copyFromGallery.addActionListener(new ActionListener() { public void actionPerformed(ActionEvent e) {

                JFileChooser fc = new JFileChooser(System.getProperty("user.dir"));
                fc.setFileSelectionMode(JFileChooser.FILES_ONLY);
                int result = fc.showOpenDialog(view);
                if (result == JFileChooser.CANCEL_OPTION) return;
                String fnTemp = "";
                FileInputStream in = null;

                try {
                    File mf = fc.getSelectedFile();
                    String fileName = mf.toString();
                    fnTemp += fileName.substring(fileName.lastIndexOf('/') + 1, fileName.length());
                    ObjectInputStream ois =  new ObjectInputStream(in = new FileInputStream(mf));
                    ois.setObjectInputFilter(galleryFilter);
                    String ver = (String) ( ois.readObject() );
                    Gallery galleryTemp = (Gallery) ( ois.readObject() );
                    galleryTemp.name = fnTemp;
                    ois.close();

                    // The choice list holds every system name in gallery order; a closed or
                    // cancelled picker returns null and nothing is imported.
                    String[] list = new String[galleryTemp.flows.size()];
                    Flow f;
                    Enumeration  e2 = galleryTemp.flows.elements();
                    int i=0;
                    while (e2.hasMoreElements()) { f = (Flow)e2.nextElement(); list[i++] = f.name; }

                    JFrame frame = new JFrame();
                    String flowName = (String) JOptionPane.showInputDialog(frame, "select an ode to copy.",
                                                                           "In Gallery, " + "\"" + fnTemp + "\""
                                                                           ,JOptionPane.QUESTION_MESSAGE, null, list, null);
                    if (flowName != null) {
                        String nameStr = galleryTemp.name + ": " + flowName;
                        Flow flow = galleryTemp.getFlow(flowName);

                        // The imported system becomes the current model and view state, and clones
                        // of those are what the working gallery stores.
                        model.changeTo((MyModel) flow.model.clone() );
                        view.viewState.changeTo( (ViewState) flow.viewState.clone() );

                        gallery.add( new Flow(nameStr, (MyModel) model.clone(), (ViewState) viewState.clone() ));

                        // Menus, the flow list and the status line are refreshed. The new entry is
                        // then found by name, selected and opened, so the flow list matches the
                        // loaded system.
                        toggleMenuItems(true, model.flowDefined, model.agf, !gallery.isEmpty());
                        sfd.update(view);
                        view.msg.setText("System " + "\"" + nameStr + "\" added to \"" + gallery.name  + ".\"");
                        int j = gallery.find(nameStr);// select the imported ode
                        sfd.getSfp().setFlowList( j );
                        sfd.getSfp().open();
                        // Recording the name lets Update in Gallery replace this entry later.
                        currentFlowsName = nameStr;
                        addFlow.setEnabled(false);
                    }
                } catch ( Exception err ) {
                    view.msg.setText("\"" + fnTemp +  "\" is not an Ode Factory gallery file.");
                } finally {
                    try { if (in != null) in.close(); } catch ( IOException err ) { }
                }
            } } );

        copyAllFromGallery    = new JMenuItem("Import All from Gallery...");
        copyAllFromGallery.setToolTipText("Use to copy and add all systems from a local gallery to the working gallery.");
        // Import All: reads and names systems like Import from Gallery but adds every system in
        // order. The model ends up holding the last one, while the list selects and opens the
        // first and the status line names the last.
        copyAllFromGallery.addActionListener(new ActionListener() { public void actionPerformed(ActionEvent e) {

                JFileChooser fc = new JFileChooser(System.getProperty("user.dir"));
                fc.setFileSelectionMode(JFileChooser.FILES_ONLY);
                int result = fc.showOpenDialog(view);
                if (result == JFileChooser.CANCEL_OPTION) return;
                String fnTemp = "";
                FileInputStream in = null;

                try {
                    File mf = fc.getSelectedFile();
                    String fileName = mf.toString();
                    fnTemp += fileName.substring(fileName.lastIndexOf('/') + 1, fileName.length());
                    ObjectInputStream ois =  new ObjectInputStream(in = new FileInputStream(mf));
                    ois.setObjectInputFilter(galleryFilter);
                    String ver = (String) ( ois.readObject() );
                    Gallery galleryTemp = (Gallery) ( ois.readObject() );
                    galleryTemp.name = fnTemp;
                    ois.close();

                    Flow f;
                    Enumeration  e2 = galleryTemp.flows.elements();
                    String flowName = "";
                    String nameStr = "";
                    String firstNameStr = "";
                    while (e2.hasMoreElements()) {
                        f = (Flow)e2.nextElement();
                        flowName = f.name;
                        nameStr = galleryTemp.name + ": " + flowName;
                        if (firstNameStr.length() == 0) firstNameStr = nameStr;
                        Flow flow = galleryTemp.getFlow(flowName);
                        model.changeTo((MyModel) flow.model.clone() );
                        view.viewState.changeTo( (ViewState) flow.viewState.clone() );
                        gallery.add( new Flow(nameStr, (MyModel) model.clone(), (ViewState) viewState.clone() ));
                    }
                    toggleMenuItems(true, model.flowDefined, model.agf, !gallery.isEmpty());
                    sfd.update(view);
                    view.msg.setText("System " + "\"" + nameStr + "\" added to \"" + gallery.name  + ".\"");
                    int j = gallery.find(firstNameStr);  // select the first imported ode
                    sfd.getSfp().setFlowList( j );
                    sfd.getSfp().open();
                    currentFlowsName = firstNameStr;
                    addFlow.setEnabled(false);
                } catch ( Exception err ) {
                    view.msg.setText("\"" + fnTemp +  "\" is not an Ode Factory gallery file.");
                } finally {
                    try { if (in != null) in.close(); } catch ( IOException err ) { }
                }
            } } );

        clearFlow = new JMenuItem("Define New System");
        clearFlow.setToolTipText("Use to clear the current system so a new system can be created.");
        clearFlow.addActionListener(new ActionListener() { public void actionPerformed(ActionEvent e) {
                // Define New System: the same blank-system reset as New, without saving or naming
                // a gallery.
                model.clear();
                viewState.clearICs();
                viewState.clearStartingPoints();
                viewState.sethvMinMax (-5.0, 5.0, -5.0, 5.0);

                view.buttonPanel.clear();
                if (!gallery.isEmpty()) sfd.selectFlowPanel.flowList.clearSelection();
                view.disableSystemComments();
                view.msg.setText("Define your new system.");
                view.menuBar.dnAGFd.defNonAGFPanel.bifurcationB.setEnabled(false);
                view.menuBar.ald.addLinePanel.addLB.setEnabled(true);
                view.menuBar.ald.addLinePanel.addIB.setEnabled(true);
                String mapBText = view.params.editViewParamsPanel.mapB.getText();
                if (mapBText == "EMap" || mapBText == "Ode") {
                    view.params.editViewParamsPanel.mapB.setText("IMap");
                    view.menuBar.dnAGFd.defNonAGFPanel.xLabel.setText("dx/dt =");
                    view.menuBar.dnAGFd.defNonAGFPanel.yLabel.setText("dy/dt =");
                    view.menuBar.dnAGFd.defNonAGFPanel.zLabel.setText("dz/dt =");
                    view.menuBar.dnAGFd.defNonAGFPanel.wLabel.setText("dw/dt =");
                    view.menuBar.dnAGFd.defNonAGFPanel.normalFormLabel.setText("y(x) form:");
                    view.menuBar.dnAGFd.defNonAGFPanel.update.setEnabled(true);
                }
            } } );

        //---------------------------------------------------------- Initialize the settingsMenu items
        settingsMenu = new JMenu("Settings");
        settingsMenu.setToolTipText("Use to toggle various settings on/off.");

        showToolTips = new JCheckBoxMenuItem("Show ToolTips");
        // Tooltips begin switched on only for applets; the checkbox and ToolTipManager start in
        // the same state.
        showToolTips.setSelected(isApplet);
        ToolTipManager.sharedInstance().setEnabled(isApplet);
        showToolTips.setToolTipText("Use to toggle the ToolTips on/off.");
        showToolTips.addActionListener(new ActionListener() { public void actionPerformed(ActionEvent e) {
                JCheckBoxMenuItem c = (JCheckBoxMenuItem)e.getSource();
                if (c.isSelected()) {
                    ToolTipManager.sharedInstance().setEnabled(true);
                }
                else {
                    ToolTipManager.sharedInstance().setEnabled(false);
                }
            } } );

        showColoredVectorField = new JCheckBoxMenuItem("Show Colored Vector Field w/Nullclines");
        showColoredVectorField.setToolTipText("Use to toggle the vector field color and yellow nullclines on/off.");
        showColoredVectorField.setSelected(false);
        // Like the other display toggles below, this one sets a single draw-panel flag and then
        // calls sethvMinMax with the bounds already in use.
        showColoredVectorField.addActionListener(new ActionListener() { public void actionPerformed(ActionEvent e) {
                JCheckBoxMenuItem c = (JCheckBoxMenuItem)e.getSource();
                if (c.isSelected()) {
                view.drawPanel.vFldColorOn = true;
                }
                else {
                view.drawPanel.vFldColorOn = false;
                }
                viewState.sethvMinMax (viewState.gethMin(), viewState.gethMax(),
                                       viewState.getvMin(), viewState.getvMax());
            } } );

        showEMapMaxDetail = new JCheckBoxMenuItem("Show EMap w/Max Detail");
        showEMapMaxDetail.setToolTipText("Use to toggle the number of colors from 100 to 512.");
        showEMapMaxDetail.setSelected(false);
        showEMapMaxDetail.addActionListener(new ActionListener() { public void actionPerformed(ActionEvent e) {
                JCheckBoxMenuItem c = (JCheckBoxMenuItem)e.getSource();
                if (c.isSelected()) {
                // 512 colors when checked, 100 otherwise. The color tables are rebuilt before the
                // range is reapplied, and getEqns prints EMapMax CT instead of EMap CT once
                // numColors is not 100.
                view.drawPanel.numColors = 512;
                }
                else {
                view.drawPanel.numColors = 100;
                }
                view.drawPanel.initColorTables();
                viewState.sethvMinMax (viewState.gethMin(), viewState.gethMax(),
                                       viewState.getvMin(), viewState.getvMax());
            } } );

        squareEMapPrison = new JCheckBoxMenuItem("Set the EMap Prison Shape to Square");
        squareEMapPrison.setToolTipText("Use to toggle the EMap prison shape between circular and square.");
        squareEMapPrison.setSelected(false);
        squareEMapPrison.addActionListener(new ActionListener() { public void actionPerformed(ActionEvent e) {
                JCheckBoxMenuItem c = (JCheckBoxMenuItem)e.getSource();
                if (c.isSelected()) {
                // Checked means a square prison, so circle is cleared.
                view.drawPanel.circle = false;
                }
                else {
                view.drawPanel.circle = true;
                }
                viewState.sethvMinMax (viewState.gethMin(), viewState.gethMax(),
                                       viewState.getvMin(), viewState.getvMax());
            } } );

        showLastPoint = new JCheckBoxMenuItem("Show Last +t Point");
        showLastPoint.setToolTipText("Use to show the last point on the last 2D traj or orbit to 16 sig figs.");
        showLastPoint.addActionListener(new ActionListener() { public void actionPerformed(ActionEvent e) {
                JCheckBoxMenuItem c = (JCheckBoxMenuItem)e.getSource();
                if (c.isSelected()) {
                view.drawPanel.showLastPointOn = true;
                }
                else {
                view.drawPanel.showLastPointOn = false;
                }
                viewState.sethvMinMax (viewState.gethMin(), viewState.gethMax(),
                                       viewState.getvMin(), viewState.getvMax());
            } } );

        showEMapInHD = new JCheckBoxMenuItem("Show EMap Images in HD");
        showEMapInHD.setToolTipText("Use to render EMap images with 4X as many pixels.");
        showEMapInHD.addActionListener(new ActionListener() { public void actionPerformed(ActionEvent e) {
                JCheckBoxMenuItem c = (JCheckBoxMenuItem)e.getSource();
                if (c.isSelected()) {
                view.drawPanel.renderInHD = true;
                }
                else {
                view.drawPanel.renderInHD = false;
                }
                viewState.sethvMinMax (viewState.gethMin(), viewState.gethMax(),
                                       viewState.getvMin(), viewState.getvMax());
            } } );

        hideAxes = new JCheckBoxMenuItem("Hide Axes");
        hideAxes.setToolTipText("Use to toggle the axis display on/off.");
        hideAxes.addActionListener(new ActionListener() { public void actionPerformed(ActionEvent e) {
                JCheckBoxMenuItem c = (JCheckBoxMenuItem)e.getSource();
                if (c.isSelected()) {
                // The hide items invert their checkbox: checked turns the display flag off.
                view.drawPanel.axesDisplayOn = false;
                }
                else {
                view.drawPanel.axesDisplayOn = true;
                }
                viewState.sethvMinMax (viewState.gethMin(), viewState.gethMax(),
                                       viewState.getvMin(), viewState.getvMax());

                // For a defined 1D system the vector-field button is relabelled with S: V On
                // becomes S On, any other text becomes S Off, and the button is enabled.
                if (model.flowDefined && model.numEqns == 1) {
                    // change the vectorFld button to a square in the 1D case
                    if (view.params.editViewParamsPanel.vectorFldB.getText().equals("V On"))
                    view.params.editViewParamsPanel.vectorFldB.setText("S On");
                    else
                    view.params.editViewParamsPanel.vectorFldB.setText("S Off");
                    view.params.editViewParamsPanel.vectorFldB.setEnabled(true);
                }
                // The colored vector field item is enabled only for a defined 2D system.
                view.menuBar.showColoredVectorField.setEnabled(model.flowDefined && model.numEqns == 2);
            } } );

        hideArrowheads = new JCheckBoxMenuItem("Hide Arrowheads/Seeds");
        hideArrowheads.setToolTipText("Use to toggle the arrowheads/seeds display on/off.");
        hideArrowheads.addActionListener(new ActionListener() { public void actionPerformed(ActionEvent e) {
                JCheckBoxMenuItem c = (JCheckBoxMenuItem)e.getSource();
                if (c.isSelected()) {
                view.drawPanel.arrowheadsDisplayOn = false;
                }
                else {
                view.drawPanel.arrowheadsDisplayOn = true;
                }
                viewState.sethvMinMax (viewState.gethMin(), viewState.gethMax(),
                                       viewState.getvMin(), viewState.getvMax());
             } } );

        hideOdeTrajectories = new JCheckBoxMenuItem("Hide 2D Ode Trajectories");
        hideOdeTrajectories.setToolTipText("Use to toggle the Ode trajectories on/off.");
        hideOdeTrajectories.addActionListener(new ActionListener() { public void actionPerformed(ActionEvent e) {
                JCheckBoxMenuItem c = (JCheckBoxMenuItem)e.getSource();
                if (c.isSelected()) {
                view.drawPanel.odeTrajsOn = false;
                }
                else {
                view.drawPanel.odeTrajsOn = true;
                }
                viewState.sethvMinMax (viewState.gethMin(), viewState.gethMax(),
                                       viewState.getvMin(), viewState.getvMax());
            } } );

        showIMapOrbitSequence = new JCheckBoxMenuItem("Show 2D IMap Orbit Sequence");
        showIMapOrbitSequence.setToolTipText("Use to toggle the lines connecting IMap iterates on/off.");
        showIMapOrbitSequence.addActionListener(new ActionListener() { public void actionPerformed(ActionEvent e) {
                JCheckBoxMenuItem c = (JCheckBoxMenuItem)e.getSource();
                if (c.isSelected()) {
                    view.drawPanel.imapLinesOn = true;
                }
                else {
                    view.drawPanel.imapLinesOn = false;
                }
                viewState.sethvMinMax (viewState.gethMin(), viewState.gethMax(),
                                       viewState.getvMin(), viewState.getvMax());
            } } );

        showApproxPeriod = new JCheckBoxMenuItem("Show Approximate Period");
        showApproxPeriod.setToolTipText("Use to toggle period computation on/off for the last traj/orbit.");
        showApproxPeriod.addActionListener(new ActionListener() { public void actionPerformed(ActionEvent e) {
                JCheckBoxMenuItem c = (JCheckBoxMenuItem)e.getSource();
                if (c.isSelected()) {
                    view.drawPanel.showPeriodOn = true;
                }
                else {
                    view.drawPanel.showPeriodOn = false;
                }
                viewState.sethvMinMax (viewState.gethMin(), viewState.gethMax(),
                                       viewState.getvMin(), viewState.getvMax());
            } } );

        //---------------------------------------------------------- Initialize the helpMenu items
        helpMenu = new JMenu("Help");
        helpMenu.setToolTipText("Use to provide information concerning the use of the program.");

        aboutOdeFactory = new JMenuItem("About OdeFactory");
        aboutOdeFactory.setToolTipText("Displays the OdeFactory version number.");
        // Shows the version field together with the OS name and version, the Java version and the
        // CPU architecture, all read from system properties.
        aboutOdeFactory.addActionListener(new ActionListener() { public void actionPerformed(ActionEvent e) {
            String msg =
            "\n" +
            "                 OdeFactory 2.1\n" +
            "              (version: " + version + ")\n\n" +
            "           Local OS: " + System.getProperty("os.name") + " " + System.getProperty("os.version") + "\n" +
            "               Java Version: " + System.getProperty("java.version") + "\n" +
            "                  CPU Type: " + System.getProperty("os.arch") + "\n\n" +
            "    Copyright " + "\u00a9" + " 2009-2019 by Sam Rivera\n";
            String title = "About " + "OdeFactory";
            JOptionPane.showMessageDialog(null, msg, title, JOptionPane.PLAIN_MESSAGE);
            } } );

        aboutTiledImages = new JMenuItem("About Tiled Images");
        aboutTiledImages.setToolTipText("Explains how to create/save tiled images.");
        aboutTiledImages.addActionListener(new ActionListener() { public void actionPerformed(ActionEvent e) {
            String msg =
            "\nTo create a tiled image, using \"Create/Save Tiled Image,\" you must first have created and\n"+
            "saved a series of images with the same dimensions. The images must be in the same directory and\n" +
            "the names of the image files must have the form:\n\n"+
            "system name, Image 1.jpg\n" +
            "system name, Image 2.jpg\n" +
            "system name, Image 3.jpg\n" +
            "system name, Image 4.jpg\n" +
            "system name, Image 5.jpg\n" +
            "...\n\n" +
            "The prefix, \"system name,\" of the filename generally comes from the system's name and the\n" +
            "postfix, \"Image n.jpg,\" is added as the series of files are saved.\n\n" +
            "NOTE - If you want to use images from different systems, number the images 1, 2, 3, 4 etc.,\n" +
            "then use a common system name, or no system name at all, for the various systems.\n\n" +
            "When prompted by \"Create/Save Tiled Image,\" enter the number of rows and columns that\n"+
            "you want in your tiled image. You may enter two integers separated by a space, a word\n" +
            "or a character. For example: \"2 2\" or \"1 by 4\" or \"3 X 1\" are all OK. The first\n"+
            "integer is the number of rows and the second is the number of columns.\n\n" +
            "You will next be asked if you want borders on the tiled images. Borders often help you to\n"+
            "distinguish between the tiles.\n\n" +
            "Finally you will be asked to select the filename of the 1st image in your series of images.\n\n" +
            "The program then tiles copies of the first rows*columns of jpg files in your series of image\n"+
            "files into a new file. If you entered \"2 by 2\" then the tiled layout would be:\n\n" +
            "[Image 1][Image 2]\n"+
            "[Image 3][Image 4]\n\n" +
            "The new file, named \"system name, Image Tiled2X2.jpg,\" is written to the same directory\n" +
            "as the component image files. The resolution of the component files is preserved so the\n" +
            "tiled file will be larger than a component file by about a factor of rows*columns.";
            String title = "About Tiled Images";
            JOptionPane.showMessageDialog(null, msg, title, JOptionPane.PLAIN_MESSAGE);
            }
        } );
        aboutScaledImages = new JMenuItem("Building BIG Images");
        aboutScaledImages.setToolTipText("Explains how to enlarge an image beyond your screen size using tiled images.");
        aboutScaledImages.addActionListener(new ActionListener() {
        public void actionPerformed(ActionEvent e) {
            String msg =
            "\nSuppose you want to scale an image by a factor of 2 using 4 times as many pixels. " +
            "If the scaled\n" +
            "image will fit on your computer screen, just enlarge the graphics window - if not, you " +
            "can create\n" +
            "the larger image using 4 tiled smaller images.\n\n" +
            "The trick is to consider the original image as 4 equal segments then enlarge each " +
            "segment by a factor\n" +
            "of 2 and create a 2 by 2 tiled (scaled) image using the 4 scaled segments of the " +
            "original image. One\n" +
            "way to create the equal segments is to:\n\n" +
            "     (0) set vAvg = (vMin+vMax)/2, hAvg = (hMin+hMax)/2 then\n" +
            "     (1) with vMax, vAvg, hMin, hAvg: create file \"system name Image 1.jpg\"\n" +
            "     (2) with vMax, vAvg, hAvg, hMax: create file \"system name Image 2.jpg\"\n" +
            "     (3) with vAvg, vMin, hMin, hAvg: create file \"system name Image 3.jpg\"\n" +
            "     (4) with vAvg, vMin, hAvg, hMax: create file \"system name Image 4.jpg\"\n" +
            "     (5) use \"Create/Save Tiled Image\" to build the original image scaled by 2\n";
        String title = "Building BIG Images";
            JOptionPane.showMessageDialog(null, msg, title, JOptionPane.PLAIN_MESSAGE);
       }
        } );

        gettingStarted = new JMenuItem("Getting Started");
        gettingStarted.setToolTipText("Simple instructions on getting started with OdeFactory.");
        gettingStarted.addActionListener(new ActionListener() { public void actionPerformed(ActionEvent e) {
            String msg =
            "\n   \u2714 To open an existing gallery, select one of the three \"Open...\" items on" +
                      " the Gallery menu.\n"+
            "\n   \u2714 To create a system of odes, enter your equation(s) into the " +
                        "dx/dt ... fields in the \"Define a General 1st Order Ode System\"" +
                      "dialog window or enter an ode in \"y(x) form\" field.\n\n" +
            "For example, enter x+t in the dx/dt field to define the ode: dx/dt = x+t, click the \"Update\" " +
            "button, then click in the main graphics window to create some solution curves. Note that OdeFactory " +
            "creates the corresponding \"y(x) form\" of the system for you when it exists.\n\n" +
            "As another example, enter y''=2*y-y' in the \"y(x) form\" field, click the Update button then click " +
            "in the graphics window to create some solution curves.\n\n" +
            "   \u2714 To create an AGF, select and/or edit items in the \"Define an AGF\" dialog window then " +
                      "click an \"Add..\" button at " +
                      "the bottom of the window. \n\n" +
            "As a simple AGF example, select one of the complex line items, click the Add button then start " +
                      "some solution curves.";

            // Opens at the x position equal to the app window's minimum width, as loaded by
            // openWindowsLocSize, at the top of the screen.
            int xLoc = minSizeAppWindow.width;
        new CommentDialog(null, null, view,
        msg,
        "Getting Started with OdeFactory",
        new Point(xLoc,0),
        new Dimension(425,425),
        fontSizeCommentDialog);

        } } );

        tutorial = new JMenuItem("Tutorial Gallery", icon);
        tutorial.setToolTipText("Opens a Tutorial gallery for this program.");
        // Tutorial: reads a gallery straight from the web host through the same filter as local
        // files, names it Tutorial and loads the flow getFlow("") returns via openDialogs.
        tutorial.addActionListener(new ActionListener() { public void actionPerformed(ActionEvent e) {
                InputStream in = null;
                try {
                    URL url = new URL("https://" + host + "/galleries/Tutorial");
                    // The remote stream carries the same layout as a local gallery file, a version
                    // String and then a Gallery.
                    ObjectInputStream ois =  new ObjectInputStream(in = url.openStream());
                    ois.setObjectInputFilter(galleryFilter);
                    String ver = (String) ois.readObject();
                    gallery = (Gallery) ois.readObject();
                    gallery.name = "Tutorial";
                    openDialogs(ois);
                    ois.close();
                    addFlow.setEnabled(false);
                } catch ( Exception err ) {
                    view.msg.setText("Not an OdeFactory Gallery, check your URL.");
                } finally {
                    try { if (in != null) in.close(); } catch ( IOException err ) { }
                }
            } } );

        userGuide = new JMenuItem("OdeFactory User Guide", icon);
        userGuide.setToolTipText("Displays the OdeFactory User Guide.");
        userGuide.addActionListener(new ActionListener() { public void actionPerformed(ActionEvent e) {
                String str = "http:gallery-host.example/index.html";
                // The address string is handed to BBBLaunch.openURL; every link item below follows
                // the same pattern.
                BBBLaunch.openURL(str);
            } } );

        cmdKeys = new JMenuItem("Mousing", icon);
        cmdKeys.setToolTipText("Displays information concerning the use of the mouse.");
        cmdKeys.addActionListener(new ActionListener() { public void actionPerformed(ActionEvent e) {
                String str = "http:gallery-host.example/mousingTable.html";
                BBBLaunch.openURL(str);
            } } );

        syntaxSummary = new JMenuItem("OdeFactory Syntax");
        syntaxSummary.setToolTipText("Displays a summary of Ode Factory syntax.");
        syntaxSummary.addActionListener(new ActionListener() {
        public void actionPerformed(ActionEvent e) {
            String msg =
            "\nBuilt-in functions, constants and operators are:\n\n"+
            "    13 smooth fns: exp, sqrt, ln, log, sin, cos, tan, sinh, cosh, tanh, asin, acos, atan,\n" +
            "    11 nonsmooth fns: abs, ceil, floor, max, min, round, step, sgn, pm, pulse, random\n" +
            "    constants: e and pi\n" +
            "    operators: +, -, *, /, % for mod and ^ for exponentiation\n\n" +
            "Syntax for right-hand-sides of 1st order systems is:\n\n" +
            "    single line arithmetic expressions in t, x, y, z and w using built-in \n" +
            "    functions, constants and operators, user defined functions and \n" +
            "    parameters, enter expressions starting at the top of the list\n\n" +
            "Syntax for the \"y(x) form,\" or normal form, of an ode is:\n\n" +
            "    (highest derivative of y with respect to x) = (expr in x and lower order\n" +
            "    derivatives of y), quote marks indicate derivatives with respect to x, for\n" +
            "    example:\n\n" +
            "    y''' = x*y-sin(y')+y'', in (x,y,y',y'',y''') coordinates becomes\n\n" +
            "    dx/dt = y, \n" +
            "    dy/dt = z, \n" +
            "    dz/dt = t*x-sin(y)+z, in (t,x,y,z,w) coordinates\n\n" +
            "    ICs in (x,y,y',y'',y''') coordinates: at x=a, y=b, y'=c, y''=d \n" +
            "    ICs in (t,x,y,z,w) coordinates: at  t=a, x=b, y=d,  z=d\n\n" +
            "Syntax for a quasiHamiltonian system in R2 is:\n\n" +
            "    all fields empty except for the \"user fns:\" field and possibly\n" +
            "    the \"params:\" field, ten user defined functions at most\n" +
            "    (OdeFactory generates dx/dt, dy/dt and additional params)\n\n" +
            "Syntax for a user parameter list is: name = number; ... name = number\n\n" +
            "    names are any single lower case letter except: e, i, j, l, o, t, u, v,\n" +
            "    w, x, y, and z and the numbers are Java ints or doubles (no expressions),\n\n" +
            "    for ex: a = 3.5; d = -4\n\n" +
            "Syntax for a list of user defined functions is: name = expr; ... name = expr\n\n" +
            "    names are any single UPPER case letters, exprs are functions in the\n" +
            "    (t,x,y,z,w) coordinate system and the exprs must not involve other user\n" +
            "    defined functions,\n\n" +
            "    for ex: P = sin(x)*y; Q = a*x^2-.0123\n\n" +
            "Syntax for gallery names is:\n\n" +
            "    whatever your operating system will accept as a file name\n\n" +
            "Syntax for ode system names is:\n\n" +
            "    any string of characters that does not include the \" character\n";

            // The help dialogs add incBy: this one is 900+50*5 = 1150 wide and uses the comment
            // font size plus 5.
            new CommentDialog(null, null, view,
                              msg,
                              "OdeFactory Syntax Summary",
                              new Point(0,0),
                              new Dimension(900+50*incBy,730),
                              fontSizeCommentDialog+incBy);
       }
        } );

        lettersSymbolsPallet = new JMenuItem("Letters/Symbols Pallet");
        lettersSymbolsPallet.setToolTipText("Displays letters/symbols that can be copy/pasted into system comments or names.");
        lettersSymbolsPallet.addActionListener(new ActionListener() {
        public void actionPerformed(ActionEvent e) {
            String msg =
            "\nYou may copy/paste any of the following letters or symbols into a system comment " +
                      "or name field but you cannot use them " +
                      "as variable, parameter or function names in system definition fields.\n\n" +
            "Lower case Greek letters:\n\n" +
            "\u03B1 \u03B2 \u03B3 \u03B4 \u03B5 \u03B6 \u03B7 \u03B8 \u03D1 \u03B9 " +
                      "\u03BA \u03BB \u03BC \u03BD \u03BE \u03BF \u03C0 " +
                      "\u03D6 \u03C1 \u03C2 \u03C3 \u03C4 \u03C5 \u03C6 \u03C7 \u03C8 \u03C9 \n\n" +
            "Upper case Greek letters:\n\n" +
            "\u0391 \u0392 \u0393 \u0394 \u0395 \u0396 \u0397 \u0398 \u0399 \u039A " +
                      "\u039B \u039C \u039D \u039E \u039F \u03A0 " +
                      "\u03A1 \u03A3 \u03A4 \u03A5 \u03A6 \u03A7 \u03A8 \u03A9 \u03D2 \n\n" +

            "A few common math symbols:\n\n" +
            "\u21D2 \u21D4 " +
            "\u2200 \u2205 \u2208 \u2209 " +
            "\u2211 \u221E \u222A \u222B " +
            "\u2207 \u2243 \u2248 \u2260 " +
            "\u2282 \u2283 \u2A01 \u2A02 " +
            "\uFF5E \u221D \u2202 \u2261 " +
            "\u2203 \n\n";

        new CommentDialog(null, null, view,
        msg,
        "Letters/Symbols Pallet",
        new Point(0,0),
        new Dimension(575+50*incBy,400),
        fontSizeCommentDialog+incBy);

        } } );


        aspectRatio = new JMenuItem("Adjust hMin & hMax to Aspect Ratio");
        aspectRatio.setToolTipText("Computes new hMin/hMax values to preserve the image shape.");

        aspectRatio.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
            // Widens or narrows the horizontal range about its center so its ratio to the vertical
            // range equals the panel's width/height. With an 800x600 panel and both ranges -5..5,
            // AR is 1.333 and dx = (13.333-10)/2 = 1.667, so h becomes -6.667..6.667.
            double width  = view.drawPanel.getSize().width;
            double height  = view.drawPanel.getSize().height;
            double AR = width/height;
            double hMin = viewState.gethMin();
            double hMax = viewState.gethMax();
            double vMin = viewState.getvMin();
            double vMax = viewState.getvMax();
            // A panel taller than it is wide gives a negative dx, which narrows the horizontal
            // range instead.
            double dx = (AR*(vMax-vMin) - (hMax-hMin))/2;

            viewState.sethvMinMax (hMin-dx, hMax+dx, vMin, vMax);
            } } );

        autonAndNon = new JMenuItem("1D<--->2D");
        autonAndNon.setToolTipText("Displays information concerning switching between autonomous and nonautonomous eqns.");
        autonAndNon.addActionListener(new ActionListener() {
        public void actionPerformed(ActionEvent e) {
            String msg =
            "\ny'=dy/dx=g(x,y)/f(x,y) <---> dx/dt=f(x,y), dy/dt = g(x,y)\n\n" +
            "Note that y' is not defined for points where f(x,y)=0.\n\n" +
            "1D nonAutonomous ---> 2D Autonomous\n\n" +
            "Starting with y'=g(x,y)/f(x,y)=dy/dx=(dy/dt)/(dx/dt) copy g(x,y) to the dy/dt " +
                     "field and f(x,y) to the dx/dt field then clear the \"y(x) form\" and " +
                     "click the Update System... button.\n\n" +
            "\n2D Autonomous ---> 1D nonAutonomous\n\n" +
            "Copy g(x,y) from dy/dt=g(x,y) and f(x,y) from dx/dt=f(x,y) to form " +
                      "y'=g(x,y)/f(x,y) then clear the dx/dt and dy/dt fields and click the " +
                      "Update System... button.\n\n" +
            "ex1: y'=y-x=(y-x)/1 <---> dx/dt=1, dy/dt=y-x\n\n" +
            "ex2: y'=(x+y)/(x-y), x-y!=0 <---> dx/dt=x-y, dy/dt=x+y\n\n" +
            "Note that in OdeFactory t is always the independent variable so before it solves odes " +
                      "entered in the \"y(x) form,\" such as y'=g(x,y)/f(x,y), it converts from (x,y) " +
                      "coordinates to (t,x) coordinates then solves dx/dt=g(t,x)/f(t,x). In the " +
                      "nonAutonomous version of ex2, y'=(x+y)/(x-y) becomes dx/dt=(t+x)/(t-x) and RK4 " +
                      "has trouble as it tries extend solution curves across the line x=t where the " +
                      "ode is not defined.\n\n";
        new CommentDialog(null, null, view,
                          msg,
                          "1D<--->2D",
                          new Point(0,0),
                          new Dimension(500+50*incBy,620),
                          fontSizeCommentDialog+incBy);
        } } );

        helpAGF = new JMenuItem("AGFs", icon);
        helpAGF.setToolTipText("Explains the theory of AGFs.");
        helpAGF.addActionListener(new ActionListener() { public void actionPerformed(ActionEvent e) {
                String str = "http:gallery-host.example/AGFs.html";
                BBBLaunch.openURL(str);
            } } );

//-------------------- non- Ode Factory items


        helpMITMath = new JMenuItem("MIT Video Ode Course", icon);
        helpMITMath.setToolTipText("Brings up the MIT 18.03 Differential Equations Video Lectures " +
                                   "by Prof. Arthur Mattuck.");
        helpMITMath.addActionListener(new ActionListener() { public void actionPerformed(ActionEvent e) {
                String str = "http://ocw.mit.edu/courses/mathematics/18-03-differential-equations-spring-2010/index.htm";
                BBBLaunch.openURL(str);
            } } );

        helpStrogatz = new JMenuItem("Strogatz: Nonlinear Dynamics and Chaos", icon);
        helpStrogatz.setToolTipText("Brings up the 25 Cornell MAH5790 Lectures by Prof. Steven Strogatz, spring 2014.");
        helpStrogatz.addActionListener(new ActionListener() { public void actionPerformed(ActionEvent e) {
                String str = "https://www.youtube.com/playlist?list=PLbN57C5Zdl6j_qJA-pARJnKsmROzPnO9V";
                BBBLaunch.openURL(str);
            } } );

        helpStrogatzTB = new JMenuItem("Strogatz: the 498 page textbook", icon);
        helpStrogatzTB.setToolTipText("Brings up the Nonlinear Dymamics and Chaos textbook.");
        helpStrogatzTB.addActionListener(new ActionListener() { public void actionPerformed(ActionEvent e) {
                String str = "http://books.example/nonlinear-dynamics-and-chaos.pdf";
                BBBLaunch.openURL(str);
            } } );

        helpMandelbrot = new JMenuItem("Mandelbrot: Hunting the Hidden Dimension", icon);
        helpMandelbrot.setToolTipText("Brings up the 2008 PBS NOVA special on fractals.");
        helpMandelbrot.addActionListener(new ActionListener() { public void actionPerformed(ActionEvent e) {
                String str = "https://www.youtube.com/watch?v=ZbK92bRW2lQ";
                BBBLaunch.openURL(str);
            } } );

        helpScheinerman = new JMenuItem("\"Invitation to Dynamical Systems\"", icon);
        helpScheinerman.setToolTipText("Downloads a free online undergraduate textbook on dynamical systems, chaos, and " +
                                       "fractals by Prof. Edward R. Scheinerman.");
        helpScheinerman.addActionListener(new ActionListener() { public void actionPerformed(ActionEvent e) {
                String str = "http://cmc.de.iscte.pt/Scheinerman-Book.pdf";
                BBBLaunch.openURL(str);
            } } );

        helpIDE = new JMenuItem("IDE Labs/Tools", icon);
        helpIDE.setToolTipText("Brings up the Interactive Differential Equations labs/tools software.");
        helpIDE.addActionListener(new ActionListener() { public void actionPerformed(ActionEvent e) {
                String str = "http://www.aw-bc.com/ide/idefiles/navigation/main.html";
                BBBLaunch.openURL(str);
            } } );

        helpDELab = new JMenuItem("DE Lab Workbook", icon);
        helpDELab.setToolTipText("Downloads: \"Differential Equations Lab Workbook,\" by Borrelli, Coleman and Boyce.");
        helpDELab.addActionListener(new ActionListener() { public void actionPerformed(ActionEvent e) {
                String str = "http://www.codee.org/library/projects/differential-equations-laboratory-workbook-1";
                BBBLaunch.openURL(str);
            } } );

        helpTeschl = new JMenuItem("Prof. Teschl's ODE & DS Book", icon);
        helpTeschl.setToolTipText("Brings up \"Ordinary Differential Equations and Dynamical Systems,\" by Gerald Teschl.");
        helpTeschl.addActionListener(new ActionListener() { public void actionPerformed(ActionEvent e) {
                String str = "http://www.mat.univie.ac.at/~gerald/ftp/book-ode/ode.pdf";
                BBBLaunch.openURL(str);
            } } );

        helpSOSMath = new JMenuItem("S.O.S. Mathematics Odes", icon);
        helpSOSMath.setToolTipText("Brings up the S.O.S. Mathematics Ode web page.");
        helpSOSMath.addActionListener(new ActionListener() { public void actionPerformed(ActionEvent e) {
                String str = "http://www.sosmath.com/diffeq/diffeq.html";
                BBBLaunch.openURL(str);
            } } );

        helpPaul = new JMenuItem("Paul's Online Math Notes", icon);
        helpPaul.setToolTipText("Brings up Paul Dawkins' Online Differential Equations Notes.");
        helpPaul.addActionListener(new ActionListener() { public void actionPerformed(ActionEvent e) {
                String str = "http://tutorial.math.lamar.edu/Classes/DE/Vibrations.aspx";
                BBBLaunch.openURL(str);
            } } );

        helpKhan = new JMenuItem("Khan's YouTube Lectures", icon);
        helpKhan.setToolTipText("Brings up Sal Khan's Ordinary Differential Equations Lectures.");
        helpKhan.addActionListener(new ActionListener() { public void actionPerformed(ActionEvent e) {
                String str = "http://www.khanacademy.org/";
                BBBLaunch.openURL(str);
            } } );

        waTips = new JMenuItem("WolframAlpha Syntax");
        waTips.setToolTipText("Displays samples of WolframAlpha syntax used to solve and study odes.");
        waTips.addActionListener(new ActionListener() {
        public void actionPerformed(ActionEvent e) {
            String msg =
            "\nTo see how WolframAlpha (WA for short) syntax works,\n" +
                      "bring up WA in your browser then copy/paste each of\n" +
                      "the following WA sample lines into the WA entry field.\n\n" +
            "Terminology:\n\n" +
            "     calculus\n" +
            "     vector field\n" +
            "     slope field\n" +
            "     isocline\n" +
            "     flow\n\n" +
            "Finding closed form solutions of odes:\n\n" +
            "     y'=x*y, y(0)=1\n" +
            "     y'=(2 cos(x)^2-sin(x)^2+y^2)/(2*cos(x)), y(0)=-1\n" +
            "     y'' = -y\n" +
            "     y''=-y, y(0)=0, y'(0)=1\n" +
            "     dx/dt = y, dy/dt = -x, x(0) = 0, y(0) = 1\n" +
            "     dx/dt = x*(x-3)\n" +
            "     dx/dt = x*(x-3), x(0)=1\n" +
            "     y''+y'-2*y=0, y(0)=0, y'(0)=2\n" +
            "     dx/dt=y, dy/dt=2*x-y\n" +
            "     x'[t]=y, y'[t]=2*x-y\n" +
            "     handwritten style integrate y'' = y'-cos(x)\n" +
            "     dx/dt=-5*x+y+2*t,dy/dt=4*x-2*y-4*t\n\n" +
            "Plotting and evaluating functions and expressions:\n\n" +
            "     e^(x^2/2)\n" +
            "     2*e^(-2*t)*(e^(3*t)-1)/3 at 2\n" +
            "     2*e^(-2*t)*(e^(3*t)-1)/3 as t->2\n" +
            "     x^2+y^2\n" +
            "     plot x y e^(-x-y), (x,0,5), (y,0,5)\n" +
            "     plot V = -2*(1/sqrt(x^2+y^2)-1/(8*y))\n" +
            "     2*e^3-cos(pi/2)\n"+
            "     y=x^3-2*x^2+1\n"+
            "     y=x, y=x-x^3/6, y=sin(x)\n"+
            "     y=r-2|r(x-1/2)|, for r=3\n\n" +
            "Integrating:\n\n" +
            "     integrate (x-2)/(1+x^2)\n" +
            "     int x^3 0<x<t\n" +
            "     e^(int (1-x)/x dx - int (y-1)/y dy)\n" +
            "     handwritten style int a*sin(x)\n\n" +
            "Differentiating:\n\n" +
            "     d(e^(x^2/2))/dx\n" +
            "     d/dx 2*e^(-2*x)*(e^(3*x)-1)/3 at 0\n" +
            "     d/dx x^2+cos(x*y)\n" +
            "     grad x^2+y^2\n" +
            "     d/dx abs(x) at x = 0\n" +
            "     evaluate D[{x^2+y^2,x*y},{{x,y}}] at x=2, y=5\n" +
            "     d(int f(t))/dt = int(df(t)/dt)\n\n"+
            "Finding limits:\n\n" +
            "     lim (1+1/n)^n as n->inf\n" +
            "     limit ((x+h)^2-x^2)/h as h->0\n" +
            "     limit tan(7*x)/x as x->0\n\n" +
            "Checking continuity:\n\n" +
            "     is |1+cos(x)| continuous\n" +
            "     is sin(1/x) continuous\n" +
            "     is step(x) continuous\n\n" +
            "Solving equations:\n\n" +
            "     m^2+m-2=0\n" +
            "     a+b=1, 2*a-b=2\n" +
            "     x^2+y^2=x+y\n\n" +
            "Factoring, checking identities:\n\n" +
            "     factor x^2-1\n" +
            "     x^2-1=(x-1)*(x+1)\n\n" +
            "Expanding f(z) where z is complex:\n\n" +
            "     simplify (x+i*y)^2+p+i*q\n" +
            "     z^2+c at z=x+i*y, c=p+i*q\n" +
            "     r*z*(1-z) at z=x+i*y, r=p+i*q\n" +
            "     e^z+k at z=x+i*y, k=a+i*b\n\n" +
            "Doing matrix and vector operations:\n\n" +
            "     eigenvalues {{0,1},{2,-1}}\n" +
            "     {x,y}=MatrixExp[{{0,1},{-1,0}}t].{0,1}\n" +
            "     {{0,1},{-q,p}}^7 = {{1,0},{0,1}}\n" +
            "     ||{1,2}-{2,1}}||\n\n" +
            "Exploring algebraic expressions:\n\n" +
            "     (x-1)*(x+1)*(2*x+2)\n" +
            "     simplify (6e^(2ix)+(1+2i)e^(4ix)+(1-2i))/\n" +
            "              ((-4-2i)e^(ix)-(4-2i)e^(3ix))\n" +
            "     simplify ((0.250*(y-1.000))*((0.500*(x-1.000)^2)+\n" +
            "              (0.500*(y+1.000)^2))+(0.250*(x-1.000)+\n" +
            "              0.250*(y+1.000))*((0.500*(x+1.000)^2)+\n" +
            "              (0.500*(y-1.000)^2)))\n\n";

        new CommentDialog(null, null, view,
          msg,
          "WolframAlpha (WA) Syntax Samples",
          new Point(0,0),
          new Dimension(545+50*incBy,787),
          fontSizeCommentDialog+incBy
          );
        } } );

        helpWMW = new JMenuItem("WolframAlpha", icon);
        helpWMW.setToolTipText("Brings up the WolfrawAlpha web page.");
        helpWMW.addActionListener(new ActionListener() { public void actionPerformed(ActionEvent e) {
                String str = "http://www.wolframalpha.com/";
                BBBLaunch.openURL(str);
            } } );

        helpCW = new JMenuItem("Cobwebbing + Solution Plot", icon);
        helpCW.setToolTipText("Opens a cobwebbing + solution applet.");
        helpCW.addActionListener(new ActionListener() { public void actionPerformed(ActionEvent e) {
                String str = "http://mathinsight.org/applet/function_iteration_cobweb_combined";
                BBBLaunch.openURL(str);
            } } );

        //---------------------------------------------------------- Add the items to their menus
        galleryMenu.add(newG);

        galleryMenu.addSeparator();
        galleryMenu.add(openLocal);

        // Open URL and Open Examples are listed only when connectedToWeb succeeds at construction
        // time.
        if (connectedToWeb()) {
            galleryMenu.add(openRemote);
            galleryMenu.add(openExamples);
        }
        galleryMenu.addSeparator();
        galleryMenu.add(saveAs);
        galleryMenu.addSeparator();
        galleryMenu.add(print);

        eqnsMenu.add(addFlow);
        eqnsMenu.add(reAddFlow);
        eqnsMenu.add(saveImage);
        eqnsMenu.add(saveAsHtml);
        eqnsMenu.add(copyFromGallery);
        eqnsMenu.add(copyAllFromGallery);
        eqnsMenu.addSeparator();
        eqnsMenu.add(clearFlow);

        settingsMenu.add(showToolTips);
        settingsMenu.addSeparator();
        settingsMenu.add(showColoredVectorField);
        settingsMenu.add(showEMapMaxDetail);
        settingsMenu.add(squareEMapPrison);
        // The HD item is listed only when MyView.MAC_OS_X is set and the contentScaleFactor
        // desktop property is absent.
        if (MyView.MAC_OS_X && Toolkit.getDefaultToolkit().getDesktopProperty("apple.awt.contentScaleFactor") == null) settingsMenu.add(showEMapInHD);
        settingsMenu.add(showLastPoint);
        settingsMenu.add(hideOdeTrajectories);
        settingsMenu.addSeparator();
        settingsMenu.add(showIMapOrbitSequence);
        settingsMenu.add(showApproxPeriod);
        settingsMenu.add(hideAxes);
        settingsMenu.add(hideArrowheads);

        helpMenu.add(aboutOdeFactory);
        helpMenu.addSeparator();
        helpMenu.add(syntaxSummary);
        helpMenu.add(autonAndNon);
        helpMenu.add(aboutTiledImages);
        helpMenu.add(saveTiledImage);
        helpMenu.add(aboutScaledImages);
        helpMenu.add(clickableSlides);
        helpMenu.add(waTips);
        helpMenu.add(lettersSymbolsPallet);
        helpMenu.add(aspectRatio);

        // The web help section is added only when the host is reachable; the check runs again here
        // with its own five-second timeout.
        if (connectedToWeb()) {
            helpMenu.addSeparator();
            helpMenu.add(userGuide);
            helpMenu.add(cmdKeys);

            helpMenu.add(helpAGF);
            helpMenu.add(helpWMW);
            helpMenu.addSeparator();
            helpMenu.add(helpStrogatz);
            helpMenu.add(helpStrogatzTB);
            helpMenu.add(helpMandelbrot);
            helpMenu.add(helpScheinerman);
            helpMenu.add(helpTeschl);
        }
        //---------------------------------------------------------- Add the menus to the menuBar
        add(galleryMenu);
        add(eqnsMenu);
        add(settingsMenu);
        add(helpMenu);

        //---------------------------------------------------------- Initialize the menuItems

        toggleMenuItems(!isApplet, false, false, !gallery.isEmpty());
        // togglePlotButtons sets the plot buttons from the still-empty model. The second toggle
        // then passes the model's flags with an empty gallery, leaving Save As and Show All
        // Comments off for the untitled gallery.
        view.buttonPanel.togglePlotButtons(model.flowDefined, model.agf, model.numEqns);
        toggleMenuItems(!isApplet, model.flowDefined, model.agf, false);
        view.msg.setText("Current (empty, unsaved) gallery is: untitled");
        view.params.setVisible(true);
        galleryWasEmpty = false;

        //---------------------------------------------------------- create the dialogs
        openWindowsLocSize();

        // openWindowsLocSize, just above, must run first: these constructors read the locations,
        // sizes and font size it sets. The comment dialog starts with model.comment.
        scd = new CommentDialog(viewState, model, view,
                                model.comment,
                                "Comments",
                                locCommentDialog,
                                sizeCommentDialog,
                                fontSizeCommentDialog);

        sfd = new SelectFlowDialog(view, locSelectFlowDialog, sizeSelectFlowDialog);

                ald = new AddLineDialog(view, locAddLineDialog, sizeAddLineDialog);
                dnAGFd = new DefNonAGFDialog(view, viewState, locDefNonAGFDialog, sizeDefNonAGFDialog);

        } // end of constructor

    /**
     * Required by ActionListener; each item has its own anonymous listener, so this method has no
     * work.
     */
    public void actionPerformed(ActionEvent e) {}

    /**
     * Rewrites an expression in polar form: x becomes r*cos(theta) and y becomes r*sin(theta),
     * then r and theta are renamed to x and y, and # becomes r. For x+y the result is
     * x*cos(y)+x*sin(y).
     */
    String toPolar(String in) {
        String out;
        out = in.replace("x","r*cos(theta)");
        out = out.replace("y","r*sin(theta)");
        out = out.replace("r", "x");
        out = out.replace("theta", "y");
        out = out.replace("#", "r");
        return out;
    }

    /**
     * Sets enablement from four flags. isApp gates the gallery and system editing items; Define
     * New System needs only a defined flow; galleryIsNotEmpty gates Save As and Show All Comments;
     * Update in Gallery also needs a current system name. Open Examples, Tiled Image, clickable
     * slides and Syntax are enabled in every case, and the link items follow the isApplet field.
     */
    void toggleMenuItems(boolean isApp, boolean flowDefined, boolean agf, boolean galleryIsNotEmpty) {
        newG.setEnabled( isApp);
        openLocal.setEnabled( isApp);
        openRemote.setEnabled( isApp);
        openExamples.setEnabled( true);
        saveAs.setEnabled( isApp && galleryIsNotEmpty);
        print.setEnabled(galleryIsNotEmpty);
        addFlow.setEnabled( isApp && flowDefined);
        saveImage.setEnabled( isApp && flowDefined);
        saveTiledImage.setEnabled(true);
        clickableSlides.setEnabled(true);
        saveAsHtml.setEnabled( isApp && flowDefined);
        copyFromGallery.setEnabled( isApp);
        copyAllFromGallery.setEnabled( isApp);
        reAddFlow.setEnabled( isApp && (flowDefined && currentFlowsName.length() > 0));
        clearFlow.setEnabled( flowDefined);

        userGuide.setEnabled( !isApplet);
        syntaxSummary.setEnabled( true);
        helpMITMath.setEnabled( !isApplet);
        helpStrogatz.setEnabled( !isApplet);
        helpStrogatzTB.setEnabled( !isApplet);
        helpMandelbrot.setEnabled( !isApplet);
        helpScheinerman.setEnabled( !isApplet);
        helpIDE.setEnabled( !isApplet);
        helpDELab.setEnabled( !isApplet);
        helpTeschl.setEnabled( !isApplet);
        helpSOSMath.setEnabled( !isApplet);
        helpPaul.setEnabled( !isApplet);
        helpKhan.setEnabled( !isApplet);
        helpWMW.setEnabled( !isApplet);
        helpCW.setEnabled( !isApplet);
        helpAGF.setEnabled( !isApplet);
    }

    /**
     * Asks before saving; only Yes runs save, whose own chooser can still be cancelled.
     */
    void saveCurrGal() {
            galleryWasEmpty = false;
            int i = JOptionPane.showConfirmDialog(null,
                "save current version of " + "\"" + gallery.name + "\"", null, JOptionPane.YES_NO_OPTION);
            if (i == JOptionPane.YES_OPTION) {
                save();
            }
    }

    /**
     * Builds the readable equation text for the current system. For an AGF it lists the generating
     * lines and the dx/dt, dy/dt system they produce. Otherwise it lists the right-hand sides, the
     * equivalent higher-order ode when one exists, the parameters and functions, and the EMap
     * color table.
     */
    String getEqns() {
        String eqns = "";
        if (model.agf) {
            Vector lines = model.lines;
            // lines holds the numL real lines first and then the complex lines as consecutive
            // pairs; numI counts entries, two per complex line, which is why the loops below step
            // over pairs.
            int n = model.numL + model.numI;
            String line = "";
            String digit = "0123456789"; // if a rep for numbers 10 and up – need two or more chars for L, I or both!!
            int jm, k, m;
            char[] chars;
            if (n == 0) eqns += "The set of generating lines is empty.";
            else {
                for (int i=0;i<lines.size();i++) {
                    if (i < model.numL) {
                        line = ((RealLine)lines.elementAt(i)).toString();
                        // The character after the first λ is overwritten with the line's 1-based
                        // index, and the same index is inserted after the first 'm', giving the
                        // L[m] label. digit has only ten characters, so an index of 10 or more
                        // throws.
                        k= line.indexOf('\u03bb');
                        chars = line.toCharArray();
                        m = i+1;
                        chars[k+1] = digit.charAt(m);
                        line = String.valueOf(chars);
                        jm = line.indexOf("m") + 1;
                        line =  line.substring(0,jm) + Integer.toString(m) + line.substring(jm, line.length());

                        eqns += "L[" + m + "]: " + line + "\n\n";
                    }

                    else {
                        line = ((ComplexLine)lines.elementAt(i)).toString();
                        k = line.indexOf('\u03bb');
                        chars = line.toCharArray();
                        // Pairs are numbered from 1: with numL = 2, entries 2 and 3 form I[1] and
                        // entries 4 and 5 form I[2]. The i++ skips the second entry of each pair.
                        m = (i-model.numL)/2 + 1;
                        chars[k+1] = digit.charAt(m);
                        line = String.valueOf(chars);
                        eqns += "I[" + m + "]: " + line + "\n\n";
                        i++;
                    }
                }
                // Removes the final newline so the list ends with a single one.
                eqns = eqns.substring(0,eqns.length()-1);

                String xDotL = "";
                String xDotC = "";
                String xDotLC = "";
                String yDotL = "";
                String yDotC = "";
                String yDotLC = "";
                String LProd = "";
                String IProd = "";
                String prod = "";
                boolean userView = false;

                // A product-rule sum over the lines. Each real line i adds A*b times the product
                // of the other real lines to xDotL, and A*a times the same product to yDotL, while
                // LProd multiplies all real lines. Zero coefficients add nothing, and a
                // coefficient of exactly 1 is not printed.
                for (int i=0;i<lines.size();i++) {
                    if (i < model.numL) {
                        RealLine L = (RealLine)(lines.elementAt(i));
                        LProd += "(" + LAsStr(L) + ")" + "*";

                        prod = "";
                        if (L.A*L.b != 0) {
                            if (L.A*L.b != 1.0) prod += threeDigits.format(L.A*L.b) + "*";
                            for (int j=0;j<model.numL;j++) {
                                if (j != i) {
                                    L = (RealLine)lines.elementAt(j);
                                    prod += "(" + LAsStr(L) + ")" + "*";
                                }
                            }
                            if (prod != "") prod = prod.substring(0,prod.length() - 1);
                            xDotL += (prod + "+");
                        }
                        L = (RealLine)lines.elementAt(i);
                        prod = "";
                        if (L.A*L.a != 0) {
                            if (L.A*L.a != 1.0) prod += threeDigits.format(L.A*L.a) + "*";
                            for (int j=0;j<model.numL;j++) {
                                if (j != i) {
                                    L = (RealLine)lines.elementAt(j);
                                    prod += "(" + LAsStr(L) + ")" + "*";
                                }
                            }
                            if (prod != "") prod = prod.substring(0,prod.length() - 1);
                            yDotL += (prod + "+");
                        }
                    }

                    else { // i is an index of I, and i-1 is an index of I's complex conjugate
                        // For each complex pair, IProd gains the pair's squared expression from
                        // IIconj. xDotC gains dIIconjDy times the other pairs' expressions and
                        // yDotC gains dIIconjDx times them; j walks the first entry of each pair
                        // and skips the current one.
                        String IIconjAsStr = "";
                        ComplexLine I;
                        I = (ComplexLine)( lines.elementAt(i));

                        IIconjAsStr = IIconj(I);
                        IProd += "(" + IIconjAsStr + ")" + "*";

                        // this is for dx/dt
                        prod = dIIconjDy(I) + "*";
                        for (int j=model.numL; j<=model.numL + model.numI-1; j=j+2) {
                            if (j != i) {
                                I = (ComplexLine)( lines.elementAt(j));
                                IIconjAsStr = IIconj(I);
                                prod += IIconjAsStr + "*";
                            }
                        }
                        if (prod != "") prod = prod.substring(0,prod.length() - 1);
                        xDotC += (prod + "+");

                        // this is for dy/dt
                        I = (ComplexLine)( lines.elementAt(i));

                        prod = dIIconjDx(I) + "*";

                        // add other Is
                        for (int j=model.numL; j<=model.numL + model.numI-1; j=j+2) {
                            if (j != i) {
                                I = (ComplexLine)( lines.elementAt(j));
                                IIconjAsStr = IIconj(I);
                                prod += IIconjAsStr + "*";
                            }
                        }
                        if (prod != "") prod = prod.substring(0,prod.length() - 1);
                        yDotC += (prod + "+");
                        i++;
                    }
                }
                // deal with the 1-line case first
                if (lines.size() == 1) {
                    // A single entry can only be a real line, since complex lines come in pairs.
                    // The result is constant: A = 1, a = 2, b = 3 gives dx/dt = 3.0 and dy/dt =
                    // -(2.0), formatted by double's toString rather than threeDigits.
                    RealLine L = (RealLine)(lines.elementAt(0));
                    xDotLC = "" + L.A*L.b;
                    yDotLC = "-(" + L.A*L.a + ")";
                }
                else {
                    // >= 2 lines
                    if (xDotL != "")  xDotL =  "(" + xDotL.substring(0, xDotL.length() - 1)  + ")";
                    if (yDotL != "")  yDotL =  "(" + yDotL.substring(0, yDotL.length() - 1)  + ")";
                    if (xDotC != "")  xDotC =  "(" + xDotC.substring(0, xDotC.length() - 1)  + ")";
                    if (yDotC != "")  yDotC =  "(" + yDotC.substring(0, yDotC.length() - 1)  + ")";
                    if (LProd != "")  LProd =  "(" + LProd.substring(0, LProd.length() - 1)  + ")";
                    if (IProd != "")  IProd =  "(" + IProd.substring(0, IProd.length() - 1)  + ")";
                    // Each nonempty sum is now parenthesized. With only real lines the L sums are
                    // used, with only complex lines the C sums, and with both dx/dt is xDotL*IProd
                    // + xDotC*LProd, and likewise for y, each term present only when its sum is
                    // nonempty.
                    if (IProd == "") {
                        xDotLC = xDotL;
                        yDotLC = yDotL;
                    }
                    else {
                        if (LProd == "") {
                            xDotLC = xDotC;
                            yDotLC = yDotC;
                        }
                        else {
                            if (xDotL != "")  xDotLC += xDotL + "*" + "\n" + IProd;
                            if (xDotC != "") xDotLC += "+" + "\n" + xDotC + "*" + "\n" + LProd;
                            if (xDotLC == "") xDotLC += "0";
                            if (yDotL != "")  yDotLC += yDotL + "*" + "\n" + IProd;
                            if (yDotC != "") yDotLC += "+" + "\n" + yDotC + "*" + "\n" + LProd;
                            if (yDotLC == "") yDotLC += "0";
                        }
                    }
                    // dy/dt is the negated sum in every case with more than one entry.
                    yDotLC = "-(" + yDotLC + ")";
                }
                if (xDotLC == "") xDotLC = "0";

                eqns += "\nThe corresponding system is:\n\n";
                eqns += "dx/dt = " + "\n" + xDotLC + "\n\n";
                eqns += "dy/dt = " + "\n" + yDotLC + "\n";
            }
        }

        else {
            // Lists each right-hand side up to numEqns and grows the coordinate list (t,x,y,z,w)
            // to match.
            int i = model.numEqns;
            String sysCoords = "\n\nin the (t,x";
            eqns += "\tdx/dt = " + model.xDotPost.userInput;
            if (i >=2) { eqns += ",\n\n" + "\tdy/dt = " + model.yDotPost.userInput; sysCoords = sysCoords + ",y"; }
            if (i >=3) { eqns += ",\n\n" + "\tdz/dt = " + model.zDotPost.userInput; sysCoords = sysCoords + ",z"; }
            if (i ==4) { eqns += ",\n\n" + "\tdw/dt = " + model.wDotPost.userInput; sysCoords = sysCoords + ",w"; }
            // A normal form exists for any 1D system, and for 2D, 3D or 4D systems only when the
            // leading equations are exactly dx/dt = y, dy/dt = z, dz/dt = w. lastRHSToTrad then
            // rewrites the last right-hand side, so y and -x give y'' = -y.
            String tradForm = "";
            boolean thereIsATradForm = false;

            // identify whether there's a normal form and if so build it
            if (i == 1) { thereIsATradForm = true; tradForm = lastRHSToTrad(model.xDotPost.userInput,1); }
            else if (model.xDotPost.userInput.equals("y") && i == 2) { thereIsATradForm = true; tradForm = lastRHSToTrad(model.yDotPost.userInput,2); }
            else if (model.xDotPost.userInput.equals("y") && model.yDotPost.userInput.equals("z") && i == 3) { thereIsATradForm = true; tradForm = lastRHSToTrad(model.zDotPost.userInput,3); }
            else if (model.xDotPost.userInput.equals("y") && model.yDotPost.userInput.equals("z")  && model.zDotPost.userInput.equals("w") && i == 4) { thereIsATradForm = true; tradForm = lastRHSToTrad(model.wDotPost.userInput,4); }

            boolean odeForm = (model.numEqns == 1 && view.params.editViewParamsPanel.mapB.getText() == "IMap") ||
                              (model.numEqns == 2 && view.params.editViewParamsPanel.mapB.getText() == "IMap");

            // The coordinate sentence is added only when a normal form exists in the 1D or 2D IMap
            // setting, and the higher-order ode only when there is more than one equation.
            if (thereIsATradForm && odeForm) {
                eqns += sysCoords + ") coordinate system.\n\n";
                String order = "";
                if (i == 1) order = "1st "; if (i == 2) order = "2nd "; if (i == 3) order = "3rd "; if (i == 4) order = "4th ";
                // show higher order eqns only
                if (i > 1) {
                    eqns += "The 1st order " + i + "D system corresponds to the " + order + "order ode:\n\n" + "\t" + tradForm + "\n\n";

                    String tradCoords = "in the ";
                    if (i == 1) tradCoords += "(x,y) ";
                    if (i == 2) tradCoords += "(x,y,y') "; if (i == 3) tradCoords += "(x,y,y',y'') "; if (i == 4) tradCoords += "(x,y,y',y'',y''') ";
                    eqns += tradCoords + "coordinate system.\n\n";
                }
            }
            // Ends the system text with a period unless the coordinate sentence has already done
            // so.
            if (!eqns.endsWith(".\n\n")) eqns += ".";
            if (model.paramsStr.length() > 0) {

                // The spacing before Parameters depends on whether the coordinate sentence was
                // written. When functions exist and a normal form exists, a note on their
                // coordinates follows them.
                if (thereIsATradForm) {
                    if (view.params.editViewParamsPanel.mapB.isEnabled() && view.params.editViewParamsPanel.mapB.getText() == "IMap")
                        eqns += "Parameters are: " + "\n\n"+ "\t" + model.paramsStr + "\n";
                    else
                        eqns += "\n\n" + "Parameters are: " + "\n\n"+ "\t" + model.paramsStr + "\n";
                }
                else eqns += "\n\n" + "Parameters are: " + "\n\n"+ "\t" + model.paramsStr + "\n";
            }
            if (model.fnsStr.length() > 0) {
                if (model.paramsStr.length() > 0)
                    eqns += "\n" + "Functions are: " + "\n\n" + "\t" + model.fnsStr + "\n";
                else
                    eqns += "\n\n" + "Functions are: " + "\n\n" + "\t" + model.fnsStr + "\n";
                if (thereIsATradForm) eqns +=
                    "\nNOTE: User defined functions must always be defined in (t,x,y,z,w) coordinates.";
            }
            if (model.paramsStr.length() == 0) eqns += "\n";
            // For a 2D system in Ode mode, the flow panel's color table number is appended,
            // labelled by whether 100 colors are in use.
            if (model.numEqns == 2 && view.params.editViewParamsPanel.mapB.getText() == "Ode")
                if (view.drawPanel.numColors == 100) {
                    eqns += "\nEMap CT: " + sfd.selectFlowPanel.colorTableNumber + "\n";
                }
                else
                    eqns += "\nEMapMax CT: " + sfd.selectFlowPanel.colorTableNumber + "\n";

        }
        return eqns;
    }

    /**
     * Formats a real line as a*(x+c)+b*(y+d), with c and d the negated fields, omitting zero parts
     * and unit coefficients. For a = 1, b = -2, L.c = -3, L.d = 0 it returns (x+3.000)-2.000*y.
     * The y-only branch runs when a is exactly 0, and terms with magnitude 1e-16 or less are left
     * out.
     */
    public String LAsStr(RealLine L) {
        String ans = "";
        double a = L.a;
        double b = L.b;
        double c = -L.c;
        double d = -L.d;

        if (Math.abs(a) > 10E-17) {
            if (a == 1.0) ans += "";
            else if (a == -1.0) ans += "-";
            else ans += threeDigits.format(a) + "*";
            if (c == 0) ans += "x";
            else if (c > 0) ans += "(x" + "+" + threeDigits.format(c) + ")";
            else ans += "(x" + threeDigits.format(c) + ")";
        }
        if (Math.abs(b) > 10E-17 && a == 0) {
            if (b == 1.0) ans += "";
            else if (b == -1.0) ans += "-";
            else ans += threeDigits.format(b) + "*";

            if (d == 0) ans += "y";
            else if (d > 0) ans += "(y" + "+" + threeDigits.format(d) + ")";
            else ans += "(y" + threeDigits.format(d) + ")";
        }

        if (Math.abs(b) > 10E-17 && Math.abs(a) > 10E-17) {
            if (b == 1.0) ans += "+";
            else if (b == -1.0) ans += "-";
            else if (b > 0) ans += "+" + threeDigits.format(b) + "*";
            else ans += threeDigits.format(b) + "*";
            if (d == 0) ans += "y";
            else if (d > 0) ans += "(y" + "+" + threeDigits.format(d) + ")";
            else ans += "(y" + threeDigits.format(d) + ")";
        }
        return ans;
    }
    /**
     * The dx/dt factor of one complex pair. The x coefficient is 2*(A*b*conj(a)).x and the y
     * coefficient 2*(A*|b|²).x, each written as coef*(x-c) or coef*(y-d). For cx = 2 and c = 1 the
     * x term is 2.000*(x-1.000); a negative c prints as +|c|.
     */
    private  String dIIconjDy(ComplexLine I) {
        // 2A[Re(I)*Im(I)y-Im2(I)x]  - c has a sign change so it's counted as positive here
        String xTerm = "";
        String yTerm = "";
        double c=I.c, d=I.d;

        double cx = 2*I.A.times( I.b.times( I.a.conj() ) ).x;
        if (Math.abs(cx) > 10E-17) {
            if (cx != 1.0) xTerm +=  threeDigits.format(cx) + "*" + "(x";
            else xTerm +=  "(x";
        }
        if (xTerm != "") {
            if (c > 0) xTerm += "-" + threeDigits.format(c) + ")";
            else if (c < 0) xTerm += "+" + threeDigits.format(-c) +")";
            else xTerm += ")";
        }

        double cy = 2*I.A.times(  I.b.normSq  ).x;
        if (Math.abs(cy) > 10E-17) {
            if (cy != 1.0) yTerm +=  threeDigits.format(cy) + "*" + "(y";
            else yTerm +=  "(y";
        }
        if (yTerm != "") {
            if (d > 0) yTerm += "-" + threeDigits.format(d) + ")";
            else if (d < 0) yTerm += "+" + threeDigits.format(-d) + ")";
            else yTerm += ")";
        }
        // When cy is negative its formatted coefficient already begins with '-', so no '+' is
        // inserted; a zero term is omitted.
        if (xTerm == "") return "(" + yTerm + ")";
        if (yTerm == "") return "(" + xTerm + ")";
        if (cy < 0) return "(" + xTerm + yTerm + ")";
        return "(" + xTerm + "+" + yTerm + ")";
    }
    /**
     * The dy/dt counterpart: 2*(A*|a|²).x multiplies (x-c) and 2*(A*a*conj(b)).x multiplies (y-d),
     * combined by the same rules as dIIconjDy.
     */
    private  String dIIconjDx(ComplexLine I) {
        // 2A[Im(I)*Re(I)x-Re2(I)y] c has a sign change so it's counted as positive here
        String xTerm = "";
        String yTerm = "";
        double c=I.c, d=I.d;

        double cx = 2*I.A.times( I.a.normSq  ).x;

        if (Math.abs(cx) > 10E-17) {
            if (cx != 1.0) xTerm +=  threeDigits.format(cx) + "*" + "(x";
            else xTerm +=  "(x";
        }
        if (xTerm != "") {
            if (c > 0) xTerm += "-" + threeDigits.format(c) + ")";
            else if (c < 0)  xTerm += "+" + threeDigits.format(-c) + ")";
            else xTerm += ")";
        }

        double cy = 2*I.A.times( I.a.times( I.b.conj()  ) ).x;
        if (Math.abs(cy) > 10E-17) {
            if (cy != 1.0) yTerm +=  threeDigits.format(cy) + "*" + "(y";
            else yTerm +=  "(y";
        }
        if (yTerm != "") {
            if (d > 0) yTerm += "-" + threeDigits.format(d) + ")";
            else if (d < 0) yTerm += "+" + threeDigits.format(-d) + ")";
            else yTerm += ")";
        }
        if (xTerm == "") return "(" + yTerm + ")";
        if (yTerm == "") return "(" + xTerm + ")";
        if (cy < 0) return "(" + xTerm + yTerm + ")";
        return "(" + xTerm + "+" + yTerm + ")";
    }

    /**
     * Writes the pair's quadratic |a|²(x-c)² + 2(a*conj(b)).x(x-c)(y-d) + |b|²(y-d)², skipping
     * zero coefficients. With |a|² = 4 and c = 1 the first term is (4.000*(x-1.000)^2).
     */
    private  String IIconj(ComplexLine I) {
        String x2Term = "";
        String xyTerm = "";
        String y2Term = "";
        String str = "";
        double c=I.c, d=I.d;

        double cx2 = I.a.normSq;

        double cxy = 2*I.a.times(I.b.conj()).x;

        double cy2 = I.b.normSq;

        if (cx2 != 0) {
            if (cx2 != 1.0) x2Term = "(" + threeDigits.format(cx2) + "*(x";
            else x2Term = "(x";
        }
        if (x2Term != "") {
            if (c > 0) x2Term += "-" + threeDigits.format(c) + ")^2)";
            else if (c < 0)  x2Term += "+" + threeDigits.format(-c) + ")^2)";
            else x2Term += ")^2)";
        }
        if (cxy != 0) {
            if (cxy != 1.0) xyTerm = "(" + threeDigits.format(cxy) + "*(x";
            else xyTerm = "(x";
        }
        if (xyTerm != "") {
            if (c > 0) xyTerm += "-" + threeDigits.format(c) + ")";
            else if (c < 0)  xyTerm += "+" + threeDigits.format(-c) + ")";
            else xyTerm += ")";
            xyTerm += "*" + "(y";
            if (d > 0) xyTerm += "-" + threeDigits.format(d) + "))";
            else if (d < 0) xyTerm += "+" + threeDigits.format(-d) + "))";
            else xyTerm += "))";
        }
        if (cy2 != 0) {
            if (cy2 != 1.0) y2Term = "(" + threeDigits.format(cy2) + "*(y";
            else y2Term = "(y";
        }
        if (y2Term != "") {
            if (d > 0) y2Term += "-" + threeDigits.format(d) + ")^2)";
            else if (d < 0) y2Term += "+" + threeDigits.format(-d) + ")^2)";
            else y2Term += ")^2)";
        }

        if (x2Term != "") str += "(" + x2Term;
        if (xyTerm != "") str += "+" + xyTerm;
        if (y2Term != "") str += "+" + y2Term;
        str += ")";
        return str;
    }

    /**
     * Converts the last right-hand side from (t,x,y,z,w) to y(x) notation: y becomes y', w becomes
     * y''', z becomes y'', x becomes y and t becomes x. y goes first so the y's created later are
     * not changed again, and x goes before t so an original t is not turned into y. The last five
     * replacements repair function names the substitutions break, such as tan becoming xan.
     * sin(t)+x becomes sin(x)+y.
     */
    public String lastRHSToTrad(String str, int deg) {
        str = str.replace("y", "y'");
        str = str.replace("w", "y'''");
        str = str.replace("z", "y''");
        str = str.replace("x", "y");
        str = str.replace("t", "x");
        str = str.replace("xan", "tan");
        str = str.replace("sqrx", "sqrt");
        str = str.replace("sxep", "step");
        str = str.replace("may", "max");
        str = str.replace("eyp", "exp");
        // deg picks the derivative order on the left side: 2 gives y'' = ..., and any value other
        // than 1, 2 or 3 gives the fourth order.
        if (deg == 1) str = "y' = " + str;
        else if (deg == 2) str = "y'' = " + str;
        else if (deg == 3) str = "y''' = " + str;
        else str = "y'''' = " + str;
        return str;
    }

    /**
     * Lets the user choose a file, reads it as a gallery through the filter and loads it with
     * openDialogs; the gallery is named after the file.
     */
    void open() {
        JFileChooser fc = new JFileChooser(System.getProperty("user.dir"));
        fc.setFileSelectionMode(JFileChooser.FILES_ONLY);
        fc.setDialogTitle("Open a Local OdeFactory Gallery");
        int result = fc.showOpenDialog(view);

        if (result == JFileChooser.CANCEL_OPTION) return;
        String fnTemp = "";
        FileInputStream in = null;
        try {
            File mf = fc.getSelectedFile();
            String fileName = mf.toString();
            fnTemp += fileName.substring(fileName.lastIndexOf('/') + 1, fileName.length());
            ObjectInputStream ois =  new ObjectInputStream(in = new FileInputStream(mf));
            ois.setObjectInputFilter(galleryFilter);
            String ver = (String) ( ois.readObject() );
            gallery = (Gallery) ( ois.readObject() );
            gallery.name = fnTemp;
            openDialogs(ois);
            ois.close();
        } catch ( Exception err ) {
            // Any failure leaves this message; the field keeps the new Gallery if it was read
            // before the failure.
            view.msg.setText("\"" + fnTemp +  "\" is not an Ode Factory gallery file.");
        } finally {
            try { if (in != null) in.close(); } catch ( IOException err ) { }
        }
    }

    /**
     * Loads the flow that getFlow("") returns into the model and view state. It syncs the plot
     * buttons, step fields, status line, menus and flow list, and sets the map and vector-field
     * controls from the system's dimension.
     */
    void openDialogs(ObjectInputStream ois) {
        Flow f = view.menuBar.gallery.getFlow("");
        String str = f.name;
        model.changeTo((MyModel) f.model.clone() );
        view.menuBar.viewState.changeTo((ViewState) f.viewState.clone() );
        view.buttonPanel.selectBtns(view.viewState.plotState);
        view.params.editViewParamsPanel.hFld.setText(view.viewState.getHStr());
        view.params.editViewParamsPanel.stepsFld.setText(view.viewState.getStepsStr());
        // The status line has the form System "name," in "gallery."; updateOdeInGallery relies on
        // that trailing comma.
        view.msg.setText("System " + "\"" + str + "," + "\"" + " in " + "\"" + view.menuBar.gallery.name + ".\"");
        toggleMenuItems(!isApplet, model.flowDefined, model.agf, !gallery.isEmpty());
        view.params.setVisible(true);

        if (galleryWasEmpty) {
            galleryWasEmpty = false;
        }

        sfd.update(view);
        // The model is set from the flow again after sfd.update, so the flow's model is current
        // when openOde and togglePlotButtons run.
        model.changeTo((MyModel) f.model.clone());
        sfd.getSfp().openOde(str);
        view.buttonPanel.togglePlotButtons(model.flowDefined, model.agf, model.numEqns);
        // A defined 1D system enables the map toggle and shows the vector-field button as S On.
        if (model.flowDefined == true && model.numEqns == 1) {
            view.params.editViewParamsPanel.mapB.setEnabled(true);
            view.params.editViewParamsPanel.vectorFldB.setText("S On");
            view.params.editViewParamsPanel.vectorFldB.setEnabled(true);
        }
        // prevent nonautonomous odes from getting plots of orbits or eqbs or animations
        if (model.flowDefined == true && model.numEqns == 2 && view.viewState.plotState == 2) {
          view.params.editViewParamsPanel.mapB.setEnabled(true);// get ready to flip toggle btn IMap <---> Ode

          // Applies only to defined 2D systems in plotState 2. A system counts as nonautonomous
          // when either right-hand side has a token equal to t; vector field, animation and the
          // fpd run, +t and -t buttons are then disabled, and they are enabled otherwise.
          boolean autonomous = true;
          Tok[] tok;

          tok = model.xDotPost.toks;
          for(int j=0;j<tok.length;j++)
            if (tok[j].str.equals("t")) autonomous = false;
          tok = model.yDotPost.toks;
          for(int j=0;j<tok.length;j++)
            if (tok[j].str.equals("t")) autonomous = false;

          view.params.editViewParamsPanel.vectorFldB.setEnabled(autonomous);
          view.params.editViewParamsPanel.animationB.setEnabled(autonomous);

          // fpd may not exist yet, so its buttons are set only when it does.
          if (view.params.editViewParamsPanel.fpd != null) {
            view.params.editViewParamsPanel.fpd.fpPanel.run.setEnabled(autonomous);
            view.params.editViewParamsPanel.fpd.fpPanel.plusT.setEnabled(autonomous);
            view.params.editViewParamsPanel.fpd.fpPanel.minusT.setEnabled(autonomous);
          }
        }

    }

    /**
     * Replaces the current system's gallery entry with clones of the current model and view state,
     * or asks for a name when no entry matches.
     */
    void updateOdeInGallery() {
        if (currentFlowsName.length() == 0 && view.msg.getText().startsWith("System")) {
            String ans = view.msg.getText();
            int j = ans.indexOf('\"');
            int k = ans.indexOf('\"', j+1);
            // The end index k-1 drops the comma openDialogs puts before the closing quote, so
            // System "Lorenz," in "G." yields Lorenz.
            ans = ans.substring(j+1,k-1);
            currentFlowsName = ans;
        }
        int i = gallery.find(currentFlowsName);

        if (i != -1) {
            // Comment edits are stored before the model is cloned; the old entry is then removed,
            // the new one added, and a beep confirms.
            scd.updateComments();
            gallery.flows.removeElementAt(i);
            gallery.add ( new Flow(currentFlowsName, (MyModel) model.clone(), (ViewState) viewState.clone() ) );
            Toolkit.getDefaultToolkit().beep();
        }
        else  {
            // With no entry of that name, the system is added as a new one through the name
            // dialog.
            new GetNameDialog(view,  "Put system in: " + gallery.name, sfd.getSfp());
        }
    }

    /**
     * Saves the working gallery. The chooser starts at the last saved path, and the file gets the
     * version literal followed by the Gallery object. On success the path is recorded in the prefs
     * file and Open Last Saved is refreshed.
     */
    void save() {
        String galFileName = "";

        JFileChooser fc = new JFileChooser(System.getProperty("user.dir"));
        fc.setFileSelectionMode(JFileChooser.FILES_ONLY);
        fc.setDialogTitle("The current gallery is: " + gallery.name);
        fc.setSelectedFile(new File(getGalFileName()));
        int result = fc.showSaveDialog(view);
        if (result == JFileChooser.CANCEL_OPTION) return;

        String currGalName = gallery.name;
        String fnTemp = "";
        try {
            File mf = fc.getSelectedFile();
            galFileName = mf.toString();
            fnTemp = galFileName.substring(galFileName.lastIndexOf('/') + 1, galFileName.length());
            // The gallery is written under its file name; its working name is restored afterwards
            // on success and on failure alike.
            gallery.name = fnTemp;
            ObjectOutputStream galFile =
                new ObjectOutputStream(new FileOutputStream(new File( galFileName )));
            // Readers expect exactly this order, one String and then one Gallery, and they discard
            // the String.
            galFile.writeObject( "iOde 1.0" );
            galFile.writeObject( gallery );
            galFile.close();
        } catch  ( IOException ioError ) {
            gallery.name = currGalName; // nothing was saved: keep the working gallery's name
            JOptionPane.showMessageDialog(null, "The gallery could not be saved to: \n\n"
                                          + "\"" + galFileName + ".\"", null, JOptionPane.ERROR_MESSAGE);
            return;
        }
        JOptionPane.showMessageDialog(null, "A copy of the current gallery has been saved to: \n\n"
                                      + "\"" + fnTemp + ".\"");

        // The select-flow dialog title uses the working name, not the file name.
        sfd.setTitle("Systems in: " + currGalName);
        gallery.name = currGalName; // restore the working gallery's name
        saveGalFileName(galFileName);
        openRecent.setEnabled( thereIsASavedGallery() ); // get ready in case a gallery was saved
    } // end of save

    void saveGalFileName(String galFileName) {
        // Rewrites the prefs file with its fifteen layout entries unchanged and galFileName as the
        // sixteenth. A missing file is first created by saveWindowsLocSize(false), so the read has
        // a file to start from. If reading still fails, the entries left null are written back as
        // nulls.
        int items = 15;
        Object[] prefs = new Object[items];

        String fileName; // data file to store prefs.
        if (System.getProperty("os.name").toLowerCase().startsWith("mac os x"))
            fileName = getPathName('/',0) + "OdeFactoryPrefs";
        else
            fileName = getPathName('\\',1) + "OdeFactoryPrefs";

        File file = new File(fileName );
        if (!file.exists()) saveWindowsLocSize(false);

        // try-with-resources closes the file stream even when an entry fails to read.
        try (FileInputStream in = new FileInputStream(fileName)) { // read in all the items
            ObjectInputStream ois =
                new ObjectInputStream(in);
            for (int i=0;i<items;i++)
                prefs[i] = ois.readObject();
            ois.close();
        }
        catch ( Exception ioError )
        {
            JOptionPane.showMessageDialog(null, "Can't create the file: \n" + fileName);
        }
        try // then write them back out, followed by the new galFileName
        {
            ObjectOutputStream oos =
                new ObjectOutputStream(new FileOutputStream(fileName));
            for (int i=0;i<items;i++)
                oos.writeObject(prefs[i]);
            oos.writeObject(galFileName);
            oos.close();
        }
        catch ( IOException ioError )
        {
            JOptionPane.showMessageDialog(null, "Can't create the file: \n" + fileName);
        }

        openRemote.setEnabled(true);
    }// end of saveGalFileName

    /**
     * Skips the fifteen layout entries and returns the sixteenth; a missing, short or unreadable
     * file gives the empty string.
     */
    String getGalFileName()  {
        String galFileName = "";
        String fileName; // data file to store prefs.
        if (System.getProperty("os.name").toLowerCase().startsWith("mac os x"))
            fileName = getPathName('/',0) + "OdeFactoryPrefs";
        else
            fileName = getPathName('\\',1) + "OdeFactoryPrefs";

        try (FileInputStream in = new FileInputStream(fileName)) {
            ObjectInputStream ois =
                new ObjectInputStream(in);
            for (int i=0;i<15;i++)
                ois.readObject(); // pull off the prefs
            galFileName = (String) ( ois.readObject() );
            ois.close();
        }
        catch ( Exception e ) {   }
        return galFileName;
    }

    boolean odeFactoryPrefsExists() {
        String fileName; // data file to store prefs.
        if (System.getProperty("os.name").toLowerCase().startsWith("mac os x"))
            fileName = getPathName('/',0) + "OdeFactoryPrefs";
        else
            fileName = getPathName('\\',1) + "OdeFactoryPrefs";

        File file = new File(fileName);
        return file.exists();
    }

    /**
     * True only when the prefs file exists and holds a nonempty gallery path.
     */
    boolean thereIsASavedGallery() {
        if (!odeFactoryPrefsExists()) return false;
        if (getGalFileName().length() == 0) return false;
        return true;
    } // end of thereIsASavedGallery

    /**
     * Writes the prefs file: fifteen layout entries in the order openWindowsLocSize reads them,
     * followed by the last gallery path. With ask true the user confirms first, as on quit;
     * saveGalFileName passes false.
     */
    void saveWindowsLocSize(boolean ask) {
        // The stored path is read before the FileOutputStream below truncates the file, which is
        // how the path survives the rewrite.
        String galFileName = getGalFileName();
        String fileName;            // data file to store prefs.
        if (System.getProperty("os.name").toLowerCase().startsWith("mac os x"))
            fileName = getPathName('/',0) + "OdeFactoryPrefs";
        else
            fileName = getPathName('\\',1) + "OdeFactoryPrefs";

        int i = JOptionPane.YES_OPTION;
        if (ask)
            i = JOptionPane.showConfirmDialog(null,
                                          "\nAbout to quit OdeFactory...\n\n"+
                                          "Save changes to the window layouts\nand the comment font size?" , null, JOptionPane.YES_NO_OPTION);

        if (i == JOptionPane.YES_OPTION) {
            try {
                boolean debug = false;

                ObjectOutputStream s = new ObjectOutputStream(new FileOutputStream( new File( fileName )));

                // The screen size leads the file and is read first on load. The points and
                // dimensions after it are passed through view.scaleToScreen when they are read
                // back.
                s.writeObject (Toolkit.getDefaultToolkit().getScreenSize() );
                if (debug) System.out.println("1 write screenSize OK, " + Toolkit.getDefaultToolkit().getScreenSize());

                s.writeObject( (view.appWindow.getLocation() ) );
                if (debug) System.out.println("2 write appWindow.getLocation OK, " + (view.appWindow.getLocation() ));

                s.writeObject( view.minSizeAppWindow );
                if (debug) System.out.println("3 write minSizeAppWindow OK");

                s.writeObject( view.maxSizeAppWindow );
                if (debug) System.out.println("4 write maxSizeAppWindow OK");

                s.writeObject( view.params.getLocation() );
                if (debug) System.out.println("5 write params.getLocation OK");

                s.writeObject( view.params.getSize() );
                if (debug) System.out.println("6 write params.getSize OK");

                //---------------------------
                s.writeObject(sfd.getLocation() );
                if (debug) System.out.println("7 write sfd.getLocation OK, " + sfd.getLocation());

                s.writeObject(sfd.getSize() );
                if (debug) System.out.println("8 write sfd.getSize OK");
                //---------------------------
                s.writeObject(scd.getLocation() );
                if (debug) System.out.println("9 write scd.getLocation OK, " + scd.getLocation());

                s.writeObject(scd.getSize() );
                if (debug) System.out.println("10 write scd.getSize OK");

                s.writeObject(scd.commentPanel.getFontSize() );
                if (debug) System.out.println("11 write scd.commentPanel.getFontSize OK" );

                //---------------------------
                s.writeObject(ald.getLocation() );
                if (debug) System.out.println("12 write ald.getLocation OK, " + ald.getLocation());

                s.writeObject(ald.getSize() );
                if (debug) System.out.println("13 write ald.getSize OK");

                //---------------------------
                s.writeObject(dnAGFd.getLocation() );
                if (debug) System.out.println("14 write dnAGFd.getLocation OK");

                s.writeObject(dnAGFd.getSize() );
                if (debug) System.out.println("15 write dnAGFd.getSize OK");

                s.writeObject(galFileName);
                if (debug) System.out.println("16 write galFileName OK\n");

                s.close();
           }
           catch ( IOException ioError )
                {
                    JOptionPane.showMessageDialog(null, "Can't create the file: \n" + fileName);
                }
       }
    }// end of saveWindowsLocSize

    /**
     * Reads the fifteen layout entries in the order saveWindowsLocSize writes them. The locations,
     * the window limits and the select-flow and comment sizes pass through view.scaleToScreen; the
     * parameter, add-line and system-definition sizes are used as stored.
     */
    void openWindowsLocSize() {
        Dimension prefsScreenRes = null;

        boolean debug = false;
        String fileName; // data file to store prefs.

        if (System.getProperty("os.name").toLowerCase().startsWith("mac os x"))
            fileName = getPathName('/',0) + "OdeFactoryPrefs";
        else
            fileName = getPathName('\\',1) + "OdeFactoryPrefs";
        if (debug) System.out.println("fileName: " + fileName);

        try (FileInputStream in = new FileInputStream(fileName)) {
            if (debug) System.out.println("entered try in MenuBar");
            ObjectInputStream ois =  new ObjectInputStream(in);

            prefsScreenRes = (Dimension)( ois.readObject() );
            if (debug) System.out.println("1 read prefsScreenRes OK, " + prefsScreenRes);
            //---------------------------
            locappWindow = ( view.scaleToScreen((Point)( ois.readObject() ),0) ); // no stretching required here ever
            if (debug) System.out.println("2 read locappWindow OK, " + locappWindow);
            view.locappWindow = locappWindow;

            //---------------------------
            minSizeAppWindow = view.scaleToScreen((Dimension)(ois.readObject()) );
            if (debug) System.out.println("3 read minSizeAppWindow OK");
            view.minSizeAppWindow = minSizeAppWindow;
            //---------------------------
            maxSizeAppWindow = view.scaleToScreen((Dimension)(ois.readObject()) );
            if (debug) System.out.println("4 read maxSizeAppWindow OK");
            view.maxSizeAppWindow = maxSizeAppWindow;

            //---------------------------
            locEditViewParamsDialog = view.scaleToScreen( (Point)( ois.readObject() ),0);// no stretching required here ever
            if (debug) System.out.println("5 read locEditViewParamsDialog OK");
            //---------------------------
            sizeEditViewParamsDialog = (Dimension)( ois.readObject() );
            if (debug) System.out.println("6 read sizeEditViewParamsDialog OK");
            //---------------------------
            locSelectFlowDialog = view.scaleToScreen((Point)( ois.readObject() ),0);// no stretching required here ever
            if (debug) System.out.println("7 read locSelectFlowDialog OK,"  + locSelectFlowDialog);
            //---------------------------
            sizeSelectFlowDialog = view.scaleToScreen((Dimension)( ois.readObject() ));
            if (debug) System.out.println("8 read sizeSelectFlowDialog OK");
            //---------------------------
            locCommentDialog   = view.scaleToScreen((Point)( ois.readObject() ),0);// no stretching required here ever
            if (debug) System.out.println("9 read locCommentDialog OK," + locCommentDialog);
            //---------------------------
            sizeCommentDialog  = view.scaleToScreen((Dimension)( ois.readObject() ));
            if (debug) {
                System.out.println("10 read sizeCommentDialog OK");
            }
            // The font size is stored as a boxed Integer and unboxed here.
            fontSizeCommentDialog  =   (Integer)( ois.readObject() );
            if (debug) System.out.println("11 read fontSizeCommentDialog OK");
            //---------------------------
            locAddLineDialog   = view.scaleToScreen((Point)( ois.readObject() ),0);// no stretching required here ever
            if (debug) System.out.println("12 read locAddLineDialog OK, " + locAddLineDialog);
            //---------------------------
            sizeAddLineDialog = (Dimension)( ois.readObject() );
            if (debug) System.out.println("13 read sizeAddLineDialog OK");
            //---------------------------
            locDefNonAGFDialog = view.scaleToScreen((Point)( ois.readObject() ),0);// no stretching required here ever
            if (debug) System.out.println("14 read locDefNonAGFDialog OK");
            //---------------------------
            sizeDefNonAGFDialog = (Dimension)( ois.readObject() );
            if (debug) System.out.println("15 read sizeDefNonAGFDialog OK\n");
            //---------------------------
            ois.close();
        }
        catch ( Exception err ) {// prefs file missing or unreadable: use the default layout
    // Missing or unreadable prefs fall back to a fixed layout built from w = 580 and h = 645: the
    // parameter dialog at (0,670) sized 580x135, comments at (582,0) sized 420x535, the flow list
    // at (1004,0) sized 340x535, system definition at (582,580) and the add-line dialog at
    // (842,558). The window limits keep the view's own values.
    System.out.println("err: " + err);
        int w = 580;
        int h = 645;
            locEditViewParamsDialog = new Point(0,h+25);
            sizeEditViewParamsDialog = new Dimension(w,135);
            locCommentDialog = new Point(w+2,0);
            sizeCommentDialog = new Dimension(420,h-110);
            fontSizeCommentDialog = 13;
    System.out.println("set fontSizeCommentDialog = 13 in catch");
            locSelectFlowDialog = new Point(w+4+420,0);
            sizeSelectFlowDialog = new Dimension(340,h-110);
            locDefNonAGFDialog = new Point(w+2,h-65);
            sizeDefNonAGFDialog= new Dimension(540,277);
            locAddLineDialog = new Point(842,h-87);
            sizeAddLineDialog = new Dimension(538,222);
            locappWindow = view.locappWindow; // keep the view's own defaults
            minSizeAppWindow = view.minSizeAppWindow;
            maxSizeAppWindow = view.maxSizeAppWindow;
        }
        // Both paths end by copying the window position and limits into the view, which the Show
        // All Comments dialog reads for its placement.
        view.locappWindow = locappWindow;
        view.minSizeAppWindow = minSizeAppWindow;
        view.maxSizeAppWindow = maxSizeAppWindow;
    }// end of openWindowsLocSize

    /**
     * Returns the directory, with a trailing separator, derived from where the main class was
     * loaded; on any '/' system the arguments become '/' and 0. For
     * jar:file:/Users/a/app/OdeFactory.jar!/OdeFactory.class the first cut gives
     * /Users/a/app/OdeFactory.jar! and the second /Users/a/app/. For unpacked classes in
     * /home/u/bin it returns /home/u/, one level up.
     */
    String getPathName(char delim,int n) {
        if (File.separatorChar == '/') { delim = '/'; n = 0; } // Mac OS X path format on any '/' system
        ClassLoader loader = OdeFactory.class.getClassLoader();

        String temp = loader.getResource("OdeFactory.class").toString();
        temp = URLDecoder.decode(temp.replace("+", "%2B"), StandardCharsets.UTF_8); // "%20" to " ", '+' kept
        // The backslash form turns every '/' into '\', and offset 1 skips the separator in front
        // of the drive letter, so a jar in C:/x ends as C:\x\.
        if (n == 1) {
            temp = temp.replace('/', '\\');
            temp = temp.replace("%20", " ");
        }
        temp = temp.substring(temp.indexOf(delim)+n,temp.lastIndexOf(delim));
        temp = temp.substring(0, temp.lastIndexOf(delim)+1);
        return temp;
    }

    /**
     * Reports whether a TCP connection opens within 5000 ms to the host and port in the webHost
     * property, using port 80 when none is given, so host:8080 tries port 8080. A timeout or any
     * other I/O failure yields false, and the socket is closed in every case.
     */
    public static boolean connectedToWeb() {
        boolean reachable = false;
        Socket sock = new Socket();
        String[] webHost = System.getProperty("webHost", "Amazon.com:80").split(":"); // -DwebHost=host:port
        InetSocketAddress addr = new InetSocketAddress(webHost[0], webHost.length > 1 ? Integer.parseInt(webHost[1]) : 80);

    try {
        sock.connect(addr, 5000);
        reachable = true;
    } catch (SocketTimeoutException ex) {
        reachable = false;
    } catch (IOException ex) {
    } finally {
        try {      sock.close(); }
        catch (IOException e) {}
    }
        return reachable;
    } // end of connectedToWeb
    ////////////////////////////////////////////////////////////////////////////
} // MenuBar
