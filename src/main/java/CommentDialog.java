/*
 * Opens a dialog showing comment text and picks its panel by title: exactly "Comments" gets a
 * CommentPanelSys and the title becomes "Ode System Comments", while any other title gets a
 * CommentPanelGal.
 */
import java.awt.Dimension;
import java.awt.Point;

import javax.swing.JDialog;

class CommentDialog extends JDialog {
    boolean isApplet;
    boolean sysComments;
    CommentPanelSys commentPanel;
    int fontSize = 13;

    CommentDialog(ViewState vs, MyModel m, MyView v, String msg, String title, Point loc, Dimension size, int fontSize) {
        isApplet = v.isApplet;

        // This determines whether to use a CommentPanelSys or a CommentPanelGal:
        sysComments = (title.equals("Comments"));

        if (sysComments) {
            title="Ode System "+title;
            commentPanel = new CommentPanelSys(this, vs, m, v, msg, title, fontSize);
            getContentPane().add(commentPanel, "Center");
            // For system comments, clicking the window's close button does nothing.
            setDefaultCloseOperation(DO_NOTHING_ON_CLOSE);
        }
        else {
            getContentPane().add(new CommentPanelGal(this,v,msg,title, fontSize), "Center");
        }

        setTitle(title);  
        setLocation(loc);
        setSize(size);
        setVisible(true);  
    }

    /**
     * Only the "Comments" path assigns commentPanel, so call this only on a dialog built with that
     * title.
     */
    public void updateComments() {
        commentPanel.updateComments();
    }
}
