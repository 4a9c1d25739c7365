package com.solrelio.weblinkserver;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Build;
import android.view.Display;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.RelativeLayout;

import com.solrelio.mcs.logger.MCSLogger;

import java.lang.reflect.Field;

/**
 * Holds at most one WLWebVideoPresentation at a time. Overlay flag, dismiss listener, lock screen
 * view and text editor are kept here and applied to every presentation this class creates.
 */
public class WLPWebView
{
	private static final String TAG = "WLPWebView";
	
	private final Activity m_activity;
	private WLWebVideoPresentation m_presentation;
	private DialogInterface.OnDismissListener m_dismissListener = null;
	private boolean m_useDefaultOverlay = true;
	private EditText m_editText;
	private View m_lockScreenView;

    /**
     * Constructor.
     * 
     * @param activityContext - The Activity that is creating the Presentation. 
     */
	public WLPWebView(Activity activityContext)
    {
    	super();
    	
    	if (activityContext == null)
    	{
    		throw new IllegalArgumentException("activityContext cannot be null");
    	}
    	
    	m_activity = activityContext;
    }
    
    /**
     *  Set a listener to be invoked when the presentation is dismissed.
     * @param listener - The listener to be invoked.
     */
	public void setOnDismissListener(DialogInterface.OnDismissListener listener)
    {
    	m_dismissListener = listener;
    }

	/**
	 * Flag that indicates if the default presentation overlay should be used.
	 * If TRUE, then the default overlay will be added to the Presentation.
	 * If FALSE, then the default overlay will not be added to the Presentation and the caller must
	 * supply its own overlay.
	 * 
	 * @param show - TRUE to use the default overlay, FALSE otherwise.
	 */
    public void setUseDefaultOverlay(boolean show)
    {
    	m_useDefaultOverlay = show;
    }

    /**
     * Create and open a WebViewPresentation, and load the passed in URL in it's WebView.
     * @param url - The URL to load in the WebView.
     * @return  The WebView of the presentation, or null if it could not be created.  
     */
	@SuppressLint("NewApi")
	public WebView openUrlInPresentation(String url)
    {
    	WebView dialog = openPresentation();
    	if (dialog != null)
    	{
    		dialog.loadUrl(url);
    	}
    	
    	return dialog;
    }
	
    /**
     * Create and open a WebViewPresentation.
     * @return  The WebView of the presentation, or null if it could not be created.  
     */
    @SuppressLint("NewApi")
	public WebView openPresentation()
    {
    	// Presentations are only created on API 18 (JELLY_BEAN_MR2) and above. On older levels
    	// this logs and returns null, so m_presentation stays null there.
    	if (android.os.Build.VERSION.SDK_INT  >= android.os.Build.VERSION_CODES.JELLY_BEAN_MR2)
    	{
	    	// Any open presentation is dismissed first, so repeated calls replace it rather than
	    	// stacking a second one.
	    	if (m_presentation != null)
	    	{
	       		m_presentation.dismiss();
	    		m_presentation = null;
	    	}
	    	
			m_presentation = WLWebVideoPresentation.createPresentation(m_activity);

			if (m_presentation != null)
			{
				// Stored settings are applied before show(), so they are already in place on first
				// display.
				m_presentation.setShowDefaultOverlay(m_useDefaultOverlay);
				m_presentation.setOnDismissListener(m_dismissListener);
				m_presentation.setLockScreenView(m_lockScreenView);
				m_presentation.setTextEditor(m_editText);
				
				// And now show the presentation
				m_presentation.show();
				return m_presentation.getWebView();
			}
    	}
		else
		{
			MCSLogger.log(TAG, "insufficient API level to create WebView Presentation");
		}
		
		return null;
    }
    

    /**
     * Closes the WebViewPresentation if it currently exists.
     */
    public void closePresentation()
    {
    	if (android.os.Build.VERSION.SDK_INT  >= android.os.Build.VERSION_CODES.JELLY_BEAN_MR2)
    	{
	    	if (m_presentation != null)
	    	{	
	    		// Hide the root view before dismissing the presentation
	    		View root = m_presentation.getRootView().getRootView(); 
	            if (root != null)
	            {
	            	root.setVisibility(View.INVISIBLE);
	            }
	            
	    		m_presentation.dismiss();
	    		// Cleared so isPresentationActive(), getWebView() and the setters treat the
	    		// presentation as gone.
	    		m_presentation = null;
	    	}
      	}
    }
    
