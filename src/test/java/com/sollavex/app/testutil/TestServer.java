package com.sollavex.app.testutil;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.sollavex.app.db.SollavexOpenHelper;
import com.sollavex.app.db.daoOperator.HolidayOperator;
import com.sollavex.app.net.UrlConfig;
import com.sollavex.model.db.DaoManager;
import com.sollavex.stubserver.DataStore;
import com.sollavex.stubserver.StubServer;

import org.robolectric.util.ReflectionHelpers;

import java.util.concurrent.Callable;

/**
 * 测试用：在 127.0.0.1 的空闲端口启动替代 API 服务器（每次用新数据），并把 UrlConfig 指向它；
 * await 一边空转主线程 Looper 一边等待条件成立（网络回调在后台线程到达）。
 */
public final class TestServer {

	private final StubServer mServer;
	private final String mBaseUrl;

	private TestServer() throws Exception {
		// 数据库单例跨测试仍连着上一个测试已关闭的数据库
		ReflectionHelpers.setStaticField(SollavexOpenHelper.class, "instance", null);
		ReflectionHelpers.setStaticField(DaoManager.class, "instance", null);
		ReflectionHelpers.setStaticField(HolidayOperator.class, "mHolidayOperator", null);
		mServer = new StubServer(DataStore.bundled());
		mBaseUrl = "http://127.0.0.1:" + mServer.start(0) + "/";
		UrlConfig.setBaseUrl(mBaseUrl);
	}

	/** 在 @Before 中调用（Application 已创建之后）。 */
	public static TestServer start() throws Exception {
		return new TestServer();
	}

	public StubServer server() {
		return mServer;
	}

	public DataStore data() {
		return mServer.getData();
	}

	public String baseUrl() {
		return mBaseUrl;
	}

	/** 在 @After 中调用。 */
	public void stop() {
		mServer.stop();
	}

	/** 空转主线程直到 condition 为真（最多约 10 秒），返回最后一次的结果。 */
	public static boolean await(Callable<Boolean> condition) throws Exception {
		for (int i = 0; i < 500; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			if (Boolean.TRUE.equals(condition.call())) {
				return true;
			}
			Thread.sleep(20);
		}
		shadowOf(Looper.getMainLooper()).idle();
		return Boolean.TRUE.equals(condition.call());
	}
}
