import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.junit.jupiter.api.Test;

/** Job: the EMap view colours each pixel by the escape time of its orbit from the prison. */
class EMapTest {
  /** Defines the quadratic map and presses the map button until the view is EMap. */
  private static MyView emap() throws Exception {
    MyView view = AppHarness.start();
    AppHarness.define(view, "x^2-y^2-0.75", "2*x*y", "", "", "");
    for (int i = 0; i < 3 && !view.params.editViewParamsPanel.mapB.getText().equals("Ode"); i++)
      press(view, view.params.editViewParamsPanel.mapB);
    assertEquals("Ode", view.params.editViewParamsPanel.mapB.getText(), "the EMap view");
    return view;
  }

  /**
   * Presses the button and waits until every plot thread is done: a paint that comes while the
   * map is drawn starts a second thread, and the first one draws on to its end.
   */
  private static void press(MyView view, javax.swing.AbstractButton b) throws Exception {
    AppHarness.press(view, b);
    for (int i = 0; i < 1200 && Thread.getAllStackTraces().keySet().stream()
        .anyMatch(t -> t instanceof DrawPanel.PlotTrajectoriesThread); i++) Thread.sleep(50);
    AppHarness.settle(view);
  }

  private static int rgb(MyView view, BufferedImage img, double h, double v) {
    int[] q = AppHarness.pixel(view, h, v);
    return img.getRGB(q[0], q[1]) & 0xffffff;
  }

  /** Pixels of the plot area that differ between the two shots. */
  private static int diff(BufferedImage a, BufferedImage b) {
    int n = 0;
    for (int x = 20; x < a.getWidth() - 20; x++)
      for (int y = 40; y < a.getHeight() - 20; y++)
        if (a.getRGB(x, y) != b.getRGB(x, y)) n++;
    return n;
  }

  @Test
  void mapIsDrawnAndThePaintEndsCleanly() throws Exception {
    List<Throwable> uncaught = Collections.synchronizedList(new ArrayList<Throwable>());
    Thread.UncaughtExceptionHandler old = Thread.getDefaultUncaughtExceptionHandler();
    Thread.setDefaultUncaughtExceptionHandler((t, e) -> uncaught.add(e));
    try {
      MyView view = emap();
      BufferedImage img = AppHarness.shot(view.drawPanel);
      assertEquals(0, rgb(view, img, 0, 0), "the origin never escapes: black");
      // (4.5,4.5) leaves the prison at the first step: colour 1 of the 100-step table 0
      assertEquals(Color.HSBtoRGB(1f / 100, 1f, 1f) & 0xffffff, rgb(view, img, 4.5, 4.5));
      assertEquals(List.of(), uncaught, "no exception on the plot thread");
    } finally {
      Thread.setDefaultUncaughtExceptionHandler(old);
    }
  }

  @Test
  void squarePrisonAndMaxDetailChangeTheColouring() throws Exception {
    MyView view = emap();
    BufferedImage circle = AppHarness.shot(view.drawPanel);
    press(view, view.menuBar.cb12); // Set the EMap Prison Shape to Square
    int changed = diff(circle, AppHarness.shot(view.drawPanel));
    assertTrue(changed > 100, changed + " pixels changed with the square prison");
    press(view, view.menuBar.cb12); // back to the circle
    int back = diff(circle, AppHarness.shot(view.drawPanel));
    assertTrue(back < 20, back + " pixels differ from the first circle");

    press(view, view.menuBar.cb11); // Show EMap w/Max Detail
    assertEquals(Color.HSBtoRGB(1f / 512, 1f, 1f) & 0xffffff, rgb(view, AppHarness.shot(view.drawPanel), 4.5, 4.5),
        "colour 1 of the 512-step table 0");
  }
}
