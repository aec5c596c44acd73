/*
 * Covers the daily check-in from end to end under a signed-in user from SignedInTest. It clicks
 * through the home screen into CheckInActivity, verifies the credit and the refusal of a second
 * check-in, and finds the reminder alarm that AppUtils.setCheckInAlarm schedules. It then fires
 * that alarm, or sends broadcasts directly, to inspect what MyAlarmReceiver posts. It also checks
 * the alarm-time rule and BootCompleteReceiver's re-arming. Notifications are read by applying
 * their RemoteViews, and the check-in alarm is located by its intent action.
 */
package free.mobilerecharge.com;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;
import android.os.Looper;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;
import org.robolectric.shadows.ShadowDialog;

import java.util.Calendar;

import free.mobilerecharge.com.Utils.AppPreferences;
import free.mobilerecharge.com.Utils.AppUtils;

/**
 * Daily check-in, its reminder alarm and the notification the alarm posts (issue 7).
 */
public class CheckInTest extends SignedInTest {
    private static final long MINUTE = 60 * 1000L;
    /**
     * DAY is 86,400,000 ms, the offset expected between a present check-in and its reminder.
     */
    private static final long DAY = 24 * 60 * MINUTE;
    private Application app;
    private AppPreferences prefs;

    @Before
    public void setUpApp() {
        app = RuntimeEnvironment.getApplication();
        prefs = AppPreferences.getInstance(app);
    }

