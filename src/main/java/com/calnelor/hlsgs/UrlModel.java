/*
 * Plain holder pairing a text range, start to over, with its URL, color and underline spans.
 */
package com.calnelor.hlsgs;

import android.text.style.ForegroundColorSpan;
import android.text.style.URLSpan;
import android.text.style.UnderlineSpan;

public class UrlModel {
    public int start;
    public int over;
    public URLSpan span;

    public ForegroundColorSpan foregroundColorSpan;
    public UnderlineSpan underlineSpan;
}
