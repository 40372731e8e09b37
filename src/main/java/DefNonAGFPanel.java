/*
 * Provides the editing panel for a first-order ode system of up to four equations (dx/dt to
 * dw/dt), along with its parameters, user functions and an equivalent single higher-order equation
 * in "y(x) form". update copies the model's current non-AGF system into the fields and derives the
 * y(x) form when the equations form a chain x'=y, y'=z, z'=w. actionPerformed handles the buttons.
 * Polar and 4D0P rewrite the fields as text. A field holding only user functions is turned into a
 * system. The system and the y(x) form are then reconciled, each field is parsed with InToPost,
 * and the result is installed with model.clear followed by model.addNonAGF before view controls
 * are adjusted. The text conversions rely on chains of one-letter replace calls, so the order of
 * each chain matters.
 */
import java.awt.BorderLayout;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.Observable;
import java.util.Observer;

import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;

/**
 * Shares its model with the view passed to the constructor; the constructor registers the panel as
 * an observer, so every model notification refills the fields through update.
 */
class DefNonAGFPanel extends JPanel implements Observer, ActionListener {
    MyModel model;
    ViewState viewState;
    MyView view;
    JDialog parent;

    JPanel xDot, yDot, zDot, wDot, params, fns, eqnsLHS;
    JLabel xLabel, yLabel, zLabel, wLabel, normalFormLabel;

    /**
     * Right-hand sides for the state variables x, y, z and w; an empty field means that equation
     * is absent.
     */
    JTextField xDotFld, yDotFld, zDotFld, wDotFld;

    /**
     * tradOdeFld holds one ode in y(x) form, where x is the independent variable and y, y', y''
     * and y''' map to the system variables x, y, z and w.
     */
    JTextField paramsFld, fnsFld, tradOdeFld;

    JPanel buttons;
    JButton update, bifurcationB, toPolarB, to4DB;

    /**
     * Keeps the last parameter dialog opened by Adj Params.
     */
    ControlParamsDialog cpd;

    /**
     * Does nothing with the model's other data; it only overwrites the seven fields. Example:
     * x'=y, y'=z and z'=-x - y give the y(x) field "y''' = -y - y'".
     */
    public void update(Observable obs, Object obj) {
        if (!(model.agf)) {
            xDotFld.setText(model.xDotPost.userInput);
            yDotFld.setText(model.yDotPost.userInput);
            zDotFld.setText(model.zDotPost.userInput);
            wDotFld.setText(model.wDotPost.userInput);

            paramsFld.setText(model.paramsStr);
            fnsFld.setText(model.fnsStr);

            // Tried from four equations down. The last nonempty rhs is converted only when every
            // earlier rhs is exactly the next variable, so x'=y, y'=x*z fails every test and
            // clears the y(x) field. A lone dx/dt is always converted.
            if (0 < wDotFld.getText().length() && rhsIsJust(zDotFld.getText(), "w")
                    && rhsIsJust(yDotFld.getText(), "z") && rhsIsJust(xDotFld.getText(), "y"))
                tradOdeFld.setText(lastRHSToTrad(wDotFld.getText(), 4));
            else if (wDotFld.getText().length() == 0 && 0 < zDotFld.getText().length()
                    && rhsIsJust(yDotFld.getText(), "z") && rhsIsJust(xDotFld.getText(), "y"))
                tradOdeFld.setText(lastRHSToTrad(zDotFld.getText(), 3));
            else if (wDotFld.getText().length() == 0 && zDotFld.getText().length() == 0
                    && 0 < yDotFld.getText().length() && rhsIsJust(xDotFld.getText(), "y"))
                tradOdeFld.setText(lastRHSToTrad(yDotFld.getText(), 2));
            else if (wDotFld.getText().length() == 0 && zDotFld.getText().length() == 0
                    && yDotFld.getText().length() == 0 && 0 < xDotFld.getText().length())
                tradOdeFld.setText(lastRHSToTrad(xDotFld.getText(), 1));
            else
                tradOdeFld.setText("");

        } else {
            // When model.agf is set, the panel shows nothing, so every field is emptied.
            xDotFld.setText("");
            yDotFld.setText("");
            zDotFld.setText("");
            wDotFld.setText("");
            paramsFld.setText("");
            fnsFld.setText("");
            tradOdeFld.setText("");
        }
    }

