/*
 * MyModel holds one dynamical system and the code that evaluates its vector field. The system is
 * either up to four equations, each compiled to an InToPost evaluator, or a planar flow built from
 * real lines and conjugate pairs of complex lines, with the agf flag choosing which one f uses.
 * The lines vector always keeps the numL real lines first, then the complex lines, each followed
 * at the next index by its conjugate partner. Each modifier that changes lines calls
 * computeGlobalRates before notifyChanged so that every line's rate matches the current list.
 */
import java.io.Serializable;
import java.text.DecimalFormat;
import java.util.Vector;

import javax.swing.JOptionPane;

class MyModel extends Model implements Cloneable, Serializable {
	static final DecimalFormat twoDigits = new DecimalFormat("0.00");
    Vector lines; // real lines come first followed by complex lines with partners; 
                  // even indices follow a and odd indices follow a* in L[i] = a x + b y + c
    int numL,numI; // the number of real lines and the number of complex lines held in lines
    InToPost xDotPost,yDotPost,zDotPost,wDotPost; // xDotPost for xdot, yDotPost for ydot,
								// zDotPost for zdot, wDotPost for wdot, all in postfix form
	String paramsStr,fnsStr;	// strings describing the parameters, and defined functions
	int numEqns; 				// number of equations
	PointD ic; 					// initial condition
	/**
	 * agf makes f use the line product instead of the equation evaluators; while flowDefined is
	 * false, f returns a zero vector and toString reports that no flow is defined.
	 */
	boolean agf,flowDefined;
	String comment;
    String defaultComment = "\nYou need to add the new system to the gallery BEFORE you can create any comments.";
   
	/**
	 * Starts with no flow, empty equation strings and no lines, so the computeGlobalRates call
	 * below loops over an empty vector and changes nothing.
	 */
	MyModel() {
		lines = new Vector();
		numI = 0; numL = 0;
		paramsStr = ""; fnsStr = "";
		xDotPost = new InToPost("",paramsStr,fnsStr);
		yDotPost = new InToPost("",paramsStr,fnsStr);
		zDotPost = new InToPost("",paramsStr,fnsStr);
		wDotPost = new InToPost("",paramsStr,fnsStr);
		numEqns = 0;
		ic = new PointD();
		agf = false; flowDefined = false; 
		comment = defaultComment;
		computeGlobalRates();
		notifyChanged();
	}    
    
    public Object clone() { // the clone must NOT have any shared references
		try {
			MyModel mm = (MyModel) super.clone();
	// Each line is copied one by one, and the index is compared with numL to pick the RealLine or
	// ComplexLine cast, which relies on real lines coming first.
	mm.lines = new Vector();
	for(int i=0; i<lines.size(); i++)
	    if(i<numL) // real lines are put in first
	        mm.lines.addElement(((RealLine)lines.elementAt(i)).clone());
	    else // then complex lines
	        mm.lines.addElement(((ComplexLine)lines.elementAt(i)).clone());
	mm.xDotPost = (InToPost) xDotPost.clone();
	mm.yDotPost = (InToPost) yDotPost.clone();
	mm.zDotPost = (InToPost) zDotPost.clone();
	mm.wDotPost = (InToPost) wDotPost.clone();
	mm.paramsStr = new String(paramsStr);
	mm.fnsStr = new String(fnsStr);
	mm.ic = (PointD) ic.clone();
	mm.comment = new String(comment);
	return mm;
		} catch (CloneNotSupportedException e) { 
	// If cloning fails, the caller receives null.
	System.out.println("MyModel clone not supported");
	return null;  
		}
    }
    
    /**
     * Takes m's lines vector, evaluators and strings by reference rather than copying them, so
     * this model then shares them with m; ic is left as it was.
     */
    void changeTo(MyModel m) {
		lines = m.lines; numL=m.numL; numI=m.numI;
		xDotPost = m.xDotPost; yDotPost = m.yDotPost; zDotPost = m.zDotPost; wDotPost = m.wDotPost;
		paramsStr = m.paramsStr; fnsStr = m.fnsStr;
		numEqns = m.numEqns; flowDefined = m.flowDefined; agf = m.agf; comment = m.comment;
		notifyChanged();  
    }
    
