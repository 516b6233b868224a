/*
 * Starts a stub API server with fresh bundled data on a free loopback port, points the app's
 * UrlConfig at it and prepares app singletons for a new test; stop shuts the server down and halts
 * image loading. Because network callbacks arrive on background threads, await repeatedly idles
 * the Robolectric main looper and checks a condition, and settle waits until the shared HTTP
 * client's thread pool is drained. day and calendar map a date in the bundled data through the
 * shift that DataStore applies to it; rows counts the data rows of a list.
 */
package com.sollavex.app.testutil;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.loopj.android.http.AsyncHttpClient;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.sollavex.app.db.SollavexOpenHelper;
import com.sollavex.app.db.daoOperator.HolidayOperator;
import com.sollavex.app.net.UrlConfig;
import com.sollavex.model.db.DaoManager;
import com.sollavex.model.net.RestAction;
import com.sollavex.stubserver.DataStore;
import com.sollavex.stubserver.StubServer;

import org.apache.http.protocol.BasicHttpContext;
import org.apache.http.protocol.HttpContext;
import org.robolectric.util.ReflectionHelpers;

import java.util.Calendar;
import java.util.concurrent.Callable;
import java.util.concurrent.ThreadPoolExecutor;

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
		// Port 0 lets the system pick a free port, which start returns.
		mBaseUrl = "http://127.0.0.1:" + mServer.start(0) + "/";
		UrlConfig.setBaseUrl(mBaseUrl);
		// loopj 1.4.8 让共享客户端的所有请求共用一个 HttpContext，httpclient 4.5 把当前连接记在其中（http.connection）：
		// 并发时一个请求会读到另一个已释放的连接 → "Connection has been shut down"。每个请求线程用自己的一层属性。
		Object client = ReflectionHelpers.getStaticField(RestAction.class, "client");
		HttpContext shared = ReflectionHelpers.getField(client, "httpContext");
		// The client is static and outlives tests, so the wrapper is installed only once; without
		// the check each test would wrap another layer.
		if (!(shared instanceof PerThreadContext)) {
			ReflectionHelpers.setField(client, "httpContext", new PerThreadContext(shared));
		}
	}

	/** 每个线程自己的属性层，读不到时回落到原来的共享上下文。 */
	private static final class PerThreadContext implements HttpContext {
		private final ThreadLocal<HttpContext> mLocal;

		PerThreadContext(HttpContext shared) {
			// Each thread's context has the shared one as parent: reads fall back to it, while
			// writes stay in that thread's layer.
			mLocal = ThreadLocal.withInitial(() -> new BasicHttpContext(shared));
		}

		@Override
		public Object getAttribute(String id) {
			return mLocal.get().getAttribute(id);
		}

		@Override
		public void setAttribute(String id, Object obj) {
			mLocal.get().setAttribute(id, obj);
		}

		@Override
		public Object removeAttribute(String id) {
			return mLocal.get().removeAttribute(id);
		}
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
		// 还在加载的图片不得在下一个测试里回调（如首页弹窗广告在下一测试建立应用前弹出）
		ImageLoader.getInstance().stop();
	}

	/** 数据里的日期 date（yyyy-MM-dd[ HH:mm:ss] 或 yyyyMMdd[HHmmss]）在 DataStore.bundled() 整周平移后的样子。 */
	public static String day(String date) {
		return DataStore.shiftDate(date);
	}

	/** 数据里的日期 date（yyyy-MM-dd）平移后那天的 0 点。 */
	public static Calendar calendar(String date) {
		Calendar c = Calendar.getInstance();
		// clear() zeroes the time fields, so the result is midnight.
		c.clear();
		String d = day(date);
		// The substrings assume a yyyy-MM-dd result; the month is made zero-based, so month 03
		// becomes Calendar index 2.
		c.set(Integer.parseInt(d.substring(0, 4)), Integer.parseInt(d.substring(5, 7)) - 1, Integer.parseInt(d.substring(8, 10)));
		return c;
	}

	/** 列表里的数据行数（不含头尾）。 */
	public static int rows(ListView list) {
		ListAdapter a = list.getAdapter();
		// Unwrapping leaves headers and footers out; a list with no adapter counts 0.
		if (a instanceof HeaderViewListAdapter) {
			a = ((HeaderViewListAdapter) a).getWrappedAdapter();
		}
		return a == null ? 0 : a.getCount();
	}

	/** 等应用已发出的请求都答复完、回答在主线程处理完：上一步晚到的回答不会落进下一步（按标签分发的页面都会收到）。 */
	public static void settle() throws Exception {
		AsyncHttpClient client = ReflectionHelpers.getStaticField(RestAction.class, "client");
		ThreadPoolExecutor pool = (ThreadPoolExecutor) client.getThreadPool();
		// Callbacks the pool threads post to the main looper are run by the idle inside await.
		await(() -> pool.getActiveCount() == 0 && pool.getQueue().isEmpty());
	}

	/** 空转主线程直到 condition 为真（最多约 10 秒），返回最后一次的结果。 */
	public static boolean await(Callable<Boolean> condition) throws Exception {
		// 500 rounds with a 20 ms sleep give about 10 seconds; the looper is idled before each
		// check so that posted callbacks have run, and a final check follows the last sleep.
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
