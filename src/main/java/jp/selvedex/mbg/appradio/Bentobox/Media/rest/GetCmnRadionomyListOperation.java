/*
 * Requests a list from a caller-supplied URL, optionally with an encoded search term placed into
 * its search parameter. The finished URL goes through the same replace-and-encode steps as the
 * other list operations and is stored in pUri. procResult parses the UTF-8 JSON body into a list
 * and stamps every item with the tab index. It adds the list to MediaUserManager's temporary list
 * and then calls pCallback with the outcome. Like the other operations, the constructor writes
 * into the static shared sStrBuilder.
 */
package jp.selvedex.mbg.appradio.Bentobox.Media.rest;

import android.content.Context;
import android.text.TextUtils;

import java.io.UnsupportedEncodingException;

import jp.selvedex.mbg.appradio.Bentobox.Media.Manager.MediaHttpManager;
import jp.selvedex.mbg.appradio.Bentobox.Media.Manager.MediaJsonParser;
import jp.selvedex.mbg.appradio.Bentobox.Media.Manager.MediaUserManager;
import jp.selvedex.mbg.appradio.Bentobox.Media.item.MediaListItem;
import jp.selvedex.mbg.appradio.Bentobox.Media.util.MediaUtil;
import jp.selvedex.mbg.appradio.Bentobox.Media.util.MediaZyprList;
import jp.selvedex.mbg.appradio.Bentobox.ZyprAPI.Session;

import org.json.JSONException;

public class GetCmnRadionomyListOperation extends RestOperation {
	static final boolean IS_DEBUG_LOG = false;
	static final String TAG = GetCmnRadionomyListOperation.class.getSimpleName();

	static final String DESCRIBE_SEGMENT = "media_library/describe/";
	static final String URL_DESCRIBE = Session.sRootUri + DESCRIBE_SEGMENT;

	Context mContext;
	int mTabIndex = 0;

	public GetCmnRadionomyListOperation(Context context, String url, int tabIndex, String searchStr, Callback cb) {
		pCallback = cb;
		mContext = context;
		mTabIndex = tabIndex;

		sStrBuilder.setLength(0);
		sStrBuilder.append(url);

		// The term goes in by one of three cases. With no "search=" present, "&search=term" is
		// appended. With "search=" at the very end, only the term is appended. With "search=&"
		// present, the term is spliced in after the first "search=".
		if (searchStr != null) {
			try {
				// If encoding throws, the raw search string is used as it is.
				searchStr = MediaHttpManager.urlEncodeString(searchStr);
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}

			if (url.indexOf("search=") == -1) {
				sStrBuilder.append("&search=");
				sStrBuilder.append(searchStr);
			} else if(url.endsWith("search=")){ // 末尾が"search="
				sStrBuilder.append(searchStr);
			} else if(url.indexOf("search=&") != -1){//2番目以降のパラメータ
				// The offset 7 is the length of "search=". For example, "a=1&search=&b=2" with the
				// term "jazz" becomes "a=1&search=jazz&b=2".
				int index = url.indexOf("search=");
				url = url.substring(0,index + 7)
						+ searchStr
						+ url.substring(index + 7, url.length());
				// The rebuilt string replaces the builder contents, and url also keeps it, so the
				// empty-result fallback below uses the spliced version.
				sStrBuilder.setLength(0);
				sStrBuilder.append(url);
			}
		}

		String encodeUrl = sStrBuilder.toString();
		encodeUrl = MediaUtil.replaceDevPoint(encodeUrl);
		encodeUrl = MediaUtil.replaceEndPoint(encodeUrl);
		encodeUrl = MediaUtil.urlEncode(encodeUrl);

		if (TextUtils.isEmpty(encodeUrl)) {
			encodeUrl = url;
		}

		super.pUri = MediaUtil.replaceUrlToken(encodeUrl);
	}

	@Override
	RequestMethod getRequestMethod() {
		return RequestMethod.GET;
	}

	@Override
	void procResult(byte[] byteResp) {
		// A null response returns without notifying the callback. onPostExecute still calls
		// RestManager.start afterwards.
		if (byteResp == null) {
			return;
		}

		MediaJsonParser parser = null;

		try {
			String strResp = new String(byteResp, "UTF-8");
			parser = MediaJsonParser.createJsonParser(mContext, strResp);
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
			if (pCallback != null) {
				pCallback.finishOperation(this, RestManager.OPERATION_ERROR_UNSUPPORTED_ENCODING_EXCEPTION);
			}
			return;
		} catch (JSONException e) {
			e.printStackTrace();
			if (pCallback != null) {
				pCallback.finishOperation(this, RestManager.OPERATION_ERROR_JSON_EXCEPTION);
			}
			return;
		}

		MediaZyprList zip;
		try {
			zip = parser.analysis();
		} catch (JSONException e) {
			e.printStackTrace();
			if (pCallback != null) {
				pCallback.finishOperation(this, RestManager.OPERATION_ERROR_JSON_EXCEPTION);
			}
			return;
		}

		// 取得したリストにtab情報をセット
		int tabNo = mTabIndex;
		// The tab number lets later consumers tell which tab each item came from.
		for (MediaListItem item : zip) {
			item.setTabNo(tabNo);
		}

		MediaUserManager userManager = MediaUserManager.getInstance();
		userManager.addTmpLastZyprList(zip);

		if (pCallback != null) {
			pCallback.finishOperation(this, RestManager.OPERATION_SUCCESS);
		}
	}
}
