/*
 * Shows the privacy policy bundled as assets/privacy.html, decoding it as text and rendering it as
 * HTML in a text view, with an up button in the action bar.
 */
package com.live.ayatvplayer

import android.os.Bundle
import android.text.Html
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import java.io.IOException
import java.io.Reader

class PrivacyActivity : AppCompatActivity() {
    var text: TextView? = null
    override fun onCreate(bundle: Bundle?) {
        super.onCreate(bundle)
        setContentView(R.layout.activity_privacy)
        title = "Privacy Policy"
        // The double-bang throws if the theme gives this activity no action bar.
        supportActionBar!!.setDisplayHomeAsUpEnabled(true)
        text =
            findViewById(R.id.text_tos_privacy)

        loadPrivacy()
    }

    private fun loadPrivacy() {
        try {
            // Replaces the literal title set in onCreate with the string resource.
            supportActionBar?.setTitle(R.string.privacy_policy)
            val reader: Reader = assets.open("privacy.html").reader()
            val stringBuilder = StringBuilder()
            // Reads one UTF-8 decoded character per call until read returns -1 at end of stream.
            while (true) {
                val read: Int = reader.read()
                if (read == -1) {
                    break
                }
                stringBuilder.append(read.toChar())
            }
            reader.close()
            if (text != null) {
                text!!.text = Html.fromHtml(stringBuilder.toString())
            }
        } catch (e: IOException) {
            e.printStackTrace()
        }
    }
}
