/*
 * Robolectric tests of the main screen. They cover the launcher entry and toolbar, adding, editing
 * and deleting streams through the form and the row menu, the drawer's links and back handling,
 * the link extra, the banner chosen by remote config, and the privacy screen. Helpers build
 * activities, read the list's rows through its adapter and drive dialogs. Rows written straight to
 * the database with the shared insert helper show up once MainActivity is launched.
 */
package com.live.ayatvplayer

import android.content.DialogInterface
import android.content.Intent
import android.content.pm.ActivityInfo
import android.content.pm.ResolveInfo
import android.net.Uri
import android.os.Looper
import android.view.View
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.core.view.GravityCompat
import androidx.drawerlayout.widget.DrawerLayout
import com.google.android.gms.ads.AdView
import com.google.firebase.messaging.FirebaseMessaging
import com.google.firebase.remoteconfig.FirebaseRemoteConfig
import kotlinx.android.synthetic.main._single_item.view.*
import kotlinx.android.synthetic.main.activity_add_stream.*
import kotlinx.android.synthetic.main.activity_main.*
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowDialog

@RunWith(RobolectricTestRunner::class)
class MainActivityTest {

    /**
     * setup() takes the activity through create, start and resume, so its views and menus are
     * ready when the test begins.
     */
    private fun launch(intent: Intent = Intent(Intent.ACTION_MAIN)): ActivityController<MainActivity> =
        Robolectric.buildActivity(MainActivity::class.java, intent).setup()

    /**
     * The intent the launcher would use for this app, used to check that it points at
     * MainActivity.
     */
    private val launcher get() = RuntimeEnvironment.getApplication().let { it.packageManager.getLaunchIntentForPackage(it.packageName)!! }

    /**
     * Builds each row view from the adapter rather than from the screen, so rows can be read
     * without a layout pass.
     */
    private fun rows(activity: MainActivity) = (0 until activity.lvNotes.adapter.count)
        .map { activity.lvNotes.adapter.getView(it, null, activity.lvNotes) }

    /**
     * Fills the AddStream started by the given intent and presses its button; the finishing check
     * shows that buAdd ran. type is a spinner position, and 2 is Youtube Player, as
     * editsRowInPlace checks.
     */
    private fun save(intent: Intent, name: String, url: String, agent: String, type: Int) {
        val addStream = Robolectric.buildActivity(AddStream::class.java, intent).setup().get()
        addStream.etName.setText(name)
        addStream.etUrl.setText(url)
        addStream.etUserAgent.setText(agent)
        addStream.spinner.setSelection(type)
        addStream.btAdd.performClick()
        assertTrue(addStream.isFinishing)
    }

    private fun insert(name: String, type: String) = insert(name, "http://host/$name", "agent", type)

    /**
     * Opens the dialog from a row's menu view and clicks one entry: item 0 edits and item 1 asks
     * to delete.
     */
    private fun chooseFromRowMenu(activity: MainActivity, row: Int, item: Int) {
        rows(activity)[row].menu.performClick()
        val dialog = ShadowDialog.getLatestDialog() as AlertDialog
        dialog.listView.performItemClick(null, item, item.toLong())
    }

    private fun answer(button: Int) {
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(button).performClick()
        // The looper is idled so work posted by the button has run before the test checks the
        // list.
        shadowOf(Looper.getMainLooper()).idle()
    }

    @Test
    fun opensWithToolbarDrawerEmptyListAndPushTopic() {
        // Cleared first so the check at the end sees only what this launch subscribed to.
        FirebaseMessaging.getInstance().topics.clear()
        assertEquals(MainActivity::class.java.name, launcher.component!!.className)
        val activity = launch(launcher).get()
        assertEquals(activity.toolbar, activity.findViewById(R.id.toolbar))
        assertTrue(activity.supportActionBar != null)
        assertEquals(0, activity.lvNotes.adapter.count)
        // An empty database shows the empty view in place of the list.
        assertEquals(activity.empty, activity.lvNotes.emptyView)
        assertEquals(View.VISIBLE, activity.empty.visibility)
        assertTrue(FirebaseMessaging.getInstance().topics.contains("player"))
    }

    @Test
    fun addsStreamsThroughFab() {
        val controller = launch()
        val activity = controller.get()
        activity.fab.performClick()
        save(shadowOf(activity).nextStartedActivity, "News", "http://host/news.m3u8", "VLC", 0)
        activity.fab.performClick()
        save(shadowOf(activity).nextStartedActivity, "Clip", "https://youtu.be/abc", "", 2)
        // Pausing and resuming is what brings the new rows into the list, which then shows them in
        // the order they were saved.
        controller.pause().resume()

        val rows = rows(activity)
        assertEquals(2, rows.size)
        assertEquals("News", rows[0].tvTitle.text.toString())
        assertEquals("http://host/news.m3u8", rows[0].tvDes.text.toString())
        assertEquals("VLC", rows[0].tvUser.text.toString())
        assertEquals("Clip", rows[1].tvTitle.text.toString())
        assertEquals("https://youtu.be/abc", rows[1].tvDes.text.toString())
        assertEquals(View.GONE, activity.empty.visibility)
    }

