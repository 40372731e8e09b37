import java.awt.Desktop;
import java.lang.reflect.Method;

/**
 * Class OSXAdapter: hands the Quit, About and Preferences items of the macOS application menu to
 * methods of the target (see MyView.registerForMacOSXEvents).
 */

class OSXAdapter {
  static void setQuitHandler(Object target, Method m) {
    Desktop.getDesktop().setQuitHandler((e, response) -> {
      if (Boolean.TRUE.equals(invoke(target, m))) {
        response.performQuit();
      } else {
        response.cancelQuit();
      }
    });
  }

  static void setAboutHandler(Object target, Method m) {
    Desktop.getDesktop().setAboutHandler(e -> invoke(target, m));
  }

  static void setPreferencesHandler(Object target, Method m) {
    Desktop.getDesktop().setPreferencesHandler(e -> invoke(target, m));
  }

  private static Object invoke(Object target, Method m) {
    try {
      return m.invoke(target);
    }
    catch (Exception e) {
      e.printStackTrace();
      return null;
    }
  }
}
