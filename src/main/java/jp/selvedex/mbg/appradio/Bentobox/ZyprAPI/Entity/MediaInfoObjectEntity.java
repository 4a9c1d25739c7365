/*
 * Media info object: track, album, artist, length and bitrate strings, size ints, remaining skips
 * and transport.
 */
package jp.selvedex.mbg.appradio.Bentobox.ZyprAPI.Entity;

public class MediaInfoObjectEntity extends InfoObjectEntity {

    public String length;
    public String bitrate;
    public String mimeType;
    public String track;
    public String album;
    public String artist;
    public int width;
    public int height;
    public int remainingSkips;
    public String transport;
}