    @Test
    public void checkInCreditsTheDayOnceAndItsAlarmPostsTheNextAmount() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class, signIn("lata@example.com")).setup().get();
        assertEquals("Click here for Check In to get ₹1", ((TextView) main.findViewById(R.id.txt_checkin)).getText().toString());
        main.findViewById(R.id.ll_checkin).performClick();
        Intent open = shadowOf(main).getNextStartedActivity();
        CheckInActivity checkIn = Robolectric.buildActivity(CheckInActivity.class, open).setup().get();
        RecyclerView days = checkIn.findViewById(R.id.list);
        // Measuring and laying out the list by hand makes it create child views. The 4000 pixel
        // height fits all seven rows, so getChildAt(6) exists.
        days.measure(0, 0);
        days.layout(0, 0, 720, 4000);
        assertEquals(7, days.getAdapter().getItemCount());
        assertEquals("Day 7", ((TextView) days.getChildAt(6).findViewById(R.id.title)).getText().toString());
        assertEquals("7", ((TextView) days.getChildAt(6).findViewById(R.id.payout)).getText().toString());
        // The date view is expected to show today's day of the month, taken from the same Calendar
        // the test reads.
        assertEquals(String.valueOf(Calendar.getInstance().get(Calendar.DATE)), ((TextView) checkIn.findViewById(R.id.txt_date)).getText().toString());

        // before and the time read after the click bound when the check-in happened, so the alarm
        // can be checked without knowing its exact time.
        long before = System.currentTimeMillis();
        checkIn.findViewById(R.id.rechargeRequestBtn).performClick();
        // The activity finishes only after a successful check-in, so waiting for that marks the
        // server's reply as handled.
        waitFor(checkIn::isFinishing);
        assertEquals(1, prefs.getCheckedCount());
        // Event 54 refreshed the home screen's balance: 10 + the first day's 1.
        waitFor(() -> "₹ 11.00".equals(wallet(main)));
        // The reminder is set for MyAlarmReceiver one day after the check-in.
        ScheduledAlarm alarm = checkInAlarm();
        Intent fired = shadowOf(alarm.operation).getSavedIntent();
        assertEquals(MyAlarmReceiver.class.getName(), fired.getComponent().getClassName());
        // The alarm must lie between before plus one day and now plus one day, with 1000 ms of
        // slack for the time the check spends running.
        assertTrue(alarm.triggerAtTime >= before + DAY && alarm.triggerAtTime <= System.currentTimeMillis() + 1000 + DAY);

        // A second check-in the same day: the server's refusal, nothing credited.
        checkIn = Robolectric.buildActivity(CheckInActivity.class, open).setup().get();
        checkIn.findViewById(R.id.rechargeRequestBtn).performClick();
        // The wait covers both a dialog appearing and its title view existing, because the latest
        // dialog may briefly be one without that view.
        waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(R.id.tv_alert_title) != null);
        assertEquals("You have already checked in today. Check in again tomorrow.",
                ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.tv_alert_title)).getText().toString());
        assertFalse(checkIn.isFinishing());
        assertEquals(1, prefs.getCheckedCount());

        // The alarm fires: the notification offers the next day's amount and opens AlertActivity.
        shadowOf(app.getSystemService(AlarmManager.class)).fireAlarm(alarm);
        shadowOf(Looper.getMainLooper()).idle();
        Notification notification = shadowOf(app.getSystemService(NotificationManager.class)).getNotification(1);
        // After one check-in the count is 1, so the reminder offers the second day's amount of 2.
        assertEquals("+ Rs. 2", notificationAmount(notification));
        assertEquals(AlertActivity.class.getName(), shadowOf(notification.contentIntent).getSavedIntent().getComponent().getClassName());
        assertTrue(shadowOf(notification.contentIntent).getSavedIntent().getBooleanExtra("isCheckedIn", false));
    }

    @Test
    public void alarmResetsAnOutOfRangeCountAndAyetAlarmPostsOffers() {
        // A count of 3 is out of range for a three-entry list, whose indexes run 0 to 2.
        prefs.setCheckedString("5#10#20");
        prefs.setCheckedCount(3);
        NotificationManager notifications = app.getSystemService(NotificationManager.class);
        app.sendBroadcast(new Intent("ACTION_CHECKED_IN").setClass(app, MyAlarmReceiver.class));
        shadowOf(Looper.getMainLooper()).idle();
        // The receiver resets the count to 0 and offers the first entry, 5.
        assertEquals("+ Rs. 5", notificationAmount(shadowOf(notifications).getNotification(1)));
        assertEquals(0, prefs.getCheckedCount());

        app.sendBroadcast(new Intent("ACTION_AYET_OPEN").setClass(app, MyAlarmReceiver.class));
        shadowOf(Looper.getMainLooper()).idle();
        Notification offers = shadowOf(notifications).getNotification(2);
        assertTrue(shadowOf(offers.contentIntent).getSavedIntent().getBooleanExtra("isAyetOpen", false));
        assertFalse(shadowOf(offers.contentIntent).getSavedIntent().hasExtra("isCheckedIn"));
        // The second notification has id 2 and the first keeps id 1, so two notifications stay
        // posted.
        assertEquals(2, shadowOf(notifications).size());
    }

    @Test
    public void alarmTimeIsTwoMinutesAfterAPastCheckInElseADayLater() {
        // A check-in time in the past gives an alarm two minutes after it. The later block shows a
        // time in the future gives an alarm one day after it.
        long past = System.currentTimeMillis() - 5 * MINUTE;
        prefs.setCheckedTime(past);
        AppUtils.setCheckInAlarm(app);
        assertEquals(past + 2 * MINUTE, checkInAlarm().triggerAtTime);

        long future = System.currentTimeMillis() + 5 * MINUTE;
        prefs.setCheckedTime(future);
        AppUtils.setCheckInAlarm(app);
        assertEquals(future + DAY, checkInAlarm().triggerAtTime);

        // After a reboot the alarm is set again only while check-in is enabled.
        AppUtils.cancelCheckInAlarm(app);
        prefs.setCheckInEnable("0");
        app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED).setClass(app, BootCompleteReceiver.class));
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(checkInAlarm());
        prefs.setCheckInEnable("1");
        app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED).setClass(app, BootCompleteReceiver.class));
        shadowOf(Looper.getMainLooper()).idle();
        // With check-in enabled, the boot receiver re-arms the alarm from the stored future time,
        // giving the same future plus DAY as before.
        assertEquals(future + DAY, checkInAlarm().triggerAtTime);
    }

    /** The one alarm set for the check-in action, or null. */
    private ScheduledAlarm checkInAlarm() {
        ScheduledAlarm found = null;
        for (ScheduledAlarm alarm : shadowOf(app.getSystemService(AlarmManager.class)).getScheduledAlarms()) {
            if ("ACTION_CHECKED_IN".equals(shadowOf(alarm.operation).getSavedIntent().getAction())) {
                // Failing when a second match appears makes every caller also check that setting
                // the alarm again replaced the old one instead of adding another.
                assertNull(found);
                found = alarm;
            }
        }
        return found;
    }

    private String notificationAmount(Notification notification) {
        // The notification's RemoteViews are applied into a throwaway FrameLayout, so the amount
        // can be read from its tvRupee view.
        return ((TextView) notification.contentView.apply(app, new FrameLayout(app)).findViewById(R.id.tvRupee)).getText().toString();
    }

    private static String wallet(MainActivity main) {
        Toolbar toolbar = main.findViewById(R.id.app_bar);
        // The balance is read from the wallet action view in the toolbar's menu, the place the
        // home screen refreshes after a check-in.
        return ((TextView) toolbar.getMenu().findItem(R.id.action_wallet).getActionView().findViewById(R.id.tvRupeeLeftDrawer)).getText().toString();
    }
}
