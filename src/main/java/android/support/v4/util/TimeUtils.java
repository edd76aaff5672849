/*
 * Formats a signed duration in milliseconds as compact text such as "+1d2h3m4s5ms" and prints it
 * to a PrintWriter. Each public formatDuration path takes the sFormatSync lock, lets
 * formatDurationLocked fill the shared sFormatStr buffer and return a length, then copies that
 * many characters into a String. When fieldLen is non-zero, accumField first measures the text so
 * it can be right-aligned with leading spaces, and printField zero-pads every field that follows
 * the first one printed.
 */
package android.support.v4.util;

import java.io.PrintWriter;

/**
 * 将时长（毫秒）格式化为简短字符串
 */
public final class TimeUtils {
    public static final int HUNDRED_DAY_FIELD_LEN = 19;

    private static final int SECONDS_PER_MINUTE = 60;
    private static final int SECONDS_PER_HOUR = 60 * 60;
    private static final int SECONDS_PER_DAY = 24 * SECONDS_PER_HOUR;

    /**
     * Lock for the shared buffer sFormatStr. Call formatDurationLocked only while holding it.
     */
    private static final Object sFormatSync = new Object();
    /**
     * Shared output buffer. It starts at HUNDRED_DAY_FIELD_LEN + 5 characters and is replaced by a
     * larger one when a caller asks for a wider fieldLen.
     */
    private static char[] sFormatStr = new char[HUNDRED_DAY_FIELD_LEN + 5];

    // 计算一个字段所需的字符宽度
    private static int accumField(int pData, int maxNum, boolean useSep, int sep) {
        // Width of one field: its digits plus maxNum, where maxNum is the suffix length (1 for
        // d/h/m/s, 2 for ms). That gives 3 digits if the value exceeds 99 or padding of 3 is
        // requested, 2 if it exceeds 9 or padding of 2 is requested, 1 if the field is shown, and
        // 0 if it is hidden. Example: 5 hours after a days field gives 1+2 = 3, matching "05h".
        return pData > 99 || useSep && sep >= 3 ? maxNum + 3
                : pData > 9 || useSep && sep >= 2 ? maxNum + 2
                : useSep || pData > 0 ? maxNum + 1
                : 0;
    }

