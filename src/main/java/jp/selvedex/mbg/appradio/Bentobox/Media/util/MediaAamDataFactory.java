/*
 * Builds AAM2 reply objects that describe the track currently held by a MediaPlaybackService.
 * createAAM2DataBase picks a reply kind by its type number and fills it from the service's
 * playback item. It returns null whenever nothing can be filled. Title and artist text come from
 * getTrackInfoTitle and getTrackInfoArtist, which check MediaSourceManager's selected source: for
 * some service keys they read the playback service's static stream metadata, and otherwise the
 * item's own fields. createAAM2SettingInfo lazily builds one shared settings reply that advertises
 * which fields are available.
 */
package jp.selvedex.mbg.appradio.Bentobox.Media.util;

import jp.selvedex.ce.aam2.AAM2Kit.replydata.AAM2TrackAlbumTitleReplyData;
import jp.selvedex.ce.aam2.AAM2Kit.replydata.AAM2TrackArtistNameReplyData;
import jp.selvedex.ce.aam2.AAM2Kit.replydata.AAM2TrackInfoReplyData;
import jp.selvedex.ce.aam2.AAM2Kit.replydata.AAM2TrackInfoReplyDataBase;
import jp.selvedex.ce.aam2.AAM2Kit.replydata.AAM2TrackSettingInfoReplyData;
import jp.selvedex.ce.aam2.AAM2Kit.replydata.AAM2TrackTitleReplyData;
import jp.selvedex.mbg.appradio.Bentobox.Media.Manager.MediaSourceManager;
import jp.selvedex.mbg.appradio.Bentobox.Media.MediaPlaybackService;
import jp.selvedex.mbg.appradio.Bentobox.Media.item.MediaListItem;
import jp.selvedex.mbg.appradio.Bentobox.Media.item.MediaSourceItem;

/**
 * Utility class to make up response data (AAM2).
 */
public final class MediaAamDataFactory {

    /**
     * Cached settings reply. It is created on the first createAAM2SettingInfo call and the same
     * instance is returned afterwards, so a change made to it is seen by later callers.
     */
    static AAM2TrackSettingInfoReplyData sAAM2SettingInfo;

    /**
     * Has no state to set up, since every member is static.
     */
    MediaAamDataFactory() {

    }

    /**
     * Returns null when the service or its playback item is missing, for a type other than 2 to 5,
     * and for type 2 when there is no media player. counter is passed unchanged to each reply's
     * constructor.
     */
    public static AAM2TrackInfoReplyDataBase createAAM2DataBase(MediaPlaybackService service, int type, long counter) {
        if (service == null) {
            return null;
        }
        MediaListItem playbackData = service.getPlaybackData();
        if (playbackData == null) {
            return null;
        }
        switch (type) {
            // track title
            case 3: {
                AAM2TrackTitleReplyData aam2TrackTitleReplyData = new AAM2TrackTitleReplyData(counter);
                // The title text depends on the selected source; getTrackInfoTitle picks between
                // stream metadata and the item's name.
                String str = getTrackInfoTitle(playbackData);
                aam2TrackTitleReplyData.setTrackTitle(str);
                MediaUtil.showLogToast(service.getApplicationContext(),"AAM2_TRACKINFO_TYPE_TITILE", "item.song[" + playbackData.getString("song") + "]\nstr[" + str + "]");
                return aam2TrackTitleReplyData;
            }
            // artist name
            case 4: {
                AAM2TrackArtistNameReplyData aam2TrackArtistNameReplyData = new AAM2TrackArtistNameReplyData(counter);
                String str2 = getTrackInfoArtist(playbackData);
                aam2TrackArtistNameReplyData.setArtistName(str2);
                MediaUtil.showLogToast(service.getApplicationContext(),"AAM2_TRACKINFO_TYPE_ARTIST", "artist[" + str2 + "]");
                return aam2TrackArtistNameReplyData;
            }
            // album title
            case 5: {
                AAM2TrackAlbumTitleReplyData aam2TrackAlbumTitleReplyData = new AAM2TrackAlbumTitleReplyData(counter);
                // A missing album is sent as an empty string rather than null.
                aam2TrackAlbumTitleReplyData.setAlbumTitle(playbackData.getString("album") == null ? "" : playbackData.getString("album"));
                return aam2TrackAlbumTitleReplyData;
            }
            // track information (duration)
            case 2: {
                AAM2TrackInfoReplyData aam2TrackInfoReplyData = new AAM2TrackInfoReplyData(counter);
                if (service.getMediaPlayer() != null) {
                    // Integer division drops the remainder, so 215500 becomes 215. The track
                    // number is always sent as 0.
                    aam2TrackInfoReplyData.setDurationTime(service.getMediaPlayer().getDuration() / 1000);
                    aam2TrackInfoReplyData.setTrackNumber(0);
                    return aam2TrackInfoReplyData;
                }
                return null;
            }
            default:
                return null;
        }
    }

