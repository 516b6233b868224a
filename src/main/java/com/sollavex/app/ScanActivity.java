/*
 * Takes one picture, shows it, and decodes a QR code from it on a new thread. The result comes
 * back as a MSG_DECODED message to handleUiMessage, which either hands the text to ProtocolUtils
 * and closes the screen or shows a retry tip when nothing was found. Tapping the tip runs the
 * whole scan again.
 */
package com.sollavex.app;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;
import com.sollavex.app.common.ProtocolUtils;
import com.sollavex.camera.CameraStandIn;

import java.util.Collections;
import java.util.EnumMap;
import java.util.Map;

/**
 * 扫一扫：从摄像头取一帧画面，识别其中的二维码，把识别出的链接交给 ProtocolUtils 处理。
 */
public class ScanActivity extends BaseFragmentActivity implements View.OnClickListener {

	private static final int MSG_DECODED = 1;

	private ImageView mPreview;
	private TextView mTip;
	private Bitmap mPicture;

	public static void start(Context context) {
		Intent intent = new Intent(context, ScanActivity.class);
		context.startActivity(intent);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_scan);
		((TextView) findViewById(R.id.text_title)).setText(R.string.scan_title);
		findViewById(R.id.title_back).setOnClickListener(this);
		mPreview = (ImageView) findViewById(R.id.scan_preview);
		mTip = (TextView) findViewById(R.id.scan_tip);
		mTip.setOnClickListener(this);
		scan();
	}

	/** 取一帧画面并在后台识别 */
	private void scan() {
		mPicture = CameraStandIn.takePicture(this);
		// Without a picture, only the tip changes and no thread starts.
		if (mPicture == null) {
			mTip.setText(R.string.scan_no_picture);
			return;
		}
		mPreview.setImageBitmap(mPicture);
		mTip.setText(R.string.scan_scanning);
		// The thread decodes this local copy, so a later scan that replaces mPicture does not
		// change what it reads.
		final Bitmap picture = mPicture;
		new Thread(new Runnable() {
			@Override
			public void run() {
				Message msg = Message.obtain();
				msg.what = MSG_DECODED;
				msg.obj = decode(picture);
				sendUiMessage(msg);
			}
		}).start();
	}

	/** 识别图片中的二维码，识别不出返回 null */
	static String decode(Bitmap bitmap) {
		int width = bitmap.getWidth();
		int height = bitmap.getHeight();
		int[] pixels = new int[width * height];
		// The pixels are copied row by row as packed ARGB ints, the form RGBLuminanceSource reads.
		bitmap.getPixels(pixels, 0, width, 0, 0, width, height);
		Map<DecodeHintType, Object> hints = new EnumMap<DecodeHintType, Object>(DecodeHintType.class);
		// Only QR codes are tried, with TRY_HARDER trading speed for accuracy.
		hints.put(DecodeHintType.POSSIBLE_FORMATS, Collections.singletonList(BarcodeFormat.QR_CODE));
		hints.put(DecodeHintType.TRY_HARDER, Boolean.TRUE);
		try {
			Result result = new MultiFormatReader().decode(
					new BinaryBitmap(new HybridBinarizer(new RGBLuminanceSource(width, height, pixels))), hints);
			return result.getText();
		} catch (Exception e) {
			return null;
		}
	}

	@Override
	protected void handleUiMessage(Message msg) {
		// A result that arrives after the screen began finishing is ignored.
		if (msg.what != MSG_DECODED || isFinishing()) {
			return;
		}
		String text = (String) msg.obj;
		if (text == null) {
			mTip.setText(R.string.scan_not_found);
			return;
		}
		// The first decoded text ends the screen; a null result keeps it open for another try.
		ProtocolUtils.doProtocol(this, text, "", true);
		finish();
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.title_back) {
			finish();
		} else if (v.getId() == R.id.scan_tip) {
			// 点击提示重新扫描
			scan();
		}
	}
}
