/*
 * Runs the gallery menu items against a local web host process that is started once for the class.
 * The host serves a temporary folder over HTTP on one port and over HTTPS on the next. Galleries
 * are written into that folder with Save As and read back through Open Examples and Open URL.
 * Class setup picks the two ports, starts the process, waits for both ports to accept connections,
 * and points the JVM trust store and the webHost property at it. Teardown reverses this and
 * deletes the folder. Each test runs with the app's preferences file moved aside and restored
 * afterwards.
 */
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

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/**
 * The web items with -DwebHost set to the HTTPS port, against the stand-in stubs/web-host (HTTP on
 * port, HTTPS on port + 1) serving a temp folder, trusted as the README's start command trusts it.
 */
class WebHostTest {
  /**
   * The folder the host serves, shared by all tests; Save As writes galleries under its galleries
   * subfolder.
   */
  static Path web;
  /**
   * The HTTP port; HTTPS is on port + 1, which is the one the app is given.
   */
  static int port;
  static Process server;
  /**
   * The preferences file beside the app's classes, with its bytes saved before each test, or null
   * when it did not exist.
   */
  Path prefs;
  byte[] savedPrefs;

  @BeforeAll
  static void startWebHost() throws Exception {
    web = Files.createTempDirectory("web");
    // port stays 0 until a free port whose successor is also free is found. A failed bind on port
    // + 1 is swallowed, and the loop tries another port.
    for (port = 0; port == 0; ) {
      try (ServerSocket s = new ServerSocket(0);
          ServerSocket s1 = new ServerSocket(s.getLocalPort() + 1)) {
        port = s.getLocalPort();
      } catch (Exception e) {
        // port + 1 is taken: try another
      }
    }
    ProcessBuilder pb = new ProcessBuilder("stubs/web-host", "" + port).redirectErrorStream(true)
        .redirectOutput(new File("/dev/null"));
    // The process is given the served folder through WEB_DIR; its output goes to /dev/null.
    pb.environment().put("WEB_DIR", web.toString());
    server = pb.start();
    // Each port is polled up to 301 times, 100 ms apart, which is about 30 seconds. The last
    // connect failure is rethrown if the port never opens.
    for (int p : new int[] {port, port + 1}) {
      for (int i = 0; ; i++) {
        try (Socket s = new Socket("127.0.0.1", p)) {
          break;
        } catch (Exception e) {
          if (i == 300) throw e;
          Thread.sleep(100);
        }
      }
    }
    // the JVM reads these once, at its first TLS connection
    System.setProperty("javax.net.ssl.trustStore", web.resolve("truststore.p12").toString());
    System.setProperty("javax.net.ssl.trustStorePassword", "changeit");
    // The app reaches the host on the HTTPS port, with the trust store set above.
    System.setProperty("webHost", "127.0.0.1:" + (port + 1));
  }

  @AfterAll
  static void stopWebHost() throws Exception {
    System.clearProperty("webHost");
    System.clearProperty("javax.net.ssl.trustStore");
    System.clearProperty("javax.net.ssl.trustStorePassword");
    server.destroy();
    // Waiting for the process to exit before deleting keeps the walk from racing the host's use of
    // the folder.
    server.waitFor();
    try (Stream<Path> s = Files.walk(web)) {
      // Reverse order deletes every file before its directory, because Files.walk lists a
      // directory before its contents.
      s.sorted(Comparator.reverseOrder()).forEach(f -> f.toFile().delete());
    }
  }

  /** Each test starts with no gallery open: without prefs the start opens none. */
  @BeforeEach
  void keepPrefs() throws Exception {
    // The preferences file sits in the folder that holds the app's code source location.
    prefs = Paths.get(OdeFactory.class.getProtectionDomain().getCodeSource().getLocation().toURI())
        .getParent().resolve("OdeFactoryPrefs");
    savedPrefs = Files.exists(prefs) ? Files.readAllBytes(prefs) : null;
    Files.deleteIfExists(prefs);
  }

