package com.live.ayatvplayer

import android.content.Context
import android.content.Intent
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.RecyclerView
import com.live.ayatvplayer.iptv.IPTVViewModel
import com.live.ayatvplayer.iptv.M3UItem
import com.live.ayatvplayer.iptv.M3UParser
import com.live.ayatvplayer.player.PlayerActivity
import com.live.ayatvplayer.utils.JsonUtil
import kotlinx.android.synthetic.main.activity_main.*
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import java.io.File

@RunWith(RobolectricTestRunner::class)
class PlaylistTest {

    private val playlist = """
        #EXTM3U
        #EXTINF:-1 tvg-logo="" group-title="News",News One
        http://127.0.0.1:1/news1.ts
        #EXTINF:-1 group-title="Sport",Sport One
        http://127.0.0.1:1/sport1.ts
        #EXTINF:-1 group-title="News",News Two
        http://127.0.0.1:1/news2.ts
    """.trimIndent()

    /**
     * The same folder and file name that JsonUtil gives and that the download writes to.
     */
    private val saved get() = File(JsonUtil.listFile, "adil.m3u")

    private fun writePlaylist() {
        saved.parentFile!!.mkdirs()
        saved.writeText(playlist)
    }

    private fun openDialog(activity: MainActivity): View {
        activity.button2.performClick()
        // The dialog's root view is reached through its backFille view, so later lookups search
        // the whole dialog.
        return ShadowDialog.getLatestDialog().findViewById<View>(R.id.backFille).rootView
    }

    private fun download(activity: MainActivity, url: String) {
        val dialog = openDialog(activity)
        dialog.findViewById<EditText>(R.id.url).setText(url)
        dialog.findViewById<Button>(R.id.dialogDismiss_button).performClick()
        // Waiting for the dialog to close gives the asynchronous download time to report back on
        // the main thread.
        waitFor { !ShadowDialog.getLatestDialog().isShowing }
    }

    /**
     * findViewHolderForAdapterPosition returns null for rows that are not laid out, so this
     * assumes all rows are on screen.
     */
    private fun rows(list: RecyclerView) = (0 until list.adapter!!.itemCount)
        .map { list.findViewHolderForAdapterPosition(it)!!.itemView }

    /** The positions that the list's adapter reports as inserted from now on. */
    private fun insertions(list: RecyclerView) = mutableListOf<Int>().also { inserted ->
        list.adapter!!.registerAdapterDataObserver(object : RecyclerView.AdapterDataObserver() {
            override fun onItemRangeInserted(positionStart: Int, itemCount: Int) { inserted += positionStart }
        })
    }

    private fun title(row: View) = row.findViewById<TextView>(R.id.tvTitle).text.toString()

    /**
     * Opens ListActivity for one group: the name extra becomes the title, and position picks the
     * group, with 0 being All channels.
     */
    private fun channels(name: String, position: Int): List<View> {
        writePlaylist()
        val intent = Intent().putExtra("name", name).putExtra("position", position)
        val activity = Robolectric.buildActivity(ListActivity::class.java, intent).setup().get()
        assertEquals(name, activity.supportActionBar!!.title)
        val list = activity.findViewById<RecyclerView>(R.id.recyclerView)
        waitFor { list.adapter!!.itemCount > 0 }
        return rows(list)
    }

    @Test
    fun downloadsPlaylistByUrlAndKeepsItWhenALaterOneFails() = LocalServer(mapOf("/list.m3u" to playlist)).use { server ->
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        download(activity, server.url("/list.m3u"))
        // A finished download starts IptvActivity, leaves the served text in the saved file, and
        // records idM3u as on.
        assertEquals(IptvActivity::class.java.name, shadowOf(activity).nextStartedActivity.component!!.className)
        assertEquals(playlist, saved.readText())
        assertEquals("on", activity.getSharedPreferences("ID_IPTV", Context.MODE_PRIVATE).getString("idM3u", null))

        // The 404 path fails with a toast and no new screen, and the earlier playlist is still
        // there because the .part file never replaces it.
        download(activity, server.url("/missing.m3u"))
        assertEquals("Add failed", ShadowToast.getTextOfLatestToast())
        assertEquals(null, shadowOf(activity).nextStartedActivity)
        assertEquals(playlist, saved.readText())
    }

