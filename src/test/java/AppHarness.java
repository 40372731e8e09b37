import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Rectangle;
import java.awt.Robot;
import java.awt.Window;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;
import java.io.File;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Deque;
import java.util.List;

import javax.swing.AbstractButton;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

/**
 * Test helper: starts the program as OdeFactory.main joins it and drives it as a user does, with
 * the program's own buttons, fields and mouse events. Option panes are answered from answers
 * (an Integer picks an option, a String is typed into an input pane, a File is chosen in a file
 * chooser); with none queued they are closed, as with the window's close button. Their messages
 * are kept in messages.
 */
class AppHarness {
  static final List<String> messages = Collections.synchronizedList(new ArrayList<String>());
  static final Deque<Object> answers = new ArrayDeque<Object>();
  private static Thread watcher;

  interface Action {
    void run() throws Exception;
  }

  /** Closes the windows of earlier tests and starts the application as OdeFactory.main does. */
  static MyView start() throws Exception {
    watchOptionPanes();
    edt(() -> {
      for (Window w : Window.getWindows()) w.dispose();
    });
    MyView[] view = new MyView[1];
    edt(() -> view[0] = new MyView(new OdeFactory("OdeFactory test"), null, null));
    settle(view[0]);
    return view[0];
  }

  /** Runs a on the event thread and waits for it. */
  static void edt(Action a) throws Exception {
    Exception[] err = new Exception[1];
    SwingUtilities.invokeAndWait(() -> {
      try {
        a.run();
      } catch (Exception e) {
        err[0] = e;
      }
    });
    if (err[0] != null) throw err[0];
  }

  /** Waits until pending paints and the trajectory threads they start are done. */
  static void settle(MyView view) throws Exception {
    for (int i = 0; i < 3; i++) {
      edt(() -> { });
      for (Thread t : Thread.getAllStackTraces().keySet())
        if (t instanceof DrawPanel.PlotTrajectoriesThread) t.join(60000);
      Thread.sleep(50);
    }
  }

  /** Pixels of the drawing area, less its 20-pixel border, that differ between the two shots. */
  static int diff(BufferedImage a, BufferedImage b) {
    int n = 0;
    for (int x = 20; x < a.getWidth() - 20; x++)
      for (int y = 20; y < a.getHeight() - 20; y++)
        if (a.getRGB(x, y) != b.getRGB(x, y)) n++;
    return n;
  }

  /** What the drawing area shows now, and again after a plain repaint of it. */
  static BufferedImage[] shotAndRepaint(MyView view) throws Exception {
    BufferedImage before = shot(view.drawPanel);
    edt(() -> view.drawPanel.repaint());
    settle(view);
    return new BufferedImage[] {before, shot(view.drawPanel)};
  }

  /** Clicks the button and waits for what it starts. */
  static void press(MyView view, AbstractButton b) throws Exception {
    edt(() -> b.doClick(0));
    settle(view);
  }

  /** Types the system into the "Define/Edit an ode system" dialog and presses Update Sys. */
  static void define(MyView view, String dx, String dy, String dz, String dw, String params) throws Exception {
    DefNonAGFPanel p = view.menuBar.dnAGFd.defNonAGFPanel;
    edt(() -> {
      p.xDotFld.setText(dx);
      p.yDotFld.setText(dy);
      p.zDotFld.setText(dz);
      p.wDotFld.setText(dw);
      p.paramsFld.setText(params);
      p.fnsFld.setText("");
      p.tradOdeFld.setText("");
    });
    press(view, p.update);
  }

  /** Puts the defined system in the gallery under that name, as OdeSystem > Add to Gallery does. */
  static void addToGallery(MyView view, String name) throws Exception {
    press(view, view.menuBar.addFlow);
    FlowNamePanel p = nameDialog();
    edt(() -> p.nameFld.setText(name));
    press(view, p.ok);
  }

  /** The panel of the showing name dialog (a GetNameDialog), or null. */
  static FlowNamePanel nameDialog() {
    for (Window w : Window.getWindows())
      if (w instanceof GetNameDialog && w.isShowing()) return ((GetNameDialog) w).getNamePanel;
    return null;
  }

  /** Sends a mouse click (button 1, or 3 with META_DOWN_MASK) at pixel (x,y) of the component. */
  static void click(MyView view, Component c, int x, int y, int modifiers) throws Exception {
    int button = (modifiers & InputEvent.META_DOWN_MASK) != 0 ? MouseEvent.BUTTON3 : MouseEvent.BUTTON1;
    edt(() -> {
      long now = System.currentTimeMillis();
      c.dispatchEvent(new MouseEvent(c, MouseEvent.MOUSE_PRESSED, now, modifiers, x, y, 1, false, button));
      c.dispatchEvent(new MouseEvent(c, MouseEvent.MOUSE_RELEASED, now, modifiers, x, y, 1, false, button));
      c.dispatchEvent(new MouseEvent(c, MouseEvent.MOUSE_CLICKED, now, modifiers, x, y, 1, false, button));
    });
    settle(view);
  }

