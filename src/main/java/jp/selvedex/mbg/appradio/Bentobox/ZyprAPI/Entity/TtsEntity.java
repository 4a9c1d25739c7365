/*
 * Holds text, raw text, an audio URI and a response code, all strings.
 */
package jp.selvedex.mbg.appradio.Bentobox.ZyprAPI.Entity;

public class TtsEntity {
    String text;
    String raw;
    String audioUri;
    String responseCode;
}
