/*
 * Checks that DateUtils.parse reads text in one SimpleDateFormat pattern and DateUtils.format
 * writes the date in another. It also checks that text the pattern can't read gives null.
 */
package com.tallaria.adlib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.text.SimpleDateFormat;
import java.util.Locale;

@RunWith(RobolectricTestRunner.class)
public class DateUtilsTest {

    @Test
    public void parsesAndFormatsInAnotherPattern() {
        SimpleDateFormat day = new SimpleDateFormat("yyyy-MM-dd", Locale.ROOT);
        assertEquals("2024 年 03 月 05 日",
                DateUtils.format(DateUtils.parse("2024-03-05", day), new SimpleDateFormat("yyyy 年 MM 月 dd 日", Locale.ROOT)));
    }

    @Test
    public void badTextParsesToNull() {
        assertNull(DateUtils.parse("永久", new SimpleDateFormat("yyyy-MM-dd", Locale.ROOT)));
    }
}
