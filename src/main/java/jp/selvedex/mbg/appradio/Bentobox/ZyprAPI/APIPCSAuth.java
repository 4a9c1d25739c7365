/*
 * Wraps the server's pcsauth endpoints: fetching an RSA public key, logging in, logging out,
 * setting a password and resetting a password, plus schema and describe calls handed to the parent
 * class. Each request method builds a URL from the shared session's root URI and the pcsauth
 * segment, sends it through HTTPConnector2 as a GET or a POST, extracts the payload with
 * ZyprUtility.subJSON, and decodes it with JSONIC into a POJO. The information block and data list
 * from that POJO are then copied into a typed response object. Passwords and the one-time code are
 * RSA-encrypted with a PEM public key the caller passes in. A successful login or password set
 * replaces the session with the returned token and endpoint, after clearing cached application
 * data.
 */
package jp.selvedex.mbg.appradio.Bentobox.ZyprAPI;

import android.net.Uri;
import android.util.Base64;
import android.util.Log;

import androidx.annotation.Nullable;

import java.io.IOException;
import java.security.InvalidKeyException;
import java.security.KeyFactory;
import java.security.NoSuchAlgorithmException;
import java.security.PublicKey;
import java.security.spec.InvalidKeySpecException;
import java.security.spec.X509EncodedKeySpec;
import java.util.ArrayList;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;

import jp.selvedex.mbg.appradio.Bentobox.Common.CustomApplication;
import jp.selvedex.mbg.appradio.Bentobox.Map.SearchFragment;
import jp.selvedex.mbg.appradio.Bentobox.ZyprAPI.Entity.InformationEntity;
import jp.selvedex.mbg.appradio.Bentobox.ZyprAPI.Entity.PcsAuthGetPubkeyDataEntity;
import jp.selvedex.mbg.appradio.Bentobox.ZyprAPI.Entity.PcsAuthLoginDataEntity;
import jp.selvedex.mbg.appradio.Bentobox.ZyprAPI.Entity.PcsAuthPasswordSetDataEntity;
import jp.selvedex.mbg.appradio.Bentobox.ZyprAPI.Entity.pojo.POJOPcsAuthGetPubkey;
import jp.selvedex.mbg.appradio.Bentobox.ZyprAPI.Entity.pojo.POJOPcsAuthLogin;
import jp.selvedex.mbg.appradio.Bentobox.ZyprAPI.Entity.pojo.POJOPcsAuthLogout;
import jp.selvedex.mbg.appradio.Bentobox.ZyprAPI.Entity.pojo.POJOPcsAuthPasswordSet;
import jp.selvedex.mbg.appradio.Bentobox.ZyprAPI.Interface.IBaseCallBackListaner;
import jp.selvedex.mbg.appradio.Bentobox.ZyprAPI.Response.ResponseDescribe;
import jp.selvedex.mbg.appradio.Bentobox.ZyprAPI.Response.ResponsePcsAuthGetPubkey;
import jp.selvedex.mbg.appradio.Bentobox.ZyprAPI.Response.ResponsePcsAuthLogin;
import jp.selvedex.mbg.appradio.Bentobox.ZyprAPI.Response.ResponsePcsAuthLogout;
import jp.selvedex.mbg.appradio.Bentobox.ZyprAPI.Response.ResponsePcsAuthPasswordReset;
import jp.selvedex.mbg.appradio.Bentobox.ZyprAPI.Response.ResponsePcsAuthPasswordSet;
import jp.selvedex.mbg.appradio.Bentobox.ZyprAPI.Response.ResponseSchema;
import jp.selvedex.mbg.appradio.Bentobox.ZyprAPI.describe.manager.ZyprServiceManager;
import jp.selvedex.mbg.appradio.Bentobox.ZyprAPI.util.ZyprUtility;

import net.arnx.jsonic.JSON;
import net.arnx.jsonic.JSONException;

/**
 * {@link APIProtocol}クラスを継承した、ユーザーログイン関連のサービス毎のAPIクラスです。
 * <PRE>
 *     サービス共通のAPIを呼び出すことが可能です。
 * </PRE>
 *
 * @see APIProtocol
 */
