/*
 * Full-screen privacy dialog built from the privacy_dialog layout, with agree and cancel buttons,
 * a content text view and a checkbox. The owner supplies behaviour through the setters. On
 * creation the navigation bar is hidden, and on Android P and later the window also extends into
 * the display cutout.
 */
package com.calnelor.hlsgs;

import android.app.Dialog;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

public class PrivacyDialog extends Dialog {

	private Button mAgreeButton, mCancleText;
	private TextView mPrivacyContent;
	private CheckBox mCheckBox;
	private Context mContext;

	/**
	 * Views are looked up in the constructor, so the setters work before show is called.
	 */
	public PrivacyDialog(Context context) {
		super(context, R.style.Privacy);
		this.mContext = context;

		View view = View.inflate(context, R.layout.privacy_dialog, null);
		setContentView(view);

		mAgreeButton = view.findViewById(R.id.privacy_agree);
		mCancleText = view.findViewById(R.id.privacy_cancel);
		mPrivacyContent = view.findViewById(R.id.privacy_content);
		mCheckBox = view.findViewById(R.id.ck_system);

		// LinkMovementMethod lets clickable spans in text set by setPrivacyContent respond to
		// taps.
		mPrivacyContent.setMovementMethod(LinkMovementMethod.getInstance());
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		hideNavigationBar();
		adjustFullScreen(getWindow());
	}

	/**
	 * Immersive mode keeps the bars hidden until the user swipes in from an edge.
	 */
	private void hideNavigationBar() {
		getWindow().getDecorView().setSystemUiVisibility(
				View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
						| View.SYSTEM_UI_FLAG_IMMERSIVE
					    | View.SYSTEM_UI_FLAG_LAYOUT_STABLE
		                | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
						| View.SYSTEM_UI_FLAG_FULLSCREEN);
	}

	/**
	 * Static so the same setup can be applied to any Window; a null window is ignored and releases
	 * before P leave it unchanged.
	 */
	public static void adjustFullScreen(Window window) {
		if (window == null) {
			return;
		}
		// The decor view flags here are added to the ones that hideNavigationBar set just before.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
			WindowManager.LayoutParams lp = window.getAttributes();
			lp.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
			window.setAttributes(lp);
			window.getDecorView().setSystemUiVisibility(window.getDecorView().getSystemUiVisibility() | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
					| View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
		}
	}

	public void setAgreeListener(View.OnClickListener clickListener) {
		mAgreeButton.setOnClickListener(clickListener);
	}

	public void setCheckListener(CompoundButton.OnCheckedChangeListener checkedChangeListener) {
		mCheckBox.setOnCheckedChangeListener(checkedChangeListener);
	}

	public void setCancelListener(View.OnClickListener clickListener) {
		mCancleText.setOnClickListener(clickListener);
	}

	public void setPrivacyContent(CharSequence content) {
		mPrivacyContent.setText(content);
	}

	@Override
	public void show() {
		super.show();
	}

	/**
	 * GONE also frees the space the box took in the layout.
	 */
	public void hideCheckBox() {
		mCheckBox.setVisibility(View.GONE);
	}

	public void setCheckBoxSelect(boolean select) {
		mCheckBox.setChecked(select);
	}
}
