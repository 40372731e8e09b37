/*
 * Opens a text editor dialog for one complex line, titled with its one-based number I[index+1].
 * Each dialog is offset by 20 scaled units per index so several editors cascade.
 */
import java.awt.BorderLayout;
import java.awt.Point;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.JDialog;

class EditCLineDialog extends JDialog {
    EditCLinePanel editCLinePanel;

    EditCLineDialog(MyView view, ComplexLine I, int index) {
        editCLinePanel = new EditCLinePanel(this, view, I, index);
        getContentPane().add(editCLinePanel, BorderLayout.CENTER);
        setTitle("I[" + (index+1) + "] Text Input Editor");
        // For index 2 the requested point is (640, 110) before scaleToScreen converts it.
        Point loc = view.scaleToScreen(600 + 20 * index, 70 + 20 * index);
        setLocation(loc.x, loc.y);
        pack();
        setVisible(true);

        addWindowListener(new WindowAdapter() {
            public void windowClosed(WindowEvent e) {}

            // Gives back the inputs the panel disabled and enables addFlow or reAddFlow according
            // to parameterChanged. The gallery copy and clear flow items are enabled regardless of
            // what happened.
            public void windowClosing(WindowEvent e) {
                editCLinePanel.turnUserInputOn(true);
                editCLinePanel.view.menuBar.addFlow.setEnabled(editCLinePanel.parameterChanged);
                editCLinePanel.view.menuBar.reAddFlow.setEnabled(!editCLinePanel.parameterChanged);
                editCLinePanel.view.menuBar.copyFromGallery.setEnabled(true);
                editCLinePanel.view.menuBar.copyAllFromGallery.setEnabled(true);
                editCLinePanel.view.menuBar.clearFlow.setEnabled(true);

            }
        });
    }
}
