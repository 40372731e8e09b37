/*
 * Arithmetic on complex numbers in which each operation returns a new Complex and leaves its
 * operands untouched. Every constructor caches the squared magnitude in normSq, and norm, isZero
 * and div read that cache. Near-zero and near-equal tests use the fixed tolerance eps, and
 * toString builds compact text such as bare i for unit imaginary parts.
 */
import java.io.Serializable;
import java.text.DecimalFormat;

class Complex implements Cloneable, Serializable {
  static final DecimalFormat twoDigits =new DecimalFormat("#.##");

  /**
   * Absolute tolerance shared by isReal, isAlmostZero and isAlmostEqual.
   */
  static final double eps = 0.00001;

  double x, y;    // real and imaginary parts
  /**
   * Set only by the constructors, so it matches x and y only while they are not reassigned
   * directly.
   */
  double normSq;  // norm squared

  Complex(double x, double y) {
     this.x = x;
     this.y = y;
     normSq = x*x + y*y;
  }

  Complex(int x, int y) {
     this.x = x;
     this.y = y;
     // The squares are computed in int arithmetic before widening, so very large ints can overflow
     // here.
     normSq = x*x + y*y;
  }

  Complex() {
     this.y = 0;
     this.x = 0;
      normSq = 0;
  }

  public Object clone() {
    try {
      // Gives a field-by-field copy of x, y and normSq.
      return super.clone();
    } catch (CloneNotSupportedException e) {
      System.out.println("Complex clone not supported");
      return null;
    }
  }
 
  //returns true if y coef is 0 (within epsilon)
  boolean isReal() {
      return Math.abs(y) < eps;
  }
  boolean isZero() {
      // Exact test on the cached normSq, unlike the tolerance-based isAlmostZero.
      return normSq == 0 ? true : false;
  }
  boolean isAlmostZero() {
    // Recomputes the magnitude from x and y instead of using normSq.
    return Math.sqrt(x*x + y*y) < eps;
  }
  boolean isAlmostEqual(Complex other) {
    return Math.abs(x - other.x) < eps && Math.abs(y - other.y) < eps;
  }

  Complex conj() {
     return new Complex(x, -y);
  }

  Complex plus(Complex z) {
      return new Complex(x + z.x, y + z.y);
  }
  Complex plus(double a) {
      return new Complex(x + a, y);
  }
  Complex plus(int a) {
      return new Complex(x + a, y);
  }
  Complex minus(Complex z) {
      return new Complex(x - z.x, y - z.y);
  }
  Complex minus(double a) {
      return new Complex(x - a, y);
  }
  Complex minus(int a) {
      return new Complex(x - a, y);
  }
  Complex times(Complex z) {
      return new Complex(x * z.x - y * z.y, x * z.y + y * z.x);
  }
  Complex times(double d) {
      return new Complex(x * d, y * d);
  }
  Complex times(int d) {
      return new Complex(x * d, y * d);
  }
  double norm() {
      return Math.sqrt(normSq);
  }
  // return the quotient this / z
  Complex div(Complex z) {
      // Multiplies by the conjugate of z and divides by its squared norm. For example,
      // (1+2i)/(1+i) gives (1+2)/2 = 1.5 and (2-1)/2 = 0.5.
      return new Complex((x * z.x + y * z.y) / z.normSq,
                         (y * z.x - x * z.y) / z.normSq);
  }
  Complex div(double a) {
      return new Complex(x / a, y / a);
  }
  Complex div(int a) {
      // x and y are doubles, so this is floating-point division even for an int divisor.
      return new Complex(x / a, y / a);
  }

  public String toString() {
      Format fmt = new Format();
      String ans = "";
      // Only values with both parts nonzero are wrapped in parentheses. For example, x=2, y=-1
      // gives "(", the formatted 2, then "-i)".
      if (x != 0 && y != 0) ans = ans + "(";
      if (x != 0) {
          ans = ans + fmt.d.format(x);
          if (y > 0 && y != 1)
                        ans = ans + "+" + fmt.d.format(y) + "*i";
          else if (y == 1)
                        ans = ans + "+i";
          else if (y < 0 && y != -1)
                        ans = ans + fmt.d.format(y) + "*i";
          else if (y == -1)
                        ans = ans + "-i";
      }
      // A purely imaginary value prints without a real part, and zero prints as "0".
      if (x == 0) {
          if (y > 0 && y != 1)
                        ans = ans + fmt.d.format(y) + "*i";
          else if (y == 1)
                        ans = ans + "i";
          else if (y < 0 && y != -1)
                        ans = ans + fmt.d.format(y) + "*i";
          else if (y == -1)
                        ans = ans + "-i";
          else ans = ans + "0";
      }

      if (x != 0 && y != 0) ans = ans + ")";
      return ans;
  }

}// Complex
