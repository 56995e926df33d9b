package com.live.ayatvplayer.utils

import android.os.Environment

object JsonUtil {
    /**
     * The folder that iptv.IPTVViewModel reads the playlist adil.m3u from.
     */
    val listFile: String
        get() = Environment.getExternalStorageDirectory().absolutePath + "/Android/data/com.live.ayatvplayer/"
}
