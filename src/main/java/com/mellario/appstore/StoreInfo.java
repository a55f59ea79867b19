package com.mellario.appstore;

import android.app.Application;
import android.content.Context;

import com.mellario.appstore.common.Constants;
import com.mellario.appstore.common.SettingData;
import com.mellario.appstore.common.VLog;
import com.mellario.appstore.common.util.AndrUtils;
import com.mellario.appstore.common.util.AppUtil;
import com.mellario.appstore.common.util.ByteUtils;
import com.mellario.appstore.data.protocol.base.ReadBuffer;

import java.io.InputStream;

import org.apache.commons.lang.StringUtils;

public abstract class StoreInfo {

    // 初始化标志
    private static boolean inited = false;
    private static boolean skyAppStore;
    private static String packageName;
    private static String versionName;
    private static int versionCode;

    protected static Context context;

    // 全局性标志位，默认为0
    public static byte flag = 0;

    private static boolean openMarket = false;

    private static String prefixPath = "/renralix/";
    private static int storeId;
    private static int defineVer;

    private static String channelId = null;
    private static short clientType = 0; // 客户端类型
    private static String downloadRootPath = null; // esdcard上文件存放路径
    private static String logRootPath = null; // log保存到esdcard中的路径

    // 执行初始化的线程
    private static long threadId = -1;

    public static boolean isInited() {
        return inited;
    }

    public static String getDownloadRootPath() {
        return downloadRootPath;
    }

    public static String getLogRootPath() {
        return logRootPath;
    }

    public static short getClientType() {
        return clientType;
    }

    public static Context getContext() {
        return context;
    }

    public static boolean isOpenMarket() {
        return openMarket;
    }

    public static boolean isReleaseUa(String pkg) {
        return "com.release_ua.appstore".equals(pkg);
    }

    public static boolean isBoway() {
        return "com.boway.appstore".equals(packageName);
    }

    public static String getChannelId() {
        return channelId;
    }

    public static int getStoreId() {
        return storeId;
    }

    public static int getDefineVer() {
        return defineVer;
    }

    public static boolean isThreadId(long threadId2) {
        return threadId == threadId2;
    }