    /**
     * Resets every field to the constructor's state; computeGlobalRates is not needed because the
     * new lines vector is empty.
     */
    void clear() {
	lines = new Vector();
	ic = new PointD();
	agf = false; flowDefined = false;
	comment = defaultComment;
	numEqns = 0; numI = 0; numL = 0;
        paramsStr = ""; fnsStr = "";    
        xDotPost = new InToPost("",paramsStr,fnsStr);
	yDotPost = new InToPost("",paramsStr,fnsStr);
	zDotPost = new InToPost("",paramsStr,fnsStr);
	wDotPost = new InToPost("",paramsStr,fnsStr);
	notifyChanged();
    }        
    
    // central flow function
    PointD f(double t,double x,double y,double z,double w) throws FlowNotRealException, BadStartingPointException {
	if(!flowDefined)
	    return new PointD(0,0,0,0,0);
	// For equation flows, numEqns sets how many evaluators run, and the fifth component carries t
	// through unchanged; any other count falls through to the line-product code below.
	if(!agf) // non-AGF flow
	    switch(numEqns) {
	        case 1: return new PointD(xDotPost.eval(t,x,y,z,w),0,0,0,t);
	        case 2: return new PointD(xDotPost.eval(t,x,y,z,w),yDotPost.eval(t,x,y,z,w),0,0,t);
            case 3: return new PointD(xDotPost.eval(t,x,y,z,w),yDotPost.eval(t,x,y,z,w),zDotPost.eval(t,x,y,z,w),0,t);		case 4: return new PointD(xDotPost.eval(t,x,y,z,w),yDotPost.eval(t,x,y,z,w),zDotPost.eval(t,x,y,z,w),wDotPost.eval(t,x,y,z,w),t);
	        default: break;
        } // end of switch for non-AGF flow
        // AGF flow
    	Complex xDot = new Complex(0,0), yDot = new Complex(0,0);    
        // eps is the tolerance within which a real line's value at (x,y) counts as zero, meaning
        // the point lies on that line.
        double val=0.0,eps=1e-5;
    	Complex prod=new Complex(1,0);
    	// realZeros counts the real lines passing through (x,y), and k keeps the index of the last
    	// such line.
    	int realZeros=0,k=-1;
    	for(int j=0;j<lines.size();j++) {
            if(j<numL) { // real lines
                val = ((RealLine)lines.elementAt(j)).eval(x,y);
	    	    // prod accumulates the values of every line that is not zero at (x,y); zero real
	    	    // lines are left out so they can be handled separately.
	    	    if(val>eps || val<-eps) prod = prod.times(val);
	    	    else {
    			    k = j; 
    			    // A point on two real lines, or on a complex line, is returned as a zero
    			    // vector, that is, an equilibrium.
    			    if(++realZeros==2) return new PointD(0,0);
	    	    }
            }
            else { // complex lines
                Complex factor = ((ComplexLine)lines.elementAt(j)).eval(x,y);
                if(factor.isAlmostZero())
                    return new PointD(0,0);
                prod = prod.times(factor);
            }
    	} // end of for j loop
    	// On exactly one line L_k, every term except L_k's carries the factor L_k = 0, so only
    	// L_k's term remains: prod times (A·b, −A·a), using the Ab and Aa products kept in the
    	// line.
    	if(realZeros==1) { // On real line.
    		RealLine Lk = (RealLine)lines.elementAt(k);
    		return new PointD(prod.times(Lk.Ab).x,-prod.times(Lk.Aa).x);
    	}
    	// At a general point, the field is prod times the sum, over all lines, of each line's
    	// term; for a complex line that term is (A/L)·(b, −a).
    	for(int i=0;i<lines.size();i++) {
            if(i<numL) { // real lines
                RealLine Li = (RealLine)lines.elementAt(i);
                PointD term = Li.term(x,y);
                xDot = xDot.plus(term.x); yDot = yDot.minus(term.y);
            }
            else { // complex lines
                ComplexLine Ii = (ComplexLine)lines.elementAt(i);
                Complex d = Ii.A.div(Ii.eval(x,y));
                xDot = xDot.plus(d.times(Ii.b)); 
                yDot = yDot.minus(d.times(Ii.a));
            }
        }
        // Multiplying by prod after summing removes the 1/L factor in each term, so the field
        // stays finite as a point nears a line.
        xDot  = prod.times(xDot); yDot = prod.times(yDot);
        // Conjugate pairs should make the imaginary parts cancel; any leftover imaginary part is
        // reported as a FlowNotRealException with the point and that value.
        if(!xDot.isReal()) { 
	    PointD p = new PointD(x,y);
	    throw new FlowNotRealException("xDot is not real at "+p+", xDot.y = "+xDot.y);
        }
        if(!yDot.isReal()) { 
            PointD p = new PointD(x,y);
            throw new FlowNotRealException("yDot is not real at "+p+", yDot.y = "+yDot.y);
        }
        return new PointD(xDot.x,yDot.x);
    }
    
