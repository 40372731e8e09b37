/*
 * Drives the running app through AppHarness to check that a click in the drawing panel starts one
 * trajectory, that a second click on the same point opens its editing dialog, and that the
 * dialog's extend and delete buttons move the trajectory's ends and change what is drawn. Drawing
 * is checked by counting black pixels in a thin band along y = 1, between two plane coordinates
 * turned into screen pixels. The second test checks that the Add to Gallery item stays enabled
 * after a second editor is opened and delete is pressed.
 */
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Color;
import java.awt.Rectangle;
import java.awt.image.BufferedImage;

import org.junit.jupiter.api.Test;

/** Job 4: a click starts a trajectory; its dialog extends it both ways and deletes it. */
class TrajectoryTest {
  /** Black pixels along y = 1 for h1 <= x <= h2. */
  static int blackOn(MyView view, BufferedImage img, double h1, double h2) {
    // a and b are the screen pixels of (h1,1) and (h2,1). The rectangle runs from a to b and is 5
    // pixels tall, from two rows above a's row to two below, so h1 must be less than h2.
    int[] a = AppHarness.pixel(view, h1, 1), b = AppHarness.pixel(view, h2, 1);
    return AppHarness.count(img, Color.black, new Rectangle(a[0], a[1] - 2, b[0] - a[0], 5));
  }

  @Test
  void aClickStartsOneThatItsDialogExtendsBothWaysAndDeletes() throws Exception {
    MyView view = AppHarness.start();
    AppHarness.define(view, "0.04", "0", "", "", ""); // 10000 steps of 0.01 move x by 4
    // The field is dx/dt = 0.04, dy/dt = 0, so a trajectory started at (-2,1) runs flat along y =
    // 1.
    int[] p = AppHarness.pixel(view, -2, 1);
    AppHarness.click(view, view.drawPanel, p[0], p[1], 0);
    assertEquals(1, view.viewState.startingPoint.size());
    Trajectory t = (Trajectory) view.viewState.startingPoint.lastElement();
    assertEquals(2, t.plotState);
    // Each end lies 4 from the start, so the plus end is at x = 2 and the minus end at x = -6.
    assertEquals(4, t.plusEnd.x - t.initial.x, 0.01);
    assertEquals(-4, t.minusEnd.x - t.initial.x, 0.01);
    BufferedImage img = AppHarness.shot(view.drawPanel);
    // Band 0.5..1.5 lies on the forward half (-2..2) and band -4.5..-2.5 on the backward half
    // (-6..-2). Band 2.5..4.5 lies past the plus end at x = 2, so it must be empty.
    assertTrue(blackOn(view, img, 0.5, 1.5) > 20 && blackOn(view, img, -4.5, -2.5) > 40);
    assertEquals(0, blackOn(view, img, 2.5, 4.5));

    // This test depends on a second click on the same pixel opening the EditTrajDialog instead of
    // starting a second trajectory.
    AppHarness.click(view, view.drawPanel, p[0], p[1], 0);
    EditTrajPanel e = AppHarness.window(EditTrajDialog.class).editTrajPanel;
    AppHarness.press(view, e.extendP);
    // The plus end doubles its reach to 8, which puts it at x = 6, so band 2.5..4.5 is now drawn.
    assertEquals(8, t.plusEnd.x - t.initial.x, 0.01);
    assertTrue(blackOn(view, AppHarness.shot(view.drawPanel), 2.5, 4.5) > 40);
    AppHarness.press(view, e.extendM);
    assertEquals(-8, t.minusEnd.x - t.initial.x, 0.01);
    AppHarness.press(view, e.delete);
    assertTrue(view.viewState.startingPoint.isEmpty());
    img = AppHarness.shot(view.drawPanel);
    assertEquals(0, blackOn(view, img, -4.5, -0.5) + blackOn(view, img, 0.5, 4.5));
  }

  @Test
  void aSecondEditorLeavesAddToGalleryOnForASystemNotInTheGallery() throws Exception {
    MyView view = AppHarness.start();
    AppHarness.define(view, "0.04", "0", "", "", "");
    assertTrue(view.menuBar.addFlow.isEnabled());
    int[] p = AppHarness.pixel(view, -2, 1);
    for (int i = 0; i < 3; i++) AppHarness.click(view, view.drawPanel, p[0], p[1], 0); // start, two editors
    AppHarness.press(view, AppHarness.window(EditTrajDialog.class).editTrajPanel.delete);
    assertTrue(view.menuBar.addFlow.isEnabled());
  }
}
