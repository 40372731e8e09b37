/*
 * Builds the flow animation control panel: sliders for dot count, speed and duration, a start
 * button, and a +t/-t direction choice. Pressing the button reads the sliders, starts or restarts
 * an inner countdown thread, and asks the view's drawing panel to animate in red for forward time
 * or blue for backward time. The countdown thread disables many view buttons and menu items while
 * it runs and shows the seconds left in the view's message field. When it ends it re-enables them,
 * beeps and restores the old message. The radio buttons' item listener keeps the forward flag in
 * step with the selection.
 */
import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.GridLayout;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.Hashtable;

import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JSlider;
import javax.swing.SwingConstants;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/** 
* <code>FPPanel</code> provides a user interface to the flow animation controls
*/

class FPPanel extends JPanel implements ActionListener, ItemListener {

    // Window builders
    JPanel params;               // dialog panels
    JSlider dotsSlider, delaySlider, durationSlider;  // animation parameter sliders
    int dots;                       // number of dots from slider input
    long delay;                     // delay from slider input
    /**
     * Upper bound of the speed slider, also used for its default value, its Max label and to
     * invert its value into a delay.
     */
    int delaySliderMax;
    int duration;
    JButton run;                 // the button to run the animation
    JPanel plusOrMinus;         // panel containing radio buttons for direction selection
    ButtonGroup bg;
    JRadioButton plusT, minusT; // radio buttons for direction selection
    boolean forward;              // animation direction
    /**
     * Countdown thread for the current run; null until the first start, and reused through reset
     * while it is still alive.
     */
    Timer timer;
    MyView view;

    /**
     * Puts the sliders above a row holding the start button and the direction buttons, all pinned
     * to the top of the panel.
     */
    FPPanel(MyView view, JDialog parent) {

        this.view = view;

        forward = true;  // default direction
        setLayout(new BorderLayout());

        JPanel box = new JPanel();
        box.setLayout(new BoxLayout(box, BoxLayout.Y_AXIS));

        // define the sliders
        params = new JPanel();
        // Three rows, one slider each, with 2-pixel gaps.
        params.setLayout(new GridLayout(3, 1, 2, 2));

        // dots slider
        dotsSlider = new JSlider(SwingConstants.HORIZONTAL, 0, 150, 0);
        dotsSlider.setToolTipText("Used to set the number of dots in the animation not starting on user defined trajectories.");
        dotsSlider.setBorder(BorderFactory.createTitledBorder("Number of non-trajectory dots"));
        dotsSlider.setMajorTickSpacing(10);
        dotsSlider.setMinorTickSpacing(5);
        dotsSlider.setSnapToTicks(true);
        dotsSlider.setPaintTicks(true);
        dotsSlider.setPaintLabels(true);
        params.add(dotsSlider);

        // delay slider
        delaySliderMax = 1000;
        // Starts at 900, nine tenths of the maximum, which actionPerformed turns into a delay of
        // 105.
        delaySlider = new JSlider(SwingConstants.HORIZONTAL, 0, delaySliderMax, 9 * delaySliderMax / 10);
        delaySlider.setToolTipText("Used to adjust the speed of the dots in an animation.");
        delaySlider.setBorder(BorderFactory.createTitledBorder("Speed of dots"));
        delaySlider.setMajorTickSpacing(50);
        delaySlider.setMinorTickSpacing(25);
        delaySlider.setSnapToTicks(true);
        delaySlider.setPaintTicks(true);
        delaySlider.setPaintLabels(true);
        params.add(delaySlider);

        // make the labels a little more informative
        Hashtable labelTable = new Hashtable();
        // Only the two ends get text labels, replacing the numeric labels that would otherwise be
        // painted.
        labelTable.put(new Integer(0), new JLabel("Min"));
        labelTable.put(new Integer(delaySliderMax), new JLabel("Max"));
        delaySlider.setLabelTable(labelTable);
        delaySlider.setPaintLabels(true);

        // duration slider
        durationSlider = new JSlider(SwingConstants.HORIZONTAL, 0, 180, 20);
        // Range 0 to 180 seconds, default 20; a duration of 0 lets the countdown loop end almost
        // at once.
        durationSlider.setToolTipText("Used to set the animation duration.");
        durationSlider.setBorder(BorderFactory.createTitledBorder("Animation duration in seconds"));
        durationSlider.setMajorTickSpacing(10);
        durationSlider.setMinorTickSpacing(5);
        durationSlider.setSnapToTicks(true);
        durationSlider.setPaintTicks(true);
        durationSlider.setPaintLabels(true);
        params.add(durationSlider);

        box.add(params);

        JPanel buttons = new JPanel();
        buttons.setLayout(new GridLayout(1, 2));

        // run button
        run = new JButton("Start Flow");
        run.setToolTipText("Used to start the animation.");
        run.addActionListener(this);
        buttons.add(run);

        // Add the radio buttons for plus or minus
        plusOrMinus = new JPanel();
        plusOrMinus.setLayout(new GridLayout(1, 2));

        // The group keeps exactly one of +t and -t selected, so forward can be read from plusT
        // alone.
        bg = new ButtonGroup();
        plusT = new JRadioButton("+t", forward);
        plusT.addItemListener(this);
        plusOrMinus.add(plusT);
        bg.add(plusT);

        minusT = new JRadioButton("-t", !forward);
        minusT.addItemListener(this);
        plusOrMinus.add(minusT);
        bg.add(minusT);

        buttons.add(plusOrMinus);

        box.add(buttons);

        add(box, BorderLayout.NORTH);

        } //end FPPanel constuctor

