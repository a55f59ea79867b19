/*
 * Static helpers that read device, package, network, telephony, display and hardware facts from
 * Android system services, Build fields, the resource configuration and files under /proc. Many
 * getters catch failures and return a fixed fallback, such as -1, "", '0', fifteen '1' characters
 * or a CPU count of 1, so those callers get a value instead of an exception. The subscriber and
 * device ID getters, getMacAddress, getOperatorType and the configuration readers do not catch.
 * Most methods take a Context, while getNotificationManager, getActiveNetworkType and the
 * cell-location lookups use the app-wide context from StoreInfo.
 */
package com.mellario.appstore.common.util;

import android.app.ActivityManager;
import android.app.NotificationManager;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Environment;
import android.os.StatFs;
import android.provider.Settings;
import android.telephony.CellLocation;
import android.telephony.TelephonyManager;
import android.telephony.gsm.GsmCellLocation;

import com.mellario.appstore.StoreInfo;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;

import org.apache.commons.lang.StringUtils;

/**
 * Android工具类
 * <p>
 * {@link AndrUtils#getNotificationManager} 获取NotificationManager
 * <p>
 * {@link AndrUtils#getActivityManager(Context)} 获取ActivityManager
 * <p>
 * {@link AndrUtils#getTelephonyManager(Context)} 获取TelephonyManager
 * <p>
 * {@link AndrUtils#getPackageManager(Context)} 获取PackageManager
 * <p>
 * {@link AndrUtils#getActiveNetworkType()}  获取有可用状态的网络
 * <p>
 * {@link AndrUtils#getVersionCode(Context)} 获取版本号
 * <p>
 * {@link AndrUtils#getVersionName(Context)} 获取版本名称
 * <p>
 * {@link AndrUtils#getBrand()} 获取设备品牌
 * <p>
 * {@link AndrUtils#getModel()} 获取设备型号
 * <p>
 * {@link AndrUtils#getSdkVersionCode()} 获取SDK版本号
 * <p>
 * {@link AndrUtils#getSubscriberId(Context)} 获取用户识别码2 (IMSI)
 * <p>
 * {@link AndrUtils#getDeviceId(Context)} 获取手机唯一标识2 (IMEI)
 * <p>
 * {@link AndrUtils#getMacAddress(Context)} 获取MAC地址
 * <p>
 * {@link AndrUtils#getLac()} 获取位置区域码LAC
 * <p>
 * {@link AndrUtils#getCellID()} 获取小区ID
 * <p>
 * {@link AndrUtils#getMcc(Context)} 获取设备MCC
 * <p>
 * {@link AndrUtils#getMnc(Context)} 获取设备MNC
 * <p>
 * {@link AndrUtils#getScreenWidth(Context)} 获取显示器的宽度(像素)
 * <p>
 * {@link AndrUtils#getScreenHeight(Context)} 获取显示器的高度(像素)
 * <p>
 * {@link AndrUtils#getScreenDensity(Context)} 获取显示器的密度
 * <p>
 * {@link AndrUtils#getRamSize()} 获取物理内存大小(MB)
 * <p>
 * {@link AndrUtils#getMemSize()} 获取内存大小(MB)
 * <p>
 * {@link AndrUtils#getAndroidId(Context)} 获取Android ID 16进制字符串
 * <p>
 * {@link AndrUtils#getCpuNums()} 获取CPU核数
 * 
 */
public final class AndrUtils {
    /**
     * The private constructor keeps the class from being instantiated, so every member is used
     * statically.
     */
    private AndrUtils() {
    }

    public static NotificationManager getNotificationManager() {
        // Uses the app-wide context from StoreInfo rather than a parameter, so it depends on
        // StoreInfo.getContext() returning a live context.
        return (NotificationManager) StoreInfo.getContext().getSystemService(Context.NOTIFICATION_SERVICE);
    }

