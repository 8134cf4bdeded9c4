/*
 * A dialog built from the perm_hint_item layout in the Perm style, with agree and cancel buttons
 * and a message. The constructor inflates the layout and looks up all three views, so callers can
 * set the listeners and text before show(). onCreate then hides the navigation bar and afterwards
 * extends the window into the display cutout. That order matters because adjustFullScreen adds its
 * flags to the ones hideNavigationBar has already set.
 */
package com.calnelor.hlsgs;

import android.app.Dialog;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

public class PermHintDlg extends Dialog {

    private TextView mAgreeButton;
    private TextView mCancleButton;
    private TextView mComtextText;


    private Context mContext;

    /**
     * The views are looked up once here and reused by the setters; mContext keeps the context
     * passed in.
     */
    public PermHintDlg(Context context) {
        super(context, R.style.Perm);
        mContext = context;
        View root = View.inflate(context,
                R.layout.perm_hint_item, null);
        setContentView(root);

        mAgreeButton = root.findViewById(R.id.perm_sava_dialog_confirg);
        mCancleButton = root.findViewById(R.id.perm_sava_dialog_cancel);
        mComtextText = root.findViewById(R.id.perm_sava_dialog_message);
    }

    public void setAgreeListener(View.OnClickListener listener) {
        mAgreeButton.setOnClickListener(listener);
    }

    public void setCancelListener(View.OnClickListener listener) {
        mCancleButton.setOnClickListener(listener);
    }

    public void setHintText(String str) {
        mComtextText.setText(str);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        hideNavigationBar();
        adjustFullScreen(getWindow());
    }

    /**
     * IMMERSIVE without STICKY means a swipe brings the bars back and clears these flags, and
     * nothing in this class sets them again.
     */
    private void hideNavigationBar() {
        View decorView = getWindow().getDecorView();
        int uiOptions = View.SYSTEM_UI_FLAG_HIDE_NAVIGATION |
                View.SYSTEM_UI_FLAG_IMMERSIVE |
                View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION;
        decorView.setSystemUiVisibility(uiOptions);
    }

    /**
     * A null window or an API level below 28 (P) leaves the window unchanged;
     * layoutInDisplayCutoutMode exists only from API 28.
     */
    public static void adjustFullScreen(Window window) {
        if (window == null) {
            return;
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            final WindowManager.LayoutParams attributes = window.getAttributes();
            //让界面延伸到刘海区域
            attributes.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
            window.setAttributes(attributes);
            View decorView = window.getDecorView();
            //LAYOUT_STABLE  让view的布局稳定，不会随着系统UI变化而变化
            //LAYOUT_FULLSCREEN  表示全屏
            int option = View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN;
            // Added to the flags set earlier in hideNavigationBar, which stay.
            decorView.setSystemUiVisibility(decorView.getSystemUiVisibility() | option);
        }
    }
}
