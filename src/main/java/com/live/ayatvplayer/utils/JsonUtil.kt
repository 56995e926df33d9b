/*
 * Holds the path of the app's folder on external storage, built fresh on each read.
 */
package com.live.ayatvplayer.utils

import android.os.Environment

object JsonUtil {
    /**
     * The folder that the playlist adil.m3u is downloaded to and iptv.IPTVViewModel reads it from.
     */
    val listFile: String
        get() = Environment.getExternalStorageDirectory().absolutePath + "/Android/data/com.live.ayatvplayer/"
}
