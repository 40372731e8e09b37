/*
 * Checks the variable buttons that choose which two or three of t, x, y and z are plotted. It also
 * covers the (t,x,y) and (x,y,z) 3-D views and the yaw/pitch/roll presets and sliders that turn
 * them. count measures one colour in a small square round a plane point. preset presses a preset
 * button and requires red at one point, blue at another and neither colour at a third. The last
 * two tests compare whole screenshots: one across a plain repaint of the 3-D view, the other
 * across a round trip through the map modes back to the Ode view.
 */
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Color;
import java.awt.Rectangle;
import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;

import org.junit.jupiter.api.Test;

/** Job 5: the planes the variable buttons choose, the two 3-D views and their rotation. */
class ViewsTest {
  static int count(MyView view, BufferedImage img, Color c, double h, double v) {
    int[] p = AppHarness.pixel(view, h, v);
    // The square runs from three pixels before the point to three after, 7 by 7 with the point at
    // its centre.
    return AppHarness.count(img, c, new Rectangle(p[0] - 3, p[1] - 3, 7, 7));
  }

  /** Presses the preset and checks the trajectory is red at the first point, blue at the second. */
  static void preset(MyView view, javax.swing.JRadioButton b, double[] red, double[] blue, double[] none)
      throws Exception {
    AppHarness.press(view, b);
    BufferedImage img = AppHarness.shot(view.drawPanel);
    assertTrue(count(view, img, Color.red, red[0], red[1]) > 2, b.getText() + " red");
    assertTrue(count(view, img, Color.blue, blue[0], blue[1]) > 2, b.getText() + " blue");
    // Both colours are summed, so either colour appearing at the empty point fails the check.
    assertEquals(0, count(view, img, Color.red, none[0], none[1]) + count(view, img, Color.blue, none[0], none[1]));
  }

  @Test
  void theButtonsSwitchPlanesAndEachPlaneKeepsItsWindow() throws Exception {
    MyView view = AppHarness.start();
    ButtonPanel b = view.buttonPanel;
    ViewState s = view.viewState;
    AppHarness.define(view, "y", "-x", "", "", "");
    // Z In halves the default window about the origin, leaving (x,y) in -2.5..2.5 as its own
    // comment says.
    AppHarness.press(view, view.params.editViewParamsPanel.zoomB); // (x,y) in -2.5..2.5
    // Pressing y turns it off, which leaves only x chosen: no plot and a request for more
    // variables.
    AppHarness.press(view, b.yBtn);
    assertEquals(0, s.plotState);
    assertEquals("Select two or three variables to plot please.", view.msg.getText());
    AppHarness.press(view, b.tBtn);
    assertEquals(3, s.plotState);
    assertEquals('t', s.hLabel);
    assertEquals('x', s.vLabel);
    // This zoom changes only the (t,x) window. The (x,y) plane keeps its 2.5, which the checks on
    // 317 and 321 then tell apart.
    AppHarness.press(view, view.params.editViewParamsPanel.zoomB); // (t,x) in -1.25..1.25
    AppHarness.press(view, b.tBtn);
    AppHarness.press(view, b.yBtn);
    assertEquals(2, s.plotState);
    assertEquals('x', s.hLabel);
    assertEquals(2.5, s.hMax, 1e-12);
    AppHarness.press(view, b.yBtn);
    AppHarness.press(view, b.tBtn);
    assertEquals(3, s.plotState);
    assertEquals(1.25, s.hMax, 1e-12);
  }

  @Test
  void theTxyViewTurnsWithTheYawPitchRollDialog() throws Exception {
    MyView view = AppHarness.start();
    DrawPanel d = view.drawPanel;
    // With x' = 0 and y' = 1, a trajectory started at (2,0) keeps x = 2 and has y equal to t.
    AppHarness.define(view, "0", "1", "", "", ""); // x stays, y = t
    int[] p = AppHarness.pixel(view, 2, 0);
    AppHarness.click(view, d, p[0], p[1], 0);
    // With x and y already chosen, adding t switches to the 3-D (t,x,y) view.
    AppHarness.press(view, view.buttonPanel.tBtn);
    assertTrue(d.threeDOn);
    p = AppHarness.pixel(view, -4, -4);
    // The next line reads the yaw/pitch/roll dialog right after this click at (-4,-4) in the 3-D
    // view.
    AppHarness.click(view, d, p[0], p[1], 0);
    YPRPanel ypr = d.ypr.yprPanel;
    // yaw = pitch = 90: t on h, x on v; the forward half (t > 0) is red, the backward half blue
    preset(view, ypr.tx, new double[] {2.5, 2}, new double[] {-2.5, 2}, new double[] {2.5, -2});
    p = AppHarness.pixel(view, 1.5, 2);
    int[] q = p;
    // A synthetic mouse move over the panel at (1.5,2). The coords label should read like
    // "t=…,x=…", which splits on '=' and ',' into four parts.
    AppHarness.edt(() -> d.dispatchEvent(new MouseEvent(d, MouseEvent.MOUSE_MOVED, 0, 0, q[0], q[1], 0, false)));
    String[] coords = view.buttonPanel.coords.getText().split("[=,]");
    assertEquals("t", coords[0]);
    assertEquals(1.5, Double.parseDouble(coords[1]), 0.05);
    assertEquals("x", coords[2]);
    assertEquals(2, Double.parseDouble(coords[3]), 0.05);
    // yaw = 90, pitch = 0: t on h, y (= t) on v
    preset(view, ypr.ty, new double[] {2, 2}, new double[] {-2, -2}, new double[] {2, -2});
    // all angles 0: down the t axis, x on h and y on v
    preset(view, ypr.xy, new double[] {2, 2.5}, new double[] {2, -2.5}, new double[] {-2, 2.5});
  }