public class APIPCSAuth extends APIProtocol {
    /**
     * Used as the Log tag when the payload is missing or cannot be parsed.
     */
    private static final String TAG = APIPCSAuth.class.getSimpleName();

    /**
     * デバッグフラグ
     */
    private static final boolean DEBUG = false;

    /*
     * サービス部分のURI
     */
    protected String ENTITY = "pcsauth";


    /*
     * login method
     */

    /**
     * ユーザ ログイン。<BR>
     * ログインセッション用パラメーター「token」を返します。
     *
     * @param inKey     パートナーコード
     * @param inPubKey  RSA公開鍵
     * @param inUname   プロファイルユーザ ID
     * @param inPasswd  プロファイルユーザ認証パスワード
     * @return ResponsePcsAuthLogin ログインAPI(pcsauth/login)のレスポンスデータ
     */
    public ResponsePcsAuthLogin login(String inKey, String inUname, String inPasswd, String inPubKey) {

        // Every early return hands back this object with only one status field filled in, so a
        // failure never produces null and callers must check the status fields instead.
        ResponsePcsAuthLogin retValue = new ResponsePcsAuthLogin();

        // Only the user name and encrypted password are percent-encoded, while the partner key
        // goes into the body as it is, so the key must already be safe in a form body.
        String encodeUname = Uri.encode(inUname);
        String encodePasswd = "";
        //インセーフ文字をエンコード(重複エンコードされないように注意)
        if (!"".equals(inPasswd)) {
            // Android's Base64.DEFAULT wraps its output with newlines, and the text can contain
            // '+', '/' and '='. Uri.encode turns all of these into %XX escapes so they survive the
            // form body. An empty password skips encryption and is sent as an empty value.
            encodePasswd = Uri.encode(encrypt(inPasswd, inPubKey));
        }
        // A null value here means the encryption step produced no result. In that case the request
        // is abandoned with a response error before any network traffic.
        if (encodePasswd == null) {
            retValue.setApiStatusCode(APIConstant.STATUS_RESPONSE_ERROR);
            return retValue;
        }

        // The session supplies the root URI now and also receives the token and endpoint after a
        // successful reply.
        Session session = getSession();

        // HTTP接続する
        StringBuilder postParams = new StringBuilder();
        // For a user name such as a@b the body becomes key=K&username=a%40b&password=%2B..., with
        // no trailing ampersand.
        postParams.append("key=").append(inKey).append("&");
        postParams.append("username=").append(encodeUname).append("&");
        postParams.append("password=").append(encodePasswd);
        StringBuilder url = new StringBuilder();
        // With a root URI ending in a slash, this gives rootUri + "pcsauth/login/", so the root
        // must carry its own trailing separator.
        url.append(session.getRootUri()).append(ENTITY).append("/login/");

        // HTTP接続 ※ これはPOSTメソッドとする
        HTTPConnector2 connector = HTTPConnector2.getInstance(
                HTTPConnector2.Method.POST, url.toString(), null, postParams.toString());
        HTTPConnector2.HTTPResponse responseData;
        try {
            // サーバ接続
            responseData = connector.connect();
        } catch (IOException e) {
            // A transport failure stores the constant in the HTTP status field and leaves the API
            // status at its default.
            retValue.setHttpStatusCode(APIConstant.STATUS_CONNECTION_ERROR);
            return retValue;
        }

        int httpStatusCode = responseData.getHttpStatusCode();

        // A non-200 reply stores the constant in the API status field instead, and the actual HTTP
        // code is not recorded on this path.
        if (responseData.getHttpStatusCode() != 200) {
            retValue.setApiStatusCode(APIConstant.STATUS_CONNECTION_ERROR);
            return retValue;
        }
        String jsonData = responseData.getResponse();

        //subJSON
        String base64 = ZyprUtility.subJSON(jsonData);
        // subJSON returning an empty string means no JSON payload could be found in the body,
        // which is treated as a response error.
        if (base64.isEmpty()) {
            Log.e(TAG, "JSONdata not found...");
            retValue.setApiStatusCode(APIConstant.STATUS_RESPONSE_ERROR);
            return retValue;
        }

        String status = null;
        // If the reply has no information block, the API status stays 0 and the status text stays
        // null, even though the parse succeeded.
        int code = 0;
        InformationEntity information = null;
        ArrayList<PcsAuthLoginDataEntity> datas = null;

        try {
            //JSON Parse
            POJOPcsAuthLogin.ZyprResponse response = JSON.decode(base64, POJOPcsAuthLogin.class).response;
            // A missing response or information object is tolerated, so a well-formed but empty
            // JSON body still reaches the success path with default values.
            if (response != null) {
                information = response.information;
                datas = response.data;
            }
            if (information != null) {
                code = information.code;
                status = information.status;
            }
        } catch (JSONException e) {
            Log.e(TAG, "JSONException...", e);
            retValue.setApiStatusCode(APIConstant.STATUS_RESPONSE_ERROR);
            return retValue;
        }
        // The real HTTP code is recorded only here, on the path where the body was parsed.
        retValue.setData(datas);
        retValue.setHttpStatusCode(httpStatusCode);
        retValue.setApiStatusCode(code);
        retValue.setInformation(information);
        retValue.setStatus(status);

        // 今回は、セッションにloginのレスポンスに含まれているtokenの値を登録する
        if (datas != null) {
            // Each non-null entry overwrites the previous one, so with several entries the last
            // non-null token and endpoint are the ones kept. A null or empty list leaves the
            // session untouched.
            for (int i = 0; i < datas.size(); i++) {
                if (datas.get(i) != null) {
                    // These assignments modify the session fetched earlier. setLoginInfo then
                    // installs a separate fresh session carrying the same values.
                    session.token = datas.get(i).token;
                    session.endPoint = datas.get(i).endpoint;
                    session.password = inPasswd;
                    session.userName = inUname;
                    setLoginInfo(datas.get(i).token, datas.get(i).endpoint, inPasswd, inUname);
                }
            }
        }
        return retValue;
    }

