/*
 * Checks each Settings item by pressing it, taking a screenshot of the drawing panel and counting
 * pixels near model points. Most items are pressed a second time to restore the setting before the
 * next one is checked.
 */
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Color;
import java.awt.Rectangle;
import java.awt.image.BufferedImage;

import javax.swing.ToolTipManager;

import org.junit.jupiter.api.Test;

/** Job 11: each Settings item changes what is shown. */
class SettingsTest {
  @Test
  void eachSettingChangesWhatIsShown() throws Exception {
    MyView view = AppHarness.start();
    MenuBar m = view.menuBar;
    // Show ToolTips toggles the shared ToolTipManager: the first press enables it and the second
    // disables it.
    AppHarness.press(view, m.showToolTips); // Show ToolTips
    assertTrue(ToolTipManager.sharedInstance().isEnabled());
    AppHarness.press(view, m.showToolTips);
    assertFalse(ToolTipManager.sharedInstance().isEnabled());

    // With x'=1 and y'=1 the trajectory clicked at (1,2) is y = x+1 and passes through (3,4);
    // (0,-3) lies on the vertical axis, and red in the 15-pixel square is the seed.
    AppHarness.define(view, "1", "1", "", "", ""); // lines of slope 1
    int[] at = AppHarness.pixel(view, 1, 2);
    AppHarness.click(view, view.drawPanel, at[0], at[1], 0);
    Rectangle seed = new Rectangle(at[0] - 7, at[1] - 7, 15, 15);
    BufferedImage img = AppHarness.shot(view.drawPanel);
    assertTrue(dark(view, img, 0, -3) > 0 && dark(view, img, 3, 4) > 0 && AppHarness.count(img, Color.red, seed) > 0);

    AppHarness.press(view, m.hideAxes); // Hide Axes
    assertEquals(0, dark(view, AppHarness.shot(view.drawPanel), 0, -3));
    AppHarness.press(view, m.hideAxes);
    AppHarness.press(view, m.hideArrowheads); // Hide Arrowheads/Seeds
    assertEquals(0, AppHarness.count(AppHarness.shot(view.drawPanel), Color.red, seed));
    AppHarness.press(view, m.hideArrowheads);
    AppHarness.press(view, m.hideOdeTrajectories); // Hide 2D Ode Trajectories
    assertEquals(0, dark(view, AppHarness.shot(view.drawPanel), 3, 4));
    AppHarness.press(view, m.hideOdeTrajectories);

    AppHarness.press(view, view.params.editViewParamsPanel.vectorFldB);
    // The colored field with nullclines must leave less than half the yellow the plain field left.
    int yellow = AppHarness.count(AppHarness.shot(view.drawPanel), Color.yellow, null);
    AppHarness.press(view, m.showColoredVectorField); // Show Colored Vector Field w/Nullclines
    assertTrue(AppHarness.count(AppHarness.shot(view.drawPanel), Color.yellow, null) < yellow / 2);
    AppHarness.press(view, m.showColoredVectorField);
    AppHarness.press(view, view.params.editViewParamsPanel.vectorFldB);

    // As a map, x'=-y, y'=x sends (1,2) to (-2,1) and then to (-1,-2); their midpoint (-1.5,-0.5)
    // stays yellow until the orbit sequence setting is on.
    AppHarness.define(view, "-y", "x", "", "", ""); // a quarter turn
    AppHarness.press(view, view.params.editViewParamsPanel.mapB);
    AppHarness.click(view, view.drawPanel, at[0], at[1], 0);
    assertEquals(0, dark(view, AppHarness.shot(view.drawPanel), -1.5, -0.5), "between (-2,1) and (-1,-2)");
    AppHarness.press(view, m.showIMapOrbitSequence); // Show 2D IMap Orbit Sequence
    assertTrue(dark(view, AppHarness.shot(view.drawPanel), -1.5, -0.5) > 0);
  }

  /** Non-yellow pixels within two pixels of the model point (h,v). */
  private static int dark(MyView view, BufferedImage img, double h, double v) {
    int[] q = AppHarness.pixel(view, h, v);
    // The 5 by 5 square holds 25 pixels, so non-yellow pixels are 25 minus the yellow count.
    return 25 - AppHarness.count(img, Color.yellow, new Rectangle(q[0] - 2, q[1] - 2, 5, 5));
  }
}
