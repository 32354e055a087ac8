/*
 * Wraps a rows-by-columns int grid with get and set by row and column; indices are checked only by
 * Java's array bounds checks.
 */
package app.grid;

import kotlin.jvm.internal.Intrinsics;

public final class ColorMap {
  public int rows;
  public int columns;
  public int[][] grid;

  public final int set(int value, int row, int column) {
    return grid[row][column] = value;
  }

  public final int get(int row, int column) {
    return grid[row][column];
  }

  public ColorMap(int[][] arr, int rows, int columns) {
    if (arr == null) {
      Intrinsics.throwNpe("arr");
      throw null;
    }
    this.rows = rows;
    this.columns = columns;
    // Keeps the given array itself, so later writes to that array show through this map.
    this.grid = arr;
  }

  /**
   * Constructs a ColorMap with the vectorized data of a grid.
   */
  public ColorMap(int[] vectorData, int rows, int columns) {
    this.rows = rows;
    this.columns = columns;
    grid = new int[rows][];

    for (int i = 0; i < rows; i++){
      grid[i] = new int[columns];
    }

    // vectorData is read column by column: with 2 rows and 3 columns, entries 0-1 fill column 0
    // and entries 4-5 fill column 2.
    for (int i = 0, index = 0; i < columns; i++) {
      for (int j = 0; j < rows; j++, index++) {
        grid[j][i] = vectorData[index];
      }
    }
  }
}
