/*
 * Plays one stream with ExoPlayer and lists the saved Exo Player streams beside it. onCreate
 * builds the player, fills the list from DbManager and starts the link extra. A tap in the list
 * comes back through onClickCalled, which sends the new URL and agent through the same play path.
 * The player lives until onDestroy releases it.
 */
package com.live.ayatvplayer.player

import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.LinearLayoutManager
import com.google.android.exoplayer2.ExoPlayer
import com.google.android.exoplayer2.MediaItem
import com.google.android.exoplayer2.source.DefaultMediaSourceFactory
import com.google.android.exoplayer2.upstream.DefaultHttpDataSource
import com.live.ayatvplayer.DbManager
import com.live.ayatvplayer.R
import com.live.ayatvplayer.adapters.LiveAdapter
import com.live.ayatvplayer.models.LiveModel
import kotlinx.android.synthetic.main.activity_player.*

/**
 * Plays the "link" extra with the "userAgent" extra as the HTTP user agent; the list beside the
 * player holds the saved "Exo Player" streams to switch to.
 */
class PlayerActivity : AppCompatActivity() {

    private lateinit var player: ExoPlayer

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_player)
        player = ExoPlayer.Builder(this).build()
        playerView.player = player

        recyclerView.layoutManager = LinearLayoutManager(this)
        recyclerView.adapter = LiveAdapter(this, loadStreams())

        play(intent.getStringExtra("link")!!, intent.getStringExtra("userAgent"))
    }

    private fun loadStreams(): List<LiveModel> {
        val projections = arrayOf("Title", "Description", "Agent")
        // Only rows whose Type is exactly Exo Player are read, ordered by ID, so list positions
        // follow the order in which the streams were saved.
        val cursor = DbManager(this).Query(projections, "Type=?", arrayOf("Exo Player"), "ID")
        val streams = ArrayList<LiveModel>()
        while (cursor.moveToNext()) {
            // The column indexes follow the projection order above.
            streams.add(LiveModel(cursor.getString(0), cursor.getString(1), cursor.getString(2)))
        }
        cursor.close()
        return streams
    }

    private fun play(url: String, userAgent: String?) {
        // A new data source factory is made on each call, so each stream is requested with its own
        // user agent header.
        val factory = DefaultHttpDataSource.Factory().setUserAgent(userAgent)
        player.setMediaSource(DefaultMediaSourceFactory(factory).createMediaSource(MediaItem.fromUri(url)))
        player.prepare()
        player.playWhenReady = true
    }

    fun onClickCalled(url: String, userAgent: String, position: Int) {
        play(url, userAgent)
    }

    override fun onDestroy() {
        super.onDestroy()
        player.release()
    }
}
