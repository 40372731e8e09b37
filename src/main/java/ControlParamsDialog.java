/*
 * Puts a CPPanel in a dialog titled with the view's current message and placed at scaled point
 * (800, 130); closing the window gives back user input and updates the flow menu items.
 */
import java.awt.BorderLayout;
import java.awt.Point;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.JDialog;

class ControlParamsDialog extends JDialog {
    CPPanel cpPanel;

    ControlParamsDialog(MyView view) {
        cpPanel = new CPPanel(view, this);
        getContentPane().add(cpPanel, BorderLayout.CENTER);
        setTitle(view.msg.getText());
        Point loc = view.scaleToScreen(800, 130);
        setLocation(loc.x, loc.y);
        pack();
        setVisible(true);
        setResizable(true);

        addWindowListener(new WindowAdapter() {
            public void windowClosed(WindowEvent e) {}

            // Exactly one of addFlow and reAddFlow ends up enabled: addFlow when the panel
            // recorded a parameter change, reAddFlow when it did not.
            public void windowClosing(WindowEvent e) {
                cpPanel.turnUserInputOn(true);
                cpPanel.view.menuBar.addFlow.setEnabled(cpPanel.parameterChanged);
                cpPanel.view.menuBar.reAddFlow.setEnabled(!cpPanel.parameterChanged);
            }
        });
    }
}
