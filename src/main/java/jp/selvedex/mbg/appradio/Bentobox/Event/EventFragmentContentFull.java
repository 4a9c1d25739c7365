/*
 * Full-size event view that hosts either a timeline or a list grandchild in event_full_fragment,
 * switched by the corner menu's source key and remembered in a preference. onResume reads that
 * preference to build the grandchild. The host's change callbacks then pass the all-event list,
 * and time ticks that cross a minute boundary, down through EventFragmentContentFullListner.
 * Dialog results are forwarded to the same grandchild, and the source key icon is updated on the
 * host activity each time the mode changes.
 */
package jp.selvedex.mbg.appradio.Bentobox.Event;

import android.app.Activity;
import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

import jp.selvedex.mbg.android.appradio.live.R;
import jp.selvedex.mbg.appradio.Bentobox.Common.BaseActivity;
import jp.selvedex.mbg.appradio.Bentobox.Common.PreferenceConst;
import jp.selvedex.mbg.appradio.Bentobox.Common.OnCornerMenuControl;
import jp.selvedex.mbg.appradio.Bentobox.Schedule.Manager.EventActionObject;
import jp.selvedex.mbg.appradio.Bentobox.util.Log;

/**
 * イベント情報のフル表示Viewを構成するFragmentクラス<br>
 *
 */
public class EventFragmentContentFull extends EventFragmentContent {

    /** ログ用TAG */
    private static final String TAG = EventFragmentContentFull.class.getSimpleName();
    
    /** フルサイズの標準横幅 */
    static final float FULL_FRAGMENT_WIDTH = 906;
    /** フルサイズの標準縦幅 */
    static final float FULL_FRAGMENT_HEIGHT = 480;
    
    /** 表示フラグメント */
    private EventFragmentContentFullListner mCurrentFragment;

    /** 前回更新した時刻(HH:mm) */
    private String mLastNotifyTime;
    
    /** 表示するイベント情報 */
    private ArrayList<EventActionObject> mEventInfoList;

    /** CornerMenuコントロールクラス */
    private OnCornerMenuControl mOnCornerMenuControl;

    /**
     * Implemented by the timeline and list grandchildren; onChangeFullFragment is called on the
     * old one just before it is replaced.
     */
    public interface EventFragmentContentFullListner extends EventFragment.EventDialogListner {
        void onUpdateEventInfo(ArrayList<EventActionObject> allEvent, boolean isUpdate);
        void onUpdateTime();
        void onChangeFullFragment();
    }

    @Override
    public void onAttach(Activity activity) {

        // Activityのキャスト
        try {
            // The activity must implement OnCornerMenuControl, which is used to swap the source
            // key icon; otherwise attaching fails.
            mOnCornerMenuControl = (OnCornerMenuControl) activity;
        } catch (ClassCastException e) {
            // インターフェイス未実装
            Log.getLog(TAG).w("インターフェイス未実装");
            throw new ClassCastException();
        }

        super.onAttach(activity);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Log.getLog(TAG).d("onCreateView:START ");
        
        View view =  inflater.inflate(R.layout.event_full_layout, container, false);

        Log.getLog(TAG).d("onCreateView:END ");
        return view;
    }

    @Override
    public void onResume() {
        Log.getLog(TAG).d("onResume:START ");

        // Each resume builds a new grandchild in the mode saved the last time one was shown.
        super.onResume();

        // タイムライン表示かリスト表示かの設定を取得
        boolean isTimeLine = BaseActivity.getBoolean(PreferenceConst.EVENT_LAST_SHOW_IS_TIME_LINE);
        // 描画
        showTimelineFragment(isTimeLine);

        Log.getLog(TAG).d("onResume:END ");
    }

    @Override
    public void onDestroy() {
        Log.getLog(TAG).d("onDestroy:START ");
        
        super.onDestroy();

        // 表示しているはずのFragmentを破棄
        Fragment targetFragment = getFragmentManager().findFragmentByTag(EventFragmentContentFull.class.getSimpleName());
        // The grandchild is found by the tag showTimelineFragment gives it and removed only if it
        // is still resumed.
        if (targetFragment != null) {
            if (targetFragment.isResumed()) {
                FragmentTransaction fragmentManager = getFragmentManager().beginTransaction();
                fragmentManager.remove(targetFragment);
                fragmentManager.commit();
            }
        }
        
        Log.getLog(TAG).d("onDestroy:END ");
    }
    
