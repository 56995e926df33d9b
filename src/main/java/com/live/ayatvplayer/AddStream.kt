/*
 * A form for one saved stream that starts empty, or filled from the extras when an ID extra is
 * present. The button packs the four inputs into a ContentValues row and hands it to DbManager,
 * which inserts it or updates it by that ID, and then the screen closes. The id field carries that
 * choice from onCreate to buAdd.
 */
package com.live.ayatvplayer

import android.content.ContentValues
import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import kotlinx.android.synthetic.main.activity_add_stream.*

/**
 * Adds a stream, or with the extras of MainActivity.GoToUpdate edits the row of the "ID" extra.
 */
class AddStream : AppCompatActivity() {

    var id = 0

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_add_stream)

        // Zero means a new stream, since AUTOINCREMENT IDs start at 1 and no saved row has ID 0.
        id = intent.getIntExtra("ID", 0)
        if (id != 0) {
            etName.setText(intent.getStringExtra("name"))
            etUrl.setText(intent.getStringExtra("des"))
            etUserAgent.setText(intent.getStringExtra("user"))
            btAdd.text = intent.getStringExtra("button")
            spinner.setSelection(intent.getStringExtra("postionSpinner")!!.toInt())
        }

        btAdd.setOnClickListener { buAdd() }
    }

    fun buAdd() {
        val values = ContentValues()
        values.put("Title", etName.text.toString())
        values.put("Description", etUrl.text.toString())
        values.put("Agent", etUserAgent.text.toString())
        values.put("Type", spinner.selectedItem.toString())

        val dbManager = DbManager(this)
        if (id == 0) {
            dbManager.Insert(values)
        } else {
            dbManager.Update(values, "ID=?", arrayOf(id.toString()))
        }
        finish()
    }
}
