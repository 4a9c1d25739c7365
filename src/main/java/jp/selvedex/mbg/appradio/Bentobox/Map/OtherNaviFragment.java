/*
 * Lists the installed navigation apps that can work with the current head-unit connection and
 * starts the chosen one with a route to the goal point. Each time the fragment resumes, it checks
 * every installed package against the supported-app list for connection type 1 or 2. A package
 * that passes either the metadata check or the permission check becomes an OtherNaviInfo entry,
 * and the entries are placed into a grid of up to six buttons. Each button's tag holds its list
 * index. A click stores that index and asks the host for a confirmation dialog, and confirming
 * launches the app through a URL built from the goal coordinates.
 */
package jp.selvedex.mbg.appradio.Bentobox.Map;

import android.app.Activity;
import android.app.DialogFragment;
import android.app.FragmentManager;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.android.gms.maps.model.LatLng;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import jp.selvedex.mbg.android.appradio.live.R;
import jp.selvedex.mbg.appradio.Bentobox.AAMConnection.AAMConnection;
import jp.selvedex.mbg.appradio.Bentobox.Common.BaseFragment;
import jp.selvedex.mbg.appradio.Bentobox.Common.OnFragmentControl;
import jp.selvedex.mbg.appradio.Bentobox.Common.callback.LocationCallback;
import jp.selvedex.mbg.appradio.Bentobox.Flurry.CustomEventSender;
import jp.selvedex.mbg.appradio.Bentobox.Map.thirdnavi.ThirdNaviInfoDataObject;
import jp.selvedex.mbg.appradio.Bentobox.Map.thirdnavi.ThirdNaviUtility;
import jp.selvedex.mbg.appradio.Bentobox.util.Log;

public class OtherNaviFragment extends BaseFragment implements View.OnClickListener, View.OnLongClickListener {

	private static final String TAG = DetailsFragment.class.getSimpleName();
	/**
	 * Metadata keys an app sets to true to declare support. The first key is used for connection
	 * type 1 and the second for type 2.
	 */
	private static final String KEY_METADATA_AAM1 = "pioneer_supported_aam";
	private static final String KEY_METADATA_AAM2 = "pioneer_supported_aam2";

	/**
	 * Host activity interface used to add dialogs and to report removal. onAttach makes it
	 * mandatory, so later code calls it without a null check.
	 */
	private OnFragmentControl mOnFragmentControl = null;
	/**
	 * Optional host interface that supplies the goal point. It stays null when the activity does
	 * not implement it, and then startOtherNavi does nothing.
	 */
	private LocationCallback mLocationCallback;
	/**
	 * Error dialog shown when no app qualifies. It is kept so that onPause and the next onResume
	 * can dismiss it, which stops copies from piling up.
	 */
	private DialogFragment mNoOtherNaviDialog = null;
	/**
	 * Index into mOtherNaviList taken from the clicked button's tag. It stays valid only while the
	 * list is not rebuilt.
	 */
	private int mSelectListNo;
	private ArrayList<OtherNaviInfo> mOtherNaviList = new ArrayList<OtherNaviInfo>();
	/**
	 * Supported-app table for the current connection type. It keeps its previous value, null at
	 * first, when the connection is neither 1 nor 2.
	 */
	private ArrayList<ThirdNaviInfoDataObject> mSupportNaviApps = null;

	public static OtherNaviFragment newInstance() {
		Log.getLog(TAG).d("newInstance:START ");
		
		OtherNaviFragment mInstance = new OtherNaviFragment();
		
		Log.getLog(TAG).d("newInstance:END ");
		return mInstance;
	}

