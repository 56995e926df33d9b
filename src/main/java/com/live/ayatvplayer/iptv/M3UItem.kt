package com.live.ayatvplayer.iptv

/**
 * Holds one playlist channel. Each field keeps its default until it is assigned.
 */
class M3UItem {
    var url: String = ""
    var icon: String = ""
    var group: String = "Untitled package"
    var name: String = "unnamed channel"
}
