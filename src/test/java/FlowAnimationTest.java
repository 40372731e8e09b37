import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Color;
import java.awt.Point;
import java.awt.event.WindowEvent;
import java.awt.image.BufferedImage;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.junit.jupiter.api.Test;

/** Job: Flow -> Start Flow animates the flow with dots that move until the Flow dialog closes. */
class FlowAnimationTest {
  /** Stores a trajectory through each point (0,v) of the present view. */
  private static void trajectories(MyView view, double... v) throws Exception {
    for (double y : v) {
      int[] at = AppHarness.pixel(view, 0, y);
      AppHarness.click(view, view.drawPanel, at[0], at[1], 0);
    }
  }

  /** Opens the Flow dialog, picks the direction and starts a 60 s animation. */
  private static FlowParamsDialog run(MyView view, boolean forward) throws Exception {
    AppHarness.press(view, view.params.editViewParamsPanel.animationB);
    FlowParamsDialog fpd = view.params.editViewParamsPanel.fpd;
    AppHarness.edt(() -> {
      fpd.fpPanel.durationSlider.setValue(60);
      (forward ? fpd.fpPanel.plusT : fpd.fpPanel.minusT).setSelected(true);
    });
    AppHarness.press(view, fpd.fpPanel.run);
    return fpd;
  }

  /** Closes the Flow dialog as its close box does and waits for the dots to end. */
  private static void close(FlowParamsDialog fpd) throws Exception {
    AppHarness.edt(() -> fpd.dispatchEvent(new WindowEvent(fpd, WindowEvent.WINDOW_CLOSING)));
    for (int i = 0; i < 200 && dotsAlive(); i++) Thread.sleep(50);
  }

  private static boolean dotsAlive() {
    return Thread.getAllStackTraces().keySet().stream().anyMatch(t -> t instanceof DrawPanel.Dot);
  }

  /** Pixels that show the colour now and did not before the animation. */
  private static Set<Point> dots(MyView view, BufferedImage before, Color c) throws Exception {
    BufferedImage img = AppHarness.shot(view.drawPanel);
    Set<Point> s = new HashSet<Point>();
    for (int x = 0; x < img.getWidth(); x++)
      for (int y = 0; y < img.getHeight(); y++)
        if ((img.getRGB(x, y) & 0xffffff) == (c.getRGB() & 0xffffff) && before.getRGB(x, y) != img.getRGB(x, y))
          s.add(new Point(x, y));
    return s;
  }

  /** Mean column of the dot pixels, after waiting for some to show. */
  private static double column(MyView view, BufferedImage before, Color c) throws Exception {
    Set<Point> s = dots(view, before, c);
    for (int i = 0; i < 100 && s.isEmpty(); i++) s = dots(view, before, c);
    assertTrue(!s.isEmpty(), "dots of colour " + c);
    return s.stream().mapToInt(p -> p.x).average().getAsDouble();
  }

  @Test
  void dotsMoveAlongTheFlowUntilTheDialogCloses() throws Exception {
    MyView view = AppHarness.start();
    AppHarness.define(view, "y", "-x", "", "", ""); // clockwise circles
    trajectories(view, 1, 2, 3);
    List<PointD> starts = new ArrayList<PointD>();
    for (Object t : view.viewState.getstartingPoint()) starts.add((PointD) ((Trajectory) t).initial.clone());
    BufferedImage before = AppHarness.shot(view.drawPanel);
    FlowParamsDialog fpd = run(view, true);

    // red dots start at the tops of the circles and move right; wait for a move of 5 pixels
    double first = column(view, before, Color.red), now = first;
    for (int i = 0; i < 200 && now < first + 5; i++) now = column(view, before, Color.red);
    assertTrue(now >= first + 5, "red dots moved right from column " + first + " to " + now);

    close(fpd);
    assertTrue(!dotsAlive(), "closing the Flow dialog stops the dots");
    for (int i = 0; i < starts.size(); i++) // the dots never move the stored starting points
      assertEquals(starts.get(i).toString(), ((Trajectory) view.viewState.getstartingPoint().get(i)).initial.toString());
  }

  @Test
  void minusTRunsBackwardInBlueButMapsRunForward() throws Exception {
    MyView view = AppHarness.start();
    AppHarness.define(view, "y", "-x", "", "", "");
    trajectories(view, 3);
    BufferedImage before = AppHarness.shot(view.drawPanel);
    FlowParamsDialog fpd = run(view, false);
    double first = column(view, before, Color.blue), now = first;
    for (int i = 0; i < 200 && now > first - 5; i++) now = column(view, before, Color.blue);
    assertTrue(now <= first - 5, "the blue dot moved left from column " + first + " to " + now);
    close(fpd);

    // The IMap view of x <- y, y <- -x: a quarter turn, so the orbit of (0,3) has four points.
    AppHarness.press(view, view.params.editViewParamsPanel.mapB);
    trajectories(view, 3);
    before = AppHarness.shot(view.drawPanel);
    fpd = run(view, false);
    double[][] orbit = {{0, 3}, {3, 0}, {0, -3}, {-3, 0}};
    Set<Integer> visited = new HashSet<Integer>();
    for (int i = 0; i < 100 && visited.size() < 3; i++)
      for (Point p : dots(view, before, Color.blue)) {
        int near = -1;
        for (int k = 0; k < 4; k++) {
          int[] q = AppHarness.pixel(view, orbit[k][0], orbit[k][1]);
          if (Math.abs(p.x - q[0]) <= 6 && Math.abs(p.y - q[1]) <= 6) near = k;
        }
        assertTrue(near >= 0, "a -t dot off the orbit at " + p);
        visited.add(near);
      }
    close(fpd);
    assertTrue(visited.size() >= 3, "the -t dot iterates the map forward through its orbit: " + visited);
  }
}
