import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Hashtable;
import java.util.Locale;
import java.util.StringTokenizer;

import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSlider;
import javax.swing.JTextField;
import javax.swing.border.TitledBorder;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * One row per control parameter, read from the model's "name=value;" list. Each row has a slider,
 * a read-only value field and +/- buttons. When the EMap view is active an extra "e" row is added
 * last, and it selects the colour table instead.
 */
class CPPanel extends JPanel implements ActionListener, ChangeListener {
	JPanel params;
        MyView view;
	String paramsStr;
	DecimalFormat formatter;
	JPanel[] top, bottom, valAndSlider;
	JButton[] plusB, minusB;
	JTextField[] valText;
	JSlider[] slider;
	double[] scale;
	int n;
	String pad = "";
        boolean parameterChanged;

	CPPanel(MyView view, JDialog parent) {
            this.view = view;
            parameterChanged = false;
            // Menu input stays off while this panel is open. stateChanged turns Add Flow, Copy
            // From Gallery and Clear Flow back on once a parameter has actually moved.
            turnUserInputOn(false);

            view.menuBar.addFlow.setEnabled(false);
            view.menuBar.reAddFlow.setEnabled(false);
            view.menuBar.copyFromGallery.setEnabled(false);
            view.menuBar.copyAllFromGallery.setEnabled(false);
            view.menuBar.clearFlow.setEnabled(false);

	    paramsStr = view.model.paramsStr;
	    formatter = new DecimalFormat(".0000", DecimalFormatSymbols.getInstance(Locale.US));
	    // Counts only the model's parameters. The "e" row, when present, is added on top of this
	    // count, so index n-1 is "e".
	    n = getNumOfParams();

            boolean EMapOn = view.drawPanel.stateName.equals("EMap");
            if (EMapOn) {
                n++;
            }

	    // Each row is given 90 pixels of height plus 20 in all. For example, 3 parameters give a
	    // 695 x 290 dialog.
	    parent.setPreferredSize(new Dimension(695, 20+n*90)); // Dimension(w,h) of dialog
            
	    top = new JPanel[n];
	    valAndSlider = new JPanel[n];
	    valText = new JTextField[n];
	    plusB = new JButton[n];
	    minusB = new JButton[n];
	    slider = new JSlider[n];
	    scale = new double[n];

	    setLayout(new BorderLayout());
	    
	    params = new JPanel();
	    params.setLayout(new GridLayout(n, 1, 2, 2)); // rows, cols, hgap, vgap
	    String params0 = getParams0();

            if (EMapOn) {
                // Appended after the model's parameters so that "e" is always the last row.
                // stateChanged relies on this when it loops only to getNumOfParams(). The 10 only
                // keeps the tokenizer in step; the slider's start value comes from the saved
                // colour table number.
                params0 += "e=10;";
            }

	    String name = "";
	    double u;
	    // Delimiters are returned as tokens, so each pass reads exactly name, '=', value and then
	    // ';'. This needs getParams0's output with no spaces and a trailing ';'.
	    StringTokenizer st = new StringTokenizer(params0, "=;", true);
	    for (int i=0, sliderMin=-100,sliderMax=100; st.hasMoreTokens(); i++) {
                // Get parameter name:
                name = st.nextToken();
                st.nextToken(); // get '='
                Double number = Double.valueOf(st.nextToken());
                u = number.floatValue();
	
                // Set slider scaling factor for parameters 
                if (Math.abs(u) < 0.00999) {
                    scale[i] = 10000;
                }
                else if (Math.abs(u) < 0.1) {
                    scale[i] = 1000;
                }
                else if (Math.abs(u) < 1.0) {
                    scale[i] = 100;
                }
                else if (Math.abs(u) < 10.0) {
                    scale[i] = 10;
                }
                else if (Math.abs(u) < 100.0) {
                    scale[i] = 1;
                }
                else if (Math.abs(u) < 1000.0) {
                    scale[i] = 0.1;
                }
                else {
                    scale[i] = 0.01;
                }

                // This is the integer slider position. The shown value is this divided back by the
                // scale, so 0.1234 at scale 100 becomes 12 and is shown as ".1200".
                double uRoundedAndScaled = Math.round((float)(u*scale[i]));

                // Construct slider:
                if (name.equals("e")) {
                    // Get user's saved ColorTableNumber
                    int CTNumber = view.menuBar.sfd.selectFlowPanel.colorTableNumber;

                    // Put the user's saved ColorTableNumber in slider:
                    slider[i] = new JSlider(JSlider.HORIZONTAL, 0, 100, CTNumber*10);                 
                }
                else {
                    // Every ordinary slider spans -100..100, so a parameter can only reach
                    // ±100/scale. The border titles below state that limit. A larger start value
                    // puts the slider at the end of its range.
                    slider[i] = new JSlider(JSlider.HORIZONTAL, sliderMin,sliderMax, Math.max(sliderMin, Math.min(sliderMax, Math.round((float)(u*scale[i])))));
                }

                // actionPerformed and stateChanged both find a row by the first character of this
                // name. Parameter names are therefore told apart by their first letter only.
                slider[i].setName(name);

                if (!name.equals("e")) {
                  // With a minor spacing of 1 and snapping on, each slider step is exactly one
                  // unit, which is 1/scale in parameter value.
                  slider[i].setMajorTickSpacing(10);
		  slider[i].setMinorTickSpacing(1);

                }
                else {
                  // Mark units along slider:
                  Hashtable CTLabels = new Hashtable();
                  CTLabels.put(Integer.valueOf(  0), new JLabel("CT0") );
                  CTLabels.put(Integer.valueOf( 10), new JLabel("CT1") );
                  CTLabels.put(Integer.valueOf( 20), new JLabel("CT2") );
                  CTLabels.put(Integer.valueOf( 30), new JLabel("CT3") );
                  CTLabels.put(Integer.valueOf( 40), new JLabel("CT4") );
                  CTLabels.put(Integer.valueOf( 50), new JLabel("CT5") );
                  CTLabels.put(Integer.valueOf( 60), new JLabel("CT6") );
                  CTLabels.put(Integer.valueOf( 70), new JLabel("CT7") );
                  CTLabels.put(Integer.valueOf( 80), new JLabel("CT8") );
                  CTLabels.put(Integer.valueOf( 90), new JLabel("CT9") );
                  CTLabels.put(Integer.valueOf(100), new JLabel("CT10") );
                  slider[i].setLabelTable( CTLabels );

                  // Only major ticks are set, so snapping holds the "e" slider to multiples of 10.
                  // Dividing by 10 then gives colour tables 0..10.
                  slider[i].setMajorTickSpacing(10);
                }

		// stateChanged reads the parameter name back as character 33 of this text. The
		// 33-character prefix must not change.
		slider[i].setToolTipText("Used to change control parameter "+name+
                                         ". Slide the slider and/or click the +"+name+" or -"+
                                         name+" buttons.");
		slider[i].setSnapToTicks(true);
		slider[i].setPaintTicks(true);
		slider[i].setPaintLabels(true);
		slider[i].addChangeListener(this);

	        // Scale value in text field
                if (!name.equals("e")) {
                  valText[i] = new JTextField(pad+name+" = "+formatter.format(uRoundedAndScaled/scale[i]));
                  valText[i].setEditable(false);
                  valText[i].setToolTipText("Actual value of parameter \""+name+"\".");
                }

                // Create slider increment buttons:
                if (!name.equals("e")) {
                  plusB[i] = new JButton("+"+name);
		  plusB[i].setPreferredSize(new Dimension(50, 30));
		  plusB[i].addActionListener(this);
		  plusB[i].setToolTipText("Used to move slider one unit in the + direction.");

		  minusB[i] = new JButton("-"+name);
		  minusB[i].setPreferredSize(new Dimension(50, 30));
		  minusB[i].addActionListener(this);
		  minusB[i].setToolTipText("Used to move slider one unit in the - direction.");
		}

		// Add parameters that are stacked on top of each other
		// (name, +name, and -name) to the top panel:
		top[i] = new JPanel();
		top[i].setLayout(new BorderLayout());
		top[i].setPreferredSize(new Dimension(110, 60));
                if (!name.equals("e")) {
                    top[i].add(valText[i], BorderLayout.NORTH);
                    top[i].add(plusB[i], BorderLayout.EAST);
                    top[i].add(minusB[i], BorderLayout.WEST);
                }

                // Add top panel and slider to valAndSlider panel, and
		// add title to slider panel:
		valAndSlider[i] = new JPanel();
		valAndSlider[i].setLayout(new BorderLayout());
		TitledBorder border = BorderFactory.createTitledBorder("");
		border.setTitleColor(Color.red);
		String title = name+" = SliderValue";
                if (name.equals("e")) {
                    border.setTitle("Select an EMap Color Table");
                }
                else if (scale[i] == 10000)
                    border.setTitle(title+"/10000, range = [-0.01,0.01]");
		else if  (scale[i] == 1000)
		    border.setTitle(title+"/1000, range = [-0.1,0.1]");
                else if  (scale[i] == 100)
		    border.setTitle(title+"/100, range = [-1,1]");
		else if (scale[i] == 10)
		    border.setTitle(title+"/10, range = [-10,10]");
		else if (scale[i] == 1)
		    border.setTitle(title+", range = [-100,100]");
                else if (scale[i] == 0.1) 
		    border.setTitle(title+"*10, range = [-1000,1000]");               
                else 
		    border.setTitle(title+"*100, range = [-10000,10000]");
		valAndSlider[i].setBorder(border);

		valAndSlider[i].add(top[i], BorderLayout.WEST);
               	valAndSlider[i].add(slider[i], BorderLayout.CENTER);

		// Add valAndSlider panel to params panel:
		params.add(valAndSlider[i]);
		
		// This consumes the ';' so the next pass starts on a name.
		st.nextToken(); // eat the semi-colon
	    } // close for loop
			
	    // Add the params panel to this panel but wrapped in a BoxLayout panel.
	    JPanel box = new JPanel();
	    box.setLayout(new BoxLayout(box, BoxLayout.Y_AXIS));
	    box.add(params);
	    add(box, BorderLayout.NORTH);
        }
	
