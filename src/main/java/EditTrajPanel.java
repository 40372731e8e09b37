/*
 * Lets the user extend one trajectory forward or backward in t, or delete it, from a small panel
 * inside an EditTrajDialog. The constructor records the draw panel's view state and plot state,
 * disables conflicting user input and lists the trajectory's endpoints. Each button press first
 * checks that the current plot state matches the recorded one unless a 3D view is on, then calls
 * the draw panel and refreshes the endpoint list. Delete restores user input and hides the dialog.
 */
import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.GridLayout;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextArea;
import javax.swing.border.TitledBorder;

class EditTrajPanel extends JPanel implements ActionListener{
	DrawPanel dp;
	JDialog parent;
	Trajectory t;

	ViewState editorVS;		//view state at time edit panel was opened
	/**
	 * Copied as an int, so it keeps the plot state seen at construction even if the shared
	 * ViewState object changes later.
	 */
	int editorVSPlotState;

	JPanel box;
	JPanel topRow;			//top half of display - contains buttons
	JPanel bottomRow;		//lower half of display
	JButton extendP;		//extend in forward
	JButton extendM;		//extend in reverse
	JButton delete;				//delete the trajectory
	JTextArea endPoints; 	//list of endpoints at bottom of panel
	MyView view;
	/**
	 * True when addFlow was already off at construction; decides whether addFlow comes back on
	 * when the editor ends.
	 */
	boolean isInGallery;
	String coords="";

	EditTrajPanel(DrawPanel dp, JDialog parent, Trajectory t){
		this.dp=dp;
		this.view=dp.view;
		this.parent=parent;
		this.t=t;
		this.editorVS=dp.viewState;
		editorVSPlotState=editorVS.plotState;
		// Must be read before turnUserInputOn(false) disables addFlow, or it would always be true.
		// An editor still open has already disabled it, so that editor's value is taken instead.
		isInGallery=!view.menuBar.addFlow.isEnabled();
		for (Window w : Window.getWindows())
			if ( w instanceof EditTrajDialog && w.isVisible() && ((EditTrajDialog)w).editTrajPanel!=null ) isInGallery=((EditTrajDialog)w).editTrajPanel.isInGallery;
		turnUserInputOn(false);	
		this.setLayout(new BorderLayout());
		TitledBorder border = BorderFactory.createTitledBorder("");
		box=new JPanel();
		box.setLayout(new GridLayout(3,1));
		// Maps the plot state to the coordinate pair named in the border title; a state not listed
		// leaves coords empty.
		switch (editorVS.plotState) {
			case 1:
			case 3:
			case 8:
			case 17: 			coords="(t,x)"; 	break;
			case 2:
			case 5:
			case 11: 			coords="(x,y)"; 	break;
			case 4:
			case 9:
			case 18: 			coords="(t,y)"; 	break;
			case 6:
			case 12: 	 		coords="(x,z)"; 	break;
			case 7:
			case 14: 	 		coords="(y,z)"; 	break;
			case 10:
			case 19:	 		coords="(t,z)"; 	break;
			case 13: 	 		coords="(x,w)"; 	break;
			case 15: 	 		coords="(y,w)"; 	break;
			case 16: 	 		coords="(z,w)"; 	break;
			case 20: 	 		coords="(t,w)"; 	break;
		}	
		border.setTitle("Edit the "+coords+" trajectory."); 
		border.setTitleColor(Color.red); 
		box.setBorder(border);
		
		topRow=new JPanel();
		extendP=new JButton("Extend in +t");
		extendP.addActionListener(this);
		topRow.add(extendP);
		extendM=new JButton("Extend in -t");
		extendM.addActionListener(this);
		topRow.add(extendM);
		delete=new JButton("Delete");
		delete.addActionListener(this);
		topRow.add(delete);
		
		bottomRow=new JPanel();
		bottomRow.setLayout(new GridLayout(1,1));
		endPoints=new JTextArea();
 		// ODE trajectories list plus end, initial point and minus end; other kinds list only the
 		// plus end and initial point.
 		if ( dp.stateName=="Ode"){
			endPoints.setText( t.plusEnd.toString(dp.model.numEqns)+"\n"+t.initial.toString(dp.model.numEqns)+"\n"+
					t.minusEnd.toString(dp.model.numEqns) ); 
 		}else{
			endPoints.setText( t.plusEnd.toString(dp.model.numEqns)+"\n"+t.initial.toString(dp.model.numEqns) ); 
 		}
		bottomRow.add(endPoints);
		
		box.add(topRow);
		box.add(bottomRow);
		add(box, BorderLayout.NORTH);
	}
	
	
	
