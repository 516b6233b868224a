/*
 * Drives the account screens under Robolectric against a TestServer started fresh for each test.
 * It then checks both the login state held by the UserInfoOperation singleton and the records the
 * server keeps in its DataStore. Each test opens a screen the way the app would, types into its
 * EditTexts and clicks its buttons. Because the server answers asynchronously, the tests then poll
 * with TestServer.await. Helpers read the server's users and SMS codes under the store's lock, so
 * the tests type the code the server actually issued rather than a fixed one.
 */
package com.sollavex.app.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sollavex.app.MyAccountActivity;
import com.sollavex.app.R;
import com.sollavex.app.ScoreActivity;
import com.sollavex.app.account.view.LoginActivity_v1;
import com.sollavex.app.account.view.ModPwdActivity_v1;
import com.sollavex.app.account.view.RegisterActivity_v1;
import com.sollavex.app.operation.UserInfoOperation;
import com.sollavex.app.testutil.TestServer;
import com.sollavex.stubserver.DataStore;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** 账户：密码登录、验证码登录、注册、找回密码、修改资料（替代服务器做真实校验）。 */
@RunWith(RobolectricTestRunner.class)
public class AccountJobsTest {

	private TestServer srv;
	private Application app;

	/**
	 * Logging out here clears any session an earlier test left in the singleton, so every test
	 * starts logged out.
	 */
	@Before
	public void setUp() throws Exception {
		app = RuntimeEnvironment.getApplication();
		srv = TestServer.start();
		UserInfoOperation.getInstance().logout(app);
	}

	/**
	 * Logs out before stopping the server, so the next test never starts with this test's user
	 * already logged in.
	 */
	@After
	public void tearDown() {
		UserInfoOperation.getInstance().logout(app);
		srv.stop();
	}

	/**
	 * Builds the login screen from the intent that LoginActivity_v1.startForCls really produces,
	 * using a throwaway host activity. The forward class therefore travels in the extras as the
	 * app sets it, and the login tests check that this class is started after a successful login.
	 */
	private LoginActivity_v1 openLoginFor(Class<?> forward) {
		android.app.Activity host = Robolectric.buildActivity(android.app.Activity.class).setup().get();
		LoginActivity_v1.startForCls(host, forward);
		Intent intent = shadowOf(host).getNextStartedActivity();
		return Robolectric.buildActivity(LoginActivity_v1.class, intent).setup().get();
	}

	/** 登录页两个标签页（片段）之一的视图：含 marker 控件的那一页。 */
	private static View fragmentView(LoginActivity_v1 act, int marker) {
		// Idling the main looper lets the pager attach its fragment pages before they are
		// searched. The page is picked by which child holds the marker id (et_pwd for the password
		// page, et_code for the SMS page), so the order of the children does not matter.
		shadowOf(android.os.Looper.getMainLooper()).idle();
		ViewGroup pager = (ViewGroup) act.findViewById(R.id.frg_pager);
		for (int i = 0; i < pager.getChildCount(); i++) {
			if (pager.getChildAt(i).findViewById(marker) != null) {
				return pager.getChildAt(i);
			}
		}
		throw new AssertionError("no page with " + marker);
	}

	private static void type(View root, int id, String text) {
		((EditText) root.findViewById(id)).setText(text);
	}

	/** 服务器为该手机号保存的验证码（短信本身由设备收取）。 */
	private String codeOnServer(String phone) {
		// Reads under the store's lock because the server changes the same arrays on its own
		// threads. Returns the first code stored for the phone, or null while none has been
		// issued, which is the condition the await loops poll for.
		synchronized (srv.data().lock()) {
			for (JsonElement e : srv.data().array("smsCodes")) {
				JsonObject c = e.getAsJsonObject();
				if (phone.equals(DataStore.str(c, "phone"))) {
					return DataStore.str(c, "code");
				}
			}
		}
		return null;
	}

	/**
	 * Uses the same locking and first-match rule as codeOnServer, but over the users array; null
	 * means no user has that phone.
	 */
	private JsonObject userByPhone(String phone) {
		synchronized (srv.data().lock()) {
			for (JsonElement e : srv.data().array("users")) {
				if (phone.equals(DataStore.str(e.getAsJsonObject(), "phone"))) {
					return e.getAsJsonObject();
				}
			}
		}
		return null;
	}

	/**
	 * Only the most recent toast counts, so this must be checked after the action that should
	 * raise it.
	 */
	private boolean toastIs(String text) {
		return text.equals(ShadowToast.getTextOfLatestToast());
	}

