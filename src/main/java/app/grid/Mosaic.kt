/*
 * Loads an image asset into a color grid, gives each pixel group returned by PixelGrouper its own
 * translucent shade, and restores saved colors from SharedPreferences named after the file. It
 * then counts how many non-blank source cells the saved colors match to derive a percentage score.
 * It merges saved colors and group shades into a mosaic grid and paints that grid into a bitmap
 * scaled by a tile size. load() must run before the grids are non-null, and the loaded flag keeps
 * later calls from rebuilding the grids.
 */
package app.grid

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Color
import android.util.Log
import app.wallpaper.PixelGrouper
import java.lang.ref.WeakReference

class Mosaic(path: String, level: Int) {
    /**
     * Held weakly so the system may reclaim it; load() recreates and repaints it whenever the
     * reference has been cleared.
     */
    var cachedBitmap: WeakReference<Bitmap>? = null

    var loaded = false
    @JvmField
    var ready = false
    @JvmField
    val path: String
    @JvmField
    val name: String
    @JvmField
    val level: Int
    /**
     * Colors decoded from the asset; it stays null if decoding fails, and every later step of
     * load() is then skipped.
     */
    var sourceGrid: ColorMap? = null
    @JvmField
    var savedGrid: ColorMap? = null
    @JvmField
    var mosaicGrid: ColorMap? = null
    /**
     * Per-cell shade of the pixel group each cell belongs to, used to show cells that have no
     * saved color yet.
     */
    var colorGrid: ColorMap? = null

    @JvmField
    var matchCount: Int
    @JvmField
    var totalCount: Int
    @JvmField
    var score: Int
    var tileSize: Int = 0
    var width: Int
    var height: Int

    init {
        this.path = path
        // Takes the text after the last "/" and drops the last five characters, e.g.
        // "lock/animals/cat.lock" becomes "cat".
        name = path.substring(path.lastIndexOf("/") + 1, path.length - 5)
        this.level = level
        matchCount = 0
        // Starting at 1 means computeScore() returns 0 before any load instead of dividing by
        // zero.
        totalCount = 1
        score = 0
        width = -1
        height = -1
        tileSize = 8
    }