    /*
     * getPubkey method
     */

    /**
     * RSA公開鍵の取得
     *
     * @param inKey パートナーコード
     * @return ResponsePcsAuthGetPubkey RSA公開鍵取得API(pcsauth/get_pubkey)のレスポンスデータ
     */
    public ResponsePcsAuthGetPubkey getPubkey(String inKey) {

        // Follows the same connect, check, extract and parse sequence as login, but it does not
        // touch the session.
        ResponsePcsAuthGetPubkey retValue = new ResponsePcsAuthGetPubkey();

        Session session = getSession();

        // HTTP接続する
        StringBuilder url = new StringBuilder();
        // The partner key is placed in the query string without encoding, for example rootUri +
        // "pcsauth/get_pubkey/?key=K".
        url.append(session.getRootUri()).append(ENTITY).append("/get_pubkey/?");
        url.append("key=").append(inKey);

        // HTTP接続 ※ これはGETメソッドとする
        HTTPConnector2 connector = HTTPConnector2.getInstance(
                HTTPConnector2.Method.GET, url.toString(), null, null);
        HTTPConnector2.HTTPResponse responseData;
        try {
            // サーバ接続
            responseData = connector.connect();
        } catch (IOException e) {
            retValue.setHttpStatusCode(APIConstant.STATUS_CONNECTION_ERROR);
            return retValue;
        }

        int httpStatusCode = responseData.getHttpStatusCode();

        // As in login, a non-200 reply sets the API status field, while a thrown IOException sets
        // the HTTP status field.
        if (responseData.getHttpStatusCode() != 200) {
            retValue.setApiStatusCode(APIConstant.STATUS_CONNECTION_ERROR);
            return retValue;
        }
        String jsonData = responseData.getResponse();

        //subJSON
        String base64 = ZyprUtility.subJSON(jsonData);
        if (base64.isEmpty()) {
            Log.e(TAG, "JSONdata not found...");
            retValue.setApiStatusCode(APIConstant.STATUS_RESPONSE_ERROR);
            return retValue;
        }

        String status = null;
        int code = 0;
        InformationEntity information = null;
        ArrayList<PcsAuthGetPubkeyDataEntity> datas = null;
        try {
            //JSON Parse
            POJOPcsAuthGetPubkey.ZyprResponse response = JSON.decode(base64, POJOPcsAuthGetPubkey.class).response;
            if (response != null) {
                information = response.information;
                datas = response.data;
            }
            if (information != null) {
                code = information.code;
                status = information.status;
            }
        } catch (JSONException e) {
            Log.e(TAG, "JSONException...", e);
            retValue.setApiStatusCode(APIConstant.STATUS_RESPONSE_ERROR);
            return retValue;
        }
        // The fetched key data is only returned. To be used, it has to be passed back in as the
        // public-key argument of login or passwordSet.
        retValue.setData(datas);
        retValue.setHttpStatusCode(httpStatusCode);
        retValue.setApiStatusCode(code);
        retValue.setInformation(information);
        retValue.setStatus(status);
        return retValue;
    }


