/*
 * Runs the order-evaluation screens under Robolectric against a per-test TestServer. It covers
 * writing an evaluation (rating, text, tips, draft, photo pick and upload), the photo picker's
 * albums and camera capture, the server refusing evaluations, and the paged "my evaluations" list
 * with its image pager and product link. FakeMedia serves the MediaStore "media" authority, and
 * addPicture inserts rows plus readable bytes so the picker sees them as device photos. login
 * stores a session and runs UpdateConfigurationService so comment tips exist. open records each
 * controller so tearDown can destroy them before logging out and stopping the server. Results are
 * read from the server's comments array, toast text in the window manager and intents captured by
 * ShadowActivity.
 */
package com.sollavex.app.orderEvaluation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sollavex.app.MyEvaImagePagerActivity;
import com.sollavex.app.MyEvaluationActivity;
import com.sollavex.app.R;
import com.sollavex.app.SimpleYesNoDialogActivity;
import com.sollavex.app.common.MediaUtils;
import com.sollavex.app.db.daoOperator.AppConfigurationOperator;
import com.sollavex.app.operation.UserInfoOperation;
import com.sollavex.app.orderEvaluation.view.OrderEvaluationActivity_v1;
import com.sollavex.app.orderEvaluation.view.PhotoPickupActivity_v1;
import com.sollavex.app.orderEvaluation.widget.SimpleGrid;
import com.sollavex.app.product.view.HotelDetailActivity;
import com.sollavex.app.testutil.TestServer;
import com.sollavex.app.welcome.service.UpdateConfigurationService;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowMediaStore;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.FileInputStream;
import java.util.ArrayList;
import java.util.List;

import javax.imageio.ImageIO;

/** 写订单评价（评分、内容、提示、草稿、选照片并上传），我的评价（分页、看图、进商品）。 */
@RunWith(RobolectricTestRunner.class)
public class EvaluationJobsTest {

	/** The device's picture library (MediaStore images, authority "media"): rows inserted through the ContentResolver. */
	public static class FakeMedia extends ContentProvider {
		/**
		 * Static so rows outlive provider instances, and cleared in setUp. Each row holds id, file
		 * path, display name, bucket id, bucket name and orientation, in cursor column order.
		 */
		static final List<Object[]> ROWS = new ArrayList<>();

		@Override
		public boolean onCreate() {
			return true;
		}

		@Override
		public Cursor query(Uri uri, String[] projection, String sel, String[] args, String order) {
			MatrixCursor c = new MatrixCursor(new String[] { "_id", "_data", "_display_name", "bucket_id",
					"bucket_display_name", "orientation" });
			// Iterating backwards lists the newest first: with rows 1, 2, 3 the cursor returns 3,
			// 2, 1.
			for (int i = ROWS.size() - 1; i >= 0; i--) { // newest first
				// A URI ending in digits selects only the row with that id; any other URI, such as
				// the images collection, returns every row.
				if (!uri.getLastPathSegment().matches("\\d+") || uri.getLastPathSegment().equals(ROWS.get(i)[0])) {
					c.addRow(ROWS.get(i));
				}
			}
			return c;
		}

		@Override
		public String getType(Uri uri) {
			return "image/png";
		}

		@Override
		public Uri insert(Uri uri, ContentValues v) {
			// The id is the row count plus one, so after three inserts the next id is "4", which
			// the camera test expects.
			String id = String.valueOf(ROWS.size() + 1);
			// The title becomes the display name, the album name fills both bucket columns, and
			// orientation is always "0".
			ROWS.add(new Object[] { id, v.getAsString("_data"), v.getAsString("title"), v.getAsString("bucket_display_name"),
					v.getAsString("bucket_display_name"), "0" });
			return Uri.withAppendedPath(uri, id);
		}

		@Override
		public int delete(Uri uri, String s, String[] a) {
			int n = ROWS.size();
			// Removes the row whose id is the URI's last segment and returns how many went, 1 or
			// 0.
			ROWS.removeIf(r -> r[0].equals(uri.getLastPathSegment()));
			return n - ROWS.size();
		}

		@Override
		public int update(Uri uri, ContentValues v, String s, String[] a) {
			return 0;
		}
	}

	private TestServer srv;
	private Application app;
	/**
	 * Every activity built through open(), destroyed in tearDown.
	 */
	private final List<ActivityController<?>> opened = new ArrayList<>();

