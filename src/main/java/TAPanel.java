/*
 * Holds a slider, from 0 to 90 degrees with a default of 45, and a Redraw button for the
 * third-axis angle of the 3D (t,x,y) view. Pressing Redraw stores the angle in drawPanel.Alpha and
 * re-selects the buttonPanel's tBtn.
 */
import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JPanel;
import javax.swing.JSlider;

class TAPanel extends JPanel implements ActionListener {
  JSlider angleSlider;
  double angle;
  JButton reDraw;
  MyView view;
  TAPanel(MyView view,JDialog parent) {
    this.view = view;
    setLayout (new BorderLayout());
    angleSlider = new JSlider(JSlider.HORIZONTAL,0,90,45);
    angleSlider.setToolTipText("Used to set the angle of the third axis.");
    angleSlider.setBorder
    (BorderFactory.createTitledBorder("Angle of third axis in degrees"));
    angleSlider.setMajorTickSpacing(10);
    angleSlider.setMinorTickSpacing(5);
    angleSlider.setPaintTicks(true);    
    angleSlider.setPaintLabels(true); 
    reDraw = new JButton("Redraw");
    reDraw.setToolTipText("Used to redraw the 3D (t,x,y) view.");
    reDraw.addActionListener(this);
    add(angleSlider, BorderLayout.CENTER);
    add(reDraw,BorderLayout.SOUTH);
  }
  public void actionPerformed(ActionEvent e) {
    angle = angleSlider.getValue();
    // Converts degrees to radians; for example, 45 becomes 45*π/180 ≈ 0.785.
    angle = (angle*Math.PI)/180;
    view.drawPanel.Alpha = angle;
    // Clearing the button first makes the next setSelected(true) a real state change, even if tBtn
    // was already selected.
    view.buttonPanel.tBtn.setSelected(false);
    view.buttonPanel.tBtn.setSelected(true);
  }
}
