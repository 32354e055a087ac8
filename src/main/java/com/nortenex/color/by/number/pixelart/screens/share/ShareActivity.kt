/*
 * Builds a shareable picture of one coloured mosaic and lets the user send it to any app, send it
 * to one named app, or save it as a JPEG. initViews reads the "app" preferences and starts a
 * background job that looks up the item named by imagePath. That job tints one tile per grid cell
 * into two bitmaps, one from the saved colours and one from the background colours, then hands the
 * selected bitmap to the image view on the main thread. The switches and the artist field write
 * their state to the same preferences and update the preview at once. Every export renders the
 * layout_share view through its drawing cache to a JPEG, either in the cache dir behind a
 * FileProvider URI or under ColorArt on external storage once the storage permissions are held.
 */
package com.nortenex.color.by.number.pixelart.screens.share

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.graphics.Bitmap.Config
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.PorterDuff.Mode
import android.graphics.PorterDuffColorFilter
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Environment
import android.text.Editable
import android.text.TextWatcher
import android.util.Log
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast
import androidx.core.content.FileProvider
import app.screen.BaseActivity
import app.screen.ScreenConfig
import app.util.StoragePermissions
import app.util.ThreadHelper
import com.nortenex.color.by.number.pixelart.MyApplication
import com.nortenex.color.by.number.pixelart.coloringbook.R
import android.widget.CompoundButton
import java.io.File
import java.io.FileOutputStream
import java.io.IOException

class ShareActivity : BaseActivity() {
	/**
	 * Filled only by the background job in initViews; until it finishes, this and backgroundBitmap
	 * are null, so toggling the background switch early sets a null image.
	 */
	private var plainBitmap: Bitmap? = null
	private var backgroundBitmap: Bitmap? = null
	/**
	 * Key passed to wallpaperLoader.findItem and the source of the saved file name; it comes from
	 * the "pos" extra and is written back under the same key in onSaveInstanceState. It stays
	 * empty when there are no extras.
	 */
	private var imagePath: String = ""

	// The views of activity_share, looked up by id
	private val layout_share: View get() = findViewById(R.id.layout_share)
	/**
	 * Each getter runs findViewById again on every access; no view reference is kept.
	 */
	private val layout_progress: View? get() = findViewById(R.id.layout_progress)
	private val iv_share: ImageView get() = findViewById(R.id.iv_share)
	private val tv_artist: TextView get() = findViewById(R.id.tv_artist)
	private val edt_artist: EditText get() = findViewById(R.id.edt_artist)
	private val switch_background: CompoundButton get() = findViewById(R.id.switch_background)
	private val switch_artist: CompoundButton get() = findViewById(R.id.switch_artist)
	private val btn_back: View get() = findViewById(R.id.btn_back)
	private val btn_share: View get() = findViewById(R.id.btn_share)
	private val btn_instagram: View get() = findViewById(R.id.btn_instagram)
	private val btn_facebook: View get() = findViewById(R.id.btn_facebook)
	private val btn_download: View get() = findViewById(R.id.btn_download)

	/**
	 * Every edit saves the whole text to "pref_artist" and mirrors it into tv_artist, so the
	 * rendered share image always shows the current name. The watcher is detached in
	 * releaseResources.
	 */
	private val artistWatcher = object : TextWatcher {
		override fun afterTextChanged(s: Editable) {
			val prefs = getSharedPreferences("app", MODE_PRIVATE)
			prefs.edit().putString("pref_artist", edt_artist.text.toString()).apply()
			tv_artist.text = edt_artist.text.toString()
		}

		override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {}
		override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {}
	}

	override fun createConfig(): ScreenConfig {
		return ScreenConfig(::layoutId, ScreenConfig.DefaultHasEventBus.instance)
	}

	private fun layoutId(): Int {
		return R.layout.activity_share
	}

	/**
	 * super is not called, so the default finish does not happen here.
	 */
	override fun onBackPressed() {
		shouldPauseMusic = false
		InterstitialAds.show(this)
	}

