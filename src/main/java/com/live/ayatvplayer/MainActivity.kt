/*
 * Shows the user's saved streams from a local database as a list, opens each one in a player, lets
 * it be edited or deleted, and imports an M3U playlist from a URL. onCreate sets up the toolbar,
 * drawer, banner ad and buttons, then fills the list through LoadQuery; onResume runs LoadQuery
 * again so the list stays current. LoadQuery copies the rows into listNotes and builds a fresh
 * MyNotesAdpater, whose row clicks choose a player by stream type and whose menu leads to
 * GoToUpdate or a delete. The M3U path runs from openM3u to downloadM3u; a successful download
 * stores "idM3u" = "on" in the "ID_IPTV" preferences, and openM3u reads that flag to show a
 * shortcut to IptvActivity.
 */
package com.live.ayatvplayer

import android.app.Dialog
import android.content.Context
import android.content.Intent
import android.content.SharedPreferences
import android.content.pm.PackageManager
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.Button
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.app.ActionBarDrawerToggle
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.core.view.GravityCompat
import com.facebook.ads.AdSize
import com.facebook.ads.AdView
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.MobileAds
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.google.android.material.navigation.NavigationView
import com.google.firebase.messaging.FirebaseMessaging
import com.google.firebase.remoteconfig.FirebaseRemoteConfig
import com.ironsource.mediationsdk.ISBannerSize
import com.ironsource.mediationsdk.IronSource
import com.ironsource.mediationsdk.logger.IronSourceError
import com.ironsource.mediationsdk.sdk.BannerListener
import com.live.ayatvplayer.player.PlayerActivity
import com.live.ayatvplayer.player.YtbPlayerActivity
import com.live.ayatvplayer.utils.DownloadManager
import com.live.ayatvplayer.utils.DownloadObserver
import com.live.ayatvplayer.utils.JsonUtil
import io.reactivex.disposables.Disposable
import kotlinx.android.synthetic.main._single_item.view.*
import kotlinx.android.synthetic.main.activity_main.*
import java.io.File

class MainActivity : AppCompatActivity(), NavigationView.OnNavigationItemSelectedListener {

