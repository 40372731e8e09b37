import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Arrays;
import java.util.Comparator;
import java.util.stream.Stream;

import javax.swing.JList;

import org.junit.jupiter.api.Test;

/** The web items with -DwebHost set, against Python's http.server as the web host. */
class WebHostTest {
  @Test
  void openExamplesLoadsAGallerySavedWithSaveAsFromTheHost() throws Exception {
    Path prefs = Paths.get(OdeFactory.class.getProtectionDomain().getCodeSource().getLocation().toURI())
        .getParent().resolve("OdeFactoryPrefs");
    byte[] savedPrefs = Files.exists(prefs) ? Files.readAllBytes(prefs) : null;
    Path web = Files.createTempDirectory("web");
    Files.createDirectory(web.resolve("galleries"));
    int port;
    try (ServerSocket s = new ServerSocket(0)) {
      port = s.getLocalPort();
    }
    Process server = new ProcessBuilder("python3", "-m", "http.server", "" + port, "--bind", "127.0.0.1",
        "--directory", web.toString()).redirectErrorStream(true).redirectOutput(new File("/dev/null")).start();
    try {
      for (int i = 0; ; i++) {
        try (Socket s = new Socket("127.0.0.1", port)) {
          break;
        } catch (Exception e) {
          if (i == 300) throw e;
          Thread.sleep(100);
        }
      }
      System.setProperty("webHost", "127.0.0.1:" + port);
      MyView view = AppHarness.start();
      assertTrue(Arrays.asList(view.menuBar.galleryMenu.getMenuComponents()).containsAll(
          Arrays.asList(view.menuBar.openRemote, view.menuBar.openExamples)));

      AppHarness.define(view, "y", "-x", "", "", "");
      AppHarness.addToGallery(view, "Spring");
      AppHarness.answers.add(web.resolve("galleries/OdeFactoryExs").toFile());
      AppHarness.press(view, view.menuBar.saveAs);
      AppHarness.define(view, "x", "y", "", "", "");

      AppHarness.press(view, view.menuBar.openExamples); // "save current version" is closed: No
      FlowNamePanel p = AppHarness.nameDialog();
      AppHarness.edt(() -> {
        JList list = p.list;
        for (int i = 0; i < list.getModel().getSize(); i++)
          if (((String) list.getModel().getElementAt(i)).startsWith("OdeFactoryExs ")) list.setSelectedIndex(i);
      });
      AppHarness.press(view, p.ok);
      assertEquals("OdeFactoryExs", view.menuBar.gallery.name, view.msg.getText());
      assertTrue(view.menuBar.gallery.find("Spring") >= 0);
      assertEquals("y", view.getModel().xDotPost.userInput);
    } finally {
      System.clearProperty("webHost");
      server.destroy();
      server.waitFor();
      try (Stream<Path> s = Files.walk(web)) {
        s.sorted(Comparator.reverseOrder()).forEach(f -> f.toFile().delete());
      }
      if (savedPrefs != null) Files.write(prefs, savedPrefs);
      else Files.deleteIfExists(prefs);
    }
  }
}
