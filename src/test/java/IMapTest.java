import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Color;
import java.awt.Rectangle;
import java.awt.image.BufferedImage;

import org.junit.jupiter.api.Test;

/** Job 7: the IMap view draws a map's orbits as dots; Settings report on the last orbit. */
class IMapTest {
  @Test
  void orbitIsDotsWithItsPeriodAndLastPoint() throws Exception {
    MyView view = AppHarness.start();
    AppHarness.define(view, "-y", "x", "", "", ""); // a quarter turn: each orbit has period 4
    AppHarness.press(view, view.params.editViewParamsPanel.mapB);
    assertEquals("    x <-", view.menuBar.dnAGFd.defNonAGFPanel.xLabel.getText());
    AppHarness.press(view, view.menuBar.showApproxPeriod); // Show Approximate Period
    int[] at = AppHarness.pixel(view, 1, 2);
    AppHarness.click(view, view.drawPanel, at[0], at[1], 0);
    assertTrue(view.msg.getText().matches("period of \\w+ orbit = 4"), view.msg.getText());

    PointD p = ((Trajectory) view.viewState.getstartingPoint().lastElement()).initial;
    BufferedImage img = AppHarness.shot(view.drawPanel);
    double[][] orbit = {{-p.y, p.x}, {-p.x, -p.y}, {p.y, -p.x}};
    for (double[] q : orbit) assertTrue(dark(view, img, q[0], q[1]) > 0, "a dot at " + q[0] + "," + q[1]);
    assertEquals(0, dark(view, img, (-p.y - p.x) / 2, (p.x - p.y) / 2), "no line between the dots");

    AppHarness.press(view, view.menuBar.showLastPoint); // Show Last +t Point: 10000 quarter turns end at the start
    assertEquals("last (x,y,t) = (" + p.x + ", " + p.y + ", 10000.0)", view.msg.getText());
  }

  /** Black pixels within two pixels of the model point (h,v). */
  private static int dark(MyView view, BufferedImage img, double h, double v) {
    int[] q = AppHarness.pixel(view, h, v);
    return AppHarness.count(img, Color.black, new Rectangle(q[0] - 2, q[1] - 2, 5, 5));
  }
}
