/*
 * Reads the playlist file adil.m3u from the JsonUtil.listFile folder on the IO dispatcher and
 * parses it with M3UParser. An ExoPlayer MediaSource is built for each entry over HTTP. The
 * resulting pairs are published through sources. group and current are set to 0 only when at least
 * one source was built.
 */
package com.live.ayatvplayer.iptv

import android.app.Application

import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope

import com.google.android.exoplayer2.MediaItem
import com.google.android.exoplayer2.source.DefaultMediaSourceFactory
import com.google.android.exoplayer2.source.MediaSource
import com.google.android.exoplayer2.upstream.DefaultHttpDataSource
import com.live.ayatvplayer.utils.JsonUtil

import java.io.File
import java.io.FileInputStream

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class IPTVViewModel(application: Application) : AndroidViewModel(application) {

    // Loading starts on first access
    val sources by lazy { MutableLiveData<List<Pair<MediaSource, M3UItem>>>().also { loadSources() } }
    /**
     * Both stay without a value until a load produces at least one source.
     */
    val group = MutableLiveData<Int>()
    val current = MutableLiveData<Int>()


    private fun loadSources() {
        viewModelScope.launch(Dispatchers.IO) {
            // A missing file or a parse error is caught here, and then nothing is posted at all.
            try {
                val list = arrayListOf<Pair<MediaSource, M3UItem>>()
                val folder = JsonUtil.listFile
                val file = File(folder + File.separator + "adil.m3u")
                val inputStream = FileInputStream(file)
                M3UParser().parseFile(inputStream)
                    .forEach {
                        // Failures are caught per item, so one bad URL drops only that channel.
                        try {
                            val mediaItem = MediaItem.fromUri(it.url)
                            val factory = DefaultHttpDataSource.Factory()
                            val source = DefaultMediaSourceFactory(factory).createMediaSource(mediaItem)
                            list.add(Pair(source, it))
                        } catch (e: Exception) {
                            e.printStackTrace()
                        }
                    }
                // If the playlist is empty, or every entry failed, sources never gets a value.
                if (list.size > 0) {
                    // postValue is used because this code runs on a background thread.
                    sources.postValue(list)
                    group.postValue(0)
                    current.postValue(0)
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }
}
