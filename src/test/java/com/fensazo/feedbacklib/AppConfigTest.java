/*
 * Checks that AppConfig keeps values of each type and reads them back, and that reading removed or
 * blank keys gives null, false or zero rather than failing. Both tests use the instance from
 * getInstance and remove every key they set, so no value is left for other tests. isEmpty treats
 * null, the text "null" and whitespace-only text as empty.
 */
package com.fensazo.feedbacklib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Properties;

@RunWith(RobolectricTestRunner.class)
public class AppConfigTest {

    @Test
    public void storesAndReadsBackEachType() {
        AppConfig config = AppConfig.getInstance(RuntimeEnvironment.getApplication());
        config.setConfig("t_name", "张三");
        config.setConfigBoolean("t_bool", true);
        config.setConfigInt("t_int", 42);
        config.setConfigLong("t_long", 1234567890123L);
        Properties p = new Properties();
        p.setProperty("t_float", "1.5");
        // The float is stored by way of a Properties object and read back with getConfigFloat,
        // covering the bulk setter as well.
        config.setConfig(p);

        assertEquals("张三", config.getConfig("t_name"));
        assertTrue(config.getConfigBoolean("t_bool"));
        assertEquals(42, config.getConfigInt("t_int"));
        assertEquals(1234567890123L, config.getConfigLong("t_long"));
        assertEquals(1.5f, config.getConfigFloat("t_float"), 0f);

        // One varargs call removes all five keys; afterwards each typed getter gives its default:
        // null, false, 0, 0L or 0f.
        config.removeConfig("t_name", "t_bool", "t_int", "t_long", "t_float");
        assertNull(config.getConfig("t_name"));
        assertFalse(config.getConfigBoolean("t_bool"));
        assertEquals(0, config.getConfigInt("t_int"));
        assertEquals(0L, config.getConfigLong("t_long"));
        assertEquals(0f, config.getConfigFloat("t_float"), 0f);
    }

    @Test
    public void blankValuesReadAsEmpty() {
        assertTrue(AppConfig.isEmpty(null));
        // The literal four-letter text "null" counts as empty, as a missing value does.
        assertTrue(AppConfig.isEmpty("null"));
        assertTrue(AppConfig.isEmpty(" \t\r\n"));
        assertFalse(AppConfig.isEmpty(" a "));
        AppConfig config = AppConfig.getInstance(RuntimeEnvironment.getApplication());
        config.setConfig("t_blank", "  ");
        // A blank value reads as 0 from getConfigInt rather than failing to parse.
        assertEquals(0, config.getConfigInt("t_blank"));
        config.removeConfig("t_blank");
    }
}
