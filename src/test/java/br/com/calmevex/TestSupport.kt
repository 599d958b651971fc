package br.com.calmevex

import android.app.Activity
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.PopupMenu
import android.widget.TextView
import androidx.lifecycle.ViewModelProvider
import br.com.calmevex.data.model.Thought
import br.com.calmevex.data.source.resources.ThoughtRepository
import br.com.calmevex.ui.MainActivity
import br.com.calmevex.util.DateUtils
import java.util.Calendar
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowPopupMenu

/** Runs the main looper until the condition holds: the view model loads on a background dispatcher. */
fun idleUntil(condition: () -> Boolean) {
    repeat(500) {
        shadowOf(Looper.getMainLooper()).idle()
        if (condition()) return
        Thread.sleep(10)
    }
    throw AssertionError("condition not reached")
}

fun Activity.text(id: Int) = findViewById<TextView>(id).text.toString()

/** Whether any TextView on the window shows the text (a snackbar, say). */
fun Activity.showsText(text: String): Boolean {
    fun search(view: View): Boolean = (view is TextView && view.text.toString() == text) ||
        (view is ViewGroup && (0 until view.childCount).any { search(view.getChildAt(it)) })
    return search(window.decorView)
}

/** Opens the main screen's popup menu and picks the item. */
fun Activity.pickMenu(itemId: Int) {
    findViewById<View>(R.id.btn_menu).performClick()
    val popup: PopupMenu = ShadowPopupMenu.getLatestPopupMenu()
    shadowOf(popup).onMenuItemClickListener.onMenuItemClick(popup.menu.findItem(itemId))
}

val app get() = RuntimeEnvironment.getApplication()

/** The thought that the main screen shows for a day index. */
fun thoughtFor(day: Int): Thought = ThoughtRepository.load(app.resources).let { it[day % it.size] }

fun today() = DateUtils.getDayIndex(Calendar.getInstance())

/**
 * lifecycle 2.2.0 keeps its AndroidViewModelFactory, with the first Application it saw, in a static
 * field; each Robolectric test has an Application of its own, so drop the stale one.
 */
fun freshViewModelFactory() =
    ViewModelProvider.AndroidViewModelFactory::class.java.getDeclaredField("sInstance")
        .apply { isAccessible = true }.set(null, null)

/** Starts MainActivity and waits for its first thought. */
fun startMain(): MainActivity {
    freshViewModelFactory()
    val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
    idleUntil { main.text(R.id.txt_message).isNotEmpty() }
    return main
}
