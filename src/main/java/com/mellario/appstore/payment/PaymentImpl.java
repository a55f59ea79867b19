/*
 * Gates downloads of priced apps behind a payment step and drives that payment through
 * SkyPayServer. payBeforeDownload checks a stored status for each app and, when payment is needed,
 * shows dialog 100, which createPayDialog builds. Confirming that dialog calls startPayment, which
 * posts a task that initialises the pay server, builds an order and launches the pay activity.
 * Results come back as messages on the static handler, which routes them to showInitError,
 * handleServiceResult or handlePayReturn. All methods share the static context and downloadInfo
 * set by the latest constructor call, so a PaymentImpl must be constructed before any of them
 * runs.
 */
package com.mellario.appstore.payment;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;

import com.mellario.appstore.BeanHelper;
import com.mellario.appstore.R;
import com.mellario.appstore.StoreInfo;
import com.mellario.appstore.activity.BaseActivity;
import com.mellario.appstore.common.VLog;
import com.mellario.appstore.common.util.AppUtil;
import com.mellario.appstore.common.util.ToastUtil;
import com.mellario.appstore.data.protocol.IDataService;
import com.mellario.appstore.download.DownloadHelper;
import com.mellario.appstore.download.DownloadInfo;
import com.mellario.appstore.eventbus.BusProvider;
import com.mellario.appstore.eventbus.event.ThreadServiceEvent;
import com.mellario.appstore.networklayer.INetState;
import com.mellario.appstore.user.action.log.Logger;
import com.mellario.appstore.widgets.NotifyDialog;
import com.mellario.pay.app.PayApplication;
import com.mellario.pay.sdk.SkyPayServer;

import java.util.HashMap;
import java.util.Map;

public class PaymentImpl implements IPayment
{
    static final String logTag = PaymentImpl.class.getSimpleName();

    /**
     * Created on the first startPayment and reused for every later payment.
     */
    private static PayApplication payApplication = null;
    final static SkyPayServer payServer = SkyPayServer.getInstance();
    /**
     * Stored status per app, keyed by packageName followed by versionCode; the codes used here are
     * 1 for payment started or retryable, 2 for pay activity launched, 3 for paid and 4 for failed
     * for good.
     */
    private final static IPayStatus payStatus = new PayStatusSharedP();
    
    /**
     * Shared by every static method; each constructor call overwrites this and downloadInfo, so
     * the most recent PaymentImpl decides which app and activity the flow works on.
     */
    static Context context = null;
    private static DownloadInfo downloadInfo = null;
    
    /**
     * Created with the no-argument constructor, so messages are handled on the looper of the
     * thread that initialises this class, not on the thread that sends them.
     */
    static final Handler handler = new Handler() 
    {
        @Override
        public final void handleMessage(Message message) 
        {
            VLog.debug(logTag, "handleMessage,what=" + message.what 
                    + ", arg1=" + message.arg1);
            switch (message.what) 
            {
                // Sent from startPayment when payServer.init returns non-zero; arg1 holds that
                // code.
                case 1:
                    showInitError(message.arg1);
                    break;
                // Sent after startActivityAndPay; arg1 is its return code.
                case 2:
                    handleServiceResult(message.arg1);
                    break;
                // Not sent by this class; the handler is passed to payServer.init, and obj is read
                // as the pay return string.
                case 1000:
                    handlePayReturn((String)message.obj);
                    break;
                default:
                    break;
            }
        }
    };
    
    /**
     * Writes the arguments into the static fields through this; nothing else is kept per instance.
     */
    public PaymentImpl(Context context, DownloadInfo info)
    {
        this.context = context;
        this.downloadInfo = info;
    }
    
    /**
     * Returns true when the caller must not start the download now, and false when it may. Only
     * apps whose extraCode is a positive multiple of 200 are gated: 400 is gated, while 300 fails
     * the modulo test and downloads freely, as does 0.
     */
    public static boolean payBeforeDownload()
    {
        if ( downloadInfo != null 
                && downloadInfo.extraCode >= 200 && downloadInfo.extraCode % 200 == 0) 
        {
            // With no network the dialog is not shown and the download is still blocked.
            if ( BeanHelper.getBean(INetState.class).isUnavailable() ) 
            {
                ToastUtil.showResourceText(R.string.download_checknet_netunavailable);
                return true;
            }
        
            // The key must match the one setPayStatus builds: packageName com.a with versionCode 7
            // gives com.a7.
            int payStatus = PaymentImpl.payStatus.getStatus(downloadInfo.packageName + downloadInfo.versionCode);
            
            if(3 == payStatus)
            {// 已付费，直接下载
                return false;
            }
            else if( 2 == payStatus )
            {
                ToastUtil.showText("正在支付中，请稍后...");
                return true;
            }
            else
            {
                // Any other status, including a new app or status 4, logs an order event and shows
                // dialog 100; the context must be a BaseActivity for the cast to succeed.
                logPayEvent(downloadInfo, 1); // 生成支付订单
                ((BaseActivity)PaymentImpl.context).showInfoDialog(100, downloadInfo);
                return true;
            }
        }
        return false;
    }
    