	@Before
	public void setUp() throws Exception {
		app = RuntimeEnvironment.getApplication();
		srv = TestServer.start();
		// Rows are cleared before the provider is registered, so each test starts with an empty
		// library.
		FakeMedia.ROWS.clear();
		Robolectric.setupContentProvider(FakeMedia.class, "media");
	}

	@After
	public void tearDown() {
		for (ActivityController<?> c : opened) {
			c.destroy();
		}
		// Logs out after the activities are destroyed, so the next test starts signed out.
		UserInfoOperation.getInstance().logout(app);
		srv.stop();
	}

	private <T extends Activity> T open(Class<T> cls, Intent intent) {
		ActivityController<T> c = Robolectric.buildActivity(cls, intent).setup();
		opened.add(c);
		return c.get();
	}

	private void login(long userId) throws Exception {
		UserInfoOperation.getInstance().login(userId, "sk-" + userId, "2099-01-01 00:00:00");
		// the comment tips come from the server's config, fetched as the app does at start
		Robolectric.buildService(UpdateConfigurationService.class).create().startCommand(0, 1);
		// Polls until the tips from the server's config are stored, so screens opened later can
		// show them.
		assertTrue(TestServer.await(() -> AppConfigurationOperator.getInstance().getCommentTipsInfo() != null));
	}