    public static AAM2TrackSettingInfoReplyData createAAM2SettingInfo() {
        // Built only once. The flags advertise every field except the rating value.
        if (sAAM2SettingInfo == null) {
            sAAM2SettingInfo = new AAM2TrackSettingInfoReplyData();
            sAAM2SettingInfo.setHasTrackInformation(true);
            sAAM2SettingInfo.setHasArtistName(true);
            sAAM2SettingInfo.setHasAlbumTitle(true);
            sAAM2SettingInfo.setHasTrackTitle(true);
            sAAM2SettingInfo.setHasRatingValue(false);
            sAAM2SettingInfo.setHasElapsedTime(true);
        }
        return sAAM2SettingInfo;
    }

    public static String getTrackInfoArtist(MediaListItem mediaListItem) {
        if (mediaListItem == null) {
            return "";
        }

        String result = "";
        // For some source service keys, the artist comes from the playback service's stream
        // metadata instead of the item. For one of those keys, the value goes through
        // MediaUtil.formatRadionomyData. If that metadata is null, the code falls through to the
        // item's artist field.
        MediaSourceItem source = MediaSourceManager.getSelectedSource();
        if (source != null) {
            if (source.equalsService("prnet")) {
                return MediaPlaybackService.getMetaArtistName();

            } else if (source.equalsService("radionomy")) {
                String artistName = MediaPlaybackService.getMetaArtistName();
                if (artistName != null) {
                    return MediaUtil.formatRadionomyData(artistName);
                }
            } else if (source.equalsService("imgliveradios")) {
                return MediaPlaybackService.getMetaArtistName();
            } else if (source.equalsService("dashradio")) {
                return MediaPlaybackService.getMetaArtistName();
            }

            // For this source, the parent channel's name is used as the artist. An item without a
            // parent gives an empty string.
            if (source.equalsService("stitcher")) {
                MediaListItem channel = mediaListItem.getParent();
                if (channel != null) {
                    return channel.getString("name");
                }
                return "";
            }
        }

        // In all other cases the item's artist field is used, or an empty string when it is
        // absent.
        if (mediaListItem.getString("artist") != null) {
            result = mediaListItem.getString("artist");
        }
        return result;

    }

    public static String getTrackInfoTitle(MediaListItem mediaListItem) {
        if (mediaListItem == null) {
            return "";
        }

        String result = "";
        // Follows the same source rules as getTrackInfoArtist but reads the song name, and has no
        // parent-channel case. The fallback is the item's name field, or an empty string.
        MediaSourceItem source = MediaSourceManager.getSelectedSource();
        if (source != null) {
            if (source.equalsService("prnet")) {
                return MediaPlaybackService.getMetaSongName();
            } else if (source.equalsService("radionomy")) {
                String songName = MediaPlaybackService.getMetaSongName();
                if (songName != null) {
                    return MediaUtil.formatRadionomyData(songName);
                }
            } else if (source.equalsService("imgliveradios")) {
                return MediaPlaybackService.getMetaSongName();
            } else if (source.equalsService("dashradio")) {
                return MediaPlaybackService.getMetaSongName();
            }
        }

        if (mediaListItem.getString("name") != null) {
            result = mediaListItem.getString("name");
        }
        return result;
    }
}
