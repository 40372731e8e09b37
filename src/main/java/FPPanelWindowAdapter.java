/*
 * Window listener holding an FPPanel reference that leaves the window open when the user closes
 * it.
 */
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

class FPPanelWindowAdapter extends WindowAdapter
{

  final FPPanel panel;

  FPPanelWindowAdapter(FPPanel panel)
  {
     this.panel = panel;
  }

  // closing the window is ignored
  public void windowClosing(WindowEvent e)
  {
  }

}
