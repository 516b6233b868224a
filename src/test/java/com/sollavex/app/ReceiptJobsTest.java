/*
 * Drives the invoice form under Robolectric against a stub server that is started fresh for each
 * test and stopped afterwards. Helpers open the form with the extras the booking screen sends,
 * pick a type through the wheel dialog, fill in text fields and read the invoice back from the OK
 * result. One test follows an invoice from the booking form through order submission, the stored
 * server record, the order detail screen and a later review. Another checks that a type whose
 * limit is above the price is refused, that a bad phone number is refused, and that an incomplete
 * invoice is still returned. The third checks the area picker's province list and what it returns
 * after the user backs out.
 */
package com.sollavex.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.TextView;

import antistatic.spinnerwheel.AbstractWheel;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sollavex.app.booking.BookingJobsTest;
import com.sollavex.app.db.daoOperator.AppConfigurationOperator;
import com.sollavex.app.entity.InvoiceInfo;
import com.sollavex.app.entity.InvoiceTypeBean;
import com.sollavex.app.operation.UserInfoOperation;
import com.sollavex.app.orderEvaluation.view.OrderEvaluationActivity_v1;
import com.sollavex.app.testutil.TestServer;
import com.sollavex.app.widget.KeyValueItemView;
import com.sollavex.stubserver.DataStore;

import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** 发票：填写发票（类型、抬头、收件人、邮寄地区）并返回 "invoice"；地区列表来自服务器。 */
@RunWith(RobolectricTestRunner.class)
public class ReceiptJobsTest {

	/**
	 * Tests read and change this server's data() store directly to check what the app sent.
	 */
	private TestServer srv;

	@Before
	public void setUp() throws Exception {
		srv = TestServer.start();
	}

	@After
	public void tearDown() {
		srv.stop();
	}

	/** as NBookingActivity.toFaPiao starts it */
	private ReceiptActivity_V42 open(String price) {
		Intent i = new Intent(org.robolectric.RuntimeEnvironment.getApplication(), ReceiptActivity_V42.class);
		// A null invoice plus canedit true gives an empty, editable form; the price goes in as a
		// string.
		i.putExtra("invoice", (InvoiceInfo) null);
		i.putExtra("canedit", true);
		i.putExtra("price", price);
		return Robolectric.buildActivity(ReceiptActivity_V42.class, i).setup().get();
	}

	private static List<InvoiceTypeBean> types() {
		// The list comes from the app's stored configuration, and its indexes are used directly as
		// wheel positions in pickType.
		return AppConfigurationOperator.getInstance().getInvoiceType();
	}

	private static void pickType(Activity act, int index) {
		act.findViewById(R.id.receipt_type).performClick();
		// Takes the most recently shown dialog, so this must run right after the click with no
		// other dialog shown in between.
		Dialog dlg = ShadowDialog.getLatestDialog();
		((AbstractWheel) dlg.findViewById(R.id.typelist)).setCurrentItem(index);
		// Confirms the wheel position through the dialog's positive button, as a user would.
		dlg.findViewById(R.id.positivebtn).performClick();
	}

	private static void type(Activity act, int id, String text) {
		((EditText) act.findViewById(id)).setText(text);
	}

	private static InvoiceInfo result(Activity act) {
		// Result code is asserted first, so a form that refused to save fails here rather than
		// later as a null invoice.
		assertEquals(Activity.RESULT_OK, shadowOf(act).getResultCode());
		return (InvoiceInfo) shadowOf(act).getResultIntent().getSerializableExtra("invoice");
	}

