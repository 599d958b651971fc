/*
 * Lets the user edit the text of a Thought passed in the "THOUGHT" extra, then either send the
 * edited Thought on to ImageActivity or copy it with its author to the clipboard. The Thought is
 * read lazily from the launching intent, so that extra must be present before bindViews first
 * reads it. The image button writes the edited text back into that same object before putting it
 * into the next intent.
 */
package br.com.calmevex.ui

import android.content.ClipData
import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.view.MenuItem
import android.widget.Button
import android.widget.EditText
import androidx.appcompat.app.AppCompatActivity
import br.com.calmevex.R
import br.com.calmevex.data.model.Thought
import br.com.calmevex.util.getClipboard
import br.com.calmevex.util.getTextValue
import br.com.calmevex.util.reloadActivity
import br.com.calmevex.util.setTextValue

class EditActivity : AppCompatActivity() {
    private val thought: Thought by lazy {
        intent.getSerializableExtra("THOUGHT") as Thought
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_edit)
        bindViews()
    }

    private fun bindViews() {
        val txtMessage = findViewById<EditText>(R.id.txt_message)
        txtMessage.setTextValue(thought.text)

        findViewById<Button>(R.id.btn_image).setOnClickListener {
            startActivity(Intent(this, ImageActivity::class.java).apply {
                // The edited text is stored into the Thought only here, so copying to the
                // clipboard leaves thought.text unchanged.
                thought.text = txtMessage.getTextValue()
                putExtra("THOUGHT", thought)
            })
        }

        findViewById<Button>(R.id.btn_copy).setOnClickListener {
            getClipboard().setPrimaryClip(
                ClipData.newPlainText(
                    "txt",
                    getString(R.string.txt_author_share, txtMessage.getTextValue(), thought.author)
                )
            )
            // The label change and the call to reloadActivity run 500 ms after the copy, on the
            // looper of the thread that created this Handler.
            Handler().postDelayed({
                findViewById<Button>(R.id.btn_copy).text = getString(R.string.txt_copied)
                reloadActivity()
            }, 500)
        }
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            android.R.id.home -> finish()
        }
        // Returns true for every item, including ones this method does not handle.
        return true
    }
}
