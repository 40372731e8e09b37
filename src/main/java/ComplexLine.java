import java.io.Serializable;
import java.text.DecimalFormat;
import java.util.Vector;

/**
 * A line a*(x-c)+b*(y-d) = 0 through (c,d). The coefficients are stored divided by norm, so
 * toString and the editors multiply by norm to show them as entered.
 */
class ComplexLine implements Cloneable, Serializable {
    final static DecimalFormat twoDigits = new DecimalFormat("#." + "##");
    /**
     * normalization constant. This equals the square root of normSq(a)+normSq(b).
     * It is computed in the constructor and used to normalize a and b.
     */
    double norm;
    /**
     * First parameter of ComplexLine, divided by norm.
     */
    Complex a;
    /**
     * Second parameter of ComplexLine, divided by norm.
     */
    Complex b;
    /**
     * Third parameter of ComplexLine. x coordinate of the point (c,d).
     */
    double c;
    /**
     * Fourth parameter of ComplexLine. y coordinate of the point (c,d).
     */
    double d;
    /**
     * Lambda parameter of ComplexLine at the point (c,d).
     */
    Complex lambda;
    /**
     * Coefficient A; Aa and Ab hold A times a and A times b.
     */
    Complex A;
    Complex Aa;
    Complex Ab;

    /**
     * constructs a ComplexLine a*(x-c)+b*(y-d) through the
     * point (c,d).
     */
    ComplexLine(Complex a, Complex b, double c, double d, Complex lambda, Complex A) {
        // For example, with a = 3 and b = 4i, normSq gives 9 and 16, so norm = 5 and the stored
        // coefficients are 0.6 and 0.8i.
        norm = Math.sqrt(a.normSq + b.normSq);
        this.a = a.div(norm);
        this.b = b.div(norm);
        this.c = c;
        this.d = d;
        this.lambda = lambda;
        this.A = A;
        Aa = A.times(this.a);
        Ab = A.times(this.b);
    }

    /**
     * convenience constructor that sets A = lambda
     */
    ComplexLine(Complex a, Complex b, double c, double d, Complex lambda) {
        this(a, b, c, d, lambda, lambda);
    }

    /**
     * deep copy of the complex parameters
     */
    public Object clone() {
        ComplexLine cl;
        try {
            cl = (ComplexLine)super.clone();
            cl.a = (Complex)a.clone();
            cl.b = (Complex)b.clone();
            cl.lambda = (Complex)lambda.clone();
            cl.A = (Complex)A.clone();
            cl.Aa = (Complex)Aa.clone();
            cl.Ab = (Complex)Ab.clone();
            return cl;
        } catch (CloneNotSupportedException e) {
            System.out.println("ComplexLine clone not supported");
            return null;
        }
    }

    /**
     * Wraps a RealLine with zero imaginary parts. Each call builds a new object.
     */
    static ComplexLine asComplex(RealLine L) {
        return new ComplexLine(new Complex(L.a, 0), new Complex(L.b, 0), L.c, L.d, 
            new Complex(L.lambda, 0), new Complex(L.A, 0));
    }

    /**
     * this computes a*(x-c)+b*(y-d), with a, b complex and x,y real standard orthonormal coordinates
     */
    Complex eval(double x, double y) {return a.times(x-c).plus(b.times(y-d));}
    Complex eval(int x, int y) {return a.times(x-c).plus(b.times(y-d));}

    /**
     * true if (x,y) lies on the ComplexLine up to roundoff
     */
    boolean almostContains(double x, double y) {return eval(x,y).isAlmostZero();}
    boolean almostContains(int x, int y) {return eval(x,y).isAlmostZero();}

    /**
     * true if (x,y) is within eps of (c,d) in each coordinate
     */
    boolean almostContains(double x, double y, double eps) {return Math.abs(x-c)<=eps && Math.abs(y-d)<=eps;}
    /**
     * This variant only tests closeness to the base point (c,d), not whether the point lies on the
     * line.
     */
    boolean almostContains(int x, int y, double eps) {return almostContains((double) x, (double) y, eps);}

    /**
     * determines if ComplexLines are equal up to roundoff
     */
    boolean isAlmost(ComplexLine I) {return I.almostContains(c,d) && a.times(I.b).minus(b.times(I.a)).isAlmostZero();}