    /**
     * Asks IDataService for a signed order for downloadInfo and returns its query string, or null
     * when none comes back. systemId and channelId are overwritten after the signed order is
     * logged, so the returned string differs from the logged one; an empty channel id falls back
     * to the fixed default.
     */
    static String getPayOrder()
    {
        PayOrder payOrder = BeanHelper.getBean(IDataService.class).createPayOrder(downloadInfo, "com.mellario.appstore");
        if(payOrder == null)
        {
            VLog.debug(logTag, "get signed order error!");
            return null;
        }
        VLog.info(logTag, "signed order:" + payOrder.toQueryString());
        payOrder.systemId = 300024;
        String channelId = StoreInfo.getChannelId();
        payOrder.channelId = TextUtils.isEmpty(channelId) ? "1_zhiyifu_" : channelId;
        return payOrder.toQueryString();
    }
    
    /**
     * Builds the confirmation dialog under id 100, the same id used by showInfoDialog and
     * dismissDialog. Either button first dismisses the dialog, then the right one starts payment
     * and the left one logs a cancel; Back dismisses and cancels.
     */
    public static Dialog createPayDialog()
    {
        Dialog dialog = NotifyDialog.createWithMessage(
            context, 
            100,
            new NotifyDialog.NotifyDialogKeyListener()
            {
                @Override
                public final void onClick(final View v)
                {
                    PaymentImpl.dismissPayDialog(PaymentImpl.context);
                    if (NotifyDialog.rightButtonId == v.getId())
                    {
                        startPayment();
                    }
                    else if (NotifyDialog.leftButtonId == v.getId())
                    {
                        PaymentImpl.cancelPayment();
                    }
                }
    
                @Override
                public final boolean onKeyPressed(final int keyCode)
                {
                    switch (keyCode)
                    {
                    case KeyEvent.KEYCODE_BACK:
                        PaymentImpl.dismissPayDialog(PaymentImpl.context);
                        PaymentImpl.cancelPayment();
                        break;
                    default:
                        break;
                    }
                    return false;
                }
            },
            "本次下载需要先付费，确认支付？");
        return dialog;
    }


    /**
     * Marks status 1 and logs the start before any server call, then hands the work to a Runnable
     * posted in a ThreadServiceEvent. That task initialises payServer with handler and, only on
     * success, builds the order and launches the pay activity over AppUtil.currentActivity. An
     * init failure sends message 1; a null order sends nothing and leaves status at 1.
     */
    protected static void startPayment() 
    {
        // PayApplication is set up once, with the store context rather than the activity context.
        if(payApplication == null)
        {
            payApplication = new PayApplication();
            payApplication.applicationOnCreat(StoreInfo.getContext());
        }
        
        setPayStatus(downloadInfo, 1);
        logPayEvent(downloadInfo, 2); // 开始支付
        BusProvider.get().post(new ThreadServiceEvent( new Runnable() 
        {
            @Override
            public final void run() 
            {
                boolean isInit = true;
                int initError = payServer.init(handler);
                if ( initError != 0 ) 
                {
                    VLog.debug(logTag, "init server error!");
                    Message message = handler.obtainMessage();
                    message.what = 1;
                    message.arg1 = initError;
                    handler.sendMessage(message);
                    isInit = false;
                }
                else
                {
                    VLog.debug(logTag, "init server done!");
                }
                if(isInit) 
                {
                    String orderQuery = getPayOrder();
                    if(orderQuery != null)
                    {
                        VLog.debug(logTag, "sending order:" + orderQuery);
                        int executeResult = payServer.startActivityAndPay(AppUtil.currentActivity, orderQuery);
                        Message message = handler.obtainMessage();
                        message.what = 2;
                        message.arg1 = executeResult;
                        handler.sendMessage(message);
                    }
                }
            }
        }));
    }
    
    /**
     * Only logs the cancel; the stored status is left as it was.
     */
    protected static void cancelPayment()
    {// 取消支付
        logPayEvent(downloadInfo, 3); // 取消支付
    }
    
    private static void setPayStatus( DownloadInfo info, int status )
    {
        payStatus.setStatus(info.packageName + info.versionCode, status);
    }
    
    /**
     * Reports a Logger event of kind 12 with the app id, file size, pay type, extraCode price and
     * action path; type is the pay step code.
     */
    private static void logPayEvent(DownloadInfo info, int type)
    {
        Logger logger = new Logger(12).setId(info.appId).setReserve(Integer.valueOf(info.fileSize));
        logger.setPay(info.type, info.extraCode, type);
        logger.setActionPath( info.getCondition().mPath );
        logger.report();
    }
    
