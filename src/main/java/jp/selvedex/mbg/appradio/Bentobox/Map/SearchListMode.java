/*
 * Each constant is one screen state of the map search list panel, and setMode applies it to the
 * fragment that hosts the panel. The shared base setMode first puts the lists, buttons, titles,
 * bottom areas and no-touch layer back into a common reset layout. Each constant's override calls
 * that reset first and then switches on only what its state needs. The side map edge buttons, the
 * lock row and the incident flag in MapOptionsManager are outside the reset, so each state sets
 * them itself. Radio labels and list adapters change only in the states that need them.
 */
package jp.selvedex.mbg.appradio.Bentobox.Map;

import android.app.Fragment;
import android.view.View;
import android.widget.ListView;
import android.widget.RadioButton;

import jp.selvedex.mbg.android.appradio.live.R;
import jp.selvedex.mbg.appradio.Bentobox.Home.HomeActivity;
import jp.selvedex.mbg.appradio.Bentobox.Map.manager.MapOptionsManager;

/**
 * リストの状態を定義
 */
public enum SearchListMode {

    /** リスト表示状態（大カテゴリ、周辺情報） */
    MODE_POI_F(){
        // Top nearby state: list a with bottom area a, the main title, the cancel button and an
        // active no-touch layer, with incidents shown.
        protected void setMode(Fragment fragment) {
            // Runs the common reset first. The lines below only switch views relative to that
            // reset, so without it views from the previous state would stay on screen.
            super.setMode(fragment);
            View mainView = fragment.getView();
            // With no view there is nothing to update; the base call has already returned for the
            // same reason.
            if (mainView == null)   return;
            // The cast requires the hosting activity to be a HomeActivity, or it throws
            // ClassCastException. With no activity the state stops here and the panel keeps the
            // reset layout.
            HomeActivity activity = (HomeActivity)fragment.getActivity();
            if (activity == null)   return;

            // サイドマップ上下左右回転準備
            activity.mMapFragment.setRotation();

            // リストaを表示
            mainView.findViewById(R.id.map_search_list_a).setVisibility(View.VISIBLE);

            // リストb、リストcをデタッチ
            ListView listB = (ListView)mainView.findViewById(R.id.map_search_list_b);
            ListView listC = (ListView)mainView.findViewById(R.id.map_search_list_c);
            // The reset hides lists b and c but leaves their adapters in place, so clearing them
            // here detaches the deeper category data when the top list comes back.
            listB.setAdapter(null);
            listC.setAdapter(null);

            // キャンセルを表示
            View btn = mainView.findViewById(R.id.map_btn_escape);
            btn.setVisibility(View.VISIBLE);

            // 検索（実行）ボタンを非表示
            btn = mainView.findViewById(R.id.map_btn_search);
            btn.setVisibility(View.GONE);

            // 周辺のおすすめを表示
            View text = mainView.findViewById(R.id.map_title_text);
            text.setVisibility(View.VISIBLE);

            // リストaの下段項目領域を表示
            View layout = mainView.findViewById(R.id.map_search_bottom_area_a);
            layout.setVisibility(View.VISIBLE);

            // タッチ無効レイヤーを表示
            View touchLayout = mainView.findViewById(R.id.map_no_touch_layer);
            // The reset removed the previous listener, so it must be set again each time the layer
            // is shown. The cast requires the fragment to implement View.OnTouchListener.
            touchLayout.setVisibility(View.VISIBLE);
            // リスナを再設定
            touchLayout.setOnTouchListener((View.OnTouchListener)fragment);

            // サイドマップ外周操作ボタンを非表示
            mainView.findViewById(R.id.map_sidemap_right).setVisibility(View.GONE);
            // The reset leaves these edge buttons and the lock row alone, so every state sets them
            // explicitly. The list-a and list-b states hide all of them.
            mainView.findViewById(R.id.map_sidemap_space).setVisibility(View.GONE);
            mainView.findViewById(R.id.map_sidemap_left).setVisibility(View.GONE);

            // サイドマップ最下段を非表示
            mainView.findViewById(R.id.map_search_lock).setVisibility(View.GONE);

            // イベントON状態に設定
            MapOptionsManager.getInstance().setHideIncident(false);
        }
    },
    /** リスト表示状態（中カテゴリ表示アリ、周辺情報） */
    MODE_POI_F_S(){
        // Middle category state: list b on top of the reset, with cancel, back and the sub title.
        // It neither shows list a nor prepares the side map rotation, and it needs no activity.
        protected void setMode(Fragment fragment) {
            super.setMode(fragment);
            View mainView = fragment.getView();
            if (mainView == null)   return;

            // リストb(中カテゴリ)を表示
            mainView.findViewById(R.id.map_search_list_b).setVisibility(View.VISIBLE);
            // リストcをデタッチ
            ListView listC = (ListView)mainView.findViewById(R.id.map_search_list_c);
            // Only list c is detached. List b keeps its adapter because it is the list being
            // shown.
            listC.setAdapter(null);

            // キャンセルを表示
            View btn = mainView.findViewById(R.id.map_btn_escape);
            btn.setVisibility(View.VISIBLE);
            // 戻るを表示
            btn = mainView.findViewById(R.id.map_btn_back);
            btn.setVisibility(View.VISIBLE);

            // 大項目
            View text = mainView.findViewById(R.id.map_sub_title_text);
            text.setVisibility(View.VISIBLE);

            // タッチ無効レイヤーを表示
            View touchLayout = mainView.findViewById(R.id.map_no_touch_layer);
            // The no-touch layer is active as in the top state. Unlike the top state, the fixed
            // bottom row that the reset shows is hidden again below, and no bottom area is shown.
            touchLayout.setVisibility(View.VISIBLE);
            // リスナを再設定
            touchLayout.setOnTouchListener((View.OnTouchListener)fragment);

            // 固定された下段項目を非表示
            mainView.findViewById(R.id.map_search_bottom).setVisibility(View.GONE);

            // サイドマップ外周操作ボタンを非表示
            mainView.findViewById(R.id.map_sidemap_right).setVisibility(View.GONE);
            mainView.findViewById(R.id.map_sidemap_space).setVisibility(View.GONE);
            mainView.findViewById(R.id.map_sidemap_left).setVisibility(View.GONE);

            // サイドマップ最下段を非表示
            mainView.findViewById(R.id.map_search_lock).setVisibility(View.GONE);

            // イベントON状態に設定
            MapOptionsManager.getInstance().setHideIncident(false);
        }
    },
    /** リスト表示状態（小カテゴリ表示アリ、周辺情報） */
    MODE_POI_F_T(){
        // Small category state: list c with bottom area b and its radio buttons, the right side
        // map buttons usable, the no-touch layer inert and incidents hidden. MODE_POI_F_S_T reuses
        // this method unchanged.
        protected void setMode(Fragment fragment) {
            super.setMode(fragment);
            View mainView = fragment.getView();
            if (mainView == null)   return;

            // リストc(小カテゴリ)を表示
            mainView.findViewById(R.id.map_search_list_c).setVisibility(View.VISIBLE);

            // キャンセルを表示
            View btn = mainView.findViewById(R.id.map_btn_escape);
            btn.setVisibility(View.VISIBLE);
            // 戻るを表示
            btn = mainView.findViewById(R.id.map_btn_back);
            btn.setVisibility(View.VISIBLE);

            // 大項目（タイトル）
            View text = mainView.findViewById(R.id.map_sub_sub_title_text);
            text.setVisibility(View.VISIBLE);

            // リストbの下段項目領域を表示
            View layout = mainView.findViewById(R.id.map_search_bottom_area_b);
            layout.setVisibility(View.VISIBLE);

            // リストbの下段項目のテキストを更新
            RadioButton radioBtn = (RadioButton)mainView.findViewById(R.id.map_search_left_button);
            // The reset does not restore radio labels, so any state that shows bottom area b
            // writes both of them. Otherwise the date and featured labels left by MODE_EVENT_S
            // would stay.
            radioBtn.setText(R.string.map_search_distance_text);
            radioBtn = (RadioButton)mainView.findViewById(R.id.map_search_right_button);
            radioBtn.setText(R.string.map_search_populer_text);

            // タッチ無効レイヤーを非表示
            View touchLayout = mainView.findViewById(R.id.map_no_touch_layer);
            // INVISIBLE rather than the GONE the reset uses, so the layer keeps its layout space
            // but is not drawn. Its listener is also cleared.
            touchLayout.setVisibility(View.INVISIBLE);
            // リスナを解除
            touchLayout.setOnTouchListener(null);

            // サイドマップ外周操作ボタンを表示
            mainView.findViewById(R.id.map_sidemap_right).setVisibility(View.VISIBLE);
            // The right edge button and the spacer are shown while the left one stays gone. Only
            // the list-c states that clear the no-touch layer do this.
            mainView.findViewById(R.id.map_sidemap_space).setVisibility(View.VISIBLE);
            mainView.findViewById(R.id.map_sidemap_left).setVisibility(View.GONE);

            // サイドマップ最下段を非表示
            mainView.findViewById(R.id.map_search_lock).setVisibility(View.GONE);

            // イベントOFF状態に設定
            MapOptionsManager.getInstance().setHideIncident(true);
        }
    },

