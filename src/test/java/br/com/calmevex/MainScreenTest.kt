package br.com.calmevex

import android.content.DialogInterface
import android.os.Looper
import android.view.View
import com.google.android.material.floatingactionbutton.FloatingActionButton
import java.util.Calendar
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog
import android.app.DatePickerDialog

@RunWith(RobolectricTestRunner::class)
class MainScreenTest {
    private fun pickDate(main: android.app.Activity, year: Int, month: Int, day: Int) {
        main.findViewById<View>(R.id.fab).performClick()
        val dialog = ShadowAlertDialog.getLatestAlertDialog() as DatePickerDialog
        dialog.updateDate(year, month, day)
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        shadowOf(Looper.getMainLooper()).idle()
    }

    @Test
    fun showsTodaysThoughtInTheDaysColours() {
        val main = startMain()
        val day = today()
        assertEquals(thoughtFor(day).text, main.text(R.id.txt_message))
        assertEquals(app.getString(R.string.txt_day, day), main.text(R.id.txt_day))
        assertEquals(app.getString(R.string.txt_author, thoughtFor(day).author), main.text(R.id.txt_author))
        val tint = main.findViewById<FloatingActionButton>(R.id.fab).backgroundTintList!!.defaultColor
        assertEquals(app.getColor(ColorPalette.tints[day % ColorPalette.tints.size]), tint)
        val background = shadowOf(main.window.decorView.background).createdFromResId
        assertEquals(ColorPalette.backgrounds[day % ColorPalette.backgrounds.size], background)
    }

    @Test
    fun pastDateShowsThatDaysThought() {
        val main = startMain()
        pickDate(main, 2020, Calendar.MARCH, 10) // day 70 of a leap year
        idleUntil { main.text(R.id.txt_day) == app.getString(R.string.txt_day, 70) }
        assertEquals(thoughtFor(70).text, main.text(R.id.txt_message))
    }

    @Test
    fun futureDateShowsTheAlertAndKeepsTheThought() {
        val main = startMain()
        val shown = main.text(R.id.txt_day)
        val tomorrow = Calendar.getInstance().apply { add(Calendar.DAY_OF_YEAR, 1) }
        pickDate(main, tomorrow.get(Calendar.YEAR), tomorrow.get(Calendar.MONTH), tomorrow.get(Calendar.DAY_OF_MONTH))
        assertEquals(app.getString(R.string.txt_alert_future_title), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).title)
        assertEquals(shown, main.text(R.id.txt_day))
    }
}
