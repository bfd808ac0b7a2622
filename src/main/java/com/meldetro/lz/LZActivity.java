/*
 * Connects a Unity game to a game SDK for login, payment, role reporting and push tokens, and to
 * AIHelp customer support. Unity calls the public methods with comma-joined strings. Each string
 * is split by position and turned into SDK objects, and results go back through
 * UnityPlayer.UnitySendMessage to the "SDKInterface" object. onCreate must run first: it fills the
 * static activity and SDK fields that every other method and lifecycle forward dereferences, and
 * it registers the login, Firebase and AIHelp callbacks. Static state shared across calls includes
 * the logged-in uid and the latest Firebase token.
 */
package com.meldetro.lz;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.util.Log;

import androidx.core.app.ActivityCompat;

import com.facebook.appevents.AppEventsLogger;
import com.google.firebase.FirebaseApp;
import com.google.firebase.messaging.RemoteMessage;
import com.torrora.android.sdk.QuickGameManager;
import com.torrora.android.sdk.bean.QGOrderInfo;
import com.torrora.android.sdk.bean.QGRoleInfo;
import com.torrora.android.sdk.bean.QGUserData;
import com.torrora.android.sdk.firebase.HWFirebaseCallback;
import com.torrora.android.sdk.firebase.HWFirebaseManager;
import com.torrora.android.sdk.model.QGUserHolder;
import com.unity3d.player.UnityPlayer;
import com.unity3d.player.UnityPlayerActivity;

import java.io.File;
import java.io.IOException;
import java.math.BigDecimal;
import java.text.NumberFormat;
import java.text.ParseException;
import java.util.Currency;
import java.util.HashMap;
import java.util.Map;

import net.aihelp.config.UserConfig;
import net.aihelp.config.enums.PublishCountryOrRegion;
import net.aihelp.init.AIHelpSupport;
import net.aihelp.ui.listener.OnAIHelpInitializedCallback;

import org.json.JSONObject;

public class LZActivity extends UnityPlayerActivity implements OnAIHelpInitializedCallback {
    /**
     * Set once in onCreate and read by every method here, so any call that arrives before onCreate
     * throws NullPointerException.
     */
    private static QuickGameManager sdkInstance;
    private static LZActivity activity;
    /**
     * Request code passed with the READ_PHONE_STATE request so its result can be told apart from
     * other permission requests.
     */
    private static final int REQUEST_PHONE_STATE = 1;
    private static String[] permissions = {Manifest.permission.READ_PHONE_STATE};
    private static HWFirebaseManager firebaseManager;
    /**
     * Written by both onGetToken and onNewToken, so it holds whichever token arrived last; it
     * stays empty until one of them fires.
     */
    private static String firebaseToken = "";
    private static String AppId = "YOUR_QUICKGAME_APP_ID";
    /**
     * Serves as the GetChannelName result and also as the name of the marker file created in
     * onCreate.
     */
    private static String channelName ="lzmiga";
    /**
     * Sent to Unity as the second field of the login string, and returned by GetChannelID.
     */
    private static String channelId ="132999";
    /**
     * Replaced on each successful login and read by updateUserInfo's first submitRoleInfo call; it
     * stays empty until a login succeeds.
     */
    private static String userid = "";


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The permission request is asynchronous, so onCreate goes on with SDK setup without
        // waiting for the user's answer.
        int permission = ActivityCompat.checkSelfPermission(LZActivity.this, Manifest.permission.READ_PHONE_STATE);
        if (permission != PackageManager.PERMISSION_GRANTED) {
            // We don't have permission so prompt the user
            ActivityCompat.requestPermissions(
                    LZActivity.this,
                    permissions,
                    REQUEST_PHONE_STATE
            );
        }
        // Assigned before any SDK call because those calls, and later the Unity-facing methods,
        // all pass this static reference.
        activity =this;

        sdkInstance = QuickGameManager.getInstance();
        // SDK onCreate runs before getFirebaseManager and init, which both use the same instance.
        sdkInstance.onCreate(activity);

