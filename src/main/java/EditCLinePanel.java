/*
 * Edits one complex line's point (c,d), coefficients a and b, and λ through text fields, then
 * either writes the validated values to the model or deletes the line. The constructor disables
 * competing menu and dialog controls through turnUserInputOn(false). The delete path, the
 * already-deleted path and the owning dialogs' close handlers turn them back on. Any button press
 * sets parameterChanged, which those close handlers read.
 */
import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.border.TitledBorder;

class EditCLinePanel extends JPanel implements ActionListener {
    JDialog parent;
    MyView view;
    MyModel model;
    ComplexLine I;
    int indexOfI;
    // GUI
    JPanel params; // grid of line parameters
    JTextField pointXFld, pointYFld;
    JTextField ReaFld, ImaFld, RebFld, ImbFld, ReLambdaFld, ImLambdaFld;
    JPanel button; // panel for update and delete buttons
    JButton update, delete;
    /**
     * Set on any button press, including a delete or an edit that fails validation.
     */
    boolean parameterChanged;

    EditCLinePanel(JDialog p, MyView view, ComplexLine I, int index) {
        parent = p;
        parameterChanged = false;
        this.view = view;
        model = view.getModel();
        this.I = I;
        indexOfI = index;
        // Disables the controls before any field exists, so they stay off for as long as this
        // editor is open.
        turnUserInputOn(false);
        setLayout(new BorderLayout());

        JPanel box = new JPanel();
        box.setLayout(new BoxLayout(box, BoxLayout.Y_AXIS));

        // parameter fields
        params = new JPanel();
        // Four rows of four cells: label and field pairs for c and d, then Re and Im of a, of b
        // and of λ.
        params.setLayout(new GridLayout(4,4));
        TitledBorder border = BorderFactory.createTitledBorder("I = a*(x-c)+b*(y-d), \u03BB(c,d)");
        border.setTitleColor(Color.red);
        // The titled border goes on the whole panel, not on params.
        this.setBorder(border);
        params.setPreferredSize(new Dimension(350,100));
        Format fmt = new Format();
        params.add(new JLabel("              c ="));
        pointXFld = new JTextField(7);
        pointXFld.setText(fmt.d.format(I.c));
        params.add(pointXFld);
        params.add(new JLabel("              d ="));
        pointYFld = new JTextField(7);
        pointYFld.setText(fmt.d.format(I.d));
        params.add(pointYFld);
        params.add(new JLabel("        Re(a) ="));
        ReaFld = new JTextField(7);
        // a and b are stored divided by norm, so multiplying back shows the unnormalized
        // coefficient; with norm 5 and stored Re(a) 0.6 the field shows 3.
        ReaFld.setText(fmt.d.format(I.a.x*I.norm));
        params.add(ReaFld);
        params.add(new JLabel("         Im(a) ="));
        ImaFld = new JTextField(7);
        ImaFld.setText(fmt.d.format(I.a.y*I.norm));
        params.add(ImaFld);
        params.add(new JLabel("        Re(b) ="));
        RebFld = new JTextField(7);
        RebFld.setText(fmt.d.format(I.b.x*I.norm));
        params.add(RebFld);
        params.add(new JLabel("         Im(b) ="));
        ImbFld = new JTextField(7);
        ImbFld.setText(fmt.d.format(I.b.y*I.norm));
        params.add(ImbFld);
        params.add(new JLabel("        Re(\u03BB) ="));
        ReLambdaFld = new JTextField(7);
        // λ is not normalized, so it is shown as stored.
        ReLambdaFld.setText(fmt.d.format(I.lambda.x));
        params.add(ReLambdaFld);
        params.add(new JLabel("         Im(\u03BB) ="));
        ImLambdaFld = new JTextField(7);
        ImLambdaFld.setText(fmt.d.format(I.lambda.y));
        params.add(ImLambdaFld);
        box.add(params);

        // panel for buttons
        button = new JPanel();
        update = new JButton("Update");
        update.addActionListener(this);
        button.add(update);

        delete = new JButton("Delete");
        delete.addActionListener(this);
        button.add(delete);

        box.add(button);
        add(box, BorderLayout.NORTH);
    }

    /**
     * Replaces the model with its own clone through changeTo, hides system comments and restores
     * the controls this editor disabled; used after a delete.
     */
    public void newAGF() {
	    model.changeTo((MyModel)model.clone());
        view.disableSystemComments();
        turnUserInputOn(true);
    }

