/*
 * Stand-in for the MSA device-id library's loader (com.bun.miitmdid.core.JLibrary), which no
 * registry serves. BaseSdk calls it only when an MSA 1.0.10 or 1.0.13 listener class is present,
 * and none is; it has nothing to load.
 */
package com.bun.miitmdid.core;

import android.content.Context;

public class JLibrary {
    public static void InitEntry(Context context) {
    }
}