	/**
	 * 预订页（套餐可开发票）的发票栏打开发票页；填好的发票交回预订页，与现金券一起随订单提交，服务器存下；订单详情列出发票、
	 * 总价、现金券与应付金额；出行后点评过的订单显示已点评，不再给去点评
	 */
	@Test
	public void fillInvoiceFromTheBookingFormAndOrderWithIt() throws Exception {
		// Booking and order calls run as stub user 10001, who is logged out again at the end of
		// this test.
		UserInfoOperation.getInstance().login(10001, "sk-10001", "");
		NBookingActivity booking = BookingJobsTest.openBooking();
		View bar = booking.findViewById(R.id.fapiao_bar);
		assertEquals(View.VISIBLE, bar.getVisibility());
		bar.performClick();
		// The intent the bar started is captured rather than launched, so the form is built with
		// exactly the extras the booking screen sends.
		Intent started = shadowOf(booking).getNextStartedActivity();
		assertEquals(ReceiptActivity_V42.class.getName(), started.getComponent().getClassName());
		ReceiptActivity_V42 act = Robolectric.buildActivity(ReceiptActivity_V42.class, started).setup().get();

		InvoiceTypeBean t = types().get(0); // 订单金额不限的类型
		pickType(act, 0);
		assertEquals(t.getName(), ((TextView) act.findViewById(R.id.receipt_type)).getText().toString());
		type(act, R.id.receipt_content, "广州某某公司");
		type(act, R.id.receipt_name, "张三");
		type(act, R.id.receipt_phone, "13800000001");
		type(act, R.id.receipt_address, "天河路1号");
		act.findViewById(R.id.receipt_area).performClick();
		// The picker UI is skipped: its result is faked by receiveResult with province, city and
		// district ids and the display string.
		Intent picker = shadowOf(act).getNextStartedActivity();
		assertEquals(AreaReceiptActivity.class.getName(), picker.getComponent().getClassName());
		Intent area = new Intent().putExtra(AreaReceiptActivity.PROVINCEID, 44).putExtra(AreaReceiptActivity.CITYID, 1)
				.putExtra(AreaReceiptActivity.DISTINCTID, 101).putExtra(AreaReceiptActivity.ADRESS, "广东 广州 天河区");
		shadowOf(act).receiveResult(picker, Activity.RESULT_OK, area);
		act.findViewById(R.id.receipt_save).performClick();
		InvoiceInfo inv = result(act);
		// Complete because every field, area included, was filled; the second test saves without
		// the area and gets an incomplete invoice.
		assertTrue(inv.isWriteComplete());
		assertEquals(t.getId(), inv.getInvoiceType());
		assertEquals("广州", inv.getCityName());
		assertEquals(101, inv.getDistrictId());

		// Returns the form's result intent to the booking screen, with the original started intent
		// as the request.
		shadowOf(booking).receiveResult(started, Activity.RESULT_OK, shadowOf(act).getResultIntent());
		// 现金券：预订页已选用满200减20，积分抵扣¥3
		assertEquals("已选择满200减20现金券", ((TextView) booking.findViewById(R.id.tv_discount_option_C_desc)).getText().toString());
		// Counted before submitting, so after the await the new order sits at this index.
		int orders = srv.data().array("orders").size();
		((EditText) booking.findViewById(R.id.et_info_1)).setText("张三");
		((EditText) booking.findViewById(R.id.et_info_2)).setText("13800000001");
		booking.findViewById(R.id.next_to_pay).performClick();
		// Submission is asynchronous; await polls until the stub store holds one more order.
		assertTrue(TestServer.await(() -> srv.data().array("orders").size() == orders + 1));
		JsonObject saved = srv.data().array("orders").get(orders).getAsJsonObject().getAsJsonObject("invoice");
		assertEquals("广州某某公司", DataStore.str(saved, "InvoiceContent"));
		assertEquals(101, DataStore.num(saved, "districtId"));

		String orderNo = DataStore.str(srv.data().array("orders").get(orders).getAsJsonObject(), "orderNo");
		OrderDetailActivity_v42 detail = OrderJobsTest.detail(orderNo);
		TextView tips = (TextView) detail.findViewById(R.id.fapiao_tips);
		// This text appears once the detail screen has loaded an order that carries an invoice.
		assertTrue(TestServer.await(() -> "修改发票信息".equals(tips.getText().toString())));
		List<String> texts = OrderJobsTest.texts(detail.findViewById(android.R.id.content), new java.util.ArrayList<String>());
		// Worked amounts: 598 total minus 20 coupon minus 3 points gives 575 to pay.
		assertTrue(texts.toString(), texts.containsAll(Arrays.asList("¥598 x 1份", "订单总价", "¥598", "现金券", "- ¥20", "积分抵扣", "- ¥3", "应付金额", "¥575")));
		detail.findViewById(R.id.field_fapiao).performClick();
		// Reopening the invoice passes the saved invoice back to the form, so content and area
		// text survive the round trip.
		InvoiceInfo again = (InvoiceInfo) shadowOf(detail).getNextStartedActivity().getSerializableExtra("invoice");
		assertEquals("广州某某公司", again.getInvoiceContent());
		assertEquals("广东 广州 天河区", again.getContactArea());

		// 出行后点评：详情显示已点评，去点评不能再点
		synchronized (srv.data().lock()) {
			// Changed under the store's lock because the server thread may read it at the same
			// time; a finished status makes the detail screen offer a review.
			srv.data().array("orders").get(orders).getAsJsonObject().addProperty("status", "finished");
		}
		OrderDetailActivity_v42 finished = OrderJobsTest.detail(orderNo);
		View evaluate = finished.findViewById(R.id.order_evaluate_btn);
		// The review button only gets its listener after the detail has loaded, so its listener is
		// awaited before clicking.
		assertTrue(TestServer.await(evaluate::hasOnClickListeners));
		evaluate.performClick();
		OrderEvaluationActivity_v1 form = Robolectric.buildActivity(OrderEvaluationActivity_v1.class,
				shadowOf(finished).getNextStartedActivity()).setup().get();
		((EditText) form.findViewById(R.id.et_content)).setText("温泉很好，房间干净");
		((RatingBar) form.findViewById(R.id.rating_bar)).setRating(5);
		form.findViewById(R.id.tv_commit).performClick();
		// The form finishes after the review is submitted; the detail is then rebuilt so it loads
		// the new state.
		assertTrue(TestServer.await(form::isFinishing));
		OrderDetailActivity_v42 commented = OrderJobsTest.detail(orderNo);
		KeyValueItemView state = (KeyValueItemView) commented.findViewById(R.id.order_state);
		assertTrue(TestServer.await(() -> "已点评".equals(state.getmValue())));
		// Once reviewed, the button has no click listener at all.
		assertFalse(commented.findViewById(R.id.order_evaluate_btn).hasOnClickListeners());
		UserInfoOperation.getInstance().logout(booking);
	}

