/*
 * Adapts the shared wrapper base class to a Huawei HMS build: it reads Huawei app and CP ids from
 * manifest meta-data, starts HMSAgent, an ad-rating SDK and Huawei game sign-in, and builds
 * banner, interstitial and rewarded ad wrappers. init must run first, because it fills hw_appId
 * and hw_cpId, which the login signature check later passes on. initSDK then starts a chain of
 * callbacks: the connect result triggers an update check, that result triggers login, and a
 * verified login sets hasLogined. onResume and onPause read hasLogined to show or hide the
 * floating window, and the destroy hooks clear the inherited ad maps one by one.
 */
package com.tendcloud.wd.huawei;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.AssetManager;
import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.huawei.android.hms.agent.HMSAgent;
import com.huawei.android.hms.agent.common.handler.CheckUpdateHandler;
import com.huawei.android.hms.agent.common.handler.ConnectHandler;
import com.huawei.android.hms.agent.game.GameLoginSignUtil;
import com.huawei.android.hms.agent.game.handler.ICheckLoginSignHandler;
import com.huawei.android.hms.agent.game.handler.LoginHandler;
import com.huawei.hms.support.api.entity.game.GameUserData;
import com.tendcloud.wd.ad.BannerWrapper;
import com.tendcloud.wd.ad.InterstitialWrapper;
import com.tendcloud.wd.ad.OnlyInterstitialWrapper;
import com.tendcloud.wd.ad.RewardWrapper;
import com.tendcloud.wd.base.WdWrapper;
import com.tendcloud.wd.grant.PermissionsManager;
import com.tendcloud.wd.listener.WDListener;
import com.tendcloud.wd.util.WdLog;
import com.tendcloud.wd.util.WdUtils;
import com.umeng.analytics.sdk.ApiS_Common;
import com.umeng.analytics.sdk.Listener;

import java.io.FileNotFoundException;
import java.io.InputStream;

/**
 * 华为SDK
 */

public class WdSDKWrapper extends WdWrapper{
    /**
     * Becomes true only after the login signature check returns code "0". It is reset to false at
     * the start of every login attempt, and the lifecycle hooks show the floating window only
     * while it is true.
     */
    private boolean hasLogined;
    /**
     * Hold the manifest values with their prefix stripped, and stay null when the meta-data is
     * missing or malformed; both are later handed to the login signature check.
     */
    private String hw_appId, hw_cpId;

    /**
     * 初始化华为HMSSDK
     * @param application Application
     * @param isDebug 是否开启Debug日志
     */
    @Override
    public void init(Application application, boolean isDebug) {
        // The base setup runs first because the meta-data lookups below read through mContext.
        super.init(application, isDebug);

        String appid = WdUtils.getMETA_Data(mContext.get(), "com.huawei.hms.client.appid");
        String cpid = WdUtils.getMETA_Data(mContext.get(), "com.huawei.hms.client.cpid");
        if (!TextUtils.isEmpty(appid)) {
            // The value must carry the "appid=" prefix and must not be the literal
            // appid=${HW_APPID} text left unreplaced; replace then removes the prefix, so
            // "appid=123" yields "123".
            if (appid.contains("appid=") && !appid.equals("appid=${HW_APPID}")) {
                hw_appId = appid.replace("appid=", "");
            } else {
                WdLog.loge("AndroidManifest.xml的华为appid配置格式有误:" + appid);
            }
        } else {
            WdLog.loge("请检查AndroidManifest.xml文件中的com.huawei.hms.client.appid标签元素");
        }

        if (!TextUtils.isEmpty(cpid)) {
            // Same rule as for appid: "cpid=456" becomes "456", while a missing prefix or the
            // unreplaced cpid=${HW_CPID} text only logs an error and leaves hw_cpId unset.
            if (cpid.contains("cpid=") && !cpid.equals("cpid=${HW_CPID}")) {
                hw_cpId = cpid.replace("cpid=", "");
            } else {
                WdLog.loge("AndroidManifest.xml的华为cpid配置格式有误:" + cpid);
            }
        } else {
            WdLog.loge("请检查AndroidManifest.xml文件中的com.huawei.hms.client.cpid标签元素");
        }

        // Both ids are required; if either is empty, HMSAgent is never initialised and the method
        // returns after logging.
        if (TextUtils.isEmpty(hw_appId) || TextUtils.isEmpty(hw_cpId)) {
            WdLog.loge("华为SDK初始化失败");
            return;
        }

        boolean isSucceeded = HMSAgent.init(application);
        // The result is only logged; no field records whether HMSAgent started, and the later
        // connect call runs either way.
        WdLog.loge("华为SDK初始化" + (isSucceeded ? "成功" : "失败"));
    }

