/*
 * Checks ConvertOS time formatting and the progress/time conversions on sample and edge values.
 */
package com.solravex.controlpanel.notify.util;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static com.solravex.controlpanel.notify.util.ConvertOS.*;
import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class ConvertOSTest {
    @Test
    public void formatsTimesAndConvertsProgress() {
        // 185999 ms is 185.999 s and shows as 3:05, so the partial second is dropped, not rounded.
        assertEquals("3:05", convertTimeOS12N(185999));
        assertEquals("59:59", milliSecondsToTimerOS12N(3599999));
        // From one hour up an hours field is added: 3725000 ms is 1 h 2 min 5 s.
        assertEquals("1:02:05", milliSecondsToTimerOS12N(3725000));
        assertEquals(25, getProgressPercentageOS12N(30000, 120000));
        // A total of zero yields 0 instead of a division error.
        assertEquals(0, getProgressPercentageOS12N(5000, 0));
        assertEquals(100000, progressToTimerOS12N(50, 200000));
        // 100 % of Integer.MAX_VALUE comes back exact, so the product must not overflow int.
        assertEquals(Integer.MAX_VALUE, progressToTimerOS12N(100, Integer.MAX_VALUE));
    }
}
