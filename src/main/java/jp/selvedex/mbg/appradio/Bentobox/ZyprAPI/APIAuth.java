/*
 * Client for the "auth" endpoints of a web API: login, logout, password reset, service-auth status
 * and user check, plus schema and describe, which it delegates to APIProtocol. Each request method
 * builds a URL from the shared Session, cancels any previous inherited mConnector before replacing
 * it, and connects. It then trims the body to JSON with ZyprUtility.subJSON, decodes that with
 * JSONIC into a POJO, and copies the information code, status and data into a typed response.
 * Failures map to APIConstant codes: an IOException sets the HTTP status to
 * STATUS_CONNECTION_ERROR, a non-200 reply or a missing token sets the API status to
 * STATUS_CONNECTION_ERROR, and empty or undecodable JSON sets STATUS_RESPONSE_ERROR. Login writes
 * the token, device id, endpoint and credentials into the Session, and logout, checkUser and
 * serviceAuthStatus read that token.
 */
package jp.selvedex.mbg.appradio.Bentobox.ZyprAPI;

import android.net.Uri;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Map;

import jp.selvedex.mbg.appradio.Bentobox.Common.CustomApplication;
import jp.selvedex.mbg.appradio.Bentobox.Map.SearchFragment;
import jp.selvedex.mbg.appradio.Bentobox.ZyprAPI.Entity.AuthCheckUserEntity;
import jp.selvedex.mbg.appradio.Bentobox.ZyprAPI.Entity.AuthLoginEntity;
import jp.selvedex.mbg.appradio.Bentobox.ZyprAPI.Entity.AuthServiceAuthEntity;
import jp.selvedex.mbg.appradio.Bentobox.ZyprAPI.Entity.InformationEntity;
import jp.selvedex.mbg.appradio.Bentobox.ZyprAPI.Entity.pojo.POJOAuthCheckUser;
import jp.selvedex.mbg.appradio.Bentobox.ZyprAPI.Entity.pojo.POJOAuthLogin;
import jp.selvedex.mbg.appradio.Bentobox.ZyprAPI.Entity.pojo.POJOAuthLogout;
import jp.selvedex.mbg.appradio.Bentobox.ZyprAPI.Entity.pojo.POJOAuthResetPassword;
import jp.selvedex.mbg.appradio.Bentobox.ZyprAPI.Entity.pojo.POJOAuthServiceAuthStatus;
import jp.selvedex.mbg.appradio.Bentobox.ZyprAPI.Interface.IBaseCallBackListaner;
import jp.selvedex.mbg.appradio.Bentobox.ZyprAPI.Response.ResponseAuthCheckUser;
import jp.selvedex.mbg.appradio.Bentobox.ZyprAPI.Response.ResponseAuthLogin;
import jp.selvedex.mbg.appradio.Bentobox.ZyprAPI.Response.ResponseAuthLogout;
import jp.selvedex.mbg.appradio.Bentobox.ZyprAPI.Response.ResponseAuthResetPassword;
import jp.selvedex.mbg.appradio.Bentobox.ZyprAPI.Response.ResponseAuthServiceAuthStatus;
import jp.selvedex.mbg.appradio.Bentobox.ZyprAPI.Response.ResponseDescribe;
import jp.selvedex.mbg.appradio.Bentobox.ZyprAPI.Response.ResponseSchema;
import jp.selvedex.mbg.appradio.Bentobox.ZyprAPI.describe.manager.ZyprServiceManager;
import jp.selvedex.mbg.appradio.Bentobox.ZyprAPI.util.ZyprUtility;
import jp.selvedex.mbg.appradio.Bentobox.util.Log;

import net.arnx.jsonic.JSON;
import net.arnx.jsonic.JSONException;

public class APIAuth extends APIProtocol {
    
    /** LOG Object.  */
    private Log mLog = Log.getLog(APIAuth.class.getSimpleName());
    
    /**
     * Entity name passed to the inherited schema and describe calls.
     */
    protected String ENTITY = "auth";
    
