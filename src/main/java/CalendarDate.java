/*
 * Wraps a GregorianCalendar holding a date and time to the minute, taking and returning years as
 * offsets from 1900 and months from zero. Setters change single fields of the one calendar, while
 * getters, comparisons and text read it back.
 */
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;

/** Date complète : précise jusqu'à la minute
*/
final class CalendarDate
{
	GregorianCalendar calendar = null;

// Constructeurs de la classe

public CalendarDate()
{
	calendar = new GregorianCalendar();
}

public CalendarDate(int a, int m, int d)
{
	// Years count from 1900, so 124 gives 2024; time fields start at zero.
	calendar = new GregorianCalendar(a+1900, m, d);
}

public CalendarDate(int a, int m, int d, int h, int min)
{
	calendar = new GregorianCalendar(a+1900, m, d, h, min);
}

public CalendarDate(long l)
{
	calendar = new GregorianCalendar();
	setTimeMillis(l);
}

// Champs de la classe

final void setDay(int d)
{
	 calendar.set(GregorianCalendar.DAY_OF_MONTH, d); 
}

final void setMonth(int m)
{
	 calendar.set(GregorianCalendar.MONTH, m); 
}

final void setYear(int y)
{
	calendar.set(GregorianCalendar.YEAR, y+1900);
}

final void setHour(int h)
{
	 calendar.set(GregorianCalendar.HOUR_OF_DAY, h); 
}

final void setMinute(int min)
{
	 calendar.set(GregorianCalendar.MINUTE, min); 
}

final void setTimeMillis(long l)
{
	calendar.setTime( new Date( l ));
}

public final long getTimeMillis()
{
	return calendar.getTime().getTime();
}

public final int getYear()
{
	return calendar.get(Calendar.YEAR) - 1900;
}

public final int getMonth()
{
	return calendar.get(Calendar.MONTH);
}

public final int getDay()
{
	return calendar.get(Calendar.DATE);
}

public final int getDayOfWeek()
{
	// Calendar numbers Sunday as 1, so the result runs from 0 for Sunday to 6 for Saturday.
	return calendar.get(Calendar.DAY_OF_WEEK) - 1;
}

public final int getHour()
{
	return calendar.get(Calendar.HOUR_OF_DAY);
}

public final int getMinute()
{
	return calendar.get(Calendar.MINUTE);
}

// Méthodes de comparaison d'autres dates

public final boolean isBefore(CalendarDate date)
{
	// Compares millisecond instants; equal dates make both isBefore and isAfter false.
	return calendar.getTime().before(date.calendar.getTime());
}

public final boolean isAfter(CalendarDate date)
{
	return calendar.getTime().after(date.calendar.getTime());
}

// Représentation de la classe sous forme de chaîne

public final String toString()
{
	return calendar.getTime().toString();
}

}