	private void addPicture(String album) throws Exception {
		// Writes a blank 64x48 PNG to a temp file, whose path becomes the row's _data.
		File f = File.createTempFile("img", ".png");
		ImageIO.write(new BufferedImage(64, 48, BufferedImage.TYPE_INT_RGB), "png", f);
		ContentValues v = new ContentValues();
		v.put("_data", f.getAbsolutePath());
		v.put("title", f.getName());
		v.put("bucket_display_name", album);
		// The insert reaches FakeMedia, which returns the collection URI with the new id appended.
		Uri uri = app.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, v);
		// the picture's bytes and the system's thumbnail (Robolectric cannot hand out provider file descriptors here)
		shadowOf(app.getContentResolver()).registerInputStreamSupplier(uri, () -> {
			try {
				return new FileInputStream(f);
			} catch (Exception e) {
				throw new RuntimeException(e);
			}
		});
		// Every thumbnail request gets this same bitmap, whichever picture it is for.
		ShadowMediaStore.setStubBitmapForThumbnails(Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888));
	}

	private OrderEvaluationActivity_v1 openEvaluation(long productId, long pkgId, long orderId) {
		return open(OrderEvaluationActivity_v1.class, OrderEvaluationActivity_v1.formatInputIntent(app, productId, pkgId, orderId));
	}

	/** The text of the SuperToast on screen (BaseFragmentActivity.showToast adds it to the window manager). */
	private String toast() {
		String t = null;
		// Walks every view in every window held by Robolectric's window manager. The last
		// non-empty TextView found is returned, or null if there is none.
		for (View v : ((ShadowWindowManagerImpl) Shadow.extract(app.getSystemService(android.content.Context.WINDOW_SERVICE))).getViews()) {
			for (View tv : all(v, android.view.View.NO_ID, new ArrayList<>())) {
				if (tv instanceof TextView && ((TextView) tv).getText().length() > 0) {
					t = ((TextView) tv).getText().toString();
				}
			}
		}
		return t;
	}

	private static String text(Activity act, int id) {
		return ((TextView) act.findViewById(id)).getText().toString();
	}

	private JsonObject comment(long userId, long orderId) {
		for (JsonElement e : srv.data().array("comments")) {
			JsonObject c = e.getAsJsonObject();
			// Returns the first comment matching both user and order, or null, which the tests
			// read as "not posted".
			if (c.get("userId").getAsLong() == userId && c.get("orderId").getAsLong() == orderId) {
				return c;
			}
		}
		return null;
	}

	/** The views with this id under root, in layout order. */
	private static List<View> all(View root, int id, List<View> out) {
		// View.NO_ID works as a wildcard that collects every view. The depth-first,
		// parent-before-children walk gives layout order.
		if (root.getId() == id || id == View.NO_ID) {
			out.add(root);
		}
		if (root instanceof android.view.ViewGroup) {
			for (int i = 0; i < ((android.view.ViewGroup) root).getChildCount(); i++) {
				all(((android.view.ViewGroup) root).getChildAt(i), id, out);
			}
		}
		return out;
	}

	@Test
	public void evaluationWithAPickedPhotoIsPostedAndThePictureUploaded() throws Exception {
		login(10002);
		addPicture("Camera");
		addPicture("Screenshots");
		OrderEvaluationActivity_v1 act = openEvaluation(1002, 7003, 30005);
		((EditText) act.findViewById(R.id.et_content)).setText("温泉干净，服务好");
		// The content is 8 characters, counting the comma, and the tip must ask for 12 more. A
		// different text would change that number.
		assertTrue(text(act, R.id.tv_comment_tips), text(act, R.id.tv_comment_tips).endsWith("再写12字即可获得10积分"));

		// camera tile -> photo picker (newest first: picture 2, then 1)
		SimpleGrid grid = (SimpleGrid) act.findViewById(R.id.img_grid);
		// Before any photo is picked, the grid holds only the add tile.
		assertTrue(TestServer.await(() -> grid.getChildCount() == 1));
		grid.getChildAt(0).performClick();
		// The picker is started for a result; the shadow captures the intent, and the test opens
		// the activity itself.
		ShadowActivity.IntentForResult pick = shadowOf(act).getNextStartedActivityForResult();
		PhotoPickupActivity_v1 picker = open(PhotoPickupActivity_v1.class, pick.intent);
		View rv = picker.findViewById(R.id.photo_thumbnail_list_view);
		// one cell per picture after the camera cell; picture 1's thumbnail loads before it can be picked
		assertTrue(TestServer.await(() -> all(rv, R.id.img, new ArrayList<>()).size() == 2
				&& ((ImageView) all(rv, R.id.img, new ArrayList<>()).get(1)).getDrawable() instanceof BitmapDrawable));
		all(rv, R.id.cb, new ArrayList<>()).get(1).performClick();
		// The label shows selected/maximum: one of nine.
		assertEquals("完成(1/9)", text(picker, R.id.tv_all_sel_state));
		picker.findViewById(R.id.tv_all_sel_state).performClick();
		assertTrue(picker.isFinishing());
		// The picker's result is handed to the evaluation screen by hand.
		shadowOf(act).receiveResult(pick.intent, Activity.RESULT_OK, shadowOf(picker).getResultIntent());
		assertEquals(2, grid.getChildCount()); // camera tile + the picked photo

		((RatingBar) act.findViewById(R.id.rating_bar)).setRating(4);
		act.findViewById(R.id.tv_commit).performClick();
		// Polls the server's comments until the post for this user and order arrives.
		assertTrue(TestServer.await(() -> comment(10002, 30005) != null));
		JsonObject c = comment(10002, 30005);
		assertEquals("温泉干净，服务好", c.get("content").getAsString());
		assertEquals(4, c.get("rate").getAsInt());
		assertEquals(1, c.get("pictureCount").getAsInt());
		assertTrue(TestServer.await(act::isFinishing));
		// the upload manager sends picture 1 afterwards; the server keeps it with the comment
		assertTrue(TestServer.await(() -> c.getAsJsonArray("images").size() == 1));
		// The single picture is stored with sortBy 1.
		assertEquals(1, c.getAsJsonArray("images").get(0).getAsJsonObject().get("sortBy").getAsInt());

		// 我的点评：获赞是各点评被赞的次数之和（1+0+0）；新点评的图片在大图浏览里载入
		MyEvaluationActivity mine = open(MyEvaluationActivity.class, new Intent(app, MyEvaluationActivity.class));
		ListView list = (ListView) mine.findViewById(R.id.my_eva_list);
		HeaderViewListAdapter adapter = (HeaderViewListAdapter) list.getAdapter();
		// Three comments for user 10002 are expected, including the new one.
		assertTrue(TestServer.await(() -> adapter.getWrappedAdapter().getCount() == 3));
		assertEquals("获赞1次", text(mine, R.id.praise_text_count));
		View row = null;
		// Builds rows in order until one shows the new text. The search has no upper bound and
		// relies on that row being among the three.
		for (int i = 0; row == null; i++) {
			View v = adapter.getWrappedAdapter().getView(i, null, list);
			row = "温泉干净，服务好".equals(((TextView) v.findViewById(R.id.eva_text)).getText().toString()) ? v : null;
		}
		row.findViewById(R.id.eva_image_1).performClick();
		MyEvaImagePagerActivity pics = open(MyEvaImagePagerActivity.class, shadowOf(mine).getNextStartedActivity());
		View pages = pics.findViewById(android.R.id.content);
		// Done when at least one page exists, every page's progress bar is gone and no error text
		// shows, meaning the images loaded.
		assertTrue(TestServer.await(() -> !all(pages, R.id.progressBar1, new ArrayList<>()).isEmpty()
				&& all(pages, R.id.progressBar1, new ArrayList<>()).stream().allMatch(v -> v.getVisibility() == View.GONE)));
		assertTrue(all(pages, R.id.errmsg, new ArrayList<>()).stream().allMatch(v -> v.getVisibility() == View.GONE));
	}

	@Test
	public void pickerFiltersByAlbumAndTakesACameraPhoto() throws Exception {
		login(10002);
		addPicture("Camera");
		addPicture("Screenshots");
		addPicture("Camera");
		Activity host = open(OrderEvaluationActivity_v1.class, OrderEvaluationActivity_v1.formatInputIntent(app, 1002, 7003, 30005));
		// Started directly, with a limit of 9 and an empty preselected list.
		PhotoPickupActivity_v1.startForResult(host, 9, new ArrayList<String>());
		PhotoPickupActivity_v1 picker = open(PhotoPickupActivity_v1.class, shadowOf(host).getNextStartedActivity());
		View rv = picker.findViewById(R.id.photo_thumbnail_list_view);
		// Three img views, one per picture, in the 所有图片 view.
		assertTrue(TestServer.await(() -> all(rv, R.id.img, new ArrayList<>()).size() == 3));
		assertEquals("所有图片", text(picker, R.id.tv_bunket_name));

		picker.findViewById(R.id.tv_bunket_name).performClick(); // albums: 所有图片, Camera, Screenshots
		ListView albums = (ListView) ((android.view.ViewGroup) picker.findViewById(R.id.photo_bunket_list_view)).getChildAt(0);
		assertEquals(3, albums.getAdapter().getCount());
		// Position 1 is Camera (position 0 is 所有图片), which leaves its two pictures.
		albums.performItemClick(null, 1, 1);
		assertEquals("Camera", text(picker, R.id.tv_bunket_name));
		assertEquals(2, all(rv, R.id.img, new ArrayList<>()).size());

		// camera: a new MediaStore entry is the output; taken -> picked and returned, cancelled -> removed
		picker.findViewById(R.id.tv_bunket_name).performClick();
		albums.performItemClick(null, 0, 0); // 所有图片 has the camera cell
		View camera = null;
		for (View v : all(rv, View.NO_ID, new ArrayList<>())) {
			if (v instanceof TextView && "拍摄照片".equals(((TextView) v).getText().toString())) {
				// The camera cell is the parent of the TextView labelled 拍摄照片.
				camera = (View) v.getParent();
			}
		}
		camera.performClick();
		ShadowActivity.IntentForResult shot = shadowOf(picker).getNextStartedActivityForResult();
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, shot.intent.getAction());
		// With three rows present, the reserved output entry gets id "4" and the row count becomes
		// four.
		assertEquals("4", ((Uri) shot.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getLastPathSegment());
		assertEquals(4, FakeMedia.ROWS.size());
		// Cancelling must delete the reserved row, back to three.
		shadowOf(picker).receiveResult(shot.intent, Activity.RESULT_CANCELED, null);
		assertEquals(3, FakeMedia.ROWS.size());
		camera.performClick();
		shot = shadowOf(picker).getNextStartedActivityForResult();
		Uri taken = shot.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
		// RESULT_OK with no data: the picker must use the output URI it reserved.
		shadowOf(picker).receiveResult(shot.intent, Activity.RESULT_OK, null);
		assertTrue(picker.isFinishing());
		List<MediaUtils.ImageProperty> picked = PhotoPickupActivity_v1.getSelectedImgPros(shadowOf(picker).getResultIntent());
		assertEquals(1, picked.size());
		// The returned ImageProperty carries the same MediaStore id as the capture output.
		assertEquals(taken.getLastPathSegment(), picked.get(0).id);
	}

	@Test
	public void leavingKeepsADraftAndEmptyTextIsNotPosted() throws Exception {
		login(10002);
		OrderEvaluationActivity_v1 act = openEvaluation(1002, 7003, 30005);
		act.findViewById(R.id.tv_commit).performClick(); // no text yet
		// Committing without text only shows a toast; nothing is posted.
		assertTrue(TestServer.await(() -> "请输入评价内容哦".equals(toast())));

		((EditText) act.findViewById(R.id.et_content)).setText("还没写完");
		((RatingBar) act.findViewById(R.id.rating_bar)).setRating(3);
		act.onBackPressed();
		ShadowActivity.IntentForResult ask = shadowOf(act).getNextStartedActivityForResult();
		assertEquals(SimpleYesNoDialogActivity.class.getName(), ask.intent.getComponent().getClassName());
		shadowOf(act).receiveResult(ask.intent, Activity.RESULT_OK, null); // 保存草稿
		assertTrue(act.isFinishing());

		// A new screen for the same product, package and order must restore the draft's text and
		// rating.
		OrderEvaluationActivity_v1 again = openEvaluation(1002, 7003, 30005);
		assertEquals("还没写完", text(again, R.id.et_content));
		assertEquals(3, (int) ((RatingBar) again.findViewById(R.id.rating_bar)).getRating());
		// Leaving with a draft must not post anything.
		assertEquals(null, comment(10002, 30005));
	}

	@Test
	public void serverRefusesASecondOrAnUnfinishedOrdersEvaluation() throws Exception {
		login(10001);
		OrderEvaluationActivity_v1 done = openEvaluation(1001, 7001, 30001); // already evaluated
		((EditText) done.findViewById(R.id.et_content)).setText("再评一次");
		done.findViewById(R.id.tv_commit).performClick();
		assertTrue(TestServer.await(() -> "该订单已点评".equals(toast())));
		// A refused post leaves the screen open.
		assertFalse(done.isFinishing());

		OrderEvaluationActivity_v1 unpaid = openEvaluation(1002, 7003, 30002);
		((EditText) unpaid.findViewById(R.id.et_content)).setText("还没出行");
		unpaid.findViewById(R.id.tv_commit).performClick();
		assertTrue(TestServer.await(() -> "订单完成后才能点评".equals(toast())));
		// The server must not store a comment for order 30002.
		assertEquals(null, comment(10001, 30002));
	}

	@Test
	public void myEvaluationsArePagedWithPicturesAndProductLinks() throws Exception {
		login(10002);
		for (int i = 1; i <= 10; i++) { // older comments: 12 in all, pages of 10
			// Each copy of comments[1] differs only in id, date and images, so every other field,
			// including its owner, is kept.
			JsonObject c = srv.data().array("comments").get(1).getAsJsonObject().deepCopy();
			c.addProperty("commentId", 50000 + i);
			c.addProperty("date", TestServer.day(String.format("2026-11-%02d", i)) + " 10:00:00");
			c.add("images", new com.google.gson.JsonArray());
			srv.data().array("comments").add(c);
		}
		MyEvaluationActivity act = open(MyEvaluationActivity.class, new Intent(app, MyEvaluationActivity.class));
		ListView list = (ListView) act.findViewById(R.id.my_eva_list);
		HeaderViewListAdapter adapter = (HeaderViewListAdapter) list.getAdapter();
		// Only the first page of 10 loads at first, while the header counts all 12.
		assertTrue(TestServer.await(() -> adapter.getWrappedAdapter().getCount() == 10));
		assertEquals("评价12次", text(act, R.id.evaluation_text_count));

		AbsListView.OnScrollListener scroll = shadowOf(list).getOnScrollListener();
		// Reports a scroll where 12 of 12 rows are visible, then an idle state, which must trigger
		// loading the next page.
		scroll.onScroll(list, 0, 12, 12);
		scroll.onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
		assertTrue(TestServer.await(() -> adapter.getWrappedAdapter().getCount() == 12));

		View row = adapter.getWrappedAdapter().getView(0, null, list); // newest: 40101 with 2 pictures
		assertEquals("别墅环境安静，早餐种类多，温泉水质不错", ((TextView) row.findViewById(R.id.eva_text)).getText().toString());
		row.findViewById(R.id.eva_image_2).performClick();
		Intent pager = shadowOf(act).getNextStartedActivity();
		MyEvaImagePagerActivity pics = open(MyEvaImagePagerActivity.class, pager);
		// top bar and bottom text of the page (the pages' layout repeats these ids)
		android.view.ViewGroup root = (android.view.ViewGroup) ((android.view.ViewGroup) pics.findViewById(android.R.id.content)).getChildAt(0);
		// Clicking the second image opens the pager at picture 2 of 2.
		assertEquals("2/2", ((TextView) root.getChildAt(1).findViewById(R.id.my_eva_index_text)).getText().toString());
		assertEquals("别墅环境安静，早餐种类多，温泉水质不错", ((TextView) root.getChildAt(2)).getText().toString());
		assertEquals(2, ((android.support.v4.view.ViewPager) root.getChildAt(0)).getAdapter().getCount()); // each picture once, after 2 pages

		row.findViewById(R.id.placeholder_product).performClick();
		Intent product = shadowOf(act).getNextStartedActivity();
		assertEquals(HotelDetailActivity.class.getName(), product.getComponent().getClassName());
		// The product link must open the detail page for product 1001.
		assertEquals(1001L, product.getLongExtra("extra_product_id", 0));
	}
}
