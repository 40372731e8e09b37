/*
 * Drives the gallery menus end to end through AppHarness. Each test starts the program, names a
 * new gallery, defines and adds systems, and then checks the gallery's flow names and stored
 * models after opening, renaming, deleting, saving, reopening and importing. Dialogs are answered
 * by queuing values in AppHarness.answers before the press that opens them, in the order the
 * dialogs ask. The view field is shared with the @AfterEach method, which uses it to clear any
 * gallery file name a test recorded.
 */
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Rectangle;
import java.io.File;
import java.io.FileOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import javax.swing.AbstractButton;
import javax.swing.JList;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** Job 9: a gallery of systems, built, edited, saved, opened and imported from the menus. */
class GalleryTest {
  /**
   * JUnit gives each test a fresh temporary folder, so .gal files written by one test are never
   * seen by another.
   */
  @TempDir
  File dir;
  /**
   * Kept as a field rather than a local so forgetTheSavedGallery can reach the last started menu
   * bar; it stays null if a test fails before start returns.
   */
  MyView view;

  @Test
  void newAddOpenRenameAndDelete() throws Exception {
    view = AppHarness.start();
    MenuBar m = view.menuBar;
    // Creates an empty gallery named G through the name dialog, so every system counted below was
    // added by this test.
    name(m.newG, "G");
    // The list has no cells yet, so a click 5 pixels in lands on nothing; the later asserts show
    // the gallery and model were not disturbed.
    AppHarness.click(view, m.sfd.selectFlowPanel.flowList, 5, 5, 0); // empty: nothing to open
    AppHarness.define(view, "y", "-x", "", "", "");
    AppHarness.addToGallery(view, "circles");
    AppHarness.define(view, "x", "y", "", "", "");
    AppHarness.addToGallery(view, "a node");
    assertEquals("G", m.gallery.name);
    // circles was added first but comes second, so the gallery keeps its flows in alphabetical
    // order, not the order of adding.
    assertEquals(List.of("a node", "circles"), names(m.gallery));

    JList list = m.sfd.selectFlowPanel.flowList;
    // Cell 1 is circles in that sorted list; clicking 5 pixels in and halfway down its bounds
    // opens it, and x' becomes y as it was defined.
    Rectangle cell = list.getCellBounds(1, 1);
    AppHarness.click(view, list, cell.x + 5, cell.y + cell.height / 2, 0);
    assertEquals("y", view.getModel().xDotPost.userInput);
    assertEquals("circles", m.currentFlowsName);

    // Renaming the open system re-sorts it, so a circle moves ahead of a node.
    name(m.sfd.selectFlowPanel.rename, "a circle");
    assertEquals(List.of("a circle", "a node"), names(m.gallery));

    // Option 0 answers the confirm dialog Delete shows; once circles is gone, the remaining a node
    // is opened, which is why x' reads x.
    AppHarness.answers.add(0); // Yes, delete it
    AppHarness.press(view, m.sfd.selectFlowPanel.del);
    assertEquals(List.of("a node"), names(m.gallery));
    assertEquals("x", view.getModel().xDotPost.userInput);
  }

