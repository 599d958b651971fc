/*
 * Supplies the lazy initializer for MainActivity's shared Calendar, which starts at the current
 * time in the default time zone and locale.
 */
package br.com.calmevex.ui;

import java.util.Calendar;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

final class CalendarFactory extends Lambda<Calendar> implements Function0<Calendar> {
    public static final CalendarFactory INSTANCE = new CalendarFactory();

    CalendarFactory() {
        super(0);
    }

    @Override
    public final Calendar invoke() {
        Calendar calendar = Calendar.getInstance();
        return calendar;
    }
}
