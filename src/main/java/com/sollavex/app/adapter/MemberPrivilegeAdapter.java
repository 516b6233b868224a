/*
 * Shows member privilege packages, each row with a picture loaded by ImageLoader, a title, a
 * column of description lines and a receive button. Description lines are rebuilt as new
 * BetterWrapLineTextView children on every bind after the container is cleared, because a recycled
 * row keeps the lines of its previous package. The button's visibility and enabled state follow
 * the package's status string. Margins are resolved once in the constructor.
 */
package com.sollavex.app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.sollavex.app.R;
import com.sollavex.app.widget.BetterWrapLineTextView;
import com.sollavex.model.entity.privilege.MemberPrivilegeEntity;

import java.util.List;

/**
 * 会员特权 adapter
 */
public class MemberPrivilegeAdapter extends BaseAdapter {

	public static final String TITLE_MEMBER_PRIVILEGE = "会员特权";
	public static  String STATUC_RECIVED= "recived";
	public static  String STATUC_NORECIVE= "noRecive";
	public static  String STATUC_INVALID= "invalid";

	public MemberPrivilegeAdapter(Context context,List<MemberPrivilegeEntity.PackageListEntity> dataSource) {
		mContext = context;
		inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// getDimension returns pixels as a float; the int cast drops the fraction, so 7.5 becomes
		// 7.
		marginBottom= (int) context.getResources().getDimension(R.dimen.normal_dp5);
		marginLeft = (int) context.getResources().getDimension(R.dimen.normal_dp1);
		textColor =context.getResources().getColor(R.color.t3_50);
		textSize =context.getResources().getDimension(R.dimen.normal_sp12);
		this.dataSource = dataSource;
		// Pictures are stretched to the view's size and cached only on disk, not in memory.
		options = new DisplayImageOptions.Builder().imageScaleType(ImageScaleType.EXACTLY_STRETCHED).cacheInMemory(false).cacheOnDisk(true).build();
	}

	private LayoutInflater inflater;
	private List<MemberPrivilegeEntity.PackageListEntity> dataSource;
	private DisplayImageOptions options;
	private int marginBottom ,marginLeft,textColor;
	private float textSize;
	private Context mContext;

	@Override
	public int getCount() {
		return dataSource.size();
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		MemberPrivilegeViewHolder holder;
		// A new row is inflated and its four views are looked up once, then kept in the tag.
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.adapter_member_privilege, null);
			holder = new MemberPrivilegeViewHolder();
			convertView.setTag(holder);
			holder.privilegeType = (ImageView) convertView.findViewById(R.id.privilege_type_image);
			holder.privilegeTitle = (TextView) convertView.findViewById(R.id.privilege_title);
			holder.subTitleContainer = (LinearLayout) convertView.findViewById(R.id.member_privilege_subtitle_container);
			holder.privilegeRecieve = (Button) convertView.findViewById(R.id.privilege_btn_recieve);
		} else {
			holder = (MemberPrivilegeViewHolder) convertView.getTag();
		}

		MemberPrivilegeEntity.PackageListEntity packageListEntity = dataSource.get(position);
		if (packageListEntity != null) {
			ImageLoader.getInstance().displayImage(packageListEntity.getImgUrl(), holder.privilegeType, options);
			holder.privilegeTitle.setText(packageListEntity.getDesTitle());
			holder.privilegeRecieve.setText(packageListEntity.getBtnText());
			// 移除已经存在的view，再渲染
			holder.subTitleContainer.removeAllViews();
			List<String> desItem = packageListEntity.getDesItem();
			// A null or empty desItem hides the whole container.
			if (desItem != null && desItem.size() > 0) {
				holder.subTitleContainer.setVisibility(View.VISIBLE);
				for (int i = 0; i < desItem.size(); i++) {
					String item = desItem.get(i);
					BetterWrapLineTextView privilegeSubTitle = new BetterWrapLineTextView(inflater.getContext());
					privilegeSubTitle.setText(item);

					// Each line wraps its content, is indented by marginLeft and has marginBottom
					// padding below it; two items give two stacked views.
					LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
					params.leftMargin = marginLeft;
					privilegeSubTitle.setPadding(0, 0, 0, marginBottom);
					holder.subTitleContainer.addView(privilegeSubTitle,params);
				}
				// The container adds its own marginBottom below the last line, so the block ends
				// with both paddings.
				holder.subTitleContainer.setPadding(0,0,0,marginBottom);
			}else{
				holder.subTitleContainer.setVisibility(View.GONE);
			}

			packageListEntity.getReciveUrl();
			String status = packageListEntity.getStatus();
			// No status hides the button; a recycled row shows it again once a later package has a
			// status.
			if (status == null) {
				holder.privilegeRecieve.setVisibility(View.GONE);
			}else {
				holder.privilegeRecieve.setVisibility(View.VISIBLE);
				// Only "invalid" disables the button; "recived", "noRecive" or any other value
				// leaves it enabled.
				if(status.equals(STATUC_INVALID)){
					holder.privilegeRecieve.setEnabled(false);
				}else{
					holder.privilegeRecieve.setEnabled(true);
				}
			}
		}


		return convertView;
	}

	static class MemberPrivilegeViewHolder {
		ImageView privilegeType;
		TextView privilegeTitle;
		LinearLayout subTitleContainer;
		Button privilegeRecieve;
	}
}