    /**
     * Checks if the presentation is currently active.
     * @return  TRUE if the presentation is being show, FALSE otherwise.
     */
    @SuppressLint("NewApi")
	public boolean isPresentationActive()
    {
    	boolean returnValue = false;
    	if (android.os.Build.VERSION.SDK_INT  >= android.os.Build.VERSION_CODES.JELLY_BEAN_MR2)
    	{
	    	if (m_presentation != null)
	    	{
	    		returnValue = m_presentation.isShowing();
	    	}
    	}
    	
    	return returnValue;
    }
    
    /**
     * Returns the WebView being presented by the WebViewPresentation. 
     * @return  The WebView being presented.
     * 
     */
	public WebView getWebView()
    {
    	// No API check is needed here: m_presentation can only be non-null on API 18 and above.
    	return m_presentation != null ? m_presentation.getWebView() : null;
    }
    
    /**
     * Shows a dialog on the presentation's window instead of the activity's. It must be called
     * only while a presentation is open, because m_presentation is dereferenced below.
     */
    public void showDialog(Dialog dialog)
    {
    	Window window = null;

    	// Read the dialog's private window field, falling back to the superclass
    	try {
    	    Field field;
   		    Class<?> cls = dialog.getClass();
			
    	    // Only the dialog's runtime class and its direct superclass are searched for mWindow.
    	    // If neither declares it, the error is printed and the dialog is shown without
    	    // retargeting.
    	    field = cls.getDeclaredField("mWindow");
    	    field.setAccessible(true);
    	    window = (Window) field.get(dialog);
		} catch (NoSuchFieldException e) {
			try {
				Class<?> cls = dialog.getClass().getSuperclass();
				Field field = cls.getDeclaredField("mWindow");
				field.setAccessible(true);
				window = (Window) field.get(dialog);
				
			} catch (NoSuchFieldException e2) {
				e2.printStackTrace();
			} catch (IllegalAccessException e2) {
				e2.printStackTrace();
			}
		} catch (IllegalAccessException e) {
			e.printStackTrace();
		}

    	
    	if(window != null){
    		// A panel window needs the token of an existing window. It gets the presentation's
    		// token below, so the dialog attaches to that window.
    		window.setType(WindowManager.LayoutParams.TYPE_APPLICATION_PANEL);
    		
    		// The current attributes are copied so that only the token changes and everything else
    		// is kept.
    		WindowManager.LayoutParams widowAttribute = new WindowManager.LayoutParams();
    		widowAttribute.copyFrom(window.getAttributes());
    		
    		// Attach the dialog to the presentation's window
    		widowAttribute.token = m_presentation.getWindow().getDecorView().getWindowToken();
    		
    		window.setAttributes(widowAttribute);
    	}
    	
    	dialog.show();
    }
    
    public RelativeLayout getPresentationRootView() {
    	return m_presentation != null ? m_presentation.getRootView() : null;
    }
    
    
    @SuppressLint("NewApi")
	public Display getPresentationDisplay() {
    	
    	Display display = null;
    	if (android.os.Build.VERSION.SDK_INT  >= android.os.Build.VERSION_CODES.JELLY_BEAN_MR2)
    	{
	    	if (m_presentation != null)
	    	{
	    		display = m_presentation.getDisplay();
	    	}
    	}
    	
    	return display;
    }
    
    /**
     * Stored for presentations created later and forwarded at once to the current one, if any.
     */
    public void setTextEditor(EditText editView)
    {
    	m_editText = editView;
    	
    	if (m_presentation != null)
    	{
    		m_presentation.setTextEditor(m_editText);
    	}
    }

    public void setLockScreenView(View lockView)
    {
    	m_lockScreenView = lockView;
    	
    	if (m_presentation != null)
    	{
    		m_presentation.setLockScreenView(m_lockScreenView);
    	}
    }
    
    /**
     * Not stored: only the current presentation is told, and a presentation opened later does not
     * receive this client.
     */
    public void onWebViewClientChanged(WLPWebViewClient client)
    {
    	if (m_presentation != null)
    	{
    		m_presentation.onWebViewClientChanged(client);
    	}
    }
}
