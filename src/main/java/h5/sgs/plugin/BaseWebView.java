/*
 * A WebView subclass that applies one fixed settings profile whichever constructor builds it, and
 * can optionally rate-limit touches. Settings turn on JavaScript, DOM storage and database, keep
 * no cache, use a wide viewport and fix text zoom at 100. Once setTouchCd sets a positive cooldown
 * in milliseconds, onTouchEvent lets a press through only if more than that long has passed since
 * the last accepted press, and otherwise shows a short toast. closeWebview just destroys the view.
 */
package h5.sgs.plugin;

import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

public class BaseWebView extends WebView {

    public BaseWebView(Context context, AttributeSet attributeSet, int defStyleAttr) {
        super(context, attributeSet, defStyleAttr);
        initWebView(context);
    }

    public BaseWebView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        initWebView(context);
    }

    public BaseWebView(Context context, AttributeSet attributeSet, int defStyleAttr, int defStyleRes) {
        super(context, attributeSet, defStyleAttr, defStyleRes);
        initWebView(context);
    }

    public BaseWebView(Context context) {
        super(context);
        initWebView(context);
    }

    /**
     * Every constructor calls this right after super, so a view inflated from XML and one built in
     * code end up configured the same way. The default chrome and view clients are installed so
     * that page navigation loads inside this view.
     */
    private void initWebView(Context context){
        setWebChromeClient(new WebChromeClient());
        setWebViewClient(new WebViewClient());
        setHorizontalScrollBarEnabled(false);
        setVerticalScrollBarEnabled(false);
        WebSettings webSettings = getSettings();
        webSettings.setJavaScriptEnabled(true);
        // Images load automatically on KitKat and later; on older versions automatic image loading
        // is switched off.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            webSettings.setLoadsImagesAutomatically(true);
        } else {
            webSettings.setLoadsImagesAutomatically(false);
        }
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        webSettings.setRenderPriority(WebSettings.RenderPriority.HIGH);
        webSettings.setSupportMultipleWindows(true);
        webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        webSettings.setAllowFileAccess(true);
        webSettings.setUseWideViewPort(true);
        webSettings.setSupportZoom(true);
        webSettings.setDatabaseEnabled(true);
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setDomStorageEnabled(true);
        webSettings.setPluginState(WebSettings.PluginState.ON);
        webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        // A text zoom of 100 keeps page text at its authored size, whatever font scale the system
        // uses.
        webSettings.setTextZoom(100);
        webSettings.setBlockNetworkImage(false);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // On Lollipop and later, HTTP subresources on HTTPS pages are blocked.
            webSettings.setMixedContentMode(WebSettings.MIXED_CONTENT_NEVER_ALLOW);
        }
    }

    public void closeWebview(){
        destroy();
    }

    /**
     * Cooldown in milliseconds; zero or a negative value turns throttling off.
     */
    long touchCdTime = 0;

    public void setTouchCd(int nTime)
    {
        touchCdTime = nTime;
    }

    /**
     * Time of the last accepted press, in System.currentTimeMillis milliseconds; rejected presses
     * do not move it.
     */
    long lastTouchTime = 0;

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // With no cooldown, every event goes straight to WebView.
        if(touchCdTime<=0){
            return super.onTouchEvent(event);
        }
        long curClickTime = System.currentTimeMillis();
        // Only press events are throttled, and moves and ups still pass through. Example with a
        // cooldown of 500 and the last accepted press at 1000: a press at 1400 (gap 400) is
        // rejected with a toast and returns false. A press at 1600 (gap 600) is accepted and
        // becomes the new lastTouchTime.
        if(event.getAction()==MotionEvent.ACTION_DOWN
        || event.getAction()==MotionEvent.ACTION_BUTTON_PRESS){
            if(curClickTime-lastTouchTime>touchCdTime){
                lastTouchTime = curClickTime;
                return super.onTouchEvent(event);
            }else{
                Toast.makeText(this.getContext(),"web view in cd...",Toast.LENGTH_SHORT).show();
                return false;
            }

        }
        return super.onTouchEvent(event);
    }

}
