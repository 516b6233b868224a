// Stand-in for the app's API server (test/dev only): message sessions and their pages, feedback, the app's share
// content and the APK files of the published versions (downloaded by the app's UpdateService).
package com.sollavex.stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

final class MessageApi {

	/** Message type of the feedback session (DialogueActivity.TYPE_BACK). */
	static final int TYPE_FEEDBACK = 3;

	private MessageApi() {
	}

	static void register(Router r, final DataStore d) {
		r.php("portal/message/secretary", req -> secretary(d, req));
		r.php("portal/feedback/add", req -> feedback(d, req));
		r.net("Share/GetAppShareContent", req -> appShare(d, req));
		for (JsonElement e : d.array("versions")) {
			final JsonObject v = e.getAsJsonObject();
			String link = DataStore.str(v, "link");
			if (link != null && !link.startsWith("http")) {
				r.plain(link, req -> apk(v));
			}
		}
	}

	/** One page of the user's messages of a type (messages for userId 0 go to everyone), newest first. */
	private static Answer secretary(DataStore d, Req req) {
		JsonObject user = d.userByKey(req.get("securityKey"));
		if (user == null) {
			return Answer.c(1001, "请先登录", null);
		}
		long userId = DataStore.num(user, "userId");
		int type = req.getInt("msgType", 0);
		List<JsonObject> all = new ArrayList<JsonObject>();
		synchronized (d.lock()) {
			for (JsonElement e : d.array("messages")) {
				JsonObject m = e.getAsJsonObject();
				long to = DataStore.num(m, "userId");
				if (DataStore.num(m, "msgType") == type && (to == 0 || to == userId)) {
					all.add(m);
				}
			}
		}
		all.sort((a, b) -> DataStore.str(b, "date").compareTo(DataStore.str(a, "date")));
		int pageIndex = Math.max(1, req.getInt("pageIndex", 1));
		int pageSize = Math.max(1, req.getInt("pageSize", 10));
		JsonArray data = new JsonArray();
		for (int i = (pageIndex - 1) * pageSize; i < all.size() && i < pageIndex * pageSize; i++) {
			JsonObject m = all.get(i);
			JsonObject o = new JsonObject();
			o.addProperty("title", DataStore.str(m, "title"));
			o.addProperty("content", DataStore.str(m, "content"));
			o.addProperty("create_time", DataStore.str(m, "date"));
			o.addProperty("imgurl", req.absolute(DataStore.str(m, "imgurl")));
			o.addProperty("status_push", DataStore.bool(m, "read") ? "1" : "0");
			o.addProperty("act_info", DataStore.str(m, "link"));
			data.add(o);
		}
		JsonObject o = new JsonObject();
		o.add("data", data);
		o.addProperty("count", all.size());
		return Answer.cOk(o);
	}

	/** Stores the feedback and adds it to the user's feedback session. */
	private static Answer feedback(DataStore d, Req req) {
		String content = req.get("content", "").trim();
		if (content.isEmpty()) {
			return Answer.c(1001, "反馈内容不能为空", null);
		}
		JsonObject user = d.userByKey(req.get("securityKey"));
		String now = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
		synchronized (d.lock()) {
			JsonObject f = new JsonObject();
			f.addProperty("userId", user == null ? 0 : DataStore.num(user, "userId"));
			f.addProperty("userName", req.get("userName", ""));
			f.addProperty("contact", req.get("contact", ""));
			f.addProperty("type", req.getInt("type", 0));
			f.addProperty("content", content);
			f.addProperty("brand", req.get("brand", ""));
			f.addProperty("model", req.get("model", ""));
			f.addProperty("date", now);
			d.array("feedbacks").add(f);
			if (user != null) {
				long max = 0;
				for (JsonElement e : d.array("messages")) {
					max = Math.max(max, DataStore.num(e.getAsJsonObject(), "msgId"));
				}
				JsonObject m = new JsonObject();
				m.addProperty("msgId", max + 1);
				m.addProperty("userId", DataStore.num(user, "userId"));
				m.addProperty("msgType", TYPE_FEEDBACK);
				m.addProperty("title", "我的反馈");
				m.addProperty("content", content);
				m.addProperty("date", now);
				m.addProperty("read", true);
				d.array("messages").add(m);
			}
		}
		return Answer.c(1000, "感谢您的反馈", null);
	}

	/** Share texts of the app, all platforms or the asked one. */
	private static Answer appShare(DataStore d, Req req) {
		String type = req.get("shareType", "");
		JsonArray list = new JsonArray();
		for (JsonElement e : d.array("appShare")) {
			JsonObject s = e.getAsJsonObject();
			if (type.isEmpty() || type.equals(DataStore.str(s, "type"))) {
				JsonObject o = s.deepCopy();
				o.addProperty("url", req.absolute(DataStore.str(s, "url")));
				list.add(o);
			}
		}
		return Answer.nOk(list);
	}

	/** The APK of a version: a stand-in file naming the version (what the app stores and hands to the installer). */
	private static Answer apk(JsonObject v) {
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < 64; i++) {
			sb.append("SOLLAVEX APK ").append(DataStore.str(v, "versionName")).append(" build ")
					.append(DataStore.num(v, "version")).append('\n');
		}
		return new Answer(200, sb.toString());
	}
}