	@Test
	public void typeAbovePriceRefusedWrongPhoneRefusedIncompleteReturned() {
		List<InvoiceTypeBean> types = types();
		int dear = -1;
		int cheap = -1;
		// Finds the first type with a positive limit and the first with a zero limit; because of
		// else-if, one type never fills both.
		for (int i = 0; i < types.size(); i++) {
			if (types.get(i).getLimitAmount() > 0 && dear < 0) {
				dear = i;
			} else if (types.get(i).getLimitAmount() == 0 && cheap < 0) {
				cheap = i;
			}
		}
		// Price is one below that type's limit, e.g. a limit of 1000 gives "999"; with no limited
		// type the price is "0".
		ReceiptActivity_V42 act = open(dear < 0 ? "0" : String.valueOf(types.get(dear).getLimitAmount() - 1));
		if (dear >= 0) {
			pickType(act, dear); // the price is below the type's limit
			// A refused type leaves the field empty.
			assertEquals("", ((TextView) act.findViewById(R.id.receipt_type)).getText().toString());
		}
		pickType(act, cheap);
		type(act, R.id.receipt_phone, "12345");
		act.findViewById(R.id.receipt_save).performClick();
		// A five-digit phone blocks saving, so the form stays open.
		assertFalse(act.isFinishing());

		type(act, R.id.receipt_phone, "13800000001");
		act.findViewById(R.id.receipt_save).performClick();
		InvoiceInfo inv = result(act);
		assertEquals(types.get(cheap).getId(), inv.getInvoiceType());
		// With no contact or area the invoice is still returned with RESULT_OK, but flagged
		// incomplete.
		assertFalse(inv.isWriteComplete());
	}

	@Test
	public void areaPickerListsProvincesFromServer() throws Exception {
		JsonObject macau = new JsonObject(); // 没有下级的省份
		macau.addProperty("name", "澳门");
		macau.addProperty("provinceCode", "82");
		macau.addProperty("areaCode", 82);
		// Added last, so the new province is the final row of the list.
		srv.data().array("provinces").add(macau);
		final AreaReceiptActivity act = Robolectric.buildActivity(AreaReceiptActivity.class).setup().get();
		final ListView lv = (ListView) act.findViewById(R.id.lv_city);
		final int n = srv.data().array("provinces").size();
		// The list loads asynchronously; its count must match every stub province, the added one
		// included.
		assertTrue(TestServer.await(() -> lv.getAdapter().getCount() == n));
		int i = 0;
		// Rows are province names in the server's order.
		for (JsonElement e : srv.data().array("provinces")) {
			assertEquals(DataStore.str(e.getAsJsonObject(), "name"), lv.getAdapter().getItem(i++));
		}

		// 先选广东、广州，退回省份列表再选澳门：带回的只有澳门
		lv.performItemClick(null, 0, 0);
		// The first province's cities load into a second list, which the stub data fills with four
		// rows.
		assertTrue(TestServer.await(() -> act.findViewById(R.id.lv_area) != null && ((ListView) act.findViewById(R.id.lv_area)).getCount() == 4));
		((ListView) act.findViewById(R.id.lv_area)).performItemClick(null, 1, 1);
		// Lets the work started by the city click finish before backing out.
		TestServer.settle();
		// Two back presses return to the province list.
		act.onBackPressed();
		act.onBackPressed();
		// Picking the last row, which has no lower level, ends the picker at once.
		lv.performItemClick(null, n - 1, n - 1);
		Intent picked = shadowOf(act).getResultIntent();
		assertEquals(82, picked.getIntExtra(AreaReceiptActivity.PROVINCEID, 0));
		// Read with a default of -1, so 0 shows the city was written as 0 and the earlier city
		// choice was dropped.
		assertEquals(0, picked.getIntExtra(AreaReceiptActivity.CITYID, -1));
	}
}