    /**
     * タイムライン表示とリスト表示を切り替え
     * @param isTimeline 表示するフラグメントのTimeline指定
     */
    public void showTimelineFragment(boolean isTimeline) {
        // The outgoing grandchild is told first, before its replacement is created.
        if (mCurrentFragment != null) {
            mCurrentFragment.onChangeFullFragment();
        }
        Fragment selectFragment;
        int srcKeyId;
        // Timeline mode pairs with the p6009 list selector drawable, and list mode pairs with the
        // p6027 timeline selector drawable.
        if (isTimeline) {
            selectFragment = new EventFullTimelineFragment();
            mCurrentFragment = (EventFullTimelineFragment)selectFragment;
            srcKeyId = R.drawable.p6009_list_selector;
        } else {
            selectFragment = new EventFullListFragment();
            mCurrentFragment = (EventFullListFragment)selectFragment;
            srcKeyId = R.drawable.p6027_timeline_selector;
        }

        // Targetの指定
        selectFragment.setTargetFragment(this, 0);
        
        // Saving the mode here lets onResume restore it later.
        BaseActivity.set(PreferenceConst.EVENT_LAST_SHOW_IS_TIME_LINE, isTimeline);
        // 自分の表示領域にFragmentを追加する。
        FragmentTransaction fragTran = getFragmentManager().beginTransaction();

        // Uses the same tag that onDestroy looks up.
        fragTran.replace(R.id.event_full_fragment, selectFragment, EventFragmentContentFull.class.getSimpleName());
        // commit only schedules the transaction, so the grandchild receives event data on the next
        // line before it is attached.
        fragTran.commit();
        
        // イベント情報更新
        mCurrentFragment.onUpdateEventInfo(mEventInfoList, false);
        // キーアイコンの変更
        EventFragment eventFragment = getEventRootFragment();
        // The icon change is requested with the host EventFragment as the source, which is null if
        // the target is not one.
        mOnCornerMenuControl.onRequestChangeSrcKeyGraphic(eventFragment, srcKeyId);
    }

    @Override
    public void onChangeAllEvent(boolean isUpdate) {
        // Re-reads the filtered list the host has just written into this fragment's arguments, and
        // stores it so a mode switch can pass it on.
        mEventInfoList = getArgAllEvent();
        mCurrentFragment.onUpdateEventInfo(mEventInfoList, isUpdate);
    }

    @Override
    public void onChangeShowTodayCurrentEvent() {
        // The host ticks every 20 s, so onUpdateTime fires only when the HH:mm text changes, for
        // example from 10:14 to 10:15, about once a minute.
        SimpleDateFormat simpleDate = new SimpleDateFormat("HH:mm", Locale.ENGLISH);
        String nowTime = simpleDate.format(new Date());
        if (!nowTime.equals(mLastNotifyTime)) {
            mLastNotifyTime = nowTime;
            mCurrentFragment.onUpdateTime();
        }
    }
    
    /**
     * The full view ignores the today list.
     */
    @Override
    public void onChangeTodayEvent() { }

    /**
     * コーナーメニューのKeyを選択した際の処理
     * @param v ボタンのViewクラス
     * @param scrType スクリーンのタイプ
     */
    protected boolean onCornerMenuEvent(View v, int scrType) {
        Log.getLog(TAG).d("onCornerMenuEvent:START ");
        
        boolean isDetailShowing = false;
        int id = v.getId();
        switch (id) {
            case  R.id.home_img_homekey:
                // For the home key, true is returned only while a detail fragment is present; the
                // value goes back through EventFragment.onCornerMenuEvent.
                if (isDetailShowing()) {
                    isDetailShowing = true;
                }
                break;
            case  R.id.home_img_srckey:
                Log.getLog(TAG).d("onCornerMenuEvent:R.id.home_img_srckey ");
                
                // The source key toggles between timeline and list.
                if (mCurrentFragment instanceof EventFullTimelineFragment) {
                    showTimelineFragment(false);
                } else {
                    showTimelineFragment(true);
                }
                break;
            default:
                break;
        }
        Log.getLog(TAG).d("onCornerMenuEvent:END ");
       
        return isDetailShowing;
    }
    
    /**
     * イベント詳細が表示しているかどうかを判定
     * @return イベント詳細表示中
     */
    private boolean isDetailShowing() {
        FragmentManager manager = getFragmentManager();
        // Pending transactions run first so that a detail fragment committed just before is found.
        manager.executePendingTransactions();
        // Any one of the schedule, event or facebook detail tags being present counts as showing.
        Fragment scheduleFragment = manager.findFragmentByTag(EventDetailScheduleFragment.class.getSimpleName());
        if (null != scheduleFragment) {
            return true;
        }
        Fragment eventFragment = manager.findFragmentByTag(EventDetailEventFragment.class.getSimpleName());
        if (null != eventFragment) {
            return true;
        }
        Fragment facebookFragment = manager.findFragmentByTag(EventDetailFacebookFragment.class.getSimpleName());
        if (null != facebookFragment) {
            return true;
        }
        return false;
    }

    @Override
    public void onClickedDialogButton(int index, String text) {
        // Forwards to the current grandchild, if there is one.
        if (null != mCurrentFragment) {
            mCurrentFragment.onClickedDialogButton(index, text);
        }
    }
    
    @Override
    public void onSingleSelectedDialog(int index, String text) {
        if (null != mCurrentFragment) {
            mCurrentFragment.onSingleSelectedDialog(index, text);
        }
    }
}
