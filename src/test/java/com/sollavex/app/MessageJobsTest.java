/*
 * Drives the message-centre, dialogue, feedback, update-download and protocol-link screens under
 * Robolectric against a local test server, checking both what the screens show and what the server
 * stored. Each test starts a fresh server and logs in user 10001 before it runs, and logs out and
 * stops the server afterwards, so no test sees another's data or session. Screens are built from
 * intents and driven through their views. Network results arrive asynchronously, so each check on
 * them is polled with TestServer.await inside assertTrue. Started activities and services are only
 * recorded by Robolectric, so each next screen is built by hand from the popped intent.
 */
package com.sollavex.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;

import com.google.gson.JsonObject;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.sollavex.app.entity.message.MessageCenter;
import com.sollavex.app.operation.UserInfoOperation;
import com.sollavex.app.testutil.TestServer;
import com.sollavex.stubserver.DataStore;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** 消息中心与会话、意见反馈、检查更新与下载。 */
@RunWith(RobolectricTestRunner.class)
public class MessageJobsTest {

	/**
	 * A new server per test; its data() store is both what the app talks to and what the
	 * assertions read or change.
	 */
	private TestServer srv;
	private Application app;

	@Before
	public void setUp() throws Exception {
		app = RuntimeEnvironment.getApplication();
		srv = TestServer.start();
		// Server data is keyed by this user id, which is why the stored feedback is later expected
		// to carry userId 10001.
		UserInfoOperation.getInstance().login(10001, "sk-10001", "");
	}

	@After
	public void tearDown() {
		// The login lives in the UserInfoOperation singleton, so it is cleared here rather than
		// left for the next test.
		UserInfoOperation.getInstance().logout(app);
		srv.stop();
	}

	@Test
	public void messageCenterListsSessionsAndOpensDialoguePages() throws Exception {
		// setup() takes the activity through create, start and resume, which is what makes it
		// issue its session request.
		MessageCenterActivity center = Robolectric.buildActivity(MessageCenterActivity.class,
				new Intent(app, MessageCenterActivity.class)).setup().get();
		// The order-message session is expected at adapter position 3; the check waits until that
		// item's content is the user's newest order message.
		ListView sessions = (ListView) center.findViewById(R.id.msg_center_list);
		// 订单消息会话显示该用户最新的一条订单消息
		assertTrue(TestServer.await(() -> "您的订单201612010001已完成，欢迎点评"
				.equals(((MessageCenter) sessions.getAdapter().getItem(3)).getContent())));

		// The click passes a null view with position and id both 3, which is enough for the list's
		// item-click listener.
		sessions.performItemClick(null, 3, 3);
		// getNextStartedActivity removes the intent from the queue; nothing is launched, so the
		// dialogue screen is built from it further down.
		Intent toDialogue = shadowOf(center).getNextStartedActivity();
		assertEquals(DialogueActivity.class.getName(), toDialogue.getComponent().getClassName());
		// The default of 0 makes a missing msg_type extra fail the check instead of passing by
		// accident.
		assertEquals(DialogueActivity.TYPE_ORDER, toDialogue.getIntExtra("msg_type", 0));

		// 再有 10 条较早的订单消息：每页 10 条，滑到底取第二页
		for (int i = 0; i < 10; i++) {
			// Each added message is an order message for the logged-in user, dated 2026-11-01 to
			// 2026-11-10 through TestServer.day; %02d pads the day, so i = 0 gives "2026-11-01".
			JsonObject m = new JsonObject();
			m.addProperty("userId", 10001);
			m.addProperty("msgType", 4);
			m.addProperty("title", "订单消息" + i);
			m.addProperty("content", "较早的消息" + i);
			m.addProperty("date", TestServer.day(String.format("2026-11-%02d", i + 1)) + " 10:00:00");
			// Added before the dialogue screen is built, and older than the existing ones, so they
			// fall past the first page of 10.
			srv.data().array("messages").add(m);
		}
		DialogueActivity dialogue = Robolectric.buildActivity(DialogueActivity.class, toDialogue).setup().get();
		ListView msgs = ((PullToRefreshListView) dialogue.findViewById(R.id.msglist)).getRefreshableView();
		assertTrue(TestServer.await(() -> TestServer.rows(msgs) == 10));
		// 点带链接的消息：按它的链接打开页面
		for (int p = 0; p < msgs.getAdapter().getCount(); p++) {
			Object item = msgs.getAdapter().getItem(p);
			if (item instanceof MessageCenter && "sollavex://orderdetail/30001".equals(((MessageCenter) item).getAct_info())) {
				msgs.performItemClick(null, p, p);
			}
		}
		assertEquals("sollavex://orderdetail/30001", shadowOf(dialogue).getNextStartedActivity().getDataString());
		// Robolectric does not lay out the window by itself, so after selecting the last row the
		// decor view is measured and laid out at 480×800 for the scroll to the bottom to take
		// effect; the row count then has to grow from 10 to 12.
		msgs.setSelection(msgs.getCount() - 1);
		View root = dialogue.getWindow().getDecorView();
		root.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
		root.layout(0, 0, 480, 800);
		assertTrue(TestServer.await(() -> TestServer.rows(msgs) == 12));
	}

