package br.com.calmevex

import android.app.AlarmManager
import android.app.NotificationManager
import android.app.TimePickerDialog
import android.content.DialogInterface
import android.content.Intent
import android.os.Looper
import br.com.calmevex.receiver.AlarmReceiver
import br.com.calmevex.ui.SplashActivity
import java.util.Calendar
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog

@RunWith(RobolectricTestRunner::class)
class NotificationTest {
    private val prefs get() = app.getSharedPreferences("NOTIFICATION", 0)

    /** The daily alarm is set for the next hour:minute and reaches AlarmReceiver. */
    private fun assertAlarmAt(hour: Int, minute: Int) {
        val alarm = shadowOf(app.getSystemService(AlarmManager::class.java)).nextScheduledAlarm!!
        val at = Calendar.getInstance().apply { timeInMillis = alarm.triggerAtMs }
        assertEquals(hour, at.get(Calendar.HOUR_OF_DAY))
        assertEquals(minute, at.get(Calendar.MINUTE))
        val now = System.currentTimeMillis()
        assertTrue(alarm.triggerAtMs > now && alarm.triggerAtMs <= now + AlarmManager.INTERVAL_DAY)
        assertEquals(AlarmManager.INTERVAL_DAY, alarm.intervalMs)
        assertEquals(AlarmReceiver::class.java.name, shadowOf(alarm.operation).savedIntent.component!!.className)
    }

    @Test
    fun pickingATimeSchedulesTheDailyNotification() {
        val main = startMain()
        main.pickMenu(R.id.menu_notification)
        val dialog = ShadowAlertDialog.getLatestAlertDialog() as TimePickerDialog
        dialog.updateTime(7, 30)
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(7, prefs.getInt("HOUR", -1))
        assertEquals(30, prefs.getInt("MINUTE", -1))
        assertAlarmAt(7, 30)
        assertTrue(main.showsText(app.getString(R.string.txt_schedule)))
    }

    @Test
    fun bootArmsTheAlarmAgainAtTheStoredTime() {
        prefs.edit().putInt("HOUR", 8).putInt("MINUTE", 15).commit()
        app.sendBroadcast(Intent(Intent.ACTION_BOOT_COMPLETED))
        shadowOf(Looper.getMainLooper()).idle()
        assertAlarmAt(8, 15)
    }

    @Test
    fun alarmPostsTodaysThoughtThatOpensTheApp() {
        AlarmReceiver().onReceive(app, Intent())
        val notification = shadowOf(app.getSystemService(NotificationManager::class.java)).allNotifications.single()
        assertEquals(thoughtFor(today()).text, shadowOf(notification).contentText)
        val open = shadowOf(notification.contentIntent).savedIntent
        assertEquals(SplashActivity::class.java.name, open.component!!.className)
    }
}