    /**
     * The Session credentials are the defaults, and a username or password in param overrides
     * them. Lat and lng are added to the query only when present. The values actually sent are
     * written back to the Session once the reply carries data.
     */
    @Deprecated
    public ResponseAuthLogin login(Map<String,String> param, IBaseCallBackListaner listaner) {

        ResponseAuthLogin response = new ResponseAuthLogin();
        
        // Both codes start at STATUS_UNKNOWN (0) and keep that value when the reply has no
        // information block.
        int httpStatusCode = APIConstant.STATUS_UNKNOWN;
        int apiStatusCode = APIConstant.STATUS_UNKNOWN;
        String status = null;
        InformationEntity information = null;
        ArrayList<AuthLoginEntity> data = null;        
        HTTPConnector.HTTPReponse reponse = null;
        
        Session session = getSession();
        
        String localdeviceId = session.getDeviceId();
        String usernameSave = session.userName;
        String passwordSave = session.password;
        
        // create URI
        StringBuffer uri = new StringBuffer(session.getRootUri()); 
        uri.append("auth/login/?key=");
        uri.append(session.getApiKey());
        
        // A null or empty map leaves the Session credentials in place.
        if (param != null && param.size() != 0) {
            String lastusername = param.get("username");
            if (lastusername != null) {
                usernameSave = lastusername;
            }
            String lastpassword = param.get("password");
            if (lastpassword != null) {
                passwordSave = lastpassword;
            }
            String lat = param.get("lat");
            if (lat != null) {
                uri.append("&lat=");
                uri.append(Uri.encode(lat));
            }
            String lng = param.get("lng");
            if (lng != null) {  
                uri.append("&lng=");
                uri.append(Uri.encode(lng));
            }
        }

        // The credentials are always put in the query, percent-encoded, even when they come from
        // the Session.
        uri.append("&username=");
        uri.append(Uri.encode(usernameSave));
        uri.append("&password=");
        uri.append(Uri.encode(passwordSave));
        
        // The device id is sent only when the Session already holds a non-empty one, which a
        // previous login stores.
        if (localdeviceId != null && !localdeviceId.isEmpty()) {
            uri.append("&deviceid=");
            uri.append(Uri.encode(localdeviceId));
        }
        
        uri.append("&service=").append(session.getService());
        
        // The version parameter is the fixed value 504, the same value serviceAuthStatus sends.
        uri.append("&version=").append(Uri.encode((String.valueOf(504))));

        String url = uri.toString();

        // send request
        if (mConnector != null) {
            // Any earlier request on this instance's connector is cancelled before the field is
            // replaced.
            mConnector.cancel();
        }
        
        mConnector = new HTTPConnector(url, listaner);
        
        try {
            reponse = mConnector.connect();
        } catch (IOException e1) {
            // On a network failure only the HTTP status is set on the response; apiStatusCode is
            // not set here.
            httpStatusCode = APIConstant.STATUS_CONNECTION_ERROR;
            response.setHttpStatusCode(httpStatusCode);
            return response; //exception
        }
        
        httpStatusCode = reponse.getHttpStatusCode();

        // Only a 200 reply is parsed; any other HTTP code is reported through the API status as a
        // connection error.
        if (reponse.getHttpStatusCode() == 200) {
            String responseVal = reponse.getResponse();
            
            String json = ZyprUtility.subJSON(responseVal);
            
            // An empty result from subJSON means the body had nothing to decode.
            if (json.isEmpty()) {
                mLog.e("JSONdata not found...");
                apiStatusCode = APIConstant.STATUS_RESPONSE_ERROR;
                response.setApiStatusCode(apiStatusCode);
                return response; //exception
            }
            // JSON parse
            POJOAuthLogin pojo = null;
            try {
                pojo = JSON.decode(json, POJOAuthLogin.class);
            } catch (JSONException e) {
                mLog.e("JSONException...", e);
                apiStatusCode = APIConstant.STATUS_RESPONSE_ERROR;
                response.setApiStatusCode(apiStatusCode);
                return response; //exception
            }
            
            // A missing response or information block leaves apiStatusCode at 0 and status null;
            // the call does not fail.
            POJOAuthLogin.ZyprResponse ZyprResponse = pojo.response;
            if (ZyprResponse != null) {
                information = ZyprResponse.information;
                data = ZyprResponse.data;
            }
            if (information != null) {
                apiStatusCode = information.code;
                status = information.status;
            }
            
        } else {
            // In this branch the HTTP code read above is kept in httpStatusCode, but only the API
            // status is stored on the response.
            apiStatusCode = APIConstant.STATUS_CONNECTION_ERROR;
            response.setApiStatusCode(apiStatusCode);
            return response; //exception
        }
        
        response.setData(data);
        response.setHttpStatusCode(httpStatusCode);
        response.setApiStatusCode(apiStatusCode);
        response.setInformation(information);
        response.setStatus(status);
        
        // On an API success code of 200, the app's temporary data, the search caches and the
        // service manager are cleared before the Session is updated.
        if (apiStatusCode == APIConstant.STATUS_SUCCESSFUL) {
            CustomApplication.getApplication().clearTempData();        
            SearchFragment.onClearCacheAll();
            ZyprServiceManager.getInstance().clear();
        }
        
        // Runs whenever data is present, whatever the API status. Each non-null entry overwrites
        // the Session fields, so with several entries the last non-null one wins. The saved
        // username and password are the ones sent in this request.
        if (data != null) {
            for (int i = 0; i < data.size(); i++) {
                if (data.get(i) != null) {
                	session.token = data.get(i).token;
        			session.deviceId = data.get(i).deviceid;
        			session.endPoint  = data.get(i).endpoint;
        			session.password = passwordSave;
        			session.userName =usernameSave;
                }
            }
        }
        return response;
    }
    
    
    /**
     * Needs a non-empty Session token. Without one no request is made and the API status is
     * STATUS_CONNECTION_ERROR.
     */
    public ResponseAuthLogout logout(IBaseCallBackListaner listaner) {

        int httpStatusCode = APIConstant.STATUS_UNKNOWN;
        int apiStatusCode = APIConstant.STATUS_UNKNOWN;
        String status = null;
        InformationEntity information = null;
        ResponseAuthLogout response = new ResponseAuthLogout();
        HTTPConnector.HTTPReponse reponse = null;
        
        Session session = getSession();
        if (session.getToken() != null && !session.getToken().isEmpty()) {
	        // create URI
	        StringBuffer uri = new StringBuffer(session.getRootUri()); 
	        uri.append("auth/logout/");
	        // The token is the only query parameter for this endpoint.
	        uri.append("?token=").append(Uri.encode(session.token));
	
	        String url = uri.toString();
	
	        // send request
	        if (mConnector != null) {
	            mConnector.cancel();
	        }
	
	        mConnector = new HTTPConnector(url, listaner);
	        
	        try {
	            reponse = mConnector.connect();
	        } catch (IOException e1) {
	            httpStatusCode = APIConstant.STATUS_CONNECTION_ERROR;
	            response.setHttpStatusCode(httpStatusCode);
	            return response; //exception
	        }
	        
	        httpStatusCode = reponse.getHttpStatusCode();
	
	        if (reponse.getHttpStatusCode() == 200) {
	            String responseVal = reponse.getResponse();
	            
	            String json = ZyprUtility.subJSON(responseVal);
	            
	            if (json.isEmpty()) {
	                //error
	            	mLog.e("JSONdata not found...");
	                apiStatusCode = APIConstant.STATUS_RESPONSE_ERROR;
	                response.setApiStatusCode(apiStatusCode);
	                return response; //exception
	            }
	            // JSON parse
	            POJOAuthLogout pojo = null;
	            try {
	                pojo = JSON.decode(json, POJOAuthLogout.class);
	            } catch (JSONException e) {
	                //error
	            	mLog.e("JSONException...", e);
	            	apiStatusCode = APIConstant.STATUS_RESPONSE_ERROR;
	            	response.setApiStatusCode(apiStatusCode);
	            	return response; //exception
	            }
	            
	            POJOAuthLogout.ZyprResponse ZyprResponse = pojo.response;
	            if (ZyprResponse != null) {
	                information = ZyprResponse.information;
	            }
	            if (information != null) {
	                apiStatusCode = information.code;
	                status = information.status;
	            }
	        } else {
	            apiStatusCode = APIConstant.STATUS_CONNECTION_ERROR;
	            response.setApiStatusCode(apiStatusCode);
	            return response; //exception
	        }
	        
	        response.setHttpStatusCode(httpStatusCode);
	        response.setApiStatusCode(apiStatusCode);
	        response.setInformation(information);
	        response.setStatus(status);
	        
	        // Only an API success code installs a new Session; any other outcome leaves the token
	        // and credentials in place.
	        if (apiStatusCode == APIConstant.STATUS_SUCCESSFUL) {
	            // reset session
	            setSession(new Session());
	        }
        } else {
            apiStatusCode = APIConstant.STATUS_CONNECTION_ERROR;
        	response.setApiStatusCode(apiStatusCode);
        }
        return response;
    }

    
    /**
     * The username comes only from param, not from the Session; the response carries information,
     * code and status but no data list.
     */
    public ResponseAuthResetPassword resetPassword(Map<String,String> param, IBaseCallBackListaner listaner) {
        String apiKey = null;
        String userid = null;
        
        int httpStatusCode = APIConstant.STATUS_UNKNOWN;
        int apiStatusCode = APIConstant.STATUS_UNKNOWN;
        String status = null;
        InformationEntity information = null;
        ResponseAuthResetPassword response = new ResponseAuthResetPassword();
        HTTPConnector.HTTPReponse reponse = null;
        
        if(param != null && param.size() != 0) {
            userid = param.get("username");
        }
        
        // create URI
        Session session = getSession();    
        StringBuffer uri = new StringBuffer(session.getRootUri()); 
        uri.append("auth/reset_password/");
        
        // Reads the static Session.sApiKey rather than the instance getApiKey() that login uses.
        apiKey = Session.sApiKey;
        if (apiKey != null && !apiKey.isEmpty()) {
            uri.append("?key=").append(Uri.encode(apiKey));
        }
        // The separator depends on whether the key was added. With key "k" and user "u" the URL
        // ends in "reset_password/?key=k&username=u"; without a key it ends in
        // "reset_password/?username=u".
        uri.append(apiKey != null && !apiKey.isEmpty() ? "&username=" : "?username=");
        uri.append(Uri.encode(userid));

        String url = uri.toString();

        // send request
        if (mConnector != null) {
            mConnector.cancel();
        }
        
        mConnector = new HTTPConnector(url, listaner);
        
        try {
            reponse = mConnector.connect();
        } catch (IOException e1) {
            httpStatusCode = APIConstant.STATUS_CONNECTION_ERROR;
            response.setHttpStatusCode(httpStatusCode);
            return response; //exception
        }
        
        httpStatusCode = reponse.getHttpStatusCode();

        if (reponse.getHttpStatusCode() == 200) {
            String responseVal = reponse.getResponse();

            String json = ZyprUtility.subJSON(responseVal);
            
            if (json.isEmpty()) {
                //error
            	mLog.e("JSONdata not found...");
            	apiStatusCode = APIConstant.STATUS_RESPONSE_ERROR;
                response.setApiStatusCode(apiStatusCode);
                return response; //exception
            }
            // JSON parse
            POJOAuthResetPassword pojo = null;
            try {
                pojo = JSON.decode(json, POJOAuthResetPassword.class);
            } catch (JSONException e) {
                //error
            	mLog.e("JSONException...", e);
            	apiStatusCode = APIConstant.STATUS_RESPONSE_ERROR;
            	response.setApiStatusCode(apiStatusCode);
				return response; //exception
            }
            
            POJOAuthResetPassword.ZyprResponse ZyprResponse = pojo.response;
            if (ZyprResponse != null) {
                information = ZyprResponse.information;
            }
            if (information != null) {
                apiStatusCode = information.code;
                status = information.status;
            }
        } else {
            apiStatusCode = APIConstant.STATUS_CONNECTION_ERROR;
            response.setApiStatusCode(apiStatusCode);
            return response; //exception
        }
        
        response.setHttpStatusCode(httpStatusCode);
        response.setApiStatusCode(apiStatusCode);
        response.setInformation(information);
        response.setStatus(status);

        return response;
    }
    
