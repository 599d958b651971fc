package br.com.calmevex

import android.app.Activity
import android.content.Intent
import android.os.Looper
import br.com.calmevex.ui.MainActivity
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.RuntimeEnvironment
import java.time.Duration

/**
 * Starts the app under Robolectric, its host here, as the launcher does, and prints what the main
 * screen shows. Run only by the README's start command: mvn -q test -Dtest=AppStart
 */
@RunWith(RobolectricTestRunner::class)
class AppStart {
    @Test
    fun start() {
        val app = RuntimeEnvironment.getApplication()
        val launch = app.packageManager.getLaunchIntentForPackage(app.packageName)!!
        val splash = Robolectric.buildActivity(Class.forName(launch.component!!.className) as Class<Activity>, launch).setup()
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10))
        val next: Intent = shadowOf(app).nextStartedActivity
        splash.pause().stop().destroy()
        val main = Robolectric.buildActivity(MainActivity::class.java, next).setup().get()
        idleUntil { main.text(R.id.txt_message).isNotEmpty() }
        println(main.text(R.id.txt_day))
        println(main.text(R.id.txt_author))
        println(main.text(R.id.txt_message))
    }
}
