package com.sollavex.app.common;

import android.content.ContentResolver;
import android.content.Context;
import android.database.ContentObserver;
import android.database.Cursor;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.sollavex.app.db.daoOperator.AppConfigurationOperator;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class SmsObserver extends ContentObserver {

	public static final String SMS_URI_INBOX = "content://sms/inbox";

	private Handler outHandler;

	public static final int ONGET = 65670;

	public static final int YZMLENGTH = 4;

	private Context ctx;

	public SmsObserver(Context ctx, Handler handler) {
		super(handler);
		outHandler = handler;
		this.ctx = ctx;
	}

	private boolean isOpen = true;

	public void onChange(boolean selfChange) {
		super.onChange(selfChange);

		if (isOpen) {
			try {
				String out = getSmsyzm(ctx);
				outHandler.sendMessage(Message.obtain(outHandler, ONGET, out));
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/****
	 * 从收件箱中最新的未读短信读取验证码
	 * 
	 * @param c
	 * */
	public static String getSmsyzm(Context c) {

		Uri uri = Uri.parse(SMS_URI_INBOX);

		String[] projection = new String[] { "address", "person", "body" };

		String sortOrder = "date desc";

		String sql = readConfigServerToSql(c);
		if (null != sql) {
			ContentResolver cr = c.getContentResolver();

			Cursor cur = cr.query(uri, projection, sql, null, sortOrder);

			String s = null;
			if (cur != null && cur.getCount() > 0) {

				cur.moveToFirst();
				String body = cur.getString(cur.getColumnIndex("body")).replaceAll("\n", " ");

				if (cur != null)
					cur.close();
				s = getyzm(body, YZMLENGTH);
			} else {
				if (cur != null)
					cur.close();
			}
			return s;
		}
		return null;
	}

	public static String readConfigServerToSql(Context ctx) {

		String _sql = AppConfigurationOperator.getInstance().getSmsPortStr();
		if (!TextUtils.isEmpty(_sql)) {
			StringBuilder sbd = new StringBuilder();
			String[] prots = _sql.split(",");
			for (int i = 0; i < prots.length; i++) {
				sbd.append("address='");
				sbd.append(prots[i]);
				sbd.append("' or ");
			}

			if (sbd.length() > 3) {
				sbd.delete(sbd.length() - 4, sbd.length() - 1);
				sbd.append("and read ='0'");
				return sbd.toString();
			}

		}

		return null;
	}

	public static String getyzm(String body, int yzmLength) {
		Pattern p = Pattern.compile("(?<![0-9])([0-9]{" + yzmLength + "," + (yzmLength + 2) + "})(?![0-9])");
		Matcher m = p.matcher(body);
		String s = null;
		if (m.find()) {
			System.out.println(m.group());
			s = m.group(0);
		}
		return s;
	}

}
