/*
 * Keeps one signed-in user for the app and runs its account calls against the app server. Calls
 * whose answer is a user (e-mail login, third-party login) go through requestUser, which parses
 * the answer with Gson and on success hands it to setUser. setUser writes the user and a LoginInfo
 * to shared preferences, then queues an avatar download on a single background thread. The getters
 * read the stored user, LoginInfo and avatar file lazily, once, through ensureLoaded. The user,
 * LoginInfo, avatar and loaded flag are read and written under the instance's monitor, including
 * from the download thread.
 */
package com.sb.modules.login.managers.user;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;

import com.google.gson.Gson;
import com.ko.android.debug.DebugLog;
import com.ko.toeic.categoryword.common.TEApplication;
import com.sb.android.sns.wx.WxLoginManager;
import com.sb.network.ApiEndpoint;
import com.sb.network.ApiUrl;
import com.sb.network.Http;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import app.core.NotificationCenter;
import app.util.BitmapUtils;
import auth.LoginCallback;
import auth.LoginInfo;
import kotlin.Pair;
import kotlin.Unit;
import login.HwLoginManager;

/**
 * The signed-in user: account calls to the app server (login, sign-up, password reset, log off,
 * third-party login), and the user, its LoginInfo and its avatar kept across starts.
 */
public class UserManager {

    /**
     * The only instance; the constructor is private, so every caller shares this state.
     */
    public static final UserManager instance = new UserManager();

    public static UserManager getInstance() {
        return instance;
    }

    /** Result of an account call: the server's (or the sign-in service's) message on failure. */
    public interface Callback {
        /**
         * msg can be null, for example when a third-party sign-in fails without an error object.
         */
        void onResult(boolean success, String msg);
    }

    public static final String NOTIFICATION_AVATAR_DOWNLOADED = "Sns_Avatar_download_Finished";

    /**
     * clearUser wipes this whole preferences file, so it should hold nothing but the user and its
     * LoginInfo, both as Gson JSON.
     */
    private static final String PREFS = "UserManager";
    private static final String KEY_USER = "current_user";
    private static final String KEY_LOGIN_INFO = "login_info";
    private static final String AVATAR_FILE = "user_avatar.png";

    private final Gson gson = new Gson();
    /**
     * One thread runs the downloads in order. A download started for an earlier user finishes, and
     * deletes its file if the user changed, before the next user's download writes that same file.
     */
    private final ExecutorService avatarExecutor = Executors.newSingleThreadExecutor();
    /**
     * Set once the state has been read from preferences or replaced in memory; ensureLoaded then
     * leaves the fields as they are.
     */
    private boolean loaded = false;
    private User currentUser;
    private LoginInfo loginInfo;
    private Bitmap avatar;

    private UserManager() {
    }

    // ---- the signed-in user

    public synchronized User getCurrentUser() {
        // While the application context is null this returns null and loaded stays false, so a
        // later call tries again.
        ensureLoaded();
        return currentUser;
    }

    public Integer getUserId() {
        User user = getCurrentUser();
        return user != null ? user.id : null;
    }

    public String getNickName() {
        User user = getCurrentUser();
        return user != null ? user.nickName : null;
    }

    public synchronized Bitmap getAvatar() {
        ensureLoaded();
        // Null until the download finishes; NOTIFICATION_AVATAR_DOWNLOADED is posted when it can
        // be read again.
        return avatar;
    }

    public synchronized LoginInfo getLoginInfo() {
        ensureLoaded();
        return loginInfo;
    }

    // ---- account calls

    public void login(String email, String password, Callback callback) {
        List<Pair<String, Object>> p = new ArrayList<>();
        p.add(new Pair<>("email", email));
        p.add(new Pair<>("password", password));
        // No LoginInfo is passed, so setUser builds one with the "email" channel.
        requestUser(ApiEndpoint.User_login, p, null, callback);
    }

    public void signUp(String email, String userName, String password, Callback callback) {
        List<Pair<String, Object>> p = new ArrayList<>();
        p.add(new Pair<>("email", email));
        p.add(new Pair<>("user_name", userName));
        p.add(new Pair<>("password", password));
        // Sign-up goes through request, not requestUser, so a successful answer signs nobody in.
        request(ApiEndpoint.User_sign_up, p, callback);
    }