    /*
     * logout method
     */

    /**
     * ユーザ ログアウト
     *
     * @param inToken ログインセッション用パラメーター
     * @return ResponsePcsAuthLogout ログアウトAPI(pcsauth/logout)のレスポンスデータ
     */
    public ResponsePcsAuthLogout logout(String inToken) {

        // Sends the token in a GET query and reports only the information block, since the logout
        // reply carries no data list.
        ResponsePcsAuthLogout retValue = new ResponsePcsAuthLogout();

        Session session = getSession();

        // HTTP接続する
        StringBuilder url = new StringBuilder();
        url.append(session.getRootUri()).append(ENTITY).append("/logout/?");
        // The token is appended without encoding, so it must contain no reserved URL characters.
        url.append("token=").append(inToken);

        // HTTP接続 ※ これはGETメソッドとする
        HTTPConnector2 connector = HTTPConnector2.getInstance(
                HTTPConnector2.Method.GET, url.toString(), null, null);
        HTTPConnector2.HTTPResponse responseData;
        try {
            // サーバ接続
            responseData = connector.connect();
        } catch (IOException e) {
            retValue.setHttpStatusCode(APIConstant.STATUS_CONNECTION_ERROR);
            return retValue;
        }

        int httpStatusCode = responseData.getHttpStatusCode();

        if (responseData.getHttpStatusCode() != 200) {
            retValue.setApiStatusCode(APIConstant.STATUS_CONNECTION_ERROR);
            return retValue;
        }
        String jsonData = responseData.getResponse();

        //subJSON
        String base64 = ZyprUtility.subJSON(jsonData);
        if (base64.isEmpty()) {
            Log.e(TAG, "JSONdata not found...");
            retValue.setApiStatusCode(APIConstant.STATUS_RESPONSE_ERROR);
            return retValue;
        }

        String status = null;
        int code = 0;
        InformationEntity information = null;
        try {
            //JSON Parse
            POJOPcsAuthLogout.ZyprResponse response = JSON.decode(base64, POJOPcsAuthLogout.class).response;
            // Only information is read here; any other content in the logout reply is ignored.
            if (response != null) {
                information = response.information;
            }
            if (information != null) {
                code = information.code;
                status = information.status;
            }
        } catch (JSONException e) {
            Log.e(TAG, "JSONException...", e);
            retValue.setApiStatusCode(APIConstant.STATUS_RESPONSE_ERROR);
            return retValue;
        }
        // Logout leaves both the stored session and the cached data unchanged, whatever the reply
        // says.
        retValue.setHttpStatusCode(httpStatusCode);
        retValue.setApiStatusCode(code);
        retValue.setInformation(information);
        retValue.setStatus(status);
        return retValue;
    }

