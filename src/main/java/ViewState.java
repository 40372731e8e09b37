import java.io.Serializable;
import java.text.DecimalFormat;
import java.util.Vector;

/** ViewState contains the state information necessary to produce a picture on the screen. */
class ViewState extends Model implements Cloneable, Serializable {
    static final DecimalFormat twoDigits = new DecimalFormat("0.00");
	
    boolean zoomIn; // indicates if zoom is on or off
    boolean vectorFldOn; // indicates if vector field is showing or not
    boolean r2PlusOn; // indicates if user wants to see trajectories in r2+
    int plotState; // the current plot state
    double hMin,hMax,vMin,vMax; // specifies the view rectangle
    double hMinPrev,hMaxPrev,vMinPrev,vMaxPrev;
    char hLabel,vLabel; // labels specifying the vars to put on horizontal and vertical axes
    double h; // the time step size, adjustable by the user
    int steps; // the number of time steps
    Vector startingPoint; // a Vector of Trajectory objects, the initial conditions
    /* an array of points that denote the initial conditions for various classes
     * of curves, indexed by plot state
     */
    
    PointD[] ics = new PointD[39];

    /** The constructor sets the system into a default state. */
    ViewState(boolean zoomIn,
                boolean vectorFldOn,
              double hMin, double hMax, double vMin, double vMax,
              double h, int steps) {

        this.zoomIn = zoomIn;
        this.vectorFldOn = vectorFldOn;
        startingPoint = new Vector();
        
        if (hMin < hMax) {
            this.hMin = hMin;
            this.hMax = hMax;
        } // validity test
        else { // default view if parameters are illegal
            this.hMin = -5;
            this.hMax = 5;
        }
        if (vMin < vMax) {
            this.vMin = vMin;
            this.vMax = vMax;
        } // validity test
        else { // default view if parameters are illegal
            this.vMin = -5;
            this.vMax = 5;
        }
        this.h = .01;
        this.steps = 10000;
        hLabel = ' ';
        vLabel = ' ';
        plotState = 0;
        clearICs();
        r2PlusOn = false;
        hMinPrev = this.hMin;
        hMaxPrev = this.hMax;
        vMinPrev = this.vMin;
        vMaxPrev = this.vMax;
        notifyChanged();
    }
    
    /** Another constructor that sets the system into a default state. */
    ViewState(boolean zoomIn) {
        this(zoomIn,true,-5,5,-5,5,.01,10000);
    }
    
    /** Another constructor that sets the system into a default state. */
    ViewState() {
        this(true,true,-5,5,-5,5,.01,10000);
    }
		
    /** Clone the ViewState object.  */
    public Object clone() {
        try {
            // super.clone copies references, so the Vector and ics are rebuilt. Every
            // startingPoint element must be a Trajectory for the cast to hold, and null ics slots
            // stay null.
            ViewState vs = (ViewState) super.clone();
    		
            vs.startingPoint = new Vector();
            for (int i=0; i<startingPoint.size(); i++) {
                vs.startingPoint.addElement(((Trajectory) startingPoint.elementAt(i)).clone());
            }
    		
            vs.ics = new PointD[ics.length];
            for (int i=0; i<ics.length; i++) {
                if (ics[i]!=null)
                    vs.ics[i] = (PointD) ics[i].clone();
            }
            return vs;
        }
        catch (CloneNotSupportedException e) {
            System.out.println("ViewState clone not supported");
            return null;
        }
    }
	
    /** Copy the ViewState 'vs' argument into 'this' object. */
    void changeTo(ViewState vs) {
        zoomIn = vs.zoomIn;
        vectorFldOn = vs.vectorFldOn;
        // startingPoint and ics are shared with vs, not copied, so later edits through either
        // object show in both. Pass a clone for an independent state.
        startingPoint = vs.startingPoint;
        hMin = vs.hMin;
        hMax = vs.hMax;
        vMin = vs.vMin;
        vMax = vs.vMax;
        h = vs.h;
        steps = vs.steps;
        hLabel = vs.hLabel;
        vLabel = vs.vLabel;
        plotState = vs.plotState;
        ics = vs.ics;
        r2PlusOn = vs.r2PlusOn;
        hMinPrev = vs.hMinPrev;
        hMaxPrev = vs.hMaxPrev;
        vMinPrev = vs.vMinPrev;
        vMaxPrev = vs.vMaxPrev;
        notifyChanged();
    }
	
    /** The vector field check box calls this method
     * when its state changes.
     */
    void toggleVectorFld() {
        vectorFldOn = !vectorFldOn;
        notifyChanged();
    }
    
    /** The r2 plus check box calls this method
     * when its state changes.
     */
    void toggleR2Plus() {
	// Unlike the other toggles, this does not call notifyChanged, so observers see the new value
	// only at the next notification.
	this.r2PlusOn = !r2PlusOn;
    }
	
