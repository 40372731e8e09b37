/*
 * Checks the Define dialog end to end. Each test starts the program and enters equations and
 * parameters through AppHarness. It then reads back the model's equation count, the view's plot
 * state and axis labels, and field values from model.f. It also counts coloured pixels in
 * screenshots of the drawing panel. The last three tests press the Polar and 4D0P buttons and
 * check the rewritten fields and field values.
 */
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Color;
import java.awt.Rectangle;
import java.awt.image.BufferedImage;

import org.junit.jupiter.api.Test;

/** Job 1 and 2: the "Define/Edit an ode system" dialog, its Polar and 4D0P rewrites. */
class DefineSystemTest {
  /** The quarter of the drawing area left of and above the axes, clear of them. */
  static Rectangle upperLeft(MyView view) {
    // pixel maps a plane point to panel coordinates, and screen rows grow downward. So (-4.8,4.8)
    // is the top-left corner and (-0.3,0.3) the bottom-right, which gives a positive width and
    // height that stop short of both axes.
    int[] a = AppHarness.pixel(view, -4.8, 4.8), b = AppHarness.pixel(view, -0.3, 0.3);
    return new Rectangle(a[0], a[1], b[0] - a[0], b[1] - a[1]);
  }

  @Test
  void oneEquationDrawsItsSlopeField() throws Exception {
    MyView view = AppHarness.start();
    AppHarness.define(view, "x*(1-x)", "", "", "", "");
    assertEquals(1, view.model.numEqns);
    assertEquals(1, view.viewState.plotState);
    assertTrue(view.buttonPanel.tBtn.isSelected() && view.buttonPanel.xBtn.isSelected());
    AppHarness.press(view, view.params.editViewParamsPanel.vectorFldB); // S On
    // the slope marks are red; nothing else on the empty (t,x) plane is
    BufferedImage img = AppHarness.shot(view.drawPanel);
    assertTrue(AppHarness.count(img, Color.red, upperLeft(view)) > 300);
  }

  @Test
  void twoEquationsWithParamsDrawTheirVectorField() throws Exception {
    MyView view = AppHarness.start();
    Rectangle r = upperLeft(view);
    // The black pixels in the corner are counted before any system is defined, so only the arrows
    // drawn later count toward the 500.
    int before = AppHarness.count(AppHarness.shot(view.drawPanel), Color.black, r);
    AppHarness.define(view, "y", "-a*x-b*y", "", "", "a = 2; b = 0.5");
    assertEquals(2, view.model.numEqns);
    assertEquals(2, view.viewState.plotState);
    // model.f takes t and then the state. At x = 1, y = 1 the field is y = 1 and -2*1 - 0.5*1 =
    // -2.5.
    PointD f = view.model.f(0, 1, 1, 0, 0);
    assertEquals(1, f.x, 1e-12);
    assertEquals(-2.5, f.y, 1e-12);
    AppHarness.press(view, view.params.editViewParamsPanel.vectorFldB); // V On
    // the arrows of the field are black
    assertTrue(AppHarness.count(AppHarness.shot(view.drawPanel), Color.black, r) > before + 500);
  }

  @Test
  void threeAndFourEquationsPlotInThePlanesTheButtonsChoose() throws Exception {
    MyView view = AppHarness.start();
    ButtonPanel b = view.buttonPanel;
    AppHarness.define(view, "0", "1", "-z", "", "");
    assertEquals(3, view.model.numEqns);
    assertEquals(8, view.viewState.plotState); // (t,x)
    AppHarness.press(view, b.tBtn);
    AppHarness.press(view, b.zBtn);
    // Pressing t and then z moves from the (t,x) plane, state 8, to the (x,z) plane, state 6.
    assertEquals(6, view.viewState.plotState);
    assertEquals('x', view.viewState.hLabel);
    assertEquals('z', view.viewState.vLabel);
    // a click at (x,z) = (1,2) asks for y and starts the trajectory there
    int[] p = AppHarness.pixel(view, 1, 2);
    AppHarness.click(view, view.drawPanel, p[0], p[1], 0);
    ICDialog d = AppHarness.window(ICDialog.class);
    assertEquals("Set ICs for: (y)", d.getTitle());
    AppHarness.edt(() -> d.icPanel.icsFld.setText("0.5"));
    AppHarness.press(view, d.icPanel.ok);
    Trajectory t = (Trajectory) view.viewState.startingPoint.lastElement();
    assertEquals(6, t.plotState);
    // x and z come from the clicked pixel, so they are checked only to within 0.05; y is typed, so
    // it is exact.
    assertEquals(1, t.initial.x, 0.05);
    assertEquals(0.5, t.initial.y, 1e-12);
    assertEquals(2, t.initial.z, 0.05);
    assertTrue(t.plusEnd.z < 0.1 && t.plusEnd.y > 10); // z decays, y grows
    // drawn as the vertical segment x = 1 down to z = 0
    int[] a = AppHarness.pixel(view, 0.9, 1.7), c = AppHarness.pixel(view, 1.1, 0.3);
    Rectangle segment = new Rectangle(a[0], a[1], c[0] - a[0], c[1] - a[1]);
    // The box runs from (0.9,1.7) to (1.1,0.3). A black pixel for more than every other row of it
    // shows the line was drawn.
    assertTrue(AppHarness.count(AppHarness.shot(view.drawPanel), Color.black, segment) > segment.height / 2);

    AppHarness.define(view, "w", "z", "y", "x", "");
    assertEquals(4, view.model.numEqns);
    assertEquals(17, view.viewState.plotState); // (t,x)
    AppHarness.press(view, b.xBtn);
    AppHarness.press(view, b.wBtn);
    assertEquals(20, view.viewState.plotState);
    AppHarness.press(view, b.tBtn);
    AppHarness.press(view, b.zBtn);
    assertEquals(16, view.viewState.plotState);
    assertEquals('z', view.viewState.hLabel);
    assertEquals('w', view.viewState.vLabel);
  }