    // ITEM LISTENER FOR RADIO BUTTONS
    public void itemStateChanged(ItemEvent e) {
        // Fires for both the deselected and the newly selected button; reading plusT each time
        // leaves forward correct either way.
        forward = plusT.isSelected();
    } //end itemStateChanged


    // Declares a method from the ActionListener interface in order to manage selections from the button panel.
    public void actionPerformed(ActionEvent e) {

        // Values are read fresh on each press. The speed slider is inverted into a delay: at 900
        // the delay is 1000-900+5 = 105, at the far right 5, at the far left 1005, so the +5 keeps
        // it above zero.
        dots = dotsSlider.getValue();
        // reverse the delay slider so that left is slow and right is fast.
        delay = delaySliderMax - delaySlider.getValue() + 5;
        duration = durationSlider.getValue();

        // set up the animation timer
        if (timer != null && timer.isAlive()) {
          // A running countdown gets the new duration instead of a second thread being started, so
          // the controls stay disabled and only one thread writes the message.
          timer.reset(duration);
        } else {
          // A finished or absent timer is replaced, since a Thread cannot be started twice.
          timer = new Timer(duration);
          timer.start();
        }

        // Dots, delay and duration go to the drawing panel unchanged; only the colour shows the
        // direction.
        if (forward) {
            view.drawPanel.animation(dots, delay, duration, Color.red);
        } else {
            view.drawPanel.animation(dots, delay, duration, Color.blue);
        }

    }


// THREE WAY SLIDER LISTENER

    class SliderListener implements ChangeListener {
        /**
         * Acts only once the user releases the slider, storing its value in the field matching the
         * slider's name; any name other than the first two is treated as the duration slider.
         */
        public void stateChanged(ChangeEvent e) {

            JSlider source = (JSlider)e.getSource();

            System.out.println("source = " + source.getName());
            if (!source.getValueIsAdjusting()) {
                // get the value from the three way sliders
                if (source.getName() == "dotsSlider") {
                   dots = Integer.valueOf(source.getValue());
                 }
                else if (source.getName() == "delaySlider") {
                    delay = Long.valueOf(source.getValue());
                } else {
                    duration = Integer.valueOf(source.getValue());
                }

            }
        }
    } //end SliderListener


// TIMER CLASS (FOR ANIMATION DURATION)

    class Timer extends Thread {
        long startTime;
        int duration;
        String display;
        /**
         * Message text saved at construction and put back when the countdown ends.
         */
        String oldDisplay;
        boolean on = true;
        /**
         * Plot state saved at construction; it picks which axis button turnUserInput toggles and
         * whether r2PlusB may be re-enabled.
         */
        int PS;
        public Timer(int duration) {
            startTime = System.currentTimeMillis();
            this.duration = duration; // in seconds
            display = "+         +         +         +         +         +         +         ";
            oldDisplay = view.msg.getText();
            PS = view.drawPanel.viewState.plotState;

            // Lowest priority, since run spins without sleeping until the deadline.
            this.setPriority(Thread.MIN_PRIORITY);

        }

