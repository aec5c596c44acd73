/*
 * Drives ApiClient through a full account life against the local BackendServer: sign-up, repeated
 * sign-up, balance, daily check-in, and a recharge followed by a refused one. Each reply comes
 * back through BackendTest.call, which waits on the main looper, and each step depends on server
 * state left by the ones before it. The assertions trace the balance from 10 to 11 after check-in,
 * then to 1 after a recharge of 10.
 */
package free.mobilerecharge.com;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import free.mobilerecharge.com.Utils.AppPreferences;
import free.mobilerecharge.com.controller.ApiClient;
import free.mobilerecharge.com.model.LoginResponse;
import free.mobilerecharge.com.model.StatusResponse;
import free.mobilerecharge.com.model.TextValue;

/**
 * The request classes, sent through ApiClient to the backend stand-in and read back by their own
 * parsers: sign-up, balance, check-in and recharge, with the server's state carried between them.
 */
public class ApiClientBackendTest extends BackendTest {

    @Test
    public void signUpBalanceCheckInAndRecharge() {
        Context context = RuntimeEnvironment.getApplication();
        ApiClient client = new ApiClient(context);

        LoginResponse signUp = (LoginResponse) call(cb -> client.googleSignup("asha@example.com", "Asha", "device-1", "g-1", "token-1",
                "http://pics.example/asha.png", "", cb));
        assertEquals("1", signUp.getStatus());
        assertTrue(signUp.getMessage(), signUp.getMessage().contains("User registered"));
        String uid = signUp.getUid();
        // Every test gets a new BackendServer from BackendTest, so the first account created here
        // is expected to receive uid 1001.
        assertEquals("1001", uid);
        // The e-mail and picture travel encrypted both ways: the raw reply does not name them,
        // the parser's decryption gives them back.
        String raw = AppPreferences.getInstance(context).getPreference("16");
        assertFalse(raw.contains("asha@example.com"));
        assertEquals("asha@example.com", signUp.getEmail());
        assertEquals("http://pics.example/asha.png", signUp.getPicPath());
        assertEquals("10", signUp.getPoints());
        // The sign-up config carries seven #-separated daily check-in amounts, the same list that
        // CheckInTest's seven rows come from.
        assertEquals("1#2#3#4#5#6#7", signUp.getConfig().getCheckedString());
        assertEquals("0", signUp.getCheckedCount());

        // Signing up again with the same account returns the existing uid without the registration
        // message, so no duplicate account is created.
        LoginResponse again = (LoginResponse) call(cb -> client.googleSignup("asha@example.com", "Asha", "device-1", "g-1", "", "", "", cb));
        assertEquals("1", again.getStatus());
        assertFalse(again.getMessage().contains("User registered"));
        assertEquals(uid, again.getUid());

        TextValue balance = (TextValue) call(cb -> client.fetchUserAmount(uid, cb));
        assertEquals("10", balance.getValue());

        StatusResponse checkIn = call(cb -> client.checkIn(uid, cb));
        assertEquals("1", checkIn.getStatus());
        // A second check-in on the same day is refused with status "0" and a non-empty message,
        // and nothing is credited.
        StatusResponse secondCheckIn = call(cb -> client.checkIn(uid, cb));
        assertEquals("0", secondCheckIn.getStatus());
        assertFalse(secondCheckIn.getMessage().isEmpty());
        LoginResponse detail = (LoginResponse) call(cb -> client.fetchUserDetail(uid, cb));
        assertEquals("1", detail.getCheckedCount());
        assertEquals("1", detail.getCheckInStatus());
        // Points rise from 10 to 11, which is the sign-up's 10 plus the first day's amount of 1.
        assertEquals("11", detail.getPoints());

        StatusResponse recharge = call(cb -> client.requestRecharge(uid, "9876543210", "10", "Delhi", "AT", "Airtel",
                "2026-01-01 10:00:00", cb));
        assertEquals(recharge.getMessage(), "1", recharge.getStatus());
        // The recharge of 10 takes the balance from 11 down to 1.
        assertEquals("1", ((TextValue) call(cb -> client.fetchUserAmount(uid, cb))).getValue());

        StatusResponse refused = call(cb -> client.requestRecharge(uid, "9876543210", "10", "Delhi", "AT", "Airtel",
                "2026-01-01 10:05:00", cb));
        // A second recharge of 10 exceeds the remaining 1, so it is refused and the balance stays
        // at 1.
        assertEquals("0", refused.getStatus());
        assertTrue(refused.getMessage(), refused.getMessage().contains("Insufficient balance"));
        assertEquals("1", ((TextValue) call(cb -> client.fetchUserAmount(uid, cb))).getValue());
    }
}
