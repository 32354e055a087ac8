/*
 * Collects Pixels of one color: tryAdd appends a pixel only when its color equals the group's.
 */
package app.grid;

import java.util.ArrayList;

public final class ColorGroup {
  public final int color;
  public ArrayList<Pixel>  pixels;

  public final boolean tryAdd(Pixel pixel) {
    if (color != pixel.color)
      return false;
   return pixels.add(pixel);
  }

  public ColorGroup(int color) {
    this.color = color;
    pixels = new ArrayList<>();
}

}