	/**
	 * Reads the button's action command, such as "+a" or "-a", from after the first '=' in the
	 * event string. The first character gives the direction and the second names the parameter.
	 */
	public void actionPerformed(ActionEvent e) {
	    String paramString = e.paramString();
	    int eqIndex = paramString.indexOf('=');
		
	    // Get the user's click choice, ie, +p, -x, etc.:
	    String btnName = paramString.substring(eqIndex+1, eqIndex+3);
			
	    // Set plus/minus indicator:
	    boolean add = btnName.charAt(0) == '+';
		
	    for (int i=0; i < n; i++) {
	        if (slider[i].getName().charAt(0) == btnName.charAt(1)) {
		    int val = slider[i].getValue();
		    // A one-step move fires stateChanged, which rebuilds the model.
		    if (add) slider[i].setValue(val+1);
			else slider[i].setValue(val-1);
 		    return;
	        }
	    }
	}
	
	public void stateChanged(ChangeEvent e) {
	    JSlider source=(JSlider)e.getSource();
            String sourceName = source.getName();

            // Handle selection of a different EMap ColorTable:
            if (sourceName.equals("e")) {
                // Slider positions 0..100 map to colour tables 0..10. For example, position 70
                // gives table 7.
                view.menuBar.sfd.selectFlowPanel.colorTableNumber = source.getValue()/10;
                // The current bounds are passed back unchanged, so only the colour table differs.
                view.viewState.sethvMinMax(view.viewState.gethMin(),view.viewState.gethMax(),
                                           view.viewState.getvMin(),view.viewState.getvMax());
                return;
            }

            parameterChanged = true;

            if (view.drawPanel.threeDOn) view.viewState.plotState = -2;
            // Checked after threeDOn, so -21 wins when both flags are set.
            if (view.drawPanel.xyz3DOn)  view.viewState.plotState = -21;

            // Retain the equations from model when a new set of parameters comes in:
            String xDotInfix = view.model.xDotPost.userInput;
            String yDotInfix = view.model.yDotPost.userInput;
            String zDotInfix = view.model.zDotPost.userInput;
            String wDotInfix = view.model.wDotPost.userInput;

            String paramName = "";
            double val;
            String paramsStr = "";
            // Rebuilds the full list from every value field, not just the moved one, giving for
            // example "a = .5000; b = -1.2000; ". Bounded by getNumOfParams(), so the "e" row is
            // never read.
            for (int i=0; i < getNumOfParams(); i++) {
                if (e.getSource().equals(slider[i])) {

                    paramName = slider[i].getToolTipText().substring(33,34);
                    // The slider position is divided back by the scale. For example, 12 at scale
                    // 100 gives .12.
                    val = slider[i].getValue()/scale[i];
                    valText[i].setText(pad+paramName+" = "+formatter.format(val));
                }

                paramsStr += valText[i].getText()+"; ";
            }

            String fnsStr = view.model.fnsStr;
            int numEqns = view.model.numEqns;

            // Rebuild the equations from the model with the new parameter values:
            InToPost xDotPost = new InToPost(xDotInfix, paramsStr, fnsStr);
            InToPost yDotPost = new InToPost(yDotInfix, paramsStr, fnsStr);
            InToPost zDotPost = new InToPost(zDotInfix, paramsStr, fnsStr);
            InToPost wDotPost = new InToPost(wDotInfix, paramsStr, fnsStr);

            // Replace old equations in model with those added w/ changed parameter values:
            view.model.clear();
            view.model.addNonAGF(xDotPost, yDotPost, zDotPost, wDotPost, paramsStr, fnsStr, numEqns);

            if (view.viewState.plotState == 1) { // Phase Plane
                view.params.editViewParamsPanel.mapB.setEnabled(true);
                view.params.editViewParamsPanel.vectorFldB.setText("S Off");
                view.params.editViewParamsPanel.vectorFldB.setEnabled(true);
            }

            // If a user changes parameters for a 3DPhaseSpace ode, allow resetting of the
	    // vector field and map, but the vector field only for autonomous odes:
            if (view.viewState.plotState == 2) { // 3DPhaseSpace

                view.params.editViewParamsPanel.mapB.setEnabled(true);
                
                // Only the x and y equations are checked. The system counts as autonomous when no
                // token of them is t.
                Tok[] tok = view.model.xDotPost.toks;
                String ans = "";
                for (int j=0; j < tok.length; j++) {
                    if (!tok[j].str.equals("")) ans += tok[j].str+" ";
                }
                tok = view.model.yDotPost.toks;
                for (int j=0; j < tok.length; j++) {
                    if (!tok[j].str.equals("")) ans += tok[j].str+" ";
                }

                // If it is not autonomous, disable the vector button:
                boolean autonomous = ((" "+ans).indexOf(" t ") == -1);
                    view.params.editViewParamsPanel.vectorFldB.setEnabled(autonomous);
            }

	    // Enable Add Flow:
   	    view.menuBar.addFlow.setEnabled(true);
            // Re-add stays off even though Add Flow is turned on.
            view.menuBar.reAddFlow.setEnabled(false);
            view.menuBar.copyFromGallery.setEnabled(true);
            view.menuBar.copyAllFromGallery.setEnabled(true);
            view.menuBar.clearFlow.setEnabled(true);
        }