	public void actionPerformed(ActionEvent e) {
		// Outside the 3D views, editing is refused unless the plot state equals the one recorded
		// at construction.
		if ( !dp.threeDOn && !dp.xyz3DOn && dp.viewState.plotState!=editorVSPlotState) {
			JOptionPane.showMessageDialog(null, "If you are not in the R2+ or a 3D view, you \n"+
				"must be in the "+coords+" view to edit a trajectory\n"+
				"defined in the "+coords+" view.", "This editor does not apply in the current view.", 
				JOptionPane.INFORMATION_MESSAGE);
			return;
		}
		// With the same plot state but a different ViewState object, the recorded view state is
		// copied into the current one before editing.
		if ( !dp.threeDOn && !dp.xyz3DOn && dp.viewState!=editorVS ) dp.viewState.changeTo(editorVS);
		
		if ( e.getSource()==extendP ) {
			dp.extendTrajectoryForward(t);
	 		if ( dp.stateName=="Ode"){
				endPoints.setText( t.plusEnd.toString(dp.model.numEqns)+"\n"+t.initial.toString(dp.model.numEqns)+"\n"+
						t.minusEnd.toString(dp.model.numEqns) ); 
	 		}else{
				endPoints.setText( t.plusEnd.toString(dp.model.numEqns)+"\n"+t.initial.toString(dp.model.numEqns) ); 
	 		}
		} 
		else if ( e.getSource()==extendM ) {
			dp.extendTrajectoryBackward(t);
	 		if ( dp.stateName=="Ode"){
				endPoints.setText( t.plusEnd.toString(dp.model.numEqns)+"\n"+t.initial.toString(dp.model.numEqns)+"\n"+
						t.minusEnd.toString(dp.model.numEqns) ); 
	 		}else{
				endPoints.setText( t.plusEnd.toString(dp.model.numEqns)+"\n"+t.initial.toString(dp.model.numEqns) ); 
	 		}
		} 
		else { // delete this trajectory
			dp.removeTrajectory(t);
			turnUserInputOn(true);
			// turnUserInputOn(true) has just enabled addFlow; this turns it back off when the
			// editor was opened from the gallery.
			view.menuBar.addFlow.setEnabled(!isInGallery);
			// With a single equation, put the field button back into slope field mode and re-enable it.
			if (dp.model.numEqns==1) {
				// A "V Off" label becomes "S Off"; any other label becomes "S On".
				if ( view.params.editViewParamsPanel.vectorFldB.getText().equals("V Off") )
					 view.params.editViewParamsPanel.vectorFldB.setText("S Off");
				else view.params.editViewParamsPanel.vectorFldB.setText("S On");
				view.params.editViewParamsPanel.vectorFldB.setEnabled(true);
			}
			// The dialog is only hidden, which does not fire EditTrajDialog's windowClosing
			// handler, so input is restored above instead.
			parent.setVisible(false);
		}
	}
	
	/**
	 * Unlike the line editor's version, this also toggles the flow menu items and the clear-view
	 * button.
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
				view.menuBar.addFlow.setEnabled(on);
				view.menuBar.reAddFlow.setEnabled(on);
				view.menuBar.copyFromGallery.setEnabled(on);
				view.menuBar.copyAllFromGallery.setEnabled(on);
				view.menuBar.clearFlow.setEnabled(on);
				view.menuBar.tutorial.setEnabled(on);
				view.params.editViewParamsPanel.clearViewB.setEnabled(on);
	}

}
