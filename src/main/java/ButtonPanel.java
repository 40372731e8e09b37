import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.Arrays;

import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JTextField;

class ButtonPanel extends JPanel implements ItemListener
{
	JRadioButton xBtn, yBtn, zBtn, wBtn, tBtn;
	JTextField coords;
	int count;
	String defaultMsg;
	private int numEqns; // may be used to toggle vectorFld button
	private ViewState viewState;
	private MyView view;
	private DrawPanel dp;
	int plotState, prevPlotState;
	char h = ' ', v = ' ', o = ' '; // o is for 4D projections
	boolean debug3D = false; // debug 3D plotting
	
	ButtonPanel(MyView myView)
	{
		view = myView;
		dp = view.drawPanel;
		tBtn = new JRadioButton("t");
		tBtn.addItemListener(this);
		add(tBtn);
	
		viewState = myView.getViewState();
		
		xBtn = new JRadioButton("x");
		xBtn.addItemListener(this);
		add(xBtn);

		yBtn = new JRadioButton("y");
		yBtn.addItemListener(this);
		add(yBtn);
	
		zBtn = new JRadioButton("z");
		zBtn.addItemListener(this);
		add(zBtn);
		
		wBtn = new JRadioButton("w");
		wBtn.addItemListener(this);
		add(wBtn);	
		
		coords = new JTextField("", 22);
		coords.setEditable(false);
		add(coords);
	
		count = 0; // number of checkboxes in panel checked
		numEqns = 0; // set when togglePlotButtons called by MyView
		plotState = 0; prevPlotState = 0;
		debug3D = false;

	} // end of constructor
	
	void togglePlotButtons(boolean flowDefined, boolean agf, int numEqns) 
	{
		xBtn.setEnabled(flowDefined);
		yBtn.setEnabled(flowDefined && numEqns >= 2);
		zBtn.setEnabled(flowDefined && numEqns >= 3);
		wBtn.setEnabled(flowDefined && numEqns == 4);
		
		tBtn.setEnabled(flowDefined && !viewState.r2PlusOn);
		
		this.numEqns = numEqns; // may be used to toggle vector fld button
	}
	
	void clear() 
	{
		xBtn.setSelected(false);
		yBtn.setSelected(false);
		zBtn.setSelected(false);
		wBtn.setSelected(false);
		tBtn.setSelected(false);
		xBtn.setEnabled(false);
		yBtn.setEnabled(false);
		zBtn.setEnabled(false);
		wBtn.setEnabled(false);
		tBtn.setEnabled(false);
		count = 0;
	}
	
	
	void selectXY()
	{
		clear(); // deselects all and sets count = 0
		xBtn.setSelected(true);
		yBtn.setSelected(true);
		count = 2;
		view.msg.setText("");
		
		viewState.sethvLabels('x', 'y');
	}
	
	void selectXT(int numEqns)
	{
		clear(); // deselects all and sets count = 0
		tBtn.setSelected(true);
		xBtn.setSelected(true);
		count = 2;
		
		viewState.sethvLabels('t', 'x');
		
		if(numEqns <= 2)
			yBtn.setEnabled(false);
	}
	
	/**
	 * Slots 0 to 16 of ics are grown to 39 so that ps + 18 fits for every ps up to 20 (20 + 18 =
	 * 38). The first 17 entries are kept.
	 */
	void savehvMinMax(int ps)
	{
		// h, v ranges are stored in ics[ps + 18] as x = hMin, y = hMax, z = vMin, w = vMax
		if(viewState.ics.length == 17)
		{
			PointD[] temp = viewState.ics;
			viewState.ics = new PointD[39];
			for(int i = 0; i < 17; i++)
				viewState.ics[i] = temp[i];
		}
		// Returns only after the array is grown, so a later gethvMinMax for a positive ps can
		// index ps + 18.
		if(ps == -21) // if drawing a 3D plot
			return;
		viewState.ics[ps + 18] = new PointD(viewState.hMin, viewState.hMax, viewState.vMin, viewState.vMax, 0.);
	}
	