    /** リスト表示状態（検索結果、小カテゴリ表示アリ） */
    MODE_SEARCH(){
        // Search results share the small category layout. Both radio labels are set, so they
        // match this mode whichever mode came before.
        protected void setMode(Fragment fragment) {
            // Sets the same views to the same values as MODE_POI_F_T, so both states give an
            // identical layout.
            super.setMode(fragment);
            View mainView = fragment.getView();
            if (mainView == null)   return;

            // リストc(小カテゴリ)を表示
            mainView.findViewById(R.id.map_search_list_c).setVisibility(View.VISIBLE);

            // キャンセルを表示
            View btn = mainView.findViewById(R.id.map_btn_escape);
            btn.setVisibility(View.VISIBLE);
            // 戻るを表示
            btn = mainView.findViewById(R.id.map_btn_back);
            btn.setVisibility(View.VISIBLE);

            // 大項目（タイトル）
            View text = mainView.findViewById(R.id.map_sub_sub_title_text);
            text.setVisibility(View.VISIBLE);

            // リストbの下段項目領域を表示
            View layout = mainView.findViewById(R.id.map_search_bottom_area_b);
            layout.setVisibility(View.VISIBLE);

            // リストbの下段項目のテキストを更新
            RadioButton radioBtn = (RadioButton)mainView.findViewById(R.id.map_search_left_button);
            radioBtn.setText(R.string.map_search_distance_text);
            radioBtn = (RadioButton)mainView.findViewById(R.id.map_search_right_button);
            radioBtn.setText(R.string.map_search_populer_text);

            // タッチ無効レイヤーを非表示
            View touchLayout = mainView.findViewById(R.id.map_no_touch_layer);
            touchLayout.setVisibility(View.INVISIBLE);
            // リスナを解除
            touchLayout.setOnTouchListener(null);

            // サイドマップ外周操作ボタンを表示
            mainView.findViewById(R.id.map_sidemap_right).setVisibility(View.VISIBLE);
            mainView.findViewById(R.id.map_sidemap_space).setVisibility(View.VISIBLE);
            mainView.findViewById(R.id.map_sidemap_left).setVisibility(View.GONE);

            // サイドマップ最下段を非表示
            mainView.findViewById(R.id.map_search_lock).setVisibility(View.GONE);

            // イベントOFF状態に設定
            MapOptionsManager.getInstance().setHideIncident(true);
        }
    },
    /** リスト表示状態（小カテゴリ表示アリ、下段項目選択アリ、周辺情報） */
    MODE_POI_F_S_T(){
        // Delegates to MODE_POI_F_T, so this state gives exactly that layout. The delegated method
        // runs the common reset itself, which is why super is not called here.
        protected void setMode(Fragment fragment) {
            MODE_POI_F_T.setMode(fragment);
        }
    },

