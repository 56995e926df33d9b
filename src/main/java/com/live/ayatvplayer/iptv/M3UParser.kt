/*
 * Turns playlist text into M3UItem entries in file order. parseFile walks the trimmed lines and
 * holds the entry built by parseInfo until a url line completes it. parseInfo reads the quoted
 * attributes and the display name.
 */
package com.live.ayatvplayer.iptv

import java.io.InputStream

/**
 * Reads an extended M3U playlist: each #EXTINF line starts an entry, and the next line that is
 * not a comment is its url. Other lines are passed over.
 */
class M3UParser {

    private val attribute = Regex("([\\w-]+)=\"([^\"]*)\"")

    fun parseFile(inputStream: InputStream): List<M3UItem> {
        val items = ArrayList<M3UItem>()
        inputStream.bufferedReader().useLines { lines ->
            var item: M3UItem? = null
            for (raw in lines) {
                val line = raw.trim()
                if (line.startsWith("#EXTINF")) {
                    // A new #EXTINF replaces a pending entry that never got a url, so that entry
                    // is dropped, and so is one still pending at the end.
                    item = parseInfo(line)
                } else if (item != null && line.isNotEmpty() && !line.startsWith("#")) {
                    item.url = line
                    items.add(item)
                    item = null
                }
            }
        }
        return items
    }

    /**
     * The name is the text after the first comma outside quotes; tvg-logo gives the icon and
     * group-title the group.
     */
    private fun parseInfo(line: String): M3UItem {
        val item = M3UItem()
        for (match in attribute.findAll(line)) {
            when (match.groupValues[1]) {
                "tvg-logo" -> item.icon = match.groupValues[2]
                "group-title" -> item.group = match.groupValues[2]
            }
        }
        // In #EXTINF:-1 group-title="News, World",Channel A the first comma is inside quotes and
        // is skipped, so the name is Channel A. A line like #EXTINF:-1, leaves the name as M3UItem
        // sets it.
        var quoted = false
        for (i in line.indices) {
            if (line[i] == '"') quoted = !quoted
            if (line[i] == ',' && !quoted) {
                val name = line.substring(i + 1).trim()
                if (name.isNotEmpty()) item.name = name
                break
            }
        }
        return item
    }
}
