/*
 * Shows an EditRLinePanelS in a dialog titled with the line's 1-based number and its form y =
 * m*(x-c)+d. Closing the window gives back the inputs the panel locked, enabling "add flow" only
 * when a parameter changed and "re-add flow" only when none did.
 */
import java.awt.BorderLayout;
import java.awt.Point;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.JDialog;

class EditRLineDialogS
    extends JDialog {

  EditRLinePanelS editRLinePanelS;

  /**
   * Constructor for the EditRLineDialogS object
   *
   * @param v
   * @param L
   * @param index
   */
  EditRLineDialogS(MyView v, RealLine L, int index) {

    editRLinePanelS = new EditRLinePanelS(this, v, L, index);
    getContentPane().add(editRLinePanelS, BorderLayout.CENTER);
    setTitle("L[" + (index + 1) + "]: y = m*(x-c)+d, \u03bb(c,d), Slider Editor");
    // This location is replaced at once by the scaled point below; both step 20 units per index so
    // several editors cascade.
    setLocation(550 + 20 * index, 20 + 20 * index);
    Point loc = v.scaleToScreen(600 + 20 * index, 20 + 20 * index);
    setLocation(loc.x, loc.y);
    pack();
    setVisible(true);
    addWindowListener(new WindowAdapter() {
      public void windowClosing(WindowEvent e) {
        editRLinePanelS.turnUserInputOn(true);
        editRLinePanelS.view.menuBar.addFlow.setEnabled(editRLinePanelS.parameterChanged);
        editRLinePanelS.view.menuBar.reAddFlow.setEnabled(!editRLinePanelS.parameterChanged);
        editRLinePanelS.view.menuBar.copyFromGallery.setEnabled(true);
        editRLinePanelS.view.menuBar.copyAllFromGallery.setEnabled(true);
        editRLinePanelS.view.menuBar.clearFlow.setEnabled(true);
      }
      public void windowClosed(WindowEvent e) {
      }
    }
    );
  }
}
