import java.awt.BorderLayout;
import java.awt.GridLayout;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.ButtonGroup;
import javax.swing.JDialog;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JSlider;
import javax.swing.border.TitledBorder;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/** The YPRPanel class: opened as a child of the YawPitchRollDialog,
 * it employs three sliders for the yaw, pitch and roll angles.
 */
class YPRPanel extends JPanel implements ItemListener, ChangeListener {
	JPanel params;
	JSlider yawSlider,pitchSlider,rollSlider;
	JRadioButton txy,xy,tx,ty;
	ButtonGroup bg;
	double yaw,pitch,roll; // the angles in radians
	int y,p,r; // the angles in degrees
	double pi;
	MyView view;
	char h,o,v;
boolean debug3D = false; 

	YPRPanel(MyView view, char h, char o, char v, JDialog parent) {
		this.view = view;
		this.h = h;
		this.o = o;
		this.v = v;
		
		// first retrieve the values in degrees of the current yaw, pitch and roll
		pi = java.lang.Math.PI;

		setLayout(new java.awt.BorderLayout());

		javax.swing.JPanel box = new JPanel();
		box.setLayout(new BoxLayout(box,BoxLayout.Y_AXIS));
		
		params = new JPanel();
		params.setLayout(new GridLayout(3,1,2,2));
		
		// Radians to whole degrees, rounded. For example, a yaw of 0.5236 rad gives 30.
		y = (int) java.lang.Math.rint((view.drawPanel.yaw*180)/pi);
		p = (int) java.lang.Math.rint((view.drawPanel.pitch*180)/pi);
		r = (int) java.lang.Math.rint((view.drawPanel.roll*180)/pi);
		   	
		//now create the sliders and their enclosing panels with an appropriate border
		
		// First add the yaw slider
		
		yawSlider = new JSlider(JSlider.HORIZONTAL, -90, 90, 30);
		// Sliders span -90 to 90 degrees. The 30 here is replaced by the current yaw below, and
		// the slider model clamps any angle outside that range.
		yawSlider.setToolTipText("Used to adjust the ccw rotation angle (yaw) of the ode's curves about the vertical screen axis.");
		TitledBorder yawBorder = BorderFactory.createTitledBorder("Yaw: rotates the system's ("+h+","+o+","+v+") = (red,green,black) axes ccw about the user's vertical screen axis.");

		yawSlider.setBorder(yawBorder);
		yawSlider.setMajorTickSpacing(15);
		yawSlider.setMinorTickSpacing(5);
		yawSlider.setSnapToTicks(true);
		yawSlider.setPaintTicks(true);
		yawSlider.setPaintLabels(true);
		yawSlider.addChangeListener(this);
		
		params.add(yawSlider);
		
    		// Next add the pitch slider
		   		
		pitchSlider = new JSlider(JSlider.HORIZONTAL, -90, 90, 15);
		pitchSlider.setToolTipText("Used to adjust the ccw rotation angle (pitch) about the horizontal screen axis.");
		TitledBorder pitchBorder = BorderFactory.createTitledBorder("Pitch: rotates the system's ("+h+","+o+","+v+") = (red,green,black) axes ccw about the user's horizontal screen axis.");
		pitchSlider.setBorder(pitchBorder);
		pitchSlider.setMajorTickSpacing(15);
		pitchSlider.setMinorTickSpacing(5);
		pitchSlider.setSnapToTicks(true);
		pitchSlider.setPaintTicks(true);
		pitchSlider.setPaintLabels(true);
		pitchSlider.addChangeListener(this);
		
		params.add(pitchSlider);
		
		// Then add the roll slider
		rollSlider = new JSlider(JSlider.HORIZONTAL, -90, 90, 0);
		rollSlider.setToolTipText("Used to adjust the ccw rotation angle (roll) about the out-of screen axis.");
		TitledBorder rollBorder = BorderFactory.createTitledBorder("Roll: rotates the system's ("+h+","+o+","+v+") = (red,green,black) axes ccw about the user's out-of screen axis.");
		pitchSlider.setBorder(pitchBorder);
		rollSlider.setBorder(rollBorder);
		rollSlider.setMajorTickSpacing(15);
		rollSlider.setMinorTickSpacing(5);
		rollSlider.setSnapToTicks(true);
		rollSlider.setPaintTicks(true);
		rollSlider.setPaintLabels(true);
		rollSlider.addChangeListener(this);
		
		params.add(rollSlider);
		
		box.add(params);
		
		// like "Use Defaults" with predefined yaw, pitch and roll for 3D and 2D
		
		JPanel viewSelectBtns = new JPanel();
		viewSelectBtns.setLayout(new GridLayout(1,4));

		bg = new ButtonGroup();
  
                if (view.drawPanel.xyz3DOn)
                    txy = new JRadioButton("(x,y,z)", true);
                else
                    txy = new JRadioButton("("+h+","+o+","+v+")", true);
		txy.setToolTipText("Used to set default values for the Yaw, Pitch and/or Roll angles.");

		txy.addItemListener(this);
		viewSelectBtns.add(txy);
		bg.add(txy);
                
                if (view.drawPanel.xyz3DOn) {
                    xy = new JRadioButton("(y,z)", true);
                    xy.setToolTipText("Used to select the (y,z) view down the red x axis.");
                }
                else {
                    xy = new JRadioButton("("+o+","+v+")", false);
                    xy.setToolTipText("Used to select the ("+o+","+v+")"+" view down the red/blue time axis."); 
                }
		xy.addItemListener(this);
		viewSelectBtns.add(xy);
		bg.add(xy);
  	
                if (view.drawPanel.xyz3DOn) {
                    tx = new JRadioButton("(x,y)", true);
                    tx.setToolTipText("Used to select the (x,y) view down the black z axis.");
                }
                else {
                    tx = new JRadioButton("("+h+","+o+")",false);
                    tx.setToolTipText("Used to select the ("+h+","+o+")"+" view down the black \"y\" axis."); 
                }                    
                                         
  		tx.addItemListener(this);
		viewSelectBtns.add(tx);
		bg.add(tx);
			 
                if (view.drawPanel.xyz3DOn) {
                    ty = new JRadioButton("(x,z)", true);
                    ty.setToolTipText("Used to select the (x,z) view down the green y axis.");	
                }
                else {
                    ty = new JRadioButton("("+h+","+v+")", false);
                    ty.setToolTipText("Used to select the ("+h+","+v+")"+" view down the green \"x\" axis."); 
                }
				         
		ty.addItemListener(this);
		viewSelectBtns.add(ty);  
		bg.add(ty);
		
		// now add these buttons to the panel
		
		box.add(viewSelectBtns);
                // Clears whatever selected flags the button constructors set, so no preset is
                // shown until the angle check below picks one.
                bg.clearSelection();
				
                JPanel msgAndReDraw = new JPanel();
                msgAndReDraw.setLayout(new GridLayout(1,1));
		
		box.add(msgAndReDraw);
		
		add(box, BorderLayout.NORTH);
				
		// now set the initial values of the sliders and enable the handler
	
		yawSlider.setValue(y);
		// Like the yaw call above, each setValue that changes a value fires stateChanged. That
		// writes the rounded angles back to drawPanel and re-toggles the plot button.
		pitchSlider.setValue(p);
		rollSlider.setValue(r);
		    
		// select the radio button matching the current angles, if any
		
		bg.clearSelection();
		// Selection must follow the setValue calls, because stateChanged clears the group. Angles
		// that match no preset leave every button unselected.
		if(y==30 && p==15 && r==0) txy.setSelected(true); else
			if(y==0 && p==0 && r==0) xy.setSelected(true); else
				if(y==90 && p==90 && r==0) tx.setSelected(true); else
					if(y==90 && p==0 && r==0) ty.setSelected(true);
		
		}
		
