/*
 * Static bridge to the WX open SDK. initApi creates one shared IWXAPI from the wx_app_id meta-data
 * on first use, and both entry points call it before use. SubscribeMiniProgramMsg opens the
 * release build of a mini program named in a JSON parameter. shareBase64ImgToWX decodes a base64
 * PNG data URL and sends it as an image with a thumbnail to a chat session.
 */
package com.calnelor.hlsgs;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Base64;
import android.util.Log;

import com.elmelix.plugin.PluginUserBase;
import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXImageObject;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.util.Hashtable;

public class WXBridge {
    protected static String TAG="WXBridge";
    public static IWXAPI api;

    public static void initApi(){
        if(api==null) {
            String appid =MainActivity.getMetaDataStr(MainActivity._instance, "wx_app_id", "YOUR_WX_APP_ID");
            api= WXAPIFactory.createWXAPI(MainActivity._instance, appid);
        }
    }

    public static void SubscribeMiniProgramMsg(String param){
       initApi();

       // The userName and path entries come from the table built from param; a missing key yields
       // null.
       Hashtable<String,String> map=PluginUserBase.convertJsonToTable(param);
        String userName=map.get("userName");
        String path=map.get("path");

        WXLaunchMiniProgram.Req req = new WXLaunchMiniProgram.Req();
        req.userName = userName; // 填小程序原始id
        req.path = path;////拉起小程序页面的可带参路径，不填默认拉起小程序首页
        req.miniprogramType = WXLaunchMiniProgram.Req.MINIPTOGRAM_TYPE_RELEASE;// 可选打开 开发版，体验版和正式版


        api.sendReq(req);
    }


    public static void shareBase64ImgToWX(String arg) {
        initApi();

        if (api == null) {
            return;
        }

        try{
            // The prefix is cut by length only, without being checked, so the argument must begin
            // with exactly this prefix.
            String base64Image = arg.substring("data:image/png;base64,".length());
            byte[] decoded = Base64.decode(base64Image, Base64.DEFAULT);
            Bitmap bitmap = BitmapFactory.decodeByteArray(decoded, 0, decoded.length);
            WXImageObject imgObject = new WXImageObject(bitmap);

            WXMediaMessage msg = new WXMediaMessage();
            msg.mediaObject = imgObject;

            // The 150 by 150 thumbnail is scaled before the full bitmap is recycled, because it is
            // made from that bitmap.
            Bitmap thumbBmp = Bitmap.createScaledBitmap(bitmap, 150, 150, true);
            bitmap.recycle();
            msg.setThumbImage(thumbBmp);

            SendMessageToWX.Req req = new SendMessageToWX.Req();
            req.transaction = buildTransaction("img");
            req.message = msg;
            req.scene = SendMessageToWX.Req.WXSceneSession;

            api.sendReq(req);
        }
        catch (Exception e) {
            // A failure in decoding, scaling or sending, such as invalid base64, is logged and
            // nothing else happens.
            Log.e(TAG, "shareBase64ImgToWX: ",e );
        }
    }

    /**
     * Tags the request with the millisecond clock, e.g. type "img" at 1234 ms gives "img1234"; a
     * null type gives the digits alone.
     */
    private static String buildTransaction(String type) {
        return (type == null) ? String.valueOf(System.currentTimeMillis()) : type + System.currentTimeMillis();
    }
}
