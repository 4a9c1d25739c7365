/*
 * Base for the event content children: it defines the argument keys the host writes into, default
 * no-op dialog and corner-menu handlers, and typed getters that read the lists and today index
 * back out of getArguments. Subclasses supply the timer callbacks and read their data through
 * these getters each time the host notifies them.
 */
package jp.selvedex.mbg.appradio.Bentobox.Event;

import android.animation.Animator;
import android.app.Fragment;
import android.view.View;

import java.io.Serializable;
import java.util.ArrayList;

import jp.selvedex.mbg.appradio.Bentobox.Schedule.Manager.EventActionObject;
import jp.selvedex.mbg.appradio.Bentobox.util.Log;

/**
 * イベント情報の詳細Viewを構成するFragmentクラス<br>
 *
 */
public abstract class EventFragmentContent extends Fragment implements EventFragment.EventTimerListner, EventFragment.EventDialogListner {

    /** ログ用TAG */
    private static final String TAG = EventFragmentContent.class.getSimpleName();

    /** 全イベントのKey */
    static final String EVENT_ARG_ALL_EVENT = "allEvent";
    /** 本日イベントのKey */
    static final String EVENT_ARG_TODAY_EVENT = "todayEvent";
    /** 本日イベントのIndexKey */
    static final String EVENT_ARG_TODAY_EVENT_INDEX = "todayEventIndex";
    
    public static final int EVENT_FULL_SHOW_DATE = 30;
    public static final int EVENT_FULL_SHOW_DATE_ALL = 61;
    
    @Override
    public void onSingleSelectedDialog(int index, String text) { }

    @Override
    public void onClickedDialogButton(int index, String text) { }
    
    @Override
    public Animator onCreateAnimator(int transit, boolean enter, int nextAnim) {
        Log.getLog(TAG).d("onCreateAnimator:START ");

        // Delegates to the default animator and only adds logging.
        Animator anim = super.onCreateAnimator(transit, enter, nextAnim);

        Log.getLog(TAG).d("onCreateAnimator:END ");

        return anim;
    }

    /**
     * ターゲットに指定されたRootのEventFragmentを取得する
     */
    protected final EventFragment getEventRootFragment() {
        //自身ぶらさがっている　Rootのイベントフラグメント
        final Fragment targetFragment = getTargetFragment();
        // Returns null when the target is not an EventFragment, so callers must tolerate null.
        if (targetFragment instanceof EventFragment) {
            return (EventFragment) targetFragment;
        } else {
            Log.getLog(TAG).e("getEventRootFragment is invalid");
            return null;
        }
    }

    /**
     * 全イベントをArgからGet
     * @return 全イベントリスト
     */
    protected final ArrayList<EventActionObject> getArgAllEvent() {
        Serializable s = null;
        try {
            s = getArguments().getSerializable(EVENT_ARG_ALL_EVENT);
            // Casts without checking element types; a missing key yields null from
            // getSerializable, and a non-list value triggers the ClassCastException path and
            // returns null.
            return (ArrayList<EventActionObject>) s;
        } catch (ClassCastException e) {
            Log.getLog(TAG).e("getArgAllEvent invalid argument");
            return null;
        }
    }

    /**
     *  当日の最新イベントをArgからGet
     * @return 本日イベントリスト
     */
    protected final ArrayList<EventActionObject> getArgTodayEvent() {
        Serializable s = null;
        try {
            s = getArguments().getSerializable(EVENT_ARG_TODAY_EVENT);
            return (ArrayList<EventActionObject>) s;
        } catch (ClassCastException e) {
            Log.getLog(TAG).e("getArgTodayEvent invalid argument");
            return null;
        }
    }

    /**
     *  当日の次に表示するIndexをArgからGet
     * @return 次に表示するIndex
     */
    protected final int getArgTodayEventIndex() {
        // getInt gives 0 when the key is absent, matching the host's starting index.
        return getArguments().getInt(EVENT_ARG_TODAY_EVENT_INDEX);
    }

    /**
     * コーナーメニューのKeyを選択した際の処理
     * @param v ボタンのViewクラス
     * @param scrType コーナーメニューのタイプ
     */
    protected boolean onCornerMenuEvent(View v, int scrType) {
        // Default means the corner-menu key was not consumed; subclasses override to handle it.
        return false;
    }
}
