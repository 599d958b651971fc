package br.com.calmevex

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.util.TypedValue
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.TextView
import androidx.appcompat.app.ActionBar
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.res.ResourcesCompat
import br.com.calmevex.data.model.Thought
import br.com.calmevex.ui.EditActivity
import br.com.calmevex.ui.ImageActivity
import br.com.calmevex.ui.LikesActivity
import br.com.calmevex.util.getClipboard
import java.time.Duration
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.fakes.RoboMenuItem

@RunWith(RobolectricTestRunner::class)
class EditAndImageTest {
    private val thought = Thought(2, "Texto", "Autora", 40)

    private fun <T : Activity> start(screen: Class<T>) =
        Robolectric.buildActivity(screen, Intent(app, screen).putExtra("THOUGHT", thought)).setup().get()

    private fun pngs(activity: Activity) = activity.cacheDir.listFiles { file -> file.name.endsWith(".png") }!!

    @Test
    fun editOpensWithTheShownThoughtCopiesAndOpensTheImage() {
        val main = startMain()
        main.findViewById<View>(R.id.btn_edit).performClick()
        val opened = shadowOf(main).nextStartedActivity
        val shown = opened.getSerializableExtra("THOUGHT") as Thought
        assertEquals(main.text(R.id.txt_message), shown.text)

        val edit = Robolectric.buildActivity(EditActivity::class.java, opened).setup().get()
        edit.findViewById<EditText>(R.id.txt_message).setText("Outro texto")
        edit.findViewById<View>(R.id.btn_image).performClick()
        val image = shadowOf(edit).nextStartedActivity
        assertEquals(ImageActivity::class.java.name, image.component!!.className)
        assertEquals("Outro texto", (image.getSerializableExtra("THOUGHT") as Thought).text)

        edit.findViewById<View>(R.id.btn_copy).performClick()
        val copied = edit.getClipboard().primaryClip!!.getItemAt(0).text
        assertEquals(app.getString(R.string.txt_author_share, "Outro texto", shown.author), copied)
        shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofMillis(500))
        assertEquals(app.getString(R.string.txt_copied), edit.findViewById<Button>(R.id.btn_copy).text)
        assertTrue(edit.isFinishing)
        assertEquals(EditActivity::class.java.name, shadowOf(edit).nextStartedActivity.component!!.className)
    }

    @Test
    fun styleButtonsCycleTheirListsAndWrap() {
        val image = start(ImageActivity::class.java)
        val message = image.findViewById<TextView>(R.id.txt_message)
        for (tap in 1..3) {
            val next = tap % 3
            image.findViewById<View>(R.id.btn_background).performClick()
            image.findViewById<View>(R.id.btn_text_size).performClick()
            image.findViewById<View>(R.id.btn_font).performClick()
            assertEquals(ColorPalette.backgrounds[next], shadowOf(image.findViewById<View>(R.id.image).background).createdFromResId)
            val size = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, ColorPalette.textSizes[next], image.resources.displayMetrics)
            assertEquals(size, message.textSize, 0.01f)
            assertEquals(ResourcesCompat.getFont(image, ColorPalette.fonts[next]), message.typeface)
        }
    }

    @Test
    fun shareWritesAPngAndOpensTheChooser() {
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE)
        val image = start(ImageActivity::class.java)
        image.findViewById<View>(R.id.btn_share).performClick()
        idleUntil { shadowOf(image).peekNextStartedActivity() != null }
        val chooser = shadowOf(image).nextStartedActivity
        assertEquals(Intent.ACTION_CHOOSER, chooser.action)
        val uri = chooser.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!.getParcelableExtra<Uri>(Intent.EXTRA_STREAM)!!
        assertEquals("content", uri.scheme)
        assertEquals("br.com.calmevex.fileprovider", uri.authority)
        val png = pngs(image).single()
        assertEquals("PNG", String(png.readBytes().copyOfRange(1, 4)))
    }

    @Test
    fun shareWithoutPermissionAsksForItAndWritesNothing() {
        val image = start(ImageActivity::class.java)
        image.findViewById<View>(R.id.btn_share).performClick()
        assertEquals(1234, shadowOf(image).lastRequestedPermission.requestCode)
        Thread.sleep(200)
        assertEquals(0, pngs(image).size)
    }

    @Test
    fun homeArrowClosesEditImageAndLikes() {
        for (screen in listOf(EditActivity::class.java, ImageActivity::class.java, LikesActivity::class.java)) {
            val activity = start(screen) as AppCompatActivity
            assertTrue(activity.supportActionBar!!.displayOptions and ActionBar.DISPLAY_HOME_AS_UP != 0)
            activity.onOptionsItemSelected(RoboMenuItem(android.R.id.home))
            assertTrue(activity.isFinishing)
        }
    }
}
