/*
 * Shows a web page inside a fragment whose title bar has two controls: back steps through the page
 * history, and close pops the fragment back stack. newInstance stores the URL in the fragment
 * arguments and onCreate reads it back. onCreateView inflates the layout, configures the
 * LoginWebView, attaches a TacWebViewClient that drives the progress bar and back controls, and
 * loads the URL. onDestroy stops and destroys the web view and drops the view references. mCont
 * holds the host from attach to detach and is used only to reach its fragment manager.
 */
package jp.selvedex.mbg.appradio.Bentobox.Login;

import android.app.Activity;
import android.app.Fragment;
import android.app.FragmentManager;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import jp.selvedex.mbg.android.appradio.live.R;
import jp.selvedex.mbg.appradio.Bentobox.util.Log;

/**
 * 利用規約・ＦＡＱ (WebView) フラグメントクラス.
 */
public class TacFragment extends Fragment implements View.OnClickListener
{
    /**
     * Debug output from this class is written only when this logger reports debug mode.
     */
    private static final Log mLog = Log.getLog(TacFragment.class.getSimpleName());
    private static final boolean DEBUG = mLog.isDebug() & true;

    /** URL */
    private static final String TAC_PARAM_URL = "url";

    /**
     * Set in onAttach and cleared in onDetach; clickClose skips the back-stack step while it is
     * null.
     */
    private Context mCont = null;

    /** タイトル */
    private TextView txtTitle;
    /** 戻るボタン */
    private ImageView imgBack;
    private TextView txtBack;
    /** 終了ボタン */
    private TextView txtClose;
    /** WebView */
    private LoginWebView webView;
    /** ロード中表示 */
    public ProgressBar progress;

    /** URL */
    private String mUrl = null;


    /**
     * フラグメント生成処理
     * @param url URL
     * @return フラグメント
     */
    public static TacFragment newInstance( String url )
    {
        if (DEBUG) mLog.d("newInstance < ");

        // 自分自身のフラグメントを生成
        TacFragment fragment = new TacFragment();

        // 渡されたパラメータを Bundle に保持する
        Bundle args = new Bundle();

        // URL
        args.putString(TacFragment.TAC_PARAM_URL, url);
        // Arguments survive the system recreating the fragment, which is why the URL goes here
        // rather than into a field. The public no-argument constructor is needed for that
        // recreation.
        fragment.setArguments(args);

        if (DEBUG) mLog.d("newInstance > ");
        return fragment;
    }


    /**
     * コンストラクタ
     */
    public TacFragment()
    {

    }

    /**
     * Activity の onCreate処理時に呼び出される処理
     * @param savedInstanceState
     */
    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        if (DEBUG) mLog.d("onCreate < ");

        super.onCreate(savedInstanceState);

        // With no arguments, mUrl stays null, and that null is what onCreateView passes to
        // loadUrl.
        if (getArguments() != null)
        {
            // URL
            this.mUrl = getArguments().getString(TacFragment.TAC_PARAM_URL);
        }

