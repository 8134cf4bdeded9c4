/*
 * A start-up screen that sets the window to full screen and then either hands over to the
 * platform's flash screen or shows a logo layout. In the logo path, a Handler message posted 1.5 s
 * later starts the activity whose class name is in the MANI_ACTIVITY meta-data, then finishes this
 * one.
 */
package com.calnelor.platform.template;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.calnelor.platform.PlatformSdk;
import com.calnelor.platform.common.SystemUtils;

public class LogoActivity extends Activity implements Handler.Callback {

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // On API 28 and up, content is drawn behind a transparent status bar and into short-edge
        // display cutouts. Older versions hide the title and use the fullscreen flag.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            getWindow().setStatusBarColor(Color.TRANSPARENT);
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
            WindowManager.LayoutParams lp = getWindow().getAttributes();
            lp.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
            getWindow().setAttributes(lp);
        } else {
            // requestWindowFeature must come before setContentView, which both branches below
            // call.
            requestWindowFeature(Window.FEATURE_NO_TITLE);
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }

        // The flash branch shows a plain white full-screen view and posts no message, so
        // handleMessage never runs and this class starts no activity in that case.
        if (PlatformSdk.getInstance().isUserPlatformFlash()) {
            TextView mFlashView = new TextView(this);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            mFlashView.setLayoutParams(params);
            mFlashView.setBackgroundColor(Color.WHITE);
            setContentView(mFlashView);
            PlatformSdk.getInstance().callFlash(this);
        } else { // 显示logo后跳转
            // The layout is looked up by name at runtime; getIdentifier returns 0 when no layout
            // with that name is packaged.
            int mResourceId = getResources().getIdentifier("third_logo_layout", "layout", getPackageName());
            setContentView(mResourceId);
            Handler mHandler = new Handler(this);
            // The message's what value is not read by handleMessage; only the 1500 ms delay
            // matters.
            mHandler.sendEmptyMessageDelayed(0, 1500);   //1.5s后跳转
        }
    }

    @Override
    public boolean handleMessage(Message msg) {
        // If the activity is already finishing when the delay ends, for example after Back is
        // pressed, the main activity is not launched.
        if (isFinishing()) {
            return false;
        }
        String mainActivityClassName = SystemUtils.getMetaData(this, "MANI_ACTIVITY");
        // The class name is resolved inside this app's own package through the ComponentName built
        // from this context.
        ComponentName com = new ComponentName(this, mainActivityClassName);
        Intent intent = new Intent();
        intent.setComponent(com);
        startActivity(intent);
        // Finishing removes the logo screen from the back stack, so Back from the main activity
        // does not return here.
        finish();
        return false;
    }
}
