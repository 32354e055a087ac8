/*
 * Feeds a list of Mosaic pictures into a RecyclerView and handles taps on them. onBindViewHolder
 * shows a picture at once when its cached bitmap is still held. Otherwise it shows a spinner and
 * starts a LoadImageTask, which loads the item off the main thread and then applies the same level
 * and progress decoration to the same holder. Each holder's click handler reads and writes shared
 * state on the PathFragment (canSave, lastPath) and on its MainActivity (rewardCallback,
 * pendingAdShow, progressDialog, shouldPauseMusic). Ready items go down the reward branch, and all
 * other items open FullScreenActivity.
 */
package app.ui.imagelist

import android.app.ProgressDialog
import android.content.Context
import android.content.Intent
import android.os.AsyncTask
import android.os.Handler
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import android.widget.Toast

import androidx.annotation.ColorInt
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.cardview.widget.CardView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView

import app.ads.AdIntentCallback
import com.nortenex.color.by.number.pixelart.coloringbook.R.id as ViewIds
import app.fragments.EnableFlagRunnable
import app.fragments.PathFragment
import app.fragments.RewardCallbackImpl
import app.grid.Mosaic

import com.nortenex.color.by.number.pixelart.MainActivity
import com.nortenex.color.by.number.pixelart.coloringbook.R
import com.nortenex.color.by.number.pixelart.screens.drawing.FullScreenActivity

/**
 * listener is handed to each holder when it is created, and the holder's click lambda captures
 * that value. Assigning a new listener later only affects holders created afterwards.
 */
class PixelImageAdapter(@JvmField var listener: PathFragment?) : RecyclerView.Adapter<PixelImageAdapter.PixelImageViewHolder>() {
    /**
     * Rows are read from this list by position, and the adapter keeps no copy. Callers that change
     * it must send a matching notify call, and an empty list shows no rows.
     */
    @JvmField val items = ArrayList<Mosaic>()

    override fun onBindViewHolder(holder: PixelImageAdapter.PixelImageViewHolder, position: Int) {
        val item = items[position]
        holder.item = item
        // The bitmap is held through a reference whose get() can return null. A cleared reference
        // sends the row down the loading branch even if the item was loaded before.
        val bitmap = item.cachedBitmap?.get()

        if (bitmap != null) {
            val score = item.computeScore()
            val context = holder.itemView.context
            val tvLevel = holder.itemView.findViewById<AppCompatTextView>(ViewIds.tv_level)
            @ColorInt val levelColor: Int
            // tileSize picks the label and color: 8 gives easy in green, 4 medium in blue and 2
            // hard in orange. Any other value, such as 1 or 16, gives expert in red.
            when (item.tileSize) {
                8 -> {
                    tvLevel.setText(R.string.easy)
                    levelColor = ContextCompat.getColor(context, R.color.md_green_500)
                }
                4 -> {
                    tvLevel.setText(R.string.medium)
                    levelColor = ContextCompat.getColor(context, R.color.md_blue_500)
                }
                2 -> {
                    tvLevel.setText(R.string.hard)
                    levelColor = ContextCompat.getColor(context, R.color.md_orange_500)
                }
                else -> {
                    tvLevel.setText(R.string.expert)
                    levelColor = ContextCompat.getColor(context, R.color.md_red_500)
                }
            }
            tvLevel.setTextColor(levelColor)

            // Order matters here because ready is checked before score. A ready item shows the
            // lock on a blue badge with empty text even when its score is 100. Otherwise a score
            // of 0 hides the badge, 100 shows the done text in green, and a value like 45 shows
            // "45%" in pink.
            when {
                item.ready -> {
                    holder.tvProgress.text = ""
                    holder.ivLock.visibility = View.VISIBLE
                    holder.layoutProgress.visibility = View.VISIBLE
                    holder.layoutProgress.setCardBackgroundColor(ContextCompat.getColor(context, R.color.md_blue_500))
                }
                score == 0 -> {
                    holder.layoutProgress.visibility = View.INVISIBLE
                }
                else -> {
                    @ColorInt val progressColor: Int
                    when {
                        score == 100 -> {
                            holder.tvProgress.setText(R.string.done)
                            holder.layoutProgress.visibility = View.VISIBLE
                            holder.ivLock.visibility = View.GONE
                            progressColor = ContextCompat.getColor(context, R.color.md_green_500)
                        }
                        else -> {
                            holder.tvProgress.text = "$score%"
                            holder.layoutProgress.visibility = View.VISIBLE
                            holder.ivLock.visibility = View.GONE
                            progressColor = ContextCompat.getColor(context, R.color.md_pink_300)
                        }
                    }
                    holder.layoutProgress.setCardBackgroundColor(progressColor)
                }
            }
            // config item
            holder.imageView.setImageBitmap(bitmap)
            // Showing the image and hiding the spinner clears any loading state that a recycled
            // holder still carries from an earlier bind.
            holder.imageView.visibility = View.VISIBLE
            holder.progressBar.visibility = View.GONE
        } else {
            // The task's onPostExecute runs on the main thread only after this bind returns. So
            // the loading state set below is applied first and is later replaced by the task.
            LoadImageTask(holder).execute()
            // config item
            holder.imageView.visibility = View.INVISIBLE
            holder.layoutProgress.visibility = View.INVISIBLE
            holder.progressBar.visibility = View.VISIBLE
        }
    }