    public String toString() {
        if(!flowDefined)
        	return "no flow defined";
        return comment;
    }
    
    // modifiers and setters follow
    
    void addNonAGF(InToPost xDotPost, InToPost yDotPost, InToPost zDotPost, InToPost wDotPost, String paramsStr, String fnsStr, int numEqns) {
	// The evaluators are stored as given, not copied, and the lines vector is left alone, but agf
	// = false makes f ignore it.
	this.xDotPost = xDotPost;
	this.yDotPost = yDotPost;
	this.zDotPost = zDotPost;
	this.wDotPost = wDotPost;
	this.paramsStr = paramsStr; this.fnsStr = fnsStr;
	this.numEqns = numEqns;
	flowDefined = true; agf = false;
	notifyChanged();
    }
    
    void delNonAGF() {
	// Only the flags and the comment are reset; the evaluators and numEqns stay until they are
	// replaced.
	agf = false; flowDefined = false; comment = defaultComment;
	notifyChanged();
    }
    
    /**
     * Any character other than x, y, z, w or t is ignored, and no change notification is sent.
     */
    void setIC(char ch,double val) {
	if(ch == 'x') ic.x = val;
        else if(ch == 'y') ic.y = val;
        else if(ch == 'z') ic.z = val;
        else if(ch == 'w') ic.w = val;
        else if(ch == 't') ic.t = val;
    }
    
    void addRLine(PointD p1,double slope,double lambda) {
        RealLine Ln = new RealLine(p1,slope,lambda);
        // The new line is compared only with the real lines; if it matches one, an error dialog is
        // shown and nothing changes.
        for(int j = 0; j<numL; j++) // check for identical line
            if(Ln.isAlmost((RealLine)lines.elementAt(j)) ) {
                JOptionPane.showMessageDialog(null,"You can't add L["+(j+1)+"] more than once.",null,JOptionPane.ERROR_MESSAGE);            
                return;
            }
        // Inserting at numL keeps real lines before complex ones; for example, with numL = 2 and a
        // pair at indices 2 and 3, the new line goes to index 2, the pair moves to 3 and 4, and
        // numL becomes 3.
        lines.insertElementAt(Ln,numL++);
        agf = true; flowDefined = true; numEqns = 2;
        computeGlobalRates(); notifyChanged();
    }
    
    void delRLine(int i) {
        lines.removeElement(lines.elementAt(i)); numL--;
        // When the last line is removed, the model returns to the no-flow state.
        if(lines.size() == 0) { agf = false; flowDefined = false; numEqns = 0; comment = defaultComment;}       
        computeGlobalRates(); notifyChanged();
    }
    