    /**
     * Fields start from the model's current user input, but the y(x) field stays empty until the
     * first update call. Adj Params starts disabled here.
     */
    DefNonAGFPanel(JDialog parent, MyView view, ViewState viewState) {
        this.parent = parent;
        this.view = view;
        this.model = view.getModel();
        model.addObserver(this);
        this.viewState = viewState;

        int txtFldSize = 38;

        JPanel box = new JPanel();
        box.setLayout(new BoxLayout(box, BoxLayout.Y_AXIS));
        box.setBorder(BorderFactory.createTitledBorder("Define/Edit an ode system."));

        JPanel eqns = new JPanel();
        eqns.setLayout(new BorderLayout());

        eqnsLHS = new JPanel();
        // Both grids have seven rows, one for each label and field pair added below, so each label
        // lines up with its field; adding a row to one grid means adding it to the other.
        eqnsLHS.setLayout(new GridLayout(7, 1));
        JPanel eqnsRHS = new JPanel();
        eqnsRHS.setLayout(new GridLayout(7, 1));

        xLabel = new JLabel("dx/dt =");
        eqnsLHS.add(xLabel);
        xDotFld = new JTextField(txtFldSize);
        xDotFld.setText(model.xDotPost.userInput);
        eqnsRHS.add(xDotFld);

        yLabel = new JLabel("dy/dt =");
        eqnsLHS.add(yLabel);
        yDotFld = new JTextField(txtFldSize);
        yDotFld.setText(model.yDotPost.userInput);
        eqnsRHS.add(yDotFld);

        zLabel = new JLabel("dz/dt =");
        eqnsLHS.add(zLabel);
        zDotFld = new JTextField(txtFldSize);
        zDotFld.setText(model.zDotPost.userInput);
        eqnsRHS.add(zDotFld);

        wLabel = new JLabel("dw/dt =");
        eqnsLHS.add(wLabel);
        wDotFld = new JTextField(txtFldSize);
        wDotFld.setText(model.wDotPost.userInput);
        eqnsRHS.add(wDotFld);

        eqnsLHS.add(new JLabel("params:"));
        paramsFld = new JTextField(txtFldSize);
        paramsFld.setText(model.paramsStr);
        eqnsRHS.add(paramsFld);

        eqnsLHS.add(new JLabel("user fns:"));
        fnsFld = new JTextField(txtFldSize);
        fnsFld.setText(model.fnsStr);
        eqnsRHS.add(fnsFld);

        normalFormLabel = new JLabel("y(x) form:");
        eqnsLHS.add(normalFormLabel);
        tradOdeFld = new JTextField(txtFldSize);
        tradOdeFld.setText("");
        eqnsRHS.add(tradOdeFld);

        eqns.add(eqnsLHS, BorderLayout.WEST);
        eqns.add(eqnsRHS, BorderLayout.CENTER);

        buttons = new JPanel();
        // With the row count fixed at 1, GridLayout adds columns to match the number of
        // components, so all four buttons share one row.
        buttons.setLayout(new GridLayout(1, 3));
        update = new JButton("Update Sys");
        update.setToolTipText("Use to create a new system from the above text entries.");
        // Every button reports to actionPerformed, which tells them apart by event source.
        update.addActionListener(this);
        buttons.add(update);

        bifurcationB = new JButton("Adj Params");
        bifurcationB.setToolTipText("Use to open a parameters controller.");
        bifurcationB.setEnabled(false);
        bifurcationB.addActionListener(this);
        buttons.add(bifurcationB);

        toPolarB = new JButton("Polar");
        toPolarB.setToolTipText("Use to create the polar form of the system.");
        toPolarB.addActionListener(this);
        buttons.add(toPolarB);

        to4DB = new JButton("4D0P");
        to4DB.setToolTipText("Use to create a 4D0P system corresponding to the 2D2D system.");
        to4DB.addActionListener(this);
        buttons.add(to4DB);

        box.add(eqns);
        box.add(buttons);

        add(box, BorderLayout.NORTH);
    }

    /**
     * Removes spaces and matches the prefix against each prime count, e.g. "y'' = -y" becomes
     * "y''=-y" and gives 2. Any other start shows an error and returns 0, which callers must treat
     * as invalid.
     */
    public int getDeg(String odeStr) {
        String noSpaceVer = odeStr.replace(" ", "");
        int deg = 0;
        if (noSpaceVer.startsWith("y''''="))
            deg = 4;
        else if (noSpaceVer.startsWith("y'''="))
            deg = 3;
        else if (noSpaceVer.startsWith("y''="))
            deg = 2;
        else if (noSpaceVer.startsWith("y'="))
            deg = 1;
        else
            JOptionPane.showMessageDialog(null,
                    "A y(x) form ode must begin with: \"y' =\" or \"y'' =\" or \"y''' =\" or \"y'''' =\".", null,
                    JOptionPane.ERROR_MESSAGE);
        return deg;
    }

