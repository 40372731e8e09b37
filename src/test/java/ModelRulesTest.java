import static org.junit.jupiter.api.Assertions.assertEquals;

import org.junit.jupiter.api.Test;

/**
 * MyModel.f for an AGF built in the "Define an AGF" dialog, and DrawPanel.RK4 on systems typed
 * into the "Define/Edit an ode system" dialog.
 */
class ModelRulesTest {
  private static void assertPoint(double[] want, PointD p, double tol, String what) {
    double[] got = {p.x, p.y, p.z, p.w, p.t};
    for (int i = 0; i < want.length; i++) assertEquals(want[i], got[i], tol, what + " " + p);
  }

  @Test
  void agfOnRealLinesTheirCrossingAndAComplexLinesZero() throws Exception {
    MyView view = AppHarness.start();
    AddLinePanel p = view.menuBar.ald.addLinePanel;
    // L1: x = 1 with lambda 2, and L2: y = 2 with lambda -1, both through (1,2): f = (-(x-1), 2(y-2))
    for (String[] l : new String[][] {{"1", "2", "inf", "2"}, {"1", "2", "0", "-1"}}) {
      AppHarness.edt(() -> {
        p.pointXFldL.setText(l[0]);
        p.pointYFldL.setText(l[1]);
        p.slopeFld.setText(l[2]);
        p.lambdaFld.setText(l[3]);
      });
      AppHarness.press(view, p.addLB);
    }
    MyModel m = view.model;
    assertEquals(2, m.numL);
    assertPoint(new double[] {0, 0}, m.f(0, 1, 2, 0, 0), 1e-12, "at the crossing");
    assertPoint(new double[] {0, 6}, m.f(0, 1, 5, 0, 0), 1e-12, "on L1");
    assertPoint(new double[] {-3, 0}, m.f(0, 4, 2, 0, 0), 1e-12, "on L2");
    assertPoint(new double[] {-3, 6}, m.f(0, 4, 5, 0, 0), 1e-12, "off the lines");

    // I = (x-1)+i*(y+1), center cw (lambda = i), with its conjugate: f = (y+1, -(x-1))
    view = AppHarness.start();
    AddLinePanel q = view.menuBar.ald.addLinePanel;
    AppHarness.edt(() -> {
      q.pointXFldI.setText("1");
      q.pointYFldI.setText("-1");
      q.optionsList.setSelectedIndex(0);
    });
    AppHarness.press(view, q.addIB);
    m = view.model;
    assertEquals(2, m.numI);
    assertPoint(new double[] {0, 0}, m.f(0, 1, -1, 0, 0), 1e-12, "at the complex line's zero");
    assertPoint(new double[] {0, -1}, m.f(0, 2, -1, 0, 0), 1e-12, "east of the center");
    assertPoint(new double[] {1, -2}, m.f(0, 3, 0, 0, 0), 1e-12, "off the center");

    // with L: x = 1 through the center, lambda 2: A = 2/((-i/sqrt2)(i/sqrt2)) = 4, so on L
    // f = |I|^2 * 4 * (0,-1) = (0, -2(y+1)^2)
    AppHarness.edt(() -> {
      q.pointXFldL.setText("1");
      q.pointYFldL.setText("-1");
      q.slopeFld.setText("inf");
      q.lambdaFld.setText("2");
    });
    AppHarness.press(view, q.addLB);
    m = view.model;
    assertPoint(new double[] {0, -8}, m.f(0, 1, 1, 0, 0), 1e-12, "on L beside the complex line");
    assertPoint(new double[] {0, 0}, m.f(0, 1, -1, 0, 0), 1e-12, "at the center on L");
  }

  @Test
  void aRealLinesLambdaSetToZeroAndBackGivesTheSameFlow() throws Exception {
    MyView view = AppHarness.start();
    AddLinePanel p = view.menuBar.ald.addLinePanel;
    AppHarness.edt(() -> {
      p.pointXFldL.setText("1");
      p.pointYFldL.setText("2");
      p.slopeFld.setText("inf");
      p.lambdaFld.setText("2");
    });
    AppHarness.press(view, p.addLB);
    MyModel m = view.model;
    RealLine L = (RealLine) m.lines.elementAt(0);
    m.setLambda(L, 0);
    m.setLambda(L, 2);
    assertPoint(new double[] {0, -2}, m.f(0, 4, 5, 0, 0), 1e-12, "x = 1 with lambda 2 again");
  }

  @Test
  void rk4FollowsKnownSolutionsAndAStepOfOneIteratesTheMap() throws Exception {
    MyView view = AppHarness.start();
    // x = cos t, y = -sin t, z = t^4/4 (exact for RK4) and w = e^t from (1,0,0,1) at t = 0
    AppHarness.define(view, "y", "-x", "t^3", "w", "");
    PointD p = new PointD(1, 0, 0, 1, 0);
    for (int i = 0; i < 100; i++) p = view.drawPanel.RK4(p, 0.01);
    assertPoint(new double[] {Math.cos(1), -Math.sin(1), 0.25, Math.E, 1}, p, 1e-9, "RK4 to t = 1");
    p = new PointD(0, 0, 0, 1, 0);
    for (int i = 0; i < 10; i++) p = view.drawPanel.RK4(p, -0.1);
    assertEquals(Math.exp(-1), p.w, 1e-6, "RK4 backward to t = -1");
    assertEquals(-1, p.t, 1e-12);

    // h = 1 is one iteration of the map: the next point is f's value, and t counts iterations
    AppHarness.define(view, "2*x+t", "x-y", "", "", "");
    assertPoint(new double[] {5, -1, 0, 0, 4}, view.drawPanel.RK4(new PointD(1, 2, 0, 0, 3), 1.0), 1e-12, "map step");
  }
}
