package jp.selvedex.mbg.appradio.Bentobox.Login;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.Locale;

import jp.selvedex.mbg.android.appradio.live.R;

/**
 * All values live in one SharedPreferences file named by R.string.login_setting_file, and each key
 * is itself a string resource, so renaming a key resource leaves the old stored value unreachable.
 */
public class LoginData {
    /**
     * 公開鍵取得
     * @param context コンテキスト
     * @return 公開鍵
     */
    @Deprecated
    public static String getPubKey(Context context) {
        return getString(context, R.string.login_setting_key_pub_key);
    }

    /**
     * 公開鍵保存
     *
     * @param context コンテキスト
     * @param val     公開鍵
     */
    @Deprecated
    public static void setPubKey(Context context, String val) {
        setString(context, R.string.login_setting_key_pub_key, val);
    }

    /**
     * ログイン状態取得
     *
     * @param context コンテキスト
     * @return ログイン状態
     */
    public static final boolean getLoginStatus(Context context) {
        return getBoolean(context, R.string.login_setting_key_status);
    }

    /**
     * ログイン状態設定
     *
     * @param context コンテキスト
     * @param flg     ログイン状態
     */
    public static final void setLoginStatus(Context context, Boolean flg) {
        setBoolean(context, R.string.login_setting_key_status, flg);
    }

    /**
     * 接続状態取得
     *
     * @param context コンテキスト
     * @return 接続状態
     */
    public static final boolean getConnectStatus(Context context) {
        return getBoolean(context, R.string.login_setting_key_connect);
    }

    /**
     * 接続状態設定
     *
     * @param context コンテキスト
     * @param flg     接続状態
     */
    public static final void setConnectStatus(Context context, Boolean flg) {
        setBoolean(context, R.string.login_setting_key_connect, flg);
    }

    /**
     * TOS現在バージョン取得
     *
     * @param context コンテキスト
     * @return TOSバージョン
     */
    public static final float getTOS(Context context) {
        return getFloat(context, R.string.login_setting_key_tos);
    }

    /**
     * TOS現在バージョン保存
     *
     * @param context コンテキスト
     * @param val     TOSバージョン
     */
    public static final void setTOS(Context context, float val) {
        setFloat(context, R.string.login_setting_key_tos, val);
    }

    /**
     * Privacy現在バージョン取得
     *
     * @param context コンテキスト
     * @return privacyバージョン
     */
    public static final float getPP(Context context) {
        return getFloat(context, R.string.login_setting_key_pp);
    }

    /**
     * Privacy現在バージョン保存
     *
     * @param context コンテキスト
     * @param val     privacyバージョン
     */
    public static final void setPP(Context context, float val) {
        setFloat(context, R.string.login_setting_key_pp, val);
    }

    /**
     * EULA現在バージョン取得
     *
     * @param context コンテキスト
     * @return EULAバージョン
     */
    public static final float getEULA(Context context) {
        return getFloat(context, R.string.login_setting_key_eula);
    }

    /**
     * EULA現在バージョン保存
     *
     * @param context コンテキスト
     * @param val     EULAバージョン
     */
    public static final void setEULA(Context context, float val) {
        setFloat(context, R.string.login_setting_key_eula, val);
    }

    /**
     * ユーザ名取得
     *
     * @param context コンテキスト
     * @return ユーザ名
     */
    public static final String getUserName(Context context) {
        return getString(context, R.string.login_setting_key_user_name);
    }

    /**
     * ユーザ名保存
     *
     * @param context コンテキスト
     * @param val     ユーザ名
     */
    public static final void setUserName(Context context, String val) {
        setString(context, R.string.login_setting_key_user_name, val);
    }

    /**
     * 識別情報取得
     *
     * @param context コンテキスト
     * @return billing（未保存の場合は-1）
     */
    public static final int getBillingIndex(Context context) {
        String strRet = getString(context, R.string.login_setting_key_billing);

        // A key that was never saved reads back as "" (see getString), so an empty string is
        // treated as "not saved" and mapped to -1.
        if ((strRet == null) || (strRet.equals(""))) {
            return -1;
        } else {
            // The value is stored as decimal text, e.g. 3 is saved as "3" and read back as 3; text
            // that is not a number throws NumberFormatException here.
            return Integer.valueOf(strRet);
        }
    }