    /** リスト表示状態（イベント表示状態、周辺情報） */
    MODE_EVENT_F(){
        // Event top state. It gives the same resulting views as MODE_POI_F: the search button it
        // leaves alone is already hidden by the reset.
        protected void setMode(Fragment fragment) {
            super.setMode(fragment);
            View mainView = fragment.getView();
            if (mainView == null)   return;
            // Same precondition as the top state: a missing activity stops here after the reset,
            // and any activity other than a HomeActivity fails the cast.
            HomeActivity activity = (HomeActivity)fragment.getActivity();
            if (activity == null)   return;

            // サイドマップ上下左右回転準備
            activity.mMapFragment.setRotation();

            // リストaを表示
            mainView.findViewById(R.id.map_search_list_a).setVisibility(View.VISIBLE);

            // リストbをデタッチ
            ListView listB = (ListView)mainView.findViewById(R.id.map_search_list_b);
            // Lists b and c are detached so that only list a carries data in this state.
            listB.setAdapter(null);

            // リストcをデタッチ
            ListView listC = (ListView)mainView.findViewById(R.id.map_search_list_c);
            listC.setAdapter(null);

            // キャンセルを表示
            View btn = mainView.findViewById(R.id.map_btn_escape);
            btn.setVisibility(View.VISIBLE);

            // 周辺のおすすめを表示
            View text = mainView.findViewById(R.id.map_title_text);
            text.setVisibility(View.VISIBLE);

            // リストaの下段項目領域を表示
            View layout = mainView.findViewById(R.id.map_search_bottom_area_a);
            layout.setVisibility(View.VISIBLE);

            // タッチ無効レイヤーを表示
            View touchLayout = mainView.findViewById(R.id.map_no_touch_layer);
            touchLayout.setVisibility(View.VISIBLE);
            // リスナを再設定
            touchLayout.setOnTouchListener((View.OnTouchListener)fragment);

            // サイドマップ外周操作ボタンを非表示
            mainView.findViewById(R.id.map_sidemap_right).setVisibility(View.GONE);
            mainView.findViewById(R.id.map_sidemap_space).setVisibility(View.GONE);
            mainView.findViewById(R.id.map_sidemap_left).setVisibility(View.GONE);

            // サイドマップ最下段を非表示
            mainView.findViewById(R.id.map_search_lock).setVisibility(View.GONE);

            // イベントON状態に設定
            MapOptionsManager.getInstance().setHideIncident(false);
        }
    },
    /** リスト表示状態（イベント一覧表示状態） */
    MODE_EVENT_S(){
        // Event list state: the MODE_POI_F_T layout, except the radio labels read date and
        // featured instead of distance and popular.
        protected void setMode(Fragment fragment) {
            super.setMode(fragment);
            View mainView = fragment.getView();
            if (mainView == null)   return;

            // リストc(小カテゴリ)を表示
            mainView.findViewById(R.id.map_search_list_c).setVisibility(View.VISIBLE);

            // キャンセルを表示
            View btn = mainView.findViewById(R.id.map_btn_escape);
            btn.setVisibility(View.VISIBLE);
            // 戻るを表示
            btn = mainView.findViewById(R.id.map_btn_back);
            btn.setVisibility(View.VISIBLE);

            // 大項目（タイトル）
            View text = mainView.findViewById(R.id.map_sub_sub_title_text);
            text.setVisibility(View.VISIBLE);

            // リストbの下段項目領域を表示
            View layout = mainView.findViewById(R.id.map_search_bottom_area_b);
            layout.setVisibility(View.VISIBLE);

            // リストbの下段項目のテキストを更新
            RadioButton radioBtn = (RadioButton)mainView.findViewById(R.id.map_search_left_button);
            // These labels persist after leaving this state, because the reset keeps them.
            // MODE_POI_F_T and MODE_SEARCH overwrite them when they apply.
            radioBtn.setText(R.string.map_search_date_text);
            radioBtn = (RadioButton)mainView.findViewById(R.id.map_search_right_button);
            radioBtn.setText(R.string.map_search_featured_text);

            // タッチ無効レイヤーを非表示
            View touchLayout = mainView.findViewById(R.id.map_no_touch_layer);
            touchLayout.setVisibility(View.INVISIBLE);
            // リスナを解除
            touchLayout.setOnTouchListener(null);

            // サイドマップ外周操作ボタンを表示
            mainView.findViewById(R.id.map_sidemap_right).setVisibility(View.VISIBLE);
            mainView.findViewById(R.id.map_sidemap_space).setVisibility(View.VISIBLE);
            mainView.findViewById(R.id.map_sidemap_left).setVisibility(View.GONE);

            // サイドマップ最下段を非表示
            mainView.findViewById(R.id.map_search_lock).setVisibility(View.GONE);

            // イベントOFF状態に設定
            MapOptionsManager.getInstance().setHideIncident(true);
        }
    },

