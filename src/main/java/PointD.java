import java.io.Serializable;
import java.text.DecimalFormat;

/**
 * Class PointD: Provides a point object with coordinates x, y, z, w and time t.
 */

class PointD implements Cloneable, Serializable {
  final static DecimalFormat twoDigits = new DecimalFormat("0.000000");
  final static double eps = 0.00001;

  double x;
  double y;
  double z;
  double w;
  double t;   // time

  /**
   * Constructor.
   */
  PointD(double x, double y, double z, double w, double t) {
    this.x = x;
    this.y = y;
    this.z = z;
    this.w = w;
    this.t = t;
  }

  PointD(double x, double y) {
    this(x, y, 0.0, 0.0, 0.0);
  }

  PointD() {
    this(0.0, 0.0, 0.0, 0.0, 0.0);
  }

  /**
   * Create clone of "this" object.
   */
  public Object clone() {
    try {
      return super.clone();
    }
    catch (CloneNotSupportedException e) {
      System.out.println("PointD clone not supported");
      return null;
    }
  }

  /**
   * Return distance from "this" point to p2.
   */
  double distTo(PointD p2) {
    return Math.sqrt((p2.x - x) * (p2.x - x) + (p2.y - y) * (p2.y - y) +
            (p2.z - z) * (p2.z - z) + (p2.w - w) * (p2.w - w) +
            (p2.t - t) * (p2.t - t));
  }

  /**
   * Test if point is (almost) equal to "this" point.
   */
  boolean almostEquals(PointD p) {
    return distTo(p) < eps;
  }

  /**
   * Convert "this" point into UV coord.
   */
  void toUV() {
    double denom = Math.sqrt(1.0 + x * x + y * y);
    x /= denom;
    y /= denom;
  }

  /**
   * Convert "this" point into XY coord.
   *
   * WARNING: result is not a number if "this" point is not
   *          inside the unit circle.
   */
  void toXY() {
    double denom = Math.sqrt(1.0 - x * x - y * y);
    x /= denom;
    y /= denom;
  }

  /**
   * Return a string representation of "this" point.
   */
  public String toString() {
    return "(" + twoDigits.format(x) + ", " + twoDigits.format(y) + ", " +
            twoDigits.format(z) + ", " + twoDigits.format(w) + ", " +
            twoDigits.format(t) + ")";
  }

  /**
   * Return string representation of "this" point, showing
   * numEqns coordinates.
   * When numEqns == 1, use 16 decimal places.
   */
  String toString(int numEqns) {
    DecimalFormat digits16 = new DecimalFormat("0.0000000000000000");
    String xS, yS, zS, wS, ans;
    if (numEqns == 1) {
      xS = digits16.format(x);
      yS = digits16.format(y);
      zS = digits16.format(z);
      wS = digits16.format(w);
      ans = "p(" + digits16.format(t) + ") = (";
    } else {
      xS = twoDigits.format(x);
      yS = twoDigits.format(y);
      zS = twoDigits.format(z);
      wS = twoDigits.format(w);
      ans = "p(" + twoDigits.format(t) + ") = (";
    }
    switch (numEqns) {
      case 1:
        ans += xS + ")";
        break;
      case 2:
        ans += xS + "," + yS + ")";
        break;
      case 3:
        ans += xS + "," + yS + "," + zS + ")";
        break;
      case 4:
        ans += xS + "," + yS + "," + zS + "," + wS + ")";
        break;
    }
    return ans;
  }
}