	void gethvMinMax(int ps)
	{
		// ps == -21: combine the ranges stored in ics[5] to ics[7] with the default range
		// otherwise recall the range saved in ics[ps + 18], if any
		if(ps == -21) // if drawing a 3D plot
		{
			// The 3D range starts at -5..5 and only widens to cover each stored range. For
			// example, if ics[5] holds h = -8..3, hMin becomes -8 and hMax stays 5.
			double xyzhMin = -5, xyzhMax = +5, xyzvMin = -5, xyzvMax = +5;
			for(int i = 5; i <= 7; i++)
				if(viewState.ics[i] != null)
				{
					// Each range is passed through sethvMinMax before being read back through the
					// getters, so the merge uses the values viewState keeps.
					viewState.sethvMinMax(viewState.ics[i].x, viewState.ics[i].y, viewState.ics[i].z, viewState.ics[i].w);
					xyzhMin = Math.min(xyzhMin, viewState.gethMin());
					xyzhMax = Math.max(xyzhMax, viewState.gethMax());
					xyzvMin = Math.min(xyzvMin, viewState.getvMin());
					xyzvMax = Math.max(xyzvMax, viewState.getvMax());
				} // end of for loop
			viewState.sethvMinMax(xyzhMin, xyzhMax, xyzvMin, xyzvMax);
		}
		else if(viewState.ics[ps + 18] != null)
			viewState.sethvMinMax(viewState.ics[ps + 18].x, viewState.ics[ps + 18].y, viewState.ics[ps + 18].z, viewState.ics[ps + 18].w);
	}
	
	void selectBtns(int plotState)
	{
		// Arrays.binarySearch needs each array in ascending order. Keep them sorted when adding
		// states.
		int[] tArray = { 1, 3, 4, 8, 9, 10, 17, 18, 19, 20 };
		int[] xArray = { 1, 2, 3, 5, 6, 8, 11, 12, 13, 17 };
		int[] yArray = { 2, 4, 5, 7, 9, 11, 14, 15, 18 };
		int[] zArray = { 6, 7, 10, 12, 14, 16, 19 };
		int[] wArray = { 13, 15, 16, 20 };

		// set whether each button should be enabled
		tBtn.setEnabled(true);
		// A negative plotState is in no array, so x, y, z and w end up disabled and deselected,
		// and only t stays enabled.
		xBtn.setEnabled(Arrays.binarySearch(xArray, plotState) > -1);
		yBtn.setEnabled(Arrays.binarySearch(yArray, plotState) > -1);
		zBtn.setEnabled(Arrays.binarySearch(zArray, plotState) > -1);
		wBtn.setEnabled(Arrays.binarySearch(wArray, plotState) > -1);
		
		// set whether each button should be selected
		tBtn.setSelected(Arrays.binarySearch(tArray, plotState) > -1);
		xBtn.setSelected(Arrays.binarySearch(xArray, plotState) > -1);
		yBtn.setSelected(Arrays.binarySearch(yArray, plotState) > -1);
		zBtn.setSelected(Arrays.binarySearch(zArray, plotState) > -1);
		wBtn.setSelected(Arrays.binarySearch(wArray, plotState) > -1);
	} // end of selectBtns
	