    /**
     * Turns a y(x) form ode into the rhs of the system's last equation, or returns "" after an
     * error dialog. The t test passes when no t is present or when the first t is the one inside
     * tan, sqrt or step.
     */
    public String getRHS(String userInput, int deg) {
        if (userInput.indexOf("t") == -1
                || (userInput.indexOf("t") == userInput.indexOf("tan"))
                || (userInput.indexOf("t") == userInput.indexOf("sqrt") + 3)
                || (userInput.indexOf("t") == userInput.indexOf("step") + 1)) {
        } else {
            JOptionPane.showMessageDialog(null, "A y(x) form ode must use x as the independent variable, not t.", null,
                    JOptionPane.ERROR_MESSAGE);
            return "";
        }
        if (userInput.indexOf("z") == -1 && userInput.indexOf("w") == -1) {
            // ok
        } else {
            JOptionPane.showMessageDialog(null,
                    "A y(x) form ode must not use z or w as dependent variable names.", null,
                    JOptionPane.ERROR_MESSAGE);
            return "";
        }

        String str = userInput;
        str.replace(" ", "");
        // Keeps only the text after the first '='.
        str = str.substring(str.indexOf("=") + 1);

        // x becomes t before y becomes x, or the original x and y would merge. Example: "y'' = -y
        // + sin(x)" gives " -y + sin(t)", then " -x + sin(t)", and finally "-x+sin(t)".
        str = str.replace("x", "t");
        // The x-to-t rename turns max into mat and exp into etp; this puts them back.
        str = str.replace("mat", "max");
        str = str.replace("etp", "exp");
        str = str.replace("sxep", "step");
        str = str.replace("y", "x");

        // The longest derivative is replaced first, so x''' is not partly consumed by the x' rule.
        // Example: "y''' = y' - y" gives " x' - x", then "y-x".
        str = str.replace("x'''", "w");
        str = str.replace("x''", "z");
        str = str.replace("x'", "y");

        // The returned rhs has no spaces, which keeps the later length-based chain checks in
        // actionPerformed consistent.
        str = str.replace(" ", "");

        return str;
    }

    /**
     * Inverts the getRHS renaming for a system's last rhs and prefixes it by degree. Example: "-x
     * - y" at degree 3 gives "y''' = -y - y'".
     */
    public String lastRHSToTrad(String rhs, int deg) {
        String str = rhs;

        // y gains its prime before any other rule creates new y characters, and w and z are
        // expanded before x becomes y. In any other order, already renamed letters would be
        // renamed again.
        str = str.replace("y", "y'");
        str = str.replace("w", "y'''");
        str = str.replace("z", "y''");
        str = str.replace("x", "y");

        // t becomes x only after x has become y. The next five lines undo what these renames did
        // inside tan, sqrt, step, max and exp.
        str = str.replace("t", "x");
        str = str.replace("xan", "tan");
        str = str.replace("sqrx", "sqrt");
        str = str.replace("sxep", "step");
        str = str.replace("may", "max");
        str = str.replace("eyp", "exp");

        // deg only picks the prefix; any value other than 1, 2 or 3 produces the fourth-order
        // prefix.
        if (deg == 1)
            return "y' = " + str;
        else if (deg == 2)
            return "y'' = " + str;
        else if (deg == 3)
            return "y''' = " + str;
        else
            return "y'''' = " + str;
    }

    /**
     * Compares the rhs with all spaces removed against the variable name. " y " matches "y", but
     * "2*y" and an empty rhs do not.
     */
    boolean rhsIsJust(String rhs, String varName) {
        if (rhs.length() == 0)
            return false;
        String temp = "";
        for (int i = 0; i < rhs.length(); i++) {
            char ch = rhs.charAt(i);
            if (ch != ' ')
                temp += String.valueOf(ch);
        }
        return temp.equals(varName);
    }

