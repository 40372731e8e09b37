/*
 * Builds a read-only, monospaced text panel for a dialog, and for most titles appends an index of
 * the distinct vector fields found in the gallery's flows. The constructor assembles the text,
 * adds a key listener for font resizing and a find shortcut, and, for titles starting with "All
 * Comments", adds refresh and size-toggle buttons that actionPerformed handles. The size toggle
 * resizes and moves the parent dialog passed in. print draws the unmodified constructor text on
 * one page.
 */
import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.GridLayout;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.print.PageFormat;
import java.awt.print.Printable;
import java.awt.print.PrinterException;
import java.util.Arrays;
import java.util.Comparator;
import java.util.Enumeration;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.border.TitledBorder;

class CommentPanelGal extends JPanel implements Printable, ActionListener {
  MyView view;
  JDialog parent;
  JTextArea textArea;
  JScrollPane areaScrollPane;
  /**
   * Text passed to the constructor, before any vector-field index is appended; print draws this
   * value.
   */
  String msg;
  String title;
  int fontSize;
  boolean isApplet;
  /**
   * Key code of the most recent key press that did not complete the Meta+F shortcut.
   */
  int prevKey;
  JPanel buttons;
  JButton  refresh;
  JButton  mode;

  CommentPanelGal(JDialog p, MyView vw, String str, String title, int fontSize) {
   super(new BorderLayout());
    parent = p;
    view = vw;
    msg = str;
    // The four listed titles show str unchanged; any other title gets a banner and a vector-field
    // index appended to the text.
    if (  title != "Letters/Symbols Pallet" && 
          title != "OdeFactory Syntax Summary" &&
          title != "1D<--->2D" &&
          title != "WolframAlpha (WA) Syntax Samples"
          ){
      StringBuilder output, tail;
      output = new StringBuilder();
      output.append(str);
      output.append("*****************************************************\n");
      output.append("*** index of nonAGF vector fields in this gallery ***\n");
      output.append("*****************************************************\n\n");
      tail = new StringBuilder();

      Flow flow; 
      Enumeration f = view.menuBar.gallery.flows.elements();
      // Starts at 1 and is raised once per newly added field, so the printed total subtracts one.
      int numOfVFlds = 1;
      while (f.hasMoreElements()) {
          // Builds "(xDot,yDot,...) " from whichever post inputs are non-empty, with all
          // whitespace removed. For example, inputs "x + y" and "-x" give "(x+y,-x) ".
          String rhs = "";
          flow = (Flow) f.nextElement();
          if (flow.model.xDotPost.userInput.length() > 0)
            rhs +=  "(" + flow.model.xDotPost.userInput.replaceAll("\\s+","");
          if (flow.model.yDotPost.userInput.length() > 0)
             rhs +=  "," + flow.model.yDotPost.userInput.replaceAll("\\s+","");
          if (flow.model.zDotPost.userInput.length() > 0)
             rhs +=  "," + flow.model.zDotPost.userInput.replaceAll("\\s+","");
          if (flow.model.wDotPost.userInput.length() > 0)
             rhs +=  "," + flow.model.wDotPost.userInput.replaceAll("\\s+","");
          if (rhs.length() > 0){
            rhs += ") ";
            // A field whose text already occurs as a substring of tail is neither added nor
            // counted.
            if (tail.indexOf(rhs) == -1){
               tail.append(rhs); 
               numOfVFlds++;
            }
          }//if
      }//while
      String tailAsStr = tail.toString();
      // Entries are separated by their trailing space and contain no whitespace, so this split
      // yields one entry per field.
      String [] words = tailAsStr.split(" ");
      // Orders entries by length, shortest first; the sort is stable, so entries of equal length
      // keep their gallery order.
      for(int i=0; i<words.length;i++)
       Arrays.sort(words, new Comparator<String>() {
        public int compare(String s1, String s2) {
            return s1.length() - s2.length();
        }});
    str = output.toString();
    String msgTail = "";
    // Each entry goes on its own line unless it already occurs within the lines built so far.
    for(int i=0; i<words.length; i++) 
         if (msgTail.indexOf(words[i]) == -1)
           msgTail += ( words[i] + "\n" );
    str += msgTail;
    str += "\nVector Fields: " + (numOfVFlds-1);
    }//if
 this.title = title;
 this.fontSize = fontSize;
    isApplet = view.isApplet;

    textArea = new JTextArea();
    textArea.setFont(new Font("Monospaced", Font.PLAIN, fontSize));
    textArea.setLineWrap(true);
    textArea.setWrapStyleWord(true);

    textArea.setText(str);
    // Puts the caret at the start so the view opens at the top of the text.
    textArea.setCaretPosition(0);
    textArea.setEditable(false);
    //capture next key press event to resize font
    prevKey = 0;
    textArea.addKeyListener(
      new KeyListener() {       //inner class
        public void keyTyped(KeyEvent e) {}
        public void keyPressed(KeyEvent e) {
          int i = e.getKeyCode();
          // Meta followed by F opens the find dialog. Any other key in between replaces prevKey.
          if (prevKey == KeyEvent.VK_META && i == KeyEvent.VK_F)
            new FindText(textArea);
          else {
            // Recording the key lets a following F complete the Meta+F shortcut.
            prevKey = i;
            // Up and Down change the current size by one point, independent of the fontSize field.
            int fontSize = textArea.getFont().getSize();
            if (i == KeyEvent.VK_UP)
              textArea.setFont(new Font("Monospaced", Font.PLAIN, fontSize + 1));
            else if (i == KeyEvent.VK_DOWN)
              textArea.setFont( new Font("Monospaced", Font.PLAIN, fontSize - 1));
          }
        }
        public void keyReleased(KeyEvent e) {}
      }
    );

    JScrollPane areaScrollPane = new JScrollPane(textArea);
    areaScrollPane.setVerticalScrollBarPolicy(
                   JScrollPane.VERTICAL_SCROLLBAR_ALWAYS);
    // Only "All Comments" panels get the red hint border and the button row below.
    if (title.startsWith("All Comments")){
      TitledBorder border = 
           BorderFactory.createTitledBorder("Move/close window to see sys cmnts, refresh if a sys cmnt changes.");
      border.setTitleColor(Color.red);
      areaScrollPane.setBorder(border);
    }
    add(areaScrollPane, BorderLayout.CENTER);

    if (title.startsWith("All Comments")){
      buttons = new JPanel();
      buttons.setLayout(new GridLayout(1,2));

      refresh = new JButton("Refresh Gallery Comments");
      refresh.setToolTipText("Whenever the gallery changes, or a system's comments changes, use this button to update the gallery comments.");
      refresh.addActionListener(this);
      refresh.setEnabled(true);
      buttons.add(refresh);

      mode = new JButton("Presentation Size");
      mode.setToolTipText("Use to toggle the font and window size from computer screen size to the presentation size.");
      mode.addActionListener(this);
      mode.setEnabled(true);
      buttons.add(mode);

      add(buttons,BorderLayout.SOUTH);

    }//if
  }//constructor