    /** Set the plot state to 'plotState'.
     */
    void setplotState(int plotState) {
        this.plotState = plotState;
        notifyChanged();
    }
	
    /** Increase vMin and vMax so that the view moves up by 5%.
     */
    void scrollUp() {
        // One tic is a twentieth of the span, so the span is preserved. For example, vMin -5 and
        // vMax 5 give a 0.5 step and a new view of -4.5 to 5.5.
        double oneTic = (vMax-vMin)/20;
        vMax += oneTic;
        vMin += oneTic;
        notifyChanged();
    }
	
    /** Decrease vMin and vMax so that the view moves down 5%.
     */
    void scrollDown() {
        double oneTic = (vMax-vMin)/20;
        vMax -= oneTic;
        vMin -= oneTic;
        notifyChanged();
    }
	
    /** Increase hMin and hMax so that the view moves right by 5%.
     */
    void scrollRight() {
        double oneTic = (hMax-hMin)/20;
        hMax += oneTic;
        hMin += oneTic;
        notifyChanged();
    }
	
    /** Decrease hMin and hMax so that the view moves left by 5%.
     */
    void scrollLeft() {
        double oneTic = (hMax-hMin)/20;
        hMax -= oneTic;
        hMin -= oneTic;
        notifyChanged();
    }
	
    /** Increase vMin and vMax and decrease hMin and hMax. */
    void scrollUpLeft() {
        // Each axis steps by a twentieth of its own span, so a non-square view moves by different
        // amounts horizontally and vertically.
        double oneTic = (vMax-vMin)/20;
        vMax += oneTic;
        vMin += oneTic;
        oneTic = (hMax-hMin)/20;
        hMax -= oneTic;
        hMin -= oneTic;
        notifyChanged();
    }
	
    /** Decrease vMin and vMax and hMin and hMax. */
    void scrollDownLeft() {
        double oneTic = (vMax-vMin)/20;
        vMax -= oneTic;
        vMin -= oneTic;
        oneTic = (hMax-hMin)/20;
        hMax -= oneTic;
        hMin -= oneTic;
        notifyChanged();
    }
    
    /** Increase vMin and vMax above and hMin and hMax to the right. */
    void scrollUpRight() {
    	double oneTic = (vMax-vMin)/20;
    	vMax += oneTic;
    	vMin += oneTic;
        oneTic = (hMax-hMin)/20;
        hMax += oneTic;
        hMin += oneTic;
        notifyChanged();
    }

    /** Decrease vMin and vMax below and hMin and hMax to the right. */
    void scrollDownRight() {
    	double oneTic = (vMax-vMin)/20;
    	vMax -= oneTic;
    	vMin -= oneTic;
        oneTic = (hMax-hMin)/20;
        hMax += oneTic;
        hMin += oneTic;
        notifyChanged();
    }
    
    /** A mutator for the hMin, hMax, vMin, and vMax panel bounds. */
    void sethvMinMax(double hMin, double hMax, double vMin, double vMax) {
        // The current bounds are saved before validation, so resethvMinMax returns to them even
        // when the new bounds are rejected.
        hMinPrev = this.hMin;
        hMaxPrev = this.hMax;
        vMinPrev = this.vMin;
        vMaxPrev = this.vMax;
		
        // An axis whose min is not below its max keeps its current bounds.
        if (hMin < hMax) {
            this.hMin = hMin;
            this.hMax = hMax;
        } // validity test
        else { // default view if parameters are illegal
            hMin = -5;
            hMax = 5;
        }
        if (vMin < vMax) {
            this.vMin = vMin;
            this.vMax = vMax;
        } // validity test
        else { // default view if parameters are illegal
            vMin = -5;
            vMax = 5;
        }
        notifyChanged();
    }
    
    /**
     * Only one level of history is kept, and this does not update the saved bounds, so repeated
     * calls restore the same view.
     */
    void resethvMinMax() {
        hMin = hMinPrev;
	hMax = hMaxPrev;
	vMin = vMinPrev;
	vMax = vMaxPrev;
	notifyChanged();
    }
	
    /** A mutator for the hLabel and vLabel panel axes labels. */
    void sethvLabels(char hLabel, char vLabel) {
        this.hLabel = hLabel;
        this.vLabel = vLabel;
        notifyChanged();
    }
	
    /** An accessor for the hmin panel bounds. */
    double gethMin() {
        return hMin;
    }
	
    /** An accessor for the hmax panel bounds. */
    double gethMax() {
        return hMax;
    }
	
    /** An accessor for the vmin panel bounds. */
    double getvMin() {
        return vMin;
    }
	