    public static synchronized void init(Application application) {

        // Only the application already initialised is skipped; another application object (a
        // new one in the same process) is initialised anew.
        if (context == application) {
            inited = true;
            return;
        }
        inited = false;

        context = application;

        threadId = Thread.currentThread().getId();

        // channelId
        String tempA = null;
        try {
            InputStream is = context.getAssets().open("mellario_a");
            if (is.available() != 0) {
                byte[] b = new byte[is.available()];
                is.read(b);
                tempA = new String(b, "utf-8");
            }

        } catch (Exception e) {
            // 这里什么要做，因为默认没有
        }
        channelId = tempA;
        // storeId
        try {
            byte[] bA = AppUtil.readAsset("mellario_b");
            if (bA != null) {
                storeId = ReadBuffer.readInt(bA, 0);
            }
        } catch (Exception e) {
            // 这里什么要做，因为默认没有
        }
        // defineVer
        try {
            byte[] bB = AppUtil.readAsset("mellario_c");
            if (bB != null) {
                defineVer = ReadBuffer.readInt(bB, 0);
            }
        } catch (Exception e) {
            // 这里什么要做，因为默认没有
        }

        packageName = context.getPackageName();
        if (StringUtils.isBlank(packageName)) {
            packageName = "";
        }

        openMarket = false;
        skyAppStore = false;

        if (packageName.equals("com.mellario.appstore")) {
            skyAppStore = true;
        } else if (packageName.equals("com.release_ua.appstore")) {
            openMarket = true;
        } else if (packageName.equals("com.boway.appstore")) {
            prefixPath = "/BowayMarket/";
        }

        StringBuilder builder = new StringBuilder(prefixPath);
        builder.append(packageName);

        logRootPath = new StringBuilder(builder.toString()).append("/log/")
                .toString(); // log保存到esdcard中的路径

        downloadRootPath = new StringBuilder(builder.toString())
                .append("/download/").toString(); // esdcard上文件存放路径
        versionCode = AndrUtils.getVersionCode(context);
        versionName = AndrUtils.getVersionName(context);

        // 主题
        String theme = "default";
        try {
            InputStream is = context.getResources().openRawResource(R.raw.theme);
            if (is != null && is.available() > 0) {
                theme = new String(ByteUtils.readStreamFully(is), "utf-8");
            }
            if (theme.equals("iphone")) {
                Constants.themeStyle = 2;
            } else if (theme.equals("samsung")) {
                Constants.themeStyle = 3;
            } else if (theme.equals("google")){
                Constants.themeStyle = 1;
            } else if (theme.equals("red")){
                Constants.themeStyle = 4;
            } else {
                Constants.themeStyle = 0;
            }
        } catch (Exception e) {
            Constants.themeStyle = 0;
        }
        VLog.debug("StoreInit", "主题风格[" + theme + "]:" + Constants.themeStyle);

        // PhoneInfo
        PhoneInfo.brand = AndrUtils.getBrand();
        PhoneInfo.model = AndrUtils.getModel();
        PhoneInfo.sdkVersion = AndrUtils.getSdkVersionCode();
        PhoneInfo.imsi = AndrUtils.getSubscriberId(context);
        PhoneInfo.imei = AndrUtils.getDeviceId(context);
        PhoneInfo.mcc = "" + AndrUtils.getMcc(context);
        PhoneInfo.mnc = "" + AndrUtils.getMnc(context);
        PhoneInfo.lac = AndrUtils.getLac();
        PhoneInfo.cellId = AndrUtils.getCellID();
        PhoneInfo.macAddress = AndrUtils.getMacAddress(context);
        int networkType = AndrUtils.getNetworkType(context);
        int operatorType = AndrUtils.getOperatorType(context);
        PhoneInfo.networkType = networkType;
        PhoneInfo.operatorType = operatorType;
        // 运营商类型映射为字符代码
        switch (operatorType) {
            case 1:
                PhoneInfo.operatorCode = '\u0001';
                break;
            case 2:
                PhoneInfo.operatorCode = '\0';
                break;
            case 3:
                PhoneInfo.operatorCode = '\u0002';
                break;
            default:
                PhoneInfo.operatorCode = '\0';
                break;
        }
        PhoneInfo.screenWidth = AndrUtils.getScreenWidth(context);
        PhoneInfo.screenHeight = AndrUtils.getScreenHeight(context);
        PhoneInfo.language = AndrUtils.getLanguage(context);
        float density = AndrUtils.getScreenDensity(context);
        PhoneInfo.ramSize = AndrUtils.getRamSize();
        PhoneInfo.memSize = AndrUtils.getMemSize();
        if (density == 0.75F) {
            PhoneInfo.densityLevel = 0;
        } else if (density == 1.0F) {
            PhoneInfo.densityLevel = 1;
        } else if (density == 1.5F) {
            PhoneInfo.densityLevel = 2;
        } else {
            PhoneInfo.densityLevel = 3;
        }
        VLog.info("StoreInit", PhoneInfo.getSummary());

        SettingData.loadSettings();

        // init constants
        Constants.init();
        Constants.mimeTypeExtensions.clear();
        Constants.mimeTypeExtensions.put("audio/ogg", ".ogg");
        Constants.mimeTypeExtensions.put("audio/m4a", ".m4a");
        Constants.mimeTypeExtensions.put("audio/ac3", ".ac3");
        Constants.mimeTypeExtensions.put("audio/aac", ".aac");
        Constants.mimeTypeExtensions.put("audio/x-mei-aa", ".acp");
        Constants.mimeTypeExtensions.put("audio/mp3", ".mp3");

        Constants.mimeTypeExtensions.put("application/x-png", ".png");
        Constants.mimeTypeExtensions.put("image/png", ".png");

        Constants.mimeTypeExtensions.put("application/x-jpg", ".jpg");
        Constants.mimeTypeExtensions.put("image/jpeg", ".jpg");
        Constants.mimeTypeExtensions.put("image/jpeg", ".jpeg");

        Constants.mimeTypeExtensions.put("application/vnd.android.package-archive", ".apk");

        inited = true;
    }

    public static String getESDRootPath() {

        return new StringBuilder(prefixPath).append(packageName).append("/")
                .toString();
    }

    public static String getPrefixPath() {
        return prefixPath;
    }

    public static String getPackageName() {
        return packageName;
    }

    public static boolean isSkyAppStore() {
        return skyAppStore;
    }

    public static int getVersionCode() {
        return versionCode;
    }

    public static String getVersionName() {
        return versionName;
    }

}
