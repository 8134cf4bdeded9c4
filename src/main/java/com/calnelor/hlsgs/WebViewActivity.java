/*
 * Full-screen activity that loads the "url" intent extra in a web view covering the display, with
 * a close image at its top-right corner. onCreate records itself in the static _instance, hides
 * the system bars and calls showWebView with scale 1. showWebView creates the container, web view
 * and close image on the UI thread, or reuses them, and places them from coordinates multiplied by
 * gameScale. closeWebView, reached from the close image or from onDestroy, destroys the web view,
 * finishes the activity and clears _instance. onDestroy calls it only while _instance is still
 * this activity.
 */
package com.calnelor.hlsgs;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.Point;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.util.Log;
import android.view.Display;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import h5.sgs.plugin.BaseWebView;

public class WebViewActivity extends Activity {

    /**
     * Set in onCreate and cleared in closeWebView; showWebView and closeWebView act through it.
     */
    private static WebViewActivity _instance;

    public LinearLayout webViewLayout;
    public RelativeLayout webViewLayout2;
    public RelativeLayout videoLayout;
    public WebView webview2;
    public ImageView imgCloseWebView;

    @Override
    protected void onCreate(Bundle savedInstanceState){
        super.onCreate(savedInstanceState);

        _instance = this;

        // Window features must be requested before any content is added, which happens later in
        // showWebView.
        getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

        hideNavBar();
        controlNavBarState();

        Display disp = getWindowManager().getDefaultDisplay();
        Point dispsize = new Point();

        disp.getSize(dispsize);
        int width = dispsize.x;
        int height = dispsize.y;

        String url = getIntent().getStringExtra("url");
        // The display size in pixels becomes the web view size, and scale 1 keeps those values as
        // pixels.
        WebViewActivity._instance.showWebView(url, 0, 0, width, height, 1);
    }