    /**
     * Rows from the last LoadQuery call. The list is cleared and refilled in place, and this same
     * instance is passed to the adapter.
     */
    var listNotes = ArrayList<Stream>()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_main)
        setSupportActionBar(toolbar)

        // Subscribes this install to push messages sent to the "player" topic.
        FirebaseMessaging.getInstance().subscribeToTopic("player")

        val toggle = ActionBarDrawerToggle(
            this, drawer_layout, toolbar,
            R.string.navigation_drawer_open, R.string.navigation_drawer_close
        )
        adsPlatform()
        drawer_layout.addDrawerListener(toggle)
        toggle.syncState()

        nav_vieww.setNavigationItemSelectedListener(this)
        nav_vieww.itemIconTintList = null

        fab.setOnClickListener {
            val intent = Intent(this, AddStream::class.java)
            startActivity(intent)
        }

        // "%" is used as the LIKE pattern, so every stored title matches and the whole table is
        // listed.
        LoadQuery("%")

        // When started with a "link" extra, the URL goes to any app that handles ACTION_VIEW and
        // this screen finishes. The list loaded above is never seen, but the rest of onCreate
        // still runs.
        val url = intent.getStringExtra("link")
        if (url != null) {
            setIntentView(url)
            finish()
        }
        val id = intent.getStringExtra("channelID")


        button2.setOnClickListener {
            openM3u()
        }
    }

    /**
     * Chooses the banner network from the remote config key "ads_Player" ("ironsource", "admob" or
     * "facebook"). Each branch reads its own unit id from remote config and adds its banner to the
     * RelativeLayout with id adView. Any other value adds no banner.
     */
    private fun adsPlatform() {
        val remote = FirebaseRemoteConfig.getInstance()
        val ads = remote.getString("ads_Player")
        when (ads) {
            "ironsource" -> {
                val id = remote.getString("idIronSource_Player")
                IronSource.loadInterstitial()
                // Initializes IronSource for banners only, using the app key from
                // "idIronSource_Player".
                IronSource.init(this, id, IronSource.AD_UNIT.BANNER)
                val relativeLayout: RelativeLayout = findViewById(R.id.adView)
                val mIronSourceBannerLayout = IronSource.createBanner(this, ISBannerSize.BANNER)
                val layoutParams: FrameLayout.LayoutParams = FrameLayout.LayoutParams(
                    FrameLayout.LayoutParams.MATCH_PARENT,
                    FrameLayout.LayoutParams.WRAP_CONTENT
                )
                // Index 0 places the banner before any other children of the adView container.
                relativeLayout.addView(mIronSourceBannerLayout, 0, layoutParams)
                // Every callback is empty, so load failures and clicks are ignored and nothing on
                // screen changes.
                mIronSourceBannerLayout.bannerListener = object : BannerListener {
                    override fun onBannerAdLoaded() {

                    }

                    override fun onBannerAdLoadFailed(error: IronSourceError) {
                    }

                    override fun onBannerAdClicked() {
                    }

                    override fun onBannerAdScreenPresented() {
                    }

                    override fun onBannerAdScreenDismissed() {
                    }

                    override fun onBannerAdLeftApplication() {
                    }
                }
                IronSource.loadBanner(mIronSourceBannerLayout)
            }
            "admob" -> {
                val id = remote.getString("bannerID_Player")
                // The completion callback is ignored. The banner is built and its load is
                // requested right away rather than after initialization finishes.
                MobileAds.initialize(this) {}
                val mAdView = com.google.android.gms.ads.AdView(this)
                mAdView.adSize = com.google.android.gms.ads.AdSize.BANNER
                mAdView.adUnitId = id
                val adRequest = AdRequest.Builder().build()
                mAdView.loadAd(adRequest)
                val relativeLayout: RelativeLayout = findViewById(R.id.adView)
                relativeLayout.addView(mAdView)
            }
            "facebook" -> {
                val id = remote.getString("bannerFB_Player")
                val adView =
                    AdView(this, id, AdSize.BANNER_HEIGHT_50)
                val relativeLayout: RelativeLayout = findViewById(R.id.adView)
                relativeLayout.addView(adView)
                adView.loadAd()
            }
        }
    }

    /**
     * Builds the playlist URL dialog. Pressing its button starts downloadM3u with the text typed
     * so far.
     */
    private fun openM3u() {
        val dialog = AlertDialog.Builder(this).create()
        val inflater = this.layoutInflater
        val dialogView = inflater.inflate(R.layout.dialog_play, null)

        val button = dialogView.findViewById<Button>(R.id.dialogDismiss_button)
        val url = dialogView.findViewById<EditText>(R.id.url)
        val back = dialogView.findViewById<TextView>(R.id.backFille)

        val prefs: SharedPreferences = getSharedPreferences("ID_IPTV", Context.MODE_PRIVATE)
        // When the key has never been written, the default "No name defined" is returned, so the
        // IptvActivity shortcut stays hidden until a download has succeeded once.
        val idM3u: String? = prefs.getString("idM3u", "No name defined")
        if (idM3u == "on") {
            back.visibility = View.VISIBLE
            back.setOnClickListener {
                val intent = Intent(this, IptvActivity::class.java)
                startActivity(intent)
            }
        }

        dialog.setView(dialogView)

        // The URL dialog is not dismissed here, so it stays open under the progress dialog that
        // downloadM3u shows.
        button.setOnClickListener { downloadM3u(url.text.toString()) }

        dialog.setCanceledOnTouchOutside(true)
        dialog.show()
    }

    /**
     * Shows a blocking progress dialog and downloads the playlist into JsonUtil.listFile under the
     * fixed name "adil.m3u". The trim removes every leading and trailing character at or below a
     * space, such as spaces, tabs and newlines.
     */
    private fun downloadM3u(urlM3u: String) {
        val dialog = Dialog(this)
        dialog.setContentView(
            LayoutInflater.from(this)
                .inflate(R.layout.layout_progress_bar, null)
        )
        // Not cancelable, so the user has to wait until onSuccess or onFail dismisses it.
        dialog.setCancelable(false)
        // The window exists once content is set. Its transparent background leaves only the
        // progress layout visible.
        dialog.window!!.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        dialog.show()
        DownloadManager.download(
            urlM3u.trim { it <= ' ' },
            JsonUtil.listFile,
            "adil.m3u",
            object : DownloadObserver {
                override fun onSubscribe(d: Disposable) {}

                // The "on" flag is what makes openM3u show the IptvActivity shortcut on later
                // visits.
                override fun onSuccess(file: File) {
                    val prefs: SharedPreferences = getSharedPreferences("ID_IPTV", Context.MODE_PRIVATE)
                    val editor: SharedPreferences.Editor = prefs.edit()
                    editor.putString("idM3u", "on")
                    editor.apply()
                    val intent =
                        Intent(this@MainActivity, IptvActivity::class.java)
                    startActivity(intent)
                    dialog.dismiss()
                }

                override fun onProgress(progress: Int, total: Long) {}

                // A failure only shows a toast. The stored flag and any earlier playlist are left
                // untouched.
                override fun onFail(throwable: Throwable) {
                    Toast.makeText(this@MainActivity, "Add failed", Toast.LENGTH_SHORT).show()
                    dialog.dismiss()
                }
            })
    }

    /**
     * Reloads the list so that rows added or edited in AddStream show up on return. The IronSource
     * lifecycle calls run whichever ad network was chosen.
     */
    override fun onResume() {
        super.onResume()
        IronSource.onResume(this)
        LoadQuery("%")
    }

    override fun onPause() {
        super.onPause()
        IronSource.onPause(this)
    }

    /**
     * Treats title as a SQL LIKE pattern on the Title column and orders the rows by ID. For
     * example, "%" returns every row and "a%" returns titles that start with "a". Each call
     * replaces the adapter, so the list view redraws from the top.
     */
    fun LoadQuery(title: String) {
        val dbManager = DbManager(this)
        val projections = arrayOf("ID", "Title", "Description", "Agent", "Type")
        val selectionArgs = arrayOf(title)
        // The cursor is requested with five columns, and each one is read back by name below.
        val cursor = dbManager.Query(projections, "Title like ?", selectionArgs, "ID")

        // Clearing first keeps repeated calls from onResume or after a delete from duplicating
        // rows.
        listNotes.clear()

        if (cursor.moveToFirst()) {

            do {
                val ID = cursor.getInt(cursor.getColumnIndex("ID"))
                val Title = cursor.getString(cursor.getColumnIndex("Title"))
                val Description = cursor.getString(cursor.getColumnIndex("Description"))
                val agent = cursor.getString(cursor.getColumnIndex("Agent"))
                val type = cursor.getString(cursor.getColumnIndex("Type"))
                listNotes.add(Stream(ID, Title, Description, agent, type))

            } while (cursor.moveToNext())

        }
        cursor.close()

        lvNotes.adapter = MyNotesAdpater(this, listNotes)

    }

    /**
     * Declared inner so that row views can use the activity's layoutInflater, startActivity,
     * GoToUpdate and LoadQuery directly.
     */
    inner class MyNotesAdpater : BaseAdapter {

        var listNotesAdpater: ArrayList<Stream>
        var context: Context? = null

        constructor(context: Context, listNotesAdpater: ArrayList<Stream>) : super() {
            this.listNotesAdpater = listNotesAdpater
            this.context = context

            // The list view shows this view instead of the rows whenever getCount returns 0.
            lvNotes.emptyView = main
            lvNotes.emptyView = empty

        }

        override fun getView(
            position: Int,
            p1: View?,
            viewGroup: ViewGroup?
        ): View {
            // A new row view is inflated on every call and the recycled view p1 is ignored, so
            // each row always gets listeners bound to its own Stream.
            val myView = layoutInflater.inflate(R.layout._single_item, null)
            val myNote = listNotesAdpater[position]
            myView.tvTitle.text = myNote.nodeName
            myView.tvDes.text = myNote.nodeDes
            myView.tvUser.text = myNote.nodeUser

            // Tapping a row opens it by its stored type. "Exo Player" opens PlayerActivity with
            // nodeDes as the link, nodeUser as the user agent and "onStream" set to "off".
            // "Youtube Player" opens YtbPlayerActivity with only the link. Any other type, such as
            // "Web Player", does nothing on a tap.
            myView.card.setOnClickListener {
                if (myNote.nodeType.equals("Exo Player")) {
                    val intent = Intent(context, PlayerActivity::class.java).putExtra(
                        "link", myNote.nodeDes
                    ).putExtra("onStream", "off").putExtra("userAgent", myNote.nodeUser)
                    startActivity(intent)
                } else if (myNote.nodeType.equals("Youtube Player")) {
                    val intent = Intent(context, YtbPlayerActivity::class.java).putExtra(
                        "link", myNote.nodeDes
                    )
                    startActivity(intent)
                }

            }

            myView.menu.setOnClickListener{
                val builder = AlertDialog.Builder(context!!)
                // The list position chosen in the dialog maps to an action: 0 is Edit and 1 is
                // Delete.
                builder.setItems(arrayOf<CharSequence>("Edit", "Delete")
                ) { di, i ->
                    when (i) {
                        0 -> {
                            di?.dismiss()
                            GoToUpdate(myNote)
                        }
                        1 -> {
                            di.dismiss()
                            val builder = AlertDialog.Builder(this@MainActivity)
                            builder.setIcon(R.mipmap.ic_launcher_round)
                            builder.setTitle("Attention")
                            builder.setMessage("Do you really want to delete this item?")
                            // Deletes the row by its ID after confirmation, then calls
                            // LoadQuery("%") to rebuild the whole list without it.
                            builder.setPositiveButton("Yes") { di, _ ->
                                val dbManager = DbManager(context!!)
                                val selectionArgs = arrayOf(myNote.nodeID.toString())
                                dbManager.Delete("ID=?", selectionArgs)
                                LoadQuery("%")
                                di.dismiss()
                            }
                            builder.setNegativeButton("No") { di, _ -> di.dismiss() }
                            builder.show()
                        }
                    }
                }
                val dialog = builder.create()
                dialog.show()
            }
            return myView
        }

        override fun getItem(p0: Int): Any {
            return listNotesAdpater[p0]
        }

        /**
         * Uses the position as the id, so ids are not tied to database IDs and shift after a
         * delete.
         */
        override fun getItemId(p0: Int): Long {
            return p0.toLong()
        }

        override fun getCount(): Int {
            return listNotesAdpater.size
        }

    }

    /**
     * Back first closes an open drawer and leaves the activity only when the drawer is already
     * closed.
     */
    override fun onBackPressed() {
        if (drawer_layout.isDrawerOpen(GravityCompat.START)) {
            drawer_layout.closeDrawer(GravityCompat.START)
        } else {
            super.onBackPressed()
        }
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        menuInflater.inflate(R.menu.menu_main, menu)
        return true
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        return when (item.itemId) {
            R.id.action_play -> {
                openM3u()
                true
            }
            R.id.action_privacy -> {
                val intent = Intent(this, PrivacyActivity::class.java)
                startActivity(intent)
                true
            }
            else -> super.onOptionsItemSelected(item)
        }
    }

    /**
     * Handles the drawer menu. The Facebook page id is read from the remote config key "facebook"
     * on every selection, even for items that do not use it.
     */
    override fun onNavigationItemSelected(item: MenuItem): Boolean {
        val mFirebaseRemoteConfig = FirebaseRemoteConfig.getInstance()
        val id = mFirebaseRemoteConfig.getString("facebook")
        when (item.itemId) {
            R.id.nav_facebook -> {
                val facebookUrl = "fb://page/$id"
                val facebookIntent = Intent(Intent.ACTION_VIEW)
                facebookIntent.data = Uri.parse(facebookUrl)
                val activities =
                    packageManager.queryIntentActivities(facebookIntent, PackageManager.MATCH_DEFAULT_ONLY)
                if (activities.isEmpty()) {
                    facebookIntent.data =
                        Uri.parse("https://www.facebook.com/$id")
                }
                startActivity(facebookIntent)
            }
            R.id.nav_info -> {
                // Shows app information in a bottom sheet, with the version text filled in from
                // this code.
                val bottomSheetDialog = BottomSheetDialog(this)
                val inflater = layoutInflater
                val dialogView = inflater.inflate(R.layout.bottom_sheet_dialog, null)
                bottomSheetDialog.setCancelable(true)
                bottomSheetDialog.setContentView(dialogView)
                val version: TextView = bottomSheetDialog.findViewById(R.id.version)!!
                version.text = "4.0"
                bottomSheetDialog.show()
                drawer_layout.closeDrawer(GravityCompat.START)
            }
            R.id.nav_site -> {
                val intent = Intent(this, PrivacyActivity::class.java)
                startActivity(intent)
            }
        }
        // Closes the drawer for every item and returns true, so the selection is always treated as
        // handled.
        drawer_layout.closeDrawer(GravityCompat.START)
        return true
    }

    /**
     * Passes the link to the system as ACTION_VIEW. startActivity throws if no app can handle the
     * URI.
     */
    private fun setIntentView(lnk: String) {
        val intent = Intent(Intent.ACTION_VIEW)
        intent.data = Uri.parse(lnk)
        startActivity(intent)
    }

    /**
     * Opens AddStream in edit mode with the row's ID and fields filled in. "postionSpinner" is
     * passed as the string "0", "1" or "2" for Exo, Web or Youtube respectively. A type outside
     * these three opens nothing.
     */
    fun GoToUpdate(note: Stream) {
        when (note.nodeType) {
            "Exo Player" -> {
                val intent = Intent(this, AddStream::class.java)
                intent.putExtra("ID", note.nodeID)
                intent.putExtra("name", note.nodeName)
                intent.putExtra("des", note.nodeDes)
                intent.putExtra("user", note.nodeUser)
                intent.putExtra("button", "Edit")
                intent.putExtra("postionSpinner", "0")
                startActivity(intent)
            }
            "Web Player" -> {
                val intent = Intent(this, AddStream::class.java)
                intent.putExtra("ID", note.nodeID)
                intent.putExtra("name", note.nodeName)
                intent.putExtra("des", note.nodeDes)
                intent.putExtra("user", note.nodeUser)
                intent.putExtra("button", "Edit")
                intent.putExtra("postionSpinner", "1")
                startActivity(intent)
            }
            "Youtube Player" -> {
                val intent = Intent(this, AddStream::class.java)
                intent.putExtra("ID", note.nodeID)
                intent.putExtra("name", note.nodeName)
                intent.putExtra("des", note.nodeDes)
                intent.putExtra("user", note.nodeUser)
                intent.putExtra("button", "Edit")
                intent.putExtra("postionSpinner", "2")
                startActivity(intent)
            }
        }
    }
}
