/*
 * Binds the messages of one conversation to rows that show a time, a name, an optional image and
 * the content. The content is URL-decoded as UTF-8 where possible and then rendered as HTML. A
 * ViewHolder stored in each row's tag saves repeated findViewById calls when rows are recycled.
 */
package com.sollavex.app.adapter;

import android.content.Context;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.sollavex.app.R;
import com.sollavex.app.entity.message.MessageCenter;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.List;

/**
 * 单个会话的消息列表（小秘书消息 / 意见反馈 type == 3）
 */
public class UserDialogueAdapter extends BaseAdapter {

	/**
	 * The conversation type whose rows take the name from each message's own title when it has
	 * one.
	 */
	private static final int TYPE_BACK = 3;

	private LayoutInflater mInflater;
	private List<MessageCenter> msgs;
	private int mType;
	private String mUid;
	private String mUserName;
	private DisplayImageOptions options;
	private ImageLoader mLoader = ImageLoader.getInstance();

	public UserDialogueAdapter(Context ctx, List<MessageCenter> _msgs, int type, String uId, String userName) {
		mInflater = LayoutInflater.from(ctx);
		msgs = _msgs;
		mType = type;
		mUid = uId;
		mUserName = userName;
		options = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.detail_facilities_load_icon)
				.showImageForEmptyUri(R.drawable.detail_facilities_load_icon)
				.showImageOnFail(R.drawable.detail_facilities_load_icon)
				.cacheInMemory(true).cacheOnDisk(true).build();
	}

	@Override
	public int getCount() {
		return msgs == null ? 0 : msgs.size();
	}

	@Override
	public Object getItem(int position) {
		return msgs.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A holder is created only together with a newly inflated row and travels with it through
		// setTag, so every recycled row is expected to carry one.
		ViewHolder holder;
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.item_user_dialogue, parent, false);
			holder = new ViewHolder();
			holder.time = (TextView) convertView.findViewById(R.id.tv_dialogue_time);
			holder.name = (TextView) convertView.findViewById(R.id.tv_dialogue_name);
			holder.img = (ImageView) convertView.findViewById(R.id.iv_dialogue_img);
			holder.content = (TextView) convertView.findViewById(R.id.tv_dialogue_content);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		MessageCenter msg = msgs.get(position);
		holder.time.setText(msg.getCreate_time());
		//意见反馈会话显示消息标题，其它会话显示会话名称
		if (mType == TYPE_BACK && !TextUtils.isEmpty(msg.getTitle())) {
			holder.name.setText(msg.getTitle());
		} else {
			holder.name.setText(mUserName);
		}
		if (TextUtils.isEmpty(msg.getContent())) {
			holder.content.setText("");
		} else {
			// Decoding comes before HTML parsing, e.g. "%3Cb%3Ehi%3C%2Fb%3E" becomes "<b>hi</b>"
			// and is shown bold; a plus sign decodes to a space.
			String content_txt = msg.getContent();
			try {
				// A stray percent sign, as in "50% off", makes decode throw
				// IllegalArgumentException, and the undecoded text is kept.
				content_txt = URLDecoder.decode(content_txt, "UTF-8");
			} catch (UnsupportedEncodingException e) {
				content_txt = URLDecoder.decode(content_txt);
			} catch (IllegalArgumentException e) {
				// 非 URL 编码的内容原样显示
			}
			holder.content.setText(Html.fromHtml(content_txt));
		}
		// Visibility is set in both branches because a recycled row may have had its image hidden
		// by an earlier message.
		if (TextUtils.isEmpty(msg.getImgurl())) {
			holder.img.setVisibility(View.GONE);
		} else {
			holder.img.setVisibility(View.VISIBLE);
			mLoader.displayImage(msg.getImgurl(), holder.img, options);
		}
		return convertView;
	}

	static class ViewHolder {
		TextView time;
		TextView name;
		ImageView img;
		TextView content;
	}

}