    /**
     * Passes the pcsauth segment to the parent so the shared schema request targets this service.
     */
    public ResponseSchema schema(IBaseCallBackListaner callback) {
        return super.schema(callback, ENTITY);
    }

    /**
     * Passes the pcsauth segment to the parent so the shared describe request targets this
     * service.
     */
    public ResponseDescribe describe(IBaseCallBackListaner callback) {
        return super.describe(callback, ENTITY);
    }

    /**
     * The order of steps matters. Cached application data, search caches and the service manager
     * are cleared first, and only then is the new session installed, so nothing cached under the
     * previous login remains afterwards.
     */
    private static void setLoginInfo(String token, String endPoint, String password, String userName) {
        CustomApplication.getApplication().clearTempData();
        SearchFragment.onClearCacheAll();
        ZyprServiceManager.getInstance().clear();
        // A brand-new Session is built here instead of reusing the current one, so only these four
        // fields are set on it by this method.
        Session session = new Session();
        session.token = token;
        session.endPoint = endPoint;
        session.password = password;
        session.userName = userName;
        APIProtocol.setSession(session);
    }

    /**
     * RSA暗号
     *
     * @param str    暗号化対象str
     * @param pubkey RSA公開鍵
     * @return String 暗号化後のstr
     */
    @Nullable
    private static String encrypt(String str, String pubkey) {
        byte[] decode = null;
        String head = null;
        try {
            // Expects PEM text with four runs of five dashes, two around the BEGIN label and two
            // around the END label.
            if (pubkey.indexOf("-----") != -1) {
                // BEGIN行とEND行の間のBase64部分を取り出す
                int start = pubkey.indexOf("-----");
                int start2 = pubkey.indexOf("-----", start + 1);
                int start3 = pubkey.indexOf("-----", start2 + 1);
                int start4 = pubkey.indexOf("-----", start3 + 1);
                if (start != -1 && start2 != -1 && start3 != -1 && start4 != -1) {

                    // For "-----BEGIN PUBLIC KEY-----" the first marker is at 0 and the second at
                    // 21, so the body starts at 26. It runs up to the opening dashes of the END
                    // line, including any line breaks.
                    head = pubkey.substring(start2 + 5, start3);

                }
            }
            // Turns the Base64 body into DER bytes for the key spec.
            decode = Base64.decode(head, Base64.DEFAULT);

            KeyFactory keyFactory = KeyFactory.getInstance("RSA");
            // The bytes must be an X.509 SubjectPublicKeyInfo structure, which is what a "PUBLIC
            // KEY" PEM block holds. Any other structure throws InvalidKeySpecException, which is
            // caught below.
            PublicKey key = keyFactory.generatePublic(new X509EncodedKeySpec(decode));
            // PKCS#1 v1.5 padding limits the input to the key size in bytes minus 11. With a
            // 2048-bit key that is 256 - 11 = 245 bytes, and longer input throws
            // IllegalBlockSizeException.
            Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
            cipher.init(Cipher.ENCRYPT_MODE, key);
            // getBytes uses the platform default charset. The ciphertext is Base64-encoded with
            // line wrapping, which the callers then percent-encode.
            String r = Base64.encodeToString(cipher.doFinal(str.getBytes()), Base64.DEFAULT);
            return r;
        } catch (InvalidKeySpecException | NoSuchAlgorithmException | NoSuchPaddingException | IllegalBlockSizeException | BadPaddingException | InvalidKeyException e) {
            // Any checked crypto failure is printed and turned into a null result, which each
            // caller treats as a response error.
            e.printStackTrace();
        }
        return null;
    }