    /**
     * 关闭Banner条
     */
    @Override
    public void closeBanner() {
        // Only the banner stored under key "0" is closed; any other entries in mBMap are left as
        // they are.
        if (mBMap.containsKey("0") && mBMap.get("0") != null){
            BannerWrapper bannerWrapper = (BannerWrapper) mBMap.get("0");
            bannerWrapper.closeBanner();
        }else {
            WdLog.loge("BannerWrapper 不存在或被回收了");
        }

    }

    /**
     * 获取各个渠道SDK需要动态申请的权限
     * @return 权限列表
     */
    @Override
    public String[] getPermissionsArrays() {
        // Five runtime permissions are requested for this channel, and a new array is built on
        // each call.
        return new String[]{"android.permission.READ_PHONE_STATE", "android.permission.ACCESS_FINE_LOCATION",
                "android.permission.READ_CALENDAR", "android.permission.READ_EXTERNAL_STORAGE",
                "android.permission.WRITE_EXTERNAL_STORAGE"};
    }

    /**
     * 权限申请回调
     * @param requestCode
     * @param permissions
     * @param grantResults
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // Forwards the grant results to the PermissionsManager singleton; requestCode is not
        // passed on, so results are not told apart by request.
        PermissionsManager.getInstance().notifyPermissionsChange(permissions, grantResults);
    }

    /**
     * The floating window is shown on resume and hidden on pause only after login has been
     * verified; before that, both hooks do nothing.
     */
    @Override
    public void onResume(Activity activity) {
        if (hasLogined)
            HMSAgent.Game.showFloatWindow(activity);
    }

    @Override
    public void onPause(Activity activity) {
        if (hasLogined)
            HMSAgent.Game.hideFloatWindow(activity);
    }

    /**
     * 页面销毁操作
     * @param activity
     */
    @Override
    public void onDestroy(Activity activity) {
        // Each cleanup catches its own exceptions, so a failure while clearing one ad map is
        // logged and the remaining maps are still cleared.
        onBannerDestroy(activity);
        onInterstitialAdDestroy(activity);
        onInterstitialAd2Destroy(activity);
        onRewardDestroy(activity);
    }

    /**
     * 页面销毁操作 -- Banner
     * @param activity
     */
    @Override
    public void onBannerDestroy(Activity activity) {
        //释放banner
        try {
            // WdUtils.onClean receives the activity and one inherited ad map; the four destroy
            // hooks differ only in which map they pass: mBMap, mIMap, mOMap or mRMap.
            WdUtils.onClean(activity,mBMap);
        }catch (Exception e){
            WdLog.loge("onDestroy--Clean mBMap",e);
        }
    }

    /**
     * 页面销毁操作 -- 插屏广告
     * @param activity
     */
    @Override
    public void onInterstitialAdDestroy(Activity activity) {
        //释放插屏广告
        try {
            WdUtils.onClean(activity,mIMap);
        }catch (Exception e){
            WdLog.loge("onDestroy--Clean mIMap",e);
        }
    }

    /**
     * 页面销毁操作 -- 插屏广告2
     * @param activity
     */
    @Override
    public void onInterstitialAd2Destroy(Activity activity) {
        //释放插屏广告
        try {
            WdUtils.onClean(activity,mOMap);
        }catch (Exception e){
            WdLog.loge("onDestroy--Clean mOMap",e);
        }
    }

    /**
     * 页面销毁操作 -- 激励视频
     * @param activity
     */
    @Override
    public void onRewardDestroy(Activity activity) {
        //释放激励视频
        try {
            WdUtils.onClean(activity,mRMap);
        }catch (Exception e){
            WdLog.loge("onDestroy--Clean mRMap",e);
        }
    }

