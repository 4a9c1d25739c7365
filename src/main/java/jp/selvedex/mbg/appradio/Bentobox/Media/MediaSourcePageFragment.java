/*
 * Lays out one page of source icon views, handed in by the select screen, as up to two rows of
 * equal-width columns. The caller passes the views through setParam before the fragment is shown.
 * onCreateView inflates the two-row layout and keeps the inflater. onResume then calls
 * setSourceIconView, which splits the views between the rows, pads the second row with invisible
 * placeholders and adds everything to the layout.
 */
package jp.selvedex.mbg.appradio.Bentobox.Media;

import android.app.Activity;
import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import java.util.ArrayList;
import java.util.List;

import jp.selvedex.mbg.android.appradio.live.R;
import jp.selvedex.mbg.appradio.Bentobox.util.Log;

public class MediaSourcePageFragment extends Fragment {

	/** デバッグログ用 */
	private static final String TAG					= MediaSourcePageFragment.class.getSimpleName();
	private static final Log mLog					= Log.getLog( TAG );
	private static final boolean DBG 				= mLog.isDebug();

	/** ソースリスト */
	private List<View> mSourceList					= null;

	/** レイアウトインフレータ */
	private LayoutInflater mInflater				= null;

	/**
	 * ソースリストを設定
	 *
	 * @param source
	 */
	public void setParam(List<View> source){
		if(DBG) android.util.Log.d(TAG, "setParam start");

		// The list is kept by reference, and setSourceIconView empties it and drops it, so the
		// views are laid out only once per setParam call.
		mSourceList = source;

		if(DBG) android.util.Log.d(TAG, "setParam end");
	}

	//*** IMPLEMENTS Fragment METHODS (ここから) ***//

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		if(DBG) android.util.Log.d(TAG, "onCreateView start");

		LinearLayout view = (LinearLayout) inflater.inflate(R.layout.media_source_list_layout, container, false);

		// Kept so setSourceIconView can inflate placeholder icons for the second row.
		mInflater = inflater;

		return view;

	}

	@Override
	public void onAttach( Activity activity ) {
		if(DBG) android.util.Log.d(TAG, "onAttach start");
		super.onAttach( activity );
	}

    @Override
    public void onResume() {
        if(DBG) android.util.Log.d(TAG, "onResume start");
        super.onResume();

        // Layout happens here rather than in onCreateView because setSourceIconView needs
        // getView(), which returns the view only after onCreateView has returned.
        setSourceIconView();
    }

    @Override
    public void onDestroyView() {
    	if(DBG) android.util.Log.d(TAG, "onDestroyView start");

        super.onDestroyView();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
    	if(DBG) android.util.Log.d(TAG, "onHiddenChanged start");
        super.onHiddenChanged(hidden);
    }

    /**
     * ソースの設定
     */
    private void setSourceIconView(){
    	if(DBG) android.util.Log.d(TAG, "setSourceIconView start");

    	View rootView = getView();

    	if(rootView == null){
    		return;
    	}

    	// With no views, neither row is touched.
    	if(mSourceList == null || mSourceList.size() == 0){
    		return;
    	}

    	List<View> firstLineSourceList = new ArrayList<View>();
    	List<View> secondLineSourceList = new ArrayList<View>();


    	//4つ以上の場合
    	int size = mSourceList.size();
    	// Three or fewer views all go in the first row; from four on they are split across both
    	// rows.
    	if(size > 3){
    		//同じ数で分けるが、奇数の場合、上は多めになるようにする
    		double temp = (double)size / (double)2;
    		// Rounds half up so that an odd count puts the extra view in the top row: 5 gives 2.5
    		// + 0.5 = 3.0, so 3 on top and 2 below, while 4 gives 2.5, which truncates to 2 and 2.
    		int firstCount = (int)(temp + 0.5);
    		//上を作成
    		for(int i = 0; i < firstCount ; i++){
    			firstLineSourceList.add(mSourceList.get(0));
    			// Taking index 0 each time keeps the views in their original order, and whatever
    			// remains afterwards is exactly the second row.
    			mSourceList.remove(0);
    		}
    		secondLineSourceList.addAll(mSourceList);
    	}
    	else{
    		firstLineSourceList.addAll(mSourceList);
    	}
    	mSourceList.clear();
    	// The list is consumed here, so a later onResume finds mSourceList null and returns before
    	// adding the same views again.
    	mSourceList = null;

		//UI(1行目)にはセットしていく
		LinearLayout linear = (LinearLayout) rootView.findViewById(R.id.media_layout_source_line1);
		linear.setVisibility(View.VISIBLE);
		for(int i=0; i<firstLineSourceList.size(); i++){
			View view = firstLineSourceList.get(i);
			// Zero width with weight 1 gives each view an equal share of the row width.
			LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT);
			lp.weight=1.0f;
			//渡されたレイアウトを追加
			linear.addView(view, lp);
		}

		linear = (LinearLayout) rootView.findViewById(R.id.media_layout_source_line2);
		getActivity().getApplicationContext();
		//同じ量になるように余ろなる部分にはプレースホルダを立てる
		int line1Count = firstLineSourceList.size();
		int line2Count = secondLineSourceList.size();
		// Pads the second row up to the first row's count so both rows split their width into the
		// same number of columns: with 5 sources (3 on top, 2 below) one placeholder is added, and
		// with 3 sources the second row gets 3 placeholders.
		for(int i=line2Count; i<line1Count; i++){
			RelativeLayout view = (RelativeLayout)mInflater.inflate(R.layout.media_source_icon, null, false);
			// INVISIBLE rather than GONE, so the placeholder still takes its weighted share of the
			// width.
			view.setVisibility(View.INVISIBLE);
			view.setTag("dummy");
			secondLineSourceList.add(view);
		}

		if(secondLineSourceList.size() > 0){
			linear.setVisibility(View.VISIBLE);
			//とりあえず下も作成
			for(int i=0; i<secondLineSourceList.size(); i++){
				View view = secondLineSourceList.get(i);
				LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT);
				lp.weight=1.0f;
				//渡されたレイアウトを追加
				linear.addView(view, lp);
			}
		}
		else{
			linear.setVisibility(View.GONE);
		}
    }
}
