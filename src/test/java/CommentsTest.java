/*
 * Drives the running program through AppHarness to check the comment panel of the systems gallery.
 * A comment typed for one system stays with that system when another is added, and it comes back
 * when that system's gallery row is clicked. Add Default Comments writes the equations into the
 * text. Presentation Size enlarges the font and the dialog until it is pressed again.
 */
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Dimension;
import java.awt.Rectangle;
import java.awt.event.KeyEvent;

import javax.swing.JList;
import javax.swing.JTextArea;

import org.junit.jupiter.api.Test;

/** Job 10: a system's comment is kept with it in the gallery; Add Default Comments; Presentation Size. */
class CommentsTest {
  @Test
  void commentIsKeptDefaultCommentsAndPresentationSize() throws Exception {
    MyView view = AppHarness.start();
    MenuBar m = view.menuBar;
    CommentPanelSys c = m.scd.commentPanel;
    JTextArea text = c.textArea;
    AppHarness.define(view, "y", "-x", "", "", "");
    AppHarness.addToGallery(view, "circles");
    AppHarness.edt(() -> {
      text.setText("round and round");
      text.dispatchEvent(new KeyEvent(text, KeyEvent.KEY_PRESSED, 0, 0, KeyEvent.VK_ESCAPE, KeyEvent.CHAR_UNDEFINED));
    });
    AppHarness.define(view, "x", "y", "", "", "");
    AppHarness.addToGallery(view, "a node");
    // The newly added "a node" starts with an empty comment.
    assertEquals("", text.getText());
    // Rows are in name order, so "a node" is row 0 and "circles" is row 1; opening row 1 brings
    // back its text.
    open(view, 1);
    assertEquals("round and round", text.getText());
    assertEquals("round and round", m.gallery.getFlow("circles").model.comment);

    open(view, 0);
    AppHarness.press(view, c.eqns); // Add Default Comments
    assertTrue(text.getText().startsWith("\nThis system of odes is defined by the equations:\n\n\tdx/dt = x,\n\n\tdy/dt = y"),
        text.getText());

    Dimension size = m.scd.getSize();
    int font = text.getFont().getSize();
    AppHarness.press(view, c.mode); // Presentation Size
    assertEquals("Computer Size", c.mode.getText());
    assertEquals(font + 8, text.getFont().getSize());
    // One press adds 8 points to the font and 275 by 200 pixels to the dialog, and the second
    // press must undo both exactly.
    assertEquals(new Dimension(size.width + 275, size.height + 200), m.scd.getSize());
    AppHarness.press(view, c.mode);
    assertEquals(font, text.getFont().getSize());
    assertEquals(size, m.scd.getSize());
  }

  /** Clicks the system's row in the gallery list. */
  private static void open(MyView view, int row) throws Exception {
    JList list = view.menuBar.sfd.selectFlowPanel.flowList;
    Rectangle cell = list.getCellBounds(row, row);
    // Clicks 5 pixels inside the cell's left edge, at its vertical middle.
    AppHarness.click(view, list, cell.x + 5, cell.y + cell.height / 2, 0);
  }
}
