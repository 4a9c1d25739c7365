package jp.selvedex.mbg.appradio.Bentobox.Common.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import java.lang.ref.WeakReference;

import jp.selvedex.mbg.appradio.Bentobox.Common.callback.BentoboxViewCallback;

/**
 *
 * サイズ計測変化イベント
 *
 */
public class BentoboxRelativeLayout extends RelativeLayout {

    /**
     * リスナークラス弱参照
     */
    private WeakReference<BentoboxViewCallback.OnMeasuredBentoboxViewListner> mOnMeasuredBentoboxViewListner;

    /**
     * 計測変化イベントリスナーを登録します。
     *
     * @param listner リスナークラス
     */
    public void setOnMeasuredBentoboxViewListner(BentoboxViewCallback.OnMeasuredBentoboxViewListner listner) {
        // Only a weak reference is kept, so this layout never keeps the listener alive. The caller
        // must hold its own strong reference or the callbacks stop without notice. Passing null
        // clears the listener.
        mOnMeasuredBentoboxViewListner = new WeakReference<>(listner);
    }


    public BentoboxRelativeLayout(Context context) {
        super(context);
    }

    public BentoboxRelativeLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public BentoboxRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * 計測完了をリスナーへ通知します。
     *
     * @param widthMeasureSpec The horizontal space requirements as imposed by the parent.
     *                         The requirements are encoded with
     *                         {@link android.view.View.MeasureSpec}.
     * @param heightMeasureSpec The vertical space requirements as imposed by the parent.
     *                         The requirements are encoded with
     *                         {@link android.view.View.MeasureSpec}.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // super.onMeasure must run first: getMeasuredWidth and getMeasuredHeight only hold this
        // pass's size after it returns.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        // This fires on every measure pass, not only when the size changes, so a listener can get
        // the same size many times.
        if ((mOnMeasuredBentoboxViewListner != null) && mOnMeasuredBentoboxViewListner.get() != null) {
            mOnMeasuredBentoboxViewListner.get().onMeasuredBentoboxView(this, getMeasuredWidth(), getMeasuredHeight());
        }

    }
}