    /**
     * sets A to lambda divided by the product of the other lines evaluated at (c,d).
     * The first numL entries of lines are RealLines.
     */
    void setA(Vector lines, int numL) {
        // Starting at 1 means a list holding only this line leaves A equal to lambda.
        Complex denom = new Complex(1, 0);
        ComplexLine Lj;
        Object Line;
        for (int j = 0; j < lines.size(); j++) {
            Line = lines.elementAt(j);
            if (Line != this) {
                // The first numL entries are RealLines and must be wrapped before complex
                // arithmetic.
                if (j < numL)
                    Lj = ComplexLine.asComplex((RealLine)Line);
                else Lj = (ComplexLine)Line;
                // A line through (c,d) evaluates to zero there. It contributes the cross term of
                // the coefficients instead, which is zero only when the two lines have
                // proportional coefficients.
                if (!Lj.almostContains(c, d))
                    denom = denom.times(Lj.eval(c,d));
                else denom = denom.times(Lj.a.times(b).minus(Lj.b.times(a)));
            }
        }
        // Aa and Ab are recomputed whenever A changes so that all three stay consistent.
        A = lambda.div(denom);
        Aa = A.times(a);
        Ab = A.times(b);
    }

    /**
     * returns a string representation of the equation of the ComplexLine in user coordinates.
     */
    public String toString() {
       String ans = "";
       Complex aU, bU;
       aU = a;
       bU = b;
       boolean userView = true;  // whether to display in user coordinates
       if (userView) {
           // Undoes the normalization so the equation shows the coefficients the user entered.
           aU = a.times(norm);
           bU = b.times(norm);
       }
       double cUser, dUser;
       // The sign is flipped so x-c can be written as x plus cUser. For example, c = 2 gives cUser
       // = -2, and the formatter prints the minus sign after x.
       cUser = -c;
       dUser = -d;

       Format fmt = new Format();

       /* coefficient of x term */
       if (!aU.isZero()) {
          // A coefficient of exactly 1 is omitted, and -1 becomes a leading minus sign.
          if ((aU.y == 0) && (aU.x == 1))
             ans += "";
	  else if ((aU.y == 0) && (aU.x == -1))
	     ans += "-";
	  else
   	     ans = ans + aU + "*";
          if (c == 0.0)
	     ans = ans + "x";
          else if (cUser > 0.0)
  	     ans = ans + "(x+" + fmt.d.format(cUser) + ")";
          else
  	     ans = ans + "(x" + fmt.d.format(cUser) + ")";
       }

       /* coefficient of y term */
       if (!bU.isZero() && (aU.isZero())) {
          if ((bU.y == 0) && (bU.x == 1))
             ans += "";
	  else if ((bU.y == 0) && (bU.x == -1))
	     ans += "-";
	  else
   	     ans = ans + bU + "*";
          if (dUser == 0.0)
	     ans = ans + "y";
          else if (dUser > 0.0)
  	     ans = ans + "(y+" + fmt.d.format(dUser) + ")";
          else
  	     ans = ans + "(y" + fmt.d.format(dUser) + ")";
       }

       /* coefficient of y term following an x term */
       if (!bU.isZero() && (!aU.isZero())) {
          // After an x term the sign must be explicit. Purely imaginary unit coefficients print as
          // +i* or -i*.
          if ((bU.y == 0) && (bU.x == 1))
             ans += "+";
	  else if ((bU.y == 0) && (bU.x == -1))
	     ans += "-";
	  else if ((bU.y == 0) && (bU.x < 0))
	     ans = ans + bU + "*";
	  else if (bU.x == 0 && bU.y == 1)
	     ans += "+i*";
          else if (bU.x == 0 && bU.y == -1)
	     ans += "-i*";
	  else
   	     ans = ans + "+" + bU + "*";
          if (dUser == 0.0)
	     ans = ans + "y";
          else if (dUser > 0.0)
  	     ans = ans + "(y+" + fmt.d.format(dUser) + ")";
          else
  	     ans = ans + "(y" + fmt.d.format(dUser) + ")";
       }

       if (userView) {
          ans = ans + " = 0" + ", \u03BB1 = " + lambda;
       }
       else {
          ans = ans + ", " + "\u03BB1 = " + lambda + ", A = " + A;
       }

       return ans;
    }
}
