/*
 * Shows the dialog that appears after a picture is finished. It looks up the picture by a path
 * taken from saved state or arguments, and dismisses itself if the picture is not found. It shows
 * the bonus amounts and wires the close, share and rewarded-ad buttons. It then builds a preview
 * on a background thread by tinting one tile bitmap per grid cell, and hands the result to the
 * main thread. The path is written back in onSaveInstanceState under the same "path" key, so a
 * recreated dialog finds the same picture.
 */
package app.fragments

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Point
import android.graphics.PorterDuff
import android.graphics.PorterDuffColorFilter
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ProgressBar

import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.cardview.widget.CardView
import androidx.fragment.app.DialogFragment

import com.nortenex.color.by.number.pixelart.coloringbook.R.id as ViewIds
import app.drawing.ui.HintRewardAction
import app.util.ThreadHelper

import com.nortenex.color.by.number.pixelart.coloringbook.R
import com.nortenex.color.by.number.pixelart.MyApplication
import com.nortenex.color.by.number.pixelart.screens.drawing.FullScreenActivity

import java.io.IOException

class CompletedDialogFragment : DialogFragment() {
  /**
   * Stays empty until onViewCreated reads it, so a state save before then stores an empty path.
   */
  private var imagePath = ""

  override fun onCreateView(
    inflater: LayoutInflater, container: ViewGroup?,
    savedInstanceState: Bundle?
  ): View? {
    return inflater.inflate(R.layout.dialog_image_completed, container, false)
  }

  override fun onDestroyView() {
    super.onDestroyView()
  }

  override fun onSaveInstanceState(bundle: Bundle) {
    super.onSaveInstanceState(bundle)
    bundle.putString("path", imagePath)
  }

  override fun onStart() {
    super.onStart()
    // The width is capped at dialog_max_width and the height at dialog_min_height. For example, a
    // 1080x1920 screen with a 900 px cap gets a 900 px wide window.
    val defaultDisplay = dialog?.window?.windowManager?.defaultDisplay
    val point = Point()
    defaultDisplay?.getSize(point)
    val width = point.x
    val height = point.y
    val maxWidth = resources.getDimensionPixelSize(R.dimen.dialog_max_width)
    val minHeight = resources.getDimensionPixelSize(R.dimen.dialog_min_height)
    dialog?.window
        ?.setLayout(Math.min(width, maxWidth), Math.min(height, minHeight))
    dialog?.window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
  }

  /**
   * Mode 0 only dismisses, and mode 1 asks the host to share before dismissing. Only these two
   * modes are handled, and mode 1 casts the host to FullScreenActivity.
   */
  internal class ButtonClickListener(private val mode: Int,
    private val fragment: CompletedDialogFragment) : View.OnClickListener {
    override fun onClick(v: View) {
      when (mode) {
        0 -> {
          fragment.dismiss()
        }

        1 -> {
          val activity = fragment.activity as FullScreenActivity
          activity.shareArtwork()
          fragment.dismiss()
        }

        else -> throw NullPointerException()
      }
    }

  }

  companion object {
    /** Bonus count depends on the picture's tile size */
    @JvmStatic
    fun bonusFor(tileSize: Int) = when (tileSize) {
      // For example, tile size 4 gives 4. Any size not listed here gives 15.
      2 -> 8
      4 -> 4
      8 -> 3
      else -> 15
    }
  }

