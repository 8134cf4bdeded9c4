/*
 * Named Locale values for BaseSdk.setServerLocale. Each is an alias of a java.util.Locale
 * constant, except Singapore English, which is built from its language and country codes. The
 * class holds no state.
 */
package com.obvivex.analyticssdk;

import java.util.Locale;

/**
 * Locale used for service selection
 */
public class ServiceLocales {

    /**
     * java.util.Locale has no Singapore constant, so this one is built from the "en" language and
     * "SG" country codes.
     */
    public static final Locale SINGAPORE_ENGLISH = new Locale("en", "SG");

    public static final Locale CANADA = java.util.Locale.CANADA;

    public static final Locale CANADA_FRENCH = java.util.Locale.CANADA_FRENCH;

    public static final Locale CHINA = java.util.Locale.CHINA;

    public static final Locale CHINESE = java.util.Locale.CHINESE;

    public static final Locale ENGLISH = java.util.Locale.ENGLISH;

    public static final Locale FRANCE = java.util.Locale.FRANCE;

    public static final Locale FRENCH = java.util.Locale.FRENCH;

    public static final Locale GERMAN = java.util.Locale.GERMAN;

    public static final Locale GERMANY = java.util.Locale.GERMANY;

    public static final Locale ITALIAN = java.util.Locale.ITALIAN;

    public static final Locale ITALY = java.util.Locale.ITALY;

    public static final Locale JAPAN = java.util.Locale.JAPAN;

    public static final Locale JAPANESE = java.util.Locale.JAPANESE;

    public static final Locale KOREA = java.util.Locale.KOREA;

    public static final Locale KOREAN = java.util.Locale.KOREAN;

    public static final Locale PRC = java.util.Locale.PRC;

    public static final Locale SIMPLIFIED_CHINESE = java.util.Locale.SIMPLIFIED_CHINESE;

    public static final Locale TAIWAN = java.util.Locale.TAIWAN;

    public static final Locale TRADITIONAL_CHINESE = java.util.Locale.TRADITIONAL_CHINESE;

    public static final Locale UK = java.util.Locale.UK;

    public static final Locale US = java.util.Locale.US;

    public ServiceLocales() {
    }
}
