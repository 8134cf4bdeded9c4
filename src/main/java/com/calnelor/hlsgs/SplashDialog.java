/*
 * Full-screen splash dialog that plays the bundled splash video behind a logo mask while a
 * main-looper handler cycles tip text with a percent once a second. showSplash shows the dialog,
 * which builds the layout, then starts the tick and the video. The shared canClose and playend
 * flags decide closing: dismissSplash sends message 1, which stops the tick and dismisses, only
 * once readyClose has been called and the video has ended. The back key is swallowed, so only that
 * path closes it from here.
 */
package com.calnelor.hlsgs;

import android.app.Dialog;
import android.content.Context;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;
import android.widget.VideoView;

import com.elmelix.utils.SimulatorCheck;

public class SplashDialog extends Dialog
{
    private int mFontColor;
    private View mLayout;
    private TextView mTipsView;
    private long mleastShowTime = 2; // 显示加载画面最短时间
    /**
     * Starts empty, so ticks change no text until setTips runs; a null array would throw on the
     * next tick.
     */
    private String[] mTips = new String[]{};
    /**
     * Grows by one per tick that shows a tip and is taken modulo the tip count, so the tips cycle.
     */
    private int mIndex = 0;
    private int mPercent = 0;
    private long mStartTime;
    private boolean playend = false;
    private boolean canClose = false;
    private Context mContext;
    private VideoView mVideoView;

    public SplashDialog(Context context)
    {
        super(context, R.style.Splash);
        mContext = context;
    }

    /***
     * 设置加载提示文字
     *
     * @param str
     *            提示文字
     */
    public void setTips(String[] str)
    {
        // Read on the next tick; mIndex keeps counting, so the cycle resumes at mIndex modulo the
        // new length.
        mTips = str;
    }

    public void setPercent(int per)
    {
        // Only stored; it appears after the tip on the next tick.
        mPercent = per;
    }

    public void showTextInfo(boolean sf)
    {
        // mTipsView and mLayout are set in onCreate, so this and the two setters below need the
        // dialog shown first.
        mTipsView.setVisibility(sf ? View.VISIBLE : View.INVISIBLE);
    }

    public void setBackgroundColor(int c)
    {
        mLayout.setBackgroundColor(c);
    }

    public void setFontColor(int c)
    {
        mFontColor = c;
        mTipsView.setTextColor(mFontColor);
    }

    public void showSplash()
    {
            // The first show() runs onCreate, which sets the layout and mTipsView that the tick
            // and the video lookup below need.
            show();

            mStartTime = System.currentTimeMillis();
            mSplashHandler.sendEmptyMessage(0);

        mVideoView = findViewById(R.id.videoView);
        // Names the raw splash resource by id inside this package; MainActivity._instance must
        // already exist.
        String url = "android.resource://" + MainActivity._instance.getPackageName() + "/" + R.raw.splash;

        Uri uri = Uri.parse(url);
        mVideoView.setVideoURI(uri);

        if (SimulatorCheck.isCpuEmulator() == false) {
            // Enlarges the video by 30 percent around the view centre, the default pivot.
            mVideoView.setScaleX(1.3f);
            mVideoView.setScaleY(1.3f);
        }
        mVideoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mediaPlayer) {
                playend = true;
                // Closes only if readyClose was already called; otherwise the dialog stays until
                // dismissSplash is called again.
                dismissSplash();
            }
        });
        mVideoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {

            @Override
            public void onPrepared(MediaPlayer mp) {
                mVideoView.start();
                mp.setOnInfoListener(new MediaPlayer.OnInfoListener() {
                    @Override
                    public boolean onInfo(MediaPlayer mp, int what, int extra) {
                        // After the first video frame is drawn, the logomask view is hidden 30 ms
                        // later, so it covers the view until frames show.
                        if (MediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START == what) {
                            Handler handler = new Handler(Looper.getMainLooper());
                            handler.postDelayed(new Runnable() {
                                public void run() {
                                    findViewById(R.id.logomask).setVisibility(View.GONE);
                                }
                            }, 30);
                        }
                        return true;
                    }
                });

            }

        });
    }

    Handler mSplashHandler = new Handler(Looper.getMainLooper())
    {

        @Override
        public void handleMessage(Message msg)
        {
            super.handleMessage(msg);
            switch (msg.what)
            {
                // Re-arms itself every 1000 ms while the splash is shown; removing first keeps at
                // most one pending tick. Each tick shows the next tip with the percent.
                case 0:
                    // Example: with three tips and mIndex 4, the text is mTips[1] plus the
                    // percent, such as "tip 50%", and mIndex becomes 5.
                    int len = mTips.length;
                    if (len > 0) {
                        mTipsView.setText(mTips[mIndex % len] + " " + mPercent + "%");
                        mIndex++;
                    }
                    mSplashHandler.removeMessages(0);
                    mSplashHandler.sendEmptyMessageDelayed(0, 1000);
                    break;
                case 1:
                    // Pending ticks are cleared before dismissing, so no tick touches the views
                    // afterwards.
                    mSplashHandler.removeMessages(0);
                    mSplashHandler.removeMessages(1);
                    dismiss();
                    break;
                default:
                    break;
            }
        }
    };

    public void readyClose() {
        // Only sets the flag; if the video already ended, dismissSplash must still be called to
        // close.
        canClose = true;
    }

    public void dismissSplash()
    {
        if (canClose && playend) {
            mVideoView = null;
            // Dismissal runs as message 1 on the main looper.
            mSplashHandler.sendEmptyMessage(1);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.splash_video);
        mLayout = findViewById(R.id.splash_layout);
        mTipsView = findViewById(R.id.tips);
        hideNavigationBar();
        adjustFullScreen(getWindow());
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        int keyCode = event.getKeyCode();
        // Back is consumed for every key action, so it never cancels the splash.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            return true;
        }
        return super.dispatchKeyEvent(event);
    }

    private void hideNavigationBar() {
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_IMMERSIVE
                | View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
    }

    public static void adjustFullScreen(Window window) {
        if (window == null) {
            return;
        }
        // Below API 28 nothing changes; from 28 the window may draw into short-edge cutouts, and
        // the flags are ORed into the current ones rather than replacing them.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            final WindowManager.LayoutParams lp = window.getAttributes();
            lp.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
            window.setAttributes(lp);
            window.getDecorView().setSystemUiVisibility(window.getDecorView().getSystemUiVisibility() | View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                    | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
        }
    }

}