  override fun onViewCreated(view: View, bundle: Bundle?) {
    // Saved state wins over arguments, and a missing key or a missing bundle yields an empty path.
    imagePath = (bundle ?: arguments)?.getString("path", "") ?: ""

    val app = activity?.application
    val choice = (app as? MyApplication)?.wallpaperLoader?.findItem(imagePath)
    // Returning here skips all view setup and the background work.
    if (choice == null) {
      this.dismiss()
      return
    }

    // Finishing the picture has already given these (FullScreenActivity.onPaletteToggled).
    val bonus = bonusFor(choice.tileSize)

    val tvTimes = view.findViewById<AppCompatTextView>(ViewIds.tv_bonus_count)
    tvTimes.text = bonus.toString()

    val tvAds = view.findViewById<AppCompatTextView>(ViewIds.tv_bonus_count_ads)
    // The ad label shows four times the bonus, e.g. 16 for tile size 4.
    tvAds.text = (bonus * 4).toString()

    val btnClose = view.findViewById<AppCompatImageView>(ViewIds.btn_close)
    val btnCloseListener = ButtonClickListener(0, this)
    btnClose.setOnClickListener(btnCloseListener)

    val btnShare = view.findViewById<CardView>(ViewIds.btn_share)
    val btnShareListener = ButtonClickListener(1, this)
    btnShare.setOnClickListener(btnShareListener)

    val btnAds = view.findViewById<CardView>(ViewIds.btn_watch_ads)
    btnAds.setOnClickListener {
      val activity = activity as FullScreenActivity
      // The reward action gets three times the bonus, e.g. 12 for tile size 4, and the host must
      // be a FullScreenActivity.
      activity.adCallback = HintRewardAction(activity, bonus * 3)
      activity.showRewardedAd()

      this.dismiss()
    }

    // Loading and compositing run off the main thread. Nothing is drawn if the fragment has
    // detached by then.
    ThreadHelper.runOnBackground {
      // Loading needs a context, so the task stops early if the fragment has detached.
      choice.load(context ?: return@runOnBackground)
      val blueGrid = choice.savedGrid
      val greyGridNull = choice.mosaicGrid
      // Context is read again because the fragment can detach while load runs.
      val context = context ?: return@runOnBackground
      val originalBitmapOrNull = try {
        context.assets.open("image/s.lock").use { BitmapFactory.decodeStream(it) }
      } catch (ioException: IOException) {
        null
      }
      // The copy gives a mutable ARGB_8888 tile. A failed open or decode leaves it null.
      val originalBitmap = originalBitmapOrNull?.copy(Bitmap.Config.ARGB_8888, true)
      if (originalBitmap == null) {
        throw NullPointerException()
      }
      val cropWidth = originalBitmap.getWidth()
      val cropHeight = originalBitmap.getHeight()
      if (greyGridNull == null) {
        throw NullPointerException()
      }
      val greyGrid = greyGridNull
      // Grid rows map to x and columns map to y. For example, a 20x30 grid with a 16x16 tile gives
      // a 320x480 bitmap.
      val resultBitmap = Bitmap.createBitmap(greyGrid.rows * cropWidth,
          greyGrid.columns * cropHeight,
          Bitmap.Config.ARGB_8888)
      val canvas = Canvas(resultBitmap)
      val cropPaint = Paint()
      // Tint the lock tile with each cell's color to build the preview
      val numRows = greyGrid.rows
      for (row in 0 until numRows) {
        val numColumns = greyGrid.columns
        for (column in 0 until numColumns) {
          val color = greyGrid.get(row, column)
          // SRC_IN keeps the tile's alpha shape and replaces its colors with the cell color. The
          // single Paint gets a new filter for each cell before drawing.
          cropPaint.setColorFilter(
              PorterDuffColorFilter(color, PorterDuff.Mode.SRC_IN))
          canvas.drawBitmap(originalBitmap, (row * cropWidth).toFloat(),
              (column * cropHeight).toFloat(), cropPaint)
        }
      }
      // Views are touched only on the main thread, and skipped if the view was destroyed
      // meanwhile.
      ThreadHelper.runOnMain {
        val progressBar = this@CompletedDialogFragment.view
            ?.findViewById<ProgressBar>(ViewIds.layout_progress)
        if (progressBar != null) {
          // The progress bar is hidden before the finished preview is shown.
          progressBar.visibility = View.GONE
        }
        this@CompletedDialogFragment.view?.findViewById<AppCompatImageView>(ViewIds.iv1)
            ?.setImageBitmap(resultBitmap)
      }
    }
  }
}