    /**
     * パスワード設定
     *
     * @param inKey             パートナーコード
     * @param inUname           プロファイルユーザ ID
     * @param inPasswd1         プロファイルユーザ 認証パスワード
     * @param inPasswd2         プロファイルユーザ 認証パスワード(確認用)
     * @param inOTcode          ワンタイムパスワード生成用コード
     * @param inIsContinuity    ログイン継続フラグ
     * @param inPubKey          RSA公開鍵
     * @return ResponsePcsAuthPasswordSet パスワード設定API(pcsauth/password_set)のレスポンスデータ
     */
    public ResponsePcsAuthPasswordSet passwordSet(String inKey, String inUname, String inPasswd1, String inPasswd2, String inOTcode, boolean inIsContinuity, String inPubKey) {

        // Encrypts the new password, its confirmation and the one-time code with the same key,
        // then posts them. A successful reply is handled like a login.
        ResponsePcsAuthPasswordSet retValue = new ResponsePcsAuthPasswordSet();

        String encodeUname = Uri.encode(inUname);
        String encodePasswd1 = "";
        //インセーフ文字をエンコード(重複エンコードされないように注意)
        if (!"".equals(inPasswd1)) {
            // Each of the three secrets is encrypted only when non-empty. An empty secret is sent
            // as an empty value, not as ciphertext.
            encodePasswd1 = Uri.encode(encrypt(inPasswd1, inPubKey));
        }

        String encodePasswd2 = "";
        //インセーフ文字をエンコード(重複エンコードされないように注意)
        if (!"".equals(inPasswd2)) {
            encodePasswd2 = Uri.encode(encrypt(inPasswd2, inPubKey));
        }

        String encodeInOTcode = "";
        //インセーフ文字をエンコード(重複エンコードされないように注意)
        if (!"".equals(inOTcode)) {
            encodeInOTcode = Uri.encode(encrypt(inOTcode, inPubKey));
        }
        // A single failed encryption among the three aborts the whole request before connecting.
        if (encodePasswd1 == null || encodePasswd2 == null || encodeInOTcode == null) {
            retValue.setApiStatusCode(APIConstant.STATUS_RESPONSE_ERROR);
            return retValue;
        }

        Session session = getSession();

        // HTTP接続する
        StringBuilder postParams = new StringBuilder();
        postParams.append("key=").append(inKey).append("&");
        postParams.append("username=").append(encodeUname).append("&");
        postParams.append("password=").append(encodePasswd1).append("&");
        postParams.append("confirm-password=").append(encodePasswd2).append("&");
        postParams.append("otcode=").append(encodeInOTcode).append("&");
        // The boolean is appended as the literal text true or false.
        postParams.append("login=").append(inIsContinuity);
        StringBuilder url = new StringBuilder();
        // The URL is rootUri + "pcsauth/password_set/", and every field travels in the POST body.
        url.append(session.getRootUri()).append(ENTITY).append("/password_set/");

        // HTTP接続 ※ これはPOSTメソッドとする
        HTTPConnector2 connector = HTTPConnector2.getInstance(
                HTTPConnector2.Method.POST, url.toString(), null, postParams.toString());
        HTTPConnector2.HTTPResponse responseData;
        try {
            // サーバ接続
            responseData = connector.connect();
        } catch (IOException e) {
            retValue.setHttpStatusCode(APIConstant.STATUS_CONNECTION_ERROR);
            return retValue;
        }

        int httpStatusCode = responseData.getHttpStatusCode();

        if (responseData.getHttpStatusCode() != 200) {
            retValue.setApiStatusCode(APIConstant.STATUS_CONNECTION_ERROR);
            return retValue;
        }
        String jsonData = responseData.getResponse();

        //subJSON
        String base64 = ZyprUtility.subJSON(jsonData);
        if (base64.isEmpty()) {
            Log.e(TAG, "JSONdata not found...");
            retValue.setApiStatusCode(APIConstant.STATUS_RESPONSE_ERROR);
            return retValue;
        }

        String status = null;
        int code = 0;
        InformationEntity information = null;
        ArrayList<PcsAuthPasswordSetDataEntity> datas = null;

        try {
            //JSON Parse
            POJOPcsAuthPasswordSet.ZyprResponse response = JSON.decode(base64, POJOPcsAuthPasswordSet.class).response;
            if (response != null) {
                information = response.information;
                datas = response.data;
            }
            if (information != null) {
                code = information.code;
                status = information.status;
            }
        } catch (JSONException e) {
            Log.e(TAG, "JSONException...", e);
            retValue.setApiStatusCode(APIConstant.STATUS_RESPONSE_ERROR);
            return retValue;
        }
        retValue.setData(datas);
        retValue.setHttpStatusCode(httpStatusCode);
        retValue.setApiStatusCode(code);
        retValue.setInformation(information);
        retValue.setStatus(status);

        // セッションにレスポンスに含まれているtokenの値を登録する
        if (datas != null) {
            // As in login, the last non-null entry wins. The first password stands in as the
            // stored password, and the confirmation copy is not kept.
            for (int i = 0; i < datas.size(); i++) {
                if (datas.get(i) != null) {
                    session.token = datas.get(i).token;
                    session.endPoint = datas.get(i).endpoint;
                    session.password = inPasswd1;
                    session.userName = inUname;
                    setLoginInfo(datas.get(i).token, datas.get(i).endpoint, inPasswd1, inUname);
                }
            }
        }
        return retValue;
    }

