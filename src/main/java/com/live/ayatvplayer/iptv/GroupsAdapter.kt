/*
 * Keeps a list of distinct group names and shows each one as a row. Tapping a row opens
 * ListActivity with that group's name and position. current marks one group, and title returns
 * that group's name.
 */
package com.live.ayatvplayer.iptv

import android.content.Intent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.live.ayatvplayer.ListActivity
import com.live.ayatvplayer.R

class GroupsAdapter(private val listener: (Int) -> Unit) : RecyclerView.Adapter<GroupsAdapter.ViewHolder>() {

    private val groups = ArrayList<String>()
    /**
     * Throws if there are no groups yet, or if current is outside the list.
     */
    val title: String get() = groups[current]
    var current = 0
        set(value) {
            notifyItemChanged(field)
            notifyItemChanged(value)
            field = value
        }

    fun addItem(group: String) {
        // Duplicate names are ignored, so adding "News" twice leaves one row. The contains check
        // is a linear scan.
        if (!groups.contains(group)){
            groups.add(group)
            notifyItemInserted(groups.size -1)
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val v = LayoutInflater.from(parent.context)
            .inflate(R.layout._item_ply, parent, false)
        return ViewHolder(v)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        with(holder.itemView) {
            setOnClickListener {
                with(Intent(context, ListActivity::class.java)) {
                                        // The name comes from the position captured when the row
                                        // was bound. The "position" extra is read from the holder
                                        // when the tap happens.
                                        putExtra("name", groups[position])
                putExtra("position", holder.position)
                    context.startActivity(this)
                }
            }
        }
        holder.textView.text = groups[position]
    }

    override fun getItemCount(): Int {
        return groups.size
    }

    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        var textView: TextView = itemView.findViewById(R.id.tvTitle)

    }

}