    /**
     * 退出游戏相关操作
     * @param activity
     */
    @Override
    public void onQuitGame(Activity activity) {
        // Asks for confirmation before quitting: the positive button finishes the activity that
        // was passed in, and the negative button only closes the dialog.
        new AlertDialog.Builder(activity)
                .setTitle("退出")
                .setMessage("确定退出游戏吗？")
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        activity.finish();
                    }
                }).setNegativeButton("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        }).create().show();
    }

    /**
     * 初始化广告SDK
     */
    @Override
    public void initSDK() {
        // After the asset check, the rating SDK and then the HMS connection are started. Anything
        // thrown along the way is reported to _Listener with flag false, code -1 and the exception
        // message, and is logged.
        try {
            //检测评级添加AI配置文件
            AssetManager assetManager = mActivity.get().getResources().getAssets();
            InputStream inputStream = null;
            try {
                // Opening the asset only proves that addaicfg exists; the stream is closed at once
                // and nothing is read. A missing file is reported through _Listener but does not
                // stop the initialisation that follows.
                inputStream = assetManager.open("addaicfg");
                if (inputStream != null)
                    inputStream.close();
                else{
                    WdLog.loge("请检查assets目录下addaicfg文件是否存在");
                    if (_Listener != null )
                        _Listener.onShowMsg(false,-1,"请检查assets目录下addaicfg文件是否存在");
                }
            } catch (FileNotFoundException fnfe) {
                WdLog.loge("请检查assets目录下addaicfg文件是否存在");
                if (_Listener != null )
                    _Listener.onShowMsg(false,-1,"请检查assets目录下addaicfg文件是否存在");
            } catch (Throwable e) {
                WdLog.loge("获取addaicfg文件失败",e);
                if (_Listener != null )
                    _Listener.onShowMsg(false,-1,"请检查assets目录下addaicfg文件是否存在");
            }

            //检测评级结束
            initV7Sdk(mActivity.get());
            //连接华为服务
            connect();
        } catch (Throwable e) {
            if (_Listener != null )
                _Listener.onShowMsg(false,-1,e.getMessage());
            WdLog.loge("WdManager-init",e);
        }
    }

    /**
     * 获取插屏的实列
     * @param activity 传承的主Acticvity
     * @param adId AdID
     * @param openId 开发者标识、 第一个不同的标识
     * @param landscape 广告竖屏、横屏
     * @param space 刷新间隔
     * @param wmListener 广告监听
     * @return 广告实例
     * @see com.tendcloud.wd.ad.InterstitialWrapper
     */
    @Override
    public InterstitialWrapper getInterstitialWrapper(Activity activity, String adId, String openId, int landscape, int space, WDListener wmListener) {
        // The interstitial is built from the activity, ad id, refresh interval and orientation.
        // openId is optional here: when it is empty, only an error is logged and the builder gets
        // no openId. The returned wrapper already has its listener and has had initAD called.
        InterstitialManager.Builder builder = new InterstitialManager
                .Builder()
                .setContext(activity)
                .setAdId(adId)
                .setLimit(space)
                .setParam(landscape);

        if (!TextUtils.isEmpty(openId))
            builder.setOpenId(openId);
        else
            WdLog.loge("请设置openId");

        InterstitialWrapper interstitialWrapper = builder.build();
        //设置监听
        interstitialWrapper.setAdListener(wmListener);
        //初始化广告
        interstitialWrapper.initAD();
        return interstitialWrapper;
    }

    /**
     * 获取插屏的实列 -- 给需要独立操作的SDK使用
     * @param activity 传承的主Acticvity
     * @param adId AdID
     * @param openId 开发者标识、 第一个不同的标识
     * @param landscape 广告竖屏、横屏
     * @param space 刷新间隔
     * @return 广告实例
     */
    @Override
    public OnlyInterstitialWrapper getOnlyInterstitialWrapper(Activity activity, String adId, String openId, int landscape, int space) {
        // Unlike getInterstitialWrapper, this attaches no listener and does not call initAD, so
        // both steps are left to the caller of the returned wrapper.
        OnlyInterstitialManager.Builder builder = new OnlyInterstitialManager
                .Builder()
                .setContext(activity)
                .setAdId(adId)
                .setLimit(space)
                .setParam(landscape);

        if (!TextUtils.isEmpty(openId))
            builder.setOpenId(openId);
        else
            WdLog.loge("请设置openId");

        return builder.build();
    }

    /**
     * 获取Banner实例
     * @param activity 传承的主Acticvity
     * @param adId AdID
     * @param openId 开发者标识
     * @param landscape 广告位置，为1时传给Builder的gravity为0，否则为1
     * @param space 间隔
     * @param wmListener 广告监听
     * @return 广告实例
     * @see com.tendcloud.wd.ad.BannerWrapper
     */
    @Override
    public BannerWrapper getBannerWrapper(Activity activity, String adId, String openId, int landscape, int space, WDListener wmListener) {
        // landscape is mapped to gravity: a value of 1 gives 0, and any other value, such as 0 or
        // 2, gives 1.
        BannerManager.Builder builder = new BannerManager
                .Builder()
                .setContext(activity)
                .setAdId(adId)
                .setLimit(space)
                .setGravity(landscape == 1? 0 : 1);
        if (!TextUtils.isEmpty(openId))
            builder.setOpenId(openId);
        else
            WdLog.loge("请设置openId");
        BannerWrapper bannerWrapper = builder.build();
        //设置监听
        bannerWrapper.setAdListener(wmListener);
        //初始化广告
        bannerWrapper.initAD();
        return bannerWrapper;
    }

    /**
     * 获取激励视频实例
     * @param activity 传承的主Acticvity
     * @param adId AdID
     * @param openId 开发者标识
     * @param landscape 广告竖屏、横屏
     * @param space 间隔
     * @param wmListener 广告监听
     * @return 广告实例
     * @see com.tendcloud.wd.ad.RewardWrapper
     */
    @Override
    public RewardWrapper getRewardWrapper(Activity activity, String adId, String openId, int landscape, int space, WDListener wmListener) {
        // Follows the same build, listener and initAD sequence as the interstitial wrapper, with
        // landscape passed through setParam.
        RewardManager.Builder builder = new RewardManager
                .Builder()
                .setContext(activity)
                .setAdId(adId)
                .setLimit(space)
                .setParam(landscape);

        if (!TextUtils.isEmpty(openId))
            builder.setOpenId(openId);
        else
            WdLog.loge("请设置openId");


        RewardWrapper rewardVideoWrapper = builder.build();

        //设置监听
        rewardVideoWrapper.setAdListener(wmListener);
        //初始化
        rewardVideoWrapper.initAD();
        return rewardVideoWrapper;
    }


    /**
     * 初始化评估评级SDK
     * @param context
     */
    public void initV7Sdk(Context context){
        // Registers a listener with the rating SDK. Most callbacks only log; only the two init
        // callbacks change state.
        ApiS_Common.adInit(context, new Listener() {
            @Override
            public void onAdClick(String msg) {
                WdLog.loge("initV7Sdk-onAdClick():" + msg);
            }

            @Override
            public void onAdClosed(String msg) {
                WdLog.loge("initV7Sdk-onAdClosed()" + msg);
            }

            @Override
            public void onAdFailed(String msg) {
                WdLog.loge("initV7Sdk-onAdFailed()" + msg);

            }

            @Override
            public void onAdInitFailed(String s) {
                WdLog.loge("initV7Sdk-onAdInitFailed()" + s);
                // hasInitAdSDK is set, and _Listener is told of success (true, -1, empty message),
                // only when the callback string is exactly "null". Any other text, including an
                // empty string, is only logged. The success callback below follows the same rule,
                // so the failure and success callbacks can both mark initialisation as done.
                if (!TextUtils.isEmpty(s) && s.equals("null")) {
                    hasInitAdSDK = true;
                    if (_Listener != null)
                        _Listener.onShowMsg(true,-1,"");
                }
            }

            @Override
            public void onAdInitSucessed(String s) {
                WdLog.loge("initV7Sdk-onAdInitSucessed()" + s);
                if (!TextUtils.isEmpty(s) && s.equals("null")) {
                    hasInitAdSDK = true;
                    if (_Listener != null)
                        _Listener.onShowMsg(true,-1,"");
                }
            }

            @Override
            public void onAdNoAd(String msg) {
                WdLog.loge("initV7Sdk-onAdNoAd()" + msg);
            }

            @Override
            public void onAdPresent(String msg) {
                WdLog.loge("initV7Sdk-onAdPresent()" + msg);
            }

            @Override
            public void onAdReward() {
                WdLog.loge("initV7Sdk-onAdReward()");
            }
        });
    }

    /**
     * 华为连接服务
     */
    public void connect(){
        //连接华为服务
        HMSAgent.connect(mActivity.get(), new ConnectHandler() {
            // updataApp is called whatever rst is, so a failed connection still moves on to the
            // update check and then to login.
            @Override
            public void onConnect(int rst) {
                //更新华为游戏服务
                updataApp();
                WdLog.loge("connect()--HMS connect end:" + rst);
            }
        });
    }

    /**
     * 检查华为游戏服务包、登录游戏服务
     */
    public void updataApp() {
        // 检查Game服务端更新
        HMSAgent.checkUpdate(mActivity.get(), new CheckUpdateHandler() {
            // As with connect, login runs whatever the update check result rst is.
            @Override
            public void onResult(int rst) {
                //登录游戏服务
                login();
                WdLog.loge("updataApp()--check app update rst:" + rst);
            }
        });
    }

    public void login() {
        // Cleared before each attempt so the floating window stays hidden until this attempt
        // passes the signature check.
        hasLogined = false;

        HMSAgent.Game.login(new LoginHandler() {

            @Override
            public void onResult(int retCode, GameUserData gameUserData) {
                // A zero retCode with non-null user data counts as success. Any other result calls
                // login again at once from inside this callback.
                if (retCode == 0 && gameUserData != null) {
                    WdLog.loge("login()--game login: onResult: retCode=" + retCode + "  user=" + gameUserData.getDisplayName()
                            + "|" + gameUserData.getPlayerId() + "|" + gameUserData.getIsAuth() + "|" + gameUserData.getPlayerLevel());

                    // isAuth为1时进行登录签名校验
                    if (gameUserData.getIsAuth() == 1) {
                        //华为游戏服务-登录校验
                        String game_priv_key = WdUtils.getMETA_Data(mActivity.get(), "hw_game_priv_key");
                        String game_public_key = WdUtils.getMETA_Data(mActivity.get(), "hw_game_public_key");

                        // Both keys come from manifest meta-data; if either is empty, the check is
                        // skipped and hasLogined stays false. When isAuth is not 1, the success
                        // path likewise ends without setting hasLogined.
                        if (!TextUtils.isEmpty(game_priv_key) && !TextUtils.isEmpty(game_public_key)) {
                            // Passes the ids stripped in init, so init must have run with valid
                            // manifest values before login reaches this point.
                            GameLoginSignUtil.checkLoginSign(hw_appId, hw_cpId, game_priv_key, game_public_key, gameUserData, new ICheckLoginSignHandler() {
                                @Override
                                public void onCheckResult(String retCode, String resultDesc, boolean isCheckSuccess) {
                                    // Only the string code "0" marks the login as verified;
                                    // isCheckSuccess is logged but does not decide anything.
                                    if ("0".equals(retCode)) {
                                        hasLogined = true;
                                        // The window is shown right away because onResume may
                                        // already have run while hasLogined was still false.
                                        HMSAgent.Game.showFloatWindow(mActivity.get());
                                    }
                                    WdLog.loge("login()--game login check sign: onResult: retCode=" + retCode + "  resultDesc=" + resultDesc + "  isCheckSuccess=" + isCheckSuccess);
                                }
                            });
                        } else {
                            WdLog.loge("login()-- 请检查AndroidManifest.xml的game_priv_key、game_public_key是否配置了");
                        }
                    }
                } else {
                    //登录失败，继续登录
                    login();
                    WdLog.loge("login()--game login: onResult: retCode=" + retCode);
                }
            }

            // When the account is switched, the whole login, including the signature check, is
            // repeated, and hasLogined drops to false until it passes again.
            @Override
            public void onChange() {
                // 切换了帐号，游戏需要从新登录，做登录相关操作
                login();
            }
        }, 1);
    }
}
