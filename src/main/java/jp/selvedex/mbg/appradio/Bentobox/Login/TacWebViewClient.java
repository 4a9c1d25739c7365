/*
 * Drives the loading indicator and the back controls for TacFragment's web view. On each page
 * event it looks up the progress bar from the fragment's current view. It shows the bar when a
 * page starts and hides it when the page finishes or an error is reported, and leaves it alone
 * when the fragment has no view. After each finished page, the back text and arrow are shown only
 * while the web view has history to go back to.
 */
package jp.selvedex.mbg.appradio.Bentobox.Login;

import android.graphics.Bitmap;
import android.view.View;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import jp.selvedex.mbg.android.appradio.live.R;
import jp.selvedex.mbg.appradio.Bentobox.util.Log;

/**
 * 利用規約用 Webviewクライアントクラス.
 *   ＊ＴＡＣ専用クライアントクラス＊
 *
 */
public class TacWebViewClient extends WebViewClient
{
    private static final Log mLog = Log.getLog(TacWebViewClient.class.getSimpleName());
    private static final String TAG = TacWebViewClient.class.getSimpleName();
    private static final boolean DEBUG = mLog.isDebug() & true;

    /**
     * Looked up again from the fragment's view on each event rather than kept from construction,
     * so it refers to the layout present at that moment.
     */
    public ProgressBar progress;

    private TacFragment mFragment;
    private TextView txtBack;
    private ImageView imgBack;

    /**
     * コンストラクタ
     */
    TacWebViewClient(TacFragment fragment, TextView back, ImageView img)
    {
        if (DEBUG) mLog.d("TacWebViewClient < ");

        // The back views come from TacFragment. The fragment itself is kept so its current view
        // can be queried on each event.
        this.mFragment = fragment;
        this.txtBack = back;
        this.imgBack = img;

        if (DEBUG) mLog.d("TacWebViewClient > ");

    }


    /**
     * Webの読み込み開始時のイベント.
     */
    @Override
    public void onPageStarted(WebView webView, String url, Bitmap favicon)
    {
        super.onPageStarted( webView, url, favicon );

        if (DEBUG) mLog.d("onPageStarted < ");

        // getView() is null before onCreateView and after the view is destroyed; the spinner step
        // is skipped then.
        View view = mFragment.getView();
        if (view != null)
        {
            this.progress = (ProgressBar) view.findViewById(R.id.login_account_progress);
            // プログレス表示開始
            this.progress.setVisibility(ProgressBar.VISIBLE);

        }

        if (DEBUG) mLog.d("onPageStarted > ");
    }

    /**
     * Webの読み込み終了時のイベント.
     */
    @Override
    public void onPageFinished(WebView webView, String url)
    {
        super.onPageFinished( webView, url );

        if (DEBUG) mLog.d("onPageFinished < " + url);

        View view = mFragment.getView();
        if (view != null)
        {
            this.progress = (ProgressBar) view.findViewById(R.id.login_account_progress);
            // プログレス表示終わり
            this.progress.setVisibility(ProgressBar.GONE);
        }

        // ヒストリが存在するときのみ戻るボタンを表示
        if (webView.canGoBack())
        {
            if (DEBUG) mLog.d("onPageFinished have history");

            // For example, the first page loaded has no history, so both controls are hidden.
            // After one link is followed, canGoBack is true and both appear.
            this.txtBack.setVisibility(TextView.VISIBLE);
            this.imgBack.setVisibility(ImageView.VISIBLE);

        } else {
            if (DEBUG) mLog.d("onPageFinished no history");

            this.txtBack.setVisibility(TextView.GONE);
            this.imgBack.setVisibility(ImageView.GONE);
        }
        if (DEBUG) mLog.d("onPageFinished > ");

    }


    /**
     * Webの読み込み失敗 時のイベント.
     */
    @Override
    public void onReceivedError(WebView webView, WebResourceRequest request, WebResourceError error)
    {
        // This overload is called by the platform from API 23 and also fires for failed
        // sub-resources, not only the main page. Only the spinner is reset here; the back controls
        // keep whatever the last onPageFinished set.
        super.onReceivedError(webView, request, error);

        if (DEBUG) mLog.d("onReceivedError < ");

        View view = mFragment.getView();
        if (view != null)
        {
            this.progress = (ProgressBar) view.findViewById(R.id.login_account_progress);
            // プログレス表示終わり
            this.progress.setVisibility(ProgressBar.GONE);
        }

        if (DEBUG) mLog.d("onReceivedError > ");

    }

}
