package jp.selvedex.mbg.appradio.Bentobox.Map;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import jp.selvedex.mbg.android.appradio.live.R;

/**
 * Shows up to four text lines, each with its own font size; lines that receive no text are hidden.
 */
public final class MapDirectionTimeLayout extends RelativeLayout {

    private static final String TAG = "MapDirectionTimeLayout";

    /** フォントサイズ */
    public enum FontSize {
        /** フォントサイズ24 */
        FONT24,
        /** フォントサイズ30 */
        FONT30,
        /** フォントサイズ36 */
        FONT36,
        /** フォントサイズ44 */
        FONT44,
        /** フォントサイズ48 */
        FONT48,
        /** フォントサイズ60 */
        FONT60;
    }

    /**
     * コンストラクタ
     *
     * @see RelativeLayout#RelativeLayout(Context, AttributeSet, int)
     */
    public MapDirectionTimeLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // do nothing
    }

    /**
     * コンストラクタ
     *
     * @see RelativeLayout#RelativeLayout(Context, AttributeSet)
     */
    public MapDirectionTimeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        // do nothing
    }

    /**
     * コンストラクタ
     *
     * @see RelativeLayout#RelativeLayout(Context)
     */
    public MapDirectionTimeLayout(Context context) {
        super(context);
        // do nothing
    }

    /**
     * テキストを設定する
     *
     * @param text1 1行目表示テキスト
     * @param fontSize1 1行目フォントサイズ
     */
    public void setText(String text1, FontSize fontSize1) {
        setTextInternal(R.id.map_direction_time_1, text1, fontSize1);
        setTextsVisibility(View.VISIBLE, View.GONE, View.GONE, View.GONE);
    }

    /**
     * テキストを設定する
     *
     * @param text1 1行目表示テキスト
     * @param fontSize1 1行目フォントサイズ
     * @param text2 2行目表示テキスト
     * @param fontSize2 2行目フォントサイズ
     */
    public void setText(String text1, FontSize fontSize1, String text2, FontSize fontSize2) {
        // Each overload fills the shorter overload's lines first and sets visibility last, so the
        // wider visibility set here replaces the one the nested call applied.
        setText(text1, fontSize1);
        setTextInternal(R.id.map_direction_time_2, text2, fontSize2);
        setTextsVisibility(View.VISIBLE, View.VISIBLE, View.GONE, View.GONE);
    }

    /**
     * テキストを設定する
     *
     * @param text1 1行目表示テキスト
     * @param fontSize1 1行目フォントサイズ
     * @param text2 2行目表示テキスト
     * @param fontSize2 2行目フォントサイズ
     * @param text3 3行目表示テキスト
     * @param fontSize3 3行目フォントサイズ
     */
    public void setText(String text1, FontSize fontSize1, String text2, FontSize fontSize2, String text3, FontSize fontSize3) {
        setText(text1, fontSize1, text2, fontSize2);
        setTextInternal(R.id.map_direction_time_3, text3, fontSize3);
        setTextsVisibility(View.VISIBLE, View.VISIBLE, View.VISIBLE, View.GONE);
    }

    /**
     * テキストを設定する
     *
     * @param text1 1行目表示テキスト
     * @param fontSize1 1行目フォントサイズ
     * @param text2 2行目表示テキスト
     * @param fontSize2 2行目フォントサイズ
     * @param text3 3行目表示テキスト
     * @param fontSize3 3行目フォントサイズ
     * @param text4 4行目表示テキスト
     * @param fontSize4 4行目フォントサイズ
     */
    public void setText(String text1, FontSize fontSize1, String text2, FontSize fontSize2, String text3, FontSize fontSize3, String text4, FontSize fontSize4) {
        setText(text1, fontSize1, text2, fontSize2, text3, fontSize3);
        setTextInternal(R.id.map_direction_time_4, text4, fontSize4);
        setTextsVisibility(View.VISIBLE, View.VISIBLE, View.VISIBLE, View.VISIBLE);
    }

    /**
     * Throws if the inflated layout lacks the given id or fontSize is null. The 20 px default
     * applies only to a FontSize value without a case below.
     */
    private void setTextInternal(int id, String text, FontSize fontSize) {
        float size = 20;
        TextView textView = (TextView) findViewById(id);
        textView.setText(text);
        switch (fontSize) {
        case FONT24:
            size = getResources().getDimension(R.dimen.common_font_size_24);
            break;
        case FONT30:
            size = getResources().getDimension(R.dimen.common_font_size_30);
            break;
        case FONT36:
            size = getResources().getDimension(R.dimen.common_font_size_36);
            break;
        case FONT44:
            size = getResources().getDimension(R.dimen.common_font_size_44);
            break;
        case FONT48:
            size = getResources().getDimension(R.dimen.common_font_size_48);
            break;
        case FONT60:
            size = getResources().getDimension(R.dimen.common_font_size_60);
            break;
        }
        // getDimension already returns pixels, so the unit must be PX to avoid scaling the size a
        // second time.
        textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
    }

    /**
     * GONE rather than INVISIBLE, so hidden lines take no space in the layout.
     */
    private void setTextsVisibility(int vis1, int vis2, int vis3, int vis4) {
        findViewById(R.id.map_direction_time_1).setVisibility(vis1);
        findViewById(R.id.map_direction_time_2).setVisibility(vis2);
        findViewById(R.id.map_direction_time_3).setVisibility(vis3);
        findViewById(R.id.map_direction_time_4).setVisibility(vis4);
    }
}