    public void sendResetCode(String email, Callback callback) {
        List<Pair<String, Object>> p = new ArrayList<>();
        p.add(new Pair<>("email", email));
        request(ApiEndpoint.User_send_reset_code, p, callback);
    }

    public void resetPassword(String email, String code, String newPassword, Callback callback) {
        List<Pair<String, Object>> p = new ArrayList<>();
        p.add(new Pair<>("email", email));
        p.add(new Pair<>("code", code));
        p.add(new Pair<>("password", newPassword));
        request(ApiEndpoint.User_reset_password, p, callback);
    }

    /**
     * Deletes the account on the server. The caller clears the local user on success.
     */
    public void logoff(Callback callback) {
        User user = getCurrentUser();
        // Without a signed-in user the callback fails at once, on the calling thread, and nothing
        // is sent.
        if (user == null) {
            callback.onResult(false, "no user signed in");
            return;
        }
        List<Pair<String, Object>> p = new ArrayList<>();
        p.add(new Pair<>("user_id", user.id));
        p.add(new Pair<>("token", user.token));
        request(ApiEndpoint.User_log_off, p, callback);
    }

    /** Signs out on this device; the account stays on the server. */
    public void logout() {
        clearUser();
    }

    public synchronized void clearUser() {
        // Marking the state loaded keeps ensureLoaded from reading the cleared preferences back,
        // since apply writes them later.
        loaded = true;
        currentUser = null;
        loginInfo = null;
        avatar = null;
        Context context = TEApplication.appContext;
        if (context != null) {
            prefs(context).edit().clear().apply();
            new File(context.getFilesDir(), AVATAR_FILE).delete();
        }
    }

    /**
     * Signs in with a third-party service, then with its identity at the app server.
     */
    public void loginWith(LoginProvider provider, Activity activity, Callback callback) {
        // Two steps: the service's callback, then thirdPartyLogin at the app server. A failed
        // first step reports the error's message, or null when there is no error.
        LoginCallback snsCallback = (succeeded, error, info) -> {
            if (succeeded && info != null) {
                thirdPartyLogin(info, callback);
            } else {
                callback.onResult(false, error != null ? error.getMessage() : null);
            }
        };
        switch (provider) {
            case Wechat:
                WxLoginManager.Companion.getInstance().login(activity, snsCallback);
                break;
            case Wechat_QR:
                WxLoginManager.Companion.getInstance().fetchClientToken(activity, snsCallback);
                break;
            case Huawei:
                HwLoginManager.Companion.getInstance().login(activity, snsCallback);
                break;
            default:
                // Facebook and QQ reach this branch and fail at once with a message naming the
                // provider.
                callback.onResult(false, provider.name() + " login is not available");
                break;
        }
    }