  public void actionPerformed(ActionEvent e) {
    if (e.getSource() == refresh) {
      // Replaces the whole text with the gallery's current toString output.
      textArea.setText(view.menuBar.gallery.toString());
      textArea.setCaretPosition(0);
    }
    else if (e.getSource() == mode){
      int dw, dh, dx;
      // Presentation mode grows the dialog by 275 by 200 pixels and shifts it 200 pixels left; the
      // other branch reverses the same amounts, so alternate clicks restore the size and position
      // if the dialog was not changed in between.
      dw = 275; dh = 200; dx = -200;
      if (mode.getText() == "Presentation Size" ){
         mode.setText("Computer Size");
         // The size is the constructor's fontSize plus 8, so any Up/Down adjustment is lost on
         // each toggle.
         textArea.setFont(
          new Font("Monospaced", Font.PLAIN, fontSize + 8));
         Dimension newSize=new Dimension(parent.getSize().width+dw, 
                                         parent.getSize().height+dh );
         parent.setSize( newSize );
         Point newLoc = new Point(parent.getLocation().x+dx, 
                                  parent.getLocation().y);
         parent.setLocation( newLoc );
      } else {
         mode.setText("Presentation Size");
         textArea.setFont( new Font("Monospaced", Font.PLAIN, fontSize));
         Dimension newSize = new Dimension(parent.getSize().width-dw, 
                                         parent.getSize().height-dh );
         parent.setSize( newSize );
         Point newLoc = new Point(parent.getLocation().x-dx, 
                                  parent.getLocation().y);
         parent.setLocation( newLoc );
      } 
    }//else
  }//actionPerformed

  public int print(Graphics g, PageFormat pf, int page) 
       throws PrinterException {
    // Only page 0 exists; any later index ends the print job.
    if (page > 0)  return Printable.NO_SUCH_PAGE;
    Graphics2D g2d = (Graphics2D)g;
    // move the origin to the imageable area of the page
    g2d.translate(pf.getImageableX(), pf.getImageableY());
    // draw the message
    g.drawString( msg, 100, 100);
    return Printable.PAGE_EXISTS;
  }

}//class CommentPanelGal
