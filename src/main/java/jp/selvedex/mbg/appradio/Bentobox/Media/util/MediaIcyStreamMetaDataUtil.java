/*
 * Fetches the now-playing artist and title from an ICY metadata stream using one HTTP request per
 * call. refreshMeta is the only entry point: it builds an instance for the URL and calls
 * retreiveMetadata. That method asks for in-stream metadata, follows one redirect, finds the
 * metadata interval, skips that many audio bytes and reads the length-prefixed block that follows.
 * parseMetadata turns the block into a key/value map kept in the metadata field, and getTitle and
 * getArtist split its StreamTitle value at the first dash into a MetaData result. Network reads
 * block, so Android requires this to run off the main thread.
 */
package jp.selvedex.mbg.appradio.Bentobox.Media.util;

import android.os.Build;
import android.text.TextUtils;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.security.KeyManagementException;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.net.ssl.HttpsURLConnection;

import jp.selvedex.mbg.appradio.Bentobox.Oss.TLSSocketFactory.TLSSocketFactory;

/**
 * MediaIcyStreamMetaDataUtil<br>
 *     Retrieves ICY stream meta data.
 */
public class MediaIcyStreamMetaDataUtil {

    /**
     * The header name is also written as a literal in the lookup and regex below, so any change
     * must be made in all three places.
     */
    private final static String METAINT = "icy-metaint";
    private final static String STREAM_TITLE = "StreamTitle";

    /**
     * streamUrl is set once by init. metadata stays null until a block is read and parsed, and
     * getTitle and getArtist return an empty string while it is null.
     */
    private URL streamUrl = null;
    private Map <String, String> metadata = null;

    /* Constructor.
    */
    private MediaIcyStreamMetaDataUtil(URL streamUrl) {
        init(streamUrl);
    }

    /* Initialization */
    private void init(URL streamUrl) {
        this.metadata = null;
        this.streamUrl = streamUrl;
    }

    /* Get artist. */
    private String getArtist() throws IOException  {
        String artist = "";
        if (this.metadata != null && this.metadata.containsKey(STREAM_TITLE)) {
            String meta = this.metadata.get(STREAM_TITLE);
            // The artist is the text before the first dash, trimmed. With no dash it stays empty,
            // so "Foo - Bar" gives "Foo" and "Live Show" gives "".
            int idx = meta.indexOf("-");
            if( idx >= 0) {
                artist = meta.substring(0, idx);
            }
            artist = artist.trim();
        } else {
            return "";
        }
        return artist;
    }

    /* Get title. */
    private String getTitle() throws IOException {
        if (this.metadata == null || !this.metadata.containsKey(STREAM_TITLE)) {
            return "";
        }
        String meta = this.metadata.get(STREAM_TITLE);
        // The title is the text after the first dash, trimmed. With no dash, idx is -1 and
        // substring(0) keeps the whole value, so "Foo - Bar" gives "Bar" and "Live Show" stays
        // "Live Show".
        int idx = meta.indexOf("-");
        if (idx >= 0 || idx + 1 < meta.length()) {
            meta = meta.substring(idx+1);
        }
        meta = meta.trim();
        return meta;
    }

    /* Internal method for MetaData retrieval (private). */
    private MetaData retreiveMetadata() throws IOException {
        HttpURLConnection con = (HttpURLConnection) this.streamUrl.openConnection();
        // Icy-MetaData 1 asks the server to interleave metadata blocks with the audio. Without an
        // icy-metaint value in the answer, the method returns null.
        con.setRequestProperty("Icy-MetaData", "1");
        con.setRequestProperty("Connection", "close");
        con.setRequestProperty("Accept", null);

        // On API levels Jelly Bean through KitKat, HTTPS connections get a TLSSocketFactory. If
        // building it fails, the error is only printed and the default factory stays in place.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN &&
                Build.VERSION.SDK_INT <= Build.VERSION_CODES.KITKAT &&
                con instanceof HttpsURLConnection) {
            try {
                ((HttpsURLConnection) con).setSSLSocketFactory(new TLSSocketFactory());
            } catch (KeyManagementException e) {
                e.printStackTrace();
            } catch (NoSuchAlgorithmException e) {
                e.printStackTrace();
            }
        }
        con.connect();

        int responseCode = con.getResponseCode();