  @Test
  void aSliderDraggedFromASelectedPresetKeepsItsValue() throws Exception {
    MyView view = AppHarness.start();
    DrawPanel d = view.drawPanel;
    AppHarness.define(view, "0", "1", "", "", "");
    AppHarness.press(view, view.buttonPanel.tBtn);
    int[] p = AppHarness.pixel(view, -4, -4);
    AppHarness.click(view, d, p[0], p[1], 0);
    YPRPanel ypr = d.ypr.yprPanel;
    assertTrue(ypr.txy.isSelected()); // the angles start at its (30,15,0)
    AppHarness.edt(() -> ypr.yawSlider.setValue(60));
    AppHarness.settle(view);
    assertEquals(60, ypr.yawSlider.getValue());
    // A slider value of 60 degrees is stored as yaw in radians, π/3.
    assertEquals(Math.PI / 3, d.yaw, 1e-12);
  }

  @Test
  void theXyzViewShowsTheTrajectoriesOfTheCoordinatePlanes() throws Exception {
    MyView view = AppHarness.start();
    ButtonPanel b = view.buttonPanel;
    DrawPanel d = view.drawPanel;
    // x and y stay fixed and z' = 1, so z equals t.
    AppHarness.define(view, "0", "0", "1", "", ""); // z = t
    AppHarness.press(view, b.tBtn);
    AppHarness.press(view, b.yBtn); // (x,y)
    int[] p = AppHarness.pixel(view, 1, 2);
    AppHarness.click(view, d, p[0], p[1], 0);
    // The click opens an initial-conditions dialog, and its field is set to "0" before OK so the
    // trajectory can be drawn in (x,y,z).
    ICPanel ic = AppHarness.window(ICDialog.class).icPanel;
    AppHarness.edt(() -> ic.icsFld.setText("0"));
    AppHarness.press(view, ic.ok);
    AppHarness.press(view, b.zBtn);
    assertEquals(-21, view.viewState.plotState);
    assertTrue(d.xyz3DOn);
    p = AppHarness.pixel(view, -4, -4);
    AppHarness.click(view, d, p[0], p[1], 0);
    YPRPanel ypr = d.ypr.yprPanel;
    // In the (x,y,z) view the preset buttons are relabelled with coordinate planes.
    assertEquals("(x,z)", ypr.ty.getText());
    // x is fixed at 1 and z = t, so on (x,z) the trajectory is the vertical line h = 1, red at z =
    // 2.5 and blue at z = -2.5, with nothing at h = 2.
    preset(view, ypr.ty, new double[] {1, 2.5}, new double[] {1, -2.5}, new double[] {2, 2.5});
    assertEquals("(y,z)", ypr.xy.getText());
    // On (y,z) the line sits at y = 2, and h = 1 must stay empty.
    preset(view, ypr.xy, new double[] {2, 2.5}, new double[] {2, -2.5}, new double[] {1, 2.5});
  }

  @Test
  void aRepaintOfTheTxyViewDrawsTheSame3dView() throws Exception {
    MyView view = AppHarness.start();
    // The Lorenz system with its common parameters 10, 28 and 8/3.
    AppHarness.define(view, "10*(y-x)", "x*(28-z)-y", "x*y-8/3*z", "", ""); // Lorenz
    AppHarness.press(view, view.buttonPanel.tBtn);
    AppHarness.press(view, view.buttonPanel.yBtn); // (x,y)
    int[] p = AppHarness.pixel(view, 1, 1);
    AppHarness.click(view, view.drawPanel, p[0], p[1], 0);
    ICPanel ic = AppHarness.window(ICDialog.class).icPanel;
    AppHarness.edt(() -> ic.icsFld.setText("1"));
    AppHarness.press(view, ic.ok);
    AppHarness.press(view, view.buttonPanel.tBtn); // (t,x,y)
    assertTrue(view.drawPanel.threeDOn);
    // shots[0] is taken before a repaint and shots[1] after it. The second threeDOn check confirms
    // the repaint stayed in the 3-D view.
    BufferedImage[] shots = AppHarness.shotAndRepaint(view);
    assertTrue(view.drawPanel.threeDOn);
    assertEquals(0, AppHarness.diff(shots[0], shots[1]), "pixels that a repaint changes");
  }

  @Test
  void anUnsavedSystemBackFromTheEMapDrawsItsOrbitInTheOdeView() throws Exception {
    MyView view = AppHarness.start();
    AppHarness.define(view, "x^2 - y^2 + a", "2*x*y + b", "", "", "a = -0.12; b = 0.75");
    int[] p = AppHarness.pixel(view, 0.5, 0.5);
    AppHarness.click(view, view.drawPanel, p[0], p[1], 0);
    BufferedImage ode = AppHarness.shot(view.drawPanel);
    // The button's label is checked after each press. After the third press the panel is back in
    // Ode, although the button then reads IMap.
    for (String next : new String[] {"EMap", "Ode", "IMap"}) { // through IMap and EMap back to Ode
      AppHarness.press(view, view.params.editViewParamsPanel.mapB);
      assertEquals(next, view.params.editViewParamsPanel.mapB.getText());
    }
    assertEquals("Ode", view.drawPanel.stateName);
    assertEquals(0, AppHarness.diff(ode, AppHarness.shot(view.drawPanel)), "pixels that differ from the first Ode view");
  }
}
