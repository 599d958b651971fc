package br.com.calmevex.util

import java.util.Calendar

object DateUtils {
    /** The day index that picks the thought and the colours: the calendar's day of the year. */
    @JvmStatic fun getDayIndex(cal: Calendar) = cal.get(Calendar.DAY_OF_YEAR)

    @JvmStatic fun getYear(cal: Calendar) = cal.get(Calendar.YEAR)

    /** Zero-based, as DatePickerDialog takes it. */
    @JvmStatic fun getMonth(cal: Calendar) = cal.get(Calendar.MONTH)

    @JvmStatic fun getDayOfMonth(cal: Calendar) = cal.get(Calendar.DAY_OF_MONTH)

    @JvmStatic fun setDate(cal: Calendar, year: Int, month: Int, day: Int) = cal.set(year, month, day)
}
