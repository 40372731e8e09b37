/*
 * Builds a slider editor for one RealLine's four parameters c, d, slope m and λ, shown inside a
 * caller's JDialog. The constructor reads the line's current values through getParams0, disables
 * conflicting menu items and lays out one titled row per parameter, each with a value field, +/-
 * buttons and a slider. The buttons nudge a slider by one unit. Each slider change lands in
 * stateChanged, which rewrites all four value fields and sends the values parsed back from those
 * fields to the model with setParams. If the line has left the model, the editor restores user
 * input and closes its dialog.
 */
import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.text.DecimalFormat;
import java.util.StringTokenizer;

import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JSlider;
import javax.swing.JTextField;
import javax.swing.border.TitledBorder;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

class EditRLinePanelS extends JPanel implements ActionListener, ChangeListener {
	JPanel params;	//top panel for main parameter control
	JSlider uSlider;
	MyView view;
	MyModel model;
	String paramsStr;
	DecimalFormat formatter;
	JPanel[] top;
	JPanel[] bottom;
	JPanel[] valAndSlider;
	JButton[] plusB;
	JButton[] minusB;
	JTextField[] valText;
	JSlider[] slider;
	/**
	 * Per-parameter factor with slider value = parameter × scale, so parameter = slider value /
	 * scale; it is chosen once from the starting value and never changed.
	 */
	double[] scale;
	int n;	//number of parameters
	/**
	 * Prefix put before every value-field text; getParamDouble reads only past the '=', so the
	 * prefix does not affect parsing.
	 */
	String pad="";
	/**
	 * False on construction, set true by every slider change.
	 */
	boolean parameterChanged;
	
	RealLine L;
 	int indexOfL; // index of L in lines
	JDialog parent;

