/*
 * Applet entry point: init builds an applet-mode MyView in its own separate frame.
 */
import javax.swing.JApplet;

public class OdeFactoryApplet extends JApplet {
       
       public void init() {
              new MyView("Ode Factory 1.0 Applet");
       }
}