    void addCLine(Complex a,Complex b,double c,double d,Complex lambda) {
        ComplexLine I1 = new ComplexLine(a,b,c,d,lambda);
        for(int j = numL; j<lines.size(); j++) {// check for identical line
            if(I1.isAlmost((ComplexLine)lines.elementAt(j)) )  {
                // (j−numL)/2+1 turns a vector index into a 1-based pair number; for example, numL
                // = 1 and j = 3 give I[2].
                JOptionPane.showMessageDialog(null,"You can't add I["+((j-numL)/2+1)+"] more than once.",null,JOptionPane.ERROR_MESSAGE);
                return;            
            }
        }
        lines.addElement(I1);
        // The partner uses the conjugates of a, b and lambda with the same c and d, and it is
        // appended right after I1 so the pair takes adjacent indices.
        ComplexLine I2 = new ComplexLine(a.conj(),b.conj(),c,d,lambda.conj());
        lines.addElement(I2);
        numI+=2; agf = true; flowDefined = true; numEqns = 2;
        computeGlobalRates(); notifyChanged();
    }
    
    void delCLine(int i) {
        // i is the first index of a pair; removing i+1 first keeps index i pointing at the same
        // element for the second removal.
        lines.removeElement(lines.elementAt(i+1));
        lines.removeElement(lines.elementAt(i));
        numI-=2;        
        if(lines.size() == 0) { agf = false; flowDefined = false; numEqns = 0; comment = defaultComment; }        
        computeGlobalRates(); notifyChanged();
    }
    
    /**
     * Each line recomputes its rate A given the full list and numL, so this must run after any
     * line is added, removed or changed.
     */
    void computeGlobalRates() {
        for (int i = 0; i<lines.size(); i++)
            if(i < numL)
            ((RealLine)lines.elementAt(i)).setA(lines,numL);
            else ((ComplexLine)lines.elementAt(i)).setA(lines,numL);
    }   
    
    /**
     * a is stored divided by norm, so multiplying by norm recovers the coefficient as entered.
     */
    double getA(RealLine L) {
        return L.a * L.norm;
    }
    
    /**
     * Replaces the coefficient a but keeps b, then renormalizes so that a² + b² = 1; for example,
     * a = 0.6, b = 0.8, norm = 5 gives bu = 4, and setting au = 3 gives norm 5 and a = 0.6.
     */
    void setA(RealLine L,double au) {
        double bu = L.b * L.norm;
        L.norm = Math.sqrt(au*au + bu*bu);
        L.a = au / L.norm;
        L.b = bu / L.norm;
        computeGlobalRates(); notifyChanged();
    }
    
    void setA(RealLine L,int au) {
        setA(L,(double)au);
    }

    double getB(RealLine L) {
        return L.b * L.norm;
    }
    
    void setB(RealLine L, double bu) {
        double au = L.a * L.norm;
        L.norm = Math.sqrt(au*au + bu*bu);
        L.a = au / L.norm;
        L.b = bu / L.norm;
        computeGlobalRates(); notifyChanged();
    }    

    void setB(RealLine L, int bu) {
        setB(L,(double)bu);
    }    

    double getC(RealLine L) {
        return L.c;
    }
    
    void setC(RealLine L,double c) {
        L.c = c;
        computeGlobalRates(); notifyChanged();
    }    
    
    void setC(RealLine L,int c) {
        setC(L,(double)c);
    }        

    double getD(RealLine L) {
        return L.d;
    }
    
    void setD(RealLine L,double d) {
        L.d = d;
        computeGlobalRates(); notifyChanged();
    }
    
    void setD(RealLine L,int d) {
        setD(L,(double)d);
    }    

    double getLambda(RealLine L) {
        return L.lambda;
    }
    