    /**
     * 識別情報保存
     *
     * @param context コンテキスト
     * @param val     billing
     */
    public static final void setBillingIndex(Context context, int val) {
        // Saved as text rather than as an int, so saving -1 reads back the same as never saving.
        setString(context, R.string.login_setting_key_billing, String.valueOf(val));
    }

    /**
     * 言語種別取得
     *
     * @return 対応言語の場合は言語、対応外言語の場合は”en”
     */
    public static final String getLanguage() {
        // Takes the first two characters of the locale string, e.g. "de_DE" gives "de" and "zh_CN"
        // gives "zh".
        final String LANGUAGE_STR = Locale.getDefault().toString().substring(0, 2);

        // Any language not listed falls back to "en", so adding a language means adding a case
        // here.
        switch (LANGUAGE_STR) {
            case "en":
            case "fr":
            case "nl":
            case "de":
            case "it":
            case "es":
            case "ru":
                return LANGUAGE_STR;
            default:
                return "en";
        }
    }

    /**
     * Boolean型設定取得
     *
     * @param context  コンテキスト
     * @param resource リソースID
     * @return データ
     */
    private static final boolean getBoolean(Context context, int resource) {
        SharedPreferences pref = context.getSharedPreferences(
                context.getString(R.string.login_setting_file), Context.MODE_MULTI_PROCESS);
        // A missing key reads as false, so a fresh install reports not logged in and not
        // connected.
        boolean flg = pref.getBoolean(context.getString(resource), false);
        return flg;
    }

    /**
     * Boolean型設定保存
     *
     * @param context  コンテキスト
     * @param resource リソースID
     * @param flg      データ
     */
    private static final void setBoolean(Context context, int resource, Boolean flg) {
        SharedPreferences pref = context.getSharedPreferences(
                context.getString(R.string.login_setting_file), Context.MODE_MULTI_PROCESS);
        SharedPreferences.Editor edit = pref.edit();
        edit.putBoolean(context.getString(resource), flg);
        // apply() updates the in-memory copy at once and writes to disk in the background, with no
        // success result.
        edit.apply();
    }

    /**
     * String型設定取得
     *
     * @param context  コンテキスト
     * @param resource リソースID
     * @return データ
     */
    synchronized static final String getString(Context context, int resource) {
        // getString and setString share the LoginData class lock; the boolean and float accessors
        // take no lock.
        SharedPreferences pref = context.getSharedPreferences(
                context.getString(R.string.login_setting_file), Context.MODE_MULTI_PROCESS);
        // A missing key yields "" rather than null, which getBillingIndex relies on.
        String val = pref.getString(context.getString(resource), "");
        return val;
    }

    /**
     * String型設定保存
     *
     * @param context  コンテキスト
     * @param resource リソースID
     * @param val      データ
     */
    synchronized private static final void setString(Context context, int resource, String val) {
        SharedPreferences pref = context.getSharedPreferences(
                context.getString(R.string.login_setting_file), Context.MODE_MULTI_PROCESS);
        SharedPreferences.Editor edit = pref.edit();
        edit.putString(context.getString(resource), val);
        edit.apply();
    }

    /**
     * Float型設定取得
     *
     * @param context  コンテキスト
     * @param resource リソースID
     * @return データ
     */
    private static final float getFloat(Context context, int resource) {
        SharedPreferences pref = context.getSharedPreferences(
                context.getString(R.string.login_setting_file), Context.MODE_MULTI_PROCESS);
        // A version that was never saved reads as 0.0.
        float ret = pref.getFloat(context.getString(resource), (float) 0.0);
        return ret;

    }

    /**
     * Float型設定保存
     *
     * @param context  コンテキスト
     * @param resource リソースID
     * @param val      データ
     */
    private static final void setFloat(Context context, int resource, float val) {
        SharedPreferences pref = context.getSharedPreferences(
                context.getString(R.string.login_setting_file), Context.MODE_MULTI_PROCESS);
        SharedPreferences.Editor edit = pref.edit();
        edit.putFloat(context.getString(resource), val);
        edit.apply();
    }
}
