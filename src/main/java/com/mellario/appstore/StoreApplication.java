package com.mellario.appstore;

import android.Manifest;
import android.content.pm.PackageManager;
import android.os.Handler;

import com.mellario.appstore.common.MDict;
import com.mellario.appstore.common.VLog;
import com.mellario.appstore.common.util.AndrUtils;
import com.mellario.appstore.data.entity.MarketInfo;
import com.mellario.appstore.data.protocol.IDataLoader;
import com.mellario.appstore.data.protocol.IDataService;
import com.mellario.appstore.data.protocol.base.DomainCdnData;
import com.mellario.appstore.data.protocol.base.entry.DomainConfigResponse;
import com.mellario.appstore.data.protocol.base.entry.DomainConfigResponseItem;
import com.mellario.appstore.eventbus.BusProvider;
import com.mellario.appstore.eventbus.event.NetStateEvent;
import com.mellario.appstore.eventbus.event.SessionEvent;
import com.mellario.appstore.eventbus.event.ThreadServiceEvent;
import com.mellario.appstore.operations.IOperationsSupport;
import com.mellario.appstore.operations.OperationsSupport;
import com.mellario.appstore.sqllite.DBDataInit;
import com.mellario.appstore.sqllite.OnDBDataLoadedListener;
import com.mellario.appstore.welcomeui.beanshellpoint.ShellExecutor;

import org.apache.commons.lang.StringUtils;

/**
 * 商店应用: 启动时读取服务器地址设置, 加载本地数据库; 会话由域名配置(/mis/checkdomainconfig)取得
 */
public class StoreApplication extends AbsApplication {

	/**
	 * 服务器地址设置: 指向一台服务器(例如 http://127.0.0.1:8080)时, 下列地址及其.test键都取该值
	 */
	public static final String SERVER_PROPERTY = "store.server";

	/** 域名类型i对应的地址键 */
	private static final String[] DOMAIN_KEYS = { "adr.protocol", "adr.voice.comment", "adr.download",
			"adr.download.channelid" };

	private static boolean running = false;

	private volatile byte[] sessionId = null;

	/** null: 数据库尚在加载 */
	private volatile Boolean dbStatus = null;

	private Process process = null;

	private IOperationsSupport operationsSupport = null;

	private final SelfUpdateProvider selfUpdateProvider = new SelfUpdateProvider();

	private final ExitTrigger exitTrigger = new ExitTrigger();

	public static boolean isRunning() {
		return running;
	}

	/** 用户已允许获取位置 */
	public static boolean isAccept() {
		return StoreInfo.getContext().checkCallingOrSelfPermission(
				Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED;
	}

	@Override
	protected void init() {
		String server = System.getProperty(SERVER_PROPERTY);
		if (StringUtils.isNotBlank(server)) {
			for (String key : DOMAIN_KEYS) {
				MDict.setValueRaw(key, server);
				MDict.setValueRaw(key + ".test", server);
			}
		}
		running = true;
		// 运营支持在首个列表加载后(First0LoadedEvent)取提示语、上传日志并检查已安装应用的更新
		getOperationsSupport();
		BusProvider.get().post(new ThreadServiceEvent(new Runnable() {
			@Override
			public void run() {
				try {
					new DBDataInit().initData(new OnDBDataLoadedListener() {
						@Override
						public void onDataLoaded(boolean onloaded) {
							dbStatus = onloaded;
						}
					});
				} catch (RuntimeException e) {
					VLog.error("StoreApplication", "本地数据库加载失败!", e);
					dbStatus = false;
				}
			}
		}));
	}

	/** 网络变化时更新请求中携带的网络类型 */
	public void onEvent(NetStateEvent event) {
		PhoneInfo.networkType = AndrUtils.getNetworkType(this);
	}

	public byte[] getSessionId() {
		return sessionId;
	}

	public Boolean getDBStatus() {
		return dbStatus;
	}

	/**
	 * 请求域名配置: 取得会话, 把各域名写入地址字典, 执行下发的BeanShell开关代码
	 * 
	 * @param sync true 在当前线程请求; false 交给线程池
	 */
	public void checkDomain(boolean sync) {
		Runnable task = new Runnable() {
			@Override
			public void run() {
				try {
					int[] types = new int[DOMAIN_KEYS.length];
					for (int i = 0; i < types.length; i++) {
						types[i] = i;
					}
					DomainConfigResponse response = (DomainConfigResponse) BeanHelper.getBean(IDataLoader.class)
							.request(new DomainCdnData(types));
					if (response.getDomainConfigResponseItems() != null
							&& response.getDomainConfigResponseItems().getDomainConfigResponseItemList() != null) {
						for (DomainConfigResponseItem item : response.getDomainConfigResponseItems()
								.getDomainConfigResponseItemList()) {
							if (item.getDomainType() >= 0 && item.getDomainType() < DOMAIN_KEYS.length) {
								MDict.setValue(DOMAIN_KEYS[item.getDomainType()], item.getDomainURL());
							}
						}
					}
					sessionId = response.getSessionId() == null ? null : response.getSessionId().getBytes();
					BusProvider.get().postSticky(new SessionEvent(sessionId));
					if (StringUtils.isNotBlank(response.getBeanShellCode())) {
						ShellExecutor.getInstance().getBeanShell().eval(response.getBeanShellCode());
					}
				} catch (Exception e) {
					VLog.error("StoreApplication", "获取域名配置失败!" + e.getMessage());
				}
			}
		};
		if (sync) {
			task.run();
		} else {
			BusProvider.get().post(new ThreadServiceEvent(task));
		}
	}

	public SelfUpdateProvider getSelfUpdateProvider() {
		return selfUpdateProvider;
	}

	public ExitTrigger getExitTrigger() {
		return exitTrigger;
	}

	public synchronized IOperationsSupport getOperationsSupport() {
		if (operationsSupport == null) {
			operationsSupport = new OperationsSupport(this);
		}
		return operationsSupport;
	}

	/** 保存root shell进程 */
	public void setProcess(Process process) {
		this.process = process;
	}

	/**
	 * 商店自更新检查: 在线程池中取MarketInfo, 以消息(what, MarketInfo或null)交给handler
	 */
	public static final class SelfUpdateProvider {

		/** 冷启动检查, 用户关闭更新提示时没有结果 */
		public void checkUpdateWithMode(Handler handler, int what) {
			check(handler, what, false);
		}

		/** 从通知等处进入时检查, 总是给出结果 */
		public void checkUpdate(Handler handler) {
			check(handler, 0, true);
		}

		/** 用户要求检查最新版本 */
		public void checkLatestVersion(Handler handler, int what) {
			check(handler, what, true);
		}

		private static void check(final Handler handler, final int what, final boolean hotStart) {
			BusProvider.get().post(new ThreadServiceEvent(new Runnable() {
				@Override
				public void run() {
					MarketInfo info = BeanHelper.getBean(IDataService.class).getMarketInfo(hotStart);
					handler.obtainMessage(what, info).sendToTarget();
				}
			}));
		}
	}

	/**
	 * 退出: fire 立即结束; trigger 用于仍有下载时的退出, 界面关闭后由SuicideEngine定时(30分钟)关闭所有页面
	 */
	public static final class ExitTrigger {
		private SuicideEngine suicideEngine = null;

		public synchronized void trigger(byte exitMode) {
			if (suicideEngine == null) {
				suicideEngine = new SuicideEngine();
			}
			suicideEngine.arm();
		}

		public void fire() {
			running = false;
			exit();
		}
	}
}