    /** Hands the Huawei sign-in page's result on (HwLoginManager checks the request code). */
    public void handleActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        // A result that carries no intent is not passed to HwLoginManager.
        if (data != null) {
            HwLoginManager.Companion.getInstance().onActivityResult(requestCode, resultCode, data);
        }
    }

    private void thirdPartyLogin(LoginInfo info, Callback callback) {
        List<Pair<String, Object>> p = new ArrayList<>();
        p.add(new Pair<>("open_id", info.getOpenId()));
        p.add(new Pair<>("access_token", info.getAccessToken()));
        p.add(new Pair<>("channel", info.getChannel()));
        p.add(new Pair<>("type", info.getType()));
        p.add(new Pair<>("nick_name", info.getNickname()));
        p.add(new Pair<>("avatar_url", info.getAvatarUrl()));
        p.add(new Pair<>("expires", info.getExpires()));
        // The service's LoginInfo goes along, so setUser stores it rather than building an e-mail
        // one.
        requestUser(ApiEndpoint.User_third_party_login, p, info, callback);
    }

    private void request(ApiEndpoint endpoint, List<Pair<String, Object>> p, Callback callback) {
        // Hands the Http result to the callback unchanged; the local user is not touched.
        Http.INSTANCE.request(ApiUrl.INSTANCE.buildUrl(endpoint), Http.Method.Post, p, (success, msg) -> {
            callback.onResult(success, msg);
            return Unit.INSTANCE;
        });
    }

    /** A call whose data is the user: on success that user is signed in. */
    private void requestUser(ApiEndpoint endpoint, List<Pair<String, Object>> p, LoginInfo info, Callback callback) {
        Http.INSTANCE.request(ApiUrl.INSTANCE.buildUrl(endpoint), Http.Method.Post, p, (success, msg, data) -> {
            // A user counts only if the call succeeded, returned data and the parsed user has an
            // id. A successful answer without one is reported as a failure.
            User user = success && data != null ? gson.fromJson(data, User.class) : null;
            if (user != null && user.id != null) {
                setUser(user, info);
                callback.onResult(true, msg);
            } else {
                callback.onResult(false, success ? "no user in the answer" : msg);
            }
            return Unit.INSTANCE;
        });
    }

    private void setUser(User user, LoginInfo info) {
        if (info == null) {
            // An e-mail sign-in: the same record, so callers can ask how the user signed in.
            info = new LoginInfo();
            info.setOpenId(String.valueOf(user.id));
            info.setNickname(user.nickName);
            info.setAvatarUrl(user.avatarUrl);
            info.setChannel("email");
        }
        // The previous user's avatar is dropped and its file deleted under the lock, so that
        // picture never shows for the new user; the new avatar is fetched after the lock is
        // released.
        synchronized (this) {
            loaded = true;
            currentUser = user;
            loginInfo = info;
            avatar = null;
            Context context = TEApplication.appContext;
            if (context != null) {
                prefs(context).edit()
                        .putString(KEY_USER, gson.toJson(user))
                        .putString(KEY_LOGIN_INFO, gson.toJson(info))
                        .apply();
                new File(context.getFilesDir(), AVATAR_FILE).delete();
            }
        }
        // With no avatar URL, avatar stays null and no notification is sent.
        if (user.avatarUrl != null && !user.avatarUrl.isEmpty()) {
            downloadAvatar(user.avatarUrl);
        }
    }

    private void downloadAvatar(String url) {
        avatarExecutor.execute(() -> {
            Context context = TEApplication.appContext;
            // The download writes straight into the avatar file; any exception deletes the partial
            // file and ends the task.
            File file = new File(context.getFilesDir(), AVATAR_FILE);
            try (InputStream in = new URL(url).openStream(); OutputStream out = new FileOutputStream(file)) {
                byte[] buffer = new byte[8192];
                int n;
                while ((n = in.read(buffer)) > 0) {
                    out.write(buffer, 0, n);
                }
            } catch (Exception e) {
                DebugLog.error("avatar download failed: " + e);
                file.delete();
                return;
            }
            Bitmap bitmap = BitmapUtils.decodeFile(file.getPath());
            // This check shares the monitor with setUser and clearUser. If another user with a
            // different URL signed in during the download, the file is deleted as well.
            synchronized (this) {
                // A user who signed out meanwhile keeps no avatar.
                if (currentUser == null || !url.equals(currentUser.avatarUrl)) {
                    file.delete();
                    return;
                }
                avatar = bitmap;
            }
            // Posted outside the lock, and only when the avatar was set.
            NotificationCenter.getInstance().notifyObservers(NOTIFICATION_AVATAR_DOWNLOADED, null);
        });
    }

    /**
     * Reached only from the synchronized getters. Gson returns null for a missing key's null
     * string, so with nothing stored the user and LoginInfo stay null. The avatar file is read
     * only when a user is stored.
     */
    private void ensureLoaded() {
        Context context = TEApplication.appContext;
        if (loaded || context == null) {
            return;
        }
        loaded = true;
        SharedPreferences prefs = prefs(context);
        currentUser = gson.fromJson(prefs.getString(KEY_USER, null), User.class);
        loginInfo = gson.fromJson(prefs.getString(KEY_LOGIN_INFO, null), LoginInfo.class);
        File file = new File(context.getFilesDir(), AVATAR_FILE);
        if (currentUser != null && file.exists()) {
            avatar = BitmapUtils.decodeFile(file.getPath());
        }
    }

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }
}
