/*
 * Checks the Help menu through the started program. The About items report through the last
 * message the harness recorded, and the text items open CommentDialog windows that are found by
 * title. Preferences opens a dialog owned by the main window, and Aspect Ratio reshapes the view
 * to match the drawing panel.
 */
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Window;

import javax.swing.JDialog;
import javax.swing.JMenuItem;
import javax.swing.JTextArea;

import org.junit.jupiter.api.Test;

/** Job 12: the Help menu's About and text windows, and Adjust hMin & hMax to Aspect Ratio. */
class HelpTest {
  @Test
  void aboutAndTextWindowsShowTheirText() throws Exception {
    MyView view = AppHarness.start();
    MenuBar m = view.menuBar;
    // Each About item's text is read from AppHarness.lastMessage right after its press.
    AppHarness.press(view, m.aboutOdeFactory);
    assertTrue(AppHarness.lastMessage().contains("OdeFactory 2.1\n              (version: 1/29/19)"));
    AppHarness.press(view, m.aboutTiledImages);
    assertTrue(AppHarness.lastMessage().contains("To create a tiled image"));
    AppHarness.press(view, m.aboutScaledImages);
    assertTrue(AppHarness.lastMessage().contains("Suppose you want to scale an image by a factor of 2"));

    // Windows are found by exact title, so these titles must match the dialogs' titles.
    assertTrue(text(view, m.syntaxSummary, "OdeFactory Syntax Summary").contains("Built-in functions, constants and operators"));
    assertTrue(text(view, m.autonAndNon, "1D<--->2D").contains("1D nonAutonomous ---> 2D Autonomous"));
    assertTrue(text(view, m.waTips, "WolframAlpha (WA) Syntax Samples").contains("Finding closed form solutions of odes:"));
    // The pallet shows Greek letters, written here as Unicode escapes.
    assertTrue(text(view, m.lettersSymbolsPallet, "Letters/Symbols Pallet").contains("\u03B1 \u03B2 \u03B3"));
  }

  @Test
  void preferencesFromTheMacApplicationMenuShowBesideTheMainWindow() throws Exception {
    MyView view = AppHarness.start();
    // preferences is called directly on the event thread, as the Mac application menu would call
    // it.
    AppHarness.edt(view::preferences);
    JDialog d = view.prefs;
    assertTrue(d.isShowing());
    // Owned by appWindow, so it shows beside the main window.
    assertEquals(view.appWindow, d.getOwner());
    assertTrue(((JTextArea) d.getContentPane().getComponent(0)).getText().contains("OdeFactoryPrefs"));
  }

  @Test
  void aspectRatioGivesTheWindowThePanelsShape() throws Exception {
    MyView view = AppHarness.start();
    EditViewParamsPanel p = view.params.editViewParamsPanel;
    AppHarness.edt(() -> {
      // hMin -1 and hMax 1 applied with hvB give a range centred on 0 before aspectRatio runs.
      p.hMinFld.setText("-1");
      p.hMaxFld.setText("1");
    });
    AppHarness.press(view, p.hvB);
    AppHarness.press(view, view.menuBar.aspectRatio);
    ViewState s = view.viewState;
    double panel = (double) view.drawPanel.getWidth() / view.drawPanel.getHeight();
    // The model width over height must equal the panel's pixel width over height, hMin and hMax
    // stay symmetric about 0, and vMin ends at -5.
    assertEquals(panel, (s.gethMax() - s.gethMin()) / (s.getvMax() - s.getvMin()), 1e-9);
    assertEquals(0, s.gethMin() + s.gethMax(), 1e-9);
    assertEquals(-5, s.getvMin());
  }

  /** Opens the text window with the menu item and returns its text, which has no gallery index. */
  private static String text(MyView view, JMenuItem item, String title) throws Exception {
    AppHarness.press(view, item);
    // A one-element array lets the event-thread lambda hand its result back.
    String[] text = {null};
    AppHarness.edt(() -> {
      for (Window w : Window.getWindows())
        if (w instanceof CommentDialog && w.isShowing() && title.equals(((CommentDialog) w).getTitle()))
          text[0] = ((CommentPanelGal) ((CommentDialog) w).getContentPane().getComponent(0)).textArea.getText();
    });
    // If no showing window had the title, text[0] is still null and contains throws, which fails
    // the test.
    assertFalse(text[0].contains("index of nonAGF vector fields"), title);
    return text[0];
  }
}
