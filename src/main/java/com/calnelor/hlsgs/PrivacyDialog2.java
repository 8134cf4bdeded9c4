/*
 * Privacy agreement dialog whose message text carries four link phrases, each opening
 * WebViewActivity with its own URL. The constructor inflates privacy_dialog2 and finds each phrase
 * from resources in privacy_content_2 at its first and last position. setSpan then colours,
 * underlines and links both ranges. A click delay shared by the links in one dialog drops taps
 * under 500 ms apart, and the owner supplies agree and cancel behaviour through the listener
 * setters.
 */
package com.calnelor.hlsgs;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.UnderlineSpan;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

public class PrivacyDialog2 extends Dialog {

	private Context mContext;
	private TextView mComtextText;
	private TextView mAgreeButton,mCancleButton;
	// 两次点击按钮之间的点击间隔不能少于500毫秒
	private static final long MIN_CLICK_DELAY_MILLIS = 500;
	/**
	 * Shared by every ClickableSpan of this dialog, so the delay applies across different links,
	 * not per link.
	 */
	private long lastClickTime = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		hideNavigationBar();
		adjustFullScreen(getWindow());
	}

	private void hideNavigationBar() {
		getWindow().getDecorView().setSystemUiVisibility(
				View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
						| View.SYSTEM_UI_FLAG_IMMERSIVE
						| View.SYSTEM_UI_FLAG_LAYOUT_STABLE
						| View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
						| View.SYSTEM_UI_FLAG_FULLSCREEN);
	}

	/**
	 * Same as PrivacyDialog.adjustFullScreen: on Android P and later the layout extends into
	 * short-edge cutouts, and fullscreen layout flags are added to the existing ones.
	 */
	public static void adjustFullScreen(Window window) {
		if (window == null) {
			return;
		}
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
			WindowManager.LayoutParams lp = window.getAttributes();
			lp.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
			window.setAttributes(lp);
			window.getDecorView().setSystemUiVisibility(window.getDecorView().getSystemUiVisibility() | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
					| View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
		}
	}

	public PrivacyDialog2(Context context) {
		super(context, R.style.Privacy);
		this.mContext = context;

		View view = View.inflate(context, R.layout.privacy_dialog2, null);
		setContentView(view);

		mAgreeButton = view.findViewById(R.id.tv_sava_dialog_confirg);
		mCancleButton = view.findViewById(R.id.tv_sava_dialog_cancel);
		mComtextText = view.findViewById(R.id.tv_sava_dialog_message);

		//设置富文本隐私说明
		String privacyContent = context.getResources().getString(R.string.privacy_content_2);
		String one = context.getResources().getString(R.string.privacy_tips_key1);
		String two = context.getResources().getString(R.string.privacy_tips_key2);
		String three = context.getResources().getString(R.string.privacy_tips_key3);
		String four = context.getResources().getString(R.string.privacy_tips_key4 );

		// When a phrase occurs once, its first and last positions match, and the same range
		// receives a second set of spans.
		int index = privacyContent.indexOf(one);
		int index1 = privacyContent.indexOf(two);
		int index2 = privacyContent.indexOf(three);
		int index3 = privacyContent.indexOf(four );

		int lastIndex = privacyContent.lastIndexOf(one);
		int last1 = privacyContent.lastIndexOf(two);
		int last2 = privacyContent.lastIndexOf(three);
		int last3 = privacyContent.lastIndexOf(four);

		SpannableString spanText = new SpannableString(privacyContent);
		setSpan(spanText, index, one.length(),context.getResources().getString(R.string.privacy_url_1));
		setSpan(spanText, lastIndex, one.length(),context.getResources().getString(R.string.privacy_url_1));
		setSpan(spanText, index1, two.length(),context.getResources().getString(R.string.privacy_url_2));
		setSpan(spanText, last1, two.length(),context.getResources().getString(R.string.privacy_url_2));
		setSpan(spanText, index2, three.length(),context.getResources().getString(R.string.privacy_url_3));
		setSpan(spanText, last2, three.length(),context.getResources().getString(R.string.privacy_url_3));
		setSpan(spanText, index3, four.length(),context.getResources().getString(R.string.privacy_url_4));
		setSpan(spanText, last3, four.length(),context.getResources().getString(R.string.privacy_url_4));
		mComtextText.setText(spanText);
		mComtextText.setMovementMethod(LinkMovementMethod.getInstance());
	}
	/**
	 * Applies colour, link and underline over beginIndex up to beginIndex + length, end excluded.
	 * For example, a phrase found at 12 with length 6 covers characters 12 to 17. The Intent is
	 * built once here and reused for every click on this range.
	 */
	protected void setSpan(SpannableString spannableString, int beginIndex, int length, String url) {
		spannableString.setSpan(new ForegroundColorSpan(mContext.getResources().getColor(R.color.colorBlue)), beginIndex, beginIndex + length,
				Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
		Intent intent = new Intent(mContext, WebViewActivity.class);
		intent.putExtra("url", url);
		spannableString.setSpan(new ClickableSpan() {
			@Override
			public void updateDrawState(TextPaint ds) {
				// Not calling super skips the default link colour and underline, so the colour
				// comes from the ForegroundColorSpan and the underline from the UnderlineSpan
				// added below.
				ds.setUnderlineText(false);
			}

			@Override
			public void onClick(View widget) {
				// For example, taps at 1,000 and 1,300 ms give 300 < 500, so the second is
				// dropped. A tap at 1,600 passes and becomes the new reference.
				long currentClickTime = System.currentTimeMillis();
				long elapsedTime = currentClickTime - lastClickTime;
				if (elapsedTime < MIN_CLICK_DELAY_MILLIS) {
					return;
				}
				lastClickTime = currentClickTime;
				mContext.startActivity(intent);
			}
		}, beginIndex, beginIndex + length, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);

		spannableString.setSpan(new UnderlineSpan(), beginIndex, beginIndex + length, 0);


	}

	/**
	 * Only the listener is set; the dialog does not dismiss itself when either button is pressed.
	 */
	public void setAgreeListener(View.OnClickListener clickListener) {
		mAgreeButton.setOnClickListener(clickListener);
	}



	public void setCancelListener(View.OnClickListener clickListener) {
		mCancleButton.setOnClickListener(clickListener);
	}

	@Override
	public void show() {
		super.show();
	}

}
