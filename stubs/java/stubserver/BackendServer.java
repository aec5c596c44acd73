/*
 * Stand-in for the app's backend server: the hosts service.example and api.example that the request
 * classes in free.mobilerecharge.com.api talk to (/reward/api/*.php, /reward/api/plan_details/<key>.json,
 * /webservice/camp_callback.php). A small HTTP server with its state in memory: users, balances,
 * daily check-ins, campaign installs and completions, recharges, referrals and bonuses, device
 * tokens. The "logic" settings, the campaigns and the plans are the data files under /backend/ on
 * the class path (stubs/resources/backend). The app reaches it as an HTTP proxy (http.proxyHost /
 * http.proxyPort), so requests arrive with absolute URIs and are routed by their path.
 */
package stubserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

public class BackendServer {

    /**
     * The key the app's AppUtils.encrypt/decrypt use (AppConstants.aesKey): AES/ECB/PKCS5Padding, Base64.
     * The server does not call AppUtils: its key spec names the whole transformation, which only
     * the Android/Conscrypt provider accepts, not the plain JVM the server also runs on.
     */
    private static final String AES_KEY = free.mobilerecharge.com.Utils.AppConstants.aesKey;

    private static class User {
        String id, googleId, email, name, mobile = "", picPath = "", deviceId, deviceToken, referrerId = "";
        String registerDate;
        BigDecimal balance;
        int checkInCount;
        LocalDate lastCheckIn;
        final List<JSONObject> payments = new ArrayList<>();
    }

    private static class Install {
        String userId;
        JSONObject camp;
        boolean completed;
        String date;
    }

    private static class Recharge {
        String id, userId, number, circle, operatorCode, operatorName, status;
        BigDecimal amount;
        long time;
    }

    private final HttpServer server;
    private final JSONObject settings;
    private final Map<String, JSONObject> campaigns = new LinkedHashMap<>();
    private final Set<String> deactivated = new HashSet<>();
    private final Map<String, User> users = new LinkedHashMap<>();
    private final List<Install> installs = new ArrayList<>();
    private final List<Recharge> recharges = new ArrayList<>();
    private final Set<String> referralDevices = new HashSet<>();
    private final Set<String> bonusDevices = new HashSet<>();
    private final Map<String, Integer> requestCounts = new HashMap<>();
    private int nextUserId = 1001;
    private int nextRechargeId = 1;

