/*
 * Shows an in-app store screen. isCanBuy builds an IabHelper and starts its setup, and on success
 * queries inventory for every BillingEntry SKU. The inventory listener turns each in-app SKU into
 * an ItemListData in storeItem, marks the SKU Allow or Deny in BillingManager and fills the list.
 * Tapping a row flips to a detail page whose buy button starts the purchase flow, and the purchase
 * listener then marks that item owned. selectIdx links the list position, the detail page and the
 * purchase. A BillingEntry semaphore is held from view creation until onDestroy.
 */
package jp.selvedex.mbg.appradio.Bentobox.Login.Billing;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.graphics.BitmapFactory;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.ViewFlipper;

import java.util.ArrayList;
import java.util.List;

import jp.selvedex.mbg.android.appradio.live.R;
import jp.selvedex.mbg.appradio.Bentobox.Login.Cipher;
import jp.selvedex.mbg.appradio.Bentobox.Login.LoginActivity;
import jp.selvedex.mbg.appradio.Bentobox.Login.LoginData;
import jp.selvedex.mbg.appradio.Bentobox.Login.util.IabHelper;
import jp.selvedex.mbg.appradio.Bentobox.Login.util.IabResult;
import jp.selvedex.mbg.appradio.Bentobox.Login.util.Inventory;
import jp.selvedex.mbg.appradio.Bentobox.Login.util.Purchase;
import jp.selvedex.mbg.appradio.Bentobox.Login.util.SkuDetails;
import jp.selvedex.mbg.appradio.Bentobox.util.Log;

/**
 * Registered as the click listener for the title and buy views and as the item listener of the
 * store list, so onClick and onItemClick receive all user input.
 */
public class StoreFragment extends Fragment implements View.OnClickListener, AdapterView.OnItemClickListener {

	/*-----------------------------------------------------*/
	/* 定数宣言																						 */
	/*-----------------------------------------------------*/
	private Log mLog = Log.getLog(StoreFragment.class.getSimpleName());
	private static final boolean DEBUG			= false;                        // デバッグログ
	/**
	 * Not used as it stands; isCanBuy passes it through Cipher.decode and hands the result to the
	 * IabHelper constructor.
	 */
	public static final String strUniqueAppPub = "a3lwhbrza3veSe2k2mlmob11aymeSlykSmlm5b11ayeeSlfkjmla3bwnaykeSyfkimlijbr3ayrwS32kxmlmxb1aayheS32k25lmab1raySeSjrkSmlmlb12aymeS3ykSdlajb1nayreS32kxmlmxb1raykwSv2kihlm5b1tay1wSefkc5lwdb1zayzwSbyknhlwob1baydwS52knhlwSb1yaydwSlrkbSlaobwaay3eSvrkaSlajb1dayawS52kjdlw3bw3ayveSufkSSlcjbwaaykwS5rkSklchbwpaydeSjrkSSlwobwba3feSf2kxplaxbw3a3fwSffkbhlmabwSaybwSo2kxdlcjbwwayrwS0ykjklmdbwcayxeSq2kaklaxbweayxeSqykjdlmkbrkayywSu2kx3lm1bwaay3eSvrkamlw3bwcaylwSofkbplikbrkayveSqrkahlcxb1ja35eSnfkjkliSbryaynwSofkSplmpb1may4eS4rkaklmab1xayceSe2kxdlwdb1jayeeSdfktSlikb1iay5wSu2kc5lcxbwta3pwSkrkj3lckbwiay2eSufkSSlaxb1iay1wSdrkxSla5bwaayneSe2kaplwxbw3aymwSp2k2mlikb1layfwSqyk23lm1brtayieSd2kSdlw1bwnaydwSdykthl1qbwoayiwSfykdklwSbrnay2eSfykSdlaxbwoayfwSoykxSlchb1SaykwSxfkSplamb1eay2eSlyk2dlcSb1maydwS3ykSklw3b1eayheSerkddlmxb1uayveSlrknhlcdbwzaydeS42kddlcmbwla3fwS32k25lcxbw3ayleSoykddlwjbwjay1wS3yknhlaxb13ayiwSb2kSml1qbwSayneS4ykihla3bw3ayreS3ykadlwSbwbayweSeyk2Sli1breayveSbfka3lcdbwjayuwSfyk2Slmdb13a35wSeykS5likb1pay5eS0rkjdlikb1fayueSb2kdklw1brtay1eSyykbmlwmbwoaykwSyrkjpla4bwfay1wSufk25lmlb1faypwS5fk23lmobwzayceSb2kx3lmlbwSayuwS4ykjhlaobwnayowSuyk2pli1bwmaykeSvrkxmlm3b1yayiwSpfknhl14broaypwSqrkcdlm1b1maydwSkfkj5lwobw3a3pwSqykc5lakbwjayfwSuykdSlc1b14a3pwSk2k2mlmSb1raySeS32kSSlwSbr3a3veSbfkh";

