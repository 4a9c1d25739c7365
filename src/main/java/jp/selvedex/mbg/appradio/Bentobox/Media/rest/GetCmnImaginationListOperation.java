/*
 * Builds a GET request URL for a list item and turns the JSON reply into a list for the user
 * manager. The constructor starts from the item's action URL and adds country, index and
 * content-id query parts from Args. It then rewrites and encodes the URL and stores it in pUri for
 * RestOperation.doGet. It writes into the static sStrBuilder that every RestOperation subclass
 * shares, so only one operation may be built at a time. When the response arrives, procResult
 * parses it, tags each item with the tab index, hands the list to MediaUserManager, and then
 * reports success or an error code through pCallback.
 */
package jp.selvedex.mbg.appradio.Bentobox.Media.rest;

import android.content.Context;
import android.text.TextUtils;

import java.io.UnsupportedEncodingException;

import jp.selvedex.mbg.appradio.Bentobox.Media.Manager.MediaJsonParser;
import jp.selvedex.mbg.appradio.Bentobox.Media.Manager.MediaUserManager;
import jp.selvedex.mbg.appradio.Bentobox.Media.item.ItemArgument;
import jp.selvedex.mbg.appradio.Bentobox.Media.item.MediaListItem;
import jp.selvedex.mbg.appradio.Bentobox.Media.util.MediaUtil;
import jp.selvedex.mbg.appradio.Bentobox.Media.util.MediaZyprList;
import jp.selvedex.mbg.appradio.Bentobox.ZyprAPI.Session;

import org.json.JSONException;

public class GetCmnImaginationListOperation extends RestOperation {
	static final boolean IS_DEBUG_LOG = false;
	static final String TAG = GetCmnImaginationListOperation.class.getSimpleName();

	static final String DESCRIBE_SEGMENT = "media_library/describe/";
	static final String URL_DESCRIBE = Session.sRootUri + DESCRIBE_SEGMENT;

	Context mContext;
	int mTabIndex = 0;

	public GetCmnImaginationListOperation(Context context, Callback cb, MediaListItem listItem, Args args) {
		pCallback = cb;
		mContext = context;
		mTabIndex = args.tabIndex;

		// The builder is static and still holds the previous operation's URL, so it must be
		// cleared before anything is appended.
		sStrBuilder.setLength(0);

		String url = listItem != null ? MediaUtil.getUrlFromActions(listItem.getActions()) : null;
		sStrBuilder.append(url);

		String countryCode = args.countryCode;
		// The argument's command string is appended with the country code right after it and
		// nothing in between, so the command must carry any separator and key itself.
		if (listItem != null && listItem.hasArgumentOf("country", "search")) {
			ItemArgument pArg = listItem.getArgument("country", "search");
			sStrBuilder.append(pArg.getArgCmd());
			sStrBuilder.append(countryCode);
		}

		if (listItem != null && listItem.hasArgumentOf("index", "search")) {
			int index = args.startIndex;
			// A start index of zero or less adds nothing, so a first-page request has no index
			// part. For example, a start index of 21 appends the command string followed by "21".
			if (index > 0) {
				ItemArgument pArg = listItem.getArgument("index", "search");
				sStrBuilder.append(pArg.getArgCmd());
				sStrBuilder.append(index);
			}
		}

		String matchingKey = args.matchingKey;
		if (matchingKey != null) {
			sStrBuilder.append("&contentid=");
			sStrBuilder.append(matchingKey);
		}

		// The steps run in a fixed order: dev point replacement, end point replacement, then URL
		// encoding. If encoding yields an empty string, the raw action URL is used instead.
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
		// A null body means doGet failed or the URL was not a network URL. The method returns
		// without a callback, but RestManager still advances because onPostExecute calls start
		// afterwards.
		if (byteResp == null) {
			return;
		}

		MediaJsonParser parser = null;

		// Each failure stage reports its own error code and returns before any item is tagged or
		// stored.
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
		for (MediaListItem item : zip) {
			item.setTabNo(tabNo);
		}

		MediaUserManager userManager = MediaUserManager.getInstance();
		userManager.addTmpLastZyprList(zip);

		if (pCallback != null) {
			pCallback.finishOperation(this, RestManager.OPERATION_SUCCESS);
		}
	}

	public static class Args {
		String countryCode;
		String matchingKey;
		int tabIndex;
		int startIndex;
		public void setCountryCode(String code) {
			countryCode = code;
		}

		public void setMatchingKey(String key) {
			matchingKey = key;
		}

		public void setTabIndex(int index) {
			tabIndex = index;
		}

		public void setStartIndex(int index) {
			startIndex = index;
		}

		/**
		 * Returns true for start indexes of 1, 0 or any negative value. For example, 1 gives true
		 * and 2 gives false.
		 */
		public boolean isInitialGet() {
			if (startIndex <= 1) {
				return true;
			}
			return false;
		}

		// debug..
		public void dbg(String tag) {
		}
	}

}