    /**
     * param must be non-null because "current" is read from it unconditionally; that value is sent
     * only when present.
     */
    public ResponseAuthServiceAuthStatus serviceAuthStatus(Map<String,String> param, IBaseCallBackListaner listaner) {
        String token = null;
        String current = null;
        String version = null;
        
        int httpStatusCode = APIConstant.STATUS_UNKNOWN;
        int apiStatusCode = APIConstant.STATUS_UNKNOWN;
        String status = null;
        InformationEntity information = null;
        ArrayList<AuthServiceAuthEntity> data = null;
        ResponseAuthServiceAuthStatus response = new ResponseAuthServiceAuthStatus();
        HTTPConnector.HTTPReponse reponse = null;
        
        Session session = getSession();

        token = session.token;
        // Without a stored token no request is sent and the API status is STATUS_CONNECTION_ERROR.
        if (token == null || token.isEmpty()) {
        	apiStatusCode =APIConstant.STATUS_CONNECTION_ERROR;
        	response.setApiStatusCode(apiStatusCode);
			return response;//exception
        }  
        
        current = param.get("current");

        // Uses the same fixed version value that login sends.
        version = String.valueOf(504);

        // create URI
        StringBuffer uri = new StringBuffer(session.getBaseUrl());
        uri.append("auth/service_auth_status/");
        uri.append("?token=");
        uri.append(Uri.encode(token));
        if (current != null) {
            uri.append("&current=");
            uri.append(Uri.encode(current));
        }
        if (version != null) {
            uri.append("&version=");
            uri.append(Uri.encode(version));
        }
        
        String url = uri.toString();
        // GET
        if (mConnector != null) {
            
        	mConnector.cancel();
        }
        
        mConnector = new HTTPConnector(url,listaner);
        
        try {
        	reponse = mConnector.connect();
        } catch (IOException e1) {
            httpStatusCode = APIConstant.STATUS_CONNECTION_ERROR;
            response.setHttpStatusCode(httpStatusCode);
            return response; //exception
        }
        
        httpStatusCode = reponse.getHttpStatusCode();
        if (reponse.getHttpStatusCode() == 200) {
            String responseVal = reponse.getResponse();
            
            String json = ZyprUtility.subJSON(responseVal);
            
            if (json.isEmpty()) {
            	mLog.e("JSONdata not found...");
            	apiStatusCode = APIConstant.STATUS_RESPONSE_ERROR;
            	response.setApiStatusCode(apiStatusCode);
                return response; //exception	
            }
            // JSON parse
            POJOAuthServiceAuthStatus pojo = null;
            try {
                pojo = JSON.decode(json, POJOAuthServiceAuthStatus.class);
            } catch (JSONException e) {
                mLog.e("JSONException...", e);
            	apiStatusCode = APIConstant.STATUS_RESPONSE_ERROR;
            	response.setApiStatusCode(apiStatusCode);
				return response; //exception
            }
            
            POJOAuthServiceAuthStatus.ZyprResponse ZyprResponse = pojo.response;
            if (ZyprResponse != null) {
                information = ZyprResponse.information;
                data = ZyprResponse.data;
            }
            if (information != null) {
                apiStatusCode = information.code;
                status = information.status;
            }
        } else {
            //exception
        	apiStatusCode = APIConstant.STATUS_CONNECTION_ERROR;
        	response.setApiStatusCode(apiStatusCode);
			return response; //exception
        }
        
        response.setData(data);
        response.setHttpStatusCode(httpStatusCode);
        response.setApiStatusCode(apiStatusCode);
        response.setInformation(information);
        response.setStatus(status);
        
        return response;
    }
    
