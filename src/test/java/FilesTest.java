/*
 * Checks files the program reads and writes in the folder that holds its classes. Each test runs
 * with the OdeFactoryPrefs file removed, and the file is restored afterwards. The tests cover
 * saving window layouts and the gallery on quit and restoring them at the next start. They also
 * cover where Getting Started opens, prefs found from a folder with a space in its name, and the
 * image, slides and clickable-slides files.
 */
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Dialog;
import java.awt.Point;
import java.awt.Window;
import java.io.File;
import java.net.URL;
import java.net.URLClassLoader;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Comparator;
import java.util.HashSet;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Stream;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/** The files the program keeps in its own folder (the one holding the classes folder or the jar). */
class FilesTest {
  /**
   * folder is the parent of the code source location, and prefs is the OdeFactoryPrefs file inside
   * it.
   */
  Path folder, prefs;
  /**
   * Holds the prefs bytes present before the test, or null if there was no file.
   */
  byte[] savedPrefs;

  @BeforeEach
  void keepPrefs() throws Exception {
    folder = Paths.get(OdeFactory.class.getProtectionDomain().getCodeSource().getLocation().toURI()).getParent();
    prefs = folder.resolve("OdeFactoryPrefs");
    savedPrefs = Files.exists(prefs) ? Files.readAllBytes(prefs) : null;
    // Deleting the file makes each test start as a first run.
    Files.deleteIfExists(prefs);
  }

  @AfterEach
  void restorePrefs() throws Exception {
    if (savedPrefs != null) Files.write(prefs, savedPrefs);
    else Files.deleteIfExists(prefs);
  }

  @Test
  void quitWritesThePrefsAndTheNextStartRestoresLayoutAndGallery() throws Exception {
    File gal = File.createTempFile("FilesTest", "");
    try {
      MyView view = AppHarness.start();
      AppHarness.define(view, "y", "-x", "", "", "");
      AppHarness.addToGallery(view, "Spring");
      // The temporary file is queued as the answer for Save As, so the gallery name checked later
      // is that file's name.
      AppHarness.answers.add(gal);
      AppHarness.press(view, view.menuBar.saveAs);
      AppHarness.edt(() -> {
        view.appWindow.setLocation(120, 40);
        view.params.setLocation(600, 700);
      });
      // closing the window, answering No to saving the gallery, runs this, then exits
      AppHarness.answers.add(0); // Yes: save the window layouts
      // Called as quitting does, with the queued 0 answering Yes, so the prefs file must exist
      // afterwards.
      AppHarness.edt(() -> view.menuBar.saveWindowsLocSize(true));
      assertTrue(Files.exists(prefs), "prefs in " + folder);

      MyView next = AppHarness.start();
      assertEquals(new Point(120, 40), next.appWindow.getLocation());
      assertEquals(new Point(600, 700), next.params.getLocation());
      assertEquals(gal.getName(), next.menuBar.gallery.name);
      assertTrue(next.menuBar.gallery.find("Spring") >= 0);
      assertEquals("y", next.getModel().xDotPost.userInput);
    } finally {
      gal.delete();
    }
  }

  @Test
  void firstStartWithoutPrefsOpensGettingStartedBesideTheMainWindow() throws Exception {
    MyView view = AppHarness.start();
    AppHarness.press(view, view.menuBar.gettingStarted);
    // With no prefs, the Getting Started dialog sits right of the main window at its minimum
    // width.
    assertEquals(view.minSizeAppWindow.width, AppHarness.window(CommentDialog.class).getX());
  }

