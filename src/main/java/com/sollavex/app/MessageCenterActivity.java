/*
 * Builds one placeholder row per session type, then sends one request per type and lets each reply
 * fill in its row with the newest message. SESSION_TYPES, SESSION_NAMES and mSessions share
 * indexes, so a list position maps to its session type both for the reply handler and for the
 * click that opens DialogueActivity.
 */
package com.sollavex.app;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.loopj.android.http.ext.CustomObjectHttpResponseHandler;
import com.sollavex.app.adapter.MessageCenterAdapter;
import com.sollavex.app.common.NTags;
import com.sollavex.app.entity.message.MessageCenter;
import com.sollavex.app.entity.message.Messages;
import com.sollavex.app.net.APIRestClient;
import com.sollavex.app.operation.UserInfoOperation;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;

/**
 * 消息中心：列出用户的消息会话（要出发、小秘书、意见反馈、订单消息），
 * 每个会话显示服务器上最新的一条消息，点击进入会话详情 DialogueActivity。
 */
public class MessageCenterActivity extends BaseFragmentActivity implements
		View.OnClickListener, AdapterView.OnItemClickListener {

	/** 会话类型，与 DialogueActivity 的类型一致 */
	private static final int[] SESSION_TYPES = { DialogueActivity.TYPE_YCF,
			DialogueActivity.TYPE_SECTRY, DialogueActivity.TYPE_BACK,
			DialogueActivity.TYPE_ORDER };
	/**
	 * Title resource for the session type at the same index in SESSION_TYPES; both arrays must
	 * keep the same length and order.
	 */
	private static final int[] SESSION_NAMES = { R.string.msg_session_ycf,
			R.string.msg_session_secretary, R.string.msg_session_feedback,
			R.string.msg_session_order };

	private ListView mListView;
	private MessageCenterAdapter mAdapter;
	private List<MessageCenter> mSessions = new ArrayList<MessageCenter>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Without a login, the screen starts the login flow and skips building the list.
		if (!UserInfoOperation.getInstance().isLogin()) {
			guaranteeLogin();
			return;
		}
		setContentView(R.layout.activity_message_center);
		((TextView) findViewById(R.id.text_title)).setText(R.string.msg_center_title);
		findViewById(R.id.title_back).setOnClickListener(this);
		for (int i = 0; i < SESSION_TYPES.length; i++) {
			MessageCenter session = new MessageCenter();
			session.setTitle(getString(SESSION_NAMES[i]));
			// Placeholder rows start with status_push "1", the same value a click writes back.
			session.setStatus_push("1");
			mSessions.add(session);
		}
		mListView = (ListView) findViewById(R.id.msg_center_list);
		mAdapter = new MessageCenterAdapter(this, mSessions);
		mListView.setAdapter(mAdapter);
		mListView.setOnItemClickListener(this);
		loadSessions();
	}

	/**
	 * 逐个会话向服务器取最新一条消息
	 */
	private void loadSessions() {
		String securityKey = UserInfoOperation.getInstance().getSecurityKey();
		for (int i = 0; i < SESSION_TYPES.length; i++) {
			// Each handler is bound to its own session object, so replies arriving in any order
			// update the right row.
			APIRestClient.getSecretary(this, securityKey, SESSION_TYPES[i], 1, 1,
					new LatestMessageHandler(mSessions.get(i)));
		}
	}

	/**
	 * Copies the first item of a reply into the session it was built with and refreshes the list.
	 */
	private class LatestMessageHandler extends CustomObjectHttpResponseHandler<Messages> {
		private MessageCenter mSession;

		LatestMessageHandler(MessageCenter session) {
			super(Messages.class);
			mSession = session;
		}

		@Override
		public void onSuccess(int statusCode, Header[] headers,
				String rawJsonResponse, int code, String message, Messages response) {
			// An empty or missing message list keeps the placeholder row unchanged.
			if (response == null || response.getData() == null
					|| response.getData().isEmpty()) {
				return;
			}
			MessageCenter latest = response.getData().get(0);
			mSession.setContent(latest.getContent());
			mSession.setCreate_time(latest.getCreate_time());
			mSession.setImgurl(latest.getImgurl());
			mSession.setStatus_push(latest.getStatus_push());
			mSession.setAct_info(latest.getAct_info());
			mAdapter.notifyDataSetChanged();
		}

		/**
		 * A failed request also leaves the placeholder row as it is.
		 */
		@Override
		public void onFailure(int statusCode, Header[] headers,
				String responseString, Throwable throwable) {
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		MessageCenter session = mSessions.get(position);
		// status_push is set back to "1" before DialogueActivity opens, and the list is redrawn to
		// show it.
		session.setStatus_push("1");
		mAdapter.notifyDataSetChanged();
		Intent intent = new Intent(this, DialogueActivity.class);
		intent.putExtra(NTags.MessageCenter.TYPE, SESSION_TYPES[position]);
		intent.putExtra(NTags.MessageCenter.UID, UserInfoOperation.getInstance().getUserIdtoString());
		// The session type is sent under both the TYPE and TAG keys.
		intent.putExtra(NTags.MessageCenter.TAG, SESSION_TYPES[position]);
		intent.putExtra(NTags.MessageCenter.USERNAME, session.getTitle());
		startActivity(intent);
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.title_back) {
			finish();
		}
	}
}