	@Test
	public void feedbackSessionSendsSuggestionToServer() throws Exception {
		// msg_type and msg_tag are both TYPE_BACK, which makes this the feedback session.
		Intent intent = new Intent(app, DialogueActivity.class).putExtra("msg_type", DialogueActivity.TYPE_BACK)
				.putExtra("msg_tag", DialogueActivity.TYPE_BACK).putExtra("msg_userName", "意见反馈");
		DialogueActivity dialogue = Robolectric.buildActivity(DialogueActivity.class, intent).setup().get();
		dialogue.findViewById(R.id.tv_feekback).performClick();
		Intent toSuggestion = shadowOf(dialogue).getNextStartedActivity();
		assertEquals(SuggestionActivity.class.getName(), toSuggestion.getComponent().getClassName());

		SuggestionActivity act = Robolectric.buildActivity(SuggestionActivity.class, toSuggestion).setup().get();
		// title_quit_bt acts as the send button; with the text still empty, only the hint toast
		// appears and nothing is stored.
		act.findViewById(R.id.title_quit_bt).performClick();
		assertEquals(app.getString(R.string.suggestion_send_hint), ShadowToast.getTextOfLatestToast());
		assertEquals(0, srv.data().array("feedbacks").size());

		((EditText) act.findViewById(R.id.suggestion_context_edittext)).setText("希望增加更多海岛产品");
		act.findViewById(R.id.title_quit_bt).performClick();
		// Sending is asynchronous, so the stored feedback is polled for.
		assertTrue(TestServer.await(() -> srv.data().array("feedbacks").size() == 1));
		JsonObject stored = srv.data().array("feedbacks").get(0).getAsJsonObject();
		assertEquals("希望增加更多海岛产品", DataStore.str(stored, "content"));
		assertEquals(10001, DataStore.num(stored, "userId"));
		// The screen closes only after the send has gone through, so this is polled as well.
		assertTrue(TestServer.await(act::isFinishing));
	}

	@Test
	public void settingsUpdateCheckOffersNewerVersionAndServiceDownloadsIt() throws Exception {
		SettingActivity setting = Robolectric.buildActivity(SettingActivity.class,
				new Intent(app, SettingActivity.class)).setup().get();
		// The update check answers asynchronously; the offer dialog is awaited before its buttons
		// are searched.
		setting.findViewById(R.id.update_list_layout).performClick();
		assertTrue(TestServer.await(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()));
		Dialog d = ShadowDialog.getLatestDialog();
		ViewGroup bottom = (ViewGroup) d.findViewById(R.id.bottomcontent);
		// The button is matched by its label among the dialog's bottom buttons; any other label is
		// left alone.
		for (int i = 0; i < bottom.getChildCount(); i++) {
			View c = bottom.getChildAt(i);
			if (c instanceof Button && "马上更新".equals(((Button) c).getText().toString())) {
				c.performClick();
			}
		}
		// The update service start is read from the application's shadow.
		Intent toService = shadowOf(app).getNextStartedService();
		assertEquals(UpdateService.class.getName(), toService.getComponent().getClassName());
		assertTrue(toService.getStringExtra("url").endsWith("files/sollavex-2.apk"));

		// Robolectric does not run the started service, so it is created and sent one start
		// command (flags 0, startId 1), which starts the download.
		UpdateService service = Robolectric.buildService(UpdateService.class, toService).create().startCommand(0, 1).get();
		assertTrue(TestServer.await(() -> shadowOf(app).peekNextStartedActivity() != null));
		Intent install = shadowOf(app).getNextStartedActivity();
		// The install intent carries the APK MIME type, and its data path is the downloaded file,
		// whose text must begin with the header the server serves.
		assertEquals("application/vnd.android.package-archive", install.getType());
		String apk = new String(Files.readAllBytes(new File(install.getData().getPath()).toPath()), StandardCharsets.UTF_8);
		assertTrue(apk.startsWith("SOLLAVEX APK 1.1"));
		// The static downloading flag must be cleared once the file is handed to the installer.
		assertFalse(UpdateService.isDownloading());
		// Robolectric never destroys the service itself.
		service.onDestroy();
	}

