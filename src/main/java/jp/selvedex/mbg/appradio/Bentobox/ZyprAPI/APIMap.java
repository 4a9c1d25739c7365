/*
 * Builds map and incident requests for a remote API from the session's base URL and token, sends
 * them, and turns the replies into response objects. get and getRedirectsUrl share one shape of
 * query and one reply path: an image body wins; otherwise JSON is decoded and its information
 * block becomes the API status. getRedirectsUrl first calls getUrl, which probes the same query
 * without following redirects and yields a URL only on a 301. incidentSearch chains getIncidentURL
 * and parseIncidentURL to fetch incidents inside a bounding box. Every request needs a non-empty
 * session token, and each sending call replaces the inherited mConnector field.
 */
package jp.selvedex.mbg.appradio.Bentobox.ZyprAPI;

import android.net.Uri;
import android.os.Build;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.security.KeyManagementException;
import java.security.NoSuchAlgorithmException;
import java.util.HashMap;
import java.util.Map;

import javax.net.ssl.HttpsURLConnection;

import jp.selvedex.mbg.appradio.Bentobox.Oss.TLSSocketFactory.TLSSocketFactory;
import jp.selvedex.mbg.appradio.Bentobox.Provider.Map.Inlix.InrixIncidentData;
import jp.selvedex.mbg.appradio.Bentobox.Provider.Map.Inlix.InrixResponse;
import jp.selvedex.mbg.appradio.Bentobox.ZyprAPI.Entity.InformationEntity;
import jp.selvedex.mbg.appradio.Bentobox.ZyprAPI.Entity.pojo.POJOMapGet;
import jp.selvedex.mbg.appradio.Bentobox.ZyprAPI.Interface.IBaseCallBackListaner;
import jp.selvedex.mbg.appradio.Bentobox.ZyprAPI.Response.ResponseDescribe;
import jp.selvedex.mbg.appradio.Bentobox.ZyprAPI.Response.ResponseMapGet;
import jp.selvedex.mbg.appradio.Bentobox.ZyprAPI.Response.ResponseMapRedirectUrl;
import jp.selvedex.mbg.appradio.Bentobox.ZyprAPI.Response.ResponseSchema;
import jp.selvedex.mbg.appradio.Bentobox.ZyprAPI.util.ZyprUtility;
import jp.selvedex.mbg.appradio.Bentobox.util.Log;

import net.arnx.jsonic.JSON;
import net.arnx.jsonic.JSONException;

import org.json.JSONObject;

/**
 * getSession, mConnector and the two-argument schema and describe come from the APIProtocol
 * hierarchy; this class only adds the map-specific requests.
 */
public class APIMap extends APIProtocol {
    
    /** ENTITY */
    protected String ENTITY = "map";
    