    @Test
    fun reopensLastPlaylistOnceOneWasDownloaded() = LocalServer(mapOf("/list.m3u" to playlist)).use { server ->
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        // Before any download the backFille view is hidden; after one it is shown and reopens
        // IptvActivity.
        assertEquals(View.GONE, openDialog(activity).findViewById<View>(R.id.backFille).visibility)
        download(activity, server.url("/list.m3u"))
        // Consumes the IptvActivity intent from the download, so the next check sees only the one
        // from the click.
        shadowOf(activity).nextStartedActivity
        val back = openDialog(activity).findViewById<View>(R.id.backFille)
        assertEquals(View.VISIBLE, back.visibility)
        back.performClick()
        assertEquals(IptvActivity::class.java.name, shadowOf(activity).nextStartedActivity.component!!.className)
    }

    @Test
    fun listsGroupsOnceAfterAllChannels() {
        writePlaylist()
        val activity = Robolectric.buildActivity(IptvActivity::class.java).setup().get()
        val list = activity.findViewById<RecyclerView>(R.id.recyclerView)
        waitFor { list.adapter!!.itemCount > 1 }
        val rows = rows(list)
        // All channels comes first, then each group once in first-seen order, even though News
        // appears twice in the file.
        assertEquals(listOf("All channels", "News", "Sport"), rows.map { title(it) })
        val sources = ViewModelProvider(activity).get(IPTVViewModel::class.java).sources
        val inserted = insertions(list)
        // Adding an entry with a new group, Kids, must insert exactly one row, at position 3.
        sources.value = sources.value!! + Pair(sources.value!![0].first, M3UItem().apply { group = "Kids" })
        assertEquals(listOf(3), inserted)
        rows[2].performClick()
        val started = shadowOf(activity).nextStartedActivity
        assertEquals(ListActivity::class.java.name, started.component!!.className)
        assertEquals("Sport", started.getStringExtra("name"))
        // The extras carry the group's title and its row position.
        assertEquals(2, started.getIntExtra("position", -1))
    }

    @Test
    fun listsGroupChannelsAndPlaysOne() {
        val all = channels("All channels", 0)
        assertEquals(listOf("News One", "Sport One", "News Two"), all.map { title(it) })
        val activity = all[0].context as ListActivity
        val list = activity.findViewById<RecyclerView>(R.id.recyclerView)
        val inserted = insertions(list)
        // Setting the group again rebuilds the list: three insertions at 0, 1 and 2, and the same
        // rows, not doubled.
        ViewModelProvider(activity).get(IPTVViewModel::class.java).group.value = 0
        // The condition is always true, so this only idles the main looper once.
        waitFor { true }
        assertEquals(listOf(0, 1, 2), inserted)
        assertEquals(listOf("News One", "Sport One", "News Two"), rows(list).map { title(it) })
        val sport = channels("Sport", 2)
        assertEquals(listOf("Sport One"), sport.map { title(it) })
        val logo = sport[0].findViewById<ImageView>(R.id.logo)
        // Sport One has no tvg-logo, so its logo shows R.mipmap.ic_launcher once loaded.
        waitFor { logo.drawable != null }
        assertEquals(R.mipmap.ic_launcher, shadowOf(logo.drawable).createdFromResId)
        sport[0].performClick()
        val started = shadowOf(sport[0].context as ListActivity).nextStartedActivity
        assertEquals(PlayerActivity::class.java.name, started.component!!.className)
        // The channel's url is passed as the link extra.
        assertEquals("http://127.0.0.1:1/sport1.ts", started.getStringExtra("link"))
    }

    @Test
    fun parserTakesExtinfEntriesOnly() {
        // The input covers an orphan url before any #EXTINF, a quoted value holding a comma, an
        // option line and a blank line between #EXTINF and its url, a bare #EXTINF:-1, and a last
        // entry with no url.
        val items = M3UParser().parseFile("""
            #EXTM3U
            http://orphan/stream
            #EXTINF:-1 tvg-id="a" tvg-logo="http://logo/a.png" group-title="News, World",Channel A
            #EXTVLCOPT:http-user-agent=x

            http://a/stream
            #EXTINF:-1,
            http://b/stream
            #EXTINF:-1 group-title="Kids",No url
        """.trimIndent().byteInputStream())
        assertEquals(2, items.size)
        assertEquals(listOf("Channel A", "http://a/stream", "http://logo/a.png", "News, World"),
            items[0].let { listOf(it.name, it.url, it.icon, it.group) })
        // The bare entry keeps the defaults the test expects from M3UItem: unnamed channel, an
        // empty icon, and Untitled package.
        assertEquals(listOf("unnamed channel", "http://b/stream", "", "Untitled package"),
            items[1].let { listOf(it.name, it.url, it.icon, it.group) })
    }
}
