/*
 * Checks the text that TimeUtils.formatDuration writes to a PrintWriter: days down to
 * milliseconds, each with its unit, the sign, zero, padding to a field width, and the two-argument
 * form that prints the time from now until a moment.
 */
package android.support.v4.util;

import static org.junit.Assert.assertEquals;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.function.Consumer;

import org.junit.Test;

public class TimeUtilsTest {

    /**
     * Flushing before reading makes sure all printed text has reached the StringWriter.
     */
    private static String print(Consumer<PrintWriter> call) {
        StringWriter out = new StringWriter();
        PrintWriter pw = new PrintWriter(out);
        call.accept(pw);
        pw.flush();
        return out.toString();
    }

    @Test
    public void printsEachFieldWithItsUnit() {
        // 90061001 is 86400000 + 3600000 + 60000 + 1000 + 1, one of each unit; for 105 the zero
        // day, hour, minute and second fields are left out.
        assertEquals("+1d1h1m1s1ms", print(pw -> TimeUtils.formatDuration(90061001L, pw)));
        assertEquals("+105ms", print(pw -> TimeUtils.formatDuration(105L, pw)));
        assertEquals("-1s500ms", print(pw -> TimeUtils.formatDuration(-1500L, pw)));
        assertEquals("0", print(pw -> TimeUtils.formatDuration(0L, pw)));
    }

    @Test
    public void aFieldWidthPadsAndZeroFills() {
        // With a width, later fields are zero-filled ("000ms") and the text is right-aligned; at
        // width 4 the text is longer, so it gets no padding and seconds show two digits.
        assertEquals("  +1s000ms", print(pw -> TimeUtils.formatDuration(1000L, pw, 10)));
        assertEquals("+1m05s000ms", print(pw -> TimeUtils.formatDuration(65000L, pw, 4)));
        assertEquals("         0", print(pw -> TimeUtils.formatDuration(0L, pw, 10)));
    }

    @Test
    public void printsTheTimeUntilAMomentOrDashesWhenUnset() {
        // 5000 minus 2000 gives +3s0ms, the time from 2000 until 5000; a moment of 0 prints "--".
        assertEquals("+3s0ms", print(pw -> TimeUtils.formatDuration(5000L, 2000L, pw)));
        assertEquals("--", print(pw -> TimeUtils.formatDuration(0L, 2000L, pw)));
    }
}
