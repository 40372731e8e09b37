/*
 * Checks five paths through the started program: the start-up message, naming a new system with
 * Escape in the comments, typed initial conditions in a 3D system, the traditional y' form, and
 * repeated Find counts. Key presses go straight to components through key, and dialogs are found
 * with window.
 */
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Color;
import java.awt.Component;
import java.awt.Window;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;

import org.junit.jupiter.api.Test;

/** The start-up, gallery-update, typed-IC, y(x) and find paths mended for issue 6. */
class MendsTest {
  @Test
  void freshStartShowsNoGalleryFileError() throws Exception {
    MyView view = AppHarness.start();
    // A fresh start must leave no gallery-file complaint in the message bar.
    assertFalse(view.msg.getText().contains("is not an OdeFactory gallery file"), view.msg.getText());
  }

  @Test
  void escInCommentsAsksForANameAndAddsANewSystem() throws Exception {
    MyView view = AppHarness.start();
    AppHarness.define(view, "y", "-x", "", "", "");
    // Escape in the comment area opens the name dialog, prefilled with the system's right-hand
    // sides in parentheses.
    key(view, view.menuBar.scd.commentPanel.textArea, KeyEvent.VK_ESCAPE);
    FlowNamePanel p = window(GetNameDialog.class).getNamePanel;
    assertEquals("(y,-x)", p.nameFld.getText());
    AppHarness.press(view, p.ok);
    // Index 0, the new system's place in the otherwise empty gallery.
    assertEquals(0, view.menuBar.gallery.find("(y,-x)"));
    assertEquals("(y,-x)", view.menuBar.currentFlowsName);
  }

  @Test
  void typedICsKeepTheCoordinateNotPlotted() throws Exception {
    MyView view = AppHarness.start();
    AppHarness.define(view, "y", "-x", "-z", "", "");
    AppHarness.press(view, view.buttonPanel.yBtn);
    // Pressing y and then t selects the (x,y) plane, which the view records as plotState 5.
    AppHarness.press(view, view.buttonPanel.tBtn); // the (x,y) plane
    assertEquals(5, view.viewState.plotState);
    int[] px = AppHarness.pixel(view, 1, 1);
    // A Ctrl-click opens the IC dialog instead of starting a trajectory.
    AppHarness.click(view, view.drawPanel, px[0], px[1], InputEvent.CTRL_DOWN_MASK);
    ICPanel ic = window(ICDialog.class).icPanel;
    AppHarness.edt(() -> ic.icsFld.setText("1 2 3"));
    AppHarness.press(view, ic.ok);
    // The typed z of 3 is kept in ics[5], the slot for plotState 5, even though z is not plotted.
    assertEquals(3.0, view.viewState.ics[5].z);
    // a later plain click starts from the typed z
    AppHarness.click(view, view.drawPanel, px[0], px[1], 0);
    // The model's starting point takes its z from that stored value.
    assertEquals(3.0, view.getModel().ic.z);
  }

  @Test
  void yOfXFormWithExpGivesTheSystemAndDrawsItsSlopeField() throws Exception {
    MyView view = AppHarness.start();
    DefNonAGFPanel p = view.menuBar.dnAGFd.defNonAGFPanel;
    AppHarness.edt(() -> p.tradOdeFld.setText("y' = exp(x)"));
    AppHarness.press(view, p.update);
    // The y' = exp(x) form becomes x' = exp(t), while the typed form stays as entered.
    assertEquals("exp(t)", p.xDotFld.getText());
    assertEquals("y' = exp(x)", p.tradOdeFld.getText());
    AppHarness.press(view, view.params.editViewParamsPanel.vectorFldB); // S On
    // More than 500 red pixels show the slope field was drawn.
    assertTrue(AppHarness.count(AppHarness.shot(view.drawPanel), Color.red, null) > 500);
  }

  @Test
  void eachFindReportsItsOwnCount() throws Exception {
    MyView view = AppHarness.start();
    CommentPanelSys c = view.menuBar.scd.commentPanel;
    AppHarness.edt(() -> c.textArea.setText("a b a"));
    // Meta and then F open the find window, each sent as its own key press.
    key(view, c.textArea, KeyEvent.VK_META);
    key(view, c.textArea, KeyEvent.VK_F);
    FindText f = window(FindText.class);
    AppHarness.edt(() -> f.txtToFind.setText("a"));
    AppHarness.press(view, f.findbtn);
    // The count is written back into the search field; the second search must report 1 for b, not
    // a running total.
    assertEquals("found 2 instances of: a", f.txtToFind.getText());
    AppHarness.edt(() -> f.txtToFind.setText("b"));
    AppHarness.press(view, f.findbtn);
    assertEquals("found 1 instances of: b", f.txtToFind.getText());
  }

  private static void key(MyView view, Component c, int code) throws Exception {
    // dispatchEvent hands the press straight to the component on the event thread;
    // AppHarness.settle runs before the caller reads any result.
    AppHarness.edt(() -> c.dispatchEvent(new KeyEvent(c, KeyEvent.KEY_PRESSED, System.currentTimeMillis(), 0, code,
        KeyEvent.CHAR_UNDEFINED)));
    AppHarness.settle(view);
  }

  private static <T extends Window> T window(Class<T> type) throws Exception {
    Window[] found = new Window[1];
    AppHarness.edt(() -> {
      // Keeps the last showing window of the type in Window.getWindows order and fails the test if
      // there is none.
      for (Window w : Window.getWindows())
        if (type.isInstance(w) && w.isShowing()) found[0] = w;
    });
    assertTrue(found[0] != null, type.getName() + " is not showing");
    return type.cast(found[0]);
  }
}