    /**
     * Logger tagged with this class's simple name, used for JSON failures.
     */
    private Log mLog = Log.getLog(APIMap.class.getSimpleName());
    
    
    /**
     * <p>GET</p> 
     * [機能]<br/>
     * GETリクエストの作成及び要求を行う
     * @param data リクエストに必要なデータ
     * @param callback IBaseCallBackListaner
     * @return レスポンスデータ
     */
    public ResponseMapGet get(Map<String, String> data, IBaseCallBackListaner callback) {
        
        // Created first so every early exit below can return it with only a status set.
        ResponseMapGet response = new ResponseMapGet();
        
        Session session = getSession();
        
        // A missing or empty token ends the call before any network access, reported as a
        // connection error in the API status.
        if (session.getToken() == null || session.getToken().isEmpty()) {
            response.setApiStatusCode(APIConstant.STATUS_CONNECTION_ERROR);
            return response;
        }
        
        // The base URL is concatenated directly, so it must already end with a slash to keep the
        // path separate. With data {x=10, y=20} and token T the result ends in
        // "map/get/?token=T&x=10&y=20".
        StringBuffer url = new StringBuffer(session.getBaseUrl());
        url.append("map/get/");
        url.append("?token=");
        url.append(Uri.encode(session.getToken()));
        // The six keys are appended in a fixed order (service, x, y, z, type, format) whatever the
        // map's order; absent or empty values are skipped and any other key is ignored.
        String param = null;
        
        // service
        param = data.get("service");
        if (param != null && !param.isEmpty()) {
            url.append("&");
            url.append("service");
            url.append("=");
            url.append(Uri.encode(param));
        }
        
       
        // x
        param = data.get("x");
        if (param != null && !param.isEmpty()) {
            url.append("&");
            url.append("x");
            url.append("=");
            url.append(Uri.encode(param));
        }
        
        // y
        param = data.get("y");
        if (param != null && !param.isEmpty()) {
            url.append("&");
            url.append("y");
            url.append("=");
            url.append(Uri.encode(param));
        }
        
        // z
        param = data.get("z");
        if (param != null && !param.isEmpty()) {
            url.append("&");
            url.append("z");
            url.append("=");
            url.append(Uri.encode(param));
        }
        
        // type
        param = data.get("type");
        if (param != null && !param.isEmpty()) {
            url.append("&");
            url.append("type");
            url.append("=");
            url.append(Uri.encode(param));
        }
        
        // format
        param = data.get("format");
        if (param != null && !param.isEmpty()) {
            url.append("&");
            url.append("format");
            url.append("=");
            url.append(Uri.encode(param));
        }
        
        // リクエスト作成
        String request = url.toString();
        // Stored in the inherited field, so it always holds the connector of the most recent
        // request from this instance.
        mConnector = new HTTPConnector(request, callback);
        HTTPConnector.HTTPReponse httpResponse;
        try {
            httpResponse = mConnector.connect();
        } catch (IOException e) {
            // On an I/O failure the constant goes into the HTTP status field, not the API status
            // field.
            response.setHttpStatusCode(APIConstant.STATUS_CONNECTION_ERROR);
            return response;
        }
        
        // HTTPステータスコード
        int httpStatus = httpResponse.getHttpStatusCode();
        
        // Any status other than 200, redirects included, is treated as a connection error, and the
        // actual HTTP status is not recorded.
        if (httpResponse.getHttpStatusCode() != 200) {
            response.setApiStatusCode(APIConstant.STATUS_CONNECTION_ERROR);
            return response;
        }

        // An image body is returned at once with success status; JSON parsing is only reached for
        // non-image replies.
        if (httpResponse.getImage() != null) {
            response.setHttpStatusCode(httpStatus);
            response.setApiStatusCode(APIConstant.STATUS_SUCCESSFUL);
            response.setImage(httpResponse.getImage());
            return response;
        }
        
        // レスポンスデータ(JSON)
        String json = ZyprUtility.subJSON(httpResponse.getResponse());
        
        // JSON
        if (json.isEmpty()) {
            // subJSON found nothing to decode, so the reply counts as a response error.
            mLog.e("JSONdata not found...");
            response.setApiStatusCode(APIConstant.STATUS_RESPONSE_ERROR);
            return response;
        }
        
        // JSONデコード
        POJOMapGet decode = null;
        try {
            // JSONIC maps the text onto POJOMapGet; malformed JSON becomes a response error below.
            decode = JSON.decode(json, POJOMapGet.class);
        } catch (JSONException e) {
            mLog.e("JSONException...", e);
            response.setApiStatusCode(APIConstant.STATUS_RESPONSE_ERROR);
            return response;
        }

        POJOMapGet.ZyprResponse respBase = decode.response;
        InformationEntity info = null;
        // If the reply lacks response or information, statusCode stays 0 and status null, and
        // these are still returned as the API status rather than as an error.
        if (respBase != null){
            info = respBase.information;
        }
        
        // API独自のレスポンス
        int statusCode = 0;
        String status = null;
        if (info != null) {
            statusCode = info.code;
            status = info.status;
        }

        // httpStatus is always 200 at this point because other codes returned earlier.
        response.setHttpStatusCode(httpStatus);
        response.setApiStatusCode(statusCode);
        response.setInformation(info);
        response.setStatus(status);
        
        return response;
    }
    
