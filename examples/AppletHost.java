/**
 * Does an applet host's part for OdeFactoryApplet: creates the applet and calls init().
 * Run after the build: java -cp target/classes examples/AppletHost.java
 */
public class AppletHost {
  public static void main(String[] args) {
    new OdeFactoryApplet().init();
  }
}
