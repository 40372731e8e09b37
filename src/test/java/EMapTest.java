/*
 * Checks the escape-map view of the map x <- x^2-y^2-0.75, y <- 2xy. A helper presses the map
 * button until its label reads Ode. The tests then read pixel colours at chosen plane points and
 * compare screenshots before and after the prison-shape and detail menu items. One test also
 * switches colour tables through the slider of the shift-click window.
 */
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Color;
import java.awt.Window;
import java.awt.event.InputEvent;
import java.awt.image.BufferedImage;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import javax.swing.JFrame;
import javax.swing.JSlider;

import org.junit.jupiter.api.Test;

/** Job: the EMap view colours each pixel by the escape time of its orbit from the prison. */
class EMapTest {
  /** Defines the quadratic map and presses the map button until the view is EMap. */
  private static MyView emap() throws Exception {
    MyView view = AppHarness.start();
    AppHarness.define(view, "x^2-y^2-0.75", "2*x*y", "", "", "");
    // At most three presses are tried, and the assertion below fails if the label never reads Ode.
    for (int i = 0; i < 3 && !view.params.editViewParamsPanel.mapB.getText().equals("Ode"); i++)
      AppHarness.press(view, view.params.editViewParamsPanel.mapB);
    assertEquals("Ode", view.params.editViewParamsPanel.mapB.getText(), "the EMap view");
    return view;
  }

  private static int rgb(MyView view, BufferedImage img, double h, double v) {
    int[] q = AppHarness.pixel(view, h, v);
    // Masks off the alpha byte so the value compares directly with HSBtoRGB results and with 0 for
    // black.
    return img.getRGB(q[0], q[1]) & 0xffffff;
  }

  @Test
  void mapIsDrawnAndThePaintEndsCleanly() throws Exception {
    List<Throwable> uncaught = Collections.synchronizedList(new ArrayList<Throwable>());
    Thread.UncaughtExceptionHandler old = Thread.getDefaultUncaughtExceptionHandler();
    // An exception on another thread does not fail a test by itself, so such exceptions are
    // collected here; the old handler is put back in finally.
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
    AppHarness.press(view, view.menuBar.squareEMapPrison); // Set the EMap Prison Shape to Square
    int changed = AppHarness.diff(circle, AppHarness.shot(view.drawPanel));
    assertTrue(changed > 100, changed + " pixels changed with the square prison");
    AppHarness.press(view, view.menuBar.squareEMapPrison); // back to the circle
    int back = AppHarness.diff(circle, AppHarness.shot(view.drawPanel));
    // Pressing the square item a second time returns to the circle, so nearly every pixel matches
    // the first shot.
    assertTrue(back < 20, back + " pixels differ from the first circle");

    AppHarness.press(view, view.menuBar.showEMapMaxDetail); // Show EMap w/Max Detail
    assertEquals(Color.HSBtoRGB(1f / 512, 1f, 1f) & 0xffffff, rgb(view, AppHarness.shot(view.drawPanel), 4.5, 4.5),
        "colour 1 of the 512-step table 0");
  }

  @Test
  void repeatedColourTableChangesLeaveTheWholeMapPainted() throws Exception {
    MyView view = emap();
    AppHarness.click(view, view.drawPanel, 100, 100, InputEvent.SHIFT_DOWN_MASK); // the colour-table controller
    JSlider slider = null;
    for (Window w : Window.getWindows())
      if (w instanceof JFrame && "Select an EMap ColorTable".equals(((JFrame) w).getTitle()))
        slider = (JSlider) ((JFrame) w).getContentPane().getComponent(0);
    JSlider s = slider;
    for (int i = 1; i <= 12; i++) { // the paints of each table come in between
      // For i = 1 to 12 this cycles through tables 2, 3, 4, 1, and it ends on table 1 at i = 12
      // with the slider at 10.
      int table = i % 4 + 1;
      AppHarness.edt(() -> s.setValue(10 * table));
      // The empty task adds another event-thread turn between one slider change and the next.
      AppHarness.edt(() -> { });
    }
    AppHarness.settle(view);
    assertEquals(1, view.menuBar.sfd.selectFlowPanel.colorTableNumber);
    BufferedImage[] shots = AppHarness.shotAndRepaint(view);
    // Two shots taken around a plain repaint must match pixel for pixel after all the table
    // changes.
    assertEquals(0, AppHarness.diff(shots[0], shots[1]), "pixels that a plain repaint changes");
  }
}