        /**
         * on is true here, so the first call disables the controls; then the busy cursor is shown
         * and the loop updates the remaining seconds on each pass.
         */
        public void run() {
          turnUserInput(!on);
          view.drawPanel.setCursor(view.drawPanel.busy);
          while (System.currentTimeMillis() < startTime + 1000 * duration) {
              // A stop request from the drawing panel zeroes duration, which moves the deadline
              // back to startTime, so the loop exits on its next check.
              if (view.drawPanel.stopAnimation) {
                  duration = 0;
                  on = true;
              }
              // Example: 4500 ms left gives 4500/1000 = 4 by long division, plus 1, so the text
              // reads "Seconds left: 5"; it reads 1 during the final second.
              int secLeft = Math.round((startTime + 1000 * duration - System.currentTimeMillis()) / 1000L) + 1;
              view.msg.setText("Seconds left: " + secLeft);
            }
           // Restores everything the start of run changed: controls, cursor and the saved message.
           turnUserInput(on);
           Toolkit.getDefaultToolkit().beep();
           view.drawPanel.setCursor(view.drawPanel.arrow);
           view.msg.setText(oldDisplay);
        }

        /**
         * Moves the deadline to now plus the new duration; run reads both fields on every pass of
         * its loop.
         */
        public void reset(int duration) {
        startTime = System.currentTimeMillis();
        this.duration = duration; // in seconds
        }

        private void turnUserInput(boolean on) {    // Enables or disables the user controls while the animation runs.
            view.buttonPanel.tBtn.setEnabled(on);
            view.buttonPanel.xBtn.setEnabled(on);
            view.buttonPanel.yBtn.setEnabled(on);
            // Plot states 5 through 10 use zBtn and all others wBtn, so exactly one of the two is
            // toggled.
            if (5 <= PS && PS <= 10) {
                view.buttonPanel.zBtn.setEnabled(on);
            } else {
                view.buttonPanel.wBtn.setEnabled(on);
            }
            view.params.editViewParamsPanel.zoomB.setEnabled(on);
            view.params.editViewParamsPanel.ctrB.setEnabled(on);
            view.menuBar.dnAGFd.defNonAGFPanel.bifurcationB.setEnabled(on);
            view.params.editViewParamsPanel.animationB.setEnabled(on);
            view.params.editViewParamsPanel.vectorFldB.setEnabled(on);
            view.params.editViewParamsPanel.clearViewB.setEnabled(on);
            // After a run r2PlusB stays disabled when the plot state is 1.
            view.params.editViewParamsPanel.r2PlusB.setEnabled(on&&(PS != 1));
            view.params.editViewParamsPanel.hvB.setEnabled(on);
            view.params.editViewParamsPanel.mapB.setEnabled(on);
            view.menuBar.dnAGFd.defNonAGFPanel.update.setEnabled(on);
            view.menuBar.ald.addLinePanel.addLB.setEnabled(on);
            view.menuBar.ald.addLinePanel.addIB.setEnabled(on);
            view.menuBar.sfd.selectFlowPanel.rename.setEnabled(on);
            view.menuBar.sfd.selectFlowPanel.del.setEnabled(on);
            // The flow list may not exist yet, so it is toggled only when present.
            if (view.menuBar.sfd.getSfp().flowList != null) view.menuBar.sfd.getSfp().flowList.setEnabled(on);
            view.menuBar.newG.setEnabled(on);
            view.menuBar.openRecent.setEnabled(on);
            view.menuBar.openLocal.setEnabled(on);
            view.menuBar.openRemote.setEnabled(on);
            view.menuBar.openExamples.setEnabled(on);
            view.menuBar.saveAs.setEnabled(on);
            view.menuBar.addFlow.setEnabled(on);
            view.menuBar.reAddFlow.setEnabled(on);
            view.menuBar.copyFromGallery.setEnabled(on);
            view.menuBar.copyAllFromGallery.setEnabled(on);
            view.menuBar.clearFlow.setEnabled(on);
            view.menuBar.tutorial.setEnabled(on);
            // The drawing panel's flag is the inverse: true while the controls are disabled.
            view.drawPanel.animationOn = !on;
        }
    } //end Timer
    } // end FPPanel