    /**
     * <p>URL</p>
     * URLの作成
     * @param data リクエストに必要なデータ
     * @param callback IBaseCallBackListaner
     * @return URL<br>
     */
    public URL getUrl(HashMap<String, String> data, IBaseCallBackListaner callback) {
        	
    	// Stays null on a missing token, a malformed URL, an I/O error or any reply other than
    	// 301.
    	URL resultURL = null;
    	Session session = getSession();
    	
    	if (session.getToken() == null || session.getToken().isEmpty()) {
    		return resultURL;
    	}
    	
    	// Same query construction as get, so both methods address the identical map/get request
    	// for the same data.
    	StringBuffer request = new StringBuffer(session.getBaseUrl());
        request.append("map/get/");
        request.append("?token=");
        request.append(Uri.encode(session.getToken()));
        String param = "";
        
        // service
        param = data.get("service");
        if (param != null && !param.isEmpty()) {
            request.append("&");
            request.append("service");
            request.append("=");
            request.append(Uri.encode(param));
        }
        
        // x
        param = data.get("x");
        if (param != null && !param.isEmpty()) {
            request.append("&");
            request.append("x");
            request.append("=");
            request.append(Uri.encode(param));
        }
       
        // y
        param = data.get("y");
        if (param != null && !param.isEmpty()) {
            request.append("&");
            request.append("y");
            request.append("=");
            request.append(Uri.encode(param));
        }
        
        // z
        param = data.get("z");
        if (param != null && !param.isEmpty()) {
            request.append("&");
            request.append("z");
            request.append("=");
            request.append(Uri.encode(param));
        }
        
        // type
        param = data.get("type");
        if (param != null && !param.isEmpty()) {
            request.append("&");
            request.append("type");
            request.append("=");
            request.append(Uri.encode(param));
        }
        
        // format
        param = data.get("format");
        if (param != null && !param.isEmpty()) {
            request.append("&");
            request.append("format");
            request.append("=");
            request.append(Uri.encode(param));
        }

        // リクエスト作成
        String requestUrl = request.toString();
        
    	try {
    		HttpURLConnection connection = (HttpURLConnection) new URL(requestUrl).openConnection();
    		// Redirects are not followed so that a 301 reply is visible here instead of being
    		// resolved by the connection.
    		connection.setInstanceFollowRedirects(false);
				
		// Only on API levels 16 through 19, HTTPS connections get a TLSSocketFactory; if building
		// it throws, the trace is printed and the connection keeps its default factory.
		if(Build.VERSION.SDK_INT >= 16 && Build.VERSION.SDK_INT <= 19){
			    if (connection instanceof  HttpsURLConnection){
				    try {
					((HttpsURLConnection)connection).setSSLSocketFactory(new TLSSocketFactory());
				    } catch (KeyManagementException e) {
					e.printStackTrace();
				    } catch (NoSuchAlgorithmException e) {
					e.printStackTrace();
				    }
			    }
		}
		try {
		// getResponseCode sends the request; only 301 yields a URL, so a 302 still leaves the
		// result null.
		if (connection.getResponseCode() == 301)
    		{
    			// Since redirects are off, this is the URL the connection reports for the request
    			// as opened.
    			resultURL = connection.getURL();
    		}
		} finally {
    		// In finally so the connection is released whether the status read succeeds or throws.
    		connection.disconnect();
		}
    	}catch(MalformedURLException e) {
    		e.printStackTrace();
    	}catch(IOException e) {
    		e.printStackTrace();
    	}
    	
    	return resultURL;
    }
  
