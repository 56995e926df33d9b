/*
 * Displays LiveModel entries as rows showing each entry's name, and marks the row at
 * selectedPosition as selected. Tapping a row makes it the selected one, rebinds every row so the
 * mark moves, and passes that entry's url, user agent and position to the hosting PlayerActivity.
 */
package com.live.ayatvplayer.adapters

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.live.ayatvplayer.R
import com.live.ayatvplayer.models.LiveModel
import com.live.ayatvplayer.player.PlayerActivity

class LiveAdapter(var context: Context, var nameList: List<LiveModel>) :
    RecyclerView.Adapter<LiveAdapter.MatchesHolder>() {
    /**
     * Starts at 0, so the first row is marked until a row is tapped.
     */
    var selectedPosition = 0

    var lastBoundPosition: Int? = null
    fun lastBoundPosition(): Int? {
        return lastBoundPosition
    }
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MatchesHolder {
        val view: View =
            LayoutInflater.from(parent.context).inflate(R.layout.single_live, parent, false)
        return MatchesHolder(view)
    }

    /**
     * Binding goes through the holder's init, which also records the bound position and sets up
     * the click handler.
     */
    override fun onBindViewHolder(holder: MatchesHolder, position: Int) {
        holder.init(nameList[position])
    }

    override fun getItemCount(): Int {
        return nameList.size
    }

    inner class MatchesHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        private val name: TextView = itemView.findViewById(R.id.title)

        fun init(model: LiveModel) {

            // It is null until the first bind.
            lastBoundPosition = position

            name.text = model.name

            // A recycled view keeps its old selected state unless it is reset here, so it is set
            // to true or false on every bind.
            itemView.isSelected = selectedPosition == position
            // The view's context must be a PlayerActivity, or the cast in this handler throws. The
            // position is read when the tap happens, not when the row was bound.
            itemView.setOnClickListener {
                selectedPosition = position
                // Rebinding all rows clears the mark on the previously selected row, which is not
                // tracked separately.
                notifyDataSetChanged()
                (it.context as PlayerActivity).onClickCalled(model.url, model.userAgent, position)
            }
        }


    }
}
