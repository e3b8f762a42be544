/*
 * Keeps the signed-in Account as a JSON string in the private "account" SharedPreferences file and
 * answers login queries from it. Every read goes through getAccount, which reloads from
 * preferences through loadAccount on each call, so currentAccount mirrors what is stored rather
 * than acting as a long-lived cache. Logged in means a stored, parseable account exists;
 * saveAccount(null) and clearAccount both log out. ContextHolder must hold a context before any
 * method here is called.
 */
package com.td.common.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.text.TextUtils;

import com.td.common.ContextHolder;
import com.td.basic.utils.Logger2;

public class AccountManager {
    private static final String TAG = "AccountManager";
    /**
     * Last account parsed by loadAccount; set to null when nothing is stored.
     */
    private static Account currentAccount;

    public static String getUserId(){
        if (isLoggedIn()) {
            return getAccount().id;
        }
        return "";
    }

    public static String getUserName(){
        if (isLoggedIn()) {
            return getAccount().name;
        }
        return "";
    }

    public static String getAvatar(){
        if (isLoggedIn()) {
            return getAccount().avatar;
        }
        // Unlike the id and name getters, this one signals "not logged in" with null rather than
        // an empty string.
        return null;
    }

    public static Account getAccount() {
        loadAccount();
        if (currentAccount != null) {
            return currentAccount;
        }
        return null;
    }

    public static boolean isLoggedIn() {
        return getAccount() != null;
    }

    public static String getToastText() {
        Account user = getAccount();
        // A toast of "abc" yields "，abc", with a leading full-width comma, ready to append to
        // another message.
        if(user!=null&&!TextUtils.isEmpty(user.toast))
            return "，"+user.toast;
        return "";

    }

    public static void loadAccount() {
        Context context = ContextHolder.getContext();
        SharedPreferences sp = context.getSharedPreferences("account",Context.MODE_PRIVATE);
        String json_account = sp.getString("base64_account","");
        if (TextUtils.isEmpty(json_account)) {
            currentAccount = null;
            return;
        }
        Account obj = Account.fromJson(json_account);
        // When parsing yields null, currentAccount keeps its previous value instead of being
        // cleared.
        if (obj == null) {
            return;
        }
        currentAccount = obj;
    }

    public static void saveAccount(Account account) {
        Logger2.debug("saveAccount");
        if (account == null) {
            clearAccount();
            return;
        }

        try {
            Context context = ContextHolder.getContext();
            SharedPreferences sp = context.getSharedPreferences("account",Context.MODE_PRIVATE);
            Editor edi = sp.edit();
            edi.putString("base64_account", Account.toJsonString(account));
            // apply writes the file asynchronously, but the in-memory preferences change at once,
            // so the next getAccount already sees the new account.
            edi.apply();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void clearAccount() {
        Logger2.debug("clearAccount");
        Context context = ContextHolder.getContext();
        SharedPreferences sp = context.getSharedPreferences("account",Context.MODE_PRIVATE);
        Editor edi = sp.edit();
        // Clears every key in the "account" file, not just the stored account.
        edi.clear();
        edi.apply();
    }
}
