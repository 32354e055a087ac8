/*
 * Handles rewarded-ad events for a locked picture. On start it marks the picture not ready, clears
 * its "ads_" flag, unlocks it and removes its path from the store. On stop it opens the picture
 * full screen.
 */
package app.fragments

import android.content.Context

import app.callback.AdsListener
import app.grid.Mosaic

import com.nortenex.color.by.number.pixelart.MainActivity
import com.nortenex.color.by.number.pixelart.screens.drawing.FullScreenActivity

class RewardCallbackImpl(private val fragment: PathFragment,
  private val picture: Mosaic) : AdsListener {
  override fun onStart() {
    picture.ready = false
    fragment.context!!
        .getSharedPreferences("ads", Context.MODE_PRIVATE).edit()
        .putBoolean("ads_" + picture.name, false)
        .apply()
    fragment.getMyApplication().wallpaperLoader.unlock(fragment.context!!, picture.path)
    fragment.pathStore?.removeByPath(picture.path)
  }

  override fun onStop() {
    // The host must be a MainActivity, and music is kept playing before the drawing screen starts.
    val activity = fragment.activity as MainActivity
    activity.shouldPauseMusic = false
    fragment.startActivity(
        FullScreenActivity.createIntent(fragment.context!!, picture.path))
  }

}