	/**
	 * The seeded user 10001 logs in with phone 13800000001 and password 123456 and gets key
	 * sk-10001. After that the forward class given to openLoginFor is started and the login screen
	 * finishes.
	 */
	@Test
	public void loginByPasswordStoresUserAndOpensForwardScreen() throws Exception {
		LoginActivity_v1 act = openLoginFor(ScoreActivity.class);
		View root = fragmentView(act, R.id.et_pwd);
		type(root, R.id.et_phone, "13800000001");
		type(root, R.id.et_pwd, "123456");
		root.findViewById(R.id.btn_login).performClick();

		assertTrue(TestServer.await(() -> UserInfoOperation.getInstance().isLogin()));
		assertEquals("sk-10001", UserInfoOperation.getInstance().getSecurityKey());
		assertEquals("张三", UserInfoOperation.getInstance().getUserName());
		assertEquals(ScoreActivity.class.getName(), shadowOf(act).getNextStartedActivity().getComponent().getClassName());
		assertTrue(act.isFinishing());
	}

	/**
	 * The empty-password check runs before any request, so its toast is asserted at once. The
	 * wrong-password toast comes from the server's reply and has to be awaited. In both cases the
	 * screen stays open and nobody is logged in.
	 */
	@Test
	public void loginByPasswordRefusesWrongOrEmptyPassword() throws Exception {
		LoginActivity_v1 act = openLoginFor(ScoreActivity.class);
		View root = fragmentView(act, R.id.et_pwd);
		type(root, R.id.et_phone, "13800000001");
		root.findViewById(R.id.btn_login).performClick();
		assertTrue(toastIs("请输入密码"));

		type(root, R.id.et_pwd, "654321");
		root.findViewById(R.id.btn_login).performClick();
		assertTrue(TestServer.await(() -> toastIs("手机号或密码错误")));
		assertFalse(UserInfoOperation.getInstance().isLogin());
		assertFalse(act.isFinishing());
	}

	/**
	 * Switching to the SMS tab first makes the code page's views exist. The same code is then
	 * typed twice: once wrong, which must be refused, and once right, which logs in user 10002.
	 */
	@Test
	public void loginBySmsCodeUsesTheServersCodeOnce() throws Exception {
		LoginActivity_v1 act = openLoginFor(ScoreActivity.class);
		act.findViewById(R.id.tv_tab_login_by_reg).performClick();
		View root = fragmentView(act, R.id.et_code);
		type(root, R.id.et_phone, "13800000002");
		root.findViewById(R.id.btn_get_reg_code).performClick();
		assertTrue(TestServer.await(() -> codeOnServer("13800000002") != null));
		String code = codeOnServer("13800000002");

		// Picks a code that surely differs from the real one: if the server issued 0000 the test
		// types 1111, otherwise it types 0000.
		String wrong = code.equals("0000") ? "1111" : "0000";
		type(root, R.id.et_code, wrong);
		root.findViewById(R.id.btn_login).performClick();
		assertTrue(TestServer.await(() -> toastIs("验证码错误或已过期")));
		assertFalse(UserInfoOperation.getInstance().isLogin());

		type(root, R.id.et_code, code);
		root.findViewById(R.id.btn_login).performClick();
		assertTrue(TestServer.await(() -> UserInfoOperation.getInstance().isLogin()));
		assertEquals(10002, UserInfoOperation.getInstance().getUserId());
	}

	/**
	 * The code typed is the right one, but it is made stale on the server first, so the refusal
	 * can only come from the expiry check.
	 */
	@Test
	public void expiredSmsCodeIsRefused() throws Exception {
		LoginActivity_v1 act = openLoginFor(ScoreActivity.class);
		act.findViewById(R.id.tv_tab_login_by_reg).performClick();
		View root = fragmentView(act, R.id.et_code);
		type(root, R.id.et_phone, "13800000001");
		root.findViewById(R.id.btn_get_reg_code).performClick();
		assertTrue(TestServer.await(() -> codeOnServer("13800000001") != null));
		// Sets expireAt on the first stored SMS code to one millisecond before now; the change is
		// made under the lock the server's threads share.
		synchronized (srv.data().lock()) {
			srv.data().array("smsCodes").get(0).getAsJsonObject().addProperty("expireAt", System.currentTimeMillis() - 1);
		}
		type(root, R.id.et_code, codeOnServer("13800000001"));
		root.findViewById(R.id.btn_login).performClick();
		assertTrue(TestServer.await(() -> toastIs("验证码错误或已过期")));
		assertFalse(UserInfoOperation.getInstance().isLogin());
	}

