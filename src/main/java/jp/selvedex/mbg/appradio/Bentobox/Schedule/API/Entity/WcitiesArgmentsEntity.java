/*
 * Holds the three string fields of one argument entry, bound from JSON by JSONIC through the
 * @JSONHint key names argName, argCmd and argType, and makes it Parcelable so Android can pass it
 * between components. writeToParcel and the private Parcel constructor must keep the same field
 * order (name, command, type), and CREATOR calls that constructor when a Parcel is read back. Each
 * field starts as an empty string until JSON binding, a setter or a Parcel fills it.
 */
package jp.selvedex.mbg.appradio.Bentobox.Schedule.API.Entity;

import android.os.Parcel;
import android.os.Parcelable;

import net.arnx.jsonic.JSONHint;

/**
 * WCitiesArgmentsエンティティクラス
 *
 */
public class WcitiesArgmentsEntity implements Parcelable {
    // * パラメータリスト。JSONでのKeyに合わせる。
    // ------------------------------------------------------------------------------------------- //
    /** "argName" - ソーシャルウィジットで定義されているパラメータ名 */
    @JSONHint(name = "argName")
    private String mArgName = "";
    /** "argCmd" - ソーシャルウィジットで定義されている変更後のパラメータ名 */
    @JSONHint(name = "argCmd")
    private String mArgCmd = "";
    /** "argType" - ソーシャルウィジットで定義されているパラメータタイプ */
    @JSONHint(name = "argType")
    private String mArgType = "";

    /**
     * Android finds this field by its name when unparceling, so it must stay public, static, final
     * and named exactly CREATOR.
     */
    public static final Parcelable.Creator<WcitiesArgmentsEntity> CREATOR
        = new Parcelable.Creator<WcitiesArgmentsEntity>() {
            // ------------------------------------------------------------------------------- //
            @Override
            public WcitiesArgmentsEntity createFromParcel(final Parcel source) {
                // Delegates to the private constructor, which reads the fields in the order
                // writeToParcel wrote them.
                return new WcitiesArgmentsEntity(source);
            }
            // ------------------------------------------------------------------------------- //
            @Override
            public WcitiesArgmentsEntity[] newArray(final int size) {
                // The array slots start as null; Android fills them one by one through
                // createFromParcel.
                return new WcitiesArgmentsEntity[size];
            }
        };

    /**
     * コンストラクタ
     */
    public WcitiesArgmentsEntity() {
        // 現在何もなし
    }

    /**
     * コンストラクタ
     *
     * @param parcel Parcel
     */
    private WcitiesArgmentsEntity(final Parcel parcel) {
        // Reads in the same order writeToParcel writes; swapping any two reads would silently put,
        // for example, the argCmd value into mArgName, since all three are strings.
        mArgName = parcel.readString();
        mArgCmd = parcel.readString();
        mArgType = parcel.readString();
    }

    // ----------------------------------------------------------------------------------------- //
    @Override
    public int describeContents() {
        // Zero means the parcel holds no special objects such as file descriptors, which holds
        // here since only strings are written.
        return 0;
    }

    @Override
    public void writeToParcel(final Parcel parcel, final int flags) {
        // The write order here is the order the Parcel constructor relies on when reading back.
        parcel.writeString(mArgName);
        parcel.writeString(mArgCmd);
        parcel.writeString(mArgType);
    }

    // ----------------------------------------------------------------------------------------- //
    /** {@link #mArgName} を取得します。 */
    public String getArgName() {
        return mArgName;
    }
    /** {@link #mArgName} を設定します。 */
    public void setArgName(final String argName) {
        // Accepts null, which replaces the empty-string default and is then returned as is by
        // getArgName.
        this.mArgName = argName;
    }

    /** {@link #mArgCmd} を取得します。 */
    public String getArgCmd() {
        return mArgCmd;
    }
    /** {@link #mArgCmd} を設定します。 */
    public void setArgCmd(final String argCmd) {
        this.mArgCmd = argCmd;
    }

    /** {@link #mArgType} を取得します。 */
    public String getArgType() {
        return mArgType;
    }
    /** {@link #mArgType} を設定します。 */
    public void setArgType(final String argType) {
        this.mArgType = argType;
    }
}
