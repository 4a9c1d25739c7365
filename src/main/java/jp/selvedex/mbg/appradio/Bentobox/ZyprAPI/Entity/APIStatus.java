/*
 * Plain mutable holder for the status of an API call: an HTTP-level code, an API-level code, a
 * status string, an error hint and an information entity.
 */
package jp.selvedex.mbg.appradio.Bentobox.ZyprAPI.Entity;

public class APIStatus {
    private int statusCode;
    private int apiStatusCode;
    private String statusString = "";
    private String errorHint = "";
    /**
     * The strings start as empty text and the entity as a fresh instance, so on a new object these
     * getters return non-null values until a setter stores null; both int codes start at 0.
     */
    private InformationEntity informationEntity = new InformationEntity();

    public int getStatusCode() {
        return statusCode;
    }

    public void setStatusCode(int code) {
        this.statusCode = code;
    }

    public int getApiStatusCode() {
        return apiStatusCode;
    }

    public void setApiStatusCode(int code) {
        this.apiStatusCode = code;
    }

    public String getStatusString() {
        return statusString;
    }

    public void setStatusString(String statusString) {
        this.statusString = statusString;
    }

    public String getErrorHint() {
        return errorHint;
    }

    public void setErrorHint(String errorHint) {
        this.errorHint = errorHint;
    }

    public InformationEntity getInformationEntity() {
        return informationEntity;
    }

    public void setInformationEntity(InformationEntity entity) {
        this.informationEntity = entity;
    }
}
