/*
 * Calls APIRestClient and RestAction against a StubServer on a random loopback port. It checks
 * that the N and C answer envelopes parse into typed lists, that deleteOrderS answers arrive on
 * their EventBus tag, that an unknown path becomes an ErrorEntity, and that a wrong handshake
 * header gets 401. setUp initialises both clients before pointing UrlConfig at the server.
 * Callbacks and @Subscriber methods store what arrives in result, and await pumps the main looper
 * until it is set.
 */
package com.sollavex.app.net;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import com.loopj.android.http.ext.CustomArrayHttpResponseHandler;
import com.loopj.android.http.ext.NCustomArrayHttpResponseHandler;
import com.sollavex.app.testutil.TestServer;
import com.sollavex.model.entity.AdInfo;
import com.sollavex.model.entity.EmptyEntity;
import com.sollavex.model.entity.ErrorEntity;
import com.sollavex.model.entity.StringArrayEntity;
import com.sollavex.model.net.RestAction;
import com.sollavex.stubserver.DataStore;
import com.sollavex.stubserver.StubServer;
import com.ychufa.androideventbus.EventBus;
import com.ychufa.androideventbus.Subscriber;

import java.net.HttpURLConnection;
import java.net.URL;
import java.util.List;

import org.apache.http.Header;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** APIRestClient against the replacement API server (stubs/server) on 127.0.0.1. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class APIRestClientTest {

	/** Holiday element as the N answer carries it. */
	public static class Day {
		/**
		 * The three fields take their values from the JSON keys of the same names. Boolean (not
		 * boolean) lets a missing flag stay null.
		 */
		String date;
		String name;
		Boolean isHoliday;
	}

	private StubServer server;
	private String base;
	private Application app;
	/**
	 * Holds either the parsed data or, on failure, a descriptive String. A String then fails the
	 * typed cast below and shows the raw answer in the error.
	 */
	private Object result;

	@Before
	public void setUp() throws Exception {
		server = new StubServer(DataStore.bundled());
		// start(0) lets the server pick a free port and returns it, so the base URL is built from
		// the real port.
		base = "http://127.0.0.1:" + server.start(0) + "/";
		app = RuntimeEnvironment.getApplication();
		APIRestClient.init(app);
		RestAction.getInstance().init(app);
		UrlConfig.setBaseUrl(base);
	}

	@After
	public void tearDown() {
		// Tests that register are removed here, so their subscribers do not receive a later test's
		// events.
		EventBus.getDefault().unregister(this);
		server.stop();
	}

	private void await() throws InterruptedException {
		// Up to 500 rounds of idling plus 20 ms sleep, about 10 seconds. Response handlers deliver
		// on the main looper, and the final idle flushes anything posted after the last check.
		for (int i = 0; i < 500 && result == null; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(20);
		}
		shadowOf(Looper.getMainLooper()).idle();
		assertNotNull("no answer", result);
	}

	@Test
	public void holidayCalendar_isReadFromTheNEnvelope_inDateOrder() throws Exception {
		APIRestClient.getHolidayCalendar(app, new NCustomArrayHttpResponseHandler<Day>(Day.class) {
			@Override
			public void onSuccess(int statusCode, String raw, boolean success, int code, String message, List<Day> list) {
				// A non-success answer stores the raw body as text rather than the list.
				result = success ? list : "not success: " + raw;
			}

			@Override
			public void onFailure(int statusCode, String raw, int code, String message) {
				result = "failure " + statusCode + " " + raw;
			}
		});
		await();
		@SuppressWarnings("unchecked")
		List<Day> days = (List<Day>) result;
		// Eight entries are expected, and the first one's date must match the day returned by
		// TestServer.day, at midnight.
		assertEquals(8, days.size());
		assertEquals(TestServer.day("2026-12-25") + "T00:00:00", days.get(0).date);
		assertEquals("元旦", days.get(1).name);
		assertTrue(days.get(1).isHoliday);
	}

	@Test
	public void adList_isReadFromTheCEnvelope_perColumnForTheCity() throws Exception {
		APIRestClient.getAdList(app, "020", "appTopicBig,appTopicMid", new CustomArrayHttpResponseHandler<AdInfo>(AdInfo.class) {
			@Override
			public void onSuccess(int statusCode, Header[] headers, String raw, int code, String message, List<AdInfo> list) {
				// Only code 1000 yields the list; any other code is stored as text.
				result = code == 1000 ? list : "code " + code;
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, String raw, Throwable throwable) {
				result = "failure " + statusCode + " " + raw;
			}
		});
		await();
		@SuppressWarnings("unchecked")
		List<AdInfo> ads = (List<AdInfo>) result;
		assertEquals(2, ads.size());
		// Both columns asked for come back, one entry each, and index 1 is appTopicMid.
		assertEquals("appTopicMid", ads.get(1).getOperateId());
		assertEquals(2, ads.get(1).getAd().size());
		assertEquals("海滨度假", ads.get(1).getAd().get(0).getCt().getAdTitle());
		// Picture paths in the answer are expected to be resolved against the server's base URL.
		assertEquals(base + "files/topic_hotspring.jpg", ads.get(0).getAd().get(0).getCt().getApp_picpath());
	}

	/**
	 * Answers for deleteOrderS arrive through EventBus on this tag as a StringArrayEntity, not
	 * through a callback.
	 */
	@Subscriber(tag = APIRestClient.tag_deleteOrder)
	public void onDeleteOrder(StringArrayEntity entity) {
		result = entity;
	}

	@Test
	public void deleteOrderS_roundTripsEncrypted_andDeletesOnlyFinishedOrders() throws Exception {
		EventBus.getDefault().register(this);
		// Two comma-joined order numbers are sent, and only the first must come back as deleted.
		APIRestClient.deleteOrderS(app, "201612010001,201612010002", "sk-10001");
		await();
		StringArrayEntity entity = (StringArrayEntity) result;
		assertTrue(entity.getMessage(), entity.isSuccess());
		assertEquals("[201612010001]", entity.getData().toString());
	}

	/**
	 * Receives the errors for the tag given to generateHandler in
	 * unknownPath_becomesAnErrorEntity.
	 */
	@Subscriber(tag = "unknownPath")
	public void onUnknownPathError(ErrorEntity error) {
		result = error;
	}

	@Test
	public void unknownPath_becomesAnErrorEntity() throws Exception {
		EventBus.getDefault().register(this);
		RestAction.getNet(app, UrlConfig.get_net_url(false, "No/SuchAction"), null,
				RestAction.generateHandler(EmptyEntity.class, "unknownPath"));
		await();
		ErrorEntity error = (ErrorEntity) result;
		assertEquals(404, error.getHttpCode());
		assertTrue(error.getResponseString(), error.getResponseString().contains("No/SuchAction"));
	}

	@Test
	public void badHandshake_isRefused() throws Exception {
		HttpURLConnection c = (HttpURLConnection) new URL(UrlConfig.get_net_url(false, "Tag/PackageTagList")).openConnection();
		// A raw connection bypasses the client and sends a handshake value the server does not
		// accept, which must be refused with 401.
		c.setRequestProperty("Apihandshake", "bm90LWEtaGFuZHNoYWtl");
		assertEquals(401, c.getResponseCode());
		c.disconnect();
	}
}