	public void itemStateChanged(ItemEvent e) {
		// A deselection, as when a slider change clears the group, leaves the sliders alone.
		if (e.getStateChange() != ItemEvent.SELECTED) return;
		// Starts from the (30,15,0) preset.
		int y = 30;
		int p = 15;
		int r = 0;
		if (txy.isSelected()) ;// default(y,p,r) = (30,15,0)
		else if(xy.isSelected()) { p = 0; y = 0; }
			else if(tx.isSelected()) { p = 90; y = 90;}
				else if(ty.isSelected()) { y = 90; p = 0; }
                // Each setValue fires stateChanged, which clears the group. The resulting
                // deselection re-enters this method and returns at once, so the repeated calls
                // below find the chosen angles already set.
                yawSlider.setValue(y); 
                pitchSlider.setValue(p);
				rollSlider.setValue(r);
                    
                yawSlider.setValue(y);
                pitchSlider.setValue(p);
				rollSlider.setValue(r);
	}
	
	public void stateChanged(ChangeEvent e) {
	
	// Any slider change, including one made by a preset, unselects the presets.
	bg.clearSelection();
	
	yaw = yawSlider.getValue();
	pitch = pitchSlider.getValue();
	roll = rollSlider.getValue();
	
	// Degrees to radians; for example, 30 becomes about 0.5236.
	yaw = (pi*yaw)/180;
	pitch = (pi*pitch)/180;
	roll = (pi*roll)/180;
		
	view.drawPanel.yaw = yaw;
	view.drawPanel.pitch = pitch;
	view.drawPanel.roll = roll;
	// toggle the plot button so the view is redrawn with the new angles
	if(view.drawPanel.threeDOn) {
if (debug3D) System.out.println("in YPR: toggle tBtn"); 
		// Setting false first makes the true call a real state change, so the button's listeners
		// fire even if it was already selected.
		view.buttonPanel.tBtn.setSelected(false);
		view.buttonPanel.tBtn.setSelected(true);
		}
	else {
		view.buttonPanel.xBtn.setSelected(false);
		view.buttonPanel.xBtn.setSelected(true);
		}
  }
}
