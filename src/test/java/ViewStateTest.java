/*
 * Checks the window rules of ViewState. Zoom in and out about the centre are checked through the Z
 * In / Z Out button and through ctrl- and alt-clicks in the border, and panning through plain
 * border clicks. ViewState's changeTo, starting points and clone are called directly, and so is
 * PointD's R2+ change of coordinates. window sets the bounds on the event thread and waits for the
 * app to settle, and assertWindow compares all four bounds, reporting the whole window on failure.
 */
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.event.InputEvent;

import org.junit.jupiter.api.Test;

/**
 * The window rules: zooming about the centre (Z In / Z Out and ctrl-/alt-clicks in the border),
 * panning by border clicks, and PointD's R2+ change of coordinates.
 */
class ViewStateTest {
  private static void window(MyView view, double hMin, double hMax, double vMin, double vMax) throws Exception {
    // sethvMinMax is called on the event thread, and settle lets the resulting redraw finish
    // before anything is measured.
    AppHarness.edt(() -> view.viewState.sethvMinMax(hMin, hMax, vMin, vMax));
    AppHarness.settle(view);
  }

  private static void assertWindow(MyView view, double hMin, double hMax, double vMin, double vMax, String what) {
    ViewState s = view.viewState;
    String got = what + ": [" + s.hMin + ", " + s.hMax + "] x [" + s.vMin + ", " + s.vMax + "]";
    assertEquals(hMin, s.hMin, 1e-9, got);
    assertEquals(hMax, s.hMax, 1e-9, got);
    assertEquals(vMin, s.vMin, 1e-9, got);
    assertEquals(vMax, s.vMax, 1e-9, got);
  }

  @Test
  void zoomHalvesOrTenthsInAndDoublesOrTensOutAboutTheCentre() throws Exception {
    MyView view = AppHarness.start();
    EditViewParamsPanel p = view.params.editViewParamsPanel;
    AppHarness.press(view, p.in);
    // The centre is (1,2) with half spans 5 and 2. Halving gives 2.5 and 1, so the window becomes
    // -1.5..3.5 by 1..3.
    window(view, -4, 6, 0, 4);        // half spans 5 and 2, both > 1: halved
    AppHarness.press(view, p.zoomB);
    assertWindow(view, -1.5, 3.5, 1, 3, "Z In on 10 x 4");
    // The centre is (1,2) with half spans 5 and 1. Both shrink to a tenth, 0.5 and 0.1, which
    // gives 0.5..1.5 by 1.9..2.1.
    window(view, -4, 6, 1, 3);        // half span 1 is not > 1: a tenth
    AppHarness.press(view, p.zoomB);
    assertWindow(view, 0.5, 1.5, 1.9, 2.1, "Z In on 10 x 2");
    AppHarness.press(view, p.out);
    // The half spans are 0.1 and 0.2. Doubling gives 0.2 and 0.4 about the centre (1,2), so the
    // window becomes 0.8..1.2 by 1.6..2.4.
    window(view, 0.9, 1.1, 1.8, 2.2); // ten half spans 1 and 2, one > 1: doubled
    AppHarness.press(view, p.zoomB);
    assertWindow(view, 0.8, 1.2, 1.6, 2.4, "Z Out on 0.2 x 0.4");
    // The half spans are 0.05, and ten of them make 0.5, which is not over 1. Multiplying by ten
    // gives half spans of 0.5, so the window is 0.5..1.5 by 1.5..2.5.
    window(view, 0.95, 1.05, 1.95, 2.05); // ten half spans 0.5: ten times
    AppHarness.press(view, p.zoomB);
    assertWindow(view, 0.5, 1.5, 1.5, 2.5, "Z Out on 0.1 x 0.1");

    // the same rule on ctrl- and alt-clicks in the border
    DrawPanel d = view.drawPanel;
    window(view, -4, 6, 1, 3);
    // x = 5 at mid height lies in the left border. With ctrl held, the click zooms in by the Z In
    // rule instead of panning.
    AppHarness.click(view, d, 5, d.getHeight() / 2, InputEvent.CTRL_DOWN_MASK);
    assertWindow(view, 0.5, 1.5, 1.9, 2.1, "ctrl-click on 10 x 2");
    window(view, -4, 6, 0, 4);
    AppHarness.click(view, d, 5, d.getHeight() / 2, InputEvent.CTRL_DOWN_MASK);
    assertWindow(view, -1.5, 3.5, 1, 3, "ctrl-click on 10 x 4");
    window(view, 0.95, 1.05, 1.95, 2.05);
    // y = 5 at mid width lies in the top border. With alt held, the click zooms out by the Z Out
    // rule.
    AppHarness.click(view, d, d.getWidth() / 2, 5, InputEvent.ALT_DOWN_MASK);
    assertWindow(view, 0.5, 1.5, 1.5, 2.5, "alt-click on 0.1 x 0.1");
    window(view, 0.9, 1.1, 1.8, 2.2);
    AppHarness.click(view, d, d.getWidth() / 2, 5, InputEvent.ALT_DOWN_MASK);
    assertWindow(view, 0.8, 1.2, 1.6, 2.4, "alt-click on 0.2 x 0.4");
  }

