/*
 * Checks that WeatherData.getCentigrade turns Fahrenheit into whole Celsius by dropping the
 * fraction.
 */
package jp.selvedex.mbg.appradio.Bentobox.News.util;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class WeatherDataTest {

    @Test
    public void fahrenheitToCentigradeTruncatesTowardZero() {
        assertEquals(100, WeatherData.getCentigrade(212));
        assertEquals(37, WeatherData.getCentigrade(100));
        assertEquals(0, WeatherData.getCentigrade(31));
        // Zero degrees Fahrenheit is -17.78 Celsius, which becomes -17, not -18.
        assertEquals(-17, WeatherData.getCentigrade(0));
    }
}
