/*
 * Renders a PNG, with or without a QR code drawn by ZXing, sets it as CameraStandIn's picture and
 * starts ScanActivity in native graphics mode. A decoded link must turn into a promotion view
 * intent and finish the activity; a blank picture or no picture shows a tip and starts nothing.
 */
package com.sollavex.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.widget.TextView;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.sollavex.app.testutil.TestServer;
import com.sollavex.camera.CameraStandIn;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.awt.image.BufferedImage;
import java.io.File;

import javax.imageio.ImageIO;

/** 扫一扫：摄像头画面里的二维码交给 ProtocolUtils；没有二维码时提示 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ScanActivityTest {

	private static Uri picture(String qrText) throws Exception {
		BufferedImage img = new BufferedImage(300, 300, BufferedImage.TYPE_INT_RGB);
		// With no text the matrix is null and the image stays white.
		BitMatrix m = qrText == null ? null : new QRCodeWriter().encode(qrText, BarcodeFormat.QR_CODE, 300, 300);
		for (int x = 0; x < 300; x++) {
			for (int y = 0; y < 300; y++) {
				// The image and the matrix are both 300 pixels square, so each pixel reads the
				// matrix cell at the same coordinates; set cells become black.
				img.setRGB(x, y, m != null && m.get(x, y) ? 0x000000 : 0xffffff);
			}
		}
		// Written as a PNG temp file and handed on as a file URI.
		File f = File.createTempFile("scan", ".png");
		ImageIO.write(img, "png", f);
		return Uri.fromFile(f);
	}

	private static ScanActivity scan(Uri picture) {
		// Set before the activity is built, so it finds the picture when it starts.
		CameraStandIn.setPicture(RuntimeEnvironment.getApplication(), picture);
		return Robolectric.buildActivity(ScanActivity.class,
				new Intent(RuntimeEnvironment.getApplication(), ScanActivity.class)).setup().get();
	}

	@Test
	public void qrCodeLinkGoesThroughProtocol() throws Exception {
		final ScanActivity a = scan(picture("sollavex://around"));
		// Decoding runs asynchronously; the activity finishing marks its end.
		assertTrue(TestServer.await(() -> a.isFinishing()));
		Intent next = shadowOf(a).getNextStartedActivity();
		assertEquals("android.intent.action.view.promotion", next.getAction());
		assertEquals("sollavex://around", next.getDataString());
		// The "around" link also adds the aroundpage extra.
		assertTrue(next.getBooleanExtra("aroundpage", false));
	}

	@Test
	public void pictureWithoutCodeOrNoPictureShowsTip() throws Exception {
		final ScanActivity a = scan(picture(null));
		final TextView tip = (TextView) a.findViewById(R.id.scan_tip);
		assertTrue(TestServer.await(() -> a.getString(R.string.scan_not_found).equals(tip.getText().toString())));
		assertNull(shadowOf(a).getNextStartedActivity());

		ScanActivity none = scan(null);
		// With no picture at all, the tip is checked right after setup without waiting.
		assertEquals(none.getString(R.string.scan_no_picture), ((TextView) none.findViewById(R.id.scan_tip)).getText().toString());
	}
}