    /**
     * The row is inflated without attaching it to parent, because RecyclerView adds the view
     * itself.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): PixelImageAdapter.PixelImageViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.item_pixel_image, parent, false)
        return PixelImageViewHolder(view, listener)
    }

    override fun getItemCount(): Int = items.size

    class PixelImageViewHolder(itemView: View, listener: PathFragment?) : RecyclerView.ViewHolder(itemView) {
        /**
         * Every bind sets this before any click or load task can read it. Reading it before the
         * first bind throws.
         */
        lateinit var item: Mosaic
        /**
         * Each view is looked up once on first access and then reused for every later bind of this
         * holder.
         */
        val imageView by lazy { itemView.findViewById<AppCompatImageView>(ViewIds.iv_item) }
        val progressBar by lazy { itemView.findViewById<AppCompatTextView>(ViewIds.progress_bar) }
        val tvProgress by lazy { itemView.findViewById<TextView>(ViewIds.tv_progress) }
        val ivLock by lazy { itemView.findViewById<AppCompatImageView>(ViewIds.iv_lock) }
        val layoutProgress by lazy { itemView.findViewById<CardView>(ViewIds.layout_progress) }

        init {
            itemView.setOnClickListener { _ ->
                if (listener != null) {
                    val mosaic = this.item
                    // canSave gates taps. It is cleared here, and EnableFlagRunnable is posted to
                    // run 500 ms later. Until canSave is true again, further taps do nothing.
                    if (listener.canSave) {
                        listener.lastPath = mosaic.path
                        listener.canSave = false
                        // The no-argument Handler uses the current thread's looper, which is the
                        // main thread inside a click.
                        Handler().postDelayed(EnableFlagRunnable(listener), 500)
                        // A ready item stores a RewardCallbackImpl bound to this mosaic on the
                        // activity before any ad step. A non-ready item goes straight to the
                        // drawing screen branch.
                        if (mosaic.ready) {
                            // This requires the fragment to be attached to a MainActivity;
                            // otherwise the cast throws.
                            val activity = listener.activity as MainActivity
                            activity.rewardCallback = RewardCallbackImpl(listener, mosaic)
                            // While adLoading is set, the tap is recorded in pendingAdShow, and
                            // the loading dialog is stored on the activity so it can be reached
                            // after this handler returns.
                            if (activity.adLoading) {
                                activity.pendingAdShow = true
                                val progressDialog = ProgressDialog.show(activity, "", activity.getString(R.string.msg_loading_ads), true)
                                activity.progressDialog = progressDialog
                                progressDialog?.let {
                                    it.show()
                                }
                            } else {
                                val rewardedAd = activity.rewardedAd
                                // If the rewardedAd check fails, the activity is asked to set up
                                // and load an ad, and the user sees the loading-failed message.
                                // This tap then goes no further.
                                if (rewardedAd != null && rewardedAd.x()) {
                                    rewardedAd.B()
                                } else {
                                    activity.setupRewardedAd()
                                    activity.loadRewardedAd()
                                    Toast.makeText(activity, R.string.msg_loading_ads_fail, Toast.LENGTH_SHORT).show()
                                }
                            }
                        } else {
                            val activity = listener.activity as MainActivity
                            // The !! throws if the fragment is not attached to a context.
                            val context = listener.context!!
                            val intent = FullScreenActivity.createIntent(context, mosaic.path)
                            val interstitialAd = activity.interstitialAd
                            // If the interstitial check fails but interstitialRequested is set, a
                            // new load is started, and navigation still continues below in the
                            // same tap.
                            if (interstitialAd != null && interstitialAd.a()) {
                                // a loaded interstitial is shown nine times in ten
                                if (Math.random() <= 0.9) {
                                    interstitialAd.c(AdIntentCallback(activity, intent))
                                    interstitialAd.f()
                                    return@setOnClickListener
                                }
                            } else if (activity.interstitialRequested) {
                                activity.loadInterstitial()
                            }

                            activity.shouldPauseMusic = false
                            activity.startActivity(intent)
                        }
                    }
                }
            }
        }
    }

    /**
     * The task keeps the holder rather than the item. It reads holder.item once in the background
     * and again on completion, so each step uses whatever item the holder has at that moment.
     */
    class LoadImageTask(private val holder: PixelImageViewHolder) : AsyncTask<Void, Void, Void>() {
        /**
         * The context is taken on the main thread when the task is built, so the background step
         * never reads it from the view.
         */
        private val context: Context = holder.itemView.context!!

        override fun onPreExecute() {
            super.onPreExecute()
        }

        override fun doInBackground(vararg params: Void?): Void? {
            // This runs off the main thread and returns null. onPostExecute reads everything it
            // needs back from the item.
            holder.item.load(context)
            return null
        }

        override fun onPostExecute(result: Void?) {
            super.onPostExecute(result)
            val item = holder.item
            // This repeats the decoration from onBindViewHolder, with the same tileSize mapping
            // and the same ready-then-score order. Both copies must be changed together to keep
            // rows consistent.
            val score = item.computeScore()
            val context = holder.itemView.context

            @ColorInt val levelColor: Int
            val tvLevel = holder.itemView.findViewById<AppCompatTextView>(ViewIds.tv_level)
            when (item.tileSize) {
                8 -> {
                    tvLevel.setText(R.string.easy)
                    levelColor = ContextCompat.getColor(context, R.color.md_green_500)
                }
                4 -> {
                    tvLevel.setText(R.string.medium)
                    levelColor = ContextCompat.getColor(context, R.color.md_blue_500)
                }
                2 -> {
                    tvLevel.setText(R.string.hard)
                    levelColor = ContextCompat.getColor(context, R.color.md_orange_500)
                }
                else -> {
                    tvLevel.setText(R.string.expert)
                    levelColor = ContextCompat.getColor(context, R.color.md_red_500)
                }
            }
            tvLevel.setTextColor(levelColor)

            when {
                item.ready -> {
                    holder.tvProgress.text = ""
                    holder.ivLock.visibility = View.VISIBLE
                    holder.layoutProgress.visibility = View.VISIBLE
                    holder.layoutProgress.setCardBackgroundColor(ContextCompat.getColor(context, R.color.md_blue_500))
                }
                score == 0 -> {
                    holder.layoutProgress.visibility = View.INVISIBLE
                }
                else -> {
                    @ColorInt val progressColor: Int
                    when {
                        score == 100 -> {
                            holder.tvProgress.setText(R.string.done)
                            holder.layoutProgress.visibility = View.VISIBLE
                            holder.ivLock.visibility = View.GONE
                            progressColor = ContextCompat.getColor(context, R.color.md_green_500)
                        }
                        else -> {
                            holder.tvProgress.text = "$score%"
                            holder.layoutProgress.visibility = View.VISIBLE
                            holder.ivLock.visibility = View.GONE
                            progressColor = ContextCompat.getColor(context, R.color.md_pink_300)
                        }
                    }
                    holder.layoutProgress.setCardBackgroundColor(progressColor)
                }
            }

            // If the bitmap reference is already empty again, load runs a second time here on the
            // main thread before the bitmap is drawn.
            if (item.cachedBitmap?.get() == null) {
                item.load(context)
            }
            // config item
            holder.imageView.setImageBitmap(item.cachedBitmap?.get())
            holder.imageView.visibility = View.VISIBLE
            // Hiding the spinner ends the loading state that onBindViewHolder set before starting
            // this task.
            holder.progressBar.visibility = View.GONE
        }
    }

    /**
     * Refreshes the picture: sends a change notice for every index whose path matches, so
     * duplicates each get one.
     */
    fun removeByPath(path: String) {
        // The list itself is never modified. Each notice makes RecyclerView rebind that row
        // through onBindViewHolder, which starts a new load if the bitmap is gone. If no path
        // matches, nothing is sent.
        items.forEachIndexed { index, item ->
            if (item.path == path) {
                notifyItemChanged(index)
            }
        }
    }
}