    @Test
    fun editsRowInPlace() {
        insert("Old", "Youtube Player")
        val controller = launch()
        val activity = controller.get()
        // Row 0, item 0: the edit intent carries the row's values, Edit as the button text, and
        // the row's spinner position.
        chooseFromRowMenu(activity, 0, 0)
        val intent = shadowOf(activity).nextStartedActivity
        val form = Robolectric.buildActivity(AddStream::class.java, intent).setup().get()
        assertEquals("Old", form.etName.text.toString())
        assertEquals("http://host/Old", form.etUrl.text.toString())
        assertEquals("agent", form.etUserAgent.text.toString())
        assertEquals("Edit", form.btAdd.text.toString())
        assertEquals(2, form.spinner.selectedItemPosition)

        // Saving with the same intent keeps the ID extra, so the row is updated and the count
        // stays at 1.
        save(intent, "New", "http://host/new", "agent2", 0)
        controller.pause().resume()
        val rows = rows(activity)
        assertEquals(1, rows.size)
        assertEquals("New", rows[0].tvTitle.text.toString())
        assertEquals("agent2", rows[0].tvUser.text.toString())
    }

    @Test
    fun deletesRowOnlyOnYes() {
        insert("A", "Exo Player")
        insert("B", "Web Player")
        val activity = launch().get()
        chooseFromRowMenu(activity, 0, 1)
        // Declining keeps both rows.
        answer(DialogInterface.BUTTON_NEGATIVE)
        assertEquals(2, activity.lvNotes.adapter.count)

        chooseFromRowMenu(activity, 0, 1)
        answer(DialogInterface.BUTTON_POSITIVE)
        // Accepting removes row 0, the first stream inserted.
        assertEquals(listOf("B"), rows(activity).map { it.tvTitle.text.toString() })
    }

    @Test
    fun drawerItemsOpenFacebookAndInfoAndBackClosesDrawer() {
        FirebaseRemoteConfig.getInstance().setValue("facebook", "12345")
        val activity = launch().get()
        val menu = activity.nav_vieww.menu
        activity.onNavigationItemSelected(menu.findItem(R.id.nav_facebook))
        assertEquals(Uri.parse("https://www.facebook.com/12345"), shadowOf(activity).nextStartedActivity.data)

        val app = ResolveInfo().apply { activityInfo = ActivityInfo().apply { packageName = "fb"; name = "Page" } }
        shadowOf(activity.packageManager).addResolveInfoForIntent(Intent(Intent.ACTION_VIEW, Uri.parse("fb://page/12345")), app)
        activity.onNavigationItemSelected(menu.findItem(R.id.nav_facebook))
        assertEquals(Uri.parse("fb://page/12345"), shadowOf(activity).nextStartedActivity.data)

        activity.onNavigationItemSelected(menu.findItem(R.id.nav_info))
        assertEquals("4.0", ShadowDialog.getLatestDialog().findViewById<TextView>(R.id.version).text.toString())

        val drawer = activity.drawer_layout
        // Passing false skips the animation, so the drawer is fully open before back is pressed.
        drawer.openDrawer(GravityCompat.START, false)
        val states = ArrayList<Int>()
        drawer.addDrawerListener(object : DrawerLayout.SimpleDrawerListener() {
            override fun onDrawerStateChanged(newState: Int) { states.add(newState) }
        })
        activity.onBackPressed()
        // Back with the drawer open only starts closing it, seen as one SETTLING state, and the
        // activity stays open.
        assertEquals(listOf(DrawerLayout.STATE_SETTLING), states)
        assertFalse(activity.isFinishing)
        drawer.closeDrawer(GravityCompat.START, false)
        // With the drawer closed, back finishes the activity.
        activity.onBackPressed()
        assertTrue(activity.isFinishing)
    }

    @Test
    fun handsLinkOnAndFinishes() {
        // A link extra is opened with ACTION_VIEW, and the screen closes.
        val activity = launch(Intent().putExtra("link", "https://example.org/page")).get()
        val started = shadowOf(activity).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, started.action)
        assertEquals(Uri.parse("https://example.org/page"), started.data)
        assertTrue(activity.isFinishing)
    }

    @Test
    fun bannerFollowsRemoteConfig() {
        val config = FirebaseRemoteConfig.getInstance()
        config.setValue("ads_Player", "admob")
        config.setValue("bannerID_Player", "banner-1")
        val adView = launch().get().findViewById<RelativeLayout>(R.id.adView)
        // Setting ads_Player to admob puts one AdView, with bannerID_Player as its unit id, into
        // the adView container.
        assertEquals(1, adView.childCount)
        assertEquals("banner-1", (adView.getChildAt(0) as AdView).adUnitId)

        config.setValue("ads_Player", "unity")
        // Any other provider, here unity, leaves the container empty.
        assertEquals(0, launch().get().findViewById<RelativeLayout>(R.id.adView).childCount)
        // Reset so the value does not linger in the shared config instance.
        config.setValue("ads_Player", "")
    }

    @Test
    fun privacyPolicyFromMenu() {
        val activity = launch().get()
        // The menu item starts PrivacyActivity, which is built from that intent so its title and
        // text can be checked.
        shadowOf(activity).clickMenuItem(R.id.action_privacy)
        val privacy = Robolectric.buildActivity(PrivacyActivity::class.java, shadowOf(activity).nextStartedActivity).setup().get()
        assertEquals("Privacy policy", privacy.supportActionBar!!.title)
        assertTrue(privacy.findViewById<TextView>(R.id.text_tos_privacy).text.contains("banner ads"))
    }
}