    /**
     * Positions and sizes are multiplied by gameScale to get pixels; the layout work is posted to
     * the UI thread, so the arguments are captured as finals.
     */
    public void showWebView(final String url, final double x, final double y, final double w, final double h, final double gameScale) {
        float density = _instance.getResources().getDisplayMetrics().density;
        float scaledDensity = _instance.getResources().getDisplayMetrics().scaledDensity;
        float dpi = _instance.getResources().getDisplayMetrics().densityDpi;
        float xdpi = _instance.getResources().getDisplayMetrics().xdpi;
        float ydpi = _instance.getResources().getDisplayMetrics().ydpi;
        float scrw = _instance.getResources().getDisplayMetrics().widthPixels;
        float scrh = _instance.getResources().getDisplayMetrics().heightPixels;

        Log.v("laya", "---showWebView 1 url=" + url + " x=" + x + " y=" + y + " w=" + w + " h=" + h + " density=" + density +
                " scaledDensity=" + scaledDensity + " dpi=" + dpi + " xdpi=" + xdpi + " ydpi=" + ydpi + " size=" + scrw + "x" + scrh +
                " gameScale=" + gameScale);

        // A null or empty url returns before any view is created or changed.
        if (url == null || "".equals(url)) {
            Log.v("laya", "---showWebView 1.1 videoId null");
            return;
        }

        _instance.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The views are built once and reused by later calls, which only change layout and
                // url.
                if (webViewLayout2 == null) {
                    webViewLayout2 = new RelativeLayout(_instance);
                    _instance.addContentView(webViewLayout2, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
                }

                if (webview2 == null) {
                    webview2 = new BaseWebView(_instance);
                    webViewLayout2.addView(webview2);
                }

                // The web view was added to a RelativeLayout without explicit params, so its
                // params are RelativeLayout.LayoutParams.
                RelativeLayout.LayoutParams param = (RelativeLayout.LayoutParams) webview2.getLayoutParams();

                // Example: x 10 with gameScale 1.5 gives a left margin of 15 pixels.
                param.leftMargin = (int) (x * gameScale);
                param.topMargin = (int) (y * gameScale);
                param.width = (int) (w * gameScale);
                param.height = (int) (h * gameScale);

                // keep the web view inside the screen width
                if ((param.leftMargin + param.width) >= scrw) {
                    if (param.leftMargin < 1) {
                        param.leftMargin = 1;
                    }

                    // Example: margin 0 and width 1080 on a 1080-pixel screen: the margin becomes
                    // 1 and the width 1078, leaving one pixel on each side.
                    param.width = ((int) (scrw - param.leftMargin * 2));
                }
                webview2.setLayoutParams(param);
                webview2.setBackgroundColor(Color.WHITE);
                webview2.getSettings().setJavaScriptEnabled(true);
                // Media in the page may start playing without a tap.
                webview2.getSettings().setMediaPlaybackRequiresUserGesture(false);
                webview2.loadUrl(url);

                Log.v("laya", "---showWebView 3");

                if (imgCloseWebView == null) {
                    imgCloseWebView = new ImageView(_instance);
                    imgCloseWebView.setImageResource(android.R.drawable.ic_menu_close_clear_cancel);
                    webViewLayout2.addView(imgCloseWebView);
                }

                RelativeLayout.LayoutParams param2 = (RelativeLayout.LayoutParams) imgCloseWebView.getLayoutParams();

                param2.width = param2.height = (int) (80 * gameScale);

                // Right-aligns the square close image with the web view. Example: margin 1, width
                // 1078 and a button 80 wide give a left margin of 999.
                param2.leftMargin = param.leftMargin + (param.width - param2.width);
                param2.topMargin = param.topMargin;

                imgCloseWebView.setLayoutParams(param2);
                imgCloseWebView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        closeWebView();
                    }
                });
            }
        });

        Log.v("laya", "---showWebView 2");
    }

    public void closeWebView() {
        if (webview2 != null) {
            webview2.setVisibility(View.INVISIBLE);
            webview2.destroy();
            webViewLayout2.removeView(webview2);
            webview2 = null;
        }
        if (imgCloseWebView != null) {
            imgCloseWebView.setVisibility(View.INVISIBLE);
            webViewLayout2.removeView(imgCloseWebView);
            imgCloseWebView = null;
        }
        // finish is asynchronous; when onDestroy runs, _instance is already null, so closeWebView
        // is not run a second time.
        _instance.finish();
        if (webViewLayout2 != null) {
            webViewLayout2 = null;
        }

        _instance = null;
        Log.v("layawebview", "--closeVideo 2 video removed");
    }

    public void hideNavBar() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Log.v("laya", "device manufactor=" + Build.MANUFACTURER + " model=" + Build.MODEL);
            // One manufacturer and model pair is excluded from the transparent, sticky-immersive
            // setup.
            if (!("HUAWEI".equalsIgnoreCase(Build.MANUFACTURER) && "VTR-AL00".equalsIgnoreCase(Build.MODEL))) {
                getWindow().setNavigationBarColor(ContextCompat.getColor(this, android.R.color.transparent));
                getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
                        | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                        | View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_FULLSCREEN
                        | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
            }
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            WindowManager.LayoutParams lp = getWindow().getAttributes();
            lp.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
            getWindow().setAttributes(lp);
        }
    }

    public void controlNavBarState() {
        // From API 30 no listener is added, so only the onCreate call hides the bars.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
        } else {
            // re-hide the navigation bar whenever the layout changes
            final FrameLayout content = findViewById(android.R.id.content);
            ViewTreeObserver viewTreeObserver =  content.getViewTreeObserver();
            viewTreeObserver.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    hideNavBar();
                }
            });
        }
    }

    @Override
    protected void onDestroy() {
        // Leaving by the back button skips the close button, so the web view and the static
        // instance are released here.
        if (_instance == this) {
            closeWebView();
        }
        super.onDestroy();
    }

    @Override
    protected void onStop() {
        super.onStop();
        Log.v("layawebview", "--closeVideo 2 video onStop");
    }
}