  @Test
  void aProgramFolderWithASpaceInItsNameKeepsThePrefs() throws Exception {
    MyView view = AppHarness.start();
    AppHarness.edt(() -> view.menuBar.sfd.setLocation(700, 300));
    AppHarness.answers.add(0); // Yes: save the window layouts
    AppHarness.edt(() -> view.menuBar.saveWindowsLocSize(true));
    // the program as installed in a folder "Ode Factory...", its prefs beside the classes folder
    Path spaced = Files.createTempDirectory("Ode Factory");
    Path classes = Paths.get(OdeFactory.class.getProtectionDomain().getCodeSource().getLocation().toURI());
    try (Stream<Path> s = Files.walk(classes)) {
      // Files.walk lists a folder before its contents, so each directory is created before its
      // files. The classes root relativizes to an empty path and becomes the folder "classes".
      for (Path f : (Iterable<Path>) s::iterator) Files.copy(f, spaced.resolve("classes").resolve(classes.relativize(f).toString()));
    }
    Files.move(prefs, spaced.resolve("OdeFactoryPrefs"));
    // With the platform loader as parent, the test's class path is left out, so OdeFactory loads
    // from the copy.
    try (URLClassLoader loader = new URLClassLoader(new URL[] {spaced.resolve("classes").toUri().toURL()},
        ClassLoader.getPlatformClassLoader())) {
      Point[] at = new Point[1];
      AppHarness.edt(() -> {
        for (Window w : Window.getWindows()) w.dispose();
        // Earlier windows are disposed first so that the search below finds only the windows of
        // this second start.
        loader.loadClass("OdeFactory").getMethod("main", String[].class).invoke(null, (Object) new String[0]);
      });
      AppHarness.edt(() -> {
        for (Window w : Window.getWindows())
          if (w.isShowing() && w instanceof Dialog && "Systems in: untitled".equals(((Dialog) w).getTitle())) at[0] = w.getLocation();
      });
      // The sequence dialog opens where the first run saved it, so the prefs were read beside the
      // copied classes.
      assertEquals(new Point(700, 300), at[0]);
    } finally {
      AppHarness.edt(() -> {
        for (Window w : Window.getWindows()) w.dispose();
      });
      try (Stream<Path> s = Files.walk(spaced)) {
        // Reverse order deletes files before the folders that hold them.
        s.sorted(Comparator.reverseOrder()).forEach(p -> p.toFile().delete());
      }
    }
  }

  @Test
  void imagesAndSlidesLandInTheProgramFolder() throws Exception {
    Path image = folder.resolve("Spring, Image 1.jpg");
    Path slides = folder.resolve("slides.html");
    Path clickable = folder.resolve("clickableSlides.html");
    try {
      MyView view = AppHarness.start();
      AppHarness.define(view, "y", "-x", "", "", "");
      AppHarness.addToGallery(view, "Spring");
      AppHarness.answers.add(1); // No: an unlabeled image
      AppHarness.press(view, view.menuBar.saveImage);
      assertTrue(Files.exists(image), image.toString());

      AppHarness.edt(() -> view.menuBar.scd.commentPanel.textArea.setText("angle \u03B8"));
      for (int row = 0; row < 2; row++) {
        AppHarness.answers.add(0); // Yes: add the annotation now
        AppHarness.press(view, view.menuBar.saveAsHtml);
      }
      String page = new String(Files.readAllBytes(slides));
      assertTrue(Files.exists(folder.resolve("slidesT.html")));
      // Each press of Save As Html adds one row, marked by a COL 1 comment.
      assertEquals(2, page.split("<!-- COL 1 -->").length - 1, "two rows");
      // The Greek letter at code point 952 is written as a numeric entity.
      assertTrue(page.contains("angle  &#952"), "the comment's last Greek letter");
      Set<String> links = new HashSet<String>();
      // Every image link must exist at its own path and, under the same name, in the
      // OdeFactorySlides folder.
      for (Matcher m = Pattern.compile("<img src=\"([^\"]*)\"").matcher(page); m.find(); links.add(m.group(1)))
        assertTrue(Files.exists(folder.resolve("OdeFactorySlides").resolve(new File(m.group(1)).getName()))
            && Files.exists(Paths.get(m.group(1))), m.group(1));
      assertEquals(2, links.size(), "one image a row");

      AppHarness.answers.add(slides.toFile());
      AppHarness.press(view, view.menuBar.clickableSlides);
      assertTrue(Files.exists(clickable), clickable.toString());
    } finally {
      for (Path p : new Path[] {image, slides, folder.resolve("slidesT.html"), clickable}) Files.deleteIfExists(p);
      if (Files.exists(folder.resolve("OdeFactorySlides")))
        try (Stream<Path> s = Files.walk(folder.resolve("OdeFactorySlides"))) {
          s.sorted(Comparator.reverseOrder()).forEach(p -> p.toFile().delete());
        }
    }
  }
}
