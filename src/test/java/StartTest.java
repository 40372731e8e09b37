/*
 * Checks both ways the program starts. AppHarness.start brings up the application window with its
 * menu bar and dialogs. OdeFactoryApplet.init opens a frame that is found among the open windows
 * by title, and that frame's view then defines and draws a system.
 */
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Color;
import java.awt.Window;

import javax.swing.JFrame;

import org.junit.jupiter.api.Test;

/** The two starts: the application as OdeFactory.main joins it, and the applet through init(). */
class StartTest {
  @Test
  void applicationOpensItsWindowAndDialogs() throws Exception {
    MyView view = AppHarness.start();
    assertTrue(view.appWindow.isShowing());
    assertEquals(view.menuBar, view.appWindow.getJMenuBar());
    assertTrue(view.menuBar.dnAGFd.isShowing(), "Define/Edit an ode system");
    assertTrue(view.params.isShowing(), "Edit View Parameters");
    // the empty drawing area: yellow, with its axes
    assertTrue(AppHarness.count(AppHarness.shot(view.drawPanel), Color.yellow, null) > 100000);
  }

  @Test
  void appletOpensTheSameDrawingAreaAndMenusAndDrawsASystem() throws Exception {
    AppHarness.start();
    // init runs on the event thread after the application has started, so both frames are open
    // together.
    AppHarness.edt(() -> new OdeFactoryApplet().init());
    JFrame applet = null;
    for (Window w : Window.getWindows())
      if (w instanceof JFrame && "Ode Factory 1.0 Applet".equals(((JFrame) w).getTitle())) applet = (JFrame) w;
    assertTrue(applet != null && applet.isShowing());
    assertTrue(applet.getJMenuBar() instanceof MenuBar);
    MyView view = ((MenuBar) applet.getJMenuBar()).view;
    assertTrue(view.isApplet && view.drawPanel.isShowing());
    // Black pixels before and after the field is turned on; the field must add more than 1000 to
    // the axes alone.
    int axes = AppHarness.count(AppHarness.shot(view.drawPanel), Color.black, null);
    AppHarness.define(view, "y", "-x", "", "", "");
    assertEquals(2, view.model.numEqns);
    AppHarness.press(view, view.params.editViewParamsPanel.vectorFldB);
    int field = AppHarness.count(AppHarness.shot(view.drawPanel), Color.black, null);
    assertTrue(field > axes + 1000, "vector field drawn: " + axes + " -> " + field);
    // the gallery list that opening a first gallery makes, its buttons disabled
    AppHarness.edt(() -> view.menuBar.sfd = new SelectFlowDialog(view, view.menuBar.locSelectFlowDialog,
        view.menuBar.sizeSelectFlowDialog));
    assertTrue(!view.menuBar.sfd.selectFlowPanel.rename.isEnabled());
  }
}
