/**
 * Class Circle: center and radius, in pixels, of the ctrl-move selection in DrawPanel.
 */

class Circle {
  int x;
  int y;
  int r;

  Circle(int x, int y, int r) {
    this.x = x;
    this.y = y;
    this.r = r;
  }

  int getX() { return x; }
  int getY() { return y; }
  int getR() { return r; }
  void setX(int x) { this.x = x; }
  void setY(int y) { this.y = y; }
  void setR(int r) { this.r = r; }
}