    /**
     * Adj Params is handled and returns first. Every other button runs through the rest: an
     * optional Polar or 4D0P rewrite, an optional build from functions, reconciliation with the
     * y(x) form, parsing, and finally installation into the model.
     */
    public void actionPerformed(ActionEvent e) {
        if (e.getSource() == bifurcationB) {
            if (paramsFld.getText().length() > 0)
                cpd = new ControlParamsDialog(view);
            else
                JOptionPane.showMessageDialog(null, "There are no parameters to adjust.", null,
                        JOptionPane.ERROR_MESSAGE);
            return;
        }

        // Collects each character of the params text that is an allowed parameter letter, in
        // order. Example: "a = 1; b = 2.5" yields "ab". Digits, symbols and other letters are
        // dropped.
        String userParamNames = "";
        String userParamsStr = paramsFld.getText(); // user may have entered
                                                    // more than one parameter
        String possibleParamNames = "abcdfghkmnpqrs";
        for (int i = 0; i < userParamsStr.length(); i++) {
            int j = possibleParamNames.indexOf(userParamsStr.charAt(i));
            if (j > -1)
                userParamNames += userParamsStr.charAt(i);
        }

        if (e.getSource() == to4DB) {
            // Needs exactly two parameter letters and an empty dz/dt, so it works on a 2D system
            // with two parameters.
            if (userParamNames.length() != 2 || zDotFld.getText().length() > 0) {
                JOptionPane.showMessageDialog(null, "A 2D -> 4D conversion requires a 2D two parameter system.", null,
                        JOptionPane.ERROR_MESSAGE);
                return;
            }
            // Switches the view's map button from "Ode" to "IMap" and enables it.
            if (view.params.editViewParamsPanel.mapB.getText().equals("Ode")) {
                view.params.editViewParamsPanel.mapB.setText("IMap");
                view.params.editViewParamsPanel.mapB.setEnabled(true);
            }
            String xStr = xDotFld.getText();
            String yStr = yDotFld.getText();
            String p1 = userParamNames.substring(0, 1);
            String p2 = userParamNames.substring(1, 2);

            // Function names are masked first so the letter renames below cannot touch them.
            String zStr = replaceFns(xStr);
            String wStr = replaceFns(yStr);

            // The old state x, y moves to z, w before the parameters take the names x, y;
            // reversing the order would rename the new x and y again. Example: "a*x - y*b" with
            // params "ab" gives "x*z - w*y". The parameter letters contain no regex
            // metacharacters, so replaceAll matches them literally.
            zStr = zStr.replaceAll("x", "z").replaceAll("y", "w").replaceAll(p1, "x").replaceAll(p2, "y");
            wStr = wStr.replaceAll("x", "z").replaceAll("y", "w").replaceAll(p1, "x").replaceAll(p2, "y");

            // put the masked function names back from the original text
            int zlast = zStr.length() - 1;
            for (int i = 0; i < zlast; i++) {
                if (zStr.charAt(i) == '#')
                    zStr = zStr.substring(0, i) + xStr.substring(i, i + 1) + zStr.substring(i + 1);
            }

            int wlast = wStr.length() - 1;
            for (int i = 0; i < wlast; i++) {
                if (wStr.charAt(i) == '#')
                    wStr = wStr.substring(0, i) + yStr.substring(i, i + 1) + wStr.substring(i + 1);
            }

            // The former parameters are now state variables with rhs x and y, so the params field
            // is emptied.
            xDotFld.setText("x");
            yDotFld.setText("y");
            zDotFld.setText(zStr);
            wDotFld.setText(wStr);
            paramsFld.setText("");
        }

        if (e.getSource() == toPolarB) {
            // The guard checks the model's installed system, not the fields, and the conversion
            // below reads the model's own user input.
            if (model.numEqns != 2) {
                JOptionPane.showMessageDialog(null,
                        "A cartesian to polar conversion requires a nonAGF 2D system\n"
                                + "without any user defined functions.",
                        null, JOptionPane.ERROR_MESSAGE);
                return;
            }

            String dxdt = model.xDotPost.userInput;
            String dydt = model.yDotPost.userInput;
            String fns = fnsFld.getText();

            // Existing r characters are masked as '#' so that only the r created by this
            // conversion is later renamed to x.
            String xDot = dxdt.replace("r", "#");
            String yDot = dydt.replace("r", "#");
            String fnsList = fns.replace("r", "#");

            // These are the standard polar rates: r' = cos·x' + sin·y' and theta' = (cos·y' -
            // sin·x')/r.
            String rDot = "(cos(theta)*(" + xDot + ")+sin(theta)*(" + yDot + "))";
            String thetaDot = "(cos(theta)*(" + yDot + ")-sin(theta)*(" + xDot + "))/r";

            // x and y are replaced by their polar forms, then r becomes the new x and theta the
            // new y, and finally the masked r characters return. So a term x becomes "(x*cos(y))".
            xDotFld.setText(rDot.replace("x", "(r*cos(theta))").replace("y", "(r*sin(theta))").replace("r", "x")
                    .replace("theta", "y").replace("#", "r"));
            yDotFld.setText(thetaDot.replace("x", "(r*cos(theta))").replace("y", "(r*sin(theta))").replace("r", "x")
                    .replace("theta", "y").replace("#", "r"));
            fnsFld.setText(fnsList.replace("x", "(r*cos(theta))").replace("y", "(r*sin(theta))").replace("r", "x")
                    .replace("theta", "y").replace("#", "r"));

            // Sets the view's plot bounds to fixed values for the converted system.
            view.viewState.sethvMinMax(0.0, 5.0, -0.1, 6.3831852);

        }

        // no ode entered but user fns given: build the system from the fns
        if ((xDotFld.getText() + yDotFld.getText() + zDotFld.getText() + wDotFld.getText() + tradOdeFld.getText())
                        .length() == 0
                && 0 != fnsFld.getText().length()) {
            Derive d = new Derive();
            try {
                String in = fnsFld.getText();
                if (in.indexOf("log") >= 0) { // this catches "blog(...)" too:
                    JOptionPane.showMessageDialog(null, "Use ln(...)/ln(10) in place of log(...).", null,
                            JOptionPane.ERROR_MESSAGE);
                    return;
                }
                if (in.indexOf("abs") >= 0 || in.indexOf("min") >= 0 || in.indexOf("max") >= 0 || in.indexOf("%") >= 0
                        || in.indexOf("step") >= 0) {
                    JOptionPane.showMessageDialog(null,
                            "Functions: abs, min, max, % and step are not differentiable functions.", null,
                            JOptionPane.ERROR_MESSAGE);
                    return;
                }

                // temp has no spaces:
                String temp = "";
                int i;
                for (i = 0; i < in.length(); i++) {
                    char ch = in.charAt(i);
                    if (ch != ' ') {
                        if (ch == ':') {
                            JOptionPane.showMessageDialog(null,
                                    "Use a semicolon as a function delimiter, not a colon.", null,
                                    JOptionPane.ERROR_MESSAGE);
                            return;
                        }
                        temp += String.valueOf(ch);
                    }
                }
                // Every definition must end in ';' so the parse loop can find its end.
                if (temp.charAt(temp.length() - 1) != ';')
                    temp += String.valueOf(';');

                // Names already used as user parameters are replaced by "$" so the generated
                // coefficients cannot clash with them.
                String[] coeffName = { "a", "b", "c", "d", "f", "g", "h", "k", "m", "n", "p", "q", "r", "s" };
                for (i = 0; i < coeffName.length; i++) {
                    if (userParamNames.indexOf(coeffName[i]) > -1)
                        coeffName[i] = "$";
                }

                String fnName = "";
                String fn = "";
                int fnCount = 0; // number of distinct functions
                int j = 0;
                String paramName = "";
                String params = "";

                ArrayList gen = new ArrayList();
                int k = 0;
                // Each definition has the form "f=expr;": the name is one character, and the expr
                // starts two characters later, after '='. Example: "f=x*y;g=x+y;" gives f with x*y
                // and g with x+y.
                for (i = 0; i < temp.length(); i = j + 1) {
                    // the function name is the first character:
                    fnName = temp.substring(i, i + 1);
                    j = temp.indexOf(";", i);
                    fn = temp.substring(i + 2, j);

                    // next avail a,b,c,...a,b,c...........
                    while (coeffName[fnCount + k] == "$")
                        k++;
                    paramName = coeffName[fnCount + k];
                    fnCount++;

                    // initially set to 1:
                    params += paramName + " = 1; ";

                    GenFn g = new GenFn(paramName, fnName, fn);
                    gen.add(g);
                }

                String dxStr = "", dyStr = ""; // running total of derivative exprs
                String prod = "", leftPart = "", rightPart = "", prodLessOne = ""; // for the product rule
                // Builds "*f*g..." so that one factor can be removed for each product-rule term.
                for (i = 0; i < gen.size(); i++) // build product:
                    prod += "*" + ((GenFn) (gen.get(i))).fnName;

                dxStr += "(";
                dyStr = "-" + dxStr;

                for (i = 0; i < gen.size(); i++) {
                    GenFn g = (GenFn) gen.get(i);
                    String coeff = g.coeff, factor = g.fnName;
                    String[] dFactor = d.diff(g.fn, "x;y");
                    String dFx = dFactor[0], dFy = dFactor[1];

                    // Removes the factor and its leading '*'. For "*f*g", factor g gives "*f" and
                    // factor f gives "*g".
                    j = prod.indexOf(factor);
                    leftPart = prod.substring(0, j - 1);
                    rightPart = prod.substring(j + 1, prod.length());
                    prodLessOne = leftPart + rightPart;

                    // dx/dt collects terms in the y-partial and dy/dt collects terms in the
                    // x-partial. A zero partial adds nothing, and a partial of 1 drops the
                    // multiplier.
                    if (!dFy.equals("0")) {
                        if (dFy.equals("1"))
                            dxStr += coeff + prodLessOne + "+";
                        else
                            dxStr += coeff + "*(" + dFy + ")" + prodLessOne + "+";
                    } // else skip this partial sum

                    if (!dFx.equals("0")) {
                        if (dFx.equals("1"))
                            dyStr += coeff + prodLessOne + "+";
                        else
                            dyStr += coeff + "*(" + dFx + ")" + prodLessOne + "+";
                    }
                }

                // remove last + char and set to )
                i = dxStr.length();
                dxStr = dxStr.substring(0, i - 1);
                dxStr += ")";
                if (dxStr.equals(")"))
                    dxStr = "0";

                // remove last + char:
                i = dyStr.length();
                dyStr = dyStr.substring(0, i - 1);
                dyStr += ")";
                if (dyStr.equals("-)"))
                    dyStr = "0";

                xDotFld.setText(dxStr);
                yDotFld.setText(dyStr);

                // Keeps the user's parameters, ends them with ';', and appends the generated ones.
                // A params text of only spaces makes substring throw, which the catch reports.
                if (userParamsStr.length() > 0) {
                    // first delete trailing white space:
                    String trimmedUserParamsStr = userParamsStr.trim();
                    if (!trimmedUserParamsStr.substring(trimmedUserParamsStr.length() - 1).equals(";"))
                        trimmedUserParamsStr += ";";
                    paramsFld.setText(trimmedUserParamsStr + " " + params);
                }

                else
                    paramsFld.setText(params);
            } catch (Exception ex) {
                JOptionPane.showMessageDialog(null, "Check for a syntax error in your list of functions.", null,
                        JOptionPane.ERROR_MESSAGE);
                return;
            }
        }

        // Lengths and text are taken without spaces, so the chain tests below see "yz..." for
        // x'=y, y'=z.
        String xDotyDotzDotwDot = (xDotFld.getText() + yDotFld.getText() + zDotFld.getText() + wDotFld.getText())
                .replace(" ", "");
        int lenx = xDotFld.getText().replace(" ", "").length();
        int lenxy = lenx + yDotFld.getText().replace(" ", "").length();
        int lenxyz = lenxy + zDotFld.getText().replace(" ", "").length();

        boolean sysDefined = (xDotyDotzDotwDot.length() > 0);
        String tradOdeStr = tradOdeFld.getText();
        boolean thereIsATradOde = (tradOdeStr.length() > 0);

        if (!sysDefined && !thereIsATradOde) {
            JOptionPane.showMessageDialog(null,
                    "No ode has been defined. Either define a 1st order\n"
                            + " system of odes or an ode in the \"y(x) form.\"",
                    null, JOptionPane.ERROR_MESSAGE);
            return;
        }

        // check that trad ode is consistent with sys:
        int numEqns = 4;
        if (wDotFld.getText().length() == 0)
            numEqns--;
        if (zDotFld.getText().length() == 0)
            numEqns--;
        if (yDotFld.getText().length() == 0)
            numEqns--;
        if (xDotFld.getText().length() == 0)
            numEqns--;
        // ensure that there isn't a trad ode and a legit different 1st order
        // sys:
        boolean sysCameFromTrad;
        // The system counts as coming from a y(x) form when it has one equation, or when each
        // earlier rhs is exactly the next variable. For example, numEqns 3 needs lenxy 2 and text
        // starting "yz".
        if (numEqns == 1)
            sysCameFromTrad = true;
        else if (numEqns == 2 && lenx == 1 && xDotyDotzDotwDot.startsWith("y"))
            sysCameFromTrad = true;
        else if (numEqns == 3 && lenxy == 2 && xDotyDotzDotwDot.startsWith("yz"))
            sysCameFromTrad = true;
        else if (numEqns == 4 && lenxyz == 3 && xDotyDotzDotwDot.startsWith("yzw"))
            sysCameFromTrad = true;
        else
            sysCameFromTrad = false;

        if (sysCameFromTrad) { // check that if there is a tradOde, it equals
                               // the normalForm of sys
            if (thereIsATradOde) {
                // Rebuilds the y(x) form at the typed degree and compares it. On a mismatch the
                // user picks which was edited: choosing the system clears the y(x) field, and any
                // other answer keeps it so it overwrites the system below.
                int deg = getDeg(tradOdeStr);
                String tradForm = "";
                if (deg == 1)
                    tradForm = lastRHSToTrad(xDotFld.getText(), deg);
                else if (deg == 2)
                    tradForm = lastRHSToTrad(yDotFld.getText(), deg);
                else if (deg == 3)
                    tradForm = lastRHSToTrad(zDotFld.getText(), deg);
                else if (deg == 4)
                    tradForm = lastRHSToTrad(wDotFld.getText(), deg);

                if (!tradForm.equals(tradOdeStr)) {
                    Object[] options = { "dx/dt... form", "y(x) form" };
                    int n = JOptionPane.showOptionDialog(null, "Which form did you edit?", "Update the ode.",
                            JOptionPane.DEFAULT_OPTION, JOptionPane.PLAIN_MESSAGE, null, options, options[1]);
                    if (n == 0) {
                        tradOdeFld.setText("");
                    }
                }
            }
        } else {
            // A system that is not a chain cannot match a y(x) form, so the system wins.
            if (sysDefined && thereIsATradOde)
                // wipe out trad since sysDefined appears more current
                tradOdeFld.setText("");
        }

        tradOdeStr = tradOdeFld.getText(); // re-read, it may have been cleared above
        // Text starting "none" is ignored, and degree 0 from getDeg stops here.
        if (tradOdeStr.length() > 0 && !tradOdeStr.startsWith("none")) { // first perform normal form consistency checks
            int deg = getDeg(tradOdeStr);
            if (deg < 1 || deg > 4) {
                JOptionPane.showMessageDialog(null,
                        "A y(x) form ode must begin with: \"y' =\" or \"y'' =\" or \"y''' =\" or \"y'''' =\".", null,
                        JOptionPane.ERROR_MESSAGE);
                return;
            }

            // The fields are emptied before getRHS runs, so a rejected y(x) form returns with the
            // equation fields empty.
            xDotFld.setText("");// remove old system
            yDotFld.setText("");
            zDotFld.setText("");
            wDotFld.setText("");

            String tradRHS = getRHS(tradOdeStr, deg);
            if (tradRHS.length() == 0)
                return;

            // Rebuilds the chain: each earlier equation is the next variable, and the last one
            // gets the converted rhs.
            if (deg == 1)
                xDotFld.setText(tradRHS);
            else if (deg == 2) {
                xDotFld.setText("y");
                yDotFld.setText(tradRHS);
            } else if (deg == 3) {
                xDotFld.setText("y");
                yDotFld.setText("z");
                zDotFld.setText(tradRHS);
            } else if (deg == 4) {
                xDotFld.setText("y");
                yDotFld.setText("z");
                zDotFld.setText("w");
                wDotFld.setText(tradRHS);
            }
        }

        numEqns = 0;

        String xDotInfix = xDotFld.getText();
        String yDotInfix = yDotFld.getText();
        String zDotInfix = zDotFld.getText();
        String wDotInfix = wDotFld.getText();
        String paramsStr = paramsFld.getText();
        String fnsStr = fnsFld.getText();

        // Every field is parsed, including empty ones, and any parse flagged badExpr stops the
        // update.
        InToPost xDotPost = new InToPost(xDotInfix, paramsStr, fnsStr);
        if (xDotPost.badExpr)
            return;

        InToPost yDotPost = new InToPost(yDotInfix, paramsStr, fnsStr);
        if (yDotPost.badExpr)
            return;

        InToPost zDotPost = new InToPost(zDotInfix, paramsStr, fnsStr);
        if (zDotPost.badExpr)
            return;

        InToPost wDotPost = new InToPost(wDotInfix, paramsStr, fnsStr);
        if (wDotPost.badExpr)
            return;

        // dx/dt is required; each equation below that is present adds to numEqns.
        if (emptyFld(xDotInfix, "Enter an expression for dx/dt."))
            return;
        numEqns++;

        // The body runs when neither dz/dt nor dw/dt is given, or when dy/dt is filled. Otherwise
        // emptyFld has already shown its message and nothing is installed. A filled dw/dt also
        // needs dz/dt.
        if (!(zDotInfix.length() > 0 || wDotInfix.length() > 0) || !emptyFld(yDotInfix, "Enter an expression for dy/dt.")) {
            if (wDotInfix.length() > 0 && emptyFld(zDotInfix, "Enter an expression for dz/dt."))
                return;

            if (yDotInfix.length() > 0) {
                yDotPost = new InToPost(yDotInfix, paramsStr, fnsStr);
                numEqns++;
            }

            if (zDotInfix.length() > 0) {
                zDotPost = new InToPost(zDotInfix, paramsStr, fnsStr);
                numEqns++;
            }

            if (wDotInfix.length() > 0) {
                wDotPost = new InToPost(wDotInfix, paramsStr, fnsStr);
                numEqns++;
            }

            // Rejects an expression that uses a variable beyond numEqns.
            if (badChar(xDotInfix, numEqns))
                return;
            if (badChar(yDotInfix, numEqns))
                return;
            if (badChar(zDotInfix, numEqns))
                return;

            // Parsed tokens must exist for each equation in use.
            if (xDotPost.toks == null)
                return;
            if (numEqns >= 2 && yDotPost.toks == null)
                return;
            if (numEqns >= 3 && zDotPost.toks == null)
                return;
            if (numEqns == 4 && wDotPost.toks == null)
                return;

            // Starting points are kept only for four equations, plotState 11 and a map button
            // reading "Ode"; every other case clears them.
            if (!(numEqns == 4 && viewState.plotState == 11
                    && view.params.editViewParamsPanel.mapB.getText().equals("Ode"))) {
                viewState.clearAllStartingPoints();
            }

            if (numEqns >= 3 || viewState.vectorFldOn)
                viewState.toggleVectorFld();

            // The old system is cleared before the new one is added.
            model.clear(); // nonAGF
            model.addNonAGF(xDotPost, yDotPost, zDotPost, wDotPost, paramsStr, fnsStr, numEqns);

            if (numEqns == 2) {
                view.buttonPanel.selectXY();
                if (view.viewState.plotState == 2) {
                    view.params.editViewParamsPanel.mapB.setEnabled(true);
                    // A "t" token in either rhs makes the system non-autonomous, which disables
                    // the vector field button.
                    boolean autonomous = true;
                    Tok[] tok = model.xDotPost.toks;
                    for (int j = 0; j < tok.length; j++) {
                        if (tok[j].str.equals("t"))
                            autonomous = false;
                    }
                    tok = model.yDotPost.toks;
                    for (int j = 0; j < tok.length; j++) {
                        if (tok[j].str.equals("t"))
                            autonomous = false;
                    }

                    view.params.editViewParamsPanel.vectorFldB.setEnabled(autonomous);
                    view.params.editViewParamsPanel.animationB.setEnabled(inAnimationPlotState());
                    if (view.params.editViewParamsPanel.fpd != null) {
                        view.params.editViewParamsPanel.fpd.fpPanel.run.setEnabled(inAnimationPlotState());
                        view.params.editViewParamsPanel.fpd.fpPanel.plusT.setEnabled(inAnimationPlotState());
                        view.params.editViewParamsPanel.fpd.fpPanel.minusT.setEnabled(inAnimationPlotState());
                    }
                }
            } else {
                if (numEqns == 4 && viewState.plotState == 11
                        && view.params.editViewParamsPanel.mapB.getText().equals("Ode")) {
                    view.buttonPanel.selectXY();
                } else
                    view.buttonPanel.selectXT(numEqns);
            }

            if (numEqns == 1) {
                view.params.editViewParamsPanel.mapB.setEnabled(true);
                view.params.editViewParamsPanel.vectorFldB.setText("S On");
                view.params.editViewParamsPanel.vectorFldB.setEnabled(true);
            }
            // The colored vector field menu item is enabled only when a flow is defined and the
            // model has two equations.
            view.menuBar.showColoredVectorField.setEnabled(model.flowDefined && model.numEqns == 2);
        }
    }

