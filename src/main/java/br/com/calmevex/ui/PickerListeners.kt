package br.com.calmevex.ui

import android.app.DatePickerDialog
import android.app.TimePickerDialog
import android.widget.DatePicker
import android.widget.TimePicker

/** Hands the picked date (month zero-based) to MainActivity's handler. */
class DatePickerListener(
    private val handler: (DatePicker?, Int, Int, Int) -> Unit
) : DatePickerDialog.OnDateSetListener {
    override fun onDateSet(view: DatePicker?, year: Int, month: Int, dayOfMonth: Int) =
        handler(view, year, month, dayOfMonth)
}

/** Hands the picked time to MainActivity's handler. */
class TimePickerListener(
    private val handler: (TimePicker?, Int, Int) -> Unit
) : TimePickerDialog.OnTimeSetListener {
    override fun onTimeSet(view: TimePicker?, hourOfDay: Int, minute: Int) = handler(view, hourOfDay, minute)
}
