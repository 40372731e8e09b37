import java.awt.Desktop;
import java.net.URI;

/**
 * Class BBBLaunch: opens a web page in the user's browser, through java.awt.Desktop where it can
 * browse, else with the xdg-open command.
 */

class BBBLaunch {
  static void openURL(String url) {
    try {
      if (Desktop.isDesktopSupported() && Desktop.getDesktop().isSupported(Desktop.Action.BROWSE)) {
        Desktop.getDesktop().browse(new URI(url));
      } else {
        new ProcessBuilder("xdg-open", url).start();
      }
    }
    catch (Exception e) {
      System.out.println("Could not open " + url + ": " + e);
    }
  }
}