    /**
     * Requires a Session token. The stored username is appended only when it is non-empty.
     */
    public ResponseAuthCheckUser checkUser(IBaseCallBackListaner listaner) {

        String token = null;
        String username = null;
        
        int httpStatusCode = APIConstant.STATUS_UNKNOWN;
        int apiStatusCode = APIConstant.STATUS_UNKNOWN;
        String status = null;
        InformationEntity information = null;
        // Unlike login and serviceAuthStatus, the data here is a single entity rather than a list.
        AuthCheckUserEntity data = null;
        ResponseAuthCheckUser response = new ResponseAuthCheckUser();
        HTTPConnector.HTTPReponse reponse = null;
        
        Session session = getSession();
        
        if (session.getToken() == null || session.getToken().isEmpty()) {
        	apiStatusCode = APIConstant.STATUS_CONNECTION_ERROR;
        	response.setApiStatusCode(apiStatusCode);
			return response;//exception
        }
        token = session.token;

        username = session.userName;

        // create URI
        StringBuffer uri = new StringBuffer(session.getRootUri());        
        uri.append("auth/check_user/");
        uri.append("?token=");
        uri.append(Uri.encode(token));
        
        if (username != null && !username.isEmpty()) {
            uri.append("&username=");
            uri.append(Uri.encode(username));
        }

        String url = uri.toString();
        // GET
        if (mConnector != null) {
        	mConnector.cancel();
        }

        mConnector = new HTTPConnector(url,listaner);
        
        try {
        	reponse = mConnector.connect();
        } catch (IOException e1) {
            httpStatusCode = APIConstant.STATUS_CONNECTION_ERROR;
            response.setHttpStatusCode(httpStatusCode);
            return response; //exception
        }
        
        httpStatusCode = reponse.getHttpStatusCode();
        if (reponse.getHttpStatusCode() == 200) {
            String responseVal = reponse.getResponse();
            
            String json = ZyprUtility.subJSON(responseVal);
            
            if (json.isEmpty()) {
            	mLog.e("JSONdata not found...");
                apiStatusCode = APIConstant.STATUS_RESPONSE_ERROR;
                response.setApiStatusCode(apiStatusCode);
                return response; //exception
            }
            // JSON parse
            POJOAuthCheckUser pojo = null;
            try {
                pojo = JSON.decode(json, POJOAuthCheckUser.class);
            } catch (JSONException e) {
                //error
            	mLog.e("JSONException...", e);
            	apiStatusCode = APIConstant.STATUS_RESPONSE_ERROR;
            	response.setApiStatusCode(apiStatusCode);
				return response; //exception
            }
            
            POJOAuthCheckUser.ZyprResponse ZyprResponse = pojo.response;
            if (ZyprResponse != null) {
                information = ZyprResponse.information;
                data = ZyprResponse.data;
            }
            if (information != null) {
                apiStatusCode = information.code;
                status = information.status;
            }
        } else {
            //error
        	apiStatusCode = APIConstant.STATUS_CONNECTION_ERROR;
        	response.setApiStatusCode(apiStatusCode);
        	return response; //exception
        }
        
        response.setData(data);
        response.setHttpStatusCode(httpStatusCode);
        response.setApiStatusCode(apiStatusCode);
        response.setInformation(information);
        response.setStatus(status);
        
        return response;
    }
    
    /**
     * Delegates to APIProtocol with the "auth" entity and returns the superclass result unchanged.
     */
    public ResponseSchema schema(IBaseCallBackListaner listaner) {
        ResponseSchema response = super.schema(listaner, ENTITY);
        return response;
    }

    public ResponseDescribe describe(IBaseCallBackListaner listaner) {
        // Same delegation as schema, using the same entity name.
        ResponseDescribe response = super.describe(listaner, ENTITY);
        return response;
    }    
}
