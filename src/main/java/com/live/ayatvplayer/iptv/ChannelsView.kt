package com.live.ayatvplayer.iptv

import android.app.Activity
import android.content.Context

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.live.ayatvplayer.R

/**
 * Exposes the channel list's add and clear actions as function values. init must run first to
 * attach the adapter to the activity's recyclerView with a vertical layout.
 */
class ChannelsView(listener: (Int) -> Unit) {
    private var recyclerView: RecyclerView? = null
    private val adapter = ChannelsAdapter(listener)
    val addItem = { item: M3UItem -> adapter.addItem(item) }
    val clearAdapter = { adapter.clear() }

    fun init(activity: Activity, context: Context) {
        recyclerView = activity.findViewById(R.id.recyclerView)
        recyclerView?.layoutManager = LinearLayoutManager(context)
        recyclerView?.adapter = adapter

    }
}