    // 格式化到缓冲区，返回写入的字符数
    private static int formatDurationLocked(long duration, int fieldLen) {
        int dest;

        // 如果缓存数据值当前的大小不足
        // 就重新生成符合数据的缓存器
        if (TimeUtils.sFormatStr.length < fieldLen) {
            sFormatStr = new char[fieldLen];
        }

        // 开始格式化
        char[] buf = sFormatStr;

        // Zero yields "0" with no sign or unit, right-aligned in fieldLen when one is given.
        if (duration == 0) {
            if (fieldLen != 0) {
                // Fills buf[0..fieldLen-2] with spaces so the single '0' ends up in the last
                // position.
                for (int i = fieldLen - 1; i > 0; i--) {
                    buf[i - 1] = ' ';
                }
                buf[fieldLen - 1] = '0';
                return fieldLen;
            } else {
                dest = 0;
                buf[dest++] = '0';
                return 1;
            }
        } else {
            int sign;
            if (duration > 0) {
                sign = '+';
            } else {
                sign = '-';
                duration = -duration;
            }

            // Example: 3723456 ms gives millis 456 and seconds 3723, which the steps below split
            // into 1 hour, 2 minutes and 3 seconds.
            int millis = (int) (duration % 1000);
            int seconds = (int) Math.floor(duration / 1000);
            int days = 0, hours = 0, minutes = 0;

            if (seconds >= SECONDS_PER_DAY) {
                days = seconds / SECONDS_PER_DAY;
                seconds -= days * SECONDS_PER_DAY;
            }
            if (seconds >= SECONDS_PER_HOUR) {
                hours = seconds / SECONDS_PER_HOUR;
                seconds -= hours * SECONDS_PER_HOUR;
            }
            if (seconds >= SECONDS_PER_MINUTE) {
                minutes = seconds / SECONDS_PER_MINUTE;
                seconds -= minutes * SECONDS_PER_MINUTE;
            }

            int newDest;
            if (fieldLen != 0) {
                // Measures exactly what printField will write. Days are never padded; each later
                // field is padded to 2 digits once an earlier field is present. Example: 3723456
                // ms measures 2+3+3+5+1 = 14, the length of "+1h02m03s456ms". With fieldLen 16
                // this leaves two leading spaces; if the text is wider than fieldLen, no padding
                // is added.
                int w = accumField(days, 1, false, 0);
                w += accumField(hours, 1, w > 0, 2);
                w += accumField(minutes, 1, w > 0, 2);
                w += accumField(seconds, 1, w > 0, 2);

                // 毫秒字段总是显示
                w += accumField(millis, 2, true, w > 0 ? 3 : 0);

                // Add room for the pre-digit sign field.
                w += 1;


                int diffWidth = fieldLen - w;

                newDest = 0;
                while (newDest < diffWidth) {
                    buf[newDest] = ' ';
                    newDest++;
                }
            } else {
                newDest = 0;
            }

            // 写入数字前的符号
            dest = newDest;
            buf[dest++] = (char) sign;
            int start = dest;

            // Zero padding applies only in fixed-width mode, so free-form output reads
            // "+1h2m3s456ms".
            boolean zeroPad = fieldLen != 0;

            dest = printField(buf, days, 'd', dest, false, 0);
            dest = printField(buf, hours, 'h', dest, dest != start, zeroPad ? 2 : 0);
            dest = printField(buf, minutes, 'm', dest, dest != start, zeroPad ? 2 : 0);
            dest = printField(buf, seconds, 's', dest, dest != start, zeroPad ? 2 : 0);
            // Milliseconds are always printed, padded to 3 digits only in fixed-width mode after
            // an earlier field.
            dest = printField(buf, millis, 'm', dest, true, (zeroPad && dest != start) ? 3 : 0);
            // The 'm' written as the millis suffix is completed to "ms" here.
            buf[dest] = 's';
            return ++dest;
        }
    }

    /**
     * Writes value and its suffix at dest and returns the position after them, or returns dest
     * unchanged when the value is 0 and always is false. A hundreds digit is written when zero >=
     * 3 or the value exceeds 99. A tens digit follows when zero >= 2, the value exceeds 9, or a
     * hundreds digit was just written, so 105 prints as "105" rather than "15".
     */
    private static int printField(char[] buf, int value, char suffix, int dest,
                         boolean always, int zero) {
        if (always || value > 0) {
            int start = dest;
            if ((always && zero >= 3) || value > 99) {
                int d = value / 100;
                buf[dest] = (char) (d + '0');
                dest++;
                value -= d * 100;
            }
            if ((always && zero >= 2) || value > 9 || start != dest) {
                int d = value / 10;
                buf[dest] = (char) (d + '0');
                dest++;
                value -= d * 10;
            }

            buf[dest] = (char) (value + '0');
            dest++;
            buf[dest] = suffix;
            dest++;
        }
        return dest;
    }

    /**
     * 打印 whenMs 与 timeMs 的差值
     * whenMs 为0时打印 "--"
     */
    public static void formatDuration(long whenMs, long timeMs, PrintWriter pw) {
        // A whenMs of 0 prints "--". Otherwise the difference whenMs - timeMs is printed with no
        // fixed width.
        if (whenMs != 0) {
            TimeUtils.formatDuration(whenMs - timeMs, pw, 0);
        } else {
            pw.print("--");
        }
    }

    /**
     * 打印给定时间
     * 该持续时间可以是负数
     */
    public static void formatDuration(long duration, PrintWriter pw) {
        TimeUtils.formatDuration(duration, pw, 0);
    }

    /**
     * 打印给定时间
     * 该持续时间可以是负数
     */
    public static void formatDuration(long duration, PrintWriter pw, int fieldLen) {
        // The text is copied out of sFormatStr into a String before the lock is released.
        synchronized (sFormatSync) {
            int len = formatDurationLocked(duration, fieldLen);
            pw.print(new String(sFormatStr, 0, len));
        }
    }
}
