/*
 * Formats a millisecond timestamp with a pattern in the default locale and time zone; unlike
 * AppUtils.formatDate, it formats zero or negative times too.
 */
package free.mobilerecharge.com.Utils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class DateFormatter {

    public static String formatTimestamp(long timeStamp, String dateFormat) {
        SimpleDateFormat mLocaleDateFormat = new SimpleDateFormat(dateFormat, Locale.getDefault());
        return mLocaleDateFormat.format(new Date(timeStamp));
    }
}
