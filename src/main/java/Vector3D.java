/**
 * Class Vector3D: a (t,x,y) point that a Matrix3D rotates for the 3D views.
 */

class Vector3D {
  double[] v;

  Vector3D(double t, double x, double y) {
    v = new double[] {t, x, y};
  }

  /**
   * Replace "this" vector by M*v.
   */
  void transform(Matrix3D M) {
    double[] r = new double[3];
    for (int i = 0; i < 3; i++) {
      r[i] = M.m[i][0] * v[0] + M.m[i][1] * v[1] + M.m[i][2] * v[2];
    }
    v = r;
  }

  double get(int i) {
    return v[i];
  }
}