    /**
     * True only when a flow is defined and plotState is 1, 2, 5 to 7, or 11 to 16. For example, 6
     * gives true and 3 gives false.
     */
    public boolean inAnimationPlotState() {
        if (model.flowDefined) {
            int i = view.viewState.plotState;
            return i == 1 || i == 2 || (5 <= i && i <= 7)
                    || (11 <= i && i <= 16);
        } else
            return false;
    }

    /**
     * Shows msg when the string is empty.
     */
    boolean emptyFld(String str, String msg) { // returns true if empty
        if (str.length() == 0) {
            JOptionPane.showMessageDialog(null, msg, null, JOptionPane.ERROR_MESSAGE);
            return true;
        } else
            return false;
    }

    /**
     * An empty string shows msg and returns false. A string ending in "inf", such as "-inf",
     * passes without parsing; other strings must parse as a double, e.g. "2.5" passes and "abc"
     * shows msg.
     */
    boolean doubleInFld(String str, String msg) { // returns true if str holds a double
        if (str.length() == 0) {
            JOptionPane.showMessageDialog(null, msg, null, JOptionPane.ERROR_MESSAGE);
            return false;
        }
        if (str.endsWith("inf"))
            return true;
        try {
            Double.parseDouble(str);

        } catch (NumberFormatException e) {
            JOptionPane.showMessageDialog(null, msg, null, JOptionPane.ERROR_MESSAGE);
            return false;
        }

        return true;
    }