  @Test
  void aSyntaxErrorShowsItsMessageAndKeepsTheModel() throws Exception {
    MyView view = AppHarness.start();
    AppHarness.define(view, "y", "-x", "", "", "");
    MyModel m = view.model;
    InToPost before = m.xDotPost;
    AppHarness.define(view, "x*(1-x", "", "", "", "");
    assertEquals("You have a paren mismatch in expression: x*(1-x", AppHarness.lastMessage());
    assertEquals(2, m.numEqns);
    // The failed parse leaves the earlier two-equation model in place: the same parsed x' object
    // and a flow still marked defined.
    assertTrue(before == m.xDotPost && m.flowDefined);
  }

  @Test
  void polarRewritesTheSystemInRadiusAndAngle() throws Exception {
    MyView view = AppHarness.start();
    DefNonAGFPanel p = view.menuBar.dnAGFd.defNonAGFPanel;
    AppHarness.define(view, "-y+x*(1-x^2-y^2)", "x+y*(1-x^2-y^2)", "", "", "");
    AppHarness.press(view, p.toPolarB);
    // r' = r*(1-r^2), theta' = 1, with r in x and theta in y
    assertEquals(2, view.model.numEqns);
    // At r = 0.5, r' = 0.5 * (1 - 0.25) = 0.375, whatever the angle.
    PointD f = view.model.f(0, 0.5, 2.0, 0, 0);
    assertEquals(0.375, f.x, 1e-9);
    assertEquals(1, f.y, 1e-9);
    assertEquals(0, view.viewState.hMin, 0);
    assertEquals(5, view.viewState.hMax, 0);
  }

  @Test
  void fourD0PMakesTheTwoParamsVariables() throws Exception {
    MyView view = AppHarness.start();
    DefNonAGFPanel p = view.menuBar.dnAGFd.defNonAGFPanel;
    AppHarness.define(view, "x^2-y^2+a", "2*x*y+b*cos(y)", "", "", "a = 0.3; b = 0.5");
    AppHarness.press(view, p.to4DB);
    assertEquals("z^2-w^2+x", p.zDotFld.getText());
    assertEquals("2*z*w+y*cos(w)", p.wDotFld.getText());
    assertEquals("", p.paramsFld.getText());
    assertEquals(4, view.model.numEqns);
    // With x = 1, y = 2, z = 3, w = 0: z' = 9 - 0 + 1 = 10 and w' = 2*3*0 + 2*cos(0) = 2.
    PointD f = view.model.f(0, 1, 2, 3, 0);
    assertEquals(1, f.x, 1e-12);
    assertEquals(2, f.y, 1e-12);
    assertEquals(10, f.z, 1e-12);
    assertEquals(2, f.w, 1e-12);
  }

  @Test
  void fourD0PKeepsAtanWhenAParamIsA() throws Exception {
    MyView view = AppHarness.start();
    DefNonAGFPanel p = view.menuBar.dnAGFd.defNonAGFPanel;
    AppHarness.define(view, "a*atan(y)", "x+b", "", "", "a = 1; b = 2");
    AppHarness.press(view, p.to4DB);
    assertEquals("x*atan(w)", p.zDotFld.getText());
    assertEquals(4, view.model.numEqns);
    // With x = 2 and w = 1, z' = 2 * atan(1).
    assertEquals(2 * Math.atan(1), view.model.f(0, 2, 0, 0, 1).z, 1e-12);
  }
}