    /** An accessor for the vmax panel bounds. */
    double getvMax() {
        return vMax;
    }
	
    /** Return a string representation of the horizontal minimum value 
     */
    String gethMinStr() {
    	// Seven decimals are used only when both spans are at most 2. For example, a view of -0.5
    	// to 0.5 on both axes prints -0.5000000, while a width of 4 on either axis gives two
    	// decimals.
    	double widthCurr = (hMax - hMin);
    	double heightCurr = (vMax - vMin);
    	if (widthCurr/2 > 1 || heightCurr/2 > 1) {
    		return twoDigits.format(hMin);
    	}
    	else {
    		DecimalFormat sevenDigits = new DecimalFormat("0.0000000");
    		return sevenDigits.format(hMin);
    	}
    }
	
    /** Return a string representation of the horizontal maximum value 
     */
    String gethMaxStr() {
    	// Same test as gethMinStr, so all four bound labels share one precision.
    	double widthCurr = (hMax - hMin);
    	double heightCurr = (vMax - vMin);
    	if (widthCurr/2 > 1 || heightCurr/2 > 1) {
    		return twoDigits.format(hMax);
    	}
    	else {
    		DecimalFormat sevenDigits = new DecimalFormat("0.0000000");
    		return sevenDigits.format(hMax);
    	}
    }
	
    /** Return a string representation of the vertical minimum value 
     */
    String getvMinStr() {
    	double widthCurr = (hMax - hMin);
    	double heightCurr = (vMax - vMin);
    	if (widthCurr/2 > 1 || heightCurr/2 > 1) {
    		return twoDigits.format(vMin);
    	}
    	else {
    		DecimalFormat sevenDigits = new DecimalFormat("0.0000000");
    		return sevenDigits.format(vMin);
    	}
    }
	
    /** Return a string representation of the vertical maximum value 
     */
    String getvMaxStr() {
    	double widthCurr = (hMax - hMin);
    	double heightCurr = (vMax - vMin);
    	if (widthCurr/2 > 1 || heightCurr/2 > 1) {
    		return twoDigits.format(vMax);
    	}
    	else {
    		DecimalFormat sevenDigits = new DecimalFormat("0.0000000");
    		return sevenDigits.format(vMax);
    	}
    }
	
    /** A mutator for the time step interval. */
    void setHSteps(double h, int steps) {
        this.h = h;
        this.steps = steps;
        notifyChanged();
    }
	
    /** Return a string representation of the interval length 'h'. */   
    String getHStr() {
        // Two decimals only, so a step of 0.001 is shown as 0.00.
        return twoDigits.format(h);
    }
	
    /** Return a string representation of the number of steps. */   
    String getStepsStr() {
        return ""+steps;
    }
	
	
    /** Add a Trajectory to the Vector. */
    void addTrajectory(Trajectory t) {
        startingPoint.addElement(t);
    }
	
    /** Add a Trajectory starting at the PointD built from the arguments to the Vector. */
    void addStartingPoint(double x, double y) {
        PointD p = new PointD(x,y);
        Trajectory t = new Trajectory(p);
        t.plusEnd = p; // both ends start at p, so that clone finds them set
        t.minusEnd = p;
        t.plotState = plotState;
        startingPoint.addElement(t);
    }
	
    /** drop starting point for the current plotState */
    void clearStartingPoints() {
        // Walks backwards so that removing an element does not shift the indices still to be
        // visited. Every element must be a Trajectory.
        for (int i=startingPoint.size()-1; i>=0; i--) {
            Trajectory t = (Trajectory) startingPoint.elementAt(i);
            if (t.plotState == plotState)
                startingPoint.removeElementAt(i);
        }
        // Only states 5 to 7 and 11 to 16 have their ics entry cleared; other states leave the
        // array untouched.
        if (plotState>=5 && plotState<=7 || plotState>=11 && plotState<=16)
            ics[plotState] = null;
        notifyChanged();
    }
    
    /** drop all starting points and ics */
    void clearAllStartingPoints() {
        startingPoint.removeAllElements();
        clearICs();
        notifyChanged();
    }
    
    /** drop ics */
    void clearICs() {
        // Does not notify observers; callers that need a redraw call notifyChanged themselves.
        for (int i=0; i<ics.length; i++)
            ics[i] = null;
    }
    
    /** An accessor for the startingPoint Vector of Trajectory items. */
    Vector getstartingPoint() {
        // Returns the live Vector, so changes made by the caller alter this state without a
        // notification.
        return startingPoint;
    }
	
    /** If a paramater in ViewState is manipulated, ask
     * for a refresh to have its effects displayed.
     */
    void refresh() {
        notifyChanged();
    }
	
    public String toString() {
        return "ics.length = "+ics.length;
    }
	
}
