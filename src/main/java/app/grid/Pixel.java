/*
 * Value object for one colored cell; equals and hashCode both use color, x and y, so equal pixels
 * hash alike.
 */
package app.grid;


public final class Pixel {
  public int color;
  public int x;
  public int y;

  @Override
  public boolean equals(Object o) {
    if (this != o) {
      if (o instanceof Pixel) {
        Pixel pixel = (Pixel) o;
        if (color == pixel.color && x == pixel.x && y == pixel.y) {
          return true;
        }
      }
      return false;
    }
    return true;
  }

  @Override
  public int hashCode() {
    // Example: color 2, x 3 and y 4 give (2*31+3)*31+4 = 2019; large values overflow and wrap.
    return ((color * 31 + x) * 31) + y;
  }

  @Override
  public String toString() {
    return new StringBuilder(  "MyPixel(color=").append(color).append(", x=").append(x).append(", y=").append(y).append(")").toString();
  }

  public Pixel(int color, int x, int y) {
    this.color = color;
    this.x = x;
    this.y = y;
  }
}