    // false==>ok
    boolean badChar(String infix, int numEqns) {
        boolean ans = false;
        char ch = ' ';
        switch (numEqns) {
        case 1:
            if (infix.indexOf('y') > -1)
                ch = 'y';
            else if (infix.indexOf('z') > -1)
                ch = 'z';
            else if (infix.indexOf('w') > -1)
                ch = 'w';
            if (ch != ' ')
                ans = true;
            break;
        case 2:
            if (infix.indexOf('z') > -1)
                ch = 'z';
            else if (infix.indexOf('w') > -1)
                ch = 'w';
            if (ch != ' ')
                ans = true;
            break;
        case 3:
            if (infix.indexOf('w') > -1)
                ch = 'w';
            if (ch != ' ')
                ans = true;
            break;
        }
        if (ans)
            JOptionPane.showMessageDialog(null,
                    "d" + ch + " /dt needs to be defined since " + ch + " is used in expression: " + infix, null,
                    JOptionPane.ERROR_MESSAGE);
        return ans;
    }

    /**
     * Masks known function names with '#' runs of the same length. Later one-letter renames then
     * leave them alone, and positions still match the input. asin, acos, atan, sinh, cosh and
     * tanh are masked before sin, cos and tan, so their a or h is masked too.
     */
    String replaceFns(String input) {
        // Each pattern is plain letters, so replaceAll matches it literally. A longer name is
        // masked before any shorter name it contains.
        String newStr = input;
        newStr = newStr.replaceAll("ln", "##");
        newStr = newStr.replaceAll("pm", "##");
        newStr = newStr.replaceAll("abs", "###");
        newStr = newStr.replaceAll("asin", "####");
        newStr = newStr.replaceAll("acos", "####");
        newStr = newStr.replaceAll("atan", "####");
        newStr = newStr.replaceAll("sinh", "####");
        newStr = newStr.replaceAll("cosh", "####");
        newStr = newStr.replaceAll("tanh", "####");
        newStr = newStr.replaceAll("sin", "###");
        newStr = newStr.replaceAll("cos", "###");
        newStr = newStr.replaceAll("tan", "###");
        newStr = newStr.replaceAll("log", "###");
        newStr = newStr.replaceAll("exp", "###");
        newStr = newStr.replaceAll("sgn", "###");
        newStr = newStr.replaceAll("max", "###");
        newStr = newStr.replaceAll("min", "###");
        newStr = newStr.replaceAll("sqrt", "####");
        newStr = newStr.replaceAll("step", "####");
        newStr = newStr.replaceAll("ceil", "####");
        newStr = newStr.replaceAll("floor", "#####");
        newStr = newStr.replaceAll("random", "######");
        return newStr;
    }
}
