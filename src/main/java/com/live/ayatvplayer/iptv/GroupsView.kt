package com.live.ayatvplayer.iptv

import android.app.Activity
import android.content.Context

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.live.ayatvplayer.R

/**
 * Wraps GroupsAdapter and forwards its title, current, setter and addItem. Calling init attaches
 * the list to the activity.
 */
class GroupsView(listener: (Int) -> Unit) {

    private var recyclerView: RecyclerView? = null
    private val adapter = GroupsAdapter(listener)
    val title: String get() = adapter.title
    val current: Int
        get() = adapter.current
    val setCurrent = { it: Int -> adapter.current = it }
    val addItem = { it: String -> adapter.addItem(it) }

    fun init(activity: Activity, context: Context) {
        recyclerView = activity.findViewById(R.id.recyclerView)
        recyclerView?.layoutManager = LinearLayoutManager(context)
        recyclerView?.adapter = adapter
        // Because duplicates are skipped, this "all channels" entry is at position 0 only if init
        // runs before any other group is added.
        addItem(context.getString(R.string.all_сhannels))

    }
}