    void setLambda(RealLine L,double lambda) {
        // A is scaled by new/old lambda instead of recomputing every rate, e.g. 2 to 3 multiplies
        // A by 1.5. From an old lambda of 0 there is nothing to scale, so setA recomputes A.
        // Aa and Ab must follow because f uses them on a real line.
        if (L.lambda == 0) { L.lambda = lambda; L.setA(lines,numL); }
        else L.A = (L.A*lambda)/L.lambda;
        L.lambda = lambda;
	L.Aa = L.A * L.a;
	L.Ab = L.A * L.b;
        notifyChanged();
    }
    
    void setLambda(RealLine L,int lambda) {
        setLambda(L,(double)lambda);
    }    
    
    /**
     * A temporary line built from the new point, slope and lambda is checked against the other
     * real lines, skipping the line's own index, before its geometry is copied into L.
     */
    void setParams(RealLine L,PointD p,double slope,double lambda) {
        RealLine Ln = new RealLine(p,slope,lambda);
        int i = lines.indexOf(L);
        for(int j = 0; j<numL; j++) // check for identical line
            if(j != i && Ln.isAlmost((RealLine)lines.elementAt(j)) ) {
                JOptionPane.showMessageDialog(null,"You can't make two real lines, L["+(i+1)+"] and L["+(j+1)+"] in this case, the same.",null,JOptionPane.ERROR_MESSAGE);                    
                return;
            }
        L.setGeoParams(Ln);
        computeGlobalRates(); comment = defaultComment; 
        notifyChanged();
    }

    void setParams(ComplexLine I, PointD p,Complex a,Complex b,Complex lambda) {
        // These checks reject a zero coefficient, a and b both real, or a equal to b; after a
        // dialog, the line is left unchanged.
        if(a.isAlmostZero()) {
            JOptionPane.showMessageDialog(null,"You can't make a = 0 for a complex line.",null,JOptionPane.ERROR_MESSAGE);
            return;
        }
        if(b.isAlmostZero()) {
            JOptionPane.showMessageDialog(null,"You can't make b = 0 for a complex line.",null,JOptionPane.ERROR_MESSAGE);
            return;
        }
        if(a.isReal() && b.isReal()) {
            JOptionPane.showMessageDialog(null,"You can't make both a and b real for a complex line.",null,JOptionPane.ERROR_MESSAGE);
            return;
        }   
        if(a.isAlmostEqual(b)) {
            JOptionPane.showMessageDialog(null,"You can't make a and b equal for a complex line.",null,JOptionPane.ERROR_MESSAGE);
            return;
        }           
        double c = p.x;
        double d = p.y;
        ComplexLine In = new ComplexLine(a,b,c,d,lambda);
        int i = lines.indexOf(I);
        // checking for identical complex line by also checking its conjugate's
        for(int j = numL; j<lines.size(); j+=2)
            if(j != i && In.isAlmost((ComplexLine)lines.elementAt(j)) ) {
                JOptionPane.showMessageDialog(null,"You can't make two complex lines, I["+((i-numL)/2+1)+"] and I["+((j-numL)/2+1)+"] in this case, the same.",null,JOptionPane.ERROR_MESSAGE);
                return;
            }
        // a and b are divided by sqrt(|a|² + |b|²); the partner at i+1 gets the same norm, c and
        // d, with conjugated a, b and lambda, so the pair stays conjugate.
        double norm = Math.sqrt(a.normSq + b.normSq); // set the parameters for I and I bar 
        I.norm = norm;
        I.a = a.div(norm);
        I.b = b.div(norm);
        I.c = c;
        I.d = d;
        I.lambda = lambda;
        ComplexLine Iconj =(ComplexLine)lines.elementAt(i+1);
        Iconj.norm = norm;
        Iconj.a = I.a.conj();
        Iconj.b = I.b.conj();
        Iconj.c = c;
        Iconj.d = d;
        Iconj.lambda = lambda.conj();
        computeGlobalRates(); comment = defaultComment;
        notifyChanged();
    }
}