  /** Pixel row and column of the model point (h,v) in the drawing area's present window. */
  static int[] pixel(MyView view, double h, double v) {
    DrawPanel d = view.drawPanel;
    ViewState s = view.viewState;
    double sh = (d.getWidth() - 40) / (s.gethMax() - s.gethMin());
    double sv = -(d.getHeight() - 40) / (s.getvMax() - s.getvMin());
    return new int[] {20 - (int) (s.gethMin() * sh) + (int) (h * sh), 20 - (int) (s.getvMax() * sv) + (int) (v * sv)};
  }

  /** What the screen shows of the component now. */
  static BufferedImage shot(Component c) throws Exception {
    Rectangle r = new Rectangle(c.getLocationOnScreen(), c.getSize());
    return new Robot().createScreenCapture(r);
  }

  /** Number of pixels of the colour within the rectangle (the whole image when r is null). */
  static int count(BufferedImage img, Color color, Rectangle r) {
    if (r == null) r = new Rectangle(0, 0, img.getWidth(), img.getHeight());
    int n = 0;
    for (int x = r.x; x < r.x + r.width; x++)
      for (int y = r.y; y < r.y + r.height; y++)
        if ((img.getRGB(x, y) & 0xffffff) == (color.getRGB() & 0xffffff)) n++;
    return n;
  }

  /** The showing button of that text in any window, or null. */
  static AbstractButton button(String text) {
    for (Window w : Window.getWindows()) {
      AbstractButton b = find(w, text);
      if (b != null) return b;
    }
    return null;
  }

  /** The last opened showing window of that class (a dialog a click or button opened), or null. */
  static <T extends Window> T window(Class<T> type) {
    T found = null;
    for (Window w : Window.getWindows())
      if (type.isInstance(w) && w.isShowing()) found = type.cast(w);
    return found;
  }

  private static AbstractButton find(Container c, String text) {
    for (Component k : c.getComponents()) {
      if (k instanceof AbstractButton && text.equals(((AbstractButton) k).getText()) && k.isShowing())
        return (AbstractButton) k;
      if (k instanceof Container) {
        AbstractButton b = find((Container) k, text);
        if (b != null) return b;
      }
    }
    if (c instanceof javax.swing.JMenu) {
      for (Component k : ((javax.swing.JMenu) c).getMenuComponents())
        if (k instanceof AbstractButton && text.equals(((AbstractButton) k).getText())) return (AbstractButton) k;
    }
    return null;
  }

  /** The last message an option pane showed, or "" when none did. */
  static String lastMessage() {
    synchronized (messages) {
      return messages.isEmpty() ? "" : messages.get(messages.size() - 1);
    }
  }

  private static synchronized void watchOptionPanes() {
    if (watcher != null) return;
    watcher = new Thread(() -> {
      while (true) {
        try {
          Thread.sleep(100);
          SwingUtilities.invokeAndWait(AppHarness::answerOptionPanes);
        } catch (Exception e) {
          // keep watching
        }
      }
    });
    watcher.setDaemon(true);
    watcher.start();
  }

  private static void answerOptionPanes() {
    for (Window w : Window.getWindows()) {
      if (!(w instanceof JDialog) || !w.isShowing()) continue;
      Component c = ((JDialog) w).getContentPane().getComponentCount() > 0 ? ((JDialog) w).getContentPane().getComponent(0) : null;
      if (c instanceof JFileChooser && answers.peek() instanceof File) {
        ((JFileChooser) c).setSelectedFile((File) answers.poll());
        ((JFileChooser) c).approveSelection();
        continue;
      }
      JOptionPane pane = pane((JDialog) w);
      if (pane == null || pane.getValue() != JOptionPane.UNINITIALIZED_VALUE) continue;
      messages.add(String.valueOf(pane.getMessage()));
      Object a = answers.poll();
      if (a instanceof String && pane.getWantsInput()) {
        pane.setInputValue(a);
        pane.setValue(JOptionPane.OK_OPTION);
      } else if (a instanceof Integer && pane.getOptions() != null) {
        pane.setValue(pane.getOptions()[(Integer) a]);
      } else if (a instanceof Integer) {
        pane.setValue(a);
      } else {
        pane.setValue(JOptionPane.CLOSED_OPTION);
      }
    }
  }

  private static JOptionPane pane(JDialog d) {
    for (Component k : d.getContentPane().getComponents())
      if (k instanceof JOptionPane) return (JOptionPane) k;
    return null;
  }
}
