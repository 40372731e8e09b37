import java.io.Serializable;
import java.text.DecimalFormat;
import java.util.Vector;

/**
 * Class RealLine: Provides real line object.
 */

class RealLine implements Cloneable, Serializable {
  final static DecimalFormat twoDigits = new DecimalFormat("#.##");
  final static double eps = 0.00001;  // Tolerance for "almost" tests
  final static double inf = 10000000000.;  // Slopes beyond this are treated as infinite

  // Useful information for drawing, finding meets, etc.
  double norm;
  double a, b, c, d;     // Args: a(x-c)+b(y-d)=0 (a,b normalized to norm 1)
  double lambda;         // parameter associated with line
  double A; // set by setA()
  double Aa, Ab;

  /**
   * Constructor.
   */
  RealLine(double a, double b, double c, double d, double lambda) {
    this.norm = Math.sqrt(a * a + b * b);
    this.a = a / norm;
    this.b = b / norm;
    this.c = c;
    this.d = d;
    this.lambda = lambda;
    this.A = lambda;
    this.Aa = A * this.a;
    this.Ab = A * this.b;
  }

  RealLine(double a, double b, double c, double d) {
    this(a, b, c, d, 1.0);
  }

  RealLine(int a, int b, int c, int d) {
    this((double) a, (double) b, (double) c, (double) d, 1.0);
  }

  RealLine(double a, double b) {
    this(a, b, 0.0, 0.0, 1.0);
  }

  RealLine(int a, int b) {
    this((double) a, (double) b, 0.0, 0.0, 1.0);
  }

  RealLine(PointD p, double slope, double lambda) {
    double a = 1.0, b = 1.0;
    if (slope >= inf || slope <= -inf) {
      b = 0.0;
    } else if (slope >= -eps && slope <= eps) {
      a = 0.0;
    } else {
      a = 1.0;
      b = -a / slope;
    }
    double c = p.x, d = p.y;
    this.norm = Math.sqrt(a * a + b * b);
    this.a = a / norm;
    this.b = b / norm;
    this.c = c;
    this.d = d;
    this.lambda = lambda;
    this.A = lambda;
    this.Aa = A * this.a;
    this.Ab = A * this.b;
  }

  RealLine(PointD p, double slope, int lambda) {
    this(p, slope, (double) lambda);
  }

  RealLine(PointD p, int slope, int lambda) {
    this(p, (double) slope, (double) lambda);
  }

  /**
   * Create clone of "this" object.
   */
  public Object clone() {
    try {
      return super.clone();
    }
    catch (CloneNotSupportedException e) {
      System.out.println("RealLine clone not supported");
      return null;
    }
  }

  /**
   * Copies the geometric parameters (norm, a, b, c, d, lambda)
   * of the argument "L" into "this" real line.
   */
  void setGeoParams(RealLine L) {
    this.norm = L.norm;
    this.a = L.a;
    this.b = L.b;
    this.c = L.c;
    this.d = L.d;
    this.lambda = L.lambda;
  }

  /**
   * Evaluate line equation at a point.
   */
  double eval(double x, double y) {
    return a * (x - c) + b * (y - d);
  }

  double eval(int x, int y) {
    return a * (x - c) + b * (y - d);
  }

  /**
   * Returns the point (A*b, A*a) divided by the value of the
   * line equation at (x, y).
   *
   * WARNING: the divisor is 0 if (x, y) lies on "this" line.
   */
  PointD term(double x, double y) {
    double dd = a * (x - c) + b * (y - d);
    return new PointD(Ab / dd, Aa / dd);
  }

  /**
   * Test if the point (x, y) is (almost) on "this" line.
   */
  boolean almostContains(double x, double y) {
    return Math.abs(eval(x, y)) < eps;
  }

  boolean almostContains(int x, int y) {
    return Math.abs(eval(x, y)) < eps;
  }

  /**
   * Test if the point (x, y) is (almost) on "this" line, using the given tolerance.
   */
  boolean almostContains(double x, double y, double eps) {
    return Math.abs(eval(x, y)) < eps;
  }

  boolean almostContains(int x, int y, double eps) {
    return Math.abs(eval(x, y)) < eps;
  }