    public static ActivityManager getActivityManager(Context context) {
        return (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
    }

    public static TelephonyManager getTelephonyManager(Context context) {
        return (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
    }
    
    public static PackageManager getPackageManager(Context context) {
        // Any exception becomes null. getVersionCode and getVersionName then throw on the null
        // manager inside their own try blocks and fall back to -1 or null.
        try{
            return context.getPackageManager();
        }catch(Exception e){
            return null;
        }
    }

    public static NetworkInfo getActiveNetworkType() {
        ConnectivityManager connectivityManager = (ConnectivityManager) StoreInfo.getContext()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // Returns null both when the connectivity service is unavailable and when there is no
        // active network, so callers must treat null as offline.
        if (connectivityManager == null)
            return null;
        NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
        return networkInfo == null ? null : networkInfo;
    }

    /**
     * 获取版本号
     * 
     * @return |如果失败则返回｀-1｀|
     * @see PackageInfo#versionCode
     */
    public static int getVersionCode(Context context) {
        // Stays -1 if anything in the lookup throws, including a null package manager or an
        // unknown package name.
        int versionCode = -1;
        try {
            PackageManager packageManager = getPackageManager(context);
            PackageInfo packageInfo = packageManager.getPackageInfo(context.getPackageName(), 0);
            versionCode = packageInfo.versionCode;
        } catch (Exception e) {
        }
        return versionCode;
    }

    /**
     * 获取版本名称
     * 
     * @return |如果失败则返回｀null｀|
     * @see PackageInfo#versionName
     */
    public static String getVersionName(Context context) {
        String versionName = null;
        try {
            PackageManager packageManager = getPackageManager(context);
            PackageInfo packageInfo = packageManager.getPackageInfo(context.getPackageName(), 0);
            versionName = packageInfo.versionName;
        } catch (Exception e) {
        }
        return versionName;
    }

    /**
     * 获取设备品牌
     * 
     * @return |如果失败则返回空字符串"",否则返回通过{@link Build#BRAND}获取的品牌名称的最大32字符|
     * @see Build#BRAND
     */
    public static String getBrand() {
        String deviceBrand = "";
        try {
            // Truncates before upper-casing. A 40-character brand yields its first 32 characters
            // in upper case. If Build.BRAND throws on access, such as when it is null, the result
            // stays "".
            if (Build.BRAND.length() > 32) {
                deviceBrand = Build.BRAND.substring(0, 32).toUpperCase();
            } else {
                deviceBrand = Build.BRAND.toUpperCase();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return deviceBrand;
    }

    /**
     * 获取设备型号
     * 
     * @return |如果失败则返回空字符串"",否则返回通过{@link Build#MODEL}获取的设备型号的最大32字符|
     * @see Build#MODEL
     */
    public static String getModel() {
        String deviceModel = "";
        try {
            // Same 32-character cap and upper-casing as getBrand, applied to the model; a failure
            // leaves "".
            if (Build.MODEL.length() > 32)
                deviceModel = Build.MODEL.substring(0, 32).toUpperCase();
            else
                deviceModel = Build.MODEL.toUpperCase();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return deviceModel;
    }

    /**
     * 获取SDK版本号
     * 
     * @return |通过{@link Build.VERSION#SDK_INT}获取的SDK版本号|
     * @see Build.VERSION#SDK_INT
     */
    public static int getSdkVersionCode() {
        return Build.VERSION.SDK_INT;
    }

    /**
     * 获取用户识别码2 (IMSI)
     * 
     * @return |用户识别码,为空时返回"111111111111111"|
     */
    public static String getSubscriberId(Context context) {
        TelephonyManager telephonyManager = getTelephonyManager(context);
        String subscriberId = telephonyManager.getSubscriberId();
        // StringUtils.isEmpty treats null and "" alike, so either one yields fifteen '1'
        // characters. A whitespace-only ID is not empty and is returned as is.
        return StringUtils.isEmpty(subscriberId) ? "111111111111111" : subscriberId;
    }

    /**
     * 获取手机唯一标识2 (IMEI)
     * 
     * @return |手机唯一标识,为空时返回"111111111111111",超过15位时取最后15位|
     */
    public static String getDeviceId(Context context) {
        TelephonyManager telephonyManager = getTelephonyManager(context);
        String deviceId = telephonyManager.getDeviceId();
        if (StringUtils.isEmpty(deviceId)) {
            deviceId = "111111111111111";
        } else if (deviceId.length() > 15) {
            // Keeps the last 15 characters. For example, the 16-character "1234567890123456"
            // becomes "234567890123456"; IDs of 15 characters or fewer pass through unchanged.
            deviceId = deviceId.substring(deviceId.length() - 15);
        }
        return deviceId;
    }

    /**
     * 获取位置区域码
     * 
     * @return |出现异常时返回'0'|
     */
    public static char getLac() {
        // The fallback is the character '0', not the number zero. The int area code is narrowed to
        // char, which keeps its low 16 bits, and any failure in the lookup or cast leaves the
        // fallback.
        char lac = '0';
        try {
            GsmCellLocation gsmCellLocation = getGsmCellLocation();

            lac = (char) gsmCellLocation.getLac();
        } catch (Exception e) {
        }
        return lac;
    }

    /**
     * 获取小区ID
     * 
     * @return |出现异常时返回'\u04d2'|
     */
    public static char getCellID() {
        // The cell ID is narrowed to char in the same way as the area code. A failure in the
        // lookup returns the fixed initial character instead.
        char cellId = '\u04d2';
        try {
            GsmCellLocation gsmCellLocation = getGsmCellLocation();
            cellId = (char) gsmCellLocation.getCid();
        } catch (Exception e) {
        }
        return cellId;
    }
    
    /**
     * A null cell location passes through the cast as null, and the calling getter then throws a
     * NullPointerException and keeps its fallback.
     */
    private static GsmCellLocation getGsmCellLocation() {
        // The value comes from the phone's current cell via TelephonyManager, and
        // the cast fails unless that object is a GsmCellLocation.
        return (GsmCellLocation) getTelephonyManager(StoreInfo.getContext()).getCellLocation();
    }

    /**
     * 获取MAC地址
     * 
     * @return |空字符串 或者 通过{@link WifiInfo#getMacAddress()}获取到的MAC地址|
     * @see WifiInfo#getMacAddress()
     */
    public static String getMacAddress(Context context) {
        // Returns "" only when the Wi-Fi service or its connection info is missing; otherwise it
        // returns whatever getMacAddress reports, which can itself be null.
        WifiManager wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
        if (wifiManager != null) {
            WifiInfo wifiInfo = wifiManager.getConnectionInfo();
            if (wifiInfo != null) {
                String macAddress = wifiInfo.getMacAddress();
                return macAddress;
            }
        }
        return "";
    }

    /**
     * 获取设备MCC
     * 
     * @return 设备MCC
     */
    public static int getMcc(Context context) {
        return context.getResources().getConfiguration().mcc;
    }

    /**
     * 获取设备MNC
     * 
     * @return 设备MNC
     */
    public static int getMnc(Context context) {
        return context.getResources().getConfiguration().mnc;
    }

    /**
     * 获取网络类型
     * 
     * @return |0: WIFI或无网络, 1: 移动网络|
     */
    public static int getNetworkType(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        // No network gives 0 and Wi-Fi gives 0. Any other active type, such as mobile, gives 1.
        return info == null || info.getType() == ConnectivityManager.TYPE_WIFI ? 0 : 1;
    }

    /**
     * 获取运营商类型
     * 
     * @return |1: 移动, 2: 联通, 3: 电信, 0: 未知|
     */
    public static int getOperatorType(Context context) {
        // The SIM operator string is compared whole against three fixed groups of codes. A blank
        // string or any code outside those groups gives 0.
        String op = getTelephonyManager(context).getSimOperator();
        if (StringUtils.isBlank(op)) {
            return 0;
        } else if (op.equals("46000") || op.equals("46002") || op.equals("46007")) {
            return 1;
        } else if (op.equals("46001") || op.equals("46006")) {
            return 2;
        } else if (op.equals("46003") || op.equals("46005") || op.equals("46011")) {
            return 3;
        }
        return 0;
    }

    /**
     * 获取系统语言
     */
    public static String getLanguage(Context context) {
        // Returns the language part of the configured locale only, such as "en", without the
        // country.
        return context.getResources().getConfiguration().locale.getLanguage();
    }

    /**
     * 获取显示器的宽度(像素)
     * 
     * @return 屏幕的宽度(像素)
     */
    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    /**
     * 获取显示器的高度(像素)
     * 
     * @return 屏幕的高度(像素)
     */
    public static int getScreenHeight(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }

    /**
     * 获取显示器的密度
     * 
     * @return 显示器的密度
     */
    public static float getScreenDensity(Context context) {
        return context.getResources().getDisplayMetrics().density;
    }

    /**
     * 获取Android ID
     * 
     * @return |通过{@link Settings.Secure#ANDROID_ID}和{@link Settings.Secure#getString}获取到的Android ID 16进制字符串|
     * @see Settings.Secure#ANDROID_ID
     * @see Settings.Secure#getString
     */
    public static String getAndroidId(Context context) {
        // Returned unchanged, so it may be null if the setting has no value.
        String androidID = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        return androidID;
    }

    /**
     * 获取物理内存大小(MB)
     * 
     * @return 物理内存的大小(MB),读取失败时返回-1
     */
    public static int getRamSize() {
        String path = "/proc/meminfo";
        String firstLine = null;
        int totalRam = 0;
        FileReader fileReader = null;
        BufferedReader bufferedReader = null;
        try {
            fileReader = new FileReader(path);
            bufferedReader = new BufferedReader(fileReader);
            firstLine = bufferedReader.readLine();
            // Reads only the first line, splits it on runs of whitespace and takes the second
            // token as the kB count.
            String[] arrayOfString = firstLine.split("\\s+");
            // 第一行形如 "MemTotal: 12345 kB"
            totalRam = Integer.valueOf(arrayOfString[1]).intValue();
            // Integer division converts kB to MB. For example, "MemTotal: 2048000 kB" gives
            // 2048000 / 1024 = 2000. Only an IOException yields -1; a line that does not parse
            // throws out of the method.
            totalRam /= 1024;
            return totalRam;
        } catch (IOException e) {
            totalRam = -1;
            return totalRam;
        } finally {
            if (bufferedReader != null)
                try {
                    // Closing the BufferedReader also closes the FileReader it wraps, so one close
                    // is enough.
                    bufferedReader.close();
                } catch (IOException e) {
                }
        }
    }

    /**
     * 获取内存大小(MB)
     * 
     * @return |通过获取{@link StatFs#getBlockCount() blockCount} * {@link StatFs#getBlockSize()
     *         blockSize}的大小计算出数据分区的大小|
     */
    public static int getMemSize() {
        int mem = -1;
        try {
            // Measures the data partition from Environment.getDataDirectory(), not RAM.
            StatFs statFs = new StatFs(Environment.getDataDirectory().getPath());
            long blockCount = statFs.getBlockCount();
            long blockSize = statFs.getBlockSize();
            // Multiplied in long before the cast to avoid int overflow. For example, 1,000,000
            // blocks × 4096 bytes = 4,096,000,000 bytes, and dividing by 1,048,576 gives 3906 MB.
            // Any exception leaves -1.
            mem = (int) (blockCount * blockSize / (1024 * 1024));
        } catch (Exception e) {
        }
        return mem;
    }

    /**
     * 获取CPU核数
     * 
     * @return |统计不到时返回1,否则返回CPU的核数(大于0)|
     */
    public static int getCpuNums() {
        int cpuNums = 0;

        FileReader fileReader = null;
        BufferedReader bufferedReader = null;
        try {
            fileReader = new FileReader("/proc/cpuinfo");
            bufferedReader = new BufferedReader(fileReader, 8192);
            String line = "";
            while ((line = bufferedReader.readLine()) != null) {
                String[] splits = line.split("\\s+");
                // Counts lines whose first whitespace-separated token is exactly "processor", so
                // "processor\t: 0" counts. A line that begins with whitespace yields an empty
                // first token and is not counted.
                if ("processor".equals(splits[0])) {
                    cpuNums++;
                }
            }
        } catch (IOException e) {
        } finally {
            if (bufferedReader != null) {
                try {
                    bufferedReader.close();
                } catch (Exception e) {
                }
            }
        }

        // A read failure or zero matched lines both give 1, so the result is always at least 1.
        // For example, four processor entries give 4.
        return cpuNums <= 0 ? 1 : cpuNums;
    }
}
