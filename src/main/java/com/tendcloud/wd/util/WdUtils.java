/*
 * Static helpers for the ad wrappers: reading manifest meta-data, today's date, the app version
 * and a device IPv4 address, and fetching a slot's config. newAdBean builds a GET query from the
 * open id, version code and IP, then copies limit and free from the JSON reply into the given
 * AdBean. onClean destroys every wrapper in a map and then empties the map. The config URL is a
 * static field that WdWrapper.init sets.
 */
package com.tendcloud.wd.util;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

import com.tendcloud.wd.base.BaseWrapper;
import com.tendcloud.wd.bean.AdBean;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.URL;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.Collections;
import java.util.Date;
import java.util.Locale;
import java.util.Map;

/**
 * 工具类
 */
public class WdUtils {
    //广告配置服务地址，由WdWrapper.init从meta-data wd_ad_url读取
    private static String adUrl;

    public static void setAdUrl(String url) {
        adUrl = url;
    }

    /**
     * 读取Application的meta-data
     * @return 文本值，不存在时为null
     */
    public static String getMETA_Data(Context context, String key) {
        try {
            ApplicationInfo info = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            Object value = info.metaData == null ? null : info.metaData.get(key);
            // Non-string values pass through String.valueOf, so an integer 5 becomes "5"; any
            // failure, including an unknown package, is logged and returns null.
            return value == null ? null : String.valueOf(value);
        } catch (Exception e) {
            WdLog.loge("getMETA_Data--" + key, e);
            return null;
        }
    }

    /**
     * @return 当天日期，例如"20261216"
     */
    public static String getCurrentDay() {
        // Locale.US keeps the digits ASCII on any device locale; the tests build the daily counter
        // keys from this string.
        return new SimpleDateFormat("yyyyMMdd", Locale.US).format(new Date());
    }

    public static int getVersionCode(Context context) {
        try {
            // Any failure, including a null context, is logged and returns 0.
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
        } catch (Exception e) {
            WdLog.loge("getVersionCode", e);
            return 0;
        }
    }

    /**
     * @return 设备第一个非回环的IPv4地址，没有时为""
     */
    public static String getIp() {
        try {
            // Returns the first match in enumeration order, so on a device with several interfaces
            // the result depends on that order.
            for (NetworkInterface networkInterface : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                for (InetAddress address : Collections.list(networkInterface.getInetAddresses())) {
                    if (!address.isLoopbackAddress() && address instanceof Inet4Address)
                        return address.getHostAddress();
                }
            }
        } catch (Exception e) {
            WdLog.loge("getIp", e);
        }
        return "";
    }

    /**
     * 从广告配置服务刷新广告位配置；无地址或请求失败时保持原值
     */
    public static void newAdBean(AdBean adBean, String openId, int versionCode, String ip) {
        if (adUrl == null) {
            WdLog.loge("请检查AndroidManifest.xml文件中的wd_ad_url标签元素");
            return;
        }
        HttpURLConnection connection = null;
        try {
            // Both strings are URL-encoded, so an open id "a b" is sent as "a+b"; a null open id
            // throws, and the catch below logs it.
            URL url = new URL(adUrl + "?openId=" + URLEncoder.encode(openId, "UTF-8")
                    + "&versionCode=" + versionCode + "&ip=" + URLEncoder.encode(ip, "UTF-8"));
            connection = (HttpURLConnection) url.openConnection();
            // Each phase, connect and read, gives up after 5000 ms, and the catch then logs the
            // error.
            connection.setConnectTimeout(5000);
            connection.setReadTimeout(5000);
            // Any status other than 200 leaves the bean unchanged; AdTest's 404 case depends on
            // this.
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                WdLog.loge("newAdBean--" + openId + "--code:" + connection.getResponseCode());
                return;
            }
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            InputStream inputStream = connection.getInputStream();
            byte[] buffer = new byte[1024];
            // Copies 1024-byte chunks until read returns -1 at end of stream.
            for (int n; (n = inputStream.read(buffer)) != -1; )
                body.write(buffer, 0, n);
            inputStream.close();
            JSONObject json = new JSONObject(body.toString("UTF-8"));
            // Both values are read before either is stored, because getBoolean runs as setFree's
            // argument; a reply such as {"limit":1} throws there and changes nothing.
            int limit = json.getInt("limit");
            adBean.setFree(json.getBoolean("free"));
            adBean.setLimit(limit);
        } catch (Exception e) {
            WdLog.loge("newAdBean--" + openId, e);
        } finally {
            if (connection != null)
                connection.disconnect();
        }
    }

    /**
     * 销毁并清空广告实例
     */
    public static void onClean(Activity activity, Map<String, BaseWrapper> map) {
        // Null entries are skipped, and the map is cleared in every case, even when it was empty.
        for (BaseWrapper wrapper : map.values()) {
            if (wrapper != null)
                wrapper.destroyAd(activity);
        }
        map.clear();
    }
}