    /**
     * <p>RedirectsURL</p>
     * Redirect URLの取得
     * @param data リクエストに必要なデータ
     * @param callback IBaseCallBackListaner
     * @return ResponseMapRedirectUrl<br>
     */
    public ResponseMapRedirectUrl getRedirectsUrl(HashMap<String, String> data, IBaseCallBackListaner callback) {
    	ResponseMapRedirectUrl response = new ResponseMapRedirectUrl();

    	// リクエスト作成
    	URL requestUrl = getUrl(data, callback);
    	// A null URL from getUrl covers a missing token, a failure and any non-301 reply; all are
    	// reported as a connection error in the HTTP status field.
    	if(requestUrl == null) {
            response.setHttpStatusCode(APIConstant.STATUS_CONNECTION_ERROR);
            return response;
    	}
    	
        // リクエスト作成
    	String request = requestUrl.toString();
    	// Recorded before fetching, so even the error returns below carry the URL that was
    	// requested.
    	response.setBaseUrl(request);
    	mConnector = new HTTPConnector(request, callback);
        HTTPConnector.HTTPReponse httpResponse;
        
        try {
            // Uses the connector's redirect-aware variant, unlike get, which calls connect.
            httpResponse = mConnector.connectforSupportRedirects();
        } catch (IOException e) {
            response.setHttpStatusCode(APIConstant.STATUS_CONNECTION_ERROR);
            return response;
        }
        
        // HTTPステータスコード
        int httpStatus = httpResponse.getHttpStatusCode();
        
        boolean isStatusError = false;
        boolean isRedirects = false;
        
        // Classifies the reply: 200 is normal, 301 and 302 are redirects, and anything else, e.g.
        // 304 or 500, is an error.
        switch (httpStatus) {
        case 200:
        	isStatusError = false;
        	isRedirects = false;
            break;
        case 301:
        case 302:
        	isStatusError = false;
        	isRedirects = true;
            break;
        default:
        	isStatusError = true;
        	isRedirects = false;
            break;
        }
        
        if (isStatusError) {
            response.setApiStatusCode(APIConstant.STATUS_CONNECTION_ERROR);
            return response;
        }
        
        if (isRedirects) {
            // Redirect URL
            String redirectURL = httpResponse.getResponse();
            response.setHttpStatusCode(httpStatus);
            response.setApiStatusCode(APIConstant.STATUS_SUCCESSFUL);
            response.setRedirectUrl(redirectURL);
        } else if (httpResponse.getImage() != null) {
            response.setHttpStatusCode(httpStatus);
            response.setApiStatusCode(APIConstant.STATUS_SUCCESSFUL);
            response.setImage(httpResponse.getImage());
        } else {
            // レスポンスデータ(JSON)
            String json = ZyprUtility.subJSON(httpResponse.getResponse());
            
            // JSON
            if (json.isEmpty()) {
                // Empty extracted JSON is a response error, as in get.
                mLog.e("JSONdata not found...");
                response.setApiStatusCode(APIConstant.STATUS_RESPONSE_ERROR);
                return response;
            }
            
            // JSONデコード
            POJOMapGet decode = null;
            try {
                decode = JSON.decode(json, POJOMapGet.class);
            } catch (JSONException e) {
                mLog.e("JSONException...", e);
                response.setApiStatusCode(APIConstant.STATUS_RESPONSE_ERROR);
                return response;
            }

            // Missing response or information again yields API status 0 and a null status rather
            // than an error.
            POJOMapGet.ZyprResponse respBase = decode.response;
            InformationEntity info = null;
            if (respBase != null){
                info = respBase.information;
            }
            
            // API独自のレスポンス
            int statusCode = 0;
            String status = null;
            if (info != null) {
                statusCode = info.code;
                status = info.status;
            }

            response.setHttpStatusCode(httpStatus);
            response.setApiStatusCode(statusCode);
            response.setInformation(info);
            response.setStatus(status);
        }
        return response;
    }
    
    /**
     * <p>IncidentSearch</p>
     * Incident Search
     * @param param リクエスト送信用のパラメータ
     * @return InrixResponse
     */	
    public InrixResponse incidentSearch(HashMap<String, String> param) {

        // getIncidentURL returns null when there is no token, and that null is passed straight on;
        // the result itself is null whenever parseIncidentURL gives up.
        InrixResponse inrixResponse =  parseIncidentURL(getIncidentURL(param), null);
        return inrixResponse;
    }
    
    /**
     * <p>getIncidentURL</p>
     * @param param リクエスト送信用のパラメータ
     * @return Incident URL
     */
    private String getIncidentURL(HashMap<String, String> param){
  	  	Session session = getSession();
  	  	
  	  	// The URL is built only with a non-empty token; otherwise null is returned.
  	  	if (session.getToken() != null && !session.getToken().isEmpty()) {
  	  	StringBuffer url = new StringBuffer(session.getBaseUrl());
  	  	url.append("nav/incident_search/");
  	  	// The bounds JSON is appended without Uri.encode, unlike the token. With ne 35.7/139.8 and
  	  	// sw 35.6/139.7 it reads
  	  	// bounds={"bbox":{"ne_point":{"lat":"35.7","lng":"139.8"},"sw_point":{"lat":"35.6","lng":"139.7"}}};
  	  	// a missing key is written as the text null through string concatenation.
  	  	url.append("?bounds=");
  	  	url.append("{");
	  	  	url.append("\"bbox\":");
	  	    {
	  	  	  	url.append("{");
		  	    url.append("\"ne_point\":");
		  	    {
		  	    	url.append("{");
		  	    	url.append("\"lat\":");
		  	    	url.append("\"" + param.get("ne_lat") + "\",");
		  	    	url.append("\"lng\":");
		  	    	url.append("\"" + param.get("ne_lng") + "\"" );
		  	    	url.append("},");
		  	    }
	  	    	url.append("\"sw_point\":");
	  	    	{
		  	    	url.append("{");
		  	    	url.append("\"lat\":");
		  	    	url.append("\"" + param.get("sw_lat") + "\",");
		  	    	url.append("\"lng\":");
		  	    	url.append("\"" + param.get("sw_lng") + "\"");
		  	    	url.append("}");
	  	    	}
	  	  	    url.append("}");
	  	    }
  	  	url.append("}");
  	  	// The token follows the bounds here, and the optional service is appended last.
  	  	url.append("&token=");
  	  	url.append(Uri.encode(session.getToken()));

  	  	// service
  	  	String param_ser = param.get("service");
  	  	if (param_ser != null && !param_ser.isEmpty()) {
  	  		url.append("&");
  	  		url.append("service");
  	  		url.append("=");
  	  		url.append(Uri.encode(param_ser));
  	  		}

  	  	// リクエスト作成
  	  	String request = url.toString();
  	  	return request;
  	  	} else{
  	  		return null;
  	  	}
    }
    