        if (DEBUG) mLog.d("onCreate > ");
    }

    /**
     * フラグメント生成処理を実施する.
     * @param inflater　インフレータ
     * @param container　一時ViewGroup
     * @param savedInstanceState 保存情報
     * @return View 自分自身のView情報
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        if (DEBUG) mLog.d("onCreateView < ");

        // attachToRoot is false because the container only supplies layout parameters; the
        // fragment manager adds the view itself.
        View view = inflater.inflate(R.layout.login_terms_and_conditions, container, false);

        //////////////////////////////////////////////////////////////////////
        // タイトル
        this.txtTitle = (TextView)view.findViewById(R.id.login_tac_title);
        // 戻るボタン
        this.imgBack = (ImageView)view.findViewById(R.id.login_tac_title_left_m);
        this.txtBack = (TextView)view.findViewById(R.id.login_tac_title_left);
        // 閉じるボタン
        this.txtClose = (TextView)view.findViewById(R.id.login_tac_title_right);

        //////////////////////////////////////////////////////////////////////
        // WebView
        this.webView = (LoginWebView) view.findViewById( R.id.login_web_tac );
        // 拡大・縮小操作を有効にする
        this.webView.getSettings().setBuiltInZoomControls(true);
        this.webView.getSettings().setTextZoom(100);

        // ヒストリを抹消
        this.webView.clearHistory();
        // キャッシュを抹消
        this.webView.clearCache(true);

        // TAC 専用クライアントを登録する
        this.webView.setWebViewClient(new TacWebViewClient(this, this.txtBack, this.imgBack));

        // ***** スクロールバー処理 ***** ***** ***** ***** ***** ***** ***** ***** ***** ***** ***** ***** *****
        // スクローラーを表示する
        this.webView.setVerticalScrollbarOverlay(true);
        // スクローラーを表示する
        this.webView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
        // ***** 長押し無効 ***** ***** ***** ***** ***** ***** ***** ***** ***** ***** ***** ***** ***** *****
        this.webView.setLongClickable(false);
        // Together with setLongClickable(false), keeps long presses away from the web view's own
        // handling, such as text selection.
        this.webView.setOnLongClickListener(new View.OnLongClickListener() {

            public boolean onLongClick(View arg0) {
                return true;     //長押しを消費して無効化
            }
        });
        // Black shows behind the page before content paints and wherever the page is transparent.
        this.webView.setBackgroundColor(Color.BLACK);
        // Remote debugging of web contents is turned on only in debuggable builds on KitKat or
        // later, the first level with this static method. It applies to every WebView in the
        // process.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT
                && (inflater.getContext().getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0) {
            WebView.setWebContentsDebuggingEnabled(true);
        }
        ///////////////////////////
        // プログレスバー
        this.progress = (ProgressBar) view.findViewById(R.id.login_account_progress);

        //////////////////////////////////////////////////////////////////////
        // イベント

        // 戻るボタン：OnClickListenerの登録
        this.txtBack.setOnClickListener(this);
        // The arrow image and the text both act as the back control and share one path through
        // onClick.
        this.imgBack.setOnClickListener(this);
        // 終了ボタン：OnClickListenerの登録
        this.txtClose.setOnClickListener(this);

        //////////////////////////////////////////////////////////////////////
        // 表示

        // WebViewにURLを表示
        this.webView.loadUrl(this.mUrl);

        // Webにフォーカスを設定
        this.webView.requestFocus(android.view.View.FOCUS_DOWN);

        if (DEBUG) mLog.d("onCreateView > ");

        return view;
    }


    /**
     * フラグメント破棄処理時に呼び出される処理.
     */
    @Override
    public void onDestroy()
    {
        // After the superclass call, the web view is stopped, detached from its clients, cleared
        // and destroyed, so it keeps no page or callbacks once the fragment is gone.
        super.onDestroy();

        if (DEBUG) mLog.d("onDestroy < ");

        if (webView != null)
        {
            webView.stopLoading();
            // Detaching the clients keeps late callbacks from reaching TacWebViewClient, which
            // looks up this fragment's views.
            webView.setWebChromeClient(null);
            webView.setWebViewClient(null);

            webView.clearHistory();
            webView.clearCache(true);
            webView.destroy();
        }

        // Dropping the view references keeps the destroyed fragment from holding on to the old
        // layout.
        this.txtTitle = null;
        this.txtBack = null;
        this.imgBack = null;
        this.txtClose = null;
        this.webView = null;
        this.progress = null;

        if (DEBUG) mLog.d("onDestroy > ");
    }

    /**
     * フラグメントがアタッチされた時に呼ばれるメソッド.
     * @param context コンテクスト
     */
    @Override
    public void onAttach(Context context)
    {
        if (DEBUG) mLog.d("onAttach < ");

        super.onAttach(context);
        // Stores the host so clickClose can reach its fragment manager.
        this.mCont = context;

        if (DEBUG) mLog.d("onAttach > ");

    }

    /**
     * フラグメントがアタッチされた時に呼ばれるメソッド(API 22 互換).
     * @param activity アクティビティ
     */
    @SuppressWarnings("deprecation")
    @Override
    public void onAttach(Activity activity)
    {
        if (DEBUG) mLog.d("onAttach(22) < ");

        super.onAttach(activity);
        // Covers platforms before API 23, which have only this overload.
        this.mCont = activity;

        if (DEBUG) mLog.d("onAttach(22) > ");

    }


    /**
     * フラグメントがデタッチされる時に呼ばれるメソッド.
     */
    @Override
    public void onDetach()
    {
        if (DEBUG) mLog.d("onDetach < ");

        super.onDetach();

        // Cleared so that the host is not retained and a later clickClose skips the back-stack
        // step.
        this.mCont = null;

        if (DEBUG) mLog.d("onDetach > ");
    }

    //-----------------------------------------------------------------------------------------------
    // 関数： onClick
    // 説明： イベントリスナー
    //-----------------------------------------------------------------------------------------------
    /*
	 * (非 Javadoc)
	 * @see android.view.View.OnClickListener#onClick(android.view.View)
	 */
    @Override
    public void onClick(View v) {
        if (DEBUG) mLog.d("onClick < ");

        // The arrow and text IDs share one case; clicks on any other ID do nothing.
        switch (v.getId())
        {
            // 戻るボタン←
            case R.id.login_tac_title_left:
            case R.id.login_tac_title_left_m:
                if (DEBUG) mLog.d("onClick  Back");
                clickBack();
                break;

            // 終了ボタン
            case R.id.login_tac_title_right:
                if (DEBUG) mLog.d("onClick  Close");
                clickClose();
                break;
        }

        if (DEBUG) mLog.d("onClick > ");

    }


    private void clickBack()
    {
        if (DEBUG) mLog.d("clickBack < ");

        // goBack does nothing when there is no history; TacWebViewClient hides the back controls
        // in that case.
        if (this.webView != null)
        {
            this.webView.goBack();
        }

        if (DEBUG) mLog.d("clickBack > ");

    }

    /**
     * Hides the spinner, then pops the most recent back stack entry of the host's fragment manager
     * asynchronously. This removes the fragment only when its own transaction is that top entry.
     */
    private void clickClose()
    {
        if (DEBUG) mLog.d("clickClose < ");

        // プログレス表示終わり
        progress.setVisibility(ProgressBar.GONE);

        // フラグメントを閉じる
        if (mCont != null)
        {
            if (DEBUG) mLog.d("clickClose mCont : " + mCont);

            Activity activity = (Activity) mCont;
            FragmentManager manager = activity.getFragmentManager();
            if (manager != null)
            {
                if (DEBUG) mLog.d("clickClose Count : " + manager.getBackStackEntryCount());

                manager.popBackStack();
            }
        }

        if (DEBUG) mLog.d("clickClose > ");

    }


}
