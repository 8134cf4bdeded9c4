/*
 * Stand-in for the UC game SDK (sign-in and billing), which no registry serves. It signs nobody
 * in with UC and takes no money: init, login, logout and exit answer through the receivers'
 * @Subscribe methods as the SDK's events do, and pay opens an order that the user leaves unpaid.
 * Nothing here ever reports a payment.
 */
package cn.uc.gamesdk;

import android.app.Activity;
import android.util.Log;

import cn.gundam.sdk.shell.even.SDKEventReceiver;
import cn.gundam.sdk.shell.even.Subscribe;
import cn.gundam.sdk.shell.exception.AliLackActivityException;
import cn.gundam.sdk.shell.exception.AliNotInitException;
import cn.gundam.sdk.shell.open.OrderInfo;
import cn.gundam.sdk.shell.open.ParamInfo;
import cn.gundam.sdk.shell.param.SDKParams;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

public class UCGameSdk {
    private static final UCGameSdk sdk = new UCGameSdk();
    private final List<SDKEventReceiver> receivers = new ArrayList<>();
    private boolean inited = false;
    /** The last role data submitted, and the last order paid for. */
    public SDKParams roleData, payData;

    public static UCGameSdk defaultSdk() {
        return sdk;
    }

    public void registerSDKEventReceiver(SDKEventReceiver receiver) {
        if (!receivers.contains(receiver)) {
            receivers.add(receiver);
        }
    }

    public void unregisterSDKEventReceiver(SDKEventReceiver receiver) {
        receivers.remove(receiver);
    }

    /** Event 1, or 2 without a game id. */
    public void initSdk(Activity activity, SDKParams params) throws AliLackActivityException {
        check(activity);
        ParamInfo info = (ParamInfo) params.get("gameParams");
        inited = info != null && info.getGameId() != 0;
        if (inited) {
            post(1);
        } else {
            post(2, "game id missing");
        }
    }

    /** Event 4 with a new sid. */
    public void login(Activity activity, SDKParams params) throws AliLackActivityException, AliNotInitException {
        checkInited(activity);
        post(4, UUID.randomUUID().toString());
    }

    public void logout(Activity activity, SDKParams params) throws AliNotInitException, AliLackActivityException {
        checkInited(activity);
        post(13);
    }

    public void exit(Activity activity, SDKParams params) throws AliNotInitException, AliLackActivityException {
        checkInited(activity);
        post(15);
    }

    /** Event 7 with the order, then 8: the user leaves the cashier unpaid. */
    public void pay(Activity activity, SDKParams params) throws AliNotInitException, AliLackActivityException {
        checkInited(activity);
        payData = params;
        OrderInfo order = new OrderInfo(UUID.randomUUID().toString(), Float.parseFloat(String.valueOf(params.get("amount"))), 0);
        post(7, order);
        post(8, order);
    }

    public void submitRoleData(Activity activity, SDKParams params) throws AliNotInitException, AliLackActivityException {
        checkInited(activity);
        roleData = params;
        Log.i("UCGameSdk", "role data " + params);
    }

    private void check(Activity activity) throws AliLackActivityException {
        if (activity == null) {
            throw new AliLackActivityException();
        }
    }

    private void checkInited(Activity activity) throws AliLackActivityException, AliNotInitException {
        check(activity);
        if (!inited) {
            throw new AliNotInitException();
        }
    }

    /** Calls each receiver's methods subscribed to the event, with the argument when they take one. */
    private void post(int event, Object... arg) {
        for (SDKEventReceiver receiver : new ArrayList<>(receivers)) {
            for (Method m : receiver.getClass().getDeclaredMethods()) {
                Subscribe s = m.getAnnotation(Subscribe.class);
                if (s == null || s.event() != event) {
                    continue;
                }
                try {
                    m.setAccessible(true);
                    m.invoke(receiver, m.getParameterTypes().length == 0 ? new Object[0] : arg);
                } catch (Exception e) {
                    throw new IllegalStateException(e);
                }
            }
        }
    }
}
