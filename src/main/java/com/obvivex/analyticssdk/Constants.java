/*
 * Fixed build constants: debugging off, the package name and release build type.
 */
package com.obvivex.analyticssdk;

public final class Constants {
  public static final boolean DEBUG = false;
  public static final String PACKAGE_NAME = "com.obvivex.analyticssdk";
  public static final String BUILD_TYPE = "release";
}
