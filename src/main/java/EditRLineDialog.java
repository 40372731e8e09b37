/*
 * Shows an EditRLinePanel in a dialog titled with the line's 1-based number, placed through
 * scaleToScreen. Closing the window gives back the inputs the panel locked; "add flow" is enabled
 * only if a parameter changed, and "re-add flow" only if none did.
 */
import java.awt.BorderLayout;
import java.awt.Point;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.JDialog;

class EditRLineDialog
    extends JDialog {

  EditRLinePanel editRLinePanel;

  /**
   * Constructor for the EditRLineDialog object
   *
   * @param v
   * @param L
   * @param index
   */
  EditRLineDialog(MyView v, RealLine L, int index) {

    editRLinePanel = new EditRLinePanel(this, v, L, index);
    getContentPane().add(editRLinePanel, BorderLayout.CENTER);
    setTitle("L[" + (index + 1) + "] Text Input Editor");
    // Each index shifts the dialog by 20 units so several editors cascade, e.g. index 2 starts
    // from (640, 60) before scaling.
    Point loc = v.scaleToScreen(600 + 20 * index, 20 + 20 * index);
    setLocation(loc.x, loc.y);
    pack();
    setVisible(true);
    addWindowListener(new WindowAdapter() {
      public void windowClosing(WindowEvent e) {
        editRLinePanel.turnUserInputOn(true);
        editRLinePanel.view.menuBar.addFlow.setEnabled(editRLinePanel.parameterChanged);
        editRLinePanel.view.menuBar.reAddFlow.setEnabled(!editRLinePanel.parameterChanged);
        editRLinePanel.view.menuBar.copyFromGallery.setEnabled(true);
        editRLinePanel.view.menuBar.copyAllFromGallery.setEnabled(true);
        editRLinePanel.view.menuBar.clearFlow.setEnabled(true);
      }
      public void windowClosed(WindowEvent e) {
      }
    }
    );
  }
}