    private BackendServer(int port) throws IOException, JSONException {
        settings = new JSONObject(readResource("/backend/settings.json"));
        JSONArray campArray = new JSONArray(readResource("/backend/campaigns.json"));
        for (int i = 0; i < campArray.length(); i++) {
            JSONObject camp = campArray.getJSONObject(i);
            campaigns.put(camp.getString("camp_id"), camp);
        }
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    public static BackendServer start(int port) {
        try {
            return new BackendServer(port);
        } catch (IOException | JSONException e) {
            throw new RuntimeException(e);
        }
    }

    public int getPort() {
        return server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    /** How many requests reached this path (e.g. "/reward/api/update_device_token.php") so far. */
    public synchronized int requestCount(String path) {
        return requestCounts.getOrDefault(path, 0);
    }

    /** Changes one key of the "logic" settings block while the server runs. */
    public synchronized void setSetting(String key, String value) {
        try {
            settings.put(key, value);
        } catch (JSONException e) {
            throw new RuntimeException(e);
        }
    }

    public static void main(String[] args) {
        BackendServer backend = start(Integer.parseInt(args[0]));
        System.out.println("Backend stand-in listening on port " + backend.getPort());
    }

    private static String readResource(String name) throws IOException {
        try (InputStream in = BackendServer.class.getResourceAsStream(name)) {
            return in == null ? null : new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        Map<String, String> params = new HashMap<>();
        readForm(exchange.getRequestURI().getRawQuery(), params);
        readForm(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8), params);
        int code = 200;
        String body;
        try {
            synchronized (this) {
                requestCounts.merge(path, 1, Integer::sum);
                body = route(path, params);
            }
            if (body == null) {
                code = 404;
                body = reply("0", "Not found").toString();
            }
        } catch (Exception e) {
            code = 500;
            body = reply("0", String.valueOf(e)).toString();
        }
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(code, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    private static void readForm(String form, Map<String, String> params) {
        if (form == null || form.isEmpty()) {
            return;
        }
        for (String pair : form.split("&")) {
            int eq = pair.indexOf('=');
            String key = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            params.put(URLDecoder.decode(key, StandardCharsets.UTF_8), URLDecoder.decode(value, StandardCharsets.UTF_8));
        }
    }

    private String route(String path, Map<String, String> p) throws Exception {
        if (path.startsWith("/reward/api/plan_details/") && path.endsWith(".json")) {
            String key = path.substring("/reward/api/plan_details/".length(), path.length() - ".json".length());
            return readResource("/backend/plans/" + key + ".json");
        }
        switch (path) {
            case "/reward/api/google_signup_new_final.php":
                return signup(p).toString();
            case "/reward/api/get-user-detail_new.php":
                return userDetail(p).toString();
            case "/reward/api/get-user-amount.php":
                return userAmount(p).toString();
            case "/reward/api/check-in.php":
                return checkIn(p).toString();
            case "/reward/api/get_camp_list_new.php":
                return campList().toString();
            case "/reward/api/deactivate_offer.php":
                return deactivate(p).toString();
            case "/reward/api/add-user-installed-campaign.php":
                return addInstall(p).toString();
            case "/webservice/camp_callback.php":
                return campCallback(p).toString();
            case "/reward/api/get_user_history_new.php":
                return history(p).toString();
            case "/reward/api/admin/recharge_auto.php":
                return rechargeAuto(p).toString();
            case "/reward/api/get_leaderboard.php":
                return leaderboard().toString();
            case "/reward/api/change-profile_new.php":
                return changeProfile(p).toString();
            case "/reward/api/update_device_token.php":
                return updateDeviceToken(p).toString();
            case "/reward/api/add-referrer-amount.php":
                return addReferrer(p).toString();
            case "/reward/api/add-bonus.php":
                return addBonus(p).toString();
            default:
                return null;
        }
    }

    // ---- replies ----

    private static JSONObject reply(String status, String msg) {
        JSONObject obj = new JSONObject();
        try {
            obj.put("status", status);
            obj.put("msg", msg);
        } catch (JSONException e) {
            throw new RuntimeException(e);
        }
        return obj;
    }

    private JSONObject userReply(User user, String msg) throws Exception {
        JSONObject data = new JSONObject();
        data.put("user_id", user.id);
        data.put("email", encrypt(user.email));
        data.put("mobile_no", encrypt(user.mobile));
        data.put("profile_pic_path", encrypt(user.picPath));
        data.put("is_checkin", "1");
        data.put("user_referrer_id", user.referrerId);
        data.put("referrer_link", settings.optString("share_url") + "&referrer=R_" + user.id);
        data.put("user_current_balance", money(user.balance));
        data.put("register_date_time", user.registerDate);
        data.put("status", "1");
        data.put("check_in_count", String.valueOf(user.checkInCount));
        data.put("today_check_in", LocalDate.now().equals(user.lastCheckIn) ? "1" : "0");
        data.put("country_code", "IN");
        data.put("country_name", "India");
        data.put("ip", "");
        JSONObject obj = reply("1", msg);
        obj.put("data", data);
        obj.put("logic", settings);
        return obj;
    }

    // ---- users ----

    private JSONObject signup(Map<String, String> p) throws Exception {
        String googleId = decrypt(p.get("google_id"));
        String email = decrypt(p.get("email"));
        if (googleId.isEmpty() && email.isEmpty()) {
            return reply("0", "Google id or email is required");
        }
        for (User user : users.values()) {
            if ((!googleId.isEmpty() && googleId.equals(user.googleId)) || (!email.isEmpty() && email.equalsIgnoreCase(user.email))) {
                if (p.get("user_device_token") != null && !p.get("user_device_token").isEmpty()) {
                    user.deviceToken = p.get("user_device_token");
                }
                return userReply(user, "User logged in successfully");
            }
        }
        User user = new User();
        user.id = String.valueOf(nextUserId++);
        user.googleId = googleId;
        user.email = email;
        user.name = decrypt(p.get("user_name"));
        user.picPath = decrypt(p.get("profile_pic_path"));
        user.deviceId = decrypt(p.get("user_device_id"));
        user.deviceToken = p.get("user_device_token");
        String referer = decrypt(p.get("referer"));
        if (referer.startsWith("R_")) {
            user.referrerId = referer.substring(2);
        }
        user.registerDate = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ENGLISH).format(new Date());
        user.balance = amount(settings.optString("startup_free_amount"));
        users.put(user.id, user);
        return userReply(user, "User registered successfully");
    }

    private JSONObject userDetail(Map<String, String> p) throws Exception {
        User user = users.get(p.get("user_id"));
        if (user == null) {
            return reply("0", "User not found");
        }
        return userReply(user, "");
    }

    private JSONObject userAmount(Map<String, String> p) throws Exception {
        User user = users.get(p.get("user_id"));
        if (user == null) {
            return reply("0", "User not found");
        }
        JSONObject obj = reply("1", "");
        obj.put("user_current_balance", money(user.balance));
        return obj;
    }

    private JSONObject checkIn(Map<String, String> p) {
        User user = users.get(p.get("user_id"));
        if (user == null) {
            return reply("0", "User not found");
        }
        if (LocalDate.now().equals(user.lastCheckIn)) {
            return reply("0", "You have already checked in today. Check in again tomorrow.");
        }
        String[] amounts = settings.optString("check_in").split("#");
        if (user.checkInCount >= amounts.length) {
            user.checkInCount = 0;
        }
        BigDecimal credit = amount(amounts[user.checkInCount]);
        user.balance = user.balance.add(credit);
        user.checkInCount++;
        user.lastCheckIn = LocalDate.now();
        return reply("1", "Check in successful. Rs. " + money(credit) + " added to your wallet.");
    }

    private JSONObject changeProfile(Map<String, String> p) throws Exception {
        User user = users.get(p.get("user_id"));
        if (user == null) {
            return reply("0", "User not found");
        }
        String mobile = p.getOrDefault("mobile_no", "");
        String email = p.getOrDefault("email", "");
        String pic = p.getOrDefault("profile_pic", "");
        if (!mobile.isEmpty()) {
            user.mobile = mobile;
        }
        if (!email.isEmpty()) {
            user.email = email;
        }
        if (!pic.isEmpty()) {
            user.picPath = pic;
        }
        JSONObject obj = reply("1", "Profile updated");
        obj.put("profile_upload", pic.isEmpty() ? "0" : "1");
        obj.put("email_change", email.isEmpty() ? "0" : "1");
        obj.put("mobile_change", mobile.isEmpty() ? "0" : "1");
        obj.put("profile_pic", user.picPath);
        return obj;
    }

    private JSONObject updateDeviceToken(Map<String, String> p) {
        User user = users.get(p.get("user_id"));
        if (user == null) {
            return reply("0", "User not found");
        }
        user.deviceToken = p.get("user_device_token");
        return reply("1", "Device token updated");
    }

    // ---- campaigns ----

    private JSONArray campList() {
        JSONArray array = new JSONArray();
        for (JSONObject camp : campaigns.values()) {
            if (!deactivated.contains(camp.optString("camp_id"))) {
                array.put(camp);
            }
        }
        return array;
    }

    private JSONObject deactivate(Map<String, String> p) {
        String campId = p.get("camp_id");
        if (!campaigns.containsKey(campId)) {
            return reply("0", "Campaign not found");
        }
        deactivated.add(campId);
        return reply("1", "Offer deactivated");
    }

    private Install findInstall(String userId, String campId) {
        for (Install install : installs) {
            if (install.userId.equals(userId) && install.camp.optString("camp_id").equals(campId)) {
                return install;
            }
        }
        return null;
    }

    private Install newInstall(String userId, JSONObject camp) {
        Install install = new Install();
        install.userId = userId;
        install.camp = camp;
        install.date = new SimpleDateFormat("dd-MMM-yyyy HH:mm", Locale.ENGLISH).format(new Date());
        installs.add(install);
        return install;
    }

    private JSONObject addInstall(Map<String, String> p) {
        User user = users.get(p.get("user_id"));
        if (user == null) {
            return reply("0", "User not found");
        }
        String pkg = p.getOrDefault("package_name", "");
        for (JSONObject camp : campaigns.values()) {
            if (!pkg.isEmpty() && pkg.equals(camp.optString("camp_pkg_name"))) {
                if (findInstall(user.id, camp.optString("camp_id")) != null) {
                    return reply("0", "This offer is already recorded");
                }
                newInstall(user.id, camp);
                return reply("1", "Install recorded. The payout is credited once the offer is completed.");
            }
        }
        return reply("0", "No offer for this app");
    }

    /** clickid is <user id>_<campaign id>: completes the user's install of the campaign and credits its payout. */
    private JSONObject campCallback(Map<String, String> p) {
        String clickId = p.getOrDefault("clickid", "");
        int sep = clickId.indexOf('_');
        User user = sep < 0 ? null : users.get(clickId.substring(0, sep));
        JSONObject camp = sep < 0 ? null : campaigns.get(clickId.substring(sep + 1));
        if (user == null || camp == null) {
            return reply("0", "Invalid click id");
        }
        Install install = findInstall(user.id, camp.optString("camp_id"));
        if (install == null) {
            install = newInstall(user.id, camp);
        } else if (install.completed) {
            return reply("0", "Offer already completed");
        }
        install.completed = true;
        BigDecimal payout = amount(camp.optString("camp_pay_cost"));
        user.balance = user.balance.add(payout);
        return reply("1", "Rs. " + money(payout) + " credited");
    }

    // ---- history, recharges, leaderboard ----

    private JSONObject history(Map<String, String> p) throws Exception {
        User user = users.get(p.get("user_id"));
        JSONObject obj = user == null ? reply("0", "User not found") : reply("1", "");
        JSONArray installed = new JSONArray();
        JSONArray rechargeArray = new JSONArray();
        JSONArray paymentArray = new JSONArray();
        if (user != null) {
            for (Install install : installs) {
                if (install.userId.equals(user.id)) {
                    JSONObject row = new JSONObject(install.camp.toString());
                    row.put("status", install.completed ? "1" : "0");
                    row.put("installed_date", install.date);
                    installed.put(row);
                }
            }
            for (Recharge recharge : recharges) {
                if (recharge.userId.equals(user.id)) {
                    JSONObject row = new JSONObject();
                    row.put("user_id", recharge.userId);
                    row.put("status", recharge.status);
                    row.put("recharge_number", recharge.number);
                    row.put("recharge_id", recharge.id);
                    row.put("recharge_date", String.valueOf(recharge.time));
                    row.put("recharge_amount", money(recharge.amount));
                    row.put("operator_name", recharge.operatorName);
                    row.put("operator_code", recharge.operatorCode);
                    row.put("circle", recharge.circle);
                    rechargeArray.put(row);
                }
            }
            for (JSONObject payment : user.payments) {
                paymentArray.put(payment);
            }
        }
        obj.put("user_installed_camp", installed);
        obj.put("recharge_details", rechargeArray);
        obj.put("referrer_backup", paymentArray);
        return obj;
    }

    private Recharge addRecharge(User user, Map<String, String> p, BigDecimal amount, String status) {
        Recharge recharge = new Recharge();
        recharge.id = String.valueOf(nextRechargeId++);
        recharge.userId = user.id;
        recharge.number = p.getOrDefault("recharge_number", "");
        recharge.circle = p.getOrDefault("circle", "");
        recharge.operatorCode = p.getOrDefault("operator_code", "");
        recharge.operatorName = p.getOrDefault("operator_name", "");
        recharge.amount = amount;
        recharge.status = status;
        recharge.time = System.currentTimeMillis();
        recharges.add(recharge);
        return recharge;
    }

    /** Deducts the amount (a Paytm transfer, operator code "-1", also the paytm_charge) and records the recharge. */
    private JSONObject rechargeAuto(Map<String, String> p) {
        User user = users.get(p.get("user_id"));
        if (user == null) {
            return reply("0", "User not found");
        }
        BigDecimal amount;
        try {
            amount = new BigDecimal(p.getOrDefault("recharge_amount", ""));
        } catch (NumberFormatException e) {
            return reply("0", "Invalid recharge amount");
        }
        boolean paytm = "-1".equals(p.get("operator_code"));
        BigDecimal charge = paytm ? amount(settings.optString("paytm_charge")) : BigDecimal.ZERO;
        if (user.balance.compareTo(amount.add(charge)) < 0) {
            return reply("0", "Insufficient balance. Your wallet has Rs. " + money(user.balance) + ".");
        }
        user.balance = user.balance.subtract(amount).subtract(charge);
        addRecharge(user, p, amount, "1");
        if (charge.signum() > 0) {
            addRecharge(user, p, charge, "5");
        }
        return reply("1", (paytm ? "Paytm transfer" : "Recharge") + " of Rs. " + money(amount) + " to "
                + p.getOrDefault("recharge_number", "") + " successful.");
    }

    /** One row per user with a successful recharge: total amount, latest recharge, highest total first. */
    private JSONArray leaderboard() throws Exception {
        Map<String, JSONObject> rows = new LinkedHashMap<>();
        Map<String, BigDecimal> totals = new HashMap<>();
        for (Recharge recharge : recharges) {
            User user = users.get(recharge.userId);
            if (!"1".equals(recharge.status) || user == null) {
                continue;
            }
            totals.merge(user.id, recharge.amount, BigDecimal::add);
            JSONObject row = new JSONObject();
            row.put("user_id", user.id);
            row.put("user_name", user.name);
            row.put("recharge_number", recharge.number);
            row.put("recharge_id", recharge.id);
            row.put("recharge_date", String.valueOf(recharge.time));
            row.put("recharge_amount", totals.get(user.id).setScale(0, RoundingMode.HALF_UP).toPlainString());
            row.put("email", user.email);
            row.put("profile_pic_path", user.picPath);
            rows.put(user.id, row);
        }
        List<String> order = new ArrayList<>(rows.keySet());
        order.sort((a, b) -> totals.get(b).compareTo(totals.get(a)));
        JSONArray array = new JSONArray();
        for (String id : order) {
            array.put(rows.get(id));
        }
        return array;
    }

    // ---- referrals and bonuses ----

    private User userByDevice(String deviceId) {
        for (User user : users.values()) {
            if (deviceId.equals(user.deviceId)) {
                return user;
            }
        }
        return null;
    }

    private void pay(User user, String id, String imei, String type, BigDecimal amount) throws Exception {
        user.balance = user.balance.add(amount);
        JSONObject payment = new JSONObject();
        payment.put("id", id);
        payment.put("imei", imei);
        payment.put("type", type);
        payment.put("amount", money(amount));
        payment.put("date", new SimpleDateFormat("dd-MMM-yyyy HH:mm", Locale.ENGLISH).format(new Date()));
        user.payments.add(payment);
    }

    /** user_id is the referrer's id (from its "R_<id>" link); the referrer and the user registered from that device get referrer_amount. */
    private JSONObject addReferrer(Map<String, String> p) throws Exception {
        User referrer = users.get(p.get("user_id"));
        String imei = p.getOrDefault("imei", "");
        if (referrer == null) {
            return reply("0", "Invalid referral code");
        }
        if (!referralDevices.add(imei)) {
            return reply("0", "Referral already claimed on this device");
        }
        BigDecimal amount = amount(settings.optString("referrer_amount"));
        User referred = userByDevice(imei);
        pay(referrer, referred == null ? imei : referred.id, imei, "referral", amount);
        if (referred != null && referred != referrer) {
            pay(referred, referrer.id, imei, "referral", amount);
        }
        return reply("1", "Referral amount of Rs. " + money(amount) + " added");
    }

    /** user_id is the bonus code (from a "B_<code>" referrer); the user registered from that device gets referrer_amount. */
    private JSONObject addBonus(Map<String, String> p) throws Exception {
        String imei = p.getOrDefault("imei", "");
        User user = userByDevice(imei);
        if (user == null) {
            return reply("0", "No user registered on this device");
        }
        if (!bonusDevices.add(imei)) {
            return reply("0", "Bonus already claimed on this device");
        }
        BigDecimal amount = amount(settings.optString("referrer_amount"));
        pay(user, p.getOrDefault("user_id", ""), imei, "bonus", amount);
        return reply("1", "Bonus of Rs. " + money(amount) + " added");
    }

    // ---- values and the app's AES scheme ----

    private static BigDecimal amount(String value) {
        try {
            return new BigDecimal(value.trim());
        } catch (RuntimeException e) {
            return BigDecimal.ZERO;
        }
    }

    private static String money(BigDecimal value) {
        return value.signum() == 0 ? "0" : value.stripTrailingZeros().toPlainString();
    }

    private static String encrypt(String plain) throws Exception {
        Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
        cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(AES_KEY.getBytes(StandardCharsets.UTF_8), "AES"));
        return Base64.getEncoder().encodeToString(cipher.doFinal((plain == null ? "" : plain).getBytes(StandardCharsets.UTF_8)));
    }

    /** A missing value or one that is not the app's ciphertext reads as "". */
    private static String decrypt(String encrypted) {
        try {
            Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
            cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(AES_KEY.getBytes(StandardCharsets.UTF_8), "AES"));
            return new String(cipher.doFinal(Base64.getMimeDecoder().decode(encrypted)), StandardCharsets.UTF_8);
        } catch (Exception e) {
            return "";
        }
    }
}