	/**
	 * The first phone is already registered, so asking for a code opens the yes/no dialog activity
	 * instead of sending one. A new phone then gets a code, and registering with it creates a
	 * server user with the typed password and logs the app in as that user's id.
	 */
	@Test
	public void registerCreatesUserAndRefusesExistingPhone() throws Exception {
		RegisterActivity_v1 act = Robolectric.buildActivity(RegisterActivity_v1.class,
				new Intent(app, RegisterActivity_v1.class)).setup().get();
		View root = act.getWindow().getDecorView();
		type(root, R.id.et_phone, "13800000001");
		act.findViewById(R.id.btn_get_reg_code).performClick();
		assertTrue(TestServer.await(() -> shadowOf(act).peekNextStartedActivity() != null));
		assertEquals("com.sollavex.app.SimpleYesNoDialogActivity",
				shadowOf(act).getNextStartedActivity().getComponent().getClassName());

		type(root, R.id.et_phone, "13900000009");
		act.findViewById(R.id.btn_get_reg_code).performClick();
		assertTrue(TestServer.await(() -> codeOnServer("13900000009") != null));
		type(root, R.id.et_code, codeOnServer("13900000009"));
		type(root, R.id.et_pwd, "pass1234");
		act.findViewById(R.id.btn_reg).performClick();
		assertTrue(TestServer.await(() -> UserInfoOperation.getInstance().isLogin()));
		JsonObject created = userByPhone("13900000009");
		assertNotNull(created);
		assertEquals("pass1234", DataStore.str(created, "password"));
		assertEquals(DataStore.num(created, "userId"), UserInfoOperation.getInstance().getUserId());
	}

	/**
	 * Resets user 10001's password from the lost-password screen and waits until the server stores
	 * it. A later login must then refuse the old password and accept the new one.
	 */
	@Test
	public void lostPasswordResetWorksAtNextLogin() throws Exception {
		android.app.Activity host = Robolectric.buildActivity(android.app.Activity.class).setup().get();
		ModPwdActivity_v1.startForLostPwd(host, "13800000001");
		ModPwdActivity_v1 act = Robolectric.buildActivity(ModPwdActivity_v1.class,
				shadowOf(host).getNextStartedActivity()).setup().get();
		act.findViewById(R.id.btn_get_reg_code).performClick();
		assertTrue(TestServer.await(() -> codeOnServer("13800000001") != null));
		View root = act.getWindow().getDecorView();
		type(root, R.id.et_code, codeOnServer("13800000001"));
		type(root, R.id.et_new_pwd, "newpass9");
		type(root, R.id.et_comfirm_pwd, "newpass9");
		act.findViewById(R.id.btn_save).performClick();
		assertTrue(TestServer.await(() -> "newpass9".equals(DataStore.str(srv.data().userById(10001), "password"))));

		LoginActivity_v1 login = openLoginFor(ScoreActivity.class);
		View pwd = fragmentView(login, R.id.et_pwd);
		type(pwd, R.id.et_phone, "13800000001");
		type(pwd, R.id.et_pwd, "123456");
		pwd.findViewById(R.id.btn_login).performClick();
		assertTrue(TestServer.await(() -> toastIs("手机号或密码错误")));
		type(pwd, R.id.et_pwd, "newpass9");
		pwd.findViewById(R.id.btn_login).performClick();
		assertTrue(TestServer.await(() -> UserInfoOperation.getInstance().isLogin()));
	}

	/**
	 * Logs in through the UI first so the account screen has a profile to show. After the name and
	 * gender are edited, the tv_feekback click saves them: the server stores the lady choice as
	 * sex "0", and the app's cached user name follows.
	 */
	@Test
	public void myAccountShowsProfileAndSavesChanges() throws Exception {
		LoginActivity_v1 login = openLoginFor(ScoreActivity.class);
		View pwd = fragmentView(login, R.id.et_pwd);
		type(pwd, R.id.et_phone, "13800000001");
		type(pwd, R.id.et_pwd, "123456");
		pwd.findViewById(R.id.btn_login).performClick();
		assertTrue(TestServer.await(() -> UserInfoOperation.getInstance().isLogin()));

		MyAccountActivity act = Robolectric.buildActivity(MyAccountActivity.class,
				new Intent(app, MyAccountActivity.class)).setup().get();
		assertEquals("张三", ((EditText) act.findViewById(R.id.namevalue)).getText().toString());
		assertEquals(TestServer.day("1990-05-01"), ((android.widget.TextView) act.findViewById(R.id.birthdayvalue)).getText().toString());
		assertEquals(R.id.rb_man, ((android.widget.RadioGroup) act.findViewById(R.id.rg_gender)).getCheckedRadioButtonId());

		((EditText) act.findViewById(R.id.namevalue)).setText("张小三");
		((android.widget.RadioGroup) act.findViewById(R.id.rg_gender)).check(R.id.rb_lady);
		act.findViewById(R.id.tv_feekback).performClick();
		JsonObject user = srv.data().userById(10001);
		assertTrue(TestServer.await(() -> "张小三".equals(DataStore.str(user, "userName"))));
		assertEquals("0", DataStore.str(user, "sex"));
		assertTrue(TestServer.await(() -> "张小三".equals(UserInfoOperation.getInstance().getUserName())));
	}
}