  @AfterEach
  void restorePrefs() throws Exception {
    if (savedPrefs != null) Files.write(prefs, savedPrefs);
    else Files.deleteIfExists(prefs);
  }

  @Test
  void openExamplesLoadsAGallerySavedWithSaveAsFromTheHost() throws Exception {
    MyView view = AppHarness.start();
    // The gallery menu must offer both remote items before they are used.
    assertTrue(Arrays.asList(view.menuBar.galleryMenu.getMenuComponents()).containsAll(
        Arrays.asList(view.menuBar.openRemote, view.menuBar.openExamples)));

    AppHarness.define(view, "y", "-x", "", "", "");
    AppHarness.addToGallery(view, "Spring");
    // A queued answer for Save As's file chooser, which puts the gallery inside the served folder.
    AppHarness.answers.add(web.resolve("galleries/OdeFactoryExs").toFile());
    AppHarness.press(view, view.menuBar.saveAs);
    AppHarness.define(view, "x", "y", "", "", "");

    AppHarness.press(view, view.menuBar.openExamples); // "save current version" is closed: No
    FlowNamePanel p = AppHarness.nameDialog();
    // Entries carry more text after the gallery name, so the match is on the name plus a space.
    AppHarness.edt(() -> {
      JList list = p.list;
      for (int i = 0; i < list.getModel().getSize(); i++)
        if (((String) list.getModel().getElementAt(i)).startsWith("OdeFactoryExs ")) list.setSelectedIndex(i);
    });
    AppHarness.press(view, p.ok);
    assertEquals("OdeFactoryExs", view.menuBar.gallery.name, view.msg.getText());
    assertTrue(view.menuBar.gallery.find("Spring") >= 0);
    assertEquals("y", view.getModel().xDotPost.userInput);
  }

  @Test
  void openExamplesWithNoGalleryChosenAsksForOne() throws Exception {
    MyView view = AppHarness.start();
    AppHarness.press(view, view.menuBar.openExamples);
    FlowNamePanel p = AppHarness.nameDialog();
    AppHarness.press(view, p.ok); // nothing selected
    assertEquals("Select a gallery.", AppHarness.lastMessage());
    AppHarness.messages.clear();
    // Index 0 is a section header, which does not count as a choice of gallery.
    AppHarness.edt(() -> p.list.setSelectedIndex(0)); // a section header
    AppHarness.press(view, p.ok);
    assertEquals("Select a gallery.", AppHarness.lastMessage());
    assertTrue(p.isShowing(), "the list stays open for a choice");
  }

  @Test
  void openUrlReadsAGalleryFromTheHostOverHttps() throws Exception {
    MyView view = AppHarness.start();
    // no gallery open: with one, the redraw after the dialog writes its system over the message
    openUrl(view, "https://127.0.0.1:" + (port + 1) + "/galleries/Missing");
    assertEquals("Not an OdeFactory Gallery, check your URL.", view.msg.getText());

    AppHarness.define(view, "-y", "x", "", "", "");
    AppHarness.addToGallery(view, "Circle");
    AppHarness.answers.add(web.resolve("galleries/Remote").toFile());
    AppHarness.press(view, view.menuBar.saveAs);
    AppHarness.define(view, "x", "y", "", "", "");

    openUrl(view, "https://127.0.0.1:" + (port + 1) + "/galleries/Remote");
    assertEquals("Remote", view.menuBar.gallery.name, view.msg.getText());
    assertTrue(view.menuBar.gallery.find("Circle") >= 0);
    assertEquals("-y", view.getModel().xDotPost.userInput);
  }

  /** Gallery > Open URL... with the address typed in ("save current version" is closed: No). */
  private static void openUrl(MyView view, String url) throws Exception {
    AppHarness.press(view, view.menuBar.openRemote);
    FlowNamePanel p = AppHarness.nameDialog();
    AppHarness.edt(() -> p.nameFld.setText(url));
    AppHarness.press(view, p.ok);
  }
}