    fun load(context: Context) {
        if (!loaded) {
            // On any decode or IO failure the stack trace is printed and the grid becomes null, so
            // loaded stays false and the next call tries again.
            sourceGrid = try {
                val stream = context.assets.open(path)
                val bitmap = stream.use { BitmapFactory.decodeStream(it) }
                    .copy(Bitmap.Config.ARGB_8888, true)
                val pixels = IntArray(bitmap.height * bitmap.width)
                bitmap.getPixels(pixels, 0, bitmap.width, 0, 0, bitmap.width, bitmap.height)
                ColorMap(pixels, bitmap.width, bitmap.height)
            } catch (e: Exception) {
                e.printStackTrace()
                null
            }

            sourceGrid?.let {
                // width takes the grid's rows and height its columns, and every grid here is
                // indexed [x][y] with those bounds.
                width = it.rows
                height = it.columns

                // split into groups and assign some color
                var colorArray = Array(width) { IntArray(0) }
                for (x in 0 until width) {
                    val columnArray = IntArray(height)
                    for (y in 0 until height) {
                        columnArray[y] = 0
                    }
                    colorArray[x] = columnArray
                }
                var colorGroups = PixelGrouper.groupPixels(it)
                for (g in 0 until colorGroups.size) {
                    var group = colorGroups[g]
                    val colorValue =
                        Color.argb(255 * g / colorGroups.size, 0x1a, 0x1a, 0x1a)
                    for (i in 0 until group.pixels.size) {
                        var pixel = group.pixels[i]
                        pixel.color = colorValue
                    }

                    // Copies each group's color into the cell at that pixel's own x and y.
                    for (i in 0 until group.pixels.size) {
                        var pixel = group.pixels[i]
                        colorArray[pixel.x][pixel.y] = pixel.color
                    }
                }
                colorGrid = ColorMap(colorArray, width, height)

                // load saved progress
                val sharedPreferences = context.getSharedPreferences(name, Context.MODE_PRIVATE)
                val savedWidth = sharedPreferences.getInt("width", -1)
                val savedHeight = sharedPreferences.getInt("height", -1)
                Log.d("buggbb", name + " " + savedWidth + " " + savedHeight)
                var savedData: ColorMap? = null
                // A saved grid is rebuilt only when both size keys exist, reading each cell from
                // an "x_y" key; otherwise an all-zero grid of the source size stands in.
                if (savedWidth != -1 && savedHeight != -1) {
                    var data = Array(savedWidth) { IntArray(savedHeight) }
                    for (x in 0 until savedWidth) {
                        for (y in 0 until savedHeight) {
                            data[x][y] =
                                sharedPreferences.getInt("${x}_${y}", 0)
                        }
                    }
                    savedData = ColorMap(data, savedWidth, savedHeight)
                }

                savedGrid = savedData
                if (savedGrid == null) {
                    var data = Array(width) { IntArray(0) }
                    for (x in 0 until width) {
                        val columnArray = IntArray(height)
                        for (y in 0 until height) {
                            columnArray[y] = 0
                        }
                        data[x] = columnArray
                    }
                    savedGrid = ColorMap(data, width, height)
                }

                var saved = savedGrid
                var source = sourceGrid

                saved?.let { a ->
                    source?.let { b ->
                        matchCount = 0
                        totalCount = 0
                        for (x in 0 until width) {
                            for (y in 0 until height) {
                                // Source cells equal to 0 count as blank and are left out of both
                                // counts, e.g. 3 non-blank cells with 2 matches give a score of
                                // 66.
                                if (b.get(x, y) != 0) {
                                    totalCount++
                                    if (a.get(x, y) == b.get(x, y)) {
                                        matchCount++
                                    }
                                }
                            }
                        }
                        score = computeScore()
                    }
                }

                // leave blank areas as color
                var mosaicColors = Array(width) { IntArray(0) }
                for (x in 0 until width) {
                    val columnArray = IntArray(height)
                    for (y in 0 until height) {
                        columnArray[y] = 0
                    }
                    mosaicColors[x] = columnArray
                }
                for (x in 0 until width) {
                    for (y in 0 until height) {
                        // A saved value of 0 means the cell is unfilled, so the group shade shows
                        // through.
                        if (savedGrid!!.get(x, y) == 0) {
                            mosaicColors[x][y] = colorGrid!!.grid[x][y]
                        } else {
                            mosaicColors[x][y] = savedGrid!!.grid[x][y]
                        }
                    }
                }
                mosaicGrid = ColorMap(mosaicColors, width, height)

                // larger grids get smaller tiles
                tileSize = if (mosaicGrid!!.rows < 35) {
                    8
                } else if (mosaicGrid!!.rows < 65) {
                    4
                } else if (mosaicGrid!!.rows < 120) {
                    2
                } else 1
            }

        }

        sourceGrid?.let {
            if (cachedBitmap?.get() == null) {
                cachedBitmap = WeakReference(Bitmap.createBitmap(width * tileSize, height * tileSize, Bitmap.Config.ARGB_8888))
            }

            // Repaints on every call, even after loading, so the bitmap reflects the current
            // mosaicGrid; each cell fills a tileSize by tileSize square.
            cachedBitmap?.get()?.let { bitmap ->
                for (x in 0 until width) {
                    for (y in 0 until height) {
                        val colorValue = mosaicGrid!!.get(x, y)
                        for (sx in 0 until tileSize) {
                            for (sy in 0 until tileSize) {
                                bitmap.setPixel(x * tileSize + sx, y * tileSize + sy, colorValue)
                            }
                        }
                    }
                }
            }

            loaded = true
        }
    }

    fun computeScore(): Int {
        // Integer percentage, truncated toward zero; any progress at all is raised to at least 1,
        // e.g. 1 match out of 300 gives 0 and then becomes 1.
        var score = matchCount * 100 / totalCount
        if (score == 0 && matchCount > 0) {
            score = 1
        }
        return score
    }
}
