/*
 * Shows a Thought from the "THOUGHT" extra as a card that the user can restyle and share as a PNG.
 * Three buttons cycle the card's background, message size and message font through the
 * ColorPalette lists. The share button checks storage permission, saves a picture of the card to
 * the cache directory off the main thread, and hands it to a share chooser through a FileProvider
 * URI. When permission is missing, onRequestPermissionsResult starts the capture after the grant.
 * The shareReady flag is set once sharing starts, and makes onStart call reloadActivity when the
 * user comes back.
 */
package br.com.calmevex.ui

import android.Manifest
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.graphics.Canvas
import android.os.Bundle
import android.util.TypedValue
import android.view.MenuItem
import android.view.View
import android.widget.Button
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import androidx.core.content.FileProvider
import androidx.core.content.res.ResourcesCompat
import br.com.calmevex.ColorPalette
import br.com.calmevex.R
import br.com.calmevex.data.model.Thought
import br.com.calmevex.util.reloadActivity
import br.com.calmevex.util.showToast
import java.io.File
import java.io.FileOutputStream
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class ImageActivity : AppCompatActivity() {
    private val thought: Thought by lazy {
        intent.getSerializableExtra("THOUGHT") as Thought
    }

    /**
     * Once set, this flag is never cleared, so every later onStart calls reloadActivity.
     */
    private var shareReady = false
    /**
     * Each index starts at 0 and is incremented before use, so the first tap picks position 1, and
     * the modulo makes it wrap. With 3 backgrounds, the taps pick 1, 2, 0, 1.
     */
    private var backgroundIndex = 0
    private var textSizeIndex   = 0
    private var fontIndex       = 0

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_image)
        bindViews()
    }

    private fun bindViews() {
        findViewById<TextView>(R.id.txt_day).apply { text = getString(R.string.txt_day, thought.day) }
        findViewById<TextView>(R.id.txt_author).apply { text = getString(R.string.txt_author, thought.author) }
        findViewById<TextView>(R.id.txt_message).apply { text = thought.text }

        findViewById<Button>(R.id.btn_background).setOnClickListener {
            val image = ColorPalette.backgrounds[++backgroundIndex % ColorPalette.backgrounds.size]
            findViewById<RelativeLayout>(R.id.image).setBackgroundResource(image)
        }

        findViewById<Button>(R.id.btn_text_size).setOnClickListener {
            val textSize = ColorPalette.textSizes[++textSizeIndex % ColorPalette.textSizes.size]
            findViewById<TextView>(R.id.txt_message).setTextSize(TypedValue.COMPLEX_UNIT_SP, textSize)
        }

        findViewById<Button>(R.id.btn_font).setOnClickListener {
            val font = ColorPalette.fonts[++fontIndex % ColorPalette.fonts.size]
            findViewById<TextView>(R.id.txt_message).apply { typeface = ResourcesCompat.getFont(this@ImageActivity, font) }
        }

        findViewById<Button>(R.id.btn_share).setOnClickListener {
            if (!hasWritePermission()) {
                // The image is generated from onRequestPermissionsResult once access is granted
                ActivityCompat.requestPermissions(
                    this,
                    arrayOf(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE),
                    1234
                )
                return@setOnClickListener
            }
            generateImage()
        }
    }

    private fun generateImage() {
        // The button stays disabled until shareImage turns it back on, so repeated taps cannot
        // start captures that overlap.
        findViewById<Button>(R.id.btn_share).isEnabled = false

        GlobalScope.launch {
            try {
                // The capture runs on Dispatchers.Default. Its result goes back to the UI thread
                // through runOnUiThread, because shareImage starts an activity.
                val file = withContext(Dispatchers.Default) {
                    findViewById<RelativeLayout>(R.id.image).captureViewToFile()
                }

                runOnUiThread { shareImage(file) }
            } catch (ex: Exception) {
                // Any exception from capturing or writing the file is shown as a toast with its
                // message.
                runOnUiThread { showToast("Erro: ${ex.message}") }
            }
        }
    }

    private fun View.captureViewToFile(): File {
        // The millisecond timestamp gives each capture its own file name in cacheDir.
        val file = File(cacheDir, "${System.currentTimeMillis()}.png")
        // The bitmap matches the view's current laid-out width and height, and ARGB_8888 keeps
        // full color plus alpha.
        val bmp  = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888)

        draw(Canvas(bmp))
        // PNG is lossless, so the quality argument of 100 is ignored. The use block closes the
        // stream even if compress throws.
        FileOutputStream(file).use { bmp.compress(Bitmap.CompressFormat.PNG, 100, it) }

        return file
    }

    private fun hasWritePermission(): Boolean {
        return ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED
    }

    private fun shareImage(file: File) {
        shareReady = true
        findViewById<Button>(R.id.btn_share).isEnabled = true

        // The authority is the package name plus ".fileprovider" and must match a FileProvider
        // declared under that name. The read-grant flag lets the app that receives the intent open
        // the URI.
        val uri = FileProvider.getUriForFile(this, "${packageName}.fileprovider", file)

        startActivity(Intent.createChooser(Intent(Intent.ACTION_SEND).apply {
            addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
            putExtra(Intent.EXTRA_STREAM, uri)
            type = "image/png"
        }, "Compartilhar"))
    }

    override fun onStart() {
        super.onStart()
        if(shareReady) reloadActivity()
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            android.R.id.home -> finish()
        }
        return true
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        when(requestCode) {
            1234 -> {
                // Only the first result is checked, which is READ_EXTERNAL_STORAGE in the order
                // the permissions were requested.
                if (grantResults.isNotEmpty() && grantResults.first() == PackageManager.PERMISSION_GRANTED) {
                    generateImage()
                }
            }
        }
    }
}