  @Test
  void saveAsThenOpenLocalAndImport() throws Exception {
    view = AppHarness.start();
    MenuBar m = view.menuBar;
    name(m.newG, "two");
    // Each system is stored with a comment and an hMin of -2 or -3, so reopening checks more than
    // the equations.
    add("circles", "y", "-x", "round and round", "-2");
    add("a node", "x", "y", "outward", "-3");
    File file = new File(dir, "two.gal");
    // Save As takes its target from the queued File, and a non-empty file shows something was
    // written.
    AppHarness.answers.add(file);
    AppHarness.press(view, m.saveAs);
    assertTrue(file.length() > 0);

    // A new empty gallery first, so any flow seen after opening can only come from the file.
    name(m.newG, "empty");
    AppHarness.answers.add(file);
    AppHarness.press(view, m.openLocal);
    // The opened gallery takes the file's name with its extension as its name.
    assertEquals("two.gal", m.gallery.name);
    assertEquals(List.of("a node", "circles"), names(m.gallery));
    Flow circles = m.gallery.getFlow("circles");
    assertEquals("y", circles.model.xDotPost.userInput);
    assertEquals("round and round", circles.model.comment);
    assertEquals(-2, circles.viewState.gethMin());
    assertEquals("outward", m.gallery.getFlow("a node").model.comment);
    assertEquals(-3, m.gallery.getFlow("a node").viewState.gethMin());

    name(m.newG, "one");
    // Copy From Gallery asks two questions, the file and then the system, and stores the copy as
    // the source gallery name, a colon and the system name.
    AppHarness.answers.add(file);
    AppHarness.answers.add("circles");
    AppHarness.press(view, m.copyFromGallery);
    assertEquals(List.of("two.gal: circles"), names(m.gallery));
    assertEquals("round and round", m.gallery.getFlow("two.gal: circles").model.comment);

    name(m.newG, "all");
    // Copy All asks only for the file and brings in every system with the same prefix, again in
    // sorted order.
    AppHarness.answers.add(file);
    AppHarness.press(view, m.copyAllFromGallery);
    assertEquals(List.of("two.gal: a node", "two.gal: circles"), names(m.gallery));

    AppHarness.press(view, m.print); // Show All Comments
    // The print item fills the comments dialog gcd, whose first component is the CommentPanelGal
    // holding each system's name and comment.
    String all = ((CommentPanelGal) m.gcd.getContentPane().getComponent(0)).textArea.getText();
    for (String s : List.of("two.gal: a node", "outward", "two.gal: circles", "round and round"))
      assertTrue(all.contains(s), s);
  }

  @Test
  void refusedRenameThenUpdateKeepsTheOtherSystems() throws Exception {
    view = AppHarness.start();
    MenuBar m = view.menuBar;
    name(m.newG, "Planar");
    AppHarness.define(view, "y", "-x", "", "", "");
    AppHarness.addToGallery(view, "Center");
    AppHarness.define(view, "x-y", "x+y", "", "", "");
    AppHarness.addToGallery(view, "Spiral");
    // Center is already taken, so renaming Spiral to it is refused and Spiral stays selected.
    name(m.sfd.selectFlowPanel.rename, "Center"); // taken: refused
    assertEquals("Spiral", m.sfd.selectFlowPanel.flowList.getSelectedValue());
    // Update in Gallery must then store the current system under Spiral and leave Center alone;
    // each name must keep its own x'.
    AppHarness.press(view, m.reAddFlow); // Update in Gallery
    assertEquals(List.of("Center", "Spiral"), names(m.gallery));
    assertEquals("y", m.gallery.getFlow("Center").model.xDotPost.userInput);
    assertEquals("x-y", m.gallery.getFlow("Spiral").model.xDotPost.userInput);
  }

  @Test
  void importThenUpdateUpdatesTheImportedSystem() throws Exception {
    view = AppHarness.start();
    MenuBar m = view.menuBar;
    name(m.newG, "from");
    AppHarness.define(view, "y", "-x", "", "", "");
    AppHarness.addToGallery(view, "circles");
    File file = new File(dir, "from.gal");
    AppHarness.answers.add(file);
    AppHarness.press(view, m.saveAs);

    // One pass per import item, so single and whole imports are both checked; each pass starts a
    // fresh gallery named to.
    for (AbstractButton item : List.of(m.copyFromGallery, m.copyAllFromGallery)) {
      name(m.newG, "to");
      AppHarness.define(view, "x", "y", "", "", "");
      AppHarness.addToGallery(view, "a node");
      AppHarness.answers.add(file);
      // Only the single-copy item asks which system to take, so only then is a name queued after
      // the file.
      if (item == m.copyFromGallery) AppHarness.answers.add("circles");
      AppHarness.press(view, item);
      EditViewParamsPanel p = view.params.editViewParamsPanel;
      // The hMin of -2 is applied with hvB; Update in Gallery must write it into the imported
      // from.gal: circles and leave a node's equations untouched.
      AppHarness.edt(() -> p.hMinFld.setText("-2"));
      AppHarness.press(view, p.hvB);
      AppHarness.press(view, m.reAddFlow); // Update in Gallery
      // item.getText() labels which import pass failed.
      assertEquals("x", m.gallery.getFlow("a node").model.xDotPost.userInput, item.getText());
      assertEquals(-2, m.gallery.getFlow("from.gal: circles").viewState.gethMin(), item.getText());
    }
  }

