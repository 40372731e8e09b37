/*
 * Launches the desktop program: main hands a titled frame with null model and view state to
 * MyView, which then creates default ones.
 */
import java.io.IOException;

import javax.swing.JFrame;

public class OdeFactory extends JFrame {
       OdeFactory(String title) {
              super(title);
       }
       
       public static void main(String[] args) throws IOException, ClassNotFoundException {
              System.setProperty("com.apple.mrj.application.apple.menu.about.name", "OdeFactory");   // MacOS X
              new MyView(new OdeFactory("OdeFactory 2.1, rev 1/29/19"), null, null);
       }
}