	@Override
	public void itemStateChanged(ItemEvent e) 
	{
		// Keeps the last nonzero state, so clearing a selection does not lose the range to save on
		// the next switch.
		if(dp.viewState.plotState != 0) // don't overwrite prevPlotState with 0
			prevPlotState = dp.viewState.plotState;
		boolean t = tBtn.isSelected(), x = xBtn.isSelected();
		boolean y = yBtn.isSelected(), z = zBtn.isSelected();
		boolean w = wBtn.isSelected(); 
		
		count = 0; // number of axis variables chosen
		if(t) count++;
		if(x) count++;
		if(y) count++;
		if(z) count++;
		if(w) count++;
		
		// An invalid count sets plotState to 0. The current message is kept in defaultMsg and put
		// back once the selection becomes valid; a prompt shown in state 0 is not kept.
		if(count < 2 || 3 < count)
		{
			if(viewState.plotState != 0) defaultMsg = view.msg.getText();
			view.msg.setText("Select two or three variables to plot please.");
			viewState.plotState  = 0;
			toggleBtns(0);
			return;
		}
		int n = numEqns; // local variable copy

		view.msg.setText(defaultMsg);
		// With four equations, three variables must include t.
		if(count == 3 && n == 4 && !tBtn.isSelected())
		{
			defaultMsg = view.msg.getText();
			view.msg.setText("When three variables are selected for a 4D system, one must be t.");
			viewState.plotState  = 0;
			toggleBtns(0);
			return;
		}
		
		// Any combination not matched below leaves plotState 0.
		plotState = 0;
		String label = "";

		// With one equation, every valid selection maps to state 1.
		if(n == 1)
		{
			plotState = 1;
		} 
		else if(n == 2)
		{
			// A negative state is the same plane as the positive one, with t added as a third
			// axis. -21 is the x, y, z plot.
			if(!t && x && y) plotState = 2;
			else if(t && x && y) plotState = -2;
			else if(t && x && !y) plotState = 3;
			else if(t && !x && y) plotState = 4;		
		} // end of else if n == 2
		else if(n == 3)
		{
			if(!t && x && y && !z) plotState = 5;
			else if(t && x && y && !z) plotState = -5;
			else if(!t && x && !y && z) plotState = 6;
			else if(t && x && !y && z) plotState = -6;
			else if(!t && !x && y && z) plotState = 7;
			else if(t && !x && y && z) plotState = -7;
			else if(t && x && !y && !z) plotState = 8;
			else if(t && !x && y && !z) plotState = 9;
			else if(t && !x && !y && z) plotState = 10;
			else if(!t && x && y && z) plotState = -21; // x, y, z 3D plot
		} // end of else if n == 3
		else if(n == 4)
		{
			if(!t && x && y && !z && !w) plotState = 11;
			else if(t && x && y && !z && !w) plotState = -11;
			else if(!t && x && !y && z && !w) plotState = 12;
			else if(t && x && !y && z && !w) plotState = -12;
			else if(!t && x && !y && !z && w) plotState = 13;
			else if(t && x && !y && !z && w) plotState = -13;
			else if(!t && !x && y && z && !w) plotState = 14;
			else if(t && !x && y && z && !w) plotState = -14;
			else if(!t && !x && y && !z && w) plotState = 15;
			else if(t && !x && y && !z && w) plotState = -15;
			else if(!t && !x && !y && z && w) plotState = 16;
			else if(t && !x && !y && z && w) plotState = -16;
			else if(t && x && !y && !z && !w) plotState = 17;
			else if(t && !x && y && !z && !w) plotState = 18;
			else if(t && !x && !y && z && !w) plotState = 19;
			else if(t && !x && !y && !z && w) plotState = 20;
		} // end of else if n == 4
		if(debug3D)
		{
			if(plotState == -2)
			{
				System.out.println("\nps = -2, should be the same -");
				System.out.println("in BP: hMax from viewState.gethMax() = " + viewState.gethMax());
				System.out.println("in BP: hMax from view.params.editViewParamsPanel.hMaxFld.getText() = " +
	                view.params.editViewParamsPanel.hMaxFld.getText() + "\n");

			}
			if(plotState == 2)
			{
				System.out.println("\nps = 2, should be the same -");
				System.out.println("in BP: hMax from viewState.gethMax() = " + viewState.gethMax());
				System.out.println("in BP: hMax from view.params.editViewParamsPanel.hMaxFld.getText() = " +
	                view.params.editViewParamsPanel.hMaxFld.getText() + "\n");
			}
		} // end of debug code
		
		char h2D = ' ', v2D = ' '; // h, v axes for 2D drawing
		// The first selected variable in the order t, x, y, z, w becomes h and the second becomes
		// v. For example, x and z give h = 'x' and v = 'z'.
		if(count == 2) // one plane
		{
			if(t) h2D = 't';
			if(x)
				if(h2D == ' ') h2D = 'x';
				else v2D = 'x';
			if(y)
				if(h2D == ' ') h2D = 'y';
				else v2D = 'y';
			if(z)
				if(h2D == ' ') h2D = 'z';
				else v2D = 'z';
			if(w) 
				if(h2D == ' ') h2D = 'w';
				else v2D = 'w';
		} // end of if count == 2
		else // three variables selected
		{
			// For a t plus two variables state, h is t, v is the later variable and o is the
			// earlier one. For example, -12 (t, x, z) gives h = t, v = z, o = x. The fields keep
			// their old values for states not listed.
			switch (plotState) // h, v axes
			{
			case -16: case -15: case -13:
				h = 't';
				v = 'w';
				break;
			case -14: case -12: case -7: case -6:
				h = 't';
				v = 'z';
				break;
			case -11: case -5: case -2:
				h = 't';
				v = 'y';
				break;
			default:
				break;
			} // end of h, v axes
			switch (plotState) // oblique axis
			{
			case -21:
				h = 'x';
				o = 'y';
				v = 'z';
				break;
			case -16:
				o = 'z';
				break;
			case -15: case -14: case -7:
				o = 'y';
				break;
			case -13: case -12: case -11: case -6: case -5: case -2:
				o = 'x';
				break;
			default:
				break;
			} // end of oblique axis
		} // end of else three variables selected
		
		view.params.editViewParamsPanel.r2PlusB.setEnabled(plotState == 2); 
		
		if(debug3D)
			System.out.println("prevPlotState = " + prevPlotState + " plotState = " + plotState);
		// Ranges are saved and recalled only when moving between two different positive states.
		// States with t as a third axis, the 3D plot and 0 are skipped.
		if(prevPlotState > 0 && plotState > 0 && prevPlotState != plotState) // copy hmin et al to ics and recall at new ps
		{  // copy the values to ics to save them
			savehvMinMax(prevPlotState);
			gethvMinMax(plotState); // recall coordinate ranges for new plotState
		}
		
		// The vector field is turned off for states 3 to 16 that have no initial condition stored
		// at ics[plotState].
		if(3 <= plotState && plotState <= 16 && viewState.ics[plotState] == null)
		{
			dp.viewState.plotState = plotState;
			if(dp.viewState.vectorFldOn)
				dp.viewState.toggleVectorFld(); // turn off vector field
		}
		if(count == 2)	viewState.sethvLabels(h2D, v2D);
		else 		viewState.sethvLabels(h, v); // for 2D panel's axis labels
		
		viewState.setplotState(plotState);
		// These controls stay disabled for negative states.
		view.params.editViewParamsPanel.zoomB.setEnabled(plotState >= 0);
		view.params.editViewParamsPanel.ctrB.setEnabled(plotState >= 0);
		view.params.editViewParamsPanel.clearViewB.setEnabled(plotState >= 0);
		view.params.editViewParamsPanel.hvB.setEnabled(plotState >= 0);
		if(dp.model.numEqns == 1)
		{
			view.params.editViewParamsPanel.mapB.setEnabled(true);
			view.params.editViewParamsPanel.vectorFldB.setText("S On");
			view.params.editViewParamsPanel.vectorFldB.setEnabled(true);
		}
		view.menuBar.showColoredVectorField.setEnabled(dp.model.flowDefined && dp.model.numEqns == 2);
		
		if(dp.model.numEqns == 2 && view.viewState.plotState == 2) // for phase plane plots
		{   
			view.params.editViewParamsPanel.mapB.setEnabled(true);
			// for phase plane plots, disable vectorFldB when the system is nonautonomous
			boolean autonomous = true;
			// The system counts as nonautonomous if either right-hand side has a "t" token.
			Tok[] tok = dp.model.xDotPost.toks;
			for(int j = 0; j < tok.length; j++)
			{ 			
    			if(tok[j].str.equals("t"))
    				autonomous = false;
			}
			tok = dp.model.yDotPost.toks;
			for(int j = 0; j < tok.length; j++)
			{ 
    			if(tok[j].str.equals("t"))
    				autonomous = false;
			}
			view.params.editViewParamsPanel.vectorFldB.setEnabled(autonomous);

			view.params.editViewParamsPanel.animationB.setEnabled(inAnimationPlotState());
			if(view.params.editViewParamsPanel.fpd != null)
			{
				view.params.editViewParamsPanel.fpd.fpPanel.run.setEnabled(inAnimationPlotState());
				view.params.editViewParamsPanel.fpd.fpPanel.plusT.setEnabled(inAnimationPlotState());
				view.params.editViewParamsPanel.fpd.fpPanel.minusT.setEnabled(inAnimationPlotState());
			}
		} // end of if numEqns == 2
		
		toggleBtns(plotState);
	} // end of itemStateChanged
	
	private void toggleBtns(int ps)
	{
		boolean on;
  		// x, y, z and w stay enabled for 0 and for planes without t. They are disabled when t is
  		// selected alongside them. y, z and w are only changed when the system has that many
  		// equations.
  		on = 0 <= ps && ps <= 2 || 5 <= ps && ps <= 7 || 11 <= ps && ps <= 16;
		xBtn.setEnabled(on);
		if(numEqns > 1)
			yBtn.setEnabled(on);
		if(numEqns > 2)	zBtn.setEnabled(on);
		if(numEqns > 3) wBtn.setEnabled(on);
	} // end of toggleBtns
	
	// keeps the run and +/- t buttons enabled/disabled in sync
	// with the animation button
	public boolean inAnimationPlotState()
	{
		if(dp.model.flowDefined)
		{
			int i = view.viewState.plotState;
			// These are the same states as in toggleBtns, without 0.
			return (i == 1 || i == 2 || 5 <= i && i <= 7 || 11 <= i && i <= 16) ;
		}
		else return false;
	} // end of inAnimationPlotState
	
} // end of ButtonPanel class