    /**
     * <p>parseIncidentURL</p>
     * [機能]<br/>
     *  Incident 情報の取得
     * @param requestURL リクエストURL
     * @param callback IBaseCallBackListaner
     * @return INRIX
     */   
    private InrixResponse parseIncidentURL(String requestURL,IBaseCallBackListaner callback){
  	  // Returns null on an I/O error, a non-200 status or empty JSON, but a partly filled response
  	  // when org.json parsing fails midway.
  	  InrixResponse response = new InrixResponse();
  	  
  	  mConnector = new HTTPConnector(requestURL, callback);
  	  HTTPConnector.HTTPReponse httpResponse;
  	  try {
  	      httpResponse = mConnector.connect();
  	  } catch (IOException e) {
  	      return null;
  	  }
  	  
  	  // HTTPステータスコード
  	  int httpStatus = httpResponse.getHttpStatusCode();
  	  
  	  if (httpStatus != 200) {
  	      return null;
  	  }
  	  
  	  // レスポンスデータ(JSON)
  	  String json = ZyprUtility.subJSON(httpResponse.getResponse());
  	  
  	  // JSON
  	  if (json.isEmpty()) {
  	      mLog.e("JSONData not found...");
  	      return null;
  	  }
  	  
  	try {
  		// Parsed with org.json rather than JSONIC; each field is set only when its key exists and
  		// is not JSON null.
  		JSONObject jsonObject = new JSONObject(json);
  		
  		if(isHasJsonParam(jsonObject, "response")){
		  		JSONObject resAction = jsonObject.getJSONObject("response"); 
		  		if(isHasJsonParam(resAction, "information")){
		  			JSONObject res_information = resAction.getJSONObject("information");
		  			if(isHasJsonParam(res_information, "code")){
				  		// statusCode and description come from response.information, when present.
				  		response.statusCode = res_information.getInt("code");
			  		}
		  			
		  			if(isHasJsonParam(res_information, "status")){
		  				response.description = res_information.getString("status");
					}
		  		}
		  		
		  		if(isHasJsonParam(resAction, "action")){
		  			// Incident entries are built from the action array under response.
		  			response.response = InrixIncidentData.createWithJson(resAction.getJSONArray("action"));
		  		}
		  					
  		}
  	}catch (org.json.JSONException e) {
  	    mLog.e("JSONException...");
  	    e.printStackTrace();
  	}
  	return response;
    }
    
    /**
     * True only when the key exists and its value is not JSON null; for {"code":null} it returns
     * false, so getInt is never called on a null value.
     */
    private boolean isHasJsonParam(JSONObject jsonObject, String param){
		boolean bHasParam = false;
		bHasParam = jsonObject.has(param);
		
		if(bHasParam == true){
			bHasParam = !jsonObject.isNull(param);
		}
		return bHasParam;
    }

    /**
     * <p>Schema</p>
     * schema API
     * @param callback IBaseCallBackListaner
     * @return ResponseSchema
     */
    public ResponseSchema schema(IBaseCallBackListaner callback) {
        // Delegates with the entity name "map".
        return super.schema(callback, ENTITY);
    }
    
    /**
     * <p>Describe</p>
     * describe API
     * @param callback IBaseCallBackListaner
     * @return ResponseDescribe
     */
    public ResponseDescribe describe(IBaseCallBackListaner callback) {
        // Delegates with the entity name "map".
        return super.describe(callback, ENTITY);
    }
}