	/**
	 * lineIndex is only stored; L itself is what the editor checks against model.lines and passes
	 * to setParams.
	 */
	EditRLinePanelS(JDialog parent, MyView myView, RealLine L, int lineIndex){
		int j;
 		String title;
		this.parent=parent;
		parameterChanged=false;
		view=myView;
		model=myView.getModel();
		this.L=L;
 		indexOfL=lineIndex; 
		// User input goes off before any row is built and comes back when stateChanged finds the
		// line gone or newAGF runs; the five flow menu items below are disabled separately because
		// turnUserInputOn does not cover them.
		turnUserInputOn(false);
		view.menuBar.addFlow.setEnabled(false);
		view.menuBar.reAddFlow.setEnabled(false);
		view.menuBar.copyFromGallery.setEnabled(false);
		view.menuBar.copyAllFromGallery.setEnabled(false);
		view.menuBar.clearFlow.setEnabled(false);
		paramsStr=view.model.paramsStr;
		formatter = new DecimalFormat(".00");
		
		//We are going to allow for 4 parameters.
		n=4;
		// With n=4 this is 620 by 380 pixels.
		parent.setPreferredSize(new Dimension(620, 20+n*90)); // 90 pixels/sliderPanel.
		
		top=new JPanel[n];
		valAndSlider=new JPanel[n];
		valText=new JTextField[n];
		plusB=new JButton[n];
		minusB=new JButton[n];
		slider=new JSlider[n];
		scale=new double[n];
		this.setLayout(new BorderLayout());
		params = new JPanel();
		params.setLayout(new GridLayout(n,1,2,2));
	
		String params0=getParams0(L);
		String name="";
		// Delimiters come back as tokens, so for "c=0.50;d=1.00;..." each pass reads name, '=',
		// number and, at its end, ';'; the string must keep exactly the getParams0 format or the
		// tokens fall out of step.
		StringTokenizer st = new StringTokenizer(params0, "=;", true);
		for (j=0; st.hasMoreTokens(); ) {
			name=st.nextToken(); st.nextToken(); // skip over the '='
			Double number= Double.valueOf(st.nextToken());
			// The value passes through float, so only float precision reaches the scaling below.
			double u=number.floatValue();
			// The scale keeps u*scale inside the slider's [-100,100] range: u=3.7 gives scale 10
			// and slider 37, and u=250 gives scale 0.1 and slider 25. Beyond 1000 the slider
			// starts at its end, so u=2500 starts at 100.
			if ( Math.abs(u)<1.0 ) scale[j]=100.0;
			else if ( Math.abs(u)<10.0 ) scale[j]=10.0;
			else if ( Math.abs(u)<100.0 ) scale[j]=1.0;
			else scale[j]= 0.1;
			int sliderMin=-100;
			int sliderMax=100;
			// The starting value is rounded to the nearest slider step and clamped to [-100,100];
			// u=-0.5 with scale 100 starts at -50.
			slider[j] = new JSlider(JSlider.HORIZONTAL,sliderMin,sliderMax, Math.max(sliderMin, Math.min(sliderMax, Math.round((float) (u*scale[j])))) );
			// The slider's name is the parameter name, which actionPerformed matches against the
			// button label with its sign removed.
			slider[j].setName(name);

			slider[j].setMajorTickSpacing(10);
			slider[j].setMinorTickSpacing(1);
			// stateChanged takes the parameter name from character 33 of this tooltip, the first
			// character of name, so the text before name must keep this length and names must be
			// one character long.
			slider[j].setToolTipText("Used to change control parameter "+ name +". Slide the slider and/or click the +"+name+" or -"+name+" buttons.");
			slider[j].setSnapToTicks(true);
			slider[j].setPaintTicks(true);
			slider[j].setPaintLabels(true);
			slider[j].addChangeListener(this);
		
			// Text has the form "c = 3.70"; getParamDouble reads it back, so this field is also
			// the source of the values sent to the model.
			valText[j] = new JTextField(pad+name+" = "+formatter.format(u));
			valText[j].setEditable(false); 
			valText[j].setToolTipText("Actual value of parameter \""+name+"\".");

			plusB[j]=new JButton("+"+name);
			plusB[j].setPreferredSize(new Dimension(75,30));
			plusB[j].addActionListener(this);
			plusB[j].setToolTipText("Used to move slider one unit in the + direction."); 
			minusB[j]=new JButton("-"+name);
			minusB[j].setPreferredSize(new Dimension(75,30));
			minusB[j].addActionListener(this);
			minusB[j].setToolTipText("Used to move slider one unit in the - direction."); 

			top[j]=new JPanel();
			top[j].setLayout(new BorderLayout());
			top[j].setPreferredSize(new Dimension(150, 60)); 
			
			top[j].add(valText[j], BorderLayout.NORTH);
			top[j].add(plusB[j], BorderLayout.EAST);
			top[j].add(minusB[j], BorderLayout.WEST);
			
			valAndSlider[j]=new JPanel();
			valAndSlider[j].setLayout(new BorderLayout());
			TitledBorder border = BorderFactory.createTitledBorder("");
			border.setTitleColor(Color.red); 
			title=name+" = SliderValue";
			// The title shows how slider units map to the parameter and which range is reachable,
			// e.g. scale 10 gives "c = SliderValue/10, range = [-10,10]".
			if ( scale[j]==100.0 ) border.setTitle(title+"/100, range = [-1,1]");
			else if ( scale[j]==10.0 ) border.setTitle(title+"/10, range = [-10,10]");
			else if ( scale[j]==1.0 ) border.setTitle(title+", range = [-100,100]");
			else border.setTitle(title+"*10, range = [-1000,1000]");
			valAndSlider[j].setBorder(border);
			valAndSlider[j].add(top[j], BorderLayout.WEST);
			valAndSlider[j].add(slider[j], BorderLayout.CENTER);
			params.add(valAndSlider[j]);
			st.nextToken(); // skip over the ';'
			j++;
		};
	
		JPanel box=new JPanel();
		box.setLayout(new BoxLayout(box, BoxLayout.Y_AXIS));
		box.add(params);	
		this.add(box, BorderLayout.NORTH);
		
	}
		
	/**
	 * Replaces the model with its own clone through changeTo, turns off system comments in the
	 * view and re-enables user input.
	 */
	public void newAGF(){  
		model.changeTo((MyModel)model.clone());
		view.disableSystemComments();
		turnUserInputOn(true);
	}
	
	/**
	 * The first '=' in paramString follows "cmd", so the text up to the next comma is the action
	 * command, here the button label such as "+c"; dropping its first character gives the slider
	 * name "c".
	 */
	public void actionPerformed(ActionEvent e){	
		String str=e.paramString();
		int equalsIndex=str.indexOf('=');
		int commaIndex=str.indexOf(',',equalsIndex);

		String btnName=str.substring(equalsIndex+1,commaIndex); 
		String sliderName=str.substring(equalsIndex+2,commaIndex); 
		
		boolean add=false;
		if ( btnName.charAt(0)=='+' ) add=true;
		for(int i=0; i<n; i++) {
			if ( slider[i].getName().compareTo(sliderName)==0 ) {
				int val=slider[i].getValue();
				if ( add ) val++; 
				else val--;
				// setValue fires stateChanged only when the value really changes, and JSlider
				// holds it within [-100,100], so pressing + at 100 changes nothing.
				slider[i].setValue(val);
				// Reset here too, so the field matches the slider even when the slider was already
				// at an end.
				valText[i].setText(pad+sliderName+" = "+formatter.format(slider[i].getValue()/scale[i]));
				return;				
			}
		}	
	}
	
