/*
 * Splits a ColorMap into one ColorGroup per nonzero color and orders the groups by color, highest
 * first. groupPixels scans row by row, making a Pixel whose x is the row and whose y is the
 * column, and files it into the first group that accepts it; ColorGroupComparator gives the final
 * order.
 */
package app.wallpaper;

import app.grid.ColorGroup;
import app.grid.ColorMap;
import app.grid.Pixel;

import kotlin.jvm.internal.Intrinsics;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public final class PixelGrouper {

  public static final List<ColorGroup> groupPixels(ColorMap map) {
    if (map == null) {
      Intrinsics.throwNpe("map");
      throw null;
        }
    ArrayList arrayList = new ArrayList<>();
    int rows = map.rows;
    for (int row = 0;row < rows;row++) {
      int columns = map.columns;
      for (int column = 0;column < columns;column++) {
        // Zero cells count as empty and produce no pixel.
        if (map.get(row,column) != 0) {
          if (arrayList.size() != 0) {
            Pixel pixel = new Pixel(map.get(row, column), row, column);
            int index = 0;

            // Groups are tried in order; when the last one rejects the pixel, a group for its
            // color is appended and takes it, so no color ends up with two groups.
            while (index < arrayList.size() && !((ColorGroup) arrayList.get(index)).tryAdd(pixel)) {
              if (index == arrayList.size() - 1) {
                ColorGroup colorGroup = new ColorGroup(map.get(row, column));
                arrayList.add(colorGroup);
                colorGroup.tryAdd(pixel);
                break;
              } else
                index++;
            }
          } else {
            ColorGroup next = new ColorGroup(map.get(row, column));
            arrayList.add(next);
            next.tryAdd(new Pixel(map.get(row,column), row, column));
          }
        }
      }
    }



    // Example: rows [5,0,7] and [5,7,0] give groups 5 and 7 in scan order, each with two pixels;
    // the sort puts 7 first.
    Collections.sort(arrayList, new ColorGroupComparator());
    return arrayList;
  }

  public static final class ColorGroupComparator implements Comparator<ColorGroup>{
    @Override
    public int compare(ColorGroup colorGroup ,ColorGroup colorGroup2){
      if (colorGroup == null){
        Intrinsics.throwNpe("colorPixel");
        throw null;
      }else if (colorGroup2 == null){
        Intrinsics.throwNpe("t1");
        throw null;
      }else{
      int color1 = colorGroup.color;
      int color2 = colorGroup2.color;
      // A signed int comparison, descending: compare(3, 7) returns 1, and negative colors sort
      // after positive ones.
      return color1 == color2 ? 0 : (color1 > color2 ? -1 : 1);
    }
}
  }
}