	/**
	 * Strips every space and makes sure the text ends with ';', so "a = 1; b=2" becomes
	 * "a=1;b=2;".
	 */
	public String getParams0() { 
	
	    // Remove spaces from paramsStr:
	    String params0 = "";
	    for (int i=0; i < paramsStr.length(); i++) {
	        char ch = paramsStr.charAt(i);
		if (ch != ' ')
		    params0 += String.valueOf(ch);
	    }
	    if (!params0.endsWith(";")) params0 += String.valueOf(';');
		
	    return params0;
	} 
	
	public int getNumOfParams() {
	    int n=0;	
	    // Exactly four tokens are taken per parameter. A pair missing its '=' or its value throws
	    // NoSuchElementException, and so does an empty list, which becomes just ";".
	    StringTokenizer st = new StringTokenizer(getParams0(), "=;", true);
	    while (st.hasMoreTokens()) {
	        st.nextToken(); // get name
		st.nextToken(); // get '='
		st.nextToken(); // get value
		st.nextToken(); // eat the ';'
		n++; 
	    }
            return n;
	}

        /************************************************************************
	 * Turns user input off during message dialog.  If this is not done, then 
         * some user input may overlap with, or over write response, of the message
	 * dialog. This method is used to turn user input on and off during dialogs.
	 ************************************************************************/
	public void turnUserInputOn(boolean on) {
            view.menuBar.ald.addLinePanel.addLB.setEnabled(on);
            view.menuBar.ald.addLinePanel.addIB.setEnabled(on);
            view.menuBar.sfd.selectFlowPanel.rename.setEnabled(on);
            view.menuBar.sfd.selectFlowPanel.del.setEnabled(on);
            // flowList may not exist yet, so it is only switched when present.
            if (view.menuBar.sfd.getSfp().flowList != null)
                view.menuBar.sfd.getSfp().flowList.setEnabled(on);
            view.menuBar.newG.setEnabled(on);
            view.menuBar.openRecent.setEnabled(on);
            view.menuBar.openLocal.setEnabled(on);
            view.menuBar.openRemote.setEnabled(on);
            view.menuBar.openExamples.setEnabled(on);
            view.menuBar.saveAs.setEnabled(on);
            view.menuBar.tutorial.setEnabled(on);
	}
}
