import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;

class DrawPanelKeyListener implements KeyListener {
    final DrawPanel drawPanel;

    // keeps a reference to the panel being listened to
    DrawPanelKeyListener(DrawPanel dp) {drawPanel = dp;}

    // we don't need all the methods in the KeyListener Interface
    public void keyTyped(KeyEvent e) {}

    /**
     * Only the up and down arrows are handled, and only by printing a message. The drawing is not
     * zoomed here.
     */
    public void keyPressed(KeyEvent e) {
        int keyCode = e.getKeyCode();
        if (keyCode == KeyEvent.VK_UP) System.out.println("zoom in");
        else if (keyCode == KeyEvent.VK_DOWN) System.out.println("zoom out");
   	}
    public void keyReleased(KeyEvent e) {}
}
