/*
 * Applies the same URL routing as ThinkerCordovaWebViewClient on top of Cordova's
 * IceCreamCordovaWebViewClient: UrlHelper decides first, and the parent class handles whatever it
 * returns false for.
 */
package thinker.android;

import android.app.Activity;
import android.webkit.WebView;

import org.apache.cordova.CordovaInterface;
import org.apache.cordova.CordovaWebView;
import org.apache.cordova.IceCreamCordovaWebViewClient;

/**
 * This class is the WebViewClient that implements callbacks for our web view.
 */
public class ThinkerIceCreamCordovaWebViewClient extends IceCreamCordovaWebViewClient {
    private UrlHelper urlHelper;
    private Activity context;
    
    public ThinkerIceCreamCordovaWebViewClient(CordovaInterface cordova, CordovaWebView view) {
        super(cordova,view);
        // The cast requires the CordovaInterface to be an Activity; each constructor builds its
        // own UrlHelper around it.
        context = (Activity) cordova;
		this.urlHelper = new UrlHelper(context);
    }
    public ThinkerIceCreamCordovaWebViewClient(CordovaInterface cordova) {
        super(cordova);
    	context = (Activity) cordova;
		this.urlHelper = new UrlHelper(context);
    }
    /**
     * 重写网页加载
     */
    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
		boolean bFlag = this.urlHelper.shouldOverrideUrlLoading(view, url);
		if( !bFlag )
    	{
    		// Uses Cordova's default loading for anything UrlHelper left unhandled; true from
    		// either side tells the WebView not to load the URL itself.
    		bFlag = super.shouldOverrideUrlLoading(view, url);
    	}
    	return bFlag;
	}

}
