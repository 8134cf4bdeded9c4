package com.calnelor.platform.common;

/**
 * A channel's special screen information (notch, rounded corners); no channel here has one.
 */
public class SpecialScreen {
}
