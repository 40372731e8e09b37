/*
 * Checks the Graphics Settings view controls on the running app. It covers typed window bounds, Z
 * In and Z Out, centring, the refusal of a bad window, the R2+ unit-disk view, the clipping
 * border, the vector field toggle, and Clear. assertWindow compares all four bounds to within
 * 1e-9.
 */
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Color;
import java.awt.Rectangle;
import java.awt.image.BufferedImage;

import org.junit.jupiter.api.Test;

/** Job 6: the window of the drawing area and the view controls of Graphics Settings. */
class WindowTest {
  static void assertWindow(ViewState s, double hMin, double hMax, double vMin, double vMax) {
    assertEquals(hMin, s.hMin, 1e-9);
    assertEquals(hMax, s.hMax, 1e-9);
    assertEquals(vMin, s.vMin, 1e-9);
    assertEquals(vMax, s.vMax, 1e-9);
  }

  @Test
  void updateZoomAndCenterSetTheWindow() throws Exception {
    MyView view = AppHarness.start();
    EditViewParamsPanel e = view.params.editViewParamsPanel;
    ViewState s = view.viewState;
    AppHarness.define(view, "y", "-x", "", "", "");
    AppHarness.edt(() -> {
      e.hMinFld.setText("-2");
      e.hMaxFld.setText("6");
      e.vMinFld.setText("-1");
      e.vMaxFld.setText("3");
    });
    AppHarness.press(view, e.hvB);
    assertWindow(s, -2, 6, -1, 3);
    // Applying the window rewrites the fields with two decimals.
    assertEquals("6.00", e.hMaxFld.getText());
    AppHarness.press(view, e.zoomB); // Z In halves about the center (2,1)
    // About the centre (2,1), half spans 4 and 2 become 2 and 1.
    assertWindow(s, 0, 4, 0, 2);
    AppHarness.press(view, e.out);
    assertEquals("Z Out", e.zoomB.getText());
    AppHarness.press(view, e.zoomB);
    // Z Out doubles half spans 2 and 1 back to 4 and 2 about (2,1).
    assertWindow(s, -2, 6, -1, 3);
    AppHarness.edt(() -> {
      e.ctrX.setText("0");
      e.ctrY.setText("-1");
    });
    AppHarness.press(view, e.ctrB);
    // Centring on (0,-1) keeps the spans 8 and 4, so the window becomes -4..4 by -3..1.
    assertWindow(s, -4, 4, -3, 1);
    // a window with hMin >= hMax is refused
    AppHarness.edt(() -> e.hMinFld.setText("5"));
    AppHarness.press(view, e.hvB);
    assertEquals("input error: you must set hMin < hMax", AppHarness.lastMessage());
    // The refused input leaves the window as it was.
    assertWindow(s, -4, 4, -3, 1);
  }

  @Test
  void r2PlusBorderClipFieldToggleAndClear() throws Exception {
    MyView view = AppHarness.start();
    EditViewParamsPanel e = view.params.editViewParamsPanel;
    DrawPanel d = view.drawPanel;
    ViewState s = view.viewState;
    // The field is x' = 1, y' = 0, so trajectories run right along a horizontal line.
    AppHarness.define(view, "1", "0", "", "", "");
    // R2+: the unit disk in a -1..1 window, bounded by a circle instead of the border lines
    AppHarness.press(view, e.r2PlusB);
    assertWindow(s, -1, 1, -1, 1);
    assertEquals('u', s.hLabel);
    BufferedImage img = AppHarness.shot(d);
    // The corner square near the panel's top left lies outside the disk and has no green, while
    // the top of the disk at (0,1) does.
    assertEquals(0, AppHarness.count(img, Color.green, new Rectangle(15, 15, 10, 10)));
    int[] top = AppHarness.pixel(view, 0, 1);
    assertTrue(AppHarness.count(img, Color.green, new Rectangle(top[0] - 3, top[1] - 3, 7, 7)) > 0);
    AppHarness.press(view, e.r2PlusB);
    assertWindow(s, -5, 5, -5, 5);
    assertEquals('x', s.hLabel);

    // Bdr closed: the border turns red and trajectories stop at it
    AppHarness.press(view, e.clipB);
    assertTrue(d.clip);
    // A one-pixel row 20 pixels down, across the whole panel, must hold over 400 red pixels.
    assertTrue(AppHarness.count(AppHarness.shot(d), Color.red, new Rectangle(0, 20, d.getWidth(), 1)) > 400);
    int[] p = AppHarness.pixel(view, 0, 1);
    AppHarness.click(view, d, p[0], p[1], 0);
    Trajectory t = (Trajectory) s.startingPoint.lastElement();
    // With clipping on, the trajectory from (0,1) stops at the window edges x = 5 and x = -5.
    assertEquals(5, t.plusEnd.x, 0.02);
    assertEquals(-5, t.minusEnd.x, 0.02);

    // V On draws the field's arrows, V Off takes them away
    int[] a = AppHarness.pixel(view, -4.8, 4.8), b = AppHarness.pixel(view, -0.3, 0.3);
    // This region covers part of the trajectory along y = 1, so before already counts its pixels,
    // and only the change is compared.
    Rectangle r = new Rectangle(a[0], a[1], b[0] - a[0], b[1] - a[1]);
    int before = AppHarness.count(AppHarness.shot(d), Color.black, r);
    AppHarness.press(view, e.vectorFldB);
    assertTrue(s.vectorFldOn);
    assertTrue(AppHarness.count(AppHarness.shot(d), Color.black, r) > before + 500);
    AppHarness.press(view, e.vectorFldB);
    // Turning the field off restores the exact earlier count.
    assertEquals(before, AppHarness.count(AppHarness.shot(d), Color.black, r));

    // Clear drops this plane's trajectories and keeps the system
    a = AppHarness.pixel(view, 0.5, 1);
    b = AppHarness.pixel(view, 4.5, 1);
    // A 5-pixel band along y = 1 from x = 0.5 to 4.5, on the trajectory drawn above.
    Rectangle path = new Rectangle(a[0], a[1] - 2, b[0] - a[0], 5);
    assertTrue(AppHarness.count(AppHarness.shot(d), Color.black, path) > 50);
    AppHarness.press(view, e.clearViewB);
    assertTrue(s.startingPoint.isEmpty());
    assertTrue(view.model.flowDefined);
    assertEquals(0, AppHarness.count(AppHarness.shot(d), Color.black, path));
  }
}
