/*
 * Builds a screen listing channel groups and their channels from a shared view model, with a
 * banner ad whose network is picked by remote config. onCreate sets the layout and a title from
 * the intent, prepares both list views, then starts observing sources and places the ad. When
 * sources arrive, each entry's group goes into the groups view, and an observer on the group value
 * refills the channels view with the entries that match the selected group. IronSource is told
 * about resume and pause so its ad state follows the activity lifecycle.
 */
package com.live.ayatvplayer

import android.os.Bundle
import android.widget.FrameLayout
import android.widget.RelativeLayout
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.ViewModelProvider
import com.facebook.ads.AdSize
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.MobileAds
import com.google.firebase.remoteconfig.FirebaseRemoteConfig
import com.ironsource.mediationsdk.ISBannerSize
import com.ironsource.mediationsdk.IronSource
import com.ironsource.mediationsdk.logger.IronSourceError
import com.ironsource.mediationsdk.sdk.BannerListener
import com.live.ayatvplayer.iptv.ChannelsView
import com.live.ayatvplayer.iptv.GroupsView
import com.live.ayatvplayer.iptv.IPTVViewModel

class ListActivity : AppCompatActivity() {
    private val groupsView = GroupsView {}
    private val channelsView = ChannelsView {}

    /**
     * Each access asks the provider again, which hands back the same instance scoped to this
     * activity, so sources and group are always read from one shared model.
     */
    private val model: IPTVViewModel
        get() = ViewModelProvider(this).get(IPTVViewModel::class.java)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_list)
        supportActionBar?.title = intent.getStringExtra("name")
        groupsView.init(this, this)
        channelsView.init(this, this)
        observeSources()
        adsPlatform()
    }

    override fun onResume() {
        super.onResume()
        IronSource.onResume(this)
    }

    override fun onPause() {
        super.onPause()
        IronSource.onPause(this)
    }

    private fun adsPlatform() {
        // Only the values ironsource, admob and facebook place a banner; any other value leaves
        // the adView container without an ad.
        when (FirebaseRemoteConfig.getInstance().getString("ads_Player")) {
            "ironsource" -> {
                val idIronSource =
                    FirebaseRemoteConfig.getInstance().getString("idIronSource_Player")
                IronSource.loadInterstitial()
                IronSource.init(this, idIronSource, IronSource.AD_UNIT.BANNER)
                val layout: RelativeLayout = findViewById(R.id.adView)
                val mBanner = IronSource.createBanner(this, ISBannerSize.BANNER)
                val layoutParams = FrameLayout.LayoutParams(
                    FrameLayout.LayoutParams.MATCH_PARENT,
                    FrameLayout.LayoutParams.WRAP_CONTENT
                )
                // Index 0 puts the banner ahead of any child views already in the container.
                layout.addView(mBanner, 0, layoutParams)
                mBanner.bannerListener = object : BannerListener {
                    override fun onBannerAdLoaded() {

                    }

                    override fun onBannerAdLoadFailed(error: IronSourceError) {

                    }

                    override fun onBannerAdClicked() {}
                    override fun onBannerAdScreenPresented() {}
                    override fun onBannerAdScreenDismissed() {}
                    override fun onBannerAdLeftApplication() {}
                }
                IronSource.loadBanner(mBanner)
            }
            "admob" -> {
                val idAdmob = FirebaseRemoteConfig.getInstance().getString("bannerID_Player")
                MobileAds.initialize(this) {}
                val adView = com.google.android.gms.ads.AdView(this)
                adView.setAdSize(com.google.android.gms.ads.AdSize.BANNER)
                adView.adUnitId = idAdmob
                val adRequest = AdRequest.Builder().build()
                adView.loadAd(adRequest)
                findViewById<RelativeLayout>(R.id.adView).addView(adView)
            }
            "facebook" -> {
                val idFacebook =
                    FirebaseRemoteConfig.getInstance().getString("bannerFB_Player")
                val adView = com.facebook.ads.AdView(
                    this, idFacebook, AdSize.BANNER_HEIGHT_50
                )
                findViewById<RelativeLayout>(R.id.adView).addView(adView)
                adView.loadAd()
            }
        }
    }

    private fun observeSources() {
        model.sources.observe(this) { sources ->
            for (pair in sources) {
                groupsView.addItem(pair.second.group)
            }
            // Each time group emits, the selection is set again from the intent's position (0 when
            // the extra is absent), and the channel list is rebuilt from the sources list captured
            // in this emission.
            model.group.observe(this) {
                groupsView.setCurrent(
                    intent.getIntExtra(
                        "position", 0
                    )
                )
                channelsView.clearAdapter()
                for (pair in sources) {
                    // Position 0 acts as a show-all entry: with current 0 every source is added,
                    // while with current 2 only sources whose group equals the group title at that
                    // position are added.
                    if (pair.second.group == groupsView.title || groupsView.current == 0) {
                        channelsView.addItem(pair.second)
                    }
                }
            }
        }
    }
}
