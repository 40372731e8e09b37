import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Color;
import java.awt.Rectangle;
import java.util.function.DoubleBinaryOperator;

import org.junit.jupiter.api.Test;

/** A system built from user fns alone (Update Sys with every equation field empty), and Derive. */
class UserFunctionsTest {
  static final double H = 1e-6;

  /** Types only the user fns and presses Update Sys. */
  static void fns(MyView view, String fns) throws Exception {
    DefNonAGFPanel p = view.menuBar.dnAGFd.defNonAGFPanel;
    AppHarness.define(view, "", "", "", "", "");
    AppHarness.edt(() -> p.fnsFld.setText(fns));
    AppHarness.press(view, p.update);
  }

  /** Model's field at (x,y) against (dP/dy, -dP/dx) of the product P of the fns, numerically. */
  static void assertHamiltonian(MyModel model, DoubleBinaryOperator p, double x, double y) throws Exception {
    PointD v = model.f(0, x, y, 0, 0);
    assertEquals((p.applyAsDouble(x, y + H) - p.applyAsDouble(x, y - H)) / (2 * H), v.x, 1e-6, "dx/dt at " + x + "," + y);
    assertEquals(-(p.applyAsDouble(x + H, y) - p.applyAsDouble(x - H, y)) / (2 * H), v.y, 1e-6, "dy/dt at " + x + "," + y);
  }

  @Test
  void userFnsAloneBuildTheSystemFromTheirPartialDerivatives() throws Exception {
    MyView view = AppHarness.start();
    DefNonAGFPanel p = view.menuBar.dnAGFd.defNonAGFPanel;
    fns(view, "F=x^2+y^2-1");
    assertTrue(p.xDotFld.getText().contains("2*y") && p.yDotFld.getText().startsWith("-"), p.xDotFld.getText());
    assertTrue(p.yDotFld.getText().contains("2*x"), p.yDotFld.getText());
    DoubleBinaryOperator f = (x, y) -> x * x + y * y - 1;
    assertHamiltonian(view.model, f, 0.3, -1.2);
    // the clockwise field's arrows, away from the axes
    AppHarness.press(view, view.params.editViewParamsPanel.vectorFldB);
    int[] c0 = AppHarness.pixel(view, -4.5, 4.5), c1 = AppHarness.pixel(view, -2.5, 2.5);
    Rectangle corner = new Rectangle(c0[0], c0[1], c1[0] - c0[0], c1[1] - c0[1]);
    assertTrue(AppHarness.count(AppHarness.shot(view.drawPanel), Color.black, corner) > 50, "vector field drawn");
    // a trajectory started on the unit circle stays on it
    int[] px = AppHarness.pixel(view, 0, 1);
    AppHarness.click(view, view.drawPanel, px[0], px[1], 0);
    Trajectory t = (Trajectory) view.viewState.getstartingPoint().lastElement();
    double r = Math.hypot(t.initial.x, t.initial.y);
    assertEquals(1, r, 0.05);
    assertEquals(r, Math.hypot(t.plusEnd.x, t.plusEnd.y), 1e-3);
    assertEquals(r, Math.hypot(t.minusEnd.x, t.minusEnd.y), 1e-3);

    // two fns: the product rule's sum, a*dF/dy*G + b*F*dG/dy and the like for x
    fns(view, "F=x^2+y^2-1;G=y-x");
    DoubleBinaryOperator fg = (x, y) -> f.applyAsDouble(x, y) * (y - x);
    for (double[] q : new double[][] {{0.5, 0.2}, {-1.1, 0.7}, {2, -1.5}})
      assertHamiltonian(view.model, fg, q[0], q[1]);

    fns(view, "F=x^^2");
    assertEquals("Check for a syntax error in your list of functions.", AppHarness.lastMessage());
  }

  /** InToPost's value of s at (x,y), with t=0.7, z=0.3, w=0.4 and the parameters a and b. */
  static double eval(String s, double x, double y) throws Exception {
    InToPost p = new InToPost(s, "a=1.3; b=0.7", "");
    assertFalse(p.badExpr, s);
    return p.eval(0.7, x, y, 0.3, 0.4);
  }

  @Test
  void deriveWritesPartialsThatInToPostReadsBack() throws Exception {
    AppHarness.start(); // answers any syntax dialog of InToPost
    Derive d = new Derive();
    assertArrayEquals(new String[] {"2*x", "2*y"}, d.diff("x^2+y^2-1", "x;y"));
    assertArrayEquals(new String[] {"-1", "1"}, d.diff("y-x", "x;y"));
    assertArrayEquals(new String[] {"1", "0"}, d.diff("x+a*t*z*w-e*pi", "x;y"));
    assertArrayEquals(new String[] {"0"}, d.diff("0*x+y", "x"));
    assertArrayEquals(new String[] {"3*a*x^2"}, d.diff("a*x^3", "x"));
    assertArrayEquals(new String[] {"0.0000002*x", "100000000000000000000"}, d.diff("0.0000001*x^2+100000000000000000000*y", "x;y"));
    // the chain rule through each function, quotient, powers, unary minus as InToPost reads it
    String[] fns = {"sin(x*y)+cos(x^2)-tan(y)", "exp(2*x)*ln(y)/sqrt(x+y)", "asin(x/3)+acos(y/3)+atan(x*y)",
        "sinh(x)*cosh(y)-tanh(x*y)", "x/(1+y^2)-b/x", "(x^2+1)^3-x^-2+y^(1/2)", "x^y+2^(x*y)+e^x-pi^y",
        "-x^2-(x+y)^3+x^-y", "x/-y-(2^x)*y"};
    for (String f : fns) {
      String[] df = d.diff(f, "x;y");
      for (String s : df)
        assertFalse(s.matches(".*([\\^*/]-|[eE][0-9]).*"), s);
      for (double[] q : new double[][] {{0.6, 1.1}, {1.3, 0.4}}) {
        double x = q[0], y = q[1];
        assertEquals((eval(f, x + H, y) - eval(f, x - H, y)) / (2 * H), eval(df[0], x, y), 1e-5, f + " d/dx " + df[0]);
        assertEquals((eval(f, x, y + H) - eval(f, x, y - H)) / (2 * H), eval(df[1], x, y), 1e-5, f + " d/dy " + df[1]);
      }
    }
    for (String bad : new String[] {"x^", "abs(x)", "x y", "2x", "(x+1", "sin x", "u*x", "F+x", "min(x,y)", "--x"})
      assertThrows(Exception.class, () -> d.diff(bad, "x;y"), bad);
  }
}
