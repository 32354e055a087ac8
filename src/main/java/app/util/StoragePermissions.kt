/*
 * @JvmField exposes the array to Java as a plain static field, with the write permission first and
 * the read permission second.
 */
package app.util

import android.Manifest

/**
 * The runtime permissions needed to save a picture to shared storage.
 */
object StoragePermissions {
    @JvmField
    val permissions = arrayOf(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE)
}
