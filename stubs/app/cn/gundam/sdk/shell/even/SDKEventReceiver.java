/*
 * Part of the stand-in for the UC game SDK (sign-in and billing), which no registry serves.
 */
package cn.gundam.sdk.shell.even;

/**
 * A receiver of the SDK's events: UCGameSdk calls its methods marked @Subscribe.
 */
public abstract class SDKEventReceiver {
}