	/*-----------------------------------------------------*/
	/* 変数定義																						 */
	/*-----------------------------------------------------*/
	private LoginActivity act;
	private ImageView		imgBack;
	private TextView		txtBack;
	private TextView		txtClose;
	private ViewFlipper flipper;
	private ProgressBar progFlip;
	private ListView lstStore = null;

	// 1つ追加
	private LinearLayout laySingle;
	private ImageView imgIconSingle;
	private Button btnBuySingle;

	// 2つ追加
	private LinearLayout layDouble;
	private ImageView imgIconDouble1;
	private ImageView imgIconDouble2;
	private TextView txtSubTitleDouble1;
	private TextView txtSubTitleDouble2;
	private Button btnBuyDouble;

	// 追加詳細
	private TextView txtTitle;
	private TextView txtDescription;

	/**
	 * Set to null in onDestroy; both IabHelper listeners test for null first, so callbacks that
	 * arrive after disposal stop early.
	 */
	public IabHelper mHelper = null;
	/**
	 * Cleared by the setup listener when setup fails or the helper is gone; isCanBuy reports its
	 * value at the moment startSetup returns.
	 */
	private Boolean canBuy		= true;
	/**
	 * Set once clickClose starts popping the fragment; from then on further close requests and
	 * list taps are ignored.
	 */
	private boolean showDlg		= false;

	/**
	 * Rebuilt by each inventory query; only in-app SKUs that have details are added, so its
	 * positions follow the list rows and not BillingEntry.ent indices.
	 */
	private List<ItemListData> storeItem = null;

	/**
	 * Position of the item on the detail page, or -1 while the list page is shown; clickBuy and
	 * the purchase listener read storeItem at this index.
	 */
	private int selectIdx = -1;

	/**
	 * Request code passed to launchPurchaseFlow for each purchase started here.
	 */
	public static final int RC_REQUEST = 20001;