	public void stateChanged(ChangeEvent e) { // Update the editorLines display.
		parameterChanged=true;
		if ( view.drawPanel.threeDOn ) view.viewState.plotState=-2; // trick system to redraw
		double val;
		String toolTip="";	String paramName="";  String paramsStr="";  
		// Every row is refreshed, not only the slider that moved; each field shows slider value /
		// scale to two decimals, so slider 37 with scale 10 shows 3.70.
		for(int i=0; i<4; i++) {  
			toolTip=slider[i].getToolTipText();  paramName=toolTip.substring(33,34);
			paramsStr += paramName+" = ";  
			val=slider[i].getValue()/scale[i];
			valText[i].setText( pad+paramName+" = "+formatter.format(val) );
			paramsStr += formatter.format(val)+"; ";
		}
		// Values are read back from the rounded text, so the model gets at most two decimals, in
		// the order c, d, slope, λ that getParams0 built.
		if ( model.lines.contains(L) ) {
			double c=getParamDouble(0); // c
			double d=getParamDouble(1); // d
			double slope=getParamDouble(2); // m
			double lambda=getParamDouble(3); // lambda
			model.setParams(L, new PointD(c,d), slope, lambda);
		}
		else {
			// The line has been removed from the model, so the editor closes itself instead of
			// editing it, and gives back the inputs turnUserInputOn disabled.
			JOptionPane.showMessageDialog(null, "This line is not in the model so you can no longer edit it.", null,
				JOptionPane.ERROR_MESSAGE);
			turnUserInputOn(true);
			parent.setVisible(false);
			parent.dispose();			
		}
	}
	
	/**
	 * Takes the text after the '=' in a row; "c = 3.70" yields " 3.70", and Double.valueOf ignores
	 * the surrounding spaces, giving 3.7.
	 */
	double getParamDouble(int index){
		String str=valText[index].getText();
		int equalsIndex=str.indexOf('=');
		str=str.substring(equalsIndex+1);
		return Double.valueOf(str).doubleValue();	
	}

	/**
	 * An empty string fails and shows msg; a string ending in "inf" passes without parsing; any
	 * other string must parse as a double.
	 */
	boolean doubleInFld(String str, String msg) {
		// Is str a double? If not, show msg.
		if ( str.length()==0 ) {
			JOptionPane.showMessageDialog(null, msg, null, JOptionPane.ERROR_MESSAGE);
			return false;
		}
		if ( str.endsWith("inf") ) return true; 
		try {	Double.parseDouble(str); }
		catch (NumberFormatException e) {
			JOptionPane.showMessageDialog(null, msg, null, JOptionPane.ERROR_MESSAGE);
			return false;
		}
		return true;
	}
	
	/**
	 * Toggles the line-adding buttons, flow rename/delete/list, the file and tutorial menu items
	 * and the bifurcation button; the flow list is skipped while it is null.
	 */
	public void turnUserInputOn(boolean on){  // Enable or disable user input.
		view.menuBar.ald.addLinePanel.addLB.setEnabled(on);
		view.menuBar.ald.addLinePanel.addIB.setEnabled(on);
		view.menuBar.sfd.selectFlowPanel.rename.setEnabled(on);
				view.menuBar.sfd.selectFlowPanel.del.setEnabled(on);
				if ( view.menuBar.sfd.getSfp().flowList!=null ) view.menuBar.sfd.getSfp().flowList.setEnabled(on);
				view.menuBar.newG.setEnabled(on);
				view.menuBar.openRecent.setEnabled(on);
				view.menuBar.openLocal.setEnabled(on);
				view.menuBar.openRemote.setEnabled(on);		
				view.menuBar.openExamples.setEnabled(on);
				view.menuBar.saveAs.setEnabled(on);
				view.menuBar.tutorial.setEnabled(on);
				view.menuBar.dnAGFd.defNonAGFPanel.bifurcationB.setEnabled(on);
	}

	/**
	 * Builds the "name=value;" string the constructor tokenizes. The slope is -a/b, so a=2, b=1
	 * gives m=-2; a line with b=0 gets m=1000, the top of the widest slider range.
	 */
	public String getParams0(RealLine L){
		Format fmt=new Format(); String params0="";
	
		params0= "c="+fmt.d.format(L.c)+";"; // First parameter is always c;
		params0 += "d="+fmt.d.format(L.d)+";"; // Second parameter is always d;
		if ( L.b==0.0 ) params0 += "m="+fmt.d.format(1000.0)+";"; // Third parameter is always m;
		else params0 += "m="+fmt.d.format(-L.a/L.b)+";"; // Third parameter is always m;
		params0 += "λ="+fmt.d.format(L.lambda)+";"; // Fourth parameter is always lambda;
		
		return params0;
	}
	
}
