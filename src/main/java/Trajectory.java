import java.io.Serializable;

/** A Trajectory records the information needed to draw one trajectory
	of the system. It only stores the initial condition, the max number of
	positive and negative time steps to integrate, and the most extreme point
	in the positive and negative time directions. The actual trajectory will
	be generated from a seed point and the full vector field at screen refresh
	time. This makes it possible to change the vector field on the fly without 
	changing the stored trajectory information, and still see each trajectory
	reflect the new behavior specified by the new vector field. 
*/
class Trajectory implements Cloneable, Serializable {
	PointD initial; // starting point for the trajectory
	PointD plusEnd; // the subsequent time position
	PointD minusEnd; // the prior time position
    
        int plusSteps; // the number of subsequent time steps
	int minusSteps; // the number of prior time steps
        /* plotState records what kind of trajectory is being
         * represented by a Trajectory object
         */
	int plotState;
    
	/** Clone this Trajectory object. */ 
	public Object clone() {
		// super.clone shares the three point references, so each one is replaced by its own clone.
		// initial, plusEnd and minusEnd must all be non-null here, or the call throws.
		try {
			Trajectory t = (Trajectory) super.clone();
			t.initial = (PointD) initial.clone();
			t.plusEnd = (PointD) plusEnd.clone();
			t.minusEnd = (PointD) minusEnd.clone();
			return t;
		}
		catch (CloneNotSupportedException e) {
			System.out.println("Trajectory clone not supported");
			return null;
		}
	}
    
	/** A constructor that sets the initial condition. */
	Trajectory(PointD p) {
		// Only initial is set here. plusEnd and minusEnd stay null, and the step counts and
		// plotState stay 0, until assigned elsewhere.
		initial = p;
	}    

	/** Return true if the initial condition is close in position (specified by eps) 
	 *  to the point (hD, vD)
	 */
	boolean almostContains(double hD, double vD, double eps, int plotState) {
		// horizontal and vertical here assumed to be in x,y,z,t,w
		// here plotState represents the plot state for which an initial
		// condition is being checked for existence 
            
		switch(plotState) {
			// The parameter plotState, not the field, picks which two coordinates are compared.
			// The test is an inclusive square of half-width eps: with eps 0.1, hD 1.05 and
			// initial.t 1.0, the horizontal distance 0.05 passes.
			case 1: case 3: case 8:
				case 17:
				return ((java.lang.Math.abs(hD-initial.t)<=eps) && (java.lang.Math.abs(vD-initial.x)<=eps));
			case 2: case 5:
				case 11:
				return ((java.lang.Math.abs(hD-initial.x)<=eps) && (java.lang.Math.abs(vD-initial.y)<=eps));
			case 4: case 9: case 18:
				return ((java.lang.Math.abs(hD-initial.t)<=eps) && (java.lang.Math.abs(vD-initial.y)<=eps));
			case 6: case 12:
				return((java.lang.Math.abs(hD-initial.x) <=eps) && (java.lang.Math.abs(vD-initial.z)<=eps));
			case 7: case 14:
				return ((java.lang.Math.abs(hD-initial.y)<=eps) && (java.lang.Math.abs(vD-initial.z)<=eps));
			case 10: case 19: 
				return ((java.lang.Math.abs(hD-initial.t)<=eps) && (java.lang.Math.abs(vD-initial.z)<=eps));
			case 13:
				return ((java.lang.Math.abs(hD-initial.x)<=eps) && (java.lang.Math.abs(vD-initial.w)<=eps));
			case 15:
				return ((java.lang.Math.abs(hD-initial.y)<=eps) && (java.lang.Math.abs(vD-initial.w)<=eps));
			case 16:
				return ((java.lang.Math.abs(hD-initial.z)<=eps) && (java.lang.Math.abs(vD-initial.w)<=eps));
			case 20:
				return ((java.lang.Math.abs(hD-initial.t)<=eps) && (java.lang.Math.abs(vD-initial.w)<=eps));
			// Any state not listed, including 0, never matches.
			default:
				return false;
		}
	}

	public String toString() {
		String ans = "";
		ans += "initial = "+initial+"\n";
		ans += "plusEnd = "+plusEnd+"\n";
		ans += "minusEnd = "+minusEnd+"\n";
		ans += "plusSteps = "+plusSteps+", minusSteps = "+minusSteps+"\n";
		ans += "plotState = "+plotState+"\n";
		return ans;
	}
}
