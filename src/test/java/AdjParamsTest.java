/*
 * Each test drives the application through AppHarness as a user would: it types a system with a
 * parameter into the ode dialog, puts it in the gallery, opens the parameter sliders with
 * bifurcationB and moves the first slider. It then checks the model's paramsStr, its field f and
 * the pixels of the drawing area. In the cases shown, a slider value is the parameter times 10.
 */
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Color;
import java.awt.Rectangle;
import java.awt.image.BufferedImage;
import java.util.Locale;

import javax.swing.JSlider;

import org.junit.jupiter.api.Test;

/** Job 8: moving a parameter's slider in Adj Params changes the system and its drawing. */
class AdjParamsTest {
  @Test
  void sliderChangesTheSystemAndItsDrawing() throws Exception {
    MyView view = AppHarness.start();
    // The field is (1, a), so the trajectories are lines of slope a; for a = 1 the one through
    // (0,1) passes (2,3).
    AppHarness.define(view, "1", "a", "", "", "a = 1"); // lines of slope a
    AppHarness.addToGallery(view, "slope a");
    int[] at = AppHarness.pixel(view, 0, 1);
    AppHarness.click(view, view.drawPanel, at[0], at[1], 0);
    assertTrue(dark(view, AppHarness.shot(view.drawPanel), 2, 3) > 0, "the line y = 1 + x");

    DefNonAGFPanel d = view.menuBar.dnAGFd.defNonAGFPanel;
    AppHarness.press(view, d.bifurcationB);
    JSlider slider = d.cpd.cpPanel.slider[0];
    assertEquals(10, slider.getValue()); // a = 1 at a scale of 10
    // At the scale of 10, -10 is a = -1, which turns the trajectory through (0,1) into y = 1 - x,
    // through (2,-1).
    AppHarness.edt(() -> slider.setValue(-10));
    AppHarness.settle(view);

    assertEquals("a = -1.0000; ", view.getModel().paramsStr);
    // Component y of f is dy = a, read at any point.
    assertEquals(-1.0, view.getModel().f(0, 0, 0, 0, 0).y);
    BufferedImage img = AppHarness.shot(view.drawPanel);
    assertTrue(dark(view, img, 2, -1) > 0, "the line y = 1 - x");
    // No dark pixels left at (2,3) shows the old line was erased, not drawn over.
    assertEquals(0, dark(view, img, 2, 3));
  }

  @Test
  void aSliderDraggedBackAndForthLeavesThePictureOfItsLastValue() throws Exception {
    MyView view = AppHarness.start();
    AppHarness.define(view, "y", "-a*x - b*y", "", "", "a = 1; b = 0.2");
    for (double[] p : new double[][] {{2, 0}, {-1, 3}}) {
      int[] at = AppHarness.pixel(view, p[0], p[1]);
      AppHarness.click(view, view.drawPanel, at[0], at[1], 0);
    }
    AppHarness.addToGallery(view, "damped");
    DefNonAGFPanel d = view.menuBar.dnAGFd.defNonAGFPanel;
    AppHarness.press(view, d.bifurcationB);
    JSlider slider = d.cpd.cpPanel.slider[0];
    // The last value is 40, which is a = 4; the empty edt after each setValue lets that value's
    // queued work run before the next one.
    for (int value : new int[] {25, 40, 12, 33, 18, 40}) { // the paints of each value come in between
      AppHarness.edt(() -> slider.setValue(value));
      AppHarness.edt(() -> { });
    }
    AppHarness.settle(view);
    assertTrue(view.getModel().paramsStr.startsWith("a = 4.0000; "), view.getModel().paramsStr);
    BufferedImage[] shots = AppHarness.shotAndRepaint(view);
    // A plain repaint redraws from the last value alone, so any change it makes would be a
    // leftover of an earlier value.
    assertEquals(0, AppHarness.diff(shots[0], shots[1]), "pixels that a plain repaint changes");
  }

  @Test
  void aSliderWritesAPointUnderACommaLocale() throws Exception {
    Locale old = Locale.getDefault();
    try {
      // GERMANY writes ',' decimals; paramsStr must still hold '.', and -5 is a = -0.5, written
      // "-.5000".
      Locale.setDefault(Locale.GERMANY);
      MyView view = AppHarness.start();
      AppHarness.define(view, "1", "a", "", "", "a = 1");
      AppHarness.addToGallery(view, "slope a");
      DefNonAGFPanel d = view.menuBar.dnAGFd.defNonAGFPanel;
      AppHarness.press(view, d.bifurcationB);
      JSlider slider = d.cpd.cpPanel.slider[0];
      AppHarness.edt(() -> slider.setValue(-5));
      AppHarness.settle(view);
      assertEquals("a = -.5000; ", view.getModel().paramsStr);
      assertEquals(-0.5, view.getModel().f(0, 0, 0, 0, 0).y);
    } finally {
      // Restored so that later tests do not run under the comma locale.
      Locale.setDefault(old);
    }
  }

  /** Non-yellow pixels within two pixels of the model point (h,v). */
  private static int dark(MyView view, BufferedImage img, double h, double v) {
    // The 5 by 5 square at q ± 2 holds 25 pixels, so the count is those that are not yellow.
    int[] q = AppHarness.pixel(view, h, v);
    return 25 - AppHarness.count(img, Color.yellow, new Rectangle(q[0] - 2, q[1] - 2, 5, 5));
  }
}
