/*
 * Binds GroupsView to this activity, and whenever IPTVViewModel's sources change, passes the group
 * of every entry to it.
 */
package com.live.ayatvplayer

import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.ViewModelProvider
import com.live.ayatvplayer.iptv.GroupsView
import com.live.ayatvplayer.iptv.IPTVViewModel

/**
 * The groups of the downloaded playlist, "All channels" first; a tap opens ListActivity.
 */
class IptvActivity : AppCompatActivity() {
    private val groupsView = GroupsView {}

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_iptv)
        groupsView.init(this, this)
        // Each update carries the whole list, so groups that are already shown are passed again.
        ViewModelProvider(this).get(IPTVViewModel::class.java).sources.observe(this) { sources ->
            for (pair in sources) {
                groupsView.addItem(pair.second.group)
            }
        }
    }
}