        //初始化firebase
        firebaseManager = sdkInstance.getFirebaseManager(activity);
        // Firebase is initialized here, before the Firebase token callback is registered further
        // down.
        FirebaseApp.initializeApp(this);


         // Must run after sdkInstance is assigned, since it tracks an event through it. The file
         // lives in the app's own files folder. The event fires on every start where the file is
         // absent, including starts where creating it fails.
         checkAndCreateFile(new File(getFilesDir(), channelName).getPath());


        //游戏SDK初始化
        sdkInstance.init(activity, AppId, new QuickGameManager.SDKCallback() {

            // Only logs the outcome; Unity is not told whether init succeeded.
            @Override
            public void onInitFinished(boolean success, String msg) {
                if (success) {
                    Log.e("init","suc");
                } else {
                    Log.e("init","fail");
                }
            }

            @Override
            public void onLoginFinished(QGUserData userData, QGUserHolder userHolder) {
                // Only the LOGGED_IN state acts; any other state code leaves Unity unnotified and
                // userid unchanged.
                if (userHolder.getStateCode() == QGUserHolder.LOGGED_IN) {
                    sdkInstance.showFloatView(activity);
                    //气泡显示
                    String uid = userData.getUid();
                    String token = userData.getToken();
                    userData.isGuest();
                    userData.getOpenType();

                    userid = uid;
                    // Produces "AppId,channelId,uid,token,,,". For example, uid 42 and token t
                    // give "AppId,132999,42,t,,,", with three empty trailing fields that the
                    // receiver reads by position.
                    StringBuffer sb=new StringBuffer();
                    sb.append(AppId)
                            .append(",")
                            .append(channelId)
                            .append(",")
                            .append(uid)
                            .append(",")
                            .append(token)
                            .append(",")
                            .append(",")
                            .append(",");

                    // New and returning users are reported under two different Adjust event
                    // tokens, so each login counts toward exactly one of them.
                    if (userData.isNewUser()){
                        sdkInstance.trackAdjustEvent("wc1pme");//新用户才上报的埋点
                    }else {
                        sdkInstance.trackAdjustEvent("ffldp3"); //旧用户上报
                    }

                    // The first message is only a log line for the Lua side; the second carries
                    // the login payload.
                    UnityPlayer.UnitySendMessage("SDKInterface","LuaLogError","SDK登陆成功");
                    UnityPlayer.UnitySendMessage("SDKInterface","onLoginSuccess", sb.toString());

                }
            }

            @Override
            public void onLogout() {
                // Unity is told about the logout, and AIHelp's user data is cleared so it does not
                // stay attached to the next account.
                Log.e("sdk","退出成功");
                UnityPlayer.UnitySendMessage("SDKInterface","onLogout", "");
                AIHelpSupport.resetUserInfo();
            }

            @Override
            public void onGooglePlaySub(String sku, String orderId, boolean isInit, boolean isSubscribed) {

            }

        });


        //设置firebase回调
        sdkInstance.setFirbMsgCallback(this, new HWFirebaseCallback() {
            @Override
            public void onGetToken(boolean isSuccess, String msg) {
                // On success msg is the token itself; on failure the stored token is left
                // unchanged.
                if (isSuccess) {
                    firebaseToken = msg;
                    Log.e("onGetToken","成功 token = " + msg);
                    UnityPlayer.UnitySendMessage("SDKInterface","LuaLogError","onGetToken 成功 token = " + msg);
                } else { Log.e("onGetToken","失败");
                    UnityPlayer.UnitySendMessage("SDKInterface","LuaLogError","onGetToken 失败 ");}

            }

            @Override
            public void onNewToken(String newToken) {
                // A refreshed token replaces the stored one unconditionally.
                firebaseToken = newToken;
                Log.e("onNewToken"," token = " + newToken);
                UnityPlayer.UnitySendMessage("SDKInterface","LuaLogError","onNewToken token = " + newToken);
            }

            @Override
            public void onMessageReceived(RemoteMessage message) {
            }
        });