	/*-----------------------------------------------------*/
	/* ライフサイクル																				 */
	/*-----------------------------------------------------*/
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
	}

	/**
	 * Stores the activity and starts IabHelper setup; success triggers an asynchronous inventory
	 * query, handled by mGotInventoryListener. The cast means the activity must be a
	 * LoginActivity. The result is false when the activity is null, or when canBuy has already
	 * been cleared by the time startSetup returns.
	 */
	public Boolean isCanBuy(Activity activity) {
		this.act = (LoginActivity)activity;
		canBuy = true;
		if(null == act) {
			return false;
		}
		mHelper = new IabHelper(act, Cipher.decode(strUniqueAppPub));
		mHelper.enableDebugLogging(true);
		mHelper.startSetup(new IabHelper.OnIabSetupFinishedListener() {
			public void onIabSetupFinished(IabResult result) {
				if (result.isSuccess() == false) {
					canBuy = false;
				} else {
					if (mHelper == null) {
						canBuy = false;
					} else {
						// Gathers the SKU string of every BillingEntry so the query returns
						// details for all of them.
						List<String> additionalSkuList = new ArrayList<String>();
						BillingEntry.inst();
						for (BillingEntry.Info info : BillingEntry.ent) {
							additionalSkuList.add(act.getResources().getString(info.SKU));
						}
						mHelper.queryInventoryAsync(true, additionalSkuList, mGotInventoryListener);
					}
				}
			}
		});
		return canBuy;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Setup runs here only if isCanBuy was not already called with an activity; if it reports
		// false, the fragment is popped and no view is made.
		if(act == null) {
			if (isCanBuy(getActivity()) == false) {
				getFragmentManager().popBackStack();
				return null;
			}
		}
		try {
			BillingEntry.inst();
			// Blocks until the permit is free, and onDestroy releases it, so only one store view
			// holds it at a time; an interrupt returns no view.
			BillingEntry.sem.acquire();
        } catch (InterruptedException e) {
            e.printStackTrace();
			return null;
        }
		// Lets the activity reach this fragment; onDestroy clears the reference again.
		act.storeFragment = this;
		View view = inflater.inflate(R.layout.login_item_layout, container, false);
		imgBack	= (ImageView)view.findViewById(R.id.login_item_title_left_m);
		txtBack	= (TextView)view.findViewById(R.id.login_item_title_left);
		txtClose	= (TextView)view.findViewById(R.id.login_item_title_right);
		flipper	= (ViewFlipper)view.findViewById(R.id.login_item_flipper);
		progFlip	= (ProgressBar)view.findViewById(R.id.login_item_progress);
		lstStore	= (ListView)view.findViewById(R.id.login_item_list);

		laySingle	= (LinearLayout)view.findViewById(R.id.login_billing_sgl);
		imgIconSingle	= (ImageView)view.findViewById(R.id.login_item_list_image_sgl);
		btnBuySingle	= (Button)view.findViewById(R.id.login_item_buy_sgl);

		layDouble	= (LinearLayout)view.findViewById(R.id.login_billing_dbl);
		imgIconDouble1	= (ImageView)view.findViewById(R.id.login_item_list_image_dbl_1);
		imgIconDouble2	= (ImageView)view.findViewById(R.id.login_item_list_image_dbl_2);
		txtSubTitleDouble1	= (TextView)view.findViewById(R.id.login_item_sub_1);
		txtSubTitleDouble2	= (TextView)view.findViewById(R.id.login_item_sub_2);
		btnBuyDouble	= (Button)view.findViewById(R.id.login_item_buy_dbl);

		txtTitle	= (TextView)view.findViewById(R.id.login_item_list_text);
		txtDescription	= (TextView)view.findViewById(R.id.login_item_description);

		imgBack.setOnClickListener(this);
		txtBack.setOnClickListener(this);
		txtClose.setOnClickListener(this);
		lstStore.setOnItemClickListener(this);

		btnBuySingle.setOnClickListener(this);
		btnBuyDouble.setOnClickListener(this);

		// The detail area starts hidden; next() shows the single or double layout to match the
		// item's image count.
		progFlip.setVisibility(View.GONE);
		laySingle.setVisibility(View.INVISIBLE);
		layDouble.setVisibility(View.GONE);
		return view;
	}

	@Override
	public void onStart() {
		super.onStart();
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	public void onStop() {
		super.onStop();
	}

	/**
	 * Disposes the helper and nulls the view fields, then releases the semaphore taken in
	 * onCreateView.
	 */
	@Override
	public void onDestroy() {
		super.onDestroy();

		if(null != act) {
			act.storeFragment = null;
		}
		if (null != mHelper) {
			mHelper.dispose();
			mHelper = null;
		}

		imgBack		= null;
		txtBack		= null;
		txtClose		= null;
		flipper		= null;
		progFlip		= null;
		lstStore		= null;

		laySingle	= null;
		imgIconSingle		= null;
		btnBuySingle		= null;

		layDouble	= null;
		imgIconDouble1		= null;
		imgIconDouble2		= null;
		btnBuyDouble		= null;

		txtTitle		= null;
		txtDescription		= null;

		BillingEntry.inst();
		BillingEntry.sem.release();
	}

	/**
	 * Treats a key press the same as the close button.
	 */
	public void onKeyDown() {
		clickClose();

	}

	/*-----------------------------------------------------*/
	/* ボタンイベント																			 */
	/*-----------------------------------------------------*/
	@Override
	public void onClick(View v) {
		// Both back views return to the list, and both buy buttons go through clickBuy, which
		// reads the item from selectIdx.
		int id = v.getId();
		switch(id) {
		case R.id.login_item_title_left:
		case R.id.login_item_title_left_m:
			clickBack();
			break;
		case R.id.login_item_title_right:
			clickClose();
			break;
		case R.id.login_item_buy_sgl:
		case R.id.login_item_buy_dbl:
			clickBuy();
			break;
		}
	}

	// 購入履歴一覧へ戻る
	private void clickBack() {
		// Leaves the detail page and resets selectIdx to -1, so the list accepts a new tap.
		flipper.setOutAnimation(AnimationUtils.loadAnimation(getActivity(), R.anim.billing_item_out));
		flipper.showPrevious();
		imgBack.setVisibility(View.INVISIBLE);
		txtBack.setVisibility(View.INVISIBLE);
		selectIdx = -1;
	}

	// 閉じるを押した時
	private void clickClose() {
		// Guards against popping twice. Stores -1 as the billing index, so the next inventory
		// query opens the list page instead of a detail page.
		if (showDlg) {
			return;
		}
		showDlg = true;
		LoginData.setBillingIndex(act, -1);
		getFragmentManager().popBackStack();
	}

	/**
	 * Listener that's called when we finish querying the items and subscriptions we own
	 */
	IabHelper.QueryInventoryFinishedListener mGotInventoryListener = new IabHelper.QueryInventoryFinishedListener() {
		// Runs when the inventory query ends. Failure shows dialog 30 through the activity.
		// Success rebuilds storeItem, refreshes the list, and reopens the detail page for the
		// index kept in LoginData.
		public void onQueryInventoryFinished(IabResult result,
											 Inventory inventory) {

			// Have we been disposed of in the meantime? If so, quit.
			if (mHelper == null) return;

			// Is it a failure?
			if (result.isFailure()) {
				act.onAddDialogFragment(30, StoreFragment.class.getSimpleName(), "dialog");
				return;
			}

			if (storeItem != null) {
				storeItem = null;
			}
			storeItem = new ArrayList<>();

			// sets the owned state.
			BillingEntry.inst();
			// Each entry with SKU details of type inapp becomes one row; entries without details,
			// and subs SKUs, add no row.
			for(int i = 0; BillingEntry.ent.length > i; ++i) {
				BillingEntry.inst();
				BillingEntry.Info info = BillingEntry.ent[i];

				// Ownership comes from the purchases in the inventory, and the price and type come
				// from the SKU details.
				boolean isPurchased = inventory.hasPurchase(act.getResources().getString(info.SKU));
				SkuDetails skuInfo = inventory.getSkuDetails(act.getResources().getString(info.SKU));

				if(null != skuInfo) {
					// Support only In-app Billing
					String skuType = skuInfo.getType();
					if (skuType.equals("inapp")) {
						// The item is sized by the entry's image count; each image gets the
						// subtitle at the same index in info.sub.
						ItemListData data = new ItemListData(info.image.length);
						data.setType(ItemListData.PurchaseType.PurchaseNormal);
						data.setSku(skuInfo.getSku());
						data.setTitle(act.getResources().getString(info.name) );
						data.setTitle2(act.getResources().getString(info.name2) );

						for(int j = 0; info.image.length > j; ++j) {
							data.setSubTitle(j, act.getResources().getString(info.sub[j]));
							data.setImage(j, BitmapFactory.decodeResource(act.getResources(), info.image[j]));
						}
						data.setPrice(skuInfo.getPrice());
						data.setDescription(act.getResources().getString(info.summary));
						data.setLimit(false);

						data.setOwned(isPurchased);

						// The Allow or Deny flag is set for every listed SKU in each query, not
						// only for owned ones.
						BillingManager manager = BillingManager.sharedManager();
						if (isPurchased) {
							manager.setBillingDataBySkuResourceId(info.SKU, "Allow");
						}
						else {
							manager.setBillingDataBySkuResourceId(info.SKU, "Deny");
						}

						storeItem.add(data);
					} else if (skuType.equals("subs")) {
						// not supported
					}
				}
			}

			// Runs after the loop, once every SKU flag has been set.
			LoginActivity.userDefaults.writeData(act);

			// リスト表示
			entSrcList();
			// Restores a previously chosen position; for example, a stored 1 jumps straight to the
			// detail page of the second row.
			selectIdx = LoginData.getBillingIndex(act);
			if(-1 < selectIdx) {
				next(selectIdx);
			}
		}
	};

	/**
	 * Opens the detail page for the tapped row and stores the position in LoginData. Taps are
	 * ignored while closing, or while selectIdx is above zero.
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
		if (showDlg) {
			return;
		}
		if(0 < selectIdx) {
			return;
		}
		selectIdx = position;
		progFlip.setVisibility(View.VISIBLE);

		LoginData.setBillingIndex(getActivity(), position);
		next(position);

		progFlip.setVisibility(View.GONE);
	}

	/**
	 * Fills the detail page from the adapter item at position and flips to it. An item with one
	 * image uses the single layout; any other count uses the double layout, which reads images and
	 * subtitles 0 and 1. An owned item gets a disabled purchased label. Otherwise the label is the
	 * buy text plus two spaces plus the price, e.g. "Buy  $0.99" for a price of "$0.99".
	 */
	private void next(final int position) {
		StoreListAdapter adapter	= (StoreListAdapter)lstStore.getAdapter();
		ItemListData data = adapter.getItem(position);
		txtTitle.setText(data.getTitle2());

		int nImageNum = storeItem.get(position).getCount();
		if(1 == nImageNum) {
			imgIconSingle.setImageBitmap(data.getImage(0));

			if(data.isOwned()) {
				btnBuySingle.setText(act.getResources().getText(R.string.login_store_purchased));
				btnBuySingle.setEnabled(false);
				btnBuySingle.setTypeface(Typeface.DEFAULT);
			}
			else {
				btnBuySingle.setText(act.getResources().getText(R.string.login_store_buy) +"  "+ data.getPrice());
				btnBuySingle.setEnabled(true);
				btnBuySingle.setTypeface(Typeface.DEFAULT_BOLD);
			}
			laySingle.setVisibility(View.VISIBLE);
			layDouble.setVisibility(View.GONE);
		}
		else {
			imgIconDouble1.setImageBitmap(data.getImage(0));
			imgIconDouble2.setImageBitmap(data.getImage(1));

			txtSubTitleDouble1.setText(data.getSubTitle(0));
			txtSubTitleDouble2.setText(data.getSubTitle(1));

			if(data.isOwned()) {
				btnBuyDouble.setText(act.getResources().getText(R.string.login_store_purchased));
				btnBuyDouble.setEnabled(false);
				btnBuyDouble.setTypeface(Typeface.DEFAULT);
			}
			else {
				btnBuyDouble.setText(act.getResources().getText(R.string.login_store_buy) +"  "+ data.getPrice());
				btnBuyDouble.setEnabled(true);
				btnBuyDouble.setTypeface(Typeface.DEFAULT_BOLD);
			}
			laySingle.setVisibility(View.INVISIBLE);
			layDouble.setVisibility(View.VISIBLE);
		}

		txtDescription.setText(data.getDescription());

		flipper.setInAnimation(AnimationUtils.loadAnimation(act, R.anim.billing_item_in));
		flipper.showNext();
		imgBack.setVisibility(View.VISIBLE);
		txtBack.setVisibility(View.VISIBLE);
	}

	/**
	 * Only an item of type PurchaseNormal on the detail page starts a purchase; the result comes
	 * back to mPurchaseFinishedListener.
	 */
	private void clickBuy() {
		if(null == act) {
			return;
		}

		if(0>selectIdx) {
			return;
		}
		ItemListData data = storeItem.get(selectIdx);
		if(ItemListData.PurchaseType.PurchaseNormal==data.getType()) {
			mHelper.launchPurchaseFlow(act,
									   data.getSku(), RC_REQUEST,
									   mPurchaseFinishedListener);
		}
	}

	// Callback for when a purchase is finished
	IabHelper.OnIabPurchaseFinishedListener mPurchaseFinishedListener = new IabHelper.OnIabPurchaseFinishedListener() {
		// A failure, or a helper already disposed, shows dialog 304. On success, the SKU is set to
		// Allow, the item at selectIdx is marked owned and the list is rebuilt so its check shows.
		// The buy button of the layout in use is then disabled.
		public void onIabPurchaseFinished(IabResult result, Purchase purchase)
		{
			if (mHelper == null) {
				act.onAddDialogFragment(304, StoreFragment.class.getSimpleName(), "dialog");
				return;
			}

			if (result.isFailure()) {
				act.onAddDialogFragment(304, StoreFragment.class.getSimpleName(), "dialog");
				return;
			}

			ItemListData data = storeItem.get(selectIdx);
			BillingManager.sharedManager().setBillingDataBySku(act, purchase.getSku(), "Allow");

			data.setOwned(true);
			storeItem.set(selectIdx, data);
			entSrcList();

			if(1 == storeItem.get(selectIdx).getCount()) {
				btnBuySingle.setText(act.getResources().getText(R.string.login_store_purchased));
				btnBuySingle.setEnabled(false);
				btnBuySingle.setTypeface(Typeface.DEFAULT);
			}
			else {
				btnBuyDouble.setText(act.getResources().getText(R.string.login_store_purchased));
				btnBuyDouble.setEnabled(false);
				btnBuyDouble.setTypeface(Typeface.DEFAULT);
			}
		}
	};

	/*-----------------------------------------------------*/
	/*   Support functions																		*/
	/*-----------------------------------------------------*/
	private void entSrcList() {
		// Builds a new adapter over storeItem each time it is called, so row views pick up changes
		// to owned state; nothing happens once the fragment has no activity.
		LoginActivity activity = (LoginActivity)getActivity();
		if (null == activity) {
			return;
		}

		StoreListAdapter adapter = new StoreListAdapter(activity, 0, storeItem);
		if(null != lstStore) {
			lstStore.setAdapter(adapter);
		}
	}

	/**
	 * Draws store rows: the check image is enabled for owned items, and the second image is shown
	 * only for items with more than one image.
	 */
	public class StoreListAdapter extends ArrayAdapter<ItemListData> {
		private LayoutInflater layoutInflater;
		public StoreListAdapter(Context context, int textViewResourceId, List<ItemListData> objects) {
			super(context, textViewResourceId, objects);

			layoutInflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent)
		{
			ItemListData item = getItem(position);
            if (null == convertView)
            {
                // Reuses a recycled row when one is given and inflates a new one only when none
                // is.
                convertView = layoutInflater.inflate(R.layout.login_item_row, null);
            }

            ImageView check = (ImageView)convertView.findViewById(R.id.login_item_list_check);
            check.setEnabled(item.isOwned());

			ImageView img1 = (ImageView)convertView.findViewById(R.id.login_item_list_image1);
			ImageView img2 = (ImageView)convertView.findViewById(R.id.login_item_list_image2);
			// Reads the image count from storeItem at the row position; this matches the adapter's
			// own item because the adapter is built over storeItem.
			if(1 == storeItem.get(position).getCount()) {
				laySingle.setVisibility(View.VISIBLE);
				layDouble.setVisibility(View.GONE);
				img1.setImageBitmap(item.getImage(0));
				img2.setVisibility(View.GONE);
			}
			else {
				laySingle.setVisibility(View.GONE);
				layDouble.setVisibility(View.VISIBLE);
				img1.setImageBitmap(item.getImage(0));
				img2.setVisibility(View.VISIBLE);
				img2.setImageBitmap(item.getImage(1));
			}

            TextView text = (TextView)convertView.findViewById(R.id.login_item_list_text);
            text.setText(item.getTitle());
            return convertView;
		}
	}
}
