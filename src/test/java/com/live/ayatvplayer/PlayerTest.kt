/*
 * Tests that tapping a saved row opens the matching player and that each player requests the right
 * thing. ExoPlayer fetches the URL from a LocalServer with the row's user agent, YtbPlayerActivity
 * loads the embed page, and PlayerActivity's list switches streams.
 */
package com.live.ayatvplayer

import android.webkit.WebView
import androidx.recyclerview.widget.RecyclerView
import com.live.ayatvplayer.player.PlayerActivity
import com.live.ayatvplayer.player.YtbPlayerActivity
import kotlinx.android.synthetic.main._single_item.view.*
import kotlinx.android.synthetic.main.activity_main.*
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class PlayerTest {

    /** Taps the row of MainActivity's list and returns the intent it starts. */
    private fun tapRow(row: Int) = Robolectric.buildActivity(MainActivity::class.java).setup().get().let {
        // Each call builds a fresh MainActivity, and the result is null when the tap starts
        // nothing.
        it.lvNotes.adapter.getView(row, null, it.lvNotes).card.performClick()
        shadowOf(it).nextStartedActivity
    }

    @Test
    fun exoRowPlaysUrlWithUserAgent() = LocalServer(mapOf("/live.ts" to "x".repeat(4096))).use { server ->
        insert("Live", server.url("/live.ts"), "TestAgent/1.0", "Exo Player")
        val intent = tapRow(0)
        assertEquals(PlayerActivity::class.java.name, intent.component!!.className)
        Robolectric.buildActivity(PlayerActivity::class.java, intent).setup()
        // ExoPlayer loads on its own threads, so the test waits until the server has seen the
        // request.
        waitFor { server.requests.isNotEmpty() }
        // The recorded line is the path, a space, then the user agent.
        assertEquals("/live.ts TestAgent/1.0", server.requests[0])
    }

    @Test
    fun youtubeRowLoadsEmbedPageForBothLinkForms() {
        insert("Watch", "https://www.youtube.com/watch?v=abc123", "", "Youtube Player")
        insert("Short", "https://youtu.be/xyz789", "", "Youtube Player")
        insert("Web", "https://example.org", "", "Web Player")
        // Row 0 uses the watch?v= form and row 1 the youtu.be form, and both must give the same
        // embed URL shape.
        for ((row, id) in listOf(0 to "abc123", 1 to "xyz789")) {
            val intent = tapRow(row)
            val activity = Robolectric.buildActivity(YtbPlayerActivity::class.java, intent).setup().get()
            val webView = activity.findViewById<android.view.ViewGroup>(android.R.id.content).getChildAt(0) as WebView
            assertTrue(webView.settings.javaScriptEnabled)
            assertEquals("https://www.youtube.com/embed/$id", shadowOf(webView).lastLoadedUrl)
        }
        // The Web Player row starts no activity from this tap.
        assertEquals(null, tapRow(2))
    }

    @Test
    fun channelListSwitchesStream() = LocalServer(mapOf("/one.ts" to "1", "/two.ts" to "2")).use { server ->
        insert("One", server.url("/one.ts"), "AgentOne", "Exo Player")
        insert("Two", server.url("/two.ts"), "AgentTwo", "Exo Player")
        // The list beside the player holds both Exo Player streams in ID order, so position 1 is
        // Two.
        val activity = Robolectric.buildActivity(PlayerActivity::class.java, tapRow(0)).setup().get()
        waitFor { server.requests.isNotEmpty() }
        val list = activity.findViewById<RecyclerView>(R.id.recyclerView)
        list.findViewHolderForAdapterPosition(1)!!.itemView.performClick()
        waitFor { server.requests.any { it.startsWith("/two.ts") } }
        assertTrue(server.requests.contains("/two.ts AgentTwo"))
        // Only the tapped row is marked selected.
        assertTrue(list.findViewHolderForAdapterPosition(1)!!.itemView.isSelected)
        assertFalse(list.findViewHolderForAdapterPosition(0)!!.itemView.isSelected)
    }
}
