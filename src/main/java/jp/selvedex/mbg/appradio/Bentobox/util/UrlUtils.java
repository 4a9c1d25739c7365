package jp.selvedex.mbg.appradio.Bentobox.util;

import java.io.UnsupportedEncodingException;
import java.net.URI;
import java.net.URLEncoder;

/**
 * URL encoding helpers.
 */
public final class UrlUtils {

    private static final Log mLog = Log.getLog("UrlUtils");

    private UrlUtils() {}

    /**
     * UTF-8 form encoding of one value.
     */
    public static String urlEncodeString(String value) throws UnsupportedEncodingException {
        return URLEncoder.encode(value, "UTF-8");
    }

    /**
     * Encodes a whole URL: characters that may not stand in a URL (spaces, non-ASCII) are escaped,
     * its reserved characters stay. A URL that can't be parsed comes back as it is.
     */
    public static String urlEncode(String url) {
        try {
            int colon = url.indexOf(':');
            int hash = url.indexOf('#');
            String scheme = url.substring(0, colon);
            String rest = url.substring(colon + 1, hash < 0 ? url.length() : hash);
            String fragment = hash < 0 ? null : url.substring(hash + 1);
            return new URI(scheme, rest, fragment).toASCIIString();
        } catch (Exception e) {
            mLog.e("urlEncode: " + url, e);
            return url;
        }
    }
}