  @Test
  void saveAsToAMissingFolderSaysSoAndKeepsTheLastGallery() throws Exception {
    view = AppHarness.start();
    MenuBar m = view.menuBar;
    name(m.newG, "kept");
    AppHarness.define(view, "y", "-x", "", "", "");
    AppHarness.addToGallery(view, "circles");
    // The gallery file name recorded before the failing save, to show the failure leaves it
    // unchanged.
    String last = m.getGalFileName();
    // The folder missing does not exist in the temp folder, so writing this file fails.
    AppHarness.answers.add(new File(dir, "missing/kept.gal"));
    AppHarness.press(view, m.saveAs);
    assertTrue(AppHarness.lastMessage().startsWith("The gallery could not be saved"), AppHarness.lastMessage());
    assertEquals(last, m.getGalFileName());
    assertEquals("kept", m.gallery.name);
  }

  @Test
  void openLocalAndOpenUrlRefuseAFileHoldingAnotherClassBeforeItsCodeRuns() throws Exception {
    view = AppHarness.start();
    File file = new File(dir, "shared.gal"); // a gallery file from someone else
    // Written with ObjectOutputStream: a string, then a Planted object where gallery data would
    // be.
    try (ObjectOutputStream out = new ObjectOutputStream(new FileOutputStream(file))) {
      out.writeObject("iOde 1.0");
      out.writeObject(new Planted());
    }
    AppHarness.answers.add(file);
    AppHarness.press(view, view.menuBar.openLocal);
    assertEquals("\"shared.gal\" is not an Ode Factory gallery file.", view.msg.getText());
    // Open URL asks for a name in the name dialog, so the local file's path is typed there.
    AppHarness.press(view, view.menuBar.openRemote); // Open URL... takes a file name too
    FlowNamePanel p = AppHarness.nameDialog();
    AppHarness.edt(() -> p.nameFld.setText(file.getPath()));
    AppHarness.press(view, p.ok);
    assertEquals("Not an OdeFactory Gallery, check your URL.", view.msg.getText());
    // reads stays 0 only if neither open path ran Planted.readObject, that is, both refused the
    // class before building an object of it.
    assertEquals(0, Planted.reads);
  }

  /** Stands for a hostile object: its code runs when it is read. */
  static class Planted implements Serializable {
    /**
     * Static, so the test can read the count without the deserialized instance.
     */
    static int reads;

    private void readObject(ObjectInputStream in) throws Exception {
      // Reads the default fields first, then counts the call.
      in.defaultReadObject();
      reads++;
    }
  }

  /** Save As records the gallery file, and a later start would reopen it: forget it again. */
  @AfterEach
  void forgetTheSavedGallery() throws Exception {
    // Skipped when the view never started or nothing was saved; the menu bar's saveGalFileName
    // runs on the event thread.
    if (view != null && view.menuBar.thereIsASavedGallery()) AppHarness.edt(() -> view.menuBar.saveGalFileName(""));
  }

  /** Presses the item or button, types the name into the name dialog it opens and presses OK. */
  private void name(AbstractButton b, String name) throws Exception {
    AppHarness.press(view, b);
    FlowNamePanel p = AppHarness.nameDialog();
    // The text is set on the event thread before OK is pressed, so the dialog reads this name.
    AppHarness.edt(() -> p.nameFld.setText(name));
    AppHarness.press(view, p.ok);
  }

  /** Defines a system, adds it, and updates it in the gallery with its comment and hMin. */
  private void add(String name, String dx, String dy, String comment, String hMin) throws Exception {
    AppHarness.define(view, dx, dy, "", "", "");
    AppHarness.addToGallery(view, name);
    // Comment and hMin are set after adding, so they reach the gallery only through hvB applying
    // the view and then Update in Gallery.
    EditViewParamsPanel p = view.params.editViewParamsPanel;
    AppHarness.edt(() -> {
      view.menuBar.scd.commentPanel.textArea.setText(comment);
      p.hMinFld.setText(hMin);
    });
    AppHarness.press(view, p.hvB);
    AppHarness.press(view, view.menuBar.reAddFlow); // Update in Gallery
  }

  private static List<String> names(Gallery g) {
    List<String> names = new ArrayList<String>();
    // g.flows holds untyped elements, hence the cast; the names come back in the gallery's own
    // order.
    for (Object f : g.flows) names.add(((Flow) f).name);
    return names;
  }
}