        //AIhelp初始化
        AIHelpSupport.additionalSupportFor(PublishCountryOrRegion.IN);
        // additionalSupportFor is called before init so the region setting is in place when AIHelp
        // starts.
        AIHelpSupport.init(activity, "YOUR_AIHELP_APP_KEY", "YOUR_AIHELP_DOMAIN", "YOUR_AIHELP_APP_ID", "en");
        // The activity registers itself, so the init result arrives in onAIHelpInitialized.
        AIHelpSupport.setOnAIHelpInitializedCallback(activity);

    }

    /**
     * Uses the file only as a marker: it is created empty and its contents are never read or
     * written.
     */
    public static void checkAndCreateFile(String filePath) {
        File file = new File(filePath);
        if (!file.exists()) {
            sdkInstance.trackAdjustEvent("isliz8");
            try {
                file.createNewFile();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }
    @Override
    public void onAIHelpInitialized(boolean success, String message) {
        // Only logs the AIHelp init result; nothing else waits on it.
        Log.e("helpAI",success + "  " + message);

    }

    public void OpenGameService(String RoleId)
    {
        // Opens AIHelp's support screen with a fixed key, whatever role id Unity passes.
        AIHelpSupport.show("wrvdvhjf");
    }

    //登录用
    public void callLogin() {

        UnityPlayer.UnitySendMessage("SDKInterface","LuaLogError","SDK登录");
        // The result arrives asynchronously in onLoginFinished, not as a return value here.
        sdkInstance.login(activity);
    }

    //退出用
    public void cllLogout() {
        UnityPlayer.UnitySendMessage("SDKInterface","LuaLogError","SDK登出");
        // AIHelp's user data is also cleared here, so it is reset even before the SDK's onLogout
        // callback runs.
        sdkInstance.logout(activity);
        AIHelpSupport.resetUserInfo();

    }

    /**
     * Always returns true.
     */
    public boolean GetPakMode() {return true;}

    /**
     * Returns the static channel constant.
     */
    public String GetChannelID()
    {
        return  channelId;
    }

    public String GetChannelName()
    {
        return channelName;
    }

    public String GetPakString()
    {
        // Returns a fixed literal unchanged; the same holds for the version and build-version
        // getters below.
        String _Pak = "14sao75gefvf4pnl7pkgobc89qqhq00x";
        return _Pak;
    }

    public String GetVersionString()
    {
        String _Version = "2w187hb0358o42pbilt53cvddl0epc98";
        return _Version;
    }

    public String GetBuildVersionString()
    {
        String _BuildVersion = "oj8uie6m1y2yq6041cclljaibswt15qn";
        return _BuildVersion;
    }

    public String GetAppInfo()
    {
        // Returns only a file name; nothing is read here.
        String _AppInfo = "AppInfo.txt";
        return _AppInfo;
    }

    public void callPay(String params) {

        // Expects at least 18 comma-separated fields and reads indices 0 to 3 and 5 to 17. Fewer
        // fields throw ArrayIndexOutOfBoundsException, and a comma inside any value shifts every
        // later field.
        String[] dataArray = params.split(",");

        String goodId = dataArray[0];
        String orderSubject = dataArray[1];
        String areaTag = dataArray[2];

        double amount = 0;
        try {
            // Parses using the default locale. A parse failure leaves amount at 0, and the order
            // is still sent. For example, "1999" parses to 1999.0 and becomes 19.99 after the
            // division below.
            amount = NumberFormat.getInstance().parse(dataArray[3]).doubleValue();
        } catch (ParseException e) {
            e.printStackTrace();
        }
        // the incoming amount is in cents
        amount = amount / 100.0;
        String serverName = dataArray[5];
        String roleId = dataArray[6];
        String roleName = dataArray[7];
        String suggestCurrency = dataArray[8];
        String extrasParams = dataArray[9];
        String roleLevel = dataArray[10];
        String orderParam = dataArray[11];
        String vipLevel = dataArray[12];
        String orderNo = dataArray[13];
        String cbUrl = dataArray[14];
        String userId = dataArray[15];
        String token  = dataArray[16];
        String publicKey = dataArray[17];

        final QGOrderInfo orderInfo = new QGOrderInfo();

        orderInfo.setOrderSubject(orderSubject);
        orderInfo.setProductOrderId(orderNo);
        orderInfo.setExtrasParams(extrasParams);
        orderInfo.setGoodsId(goodId);
        orderInfo.setAmount(amount);
        orderInfo.setCallbackURL(cbUrl);
        orderInfo.setSuggestCurrency(suggestCurrency);
        //非订阅类型：inapp
        orderInfo.setSkuType("inapp");


        final QGRoleInfo roleInfo = new QGRoleInfo();
        roleInfo.setRoleId(roleId); //CP游戏中角色ID
        roleInfo.setRoleName(roleName); //CP游戏中角色名称
        roleInfo.setRoleLevel(roleLevel); //CP游戏中角色等级
        roleInfo.setServerName(serverName);  //CP游戏中角色大区或服务器
        roleInfo.setVipLevel(vipLevel); //CP游戏中vip等级

        Log.e("游戏实际货币",suggestCurrency);
        Log.e("订单号是==",orderNo);
        Log.e("3333333335555555553",orderSubject);
        Log.e("Unity","SDK订单参数：" + params);

        // The anonymous callback can only capture effectively final locals, so the divided amount
        // and the currency are copied into finals.
        final double finalAmount = amount;
        int cents = 0;
        try {
            // Field 3 is parsed again as an integer only for the log line below; intValue drops
            // any fraction.
            cents = NumberFormat.getInstance().parse(dataArray[3]).intValue();
        } catch (ParseException e) {
            e.printStackTrace();
        }

        Log.e("amount",String.valueOf(cents));
        final String finalCurrency = suggestCurrency;
        // The outcome arrives asynchronously. Only success is reported onward, to Facebook;
        // failure and cancel are just logged, and Unity gets no message from this class.
        sdkInstance.pay(this, orderInfo, roleInfo, new QuickGameManager.QGPaymentCallback() {
            @Override
            public void onPaySuccess(String sdkOrderId, String sku, String orderId, String purchaseData) {
                //facebook上报
                Bundle params = new Bundle();
                // Inside the callback this Bundle shadows the method's params string, so only the
                // order id and product id go to Facebook.
                params.putString("order_id", orderId);
                params.putString("product_id", sku);
                // Passes the amount in major units (already divided by 100) together with the
                // currency code from field 8.
                logFbPurchase(finalAmount,finalCurrency,params);
                Log.e("111","SDK 成功");
            }

            @Override
            public void onPayFailed(String sdkOrderId, String sku, String message) {
                Log.e("111","SDK 失败");
                Log.e("失败消息",message);
            }

            @Override
            public void onPayCancel(String sdkOrderId, String sku, String orderId) {
                Log.e("111","SDK 取消");

            }

        });

    }


    public void logFbPurchase(double amount, String currency, Bundle params) {
        try {
            AppEventsLogger logger = AppEventsLogger.newLogger(this);
            // Currency.getInstance throws for a null or non-ISO code. The broad catch turns that,
            // and any logger failure, into a log line, so the purchase event is dropped without
            // affecting the payment.
            logger.logPurchase(BigDecimal.valueOf(amount), Currency.getInstance(currency),params);
            Log.d("Facebook", "logFbPurchase: amount="+amount+", currency="+currency);
        } catch (Exception e) {
            Log.e("Facebook", "logFbPurchase error: "+e.getMessage());
        }
    }
    public void updateUserInfo(String params) {
        Log.e("Unity", "上传信息" +params );
        // Expects at least 10 fields: uid, role name, server id, server name, level, creation
        // time, VIP level, change type, coin and guild name. Fewer fields throw
        // ArrayIndexOutOfBoundsException.
        String[] dataArray = params.split(",");
        String uid = dataArray[0]; //userId
        String rolename = dataArray[1];
        String serverId = dataArray[2];
        String serverName = dataArray[3];
        String roleLevel = dataArray[4]; //等级
        String role_creatTime = dataArray[5];
        String vipLv =  dataArray[6]; //vip等级
        String changeWay  = dataArray[7]; //类型
        String coin  = dataArray[8];
        String guildName  = dataArray[9];
        final QGRoleInfo roleInfo = new QGRoleInfo();
        roleInfo.setRoleId(uid);  //CP游戏中角色ID
        roleInfo.setRoleName(rolename);  //CP游戏中角色名称
        roleInfo.setRoleLevel(roleLevel);  //CP游戏中角色等级
        roleInfo.setServerId(serverId);  //CP游戏中角色大区或服务器ID
        roleInfo.setServerName(serverName);  //CP游戏中角色大区或服务器名称
        roleInfo.setVipLevel(vipLv);  //CP游戏中vip等级
        // Every call submits once with the user id stored at login. A recognised changeWay then
        // submits again through the one-argument overload; unrecognised values get only this first
        // submission and no Adjust event.
        sdkInstance.submitRoleInfo(userid, roleInfo);
        // Matching is exact and case-sensitive, so Unity must send these strings exactly as
        // written here, including "JionGuild".
        if (changeWay.equals("CreateRole"))
        {
            sdkInstance.submitRoleInfo(roleInfo);
            sdkInstance.trackAdjustEvent("guh7se");
        }
        else if(changeWay.equals("EnterGame"))//创角进入游戏（所有的登录、角色进入、角色上下线）
        {
            sdkInstance.submitRoleInfo(roleInfo);
        }
        else if(changeWay.equals("FirstPay")) //首冲
        {
            sdkInstance.trackAdjustEvent("puduov"); //首次付费
            sdkInstance.submitRoleInfo(roleInfo);
        }
        else if(changeWay.equals("OverNewbieTask")) //完成新手任务
        {
            sdkInstance.trackAdjustEvent("qotmnf");
            sdkInstance.submitRoleInfo(roleInfo);
        }
        else if(changeWay.equals("HotWatchFront"))//开始新手战斗
        {
            sdkInstance.trackAdjustEvent("hg9x8a");
            sdkInstance.submitRoleInfo(roleInfo);
        }else if(changeWay.equals("AfterHotWatch"))//完成新手战斗
        {
            sdkInstance.trackAdjustEvent("wm9uio");
            sdkInstance.submitRoleInfo(roleInfo);
        }else if(changeWay.equals("JionGuild"))//加入公会
        {
            sdkInstance.trackAdjustEvent("9px8qz");
            sdkInstance.submitRoleInfo(roleInfo);
        }

        // Collects the fields under fixed keys so AIHelp gets them as one JSON string; the coin
        // value is stored under "gem".
        Map<String, Object> paramsMap = new HashMap<>();
        paramsMap.put("userid",uid);
        paramsMap.put("name",rolename);
        paramsMap.put("serverid",serverId);
        paramsMap.put("servername",serverName);
        paramsMap.put("level",roleLevel);
        paramsMap.put("role_creatTime",role_creatTime);
        paramsMap.put("vipLv",vipLv);
        paramsMap.put("guildName",guildName);
        paramsMap.put("gem",coin);
        paramsMap.put("type",changeWay);
        JSONObject jsonObject = new JSONObject(paramsMap);


        // The whole raw comma string is passed as the user tags, next to the JSON custom data.
        AIHelpSupport.updateUserInfo(new UserConfig.Builder()
                .setUserId(uid)
                .setUserName(rolename)
                .setUserTags(params)
                .setCustomData(jsonObject.toString())
                .build());


    }

    public void Test(String test)
    {

    }

    @Override
    protected void onStart() {
        super.onStart();
        // Each lifecycle override calls super first, then forwards the same event to the SDK with
        // the stored activity.
        sdkInstance.onStart(activity);
    }

    @Override
    protected void onResume() {
        super.onResume();
        sdkInstance.onResume(activity);
    }

    @Override
    protected void onPause() {
        super.onPause();
        sdkInstance.onPause(activity);
    }

    @Override
    protected void onStop() {
        super.onStop();
        sdkInstance.onStop(activity);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        sdkInstance.onDestroy(activity);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every activity result is forwarded to the SDK without filtering by request code.
        sdkInstance.onActivityResult(requestCode, resultCode, data);
    }




}
