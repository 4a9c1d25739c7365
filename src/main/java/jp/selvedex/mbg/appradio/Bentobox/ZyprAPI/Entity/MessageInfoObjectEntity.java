/*
 * Message info object: sender and recipient fields with service user ids, text, mime type, a
 * point, send and delivery dates and scope.
 */
package jp.selvedex.mbg.appradio.Bentobox.ZyprAPI.Entity;

public class MessageInfoObjectEntity extends InfoObjectEntity {

    public String from;
    public String toService;
    public String replyTo;
    public String text;
    public PointEntity point;
    public String to;
    public String dateSent;
    public String dateToDeliver;
    public String scope;
    public String fromServiceUserId;
    public String mimeType;
    public String toServiceUserId;
}