    /** リスト表示状態（最近の検索、履歴情報） */
    MODE_RECENT(){
        // Recent searches state: list c with the trash button, the main title and bottom area a,
        // an active no-touch layer, the side map buttons hidden and incidents hidden.
        protected void setMode(Fragment fragment) {
            super.setMode(fragment);
            View mainView = fragment.getView();
            if (mainView == null)   return;
            HomeActivity activity = (HomeActivity)fragment.getActivity();
            // Needs the activity, like the top states, to prepare the side map rotation below.
            // Without it the panel stays in the reset layout.
            if (activity == null)   return;

            // サイドマップ上下左右回転準備
            activity.mMapFragment.setRotation();

            // リストcを表示
            mainView.findViewById(R.id.map_search_list_c).setVisibility(View.VISIBLE);

            // キャンセル,削除ボタンを表示
            View btn = mainView.findViewById(R.id.map_btn_escape);
            btn.setVisibility(View.VISIBLE);
            // Only the two recent states show the trash button; the reset hides it for all the
            // others.
            btn = mainView.findViewById(R.id.map_btn_trash);
            btn.setVisibility(View.VISIBLE);

            // 最近の検索を表示
            View text = mainView.findViewById(R.id.map_title_text);
            text.setVisibility(View.VISIBLE);

            // リストの下段項目領域を表示
            View layout = mainView.findViewById(R.id.map_search_bottom_area_a);
            layout.setVisibility(View.VISIBLE);

            // タッチ無効レイヤーを表示
            View touchLayout = mainView.findViewById(R.id.map_no_touch_layer);
            // The fragment must implement View.OnTouchListener for the cast below, as in the other
            // states that keep the layer active.
            touchLayout.setVisibility(View.VISIBLE);
            // リスナを再設定
            touchLayout.setOnTouchListener((View.OnTouchListener)fragment);

            // サイドマップ外周操作ボタンを非表示
            mainView.findViewById(R.id.map_sidemap_right).setVisibility(View.GONE);
            mainView.findViewById(R.id.map_sidemap_space).setVisibility(View.GONE);
            mainView.findViewById(R.id.map_sidemap_left).setVisibility(View.GONE);

            // サイドマップ最下段を非表示
            mainView.findViewById(R.id.map_search_lock).setVisibility(View.GONE);

            // イベントOFF状態に設定
            MapOptionsManager.getInstance().setHideIncident(true);
        }
    },
    /** リスト表示状態（最近の検索、詳細表示状態） */
    MODE_RECENT_DETAIL(){
        // Recent detail state: the MODE_RECENT views, except the no-touch layer is made inert and
        // no rotation is prepared, so no activity is required.
        protected void setMode(Fragment fragment) {
            super.setMode(fragment);
            View mainView = fragment.getView();
            if (mainView == null)   return;

            // リストcを表示
            mainView.findViewById(R.id.map_search_list_c).setVisibility(View.VISIBLE);

            // キャンセル,削除ボタンを表示
            View btn = mainView.findViewById(R.id.map_btn_escape);
            btn.setVisibility(View.VISIBLE);
            btn = mainView.findViewById(R.id.map_btn_trash);
            btn.setVisibility(View.VISIBLE);

            // 最近の検索を表示
            View text = mainView.findViewById(R.id.map_title_text);
            text.setVisibility(View.VISIBLE);

            // リストの下段項目領域を表示
            View layout = mainView.findViewById(R.id.map_search_bottom_area_a);
            layout.setVisibility(View.VISIBLE);

            // タッチ無効レイヤーを非表示
            View touchLayout = fragment.getView().findViewById(R.id.map_no_touch_layer);
            // Inert layer: invisible with its listener cleared, unlike the active layer in
            // MODE_RECENT.
            touchLayout.setVisibility(View.INVISIBLE);
            // リスナを解除
            touchLayout.setOnTouchListener(null);

            // サイドマップ外周操作ボタンを非表示
            mainView.findViewById(R.id.map_sidemap_right).setVisibility(View.GONE);
            mainView.findViewById(R.id.map_sidemap_space).setVisibility(View.GONE);
            mainView.findViewById(R.id.map_sidemap_left).setVisibility(View.GONE);

            // サイドマップ最下段を非表示
            mainView.findViewById(R.id.map_search_lock).setVisibility(View.GONE);

            // イベントOFF状態に設定
            MapOptionsManager.getInstance().setHideIncident(true);
        }
    };

