/*
 * Shows a SelectFlowPanel that lists the systems in the view's gallery, with the gallery's name in
 * the title. update rebuilds that list with the first entry selected. It enables the rename and
 * delete buttons only when the gallery holds systems and the menu bar is not in applet mode.
 */
import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Point;

import javax.swing.JDialog;
import javax.swing.WindowConstants;

public class SelectFlowDialog extends JDialog {
  public SelectFlowPanel selectFlowPanel; 
  public SelectFlowDialog(MyView view, Point loc, Dimension size ) { 
    selectFlowPanel = new SelectFlowPanel(this,view);
    getContentPane().add(selectFlowPanel,BorderLayout.CENTER);
    if (view.menuBar != null) setTitle("Systems in: "+view.menuBar.gallery.name);
    else setTitle("Systems in: untitled");
    setLocation(loc);
    setSize(size);
    // The window's close control has no effect, so code must hide the dialog.
    setDefaultCloseOperation(WindowConstants.DO_NOTHING_ON_CLOSE);
  } /* SelectFlowDialog constructor */
  void update(MyView view) {
    // Unlike the constructor, this reads view.menuBar with no null check, so it needs the menu bar
    // to exist.
    setTitle("Systems in: "+view.menuBar.gallery.name);
    selectFlowPanel.setFlowList(0);
    if (view.menuBar.gallery.isEmpty()) {
      selectFlowPanel.toggleButtons(false,false);  
    } /* if */
    else {
      boolean renameButton = !view.menuBar.isApplet;
      boolean delButton = !view.menuBar.isApplet;
      selectFlowPanel.toggleButtons(renameButton, delButton);  
    } /*else */
  } /* update */
  public SelectFlowPanel getSfp() {
    return selectFlowPanel;
  } /* getSfp */
} /* SelectFlowDialog */