    public void actionPerformed(ActionEvent e) {
        // Set before the branch, so a delete or a rejected entry also counts as a change.
        parameterChanged = true;

        if (e.getSource()==delete) {
            // The model index is 2*indexOfI+numL, so with numL 3 and indexOfI 1 delCLine receives
            // 5.
            model.delCLine(2*indexOfI+model.numL);
            model.comment="\nYou need to add the new system to the gallery BEFORE you can create any comments.";
            // dispose does not fire windowClosing, so the dialog's close handler does not run on
            // this path; newAGF restores the inputs instead.
            parent.setVisible(false);
            parent.dispose();
		    newAGF();
	    }
        else {
            if (view.drawPanel.threeDOn) {
	            view.viewState.plotState = -2;
		    }
            // ComplexLine does not override equals, so contains looks for this exact object. It
            // fails once the line has been removed from model.lines.
            if (model.lines.contains(I)) {
                double c, d, rea, ima, reb, imb, reLambda, imLambda;
                String cStr, dStr, reStr, imStr;

                cStr = pointXFld.getText();
                // Fields are checked in order. The first bad one shows its message and returns,
                // leaving the model unchanged and the dialog open with inputs still disabled.
                if (!doubleInFld(cStr, "Enter a value for c.")) return;
                c = Double.valueOf(cStr).doubleValue();

                dStr = pointYFld.getText();
                if (!doubleInFld(dStr, "Enter a value for d.")) return;
                d = Double.valueOf(dStr).doubleValue();

                reStr = ReaFld.getText();
                if (!doubleInFld(reStr, "Enter a value for Re(a).")) return;
                rea = Double.valueOf(reStr).doubleValue();

                imStr = ImaFld.getText();
                if (!doubleInFld(imStr, "Enter a value for Im(a).")) return;
                ima = Double.valueOf(imStr).doubleValue();

                reStr = RebFld.getText();
                if (!doubleInFld(reStr, "Enter a value for Re(b).")) return;
                reb = Double.valueOf(reStr).doubleValue();

                imStr = ImbFld.getText();
                if (!doubleInFld(imStr, "Enter a value for Im(b).")) return;
                imb = Double.valueOf(imStr).doubleValue();

                reStr = ReLambdaFld.getText();
                if (!doubleInFld(reStr, "Enter a value for Re(\u03BB).")) return;
                reLambda = Double.valueOf(reStr).doubleValue();

                imStr = ImLambdaFld.getText();
                if (!doubleInFld(imStr, "Enter a value for Im(\u03BB).")) return;
                imLambda = Double.valueOf(imStr).doubleValue();

                model.setParams(I, new PointD(c,d), new Complex(rea,ima), new Complex(reb,imb), new Complex(reLambda, imLambda));
            }
            else { // user already deleted this line; retreat
                JOptionPane.showMessageDialog(null,"You already deleted this line so you can no longer edit it.", null, JOptionPane.ERROR_MESSAGE);
                // The inputs turnUserInputOn disabled are given back as the dialog closes.
                turnUserInputOn(true);
                parent.setVisible(false);
                parent.dispose();
            }
        }
    }

    /**
     * Returns true only when str parses as a double, otherwise showing msg in an error dialog.
     * Empty text and text ending in inf are refused before parsing; parseDouble also accepts forms
     * such as 1e3 and surrounding spaces.
     */
    boolean doubleInFld(String str, String msg) {
        if (str.length()==0) {
            JOptionPane.showMessageDialog(null,msg, null,JOptionPane.ERROR_MESSAGE);
            return false;
        }
        if (str.endsWith("inf")) { // no field of a complex line takes infinity
            JOptionPane.showMessageDialog(null,msg, null,JOptionPane.ERROR_MESSAGE);
            return false;
        }

        try {
            Double.parseDouble(str);
            return true;
        }
        catch (NumberFormatException e) {
            JOptionPane.showMessageDialog(null,msg, null,JOptionPane.ERROR_MESSAGE);
            return false;
        }
    }
	/**
	 * Switches every listed control with the same flag: the add line buttons, the flow rename and
	 * delete buttons and list, the new, open, save as and tutorial items, and the bifurcation
	 * button.
	 */
	public void turnUserInputOn(boolean on) {
        view.menuBar.ald.addLinePanel.addLB.setEnabled(on);
        view.menuBar.ald.addLinePanel.addIB.setEnabled(on);
        view.menuBar.sfd.selectFlowPanel.rename.setEnabled(on);
        view.menuBar.sfd.selectFlowPanel.del.setEnabled(on);
        // The flow list is the only control checked for null; when it is null it is skipped.
        if (view.menuBar.sfd.getSfp().flowList!=null)
            view.menuBar.sfd.getSfp().flowList.setEnabled(on);
        view.menuBar.newG.setEnabled(on);
        view.menuBar.openRecent.setEnabled(on);
        view.menuBar.openLocal.setEnabled(on);
        view.menuBar.openRemote.setEnabled(on);
        view.menuBar.openExamples.setEnabled(on);
        view.menuBar.saveAs.setEnabled(on);
        view.menuBar.tutorial.setEnabled(on);
        // The bifurcation button sits on the general system dialog's panel, reached through the
        // menu bar.
        view.menuBar.dnAGFd.defNonAGFPanel.bifurcationB.setEnabled(on);
    }
}