        // A 3xx answer is followed once: the Location target is opened with the same request
        // headers. The new connection is not connected explicitly; getHeaderFields below sends the
        // request.
        if (responseCode >= 300 && responseCode < 400){

            String redirectUrl = con.getHeaderField("Location");
            con.disconnect();

            con = (HttpURLConnection) new URL(redirectUrl).openConnection();
            con.setRequestProperty("Icy-MetaData", "1");
            con.setRequestProperty("Connection", "close");
            con.setRequestProperty("Accept", null);

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN &&
                    Build.VERSION.SDK_INT <= Build.VERSION_CODES.KITKAT &&
                    con instanceof HttpsURLConnection) {
                try {
                    ((HttpsURLConnection) con).setSSLSocketFactory(new TLSSocketFactory());
                } catch (KeyManagementException e) {
                    e.printStackTrace();
                } catch (NoSuchAlgorithmException e) {
                    e.printStackTrace();
                }
            }
        }

        Map<String, List<String>> headers = con.getHeaderFields();

        InputStream stream = con.getInputStream();
        try {
            // Zero means the interval is still unknown. It is taken from the icy-metaint response
            // header only when that value holds digits only.
            int metaDataOffset = 0;

            if(headers.containsKey(METAINT)) {
                List <String> metair_header = headers.get("icy-metaint");
                String new_String = null;
                if (metair_header != null && metair_header.size() > 0) {
                    new_String = metair_header.get(0);
                }

                if(TextUtils.isDigitsOnly(new_String)) {
                    metaDataOffset = Integer.parseInt(new_String);
                }
            }

            // Fallback: the body is read byte by byte as text until it ends with CRLF CRLF or the
            // stream ends, and icy-metaint is then searched in that text. The regex needs a CRLF
            // before the name, so it cannot match on the very first line read.
            if(0 == metaDataOffset) {

                StringBuilder strHeaders = new StringBuilder();
                int c;
                do {
                    c = stream.read();
                    if (c == -1) {
                        break;
                    }
                    strHeaders.append((char) c);
                } while (strHeaders.length() <= 5 || !(strHeaders.substring((strHeaders.length() - 4), strHeaders.length()).equals("\r\n\r\n")));
                Pattern p = Pattern.compile("\\r\\n(icy-metaint):\\s*(.*)\\r\\n");
                Matcher m = p.matcher(strHeaders.toString());
                if (m.find()) {
                    String metaDataOffsetString = m.group(2);
                    metaDataOffset = Integer.parseInt(metaDataOffsetString);
                }
            }

            // Without an interval, the position of the block is unknown, so no MetaData is
            // returned.
            if (0 == metaDataOffset) {
                return null;
            }

            // byteCount numbers body bytes from 1. Byte offset+1 is the length byte, and its value
            // times 16 gives the block size. metaDataLength starts at 4080 (255 x 16, the largest
            // size one byte can encode), which keeps the loop running until the length byte
            // arrives.
            List <Byte> metaBlock = new ArrayList <>();
            int byteCount = 0;
            int metaDataLength = 4080;
            int bite;
            do {
                bite = stream.read();
                if (bite == -1) { //Streaming is ended.
                    break;
                }

                byteCount ++;

                if (byteCount == metaDataOffset + 1) {
                    metaDataLength = bite * 16;
                }

                // Bytes offset+2 through offset+1+length are collected. For example, offset 8000
                // with a length byte of 2 gives a 32-byte block in bytes 8002 to 8033, and the
                // loop stops after byte 8033. A length byte of 0 ends the loop right after byte
                // 8001 with nothing collected.
                boolean inData = byteCount > (metaDataOffset + 1) && byteCount <= (metaDataOffset + 1 + metaDataLength);
                if (inData) {
                    metaBlock.add((byte) bite);
                }
            }
            while (byteCount <= (metaDataOffset + metaDataLength));

            // An empty block leaves metadata null, so the result then holds an empty artist and an
            // empty title.
            if(metaBlock.size() > 0) {
                byte[] metaData = new byte[metaBlock.size()];
                for (int i = 0; i < metaBlock.size(); ++i) {
                    metaData[i] = metaBlock.get(i);
                }
                // The block is decoded as UTF-8, and the parsed map replaces the metadata field.
                metadata = parseMetadata(new StringBuilder(new String(metaData, "UTF-8")).toString());
            }

            stream.close();
            // The enclosing class sets MetaData's private fields directly. Both values are empty
            // strings rather than null when nothing was found.
            MetaData meta = new MetaData();
            meta.title = getTitle();
            meta.artist = getArtist();
            return meta;
        } finally {
            stream.close();
            con.disconnect();
        }
    }

    /* Parse meta data. */
    private Map<String, String> parseMetadata(String metaString) {
        Map<String, String> metaData = new HashMap<>();
        String[] metaParts = metaString.split(";");
        // Each part split on ";" is kept only if the whole part is letters, "=" and a quoted
        // non-empty value. For example, "StreamTitle='A - B';StreamUrl='';" maps StreamTitle to "A
        // - B" and drops StreamUrl. A repeated key keeps its last value.
        Pattern p = Pattern.compile("^([a-zA-Z]+)=\\'(.+)\\'$");
        Matcher m;

        for (int i = 0; i < metaParts.length; i++) {
            m = p.matcher(metaParts[i]);
            if (m.find()) {
                metaData.put(m.group(1), m.group(2));
            }
        }
        return metaData;
    }

    /**
     * Stream Meta data.
     */
    public static class MetaData {

        /**
         * Read-only to outside code. Both are set by retreiveMetadata.
         */
        private String artist = null;
        private String title = null;

        /**
         * Get artist name.
         *
         * @return artist name
         */
        public String getArtist() {
            return artist;
        }

        /**
         * Get track name.
         *
         * @return track name.
         */
        public String getTitle() {
            return title;
        }
    }

    /**
     * Get meta data.
     *
     * @param path HTTP URL to get meta data.
     * @return meta data.
     * @throws IOException
     */
    public static MetaData refreshMeta(String path )throws IOException {

        // Returns null for a null or empty path. A malformed path throws MalformedURLException,
        // which is an IOException.
        if (TextUtils.isEmpty(path)) {
            return null;
        }

        URL url = new URL(path);
        // Each call opens its own connection, and nothing is cached between calls.
        MediaIcyStreamMetaDataUtil util = new MediaIcyStreamMetaDataUtil(url);

        return util.retreiveMetadata();
    }
}