  /**
   * Assigns the coefficient "A" associated with "this" real line.
   * The formula is:
   *
   * A = lambda / [ prod_{L in lines, L != "this" } f_L(c,d) ]
   *
   * If a line L (almost) contains (c, d), the factor
   * L.a*b - L.b*a is used instead of f_L(c, d).
   *
   * The first numL entries of "lines" are real lines, the rest
   * are complex lines.
   */
  void setA(Vector lines, int numL) {
    Complex denom = new Complex(1.0, 0.0);
    int j;
    for (j = 0; j < lines.size(); j++) {
      Object Line = lines.elementAt(j);
      if (Line != this) {
        ComplexLine Lj;
        if (j < numL) {
          Lj = ComplexLine.asComplex((RealLine) Line);
        } else {
          Lj = (ComplexLine) Line;                          // complex lines follow the real lines
        }
        if (!Lj.almostContains(c, d)) {
          denom = denom.times(Lj.eval(c, d));
        } else {
          denom = denom.times(Lj.a.times(b).minus(Lj.b.times(a)));
        }
      }
    }
    if (!denom.isReal()) {
      System.out.println("ERROR: denom should be real, " + denom);
    }
    A = (lambda / denom.x);
    Aa = A * a;
    Ab = A * b;
  }

  /**
   * Returns "true" if "this" line is (almost) the same as line L.
   */
  boolean isAlmost(RealLine L) {
    return L.almostContains(c, d) && Math.abs(a * L.b - b * L.a) < eps;
  }

  /**
   * Return a string representation of "this" line (user view):
   * the equation, its slope "m" and lambda.
   */
  public String toString() {
    String ans = "";
    double aU = a;
    double bU = b;
    boolean userView = true;
    if (userView) {
      aU = a * norm;
      bU = b * norm;
    }
    double cUser = -c;
    double dUser = -d;
    Format fmt = new Format();
    if (aU != 0.0) {
      if (aU == 1.0) {
        ans += "";
      } else if (aU == -1.0) {
        ans += "-";
      } else {
        ans += fmt.d.format(aU) + "*";
      }
      if (cUser == 0.0) {
        ans += "x";
      } else if (cUser > 0.0) {
        ans += "(x+" + fmt.d.format(cUser) + ")";
      } else {
        ans += "(x" + fmt.d.format(cUser) + ")";
      }
    }
    if (bU != 0.0 && aU == 0.0) {
      if (bU == 1.0) {
        ans += "";
      } else if (bU == -1.0) {
        ans += "-";
      } else {
        ans += fmt.d.format(bU) + "*";
      }
      if (dUser == 0.0) {
        ans += "y";
      } else if (dUser > 0.0) {
        ans += "(y+" + fmt.d.format(dUser) + ")";
      } else {
        ans += "(y" + fmt.d.format(dUser) + ")";
      }
    }
    if (bU != 0.0 && aU != 0.0) {
      if (bU == 1.0) {
        ans += "+";
      } else if (bU == -1.0) {
        ans += "-";
      } else if (bU > 0.0) {
        ans += "+" + fmt.d.format(bU) + "*";
      } else {
        ans += fmt.d.format(bU) + "*";
      }
      if (dUser == 0.0) {
        ans += "y";
      } else if (dUser > 0.0) {
        ans += "(y+" + fmt.d.format(dUser) + ")";
      } else {
        ans += "(y" + fmt.d.format(dUser) + ")";
      }
    }
    if (userView) {
      if (bU == 0.0) {
        return ans + " = 0, m = inf, \u03bb1 = " + fmt.d.format(lambda);
      } else if (aU / bU == 0.0) {
        return ans + " = 0, m = 0" + ", \u03bb1 = " + fmt.d.format(lambda);
      } else {
        return ans + " = 0, m = " + fmt.d.format(-aU / bU) + ", \u03bb1 = " + fmt.d.format(lambda);
      }
    }
    else {  // used only when userView is false
      return ans + ", \u03bb1 = " + fmt.d.format(lambda) + ", A = " + fmt.d.format(A);
    }
  }
}