	/**
	 * The request code and grantResults are ignored; the current state of every storage permission
	 * is checked again, and saving goes ahead only if all of them are held.
	 */
	override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults)
		// Below API 23 permissions are granted at install time, so the check is skipped.
		val storagePermissionGranted = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
			StoragePermissions.permissions.all { permission ->
				checkSelfPermission(permission) == PackageManager.PERMISSION_GRANTED
			}
		} else true
		if (!storagePermissionGranted) {
			Toast.makeText(this, R.string.msg_permission_denied, Toast.LENGTH_SHORT).show()
		} else {
			onStoragePermissionGranted(this)
		}
	}

	override fun onSaveInstanceState(outState: Bundle) {
		super.onSaveInstanceState(outState)
		outState.putString("pos", imagePath)
	}

	override fun initViews() {
		val helpPrefs = getSharedPreferences("app", MODE_PRIVATE)
		val showBg = helpPrefs.getBoolean("pref_background", true)
		val showArtist = helpPrefs.getBoolean("pref_show_artist", false)
		val artistName = helpPrefs.getString("pref_artist",
			getString(R.string.artist_name))

		// The catalog load, the bitmap decoding and the drawing all run off the main thread; only
		// the final view update goes back to it.
		ThreadHelper.runOnBackground {
			// The loader is filled only when it reports idle; otherwise the lookup uses the items
			// it already has.
			if ((application as MyApplication).wallpaperLoader.isIdle()) {
				(application as MyApplication).wallpaperLoader.loadAll(this)
			}
			val mosaic = (application as MyApplication).wallpaperLoader.findItem(imagePath)
			if (null != mosaic) {
				mosaic.load(this)
				val savedGrid = mosaic.savedGrid
				val backgroundGrid = mosaic.mosaicGrid
				// If the asset cannot be opened, the catch yields null and the !! then throws on
				// this background thread.
				val img: Bitmap = try {
					assets.open("image/s.lock").use { BitmapFactory.decodeStream(it) }
				} catch (ioException: IOException) {
					null
				}!!
				// The decoded tile is copied as a mutable ARGB_8888 bitmap; every cell of both
				// output bitmaps is drawn from this one tile.
				val mutableBitmap = img.copy(Config.ARGB_8888, true)
				val pieceWidth = mutableBitmap.width
				val pieceHeight = mutableBitmap.height
				// Rows run along x and columns along y. For example, a 10x10 tile with 3 rows and
				// 4 columns gives a 30x40 bitmap, and cell (2, 1) is drawn at (20, 10).
				plainBitmap = Bitmap.createBitmap(
					pieceWidth * savedGrid!!.rows, pieceHeight * savedGrid.columns,
					Config.ARGB_8888
				)
				backgroundBitmap = Bitmap.createBitmap(
					pieceWidth * backgroundGrid!!.rows, pieceHeight * backgroundGrid.columns,
					Config.ARGB_8888
				)
				val plainCanvas = Canvas(plainBitmap!!)
				val bgCanvas = Canvas(backgroundBitmap!!)
				val paint = Paint()
				plainCanvas.drawBitmap(mutableBitmap, 10f, 10f, paint)
				for (r in 0 until backgroundGrid.rows) {
					for (c in 0 until backgroundGrid.columns) {
						val foreColor: Int = savedGrid.get(r, c)
						val backColor = backgroundGrid[r, c]
						// SRC_IN keeps the tile's alpha shape and fills it with one solid colour,
						// so each cell becomes a tile-shaped block in that grid colour.
						paint.colorFilter = PorterDuffColorFilter(foreColor, Mode.SRC_IN)
						plainCanvas.drawBitmap(mutableBitmap, r * pieceWidth.toFloat(),
							c * pieceHeight.toFloat(), paint)
						paint.colorFilter = PorterDuffColorFilter(backColor, Mode.SRC_IN)
						bgCanvas.drawBitmap(mutableBitmap, r * pieceWidth.toFloat(),
							c * pieceHeight.toFloat(), paint)
					}
				}
				// The view is updated here because views may only be touched on the main thread.
				// showBg was read before the job started, so the preview follows the switch state
				// at that moment.
				ThreadHelper.runOnMain {
					layout_progress?.visibility = View.GONE
					iv_share?.setImageBitmap(if (showBg) backgroundBitmap else plainBitmap)
				}
			}
		}

		switch_background.isChecked = showBg

		switch_artist.isChecked = showArtist
		// Both the label and the field are shown or hidden together, as in the switch listener
		// below.
		if (showArtist) {
			tv_artist.visibility = View.VISIBLE
			edt_artist.visibility = View.VISIBLE
		} else {
			tv_artist.visibility = View.GONE
			edt_artist.visibility = View.GONE
		}
		edt_artist.setText(artistName)
		tv_artist.text = artistName
	}

	override fun handleArguments(extras: Bundle?) {
		if (extras != null) {
			imagePath = extras.getString("pos", "")
		}
	}

	override fun initData() {
		val helpPrefs = getSharedPreferences("app", MODE_PRIVATE)

		btn_back.setOnClickListener { onBackPressed() }

		// Each switch stores its new state immediately, so the next visit and saveImageToStorage
		// read the same value.
		switch_background.setOnCheckedChangeListener { _, isChecked ->
			helpPrefs.edit().putBoolean("pref_background", isChecked).apply()
			iv_share.setImageBitmap(if (isChecked) backgroundBitmap else plainBitmap)
		}

		switch_artist.setOnCheckedChangeListener { _, isChecked ->
			helpPrefs.edit().putBoolean("pref_show_artist", isChecked).apply()
			tv_artist.visibility = if (isChecked) View.VISIBLE else View.GONE
			edt_artist.visibility = if (isChecked) View.VISIBLE else View.GONE
		}

		btn_share.setOnClickListener {
			// The JPEG must be written before the URI is built, because FileProvider maps a file
			// that already exists in the cache dir.
			this.cacheShareImage(this@ShareActivity)
			// This local imagePath is the cache folder and shadows the field of the same name.
			val imagePath = File(getCacheDir(), "images")
			val newFile = File(imagePath.path, "image.jpg")
			val contentUri =
				FileProvider.getUriForFile(this@ShareActivity, "com.nortenex.color.by.number.pixelart.fileprovider",
					newFile)

			if (contentUri != null) {
				val shareIntent = Intent()
				shareIntent.action = Intent.ACTION_SEND
				// The receiving app gets only this one-time read grant for the content URI; the
				// file itself stays private.
				shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION) // temp permission for receiving app to read this file
				shareIntent.setDataAndType(contentUri, contentResolver.getType(contentUri))
				shareIntent.putExtra(Intent.EXTRA_STREAM, contentUri)
				startActivity(Intent.createChooser(shareIntent, "Choose an app"))
			}
			return@setOnClickListener
		}

		edt_artist.addTextChangedListener(artistWatcher)

		btn_instagram.setOnClickListener {
			this.cacheShareImage(this@ShareActivity)
			val imagePath = File(getCacheDir(), "images")
			val newFile = File(imagePath.path, "image.jpg")
			val contentUri =
				FileProvider.getUriForFile(this@ShareActivity, "com.nortenex.color.by.number.pixelart.fileprovider",
					newFile)
			// The named package is the target; if it is not installed, shareImageToApp shows a
			// toast instead.
			shareImageToApp(this@ShareActivity, this@ShareActivity, "com.instagram.android", contentUri)
		}

		btn_facebook.setOnClickListener {
			this.cacheShareImage(this@ShareActivity)
			val imagePath = File(getCacheDir(), "images")
			val newFile = File(imagePath.path, "image.jpg")
			val contentUri =
				FileProvider.getUriForFile(this@ShareActivity, "com.nortenex.color.by.number.pixelart.fileprovider",
					newFile)
			shareImageToApp(this@ShareActivity, this@ShareActivity, "com.facebook.katana", contentUri)
		}

		btn_download.setOnClickListener {
			// Same permission check as onRequestPermissionsResult; when permissions are missing,
			// the save is retried from that callback after the user answers.
			val storagePermissionGranted = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
				StoragePermissions.permissions.all { permission ->
					checkSelfPermission(permission) == PackageManager.PERMISSION_GRANTED
				}
			} else true
			if (!storagePermissionGranted) {
				intent.putExtra("message", -1)
				requestPermissions(StoragePermissions.permissions, 1)
			} else {
				onStoragePermissionGranted(this@ShareActivity)
			}
		}
	}

	/**
	 * getPackageInfo throws if the package is not installed, so reaching the next lines means the
	 * target exists. Any exception, including a failed start, ends in the not-installed toast. A
	 * null URI does nothing.
	 */
	private fun shareImageToApp(activity: Activity, context: Context, app: String, uri: Uri?) {
		if (null != uri) {
			try {
				context.packageManager.getPackageInfo(app, 0)
				val picIntent = Intent("android.intent.action.SEND")
				picIntent.setPackage(app)
				picIntent.type = "image/*"
				picIntent.putExtra(Intent.EXTRA_STREAM, uri)
				activity.startActivity(Intent.createChooser(picIntent, getString(R.string.share_via)))
			} catch (e: Exception) {
				e.printStackTrace()
				Toast.makeText(activity, R.string.msg_not_install, Toast.LENGTH_SHORT).show()
			}
		}
	}

	/**
	 * Detaches the watcher so later text changes no longer write preferences or touch tv_artist.
	 */
	override fun releaseResources() {
		edt_artist.removeTextChangedListener(artistWatcher)
	}

	/**
	 * The same cache file, cacheDir/images/image.jpg, is overwritten by every share button. mkdirs
	 * does nothing when the folder already exists.
	 */
	private fun cacheShareImage(activity: ShareActivity) {
		try {
			val imagePath = File(activity.getCacheDir(), "images")
			imagePath.mkdirs()
			val fos = FileOutputStream(imagePath.absolutePath + "/image.jpg")
			// Turning the drawing cache off and on again discards the old snapshot, so the JPEG
			// reflects the current switches and artist name.
			activity.layout_share.isDrawingCacheEnabled = false
			activity.layout_share.isDrawingCacheEnabled = true
			// Quality 95 of 100. With a null cache nothing is written, and an empty file is left
			// behind.
			activity.layout_share?.drawingCache?.compress(Bitmap.CompressFormat.JPEG, 95, fos)
			fos.close()
		} catch (e: IOException) {
			e.printStackTrace()
		}
	}

	private fun saveImageToStorage() {
		val helpPrefs = getSharedPreferences("app", MODE_PRIVATE)
		val showBg = helpPrefs.getBoolean("pref_background", true)

		// This keeps the text after the last "/". For example, "lock/animals/a12.lock" is saved as
		// ColorArt/a12.jpg. With no "/", lastIndexOf gives -1 and the whole string is kept.
		val fileName = imagePath.substring(imagePath.lastIndexOf("/") + 1, imagePath.length)
		// The folder is created next to the root of shared external storage, which is why the
		// write needs the storage permissions.
		val path = Environment.getExternalStorageDirectory()
		val dir = File(path, "/ColorArt")
		if (!dir.exists()) {
			dir.mkdirs()
		}

		// With no drawing cache or a failed write, the stream is closed and no "saved" message shows.
		try {
			FileOutputStream(dir.absolutePath + "/" + fileName.replace(".lock", ".jpg")).use { fos ->
				layout_share.isDrawingCacheEnabled = false
				layout_share.isDrawingCacheEnabled = true
				layout_share.drawingCache.compress(Bitmap.CompressFormat.JPEG, 95, fos)
			}
		} catch (e: Exception) {
			e.printStackTrace()
			return
		}

		Toast.makeText(this,
			getString(R.string.msg_saved_file, "ColorArt/" + fileName.replace(".lock", ".jpg")),
			Toast.LENGTH_SHORT).show()
	}

	override fun onStart() {
		Log.d("buggc", "share: onstart")
		super.onStart()
	}

	override fun onStop() {
		Log.d("buggc", "share: onStop")
		super.onStop()
	}

	companion object {
		/**
		 * Both the download button and the permission callback route through here to reach the
		 * private save method.
		 */
		private fun onStoragePermissionGranted(activity: ShareActivity) {
			activity.saveImageToStorage()
		}
	}
}
