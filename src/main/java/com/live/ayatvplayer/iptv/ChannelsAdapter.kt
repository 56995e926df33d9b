/*
 * Shows channels from an M3U playlist as rows with a name and an icon. Items are appended one at a
 * time and can be cleared all at once. Tapping a row starts PlayerActivity for that channel's URL.
 * current records one channel position, and setting it redraws both the old row and the new row.
 */
package com.live.ayatvplayer.iptv

import android.content.Intent
import android.content.SharedPreferences
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.Glide
import com.live.ayatvplayer.R
import com.live.ayatvplayer.player.PlayerActivity

class ChannelsAdapter(private val listener: (Int) -> Unit) : RecyclerView.Adapter<ChannelsAdapter.ViewHolder>() {
    lateinit var pref: SharedPreferences
    private var userAgent: String? = null
    private val items = ArrayList<M3UItem>()

    /**
     * The old row is notified while field still holds the previous value, and only then is the new
     * value stored. For example, changing from 2 to 5 redraws rows 2 and 5.
     */
    var current: Int = 0
        set(value) {
            notifyItemChanged(field)
            notifyItemChanged(value)
            field = value
        }

    fun addItem(item: M3UItem) {
        items.add(item)
        // The item is always appended, so its index is size - 1. Adding a third item inserts it at
        // index 2.
        notifyItemInserted(items.size - 1)
    }

    fun clear() {
        items.clear()
        // Every position disappears at once, so the whole list is refreshed instead of individual
        // removals being reported.
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val v = LayoutInflater.from(parent.context)
            .inflate(R.layout._item_play_tv, parent, false)
        return ViewHolder(v)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val item = items[position]
        with(holder.itemView){
            // Opens PlayerActivity with the channel URL as "link", "onStream" set to "off" and the
            // adapter's user agent, null unless set, so the player sends its default.
            holder.itemView.setOnClickListener {context.startActivity(Intent(context, PlayerActivity::class.java)
                .putExtra("link", item.url)
                .putExtra("onStream", "off")
                .putExtra("userAgent", userAgent))
                }
            holder.textView.text = item.name
            // Glide uses the row view's context. If the icon URL is empty or fails to load, the
            // launcher icon is shown instead.
            Glide.with(context)
                .load(item.icon)
                .error(R.mipmap.ic_launcher)
                .into(holder.imageView)
        }
    }

    override fun getItemCount(): Int {
        return items.size
    }

    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        var imageView: ImageView = itemView.findViewById(R.id.logo)
        var textView: TextView = itemView.findViewById(R.id.tvTitle)

    }

}
