/*
 * Builds a slider editor for the eight parameters of a ComplexLine: c, d, the real and imaginary
 * parts of a and b (multiplied by the line's norm), and those of λ. The constructor locks
 * conflicting menu and panel controls. It then turns the line into a "name=value;" string with
 * getParams0 and parses that string into one row per pair, each with a read-only value field, +/-
 * buttons and a slider from -100 to 100 scaled per row. A button press moves its slider one step,
 * and every slider change runs stateChanged, which rewrites all value fields and reads them back
 * to push the new parameters into the model. The locked inputs come back in newAGF, or when
 * stateChanged finds the line gone from the model.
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

class EditCLinePanelS
    extends JPanel
    implements ActionListener, ChangeListener {

  /**
   * Grid holding one bordered row per parameter, stacked top to bottom.
   */
  JPanel params;
  JSlider uSlider;

  MyView view;
  MyModel model;
  String paramsStr;
  DecimalFormat formatter;

  JPanel[] top;
  JPanel[] bottom;
  JPanel[] valAndSlider;
  JButton[] plusB, minusB;
  JTextField[] valText;
  JSlider[] slider;

  /**
   * Per-row factor between slider position and parameter value: value = sliderValue / scale[j].
   */
  double scale[];
  /**
   * Number of rows; getParams0 produces exactly eight name/value pairs, and stateChanged also
   * loops over eight sliders.
   */
  int n;
  /**
   * Prefix put before every value field's text; it is empty, so each text starts with the
   * parameter name.
   */
  String pad = "";

  /**
   * Becomes true on the first slider change and is never reset here.
   */
  boolean parameterChanged;
  /**
   * The line being edited; stateChanged checks it is still in model.lines before writing to it.
   */
  ComplexLine I;
  int indexOfI;
  JDialog parent;

  /**
   * Constructor for the EditCLinePanelS object using JSliders
   *
   * @param parent
   * @param myView
   * @param I
   * @param index
   */
  EditCLinePanelS(JDialog parent, MyView myView, ComplexLine I, int index) {

    this.parent = parent;
    parameterChanged = false;
    view = myView;
    model = myView.getModel();
    this.I = I;
    indexOfI = index;
    // Locks out controls that could replace or alter the model while this editor is open;
    // turnUserInputOn(true) gives them back.
    turnUserInputOn(false);
    view.menuBar.addFlow.setEnabled(false);
    view.menuBar.reAddFlow.setEnabled(false);
    view.menuBar.copyFromGallery.setEnabled(false);
    view.menuBar.copyAllFromGallery.setEnabled(false);
    view.menuBar.clearFlow.setEnabled(false);
    paramsStr = view.model.paramsStr;
    // Two decimals and no forced leading zero, so 0.37 shows as ".37", 4.2 as "4.20" and -0.5 as
    // "-.50".
    formatter = new DecimalFormat(".00");

    n = 8;
    // Height grows by 90 pixels per row: 20 + 8 * 90 = 740.
    parent.setPreferredSize(new Dimension(620, 20 + n * 90));

    top = new JPanel[n];
    valAndSlider = new JPanel[n];
    valText = new JTextField[n];
    plusB = new JButton[n];
    minusB = new JButton[n];
    slider = new JSlider[n];
    scale = new double[n];

    setLayout(new BorderLayout());
    params = new JPanel();
    params.setLayout(new GridLayout(n, 1, 2, 2));

    String params0 = getParams0(I); //get editing string using Format

    String name = "";
    // Delimiters come back as tokens, so each pair reads as name, "=", value, ";" and the loop
    // consumes all four per pass; this needs every value to end in ";" and no name or value to
    // contain '=' or ';'.
    StringTokenizer st = new StringTokenizer(params0, "=;", true);
    int j = 0;
    int sliderMin = -100;
    int sliderMax = 100;
    while (st.hasMoreTokens()) {
      name = st.nextToken();

      st.nextToken(); //"="
      Double number = Double.valueOf(st.nextToken());
      double u = number.floatValue();
      // Picks a scale so that u*scale fits the slider range [-100,100] for |u| up to 1000. For
      // example, 0.37 gives 37, 4.2 gives 42 and 250 gives 25. The step size becomes 0.01, 0.1, 1
      // or 10 and stays fixed while the dialog is open.
      if (Math.abs(u) < 1) {
        scale[j] = 100;
      }
      else if (Math.abs(u) < 10) {
        scale[j] = 10;
      }
      else if (Math.abs(u) < 100) {
        scale[j] = 1;
      }
      else {
        scale[j] = 0.1;
      }

      // The starting position is rounded, so 0.374 at scale 100 starts at 37, and kept within
      // the range, so 2500 starts at 100.
      slider[j] = new JSlider(JSlider.HORIZONTAL,
                              sliderMin,
                              sliderMax,
                              Math.max(sliderMin, Math.min(sliderMax, Math.round((float) (u * scale[j])))));

      // The name is how actionPerformed finds the slider for a pressed button.
      slider[j].setName(name);
      slider[j].setMajorTickSpacing(10);
      slider[j].setMinorTickSpacing(1);
      // stateChanged reads the parameter name back from this text starting at character 33, right
      // after "Used to change control parameter ", so the wording before the name must keep that
      // length.
      slider[j].setToolTipText("Used to change control parameter " + name
                               + ". Slide the slider and/or click the +" + name
                               + " or -" + name + " buttons.");
      slider[j].setSnapToTicks(true);
      slider[j].setPaintTicks(true);
      slider[j].setPaintLabels(true);
      // Every change, including those made through the +/- buttons, arrives in stateChanged.
      slider[j].addChangeListener(this);

      valText[j] = new JTextField(pad + name + " = " + formatter.format(u));
      valText[j].setEditable(false);
      valText[j].setToolTipText("Actual value of parameter \"" + name + "\".");

      // With no action command set, the button text serves as one, and actionPerformed takes both
      // the sign and the slider name from it.
      plusB[j] = new JButton("+" + name);
      plusB[j].setPreferredSize(new Dimension(75, 30));
      plusB[j].addActionListener(this);

      plusB[j].setToolTipText("Used to move slider one unit in the + direction.");
      minusB[j] = new JButton("-" + name);
      minusB[j].setPreferredSize(new Dimension(75, 30));
      minusB[j].addActionListener(this);
      minusB[j].setToolTipText("Used to move slider one unit in the - direction.");

      top[j] = new JPanel();
      top[j].setLayout(new BorderLayout());
      top[j].setPreferredSize(new Dimension(150, 60));
      top[j].add(valText[j], BorderLayout.NORTH);
      top[j].add(plusB[j], BorderLayout.EAST);
      top[j].add(minusB[j], BorderLayout.WEST);

      valAndSlider[j] = new JPanel();
      valAndSlider[j].setLayout(new BorderLayout());

      TitledBorder border = BorderFactory.createTitledBorder("");
      border.setTitleColor(Color.red);
      String title = name + " = SliderValue";
      // The title states the row's scale, e.g. scale 10 means a slider at 42 stands for 4.2 and
      // the row reaches ±10.
      if (scale[j] == 100) {
        border.setTitle(title + "/100, range = [-1,1]");
      }
      else if (scale[j] == 10) {
        border.setTitle(title + "/10, range = [-10,10]");
      }
      else if (scale[j] == 1) {
        border.setTitle(title + ", range = [-100,100]");
      }
      else {
        border.setTitle(title + "*10, range = [-1000,1000]");
      }
      valAndSlider[j].setBorder(border);
      valAndSlider[j].add(top[j], BorderLayout.WEST);
      valAndSlider[j].add(slider[j], BorderLayout.CENTER);
      params.add(valAndSlider[j]);
      st.nextToken(); //";"
      j++;
    }

    JPanel box = new JPanel();
    box.setLayout(new BoxLayout(box, BoxLayout.Y_AXIS));
    box.add(params);
    add(box, BorderLayout.NORTH);
  } //end of constructor

  /**
   * Swaps in a clone of the current model, turns off the system comments and re-enables the inputs
   * locked by the constructor.
   */
  public void newAGF() {
    model.changeTo( (MyModel) model.clone());
    view.disableSystemComments();
    turnUserInputOn(true);
  }

  /**
   * Moves the slider belonging to the pressed +/- button one unit.
   *
   * @param e an <code>ActionEvent</code> value
   */
  public void actionPerformed(ActionEvent e) {
    int i, val;
    // An ActionEvent's paramString holds ",cmd=" followed by the action command and then ",when=",
    // so the text between the first '=' and the next ',' is the button text, e.g. "+Re(a)";
    // dropping its sign gives the slider name "Re(a)".
    String eventText = e.paramString();
    int eqPos = eventText.indexOf('=');
    int commaPos = eventText.indexOf(',', eqPos);
    String btnName = eventText.substring(eqPos + 1, commaPos);
    String sliderName = eventText.substring(eqPos + 2, commaPos);
    boolean add = (btnName.charAt(0) == '+');

    // Names are distinct across the eight rows, so the first match is the only one.
    for (i = 0; i < n; i++) {
      if (slider[i].getName().compareTo(sliderName) == 0) {
        val = slider[i].getValue();
        if (add) {
          val++;
        }
        else {
          val--;
        }
        // The slider's model keeps the value inside [-100,100], so pressing + at 100 leaves it at
        // 100 and fires nothing; a real change also fires stateChanged.
        slider[i].setValue(val);
        // Shows the new value at two decimals, e.g. slider 42 at scale 10 shows 4.20.
        valText[i].setText(pad + sliderName + " = " + formatter.format(slider[i].getValue() / scale[i]));
        break;
      }
    }
  }

  /**
   * Runs on every slider change, also during a drag, and writes all eight parameters into the
   * model, not only the one that moved.
   */
  public void stateChanged(ChangeEvent e) {
    parameterChanged = true;
    if (view.drawPanel.threeDOn) {
      view.viewState.plotState = -2;
    }
    String toolTip = "", paramName = "", paramsStr = "";
    for (int i = 0; i < 8; i++) {
      toolTip = slider[i].getToolTipText(); //Used to change control parameter c. ...
      // Names start at index 33 of the tooltip; "c" and "d" are one character long and the other
      // six, such as "Re(a)" or "Im(λ)", are five, hence the ends 34 and 38.
      if (i < 2) {
        paramName = toolTip.substring(33, 34);
      }
      else {
        paramName = toolTip.substring(33, 38);
      }
      paramsStr += paramName + " = ";
      double val = slider[i].getValue() / scale[i];
      // These fields must be written before the getParamDouble calls below, which read the
      // parameter values back from this text.
      valText[i].setText(pad + paramName + " = " + formatter.format(val));
      paramsStr += formatter.format(val) + "; ";
    }
    // If the line was removed from the model meanwhile, nothing is written and the dialog closes,
    // giving back the inputs turnUserInputOn disabled.
    if ( (model.lines).contains(I)) {
      // Values come from the displayed text, so the model gets them at two decimals, e.g. a slider
      // at 37 with scale 100 shows "c = .37" and gives c = 0.37.
      double c = getParamDouble(0);
      double d = getParamDouble(1);
      double rea = getParamDouble(2);
      double ima = getParamDouble(3);
      double reb = getParamDouble(4);
      double imb = getParamDouble(5);
      double reLambda = getParamDouble(6);
      double imLambda = getParamDouble(7);
      model.setParams(I,
                      new PointD(c, d),
                      new Complex(rea, ima),
                      new Complex(reb, imb),
                      new Complex(reLambda, imLambda));
    }
    else {
      JOptionPane.showMessageDialog(null,
                                    "This line is not in the model so you can no longer edit it.",
                                    null,
                                    JOptionPane.ERROR_MESSAGE);
      turnUserInputOn(true);
      parent.setVisible(false);
      parent.dispose();
    }
  }

  /**
   * Parses what follows the '=' in a value field; Double.valueOf ignores the leading space, and
   * ".37" with no zero parses as 0.37.
   */
  double getParamDouble(int index) {
    String text = valText[index].getText();
    int eqPos = text.indexOf('=');
    text = text.substring(eqPos + 1);
    return Double.valueOf(text).doubleValue();
  }

    /**
     * Empty text shows msg and fails; text ending in "inf" passes without parsing; anything else
     * must parse as a double, or msg is shown and false returned.
     */
    boolean doubleInFld(String text, String msg) {
      if (text.length() == 0) {
        JOptionPane.showMessageDialog(null, msg, null, JOptionPane.ERROR_MESSAGE);
        return false;
      } else if(text.endsWith("inf")) {
	  return true;
      } else {
        try {
          Double.parseDouble(text);
        } catch (NumberFormatException e) {
          JOptionPane.showMessageDialog(null, msg, null, JOptionPane.ERROR_MESSAGE);
          return false;
        }
      }
      return true;
    }

    /**
     * Applies one enabled state to the line-adding buttons, the flow rename, delete and list
     * controls, the new, open, save-as and tutorial menu entries and the bifurcation button.
     */
    public void turnUserInputOn(boolean on) {
      view.menuBar.ald.addLinePanel.addLB.setEnabled(on);
      view.menuBar.ald.addLinePanel.addIB.setEnabled(on);
      view.menuBar.sfd.selectFlowPanel.rename.setEnabled(on);
      view.menuBar.sfd.selectFlowPanel.del.setEnabled(on);
      // The flow list may not exist yet, so it is only toggled when present.
      if (view.menuBar.sfd.getSfp().flowList != null)  {
        view.menuBar.sfd.getSfp().flowList.setEnabled(on);
      }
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
* Builds the "name=value;" parameter string
* used to set up the sliders
**/

public String getParams0(ComplexLine I) {
  Format fmt = new Format();
  // The a and b components are shown multiplied by the line's norm, while c, d and λ are shown as
  // stored; each pair ends in ";" as the constructor's tokenizer expects.
  String params0 = ("c=" + fmt.d.format(I.c) + ";" +
                    "d=" + fmt.d.format(I.d) + ";" +
                    "Re(a)=" + fmt.d.format(I.a.x * I.norm) + ";" +
                    "Im(a)=" + fmt.d.format(I.a.y * I.norm) + ";" +
                    "Re(b)=" + fmt.d.format(I.b.x * I.norm) + ";" +
                    "Im(b)=" + fmt.d.format(I.b.y * I.norm) + ";" +
                    "Re(\u03bb)=" + fmt.d.format(I.lambda.x) + ";" +
                    "Im(\u03bb)=" + fmt.d.format(I.lambda.y) + ";"
        );
  return params0;
}

}