    /** 各モード共通の初期状態に戻す */
    protected void setMode(Fragment fragment) {
        // Common reset called by each state first. It leaves adapters, radio labels, side map edge
        // buttons, the lock row and the incident flag untouched, so these carry over unless the
        // state sets them.
        View mainView = fragment.getView();
        if (mainView == null)   return;

        // None of the lookups here is null-checked, so the fragment's layout must contain every
        // one of these ids or a NullPointerException follows.
        ListView listA = (ListView)mainView.findViewById(R.id.map_search_list_a);
        listA.setVisibility(View.GONE);
        ListView listB = (ListView)mainView.findViewById(R.id.map_search_list_b);
        listB.setVisibility(View.GONE);
        ListView listC = (ListView)mainView.findViewById(R.id.map_search_list_c);
        listC.setVisibility(View.GONE);

        View btn = mainView.findViewById(R.id.map_btn_escape);
        btn.setVisibility(View.GONE);
        btn = mainView.findViewById(R.id.map_btn_trash);
        btn.setVisibility(View.GONE);
        btn = mainView.findViewById(R.id.map_btn_search);
        btn.setVisibility(View.GONE);
        btn = mainView.findViewById(R.id.map_btn_back);
        btn.setVisibility(View.GONE);

        View text = mainView.findViewById(R.id.map_title_text);
        text.setVisibility(View.GONE);
        text = mainView.findViewById(R.id.map_sub_title_text);
        text.setVisibility(View.GONE);
        text = mainView.findViewById(R.id.map_sub_sub_title_text);
        text.setVisibility(View.GONE);

        View layout = mainView.findViewById(R.id.map_search_bottom);
        // The fixed bottom row is the only view the reset shows rather than hides. MODE_POI_F_S is
        // the only state that hides it again.
        layout.setVisibility(View.VISIBLE);
        layout = mainView.findViewById(R.id.map_search_bottom_area_a);
        layout.setVisibility(View.GONE);
        layout = mainView.findViewById(R.id.map_search_bottom_area_b);
        layout.setVisibility(View.GONE);

        View touchLayout = mainView.findViewById(R.id.map_no_touch_layer);
        // Removing the listener means the fragment gets no touches from the layer until a state
        // installs it again.
        touchLayout.setVisibility(View.GONE);
        // リスナーを削除
        touchLayout.setOnTouchListener(null);

        // No state shows map_empty again, so it stays hidden after any setMode call that gets past
        // the null check.
        mainView.findViewById(R.id.map_empty).setVisibility(View.GONE);
    }
}