    /**
     * Any exception, from the cast or from dismissDialog(100), is ignored.
     */
    protected static void dismissPayDialog(Context paramContext) 
    {
        try
        {
            ((Activity)paramContext).dismissDialog(100);
        }
        catch ( Exception e ) 
        { }
    }
    
    /**
     * Splits the return string on both & and =, so msg_code=100&pay_status=102&pay_price=400
     * becomes three key/value pairs. Success needs msg_code 100, a pay_status of 102 and a
     * positive pay_price. Anything else falls through to the error_code path, including msg_code
     * 100 with a zero price.
     */
    protected static void handlePayReturn(String returnData) 
    {
    	VLog.debug(logTag, "pay return:" + returnData);
		Map<String,String> dataMap= new HashMap<String,String>();
		String[] dataPairs=returnData.split("&|=");
		for(int i=0;i<dataPairs.length;i=i+2)
		{
			dataMap.put(dataPairs[i], dataPairs[i+1]);
		}
		int msgCode = Integer.parseInt(dataMap.get("msg_code"));
		if ( msgCode == 100 
		        && dataMap.get("pay_status") != null) 
		{
			int payStatus = Integer.parseInt(dataMap.get("pay_status"));
			int payedPrice = Integer.parseInt(dataMap.get("pay_price"));
			
			if ( 102 == payStatus && payedPrice > 0) 
			{
				VLog.info(logTag, "pay success. price=" + payedPrice);
				// The price is in hundredths, so 400 shows as 4, and 450 also shows 4 because of
				// integer division.
				ToastUtil.showOnUiThread("付费成功:" + payedPrice / 100 + "元");
				// Only an exact match with extraCode marks the app paid, logs success and starts
				// the download service; any other amount is logged and the status stays unchanged.
				if ( payedPrice == downloadInfo.extraCode )
				{
					setPayStatus(downloadInfo, 3);
					logPayEvent(downloadInfo, 4); // 成功付费
					ToastUtil.showResourceText(R.string.download_pay_toast_payed);
					context.startService(DownloadHelper.createDownloadIntent(downloadInfo));
				}
				else
				{
				    VLog.info(logTag, "price is " + downloadInfo.extraCode 
                        + ", pay " + payedPrice + ",need more.");
				}
				return;
			}
		}
		
		int errorCode = Integer.parseInt(dataMap.get("error_code"));
		VLog.info(logTag, "pay failed, errcrCode=" + errorCode);
		ToastUtil.showOnUiThread("付费未成功:" + errorCode);
		// Codes listed in paymentCodes put the status back to 1; others set 4. payBeforeDownload
		// offers the dialog again in both cases.
		if ( isRecoverableError(errorCode) ) 
		{
			setPayStatus(downloadInfo, 1);
			logPayEvent(downloadInfo, 3); // 取消支付
		} 
		else 
		{
			setPayStatus(downloadInfo, 4);
			logPayEvent(downloadInfo, 5); // 付费失败
		}
    }
    
    /**
     * Linear scan of paymentCodes from the last entry; an empty array returns false.
     */
    private static boolean isRecoverableError(int errorCode) 
    {
        for (int i = paymentCodes.length - 1; i >= 0; i--) 
        {
            if ( errorCode == paymentCodes[i] )
            {
                return true;
            }
        }
        return false;
    }

    /**
     * Code 0 means the pay activity was launched, so status 2 makes payBeforeDownload refuse a
     * second attempt until a result arrives. Codes 1, -1 and 2 show toasts; other codes are
     * ignored, and all of these leave status at 1.
     */
    protected static void handleServiceResult(int errorCode) 
    {
        switch (errorCode) 
        {
            case 0:
                setPayStatus(downloadInfo, 2);
                VLog.info(logTag, "call success");
                break;
            case 1:
                ToastUtil.showText("服务正处于付费状态");
                VLog.info(logTag, "call error: service busy");
                break;
            case -1:
                ToastUtil.showText("传入参数有误");
                VLog.info(logTag, "call error: params error");
                break;
            case 2:
                ToastUtil.showText("未初始化");
                VLog.info(logTag, "call error: not inited");
                break;
            default:
                break;
        }
    }

    /**
     * Only codes 1 and -1 are shown; other init failures are silent.
     */
    protected static void showInitError(int errorCode) 
    {
        if (1 == errorCode) 
        {
            ToastUtil.showText("初始化失败！服务正处于付费状态！");
        }
        else if (-1 == errorCode) 
        {
            ToastUtil.showText("初始化失败！传入参数为空！");
        }
    }
}
