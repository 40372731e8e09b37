import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertSame;

import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.Test;

/** The working gallery's rules: systems are kept sorted by name through add, rename and delete. */
class GalleryRulesTest {
  private static List<String> names(Gallery g) {
    List<String> n = new ArrayList<String>();
    for (Object f : g.flows) n.add(((Flow) f).name);
    return n;
  }

  @Test
  void addRenameAndDeleteKeepTheSystemsSortedByName() throws Exception {
    MyView view = AppHarness.start();
    AppHarness.define(view, "y", "-x", "", "", "");
    Gallery g = view.menuBar.gallery;
    AppHarness.edt(() -> {
      // each system is added as the gallery menu adds it: a copy of the model and the view
      for (String n : new String[] {"ex2", "ex10", "pendulum", "ex1", "lorenz", "ex3"})
        g.add(new Flow(n, (MyModel) view.model.clone(), (ViewState) view.viewState.clone()));
    });
    assertEquals(List.of("ex1", "ex10", "ex2", "ex3", "lorenz", "pendulum"), names(g));
    Flow lorenz = g.getFlow("lorenz");
    assertSame(g.flows.get(0), g.getFlow(""));   // no name gives the first system

    AppHarness.messages.clear();
    AppHarness.edt(() -> {
      g.add(new Flow("ex2", (MyModel) view.model.clone(), (ViewState) view.viewState.clone()));
      g.rename("lorenz", "duffing");  // moves up
      g.rename("ex1", "van der pol"); // moves to the end
      g.rename("ex3", "ex2");         // taken
      g.rename("nothing", "x");       // missing
      g.del("ex10");
      g.del("ex10");                  // already gone
    });
    assertEquals(List.of("duffing", "ex2", "ex3", "pendulum", "van der pol"), names(g));
    assertSame(lorenz, g.getFlow("duffing"));
    assertEquals("duffing", lorenz.name);
    assertEquals(List.of("can't add system ex2 twice",
                         "there is already a system named \"ex2\"",
                         "there is no system named \"nothing\"",
                         "there is no system named \"ex10\""), AppHarness.messages);
  }
}
