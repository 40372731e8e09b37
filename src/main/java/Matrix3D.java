/**
 * Class Matrix3D: a 3x3 rotation of the (t,x,y) frame used by the 3D views. Component 0 is t,
 * 1 is x and 2 is y. Each rotate method composes its rotation after those already held (M = R*M).
 */

class Matrix3D {
  double[][] m = {{1, 0, 0}, {0, 1, 0}, {0, 0, 1}};

  /**
   * Yaw: turns about the y axis, mixing t and x. At pi/2 the t axis becomes screen h.
   */
  void rotateY(double a) {
    rotate(0, 1, a);
  }

  /**
   * Pitch: turns about the x axis, mixing t and y.
   */
  void rotateX(double a) {
    rotate(2, 0, a);
  }

  /**
   * Roll: turns about the t axis, mixing x and y.
   */
  void rotateT(double a) {
    rotate(1, 2, a);
  }

  /**
   * Left-multiplies by the rotation that takes component i toward component j by angle a.
   */
  private void rotate(int i, int j, double a) {
    double c = Math.cos(a), s = Math.sin(a);
    for (int k = 0; k < 3; k++) {
      double mi = m[i][k], mj = m[j][k];
      m[i][k] = c * mi - s * mj;
      m[j][k] = s * mi + c * mj;
    }
  }
}
