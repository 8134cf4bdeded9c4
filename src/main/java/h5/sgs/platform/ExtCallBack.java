package h5.sgs.platform;

/**
 * Hears the channel SDK's init success, for code outside the script that sets
 * AnysdkDispatch.mExtCallBack.
 */
public interface ExtCallBack {

	void extInitResult(int code);
}
