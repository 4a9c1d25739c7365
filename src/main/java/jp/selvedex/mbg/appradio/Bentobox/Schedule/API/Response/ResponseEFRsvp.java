/*
 * Mutable holder for the result of an RSVP call: an error-type status string, an API status code,
 * an HTTP status code and an EventInformationEntity, filled through setters and read through
 * getters. Unlike the other response holders in this package it has no action list. Status starts
 * as an empty string, both codes start at 0 and information is null, so a read before the fill
 * sees those defaults. Every accessor is final, so subclasses cannot change how the fields are
 * stored.
 */
package jp.selvedex.mbg.appradio.Bentobox.Schedule.API.Response;

import jp.selvedex.mbg.appradio.Bentobox.Schedule.API.Entity.EventInformationEntity;

/**
 * RSVP APIレスポンスクラス
 */
public class ResponseEFRsvp {

    // * HTTP出力されるパラメータがフィードバックされるメンバパラメータ *

    // ------------------------------------------------------------------------------------------- //

    /** "status" - エラータイプ */
    private String mStatus = "";

    /** "apiStatusCode" - API結果 */
    private int mApiStatusCode = 0;

    /** "httpStatusCode" - HTTP結果 */
    private int mHttpStatusCode = 0;

    /** information */
    private EventInformationEntity mInformation;

    // ----------------------------------------------------------------------------------------- //

    /**
     * コンストラクタ
     */
    public ResponseEFRsvp() {
        // 現在何もなし
    }

    // ----------------------------------------------------------------------------------------- //

    /**
     * "status" - エラータイプ
     *
     * @return status
     */
    public final String getStatus() {
        // Returns the empty string if setStatus was never called, or null if setStatus(null) was
        // called.
        return mStatus;
    }

    /**
     * "status" - エラータイプ
     *
     * @param status
     */
    public final void setStatus(final String status) {
        // No check is made, so null or any string is stored as given.
        this.mStatus = status;
    }

    // ----------------------------------------------------------------------------------------- //

    /**
     * "apiStatusCode" - API結果
     *
     * @return apiStatusCode
     */
    public final int getApiStatusCode() {
        // Because 0 is the start value, a read before setApiStatusCode cannot tell an unset code
        // from a real code of 0.
        return mApiStatusCode;
    }

    /**
     * "apiStatusCode" - API結果
     *
     * @param apiStatusCode
     */
    public final void setApiStatusCode(final int apiStatusCode) {
        this.mApiStatusCode = apiStatusCode;
    }

    // ----------------------------------------------------------------------------------------- //

    /**
     * "httpStatusCode" - HTTP結果
     *
     * @return httpStatusCode
     */
    public final int getHttpStatusCode() {
        // Starts at 0 like the API code, so 0 here may mean the HTTP code was never set.
        return mHttpStatusCode;
    }

    /**
     * "httpStatusCode" - HTTP結果
     *
     * @param httpStatusCode
     */
    public final void setHttpStatusCode(final int httpStatusCode) {
        this.mHttpStatusCode = httpStatusCode;
    }

    // ----------------------------------------------------------------------------------------- //

    /**
     * information
     *
     * @return information
     */
    public final EventInformationEntity getInformation() {
        // Null until setInformation is called; the stored reference itself is returned.
        return mInformation;
    }

    /**
     * information
     *
     * @param information
     */
    public final void setInformation(final EventInformationEntity information) {

        // Keeps the caller's reference, so later changes to that object show through
        // getInformation.
        mInformation = information;
    }
}
