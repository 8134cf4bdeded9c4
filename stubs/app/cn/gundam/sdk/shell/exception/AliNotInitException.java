/*
 * Part of the stand-in for the UC game SDK (sign-in and billing), which no registry serves.
 */
package cn.gundam.sdk.shell.exception;

public class AliNotInitException extends Exception {
}
