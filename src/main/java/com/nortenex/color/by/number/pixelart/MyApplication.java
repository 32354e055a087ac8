/*
 * Application created once per process and reached by casting getApplication(). Its catalog loader
 * is filled by screens on demand, as the drawing screen does when isIdle() is true. onCreate
 * restores the sound switch before it builds the sound and app-open ad managers.
 */
package com.nortenex.color.by.number.pixelart;

import android.app.Application;
import android.preference.PreferenceManager;

import app.ads.AppOpenAdManager;
import app.sound.SoundManager;
import app.sound.SoundState;
import app.wallpaper.WallpaperLoader;

/**
 * Holds the app-wide picture catalog, the background music and the app-open ad.
 */
public class MyApplication extends Application {
    public final WallpaperLoader wallpaperLoader = new WallpaperLoader();
    public SoundManager soundManager;
    public AppOpenAdManager appOpenAdManager;

    @Override
    public void onCreate() {
        super.onCreate();
        // Touch, success and complete sounds follow the stored "sound" switch, on when unset.
        SoundState.soundEnabled = PreferenceManager.getDefaultSharedPreferences(this).getBoolean("sound", true);
        soundManager = new SoundManager(this);
        appOpenAdManager = new AppOpenAdManager(this);
    }
}