	@Override
	public void onAttach(Activity activity) {
		Log.getLog(TAG).d("onAttach:START ");

		try {
			// A host without OnFragmentControl is rejected here, because later code calls it
			// unconditionally. The new exception does not carry the original message.
			mOnFragmentControl = (OnFragmentControl)activity;
		} catch (ClassCastException e) {
			Log.getLog(TAG).w("インタフェース未実装");
			throw new ClassCastException();
		}

		// LocationCallback is optional. A failed cast is only logged, and mLocationCallback stays
		// null.
		try {
			mLocationCallback = (LocationCallback) activity;
		} catch (ClassCastException e) {
			Log.getLog(TAG).w("LocationCallback:インタフェース未実装");
		}

		super.onAttach(activity);
		
		Log.getLog(TAG).d("onAttach:END ");
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		Log.getLog(TAG).d("onCreateView:START ");
		
		View view = inflater.inflate(R.layout.map_othernavi_select_layout, container, false);
		
		ImageView baseBackBtn = (ImageView)view.findViewById(R.id.map_othernavi_close);
		// The close icon pops this fragment off the back stack. It does so only while the fragment
		// is attached, because getFragmentManager may be null after detach.
		baseBackBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				FragmentManager manager = getFragmentManager();
				if ( (manager != null) && isAdded()){
					manager.popBackStack();
				}
			}
		});

		// All six grid buttons route to onClick in this class, which tells them apart by view id.
		RelativeLayout othernavi_line1_button1 = (RelativeLayout) view.findViewById(R.id.map_othernavi_line_button_1_1);
		othernavi_line1_button1.setOnClickListener(this);
		RelativeLayout othernavi_line1_button2 = (RelativeLayout) view.findViewById(R.id.map_othernavi_line_button_1_2);
		othernavi_line1_button2.setOnClickListener(this);
		RelativeLayout othernavi_line1_button3 = (RelativeLayout) view.findViewById(R.id.map_othernavi_line_button_1_3);
		othernavi_line1_button3.setOnClickListener(this);
		RelativeLayout othernavi_line2_button1 = (RelativeLayout) view.findViewById(R.id.map_othernavi_line_button_2_1);
		othernavi_line2_button1.setOnClickListener(this);
		RelativeLayout othernavi_line2_button2 = (RelativeLayout) view.findViewById(R.id.map_othernavi_line_button_2_2);
		othernavi_line2_button2.setOnClickListener(this);
		RelativeLayout othernavi_line2_button3 = (RelativeLayout) view.findViewById(R.id.map_othernavi_line_button_2_3);
		othernavi_line2_button3.setOnClickListener(this);

		// The list container takes clicks too. onClick ignores its id, and onLongClick consumes
		// long presses on it.
		LinearLayout othernaviList = (LinearLayout) view.findViewById(R.id.map_othernavi_list);
		othernaviList.setOnClickListener(this);
		othernaviList.setOnLongClickListener(this);

		Log.getLog(TAG).d("onCreateView:END ");
		return view;
	}

	@Override
	public void onDestroyView() {
		Log.getLog(TAG).d("onDestroyView:START ");
		
		super.onDestroyView();

		if (mOnFragmentControl != null) {
			// Tells the host this fragment is gone, so the host can update whatever state it
			// tracks for it.
			mOnFragmentControl.onRemoveFragment(OtherNaviFragment.class, null);
		}
		
		Log.getLog(TAG).d("onDestroyView:END ");
	}

	@Override
	public void onResume() {
		Log.getLog(TAG).d("onResume:START ");
		
		super.onResume();

		View view = getView();
		List<PackageInfo> installedPackages;
		// The list is rebuilt on every resume, so apps installed or removed while the fragment was
		// paused show up correctly. Button tags are reassigned below to match.
		mOtherNaviList.clear();
		if(mNoOtherNaviDialog != null){
			mNoOtherNaviDialog.dismiss();
			mNoOtherNaviDialog = null;
		}

		Intent intentToNavi =new Intent();
		intentToNavi.setAction(Intent.ACTION_VIEW);
		PackageManager manager = getActivity().getPackageManager();
		installedPackages = manager.getInstalledPackages(0);
		// The connection type picks which supported-app table to use. For any other value, a first
		// resume leaves the table null, every lookup returns null, and the empty-list error path
		// runs.
		if (AAMConnection.getConntection() == 1){
			mSupportNaviApps = ThirdNaviUtility.getAam1ThridNaviList(getContext());
		}else if(AAMConnection.getConntection() == 2){
			mSupportNaviApps = ThirdNaviUtility.getAam2ThridNaviList(getContext());
		}

		String className = null;
		for (PackageInfo pInfo : installedPackages) {
			String packageName = pInfo.packageName;
			// Only packages named in the supported table are considered. The table entry also
			// supplies the display name and the URL format used later.
			ThirdNaviInfoDataObject info = chooseThirdNaviInfo(packageName, mSupportNaviApps);
			if (info == null){
				continue;
			}
			
			boolean list_add_flg = false;
			// The metadata flag is checked first. The requested-permission check runs only as a
			// fallback when the flag is missing or false.
			list_add_flg = checkMetaData(manager,packageName);
			if(list_add_flg == false){
				list_add_flg = checkPermission(manager,packageName);
			}
			if (list_add_flg == true) {
				if (pInfo.activities != null && pInfo.activities.length != 0) {
					className = pInfo.activities[0].name;
				}
				// If the icon cannot be loaded, the entry is still added with a null icon.
				Drawable icon = null;
				try {
					icon = manager.getApplicationIcon(packageName);
				} catch (PackageManager.NameNotFoundException e1) {
					e1.printStackTrace();
				}
				OtherNaviInfo otherNavi = new OtherNaviInfo(packageName, info.getDisplayAppName(), className,
						icon);
				mOtherNaviList.add(otherNavi);
			}
		}

		LinearLayout othernaviList_1 = (LinearLayout) view.findViewById(R.id.map_othernavi_line_1);
		LinearLayout othernaviList_2 = (LinearLayout) view.findViewById(R.id.map_othernavi_line_2);
		// The entry count decides the layout: none shows the error dialog, one to three use only
		// the first row, and more use both rows.
		int listCnt = mOtherNaviList.size();
		if (listCnt == 0) {
			othernaviList_1.setVisibility(View.GONE);
			othernaviList_2.setVisibility(View.GONE);
			
			// Dialog 39 is tagged "error". Its reference is kept so that onPause or the next
			// onResume can dismiss it.
			mNoOtherNaviDialog = mOnFragmentControl.onAddDialogFragment(39,  
							OtherNaviFragment.class.getSimpleName(), "error");
		} else if (1 <= listCnt && listCnt <= 3){
			othernaviList_1.setVisibility(View.VISIBLE);
			othernaviList_2.setVisibility(View.GONE);
			
			LinearLayout othernaviList_1_1 = (LinearLayout) othernaviList_1.findViewById(R.id.map_othernavi_line_layout_1_1);
			RelativeLayout othernaviButton_1_1 = (RelativeLayout) othernaviList_1.findViewById(R.id.map_othernavi_line_button_1_1);
			LinearLayout othernaviList_1_2 = (LinearLayout) othernaviList_1.findViewById(R.id.map_othernavi_line_layout_1_2);
			RelativeLayout othernaviButton_1_2 = (RelativeLayout) othernaviList_1.findViewById(R.id.map_othernavi_line_button_1_2);
			LinearLayout othernaviList_1_3 = (LinearLayout) othernaviList_1.findViewById(R.id.map_othernavi_line_layout_1_3);
			RelativeLayout othernaviButton_1_3 = (RelativeLayout) othernaviList_1.findViewById(R.id.map_othernavi_line_button_1_3);
			// All three slots are hidden first, then only as many as there are entries are shown.
			// This clears slots left visible by an earlier, longer list.
			othernaviList_1_1.setVisibility(View.GONE);
			othernaviList_1_2.setVisibility(View.GONE);
			othernaviList_1_3.setVisibility(View.GONE);
			for (int i = 0; i < listCnt; i++) {
				LinearLayout otherList = null;
				RelativeLayout otherButton = null;
				if (i == 0) {
					otherList = othernaviList_1_1;
					otherButton = othernaviButton_1_1;
				} else if (i == 1) {
					otherList = othernaviList_1_2;
					otherButton = othernaviButton_1_2;
				}else if (i == 2) {
					otherList = othernaviList_1_3;
					otherButton = othernaviButton_1_3;
				}
				
				ImageView icon = (ImageView) otherButton.findViewById(R.id.map_img_othernavi_icon);
				icon.setImageDrawable(mOtherNaviList.get(i).getIcon());
				
				TextView text = (TextView) otherButton.findViewById(R.id.map_text_othernavi);
				text.setText(mOtherNaviList.get(i).getAppName());

				otherList.setVisibility(View.VISIBLE);
				// The tag stores the list index. onClick reads it back into mSelectListNo, so the
				// tag must match the entry's position in mOtherNaviList.
				otherButton.setTag(Integer.valueOf(i));
			}
		} else {
			othernaviList_1.setVisibility(View.VISIBLE);
			othernaviList_2.setVisibility(View.VISIBLE);
			
			LinearLayout othernaviList_1_1 = (LinearLayout) othernaviList_1.findViewById(R.id.map_othernavi_line_layout_1_1);
			RelativeLayout othernaviButton_1_1 = (RelativeLayout) othernaviList_1.findViewById(R.id.map_othernavi_line_button_1_1);
			LinearLayout othernaviList_1_2 = (LinearLayout) othernaviList_1.findViewById(R.id.map_othernavi_line_layout_1_2);
			RelativeLayout othernaviButton_1_2 = (RelativeLayout) othernaviList_1.findViewById(R.id.map_othernavi_line_button_1_2);
			LinearLayout othernaviList_1_3 = (LinearLayout) othernaviList_1.findViewById(R.id.map_othernavi_line_layout_1_3);
			RelativeLayout othernaviButton_1_3 = (RelativeLayout) othernaviList_1.findViewById(R.id.map_othernavi_line_button_1_3);
			LinearLayout othernaviList_2_1 = (LinearLayout) othernaviList_2.findViewById(R.id.map_othernavi_line_layout_2_1);
			RelativeLayout othernaviButton_2_1 = (RelativeLayout) othernaviList_2.findViewById(R.id.map_othernavi_line_button_2_1);
			LinearLayout othernaviList_2_2 = (LinearLayout) othernaviList_2.findViewById(R.id.map_othernavi_line_layout_2_2);
			RelativeLayout othernaviButton_2_2 = (RelativeLayout) othernaviList_2.findViewById(R.id.map_othernavi_line_button_2_2);
			LinearLayout othernaviList_2_3 = (LinearLayout) othernaviList_2.findViewById(R.id.map_othernavi_line_layout_2_3);
			RelativeLayout othernaviButton_2_3 = (RelativeLayout) othernaviList_2.findViewById(R.id.map_othernavi_line_button_2_3);
			// All six slots are hidden before filling, for the same reason as in the one-row case.
			othernaviList_1_1.setVisibility(View.GONE);
			othernaviList_1_2.setVisibility(View.GONE);
			othernaviList_1_3.setVisibility(View.GONE);
			othernaviList_2_1.setVisibility(View.GONE);
			othernaviList_2_2.setVisibility(View.GONE);
			othernaviList_2_3.setVisibility(View.GONE);

			for (int i = 0; i < listCnt; i++) {
				LinearLayout otherList = null;
				RelativeLayout otherButton = null;
				if (i == 0) {
					otherList = othernaviList_1_1;
					otherButton = othernaviButton_1_1;
				} else if (i == 1) {
					otherList = othernaviList_1_2;
					otherButton = othernaviButton_1_2;
				}else if (i == 2) {
					// With exactly four entries, the layout is a 2x2 grid: indices 0 and 1 go to
					// slots 1_1 and 1_2, and indices 2 and 3 go to 2_1 and 2_2. With five, indices
					// 0 to 2 fill row one and 3 and 4 go to 2_1 and 2_2. With six, index 5 also
					// fills 2_3.
					if(listCnt == 4){
						otherList = othernaviList_2_1;
						otherButton = othernaviButton_2_1;
					}else{
						otherList = othernaviList_1_3;
						otherButton = othernaviButton_1_3;
					}
				}else if (i == 3) {
					if(listCnt == 4){
						otherList = othernaviList_2_2;
						otherButton = othernaviButton_2_2;
					}else{
						otherList = othernaviList_2_1;
						otherButton = othernaviButton_2_1;
					}
				}else if (i == 4) {
					otherList = othernaviList_2_2;
					otherButton = othernaviButton_2_2;
				}else if (i == 5) {
					otherList = othernaviList_2_3;
					otherButton = othernaviButton_2_3;
				}
				
				ImageView icon = (ImageView) otherButton.findViewById(R.id.map_img_othernavi_icon);
				icon.setImageDrawable(mOtherNaviList.get(i).getIcon());
				
				TextView text = (TextView) otherButton.findViewById(R.id.map_text_othernavi);
				text.setText(mOtherNaviList.get(i).getAppName());

				otherList.setVisibility(View.VISIBLE);
				otherButton.setTag(Integer.valueOf(i));
			}
		}
		
		Log.getLog(TAG).d("onResume:END ");
	}

	@Override
	public void onPause() {
		Log.getLog(TAG).d("onPause:START ");
		
		super.onPause();
		
		// The error dialog is closed when the fragment leaves the foreground, so it does not stay
		// over another screen.
		if(mNoOtherNaviDialog != null){
			mNoOtherNaviDialog.dismiss();
			mNoOtherNaviDialog = null;
		}
		
		Log.getLog(TAG).d("onPause:END ");
	}

	/* (非 Javadoc)
	 * OnClickListener
	 * @see android.view.View.OnClickListener#onClick(android.view.View)
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.map_othernavi_line_button_1_1:
		case R.id.map_othernavi_line_button_1_2:
		case R.id.map_othernavi_line_button_1_3:
		case R.id.map_othernavi_line_button_2_1:
		case R.id.map_othernavi_line_button_2_2:
		case R.id.map_othernavi_line_button_2_3:
			// The tag was set in onResume. A button whose tag was never set would make this
			// unboxing fail, but hidden slots cannot be clicked.
			mSelectListNo = (Integer)v.getTag();
			// Dialog 10, tagged "dialog", asks the user to confirm. The launch happens later, when
			// a view with id dialog_btn_first and tag "dialog" reaches this listener.
			mOnFragmentControl.onAddDialogFragment(10,  
					OtherNaviFragment.class.getSimpleName(), "dialog");
			break;
		case R.id.dialog_btn_first:
			// The tag check separates this confirmation from other dialogs that may share the same
			// button id.
			if (v.getTag().equals("dialog")) {
				startOtherNavi();
			}
			break;
		default:
			break;
		}
	}

	/* (非 Javadoc)
	 * OnLongClickListener
	 * @see android.view.View.OnLongClickListener#onLongClick(android.view.View)
	 */
	@Override
	public boolean onLongClick(View v) {
		switch (v.getId()) {
		case R.id.map_othernavi_list:
			// Returning true consumes the long press on the list container, so no further
			// long-click handling runs.
			return true;
		default:
			break;
		}
		return false;
	}

	private void startOtherNavi() {
		LatLng goalPoint;
		// Without a LocationCallback there is no goal point. The method returns before launching
		// and before sending the event.
		if (mLocationCallback == null) {
			return;
		}
		goalPoint = mLocationCallback.getGoalPoint(OtherNaviFragment.class);
		// mSelectListNo was stored by the last button click, and the list is read at that index.
		String packageName = mOtherNaviList.get(mSelectListNo).getPackageName();
		String appName = mOtherNaviList.get(mSelectListNo).getAppName();

		// The package's table entry is looked up again to build the URL. If no entry matches, no
		// activity starts, but the event below is still sent.
		ThirdNaviInfoDataObject info = chooseThirdNaviInfo(packageName, mSupportNaviApps);
		if(info != null){
			String targetUrl = info.createUrlString(goalPoint.latitude, goalPoint.longitude);
			// setPackage limits the ACTION_VIEW intent to the chosen app, so the URL does not open
			// in another handler or a chooser.
			Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(targetUrl.toString()));
			i.setPackage(packageName);
			startActivity(i);
		}
		
		// The event records the chosen app's display name under the "Map" category.
		CustomEventSender.sendEventSelectService("Map", appName);
	}

	/**
	 * Holds one row of the selection grid. It is an inner class, so each instance keeps a
	 * reference to its fragment, and its private constructor is called only while onResume builds
	 * the list.
	 */
	public final class OtherNaviInfo {

		private String mPackageName = "";
		private String mAppName = "";
		/**
		 * The first declared activity name, or null when the package reports no activities. It is
		 * not used when the app is launched.
		 */
		private String mClassName = "";
		private Drawable mIcon = null;

		private OtherNaviInfo(String packageName,String appName,String className,Drawable icon) {
			mPackageName = packageName;
			mAppName = appName;
			mClassName = className;
			mIcon = icon;
		}

		public void setPackageName(String packageName) {
			mPackageName = packageName;
		}

		public String getPackageName() {
			return mPackageName;
		}
		
		public void setAppName(String appName) {
			mAppName = appName;
		}

		public String getAppName() {
			return mAppName;
		}

		public void setClassName(String className) {
			mClassName = className;
		}

		public String getClassName() {
			return mClassName;
		}
		
		public void setIcon(Drawable icon) {
			mIcon = icon;
		}

		public Drawable getIcon() {
			return mIcon;
		}
	}

	/**
	 * Returns true when the package requests the permission string that AAMConnection gives for
	 * the current connection. An unknown package or a null permissions array gives false.
	 */
	private boolean checkPermission(PackageManager manager,String packageName){
		String connectPermission = AAMConnection.getConntectionPermission();
		try {
			PackageInfo info = manager.getPackageInfo(packageName, PackageManager.GET_PERMISSIONS);
			if((info != null) && (info.requestedPermissions != null)) {
				// requestedPermissions is a String array, and asList gives contains() an equality
				// check against each entry.
				List<String> strList = Arrays.asList(info.requestedPermissions);
				if (strList.contains(connectPermission)) {
					return true;
				}
			}
		} catch (PackageManager.NameNotFoundException e) { }
		return false;
	}

	/**
	 * Returns true only when the metadata key for the current connection is present and set to
	 * true. For example, on connection 2 an app that declares only the first key gives false. A
	 * missing package gives false.
	 */
	private boolean checkMetaData(PackageManager manager,String packageName){
		try {
			ApplicationInfo appInfo = manager.getApplicationInfo(packageName, PackageManager.GET_META_DATA);
			Bundle meta = appInfo.metaData;
			String metadataKey = KEY_METADATA_AAM1;
			if (AAMConnection.getConntection() == 2) {
				metadataKey = KEY_METADATA_AAM2;
			}
			if (meta != null && meta.containsKey(metadataKey) && meta.getBoolean(metadataKey, false)) {
				return true;
			}
		} catch (PackageManager.NameNotFoundException e1) {
			e1.printStackTrace();
		}
		return false;
	}
	
	/**
	 * Linear search by exact package name that returns the first match. A null table or no match
	 * gives null, which callers treat as unsupported.
	 */
	private ThirdNaviInfoDataObject chooseThirdNaviInfo(String packageName, ArrayList<ThirdNaviInfoDataObject> list){
		if (list == null ){
			return null;
		}
		ThirdNaviInfoDataObject ret = null;
		for(ThirdNaviInfoDataObject info : list){
			if(info.getPackageName().equals(packageName)){
				ret = info;
				break;
			}
		}
		return ret;
	}
}