  @Test
  void borderClicksPanByATwentiethOfEachSpan() throws Exception {
    MyView view = AppHarness.start();
    DrawPanel d = view.drawPanel;
    // l, r, t and b sit 5 pixels in from each edge, and c and m are the centre column and row, so
    // the pairs below reach the four corners and the four edge middles.
    int l = 5, c = d.getWidth() / 2, r = d.getWidth() - 5, t = 5, m = d.getHeight() / 2, b = d.getHeight() - 5;
    // click (h,v) pixel, then the steps in h and v: a 20 x 4 window steps 1 across and 0.2 up
    int[][] clicks = {{l, t, -1, 1}, {r, t, 1, 1}, {l, b, -1, -1}, {r, b, 1, -1},
                      {c, t, 0, 1}, {c, b, 0, -1}, {l, m, -1, 0}, {r, m, 1, 0}};
    for (int[] k : clicks) {
      window(view, -10, 10, -2, 2);
      AppHarness.click(view, d, k[0], k[1], 0);
      // In a 20 by 4 window a twentieth is 1 across and 0.2 up. k[2] and k[3] give the sign: left
      // and bottom clicks move down, right and top clicks move up, and a centre coordinate leaves
      // that axis still.
      assertWindow(view, -10 + k[2], 10 + k[2], -2 + 0.2 * k[3], 2 + 0.2 * k[3], "click at " + k[0] + "," + k[1]);
    }
  }

  @Test
  void changeToKeepsTheStepAndAnAddedStartingPointClonesAndClears() {
    ViewState s = new ViewState(), map = new ViewState();
    map.setHSteps(1, 100); // the step of the map views
    // changeTo copies the map view's step into s, so s.h reads 1 afterwards.
    s.changeTo(map);
    assertEquals(1, s.h);
    s.addStartingPoint(1, 2);
    ViewState c = (ViewState) s.clone();
    assertEquals(1, c.startingPoint.size());
    s.clearStartingPoints();
    assertTrue(s.startingPoint.isEmpty());
  }

  @Test
  void r2PlusMapsThePlaneIntoTheUnitDiskAndBack() {
    // toUV divides x and y by sqrt(1 + x² + y²), here sqrt(1 + 9 + 16) = sqrt(26), and leaves z, w
    // and t unchanged. toXY divides by sqrt(1 - u² - v²) to undo it.
    PointD p = new PointD(3, 4, 5, 6, 7);
    p.toUV();
    assertEquals(3 / Math.sqrt(26), p.x, 1e-12);
    assertEquals(4 / Math.sqrt(26), p.y, 1e-12);
    assertEquals(5, p.z);
    assertEquals(6, p.w);
    assertEquals(7, p.t);
    p.toXY();
    assertEquals(3, p.x, 1e-12);
    assertEquals(4, p.y, 1e-12);
    PointD far = new PointD(-1e6, 1e6);
    far.toUV();
    assertTrue(far.x * far.x + far.y * far.y < 1, "far points land inside the disk");
    // The divisor is about sqrt(2e12), so u is about -1e6 / (1e6·sqrt 2) = -sqrt(0.5).
    assertEquals(-Math.sqrt(0.5), far.x, 1e-6);
    PointD o = new PointD(0.6, 0);
    o.toXY();
    assertEquals(0.75, o.x, 1e-12); // 0.6 / sqrt(1 - 0.36)
    assertEquals(0, o.y);
  }
}
