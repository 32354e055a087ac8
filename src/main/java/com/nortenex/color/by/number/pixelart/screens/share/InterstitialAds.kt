/*
 * Keeps one interstitialAd across calls. Each show swaps in a newly requested ad before checking
 * the old one, so the ad shown was requested by the previous call, and the first call in a process
 * always finishes the activity straight away.
 */
package com.nortenex.color.by.number.pixelart.screens.share

import a.f.b.a.a.AdListener
import a.f.b.a.a.e_2
import a.f.b.a.a.k
import android.app.Activity

/**
 * Leaving a screen through an interstitial: a loaded one is shown and the screen finishes when it
 * closes; otherwise the screen finishes at once. Each call requests the next one.
 */
object InterstitialAds {
    private var interstitialAd: k? = null

    @JvmStatic
    fun show(activity: Activity) {
        val ready = interstitialAd
        interstitialAd = k(activity.applicationContext).apply {
            d("<INTERSTITIAL_AD_UNIT_ID>")
            b(e_2.a_2().a())
        }
        if (ready != null && ready.a()) {
            ready.c(object : AdListener() {
                override fun a() {
                    activity.finish()
                }
            })
            ready.f()
        } else {
            activity.finish()
        }
    }
}