    /**
     * パスワード初期化/パスワードリセット
     *
     * @param inKey    パートナーコード
     * @param inUname  プロファイルユーザ ID
     * @param inForgot Forgot切り替え
     * @return ResponsePcsAuthPasswordReset パスワードリセットAPI(pcsauth/password_reset)のレスポンスデータ
     */
    public ResponsePcsAuthPasswordReset passwordReset(String inKey, String inUname, boolean inForgot) {


        // Only the user name is encoded. The key and the boolean flag are appended as they are.
        String encodeUname = Uri.encode(inUname);

        ResponsePcsAuthPasswordReset retValue = new ResponsePcsAuthPasswordReset();

        Session session = getSession();

        // HTTP接続する
        StringBuilder url = new StringBuilder();
        // Unlike login and passwordSet, every parameter here goes into a GET query string, and no
        // secret is sent.
        url.append(session.getRootUri()).append(ENTITY).append("/password_reset/?");

        url.append("key=").append(inKey).append("&");
        url.append("username=").append(encodeUname).append("&");
        // Gives, for example, ...password_reset/?key=K&username=a%40b&forgot=true.
        url.append("forgot=").append(inForgot);

        // HTTP接続 ※ これはGETメソッドとする
        HTTPConnector2 connector = HTTPConnector2.getInstance(
                HTTPConnector2.Method.GET, url.toString(), null, null);
        HTTPConnector2.HTTPResponse responseData;
        try {
            // サーバ接続
            responseData = connector.connect();
        } catch (IOException e) {
            retValue.setHttpStatusCode(APIConstant.STATUS_CONNECTION_ERROR);
            return retValue;
        }

        int httpStatusCode = responseData.getHttpStatusCode();

        if (responseData.getHttpStatusCode() != 200) {
            retValue.setApiStatusCode(APIConstant.STATUS_CONNECTION_ERROR);
            return retValue;
        }
        String jsonData = responseData.getResponse();

        //subJSON
        String base64 = ZyprUtility.subJSON(jsonData);
        if (base64.isEmpty()) {
            Log.e(TAG, "JSONdata not found...");
            retValue.setApiStatusCode(APIConstant.STATUS_RESPONSE_ERROR);
            return retValue;
        }

        String status = null;
        int code = 0;
        InformationEntity information = null;


        try {
            //JSON Parse
            POJOPcsAuthPasswordSet.ZyprResponse response = JSON.decode(base64, POJOPcsAuthPasswordSet.class).response;
            if (response != null) {
                information = response.information;
            }
            if (information != null) {
                code = information.code;
                status = information.status;
            }
        } catch (JSONException e) {
            Log.e(TAG, "JSONException...", e);
            retValue.setApiStatusCode(APIConstant.STATUS_RESPONSE_ERROR);
            return retValue;
        }

        // A reset never changes the session, even on success.
        retValue.setHttpStatusCode(httpStatusCode);
        retValue.setApiStatusCode(code);
        retValue.setInformation(information);
        retValue.setStatus(status);

        return retValue;
    }
}
