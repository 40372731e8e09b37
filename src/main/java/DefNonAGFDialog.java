/*
 * Shows a DefNonAGFPanel in a dialog at a location and preferred size chosen by the caller.
 */
import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Point;

import javax.swing.JDialog;

class DefNonAGFDialog extends JDialog {
    DefNonAGFPanel defNonAGFPanel;

    DefNonAGFDialog(MyView view, ViewState viewState, Point loc, Dimension size) {
        defNonAGFPanel = new DefNonAGFPanel(this, view, viewState);
        getContentPane().add(defNonAGFPanel, BorderLayout.CENTER);
        setTitle("Define a General 1st Order System");
        setLocation(loc);
        setPreferredSize(size);
        pack();
        setVisible(true);
        // The close button does nothing by itself, so hiding or disposing this dialog is left to
        // other code, such as the panel that receives it.
        setDefaultCloseOperation(DO_NOTHING_ON_CLOSE);
        setResizable(true);
    }
}