	@Test
	public void protocolLinksOpenTheScreenOfTheirHost() throws Exception {
		// Each pair is a link and the activity class it must resolve to. Several hosts share one
		// screen (main, around, features and my all go to MainTabActivity), and the list and
		// search links carry a percent-encoded keyword.
		String[][] links = { { "sollavex://tag/1", "com.sollavex.app.TAGActivity" },
				{ "sollavex://property/2", "com.sollavex.app.PropertyActivity" },
				{ "sollavex://feature/3", "com.sollavex.app.ThemeDetiaActivity" },
				{ "sollavex://orderdetail/30001", "com.sollavex.app.OrderDetailActivity_v42" },
				{ "sollavex://main/1", "com.sollavex.app.MainTabActivity" },
				{ "sollavex://around/1", "com.sollavex.app.MainTabActivity" },
				{ "sollavex://features/1", "com.sollavex.app.MainTabActivity" },
				{ "sollavex://my/1", "com.sollavex.app.MainTabActivity" },
				{ "sollavex://detail/1001", "com.sollavex.app.product.view.HotelDetailActivity" },
				{ "sollavex://activityid/1001", "com.sollavex.app.product.view.HotelDetailActivity" },
				{ "sollavex://activity/1001", "com.sollavex.app.product.view.HotelDetailActivity" },
				{ "sollavex://list/%E6%B8%A9%E6%B3%89", "com.sollavex.app.search.view.SearchActivity_v1" },
				{ "sollavex://search/%E6%B8%A9%E6%B3%89", "com.sollavex.app.ProductSearchActivity" },
				{ "sollavex://panicorderdetail/40001", "com.sollavex.app.PanicOrderDetailActivity" },
				{ "sollavex://webview/http://m.travel-app.example/a.html", "com.sollavex.app.BannerWebViewActivity" },
				{ "sollavex://panicbuy/1", "com.sollavex.app.PanicbuyingActivity" },
				{ "sollavex://scenic/id=1", "com.sollavex.app.sceinc.view.ScenicActivity_1" },
				{ "sollavex://tuanorderdetail/1", "com.sollavex.app.OrderCenterActivity" },
				{ "sollavex://new/1", "com.sollavex.app.NewListPerWeekActivity" } };
		// A bare Activity hosts the calls, so only ProtocolUtils decides where each link leads.
		android.app.Activity host = Robolectric.buildActivity(android.app.Activity.class).setup().get();
		for (String[] link : links) {
			com.sollavex.app.common.ProtocolUtils.doProtocol(host, link[0], "t", true);
			Intent sent = shadowOf(host).getNextStartedActivity();
			// The started intent is resolved through the package manager to the activity it would
			// open; the link is the assertion message, so a failure names the link.
			android.content.pm.ResolveInfo ri = app.getPackageManager().resolveActivity(sent, 0);
			assertEquals(link[0], link[1], ri.activityInfo.name);
		}
		// 我的积分链接直接打开积分页；下载链接交给 DownloadManager
		com.sollavex.app.common.ProtocolUtils.doProtocol(host, "sollavex://my/page=credits", "", true);
		assertEquals(ScoreActivity.class.getName(), shadowOf(host).getNextStartedActivity().getComponent().getClassName());
		// A download link carries the server's file URL after the host; it is handed to
		// DownloadManager, where exactly one request must be recorded.
		com.sollavex.app.common.ProtocolUtils.doProtocol(host, "sollavex://download/" + srv.baseUrl() + "files/sollavex-2.apk", "", true);
		android.app.DownloadManager dm = (android.app.DownloadManager) app.getSystemService(android.content.Context.DOWNLOAD_SERVICE);
		assertEquals(1, shadowOf(dm).getRequestCount());
		// 分享券链接：登录手机号不同则进消息中心
		com.sollavex.app.common.ProtocolUtils.doProtocol(host, "sollavex://sharecoupon/phone=13900000000", "", true);
		assertEquals(MessageCenterActivity.class.getName(), shadowOf(host).getNextStartedActivity().getComponent().getClassName());
	}
}
