/*
 * Tests two Utils helpers on their own, with no screen. The first is the type-200 date text, which
 * gives the time alone for a date of today and a dotted date for other days. The second is the
 * email input filter, which must accept each character of an address typed one key at a time.
 */
package com.quaroria.ohmanapp.eng.utils;

import org.junit.Test;

import java.util.Calendar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

/** Utils' date texts and input filters, which no screen uses yet. */
public class UtilsTest {

	@Test
	public void type200ShowsTheTimeOnlyForToday() {
		Calendar now = Calendar.getInstance();
		// Both inputs use the yyyy-MM-dd HH:mm:ss form. The month gets +1 because Calendar months
		// start at zero.
		String today = String.format("%d-%02d-%02d 09:30:00", now.get(Calendar.YEAR), now.get(Calendar.MONTH) + 1, now.get(Calendar.DAY_OF_MONTH));
		String lastYear = String.format("%d-%02d-%02d 09:30:00", now.get(Calendar.YEAR) - 1, now.get(Calendar.MONTH) + 1, now.get(Calendar.DAY_OF_MONTH));
		// Today gives a leading space, AM, and the hour without a leading zero.
		assertEquals(" AM 9:30", Utils.getInstance().ConvertDateTimeString(200, today, false, false));
		// Last year's date gives year.month.day with no zero padding and a trailing space, built
		// here from the same Calendar fields.
		assertEquals(String.format("%d.%d.%d ", now.get(Calendar.YEAR) - 1, now.get(Calendar.MONTH) + 1, now.get(Calendar.DAY_OF_MONTH)),
				Utils.getInstance().ConvertDateTimeString(200, lastYear, false, false));
	}

	@Test
	public void anEmailAddressCanBeTypedKeyByKey() {
		for (char key : "kim.lee+1@example.com".toCharArray())
			assertNull(String.valueOf(key), Utils.getInstance().FilterEmail.filter(String.valueOf(key), 0, 1, null, 0, 0));
	}
}
