/*
 * Shows a small window with a slider for picking one of eleven EMap color tables, CT0 to CT10, and
 * stores each choice in the flow-selection panel's colorTableNumber. The slider counts in steps of
 * ten, so the constructor multiplies the saved number by ten and stateChanged divides by ten.
 * After each change, the view's current horizontal and vertical bounds are passed back to
 * sethvMinMax unchanged.
 */
import java.awt.BorderLayout;
import java.awt.Container;
import java.util.Hashtable;

import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JSlider;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

public class CTController extends JFrame implements ChangeListener { //construct slider for colortable

    MyView view;
    int xLoc, yLoc, width, height;

    public CTController(MyView view, int xLoc, int yLoc, int width, int height) {
        this.view = view;
        this.xLoc = xLoc;
        this.yLoc = yLoc;
        this.width = width;
        this.height = height;

        // The window the user sees is this new frame, not the CTController object itself; the
        // stored location and size are applied to it below.
        JFrame f = new JFrame("Select an EMap ColorTable");

        // Get user's saved ColorTableNumber
        Integer CTNumber = view.menuBar.sfd.selectFlowPanel.colorTableNumber;

	// Put the user's saved ColorTableNumber in slider:
        JSlider CTSlider = new JSlider(JSlider.HORIZONTAL, 0, 100, CTNumber.intValue()*10);                 

        // Mark units along slider:
        Hashtable CTLabels = new Hashtable();
        CTLabels.put(new Integer(  0), new JLabel("CT0") );
        CTLabels.put(new Integer( 10), new JLabel("CT1") );
        CTLabels.put(new Integer( 20), new JLabel("CT2") );
        CTLabels.put(new Integer( 30), new JLabel("CT3") );
        CTLabels.put(new Integer( 40), new JLabel("CT4") );
        CTLabels.put(new Integer( 50), new JLabel("CT5") );
        CTLabels.put(new Integer( 60), new JLabel("CT6") );
        CTLabels.put(new Integer( 70), new JLabel("CT7") );
        CTLabels.put(new Integer( 80), new JLabel("CT8") );
        CTLabels.put(new Integer( 90), new JLabel("CT9") );
        CTLabels.put(new Integer(100), new JLabel("CT10") );
        CTSlider.setLabelTable( CTLabels );
        
        CTSlider.setPaintLabels(true);
        CTSlider.setMajorTickSpacing(10);
        CTSlider.setPaintTicks(true);
        // With only major ticks, every ten units, a released knob snaps to the nearest multiple of
        // ten.
        CTSlider.setSnapToTicks(true);
        CTSlider.addChangeListener(this);

        Container c = f.getContentPane();
        c.add(CTSlider, BorderLayout.NORTH);

        // Position and size the slider's window:
        f.setLocation(xLoc,yLoc);
        f.setSize(width, height);
        f.setVisible(true);
    }

    public void stateChanged(ChangeEvent e) {
        JSlider source=(JSlider)e.getSource();
        // Integer division maps any value from 70 to 79 to table 7, so values reported mid-drag
        // still give a whole table number.
        view.menuBar.sfd.selectFlowPanel.colorTableNumber = Integer.valueOf(source.getValue()/10);
        view.viewState.sethvMinMax(view.viewState.gethMin(),view.viewState.gethMax(),
                                   view.viewState.getvMin(),view.viewState.getvMax());
    }
}
