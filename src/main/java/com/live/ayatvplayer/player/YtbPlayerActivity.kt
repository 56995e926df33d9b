/*
 * A WebView fills the whole screen, with JavaScript enabled for the embed page; the video ID is
 * taken from the link before loading.
 */
package com.live.ayatvplayer.player

import android.net.Uri
import android.os.Bundle
import android.webkit.WebView
import androidx.appcompat.app.AppCompatActivity

/**
 * Shows the YouTube video of the "link" extra (youtube.com/watch?v=ID or youtu.be/ID) through
 * its embed page.
 */
class YtbPlayerActivity : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val webView = WebView(this)
        setContentView(webView)
        webView.settings.javaScriptEnabled = true
        val link = Uri.parse(intent.getStringExtra("link"))
        // A watch?v=abc123 link gives abc123 from the query. A youtu.be/xyz789 link has no v
        // parameter, so the last path segment, xyz789, is used.
        val videoId = link.getQueryParameter("v") ?: link.lastPathSegment
        webView.loadUrl("https://www.youtube.com/embed/$videoId")
    }
}
