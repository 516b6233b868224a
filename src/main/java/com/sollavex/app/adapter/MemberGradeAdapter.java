/*
 * Lists growth-value records, one row each, showing the record's type, its time and the gained
 * value prefixed with "+ ", with the row's three TextViews kept in a holder stored as the tag.
 */
package com.sollavex.app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.sollavex.app.R;
import com.sollavex.model.entity.growth.GrowthValueEntity;

import java.util.List;

public class MemberGradeAdapter extends BaseAdapter {

	public MemberGradeAdapter(Context context,
			List<GrowthValueEntity.RecordEntity> dataSource) {
		inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		this.dataSource = dataSource;
	}

	private LayoutInflater inflater;
	private List<GrowthValueEntity.RecordEntity> dataSource;

	@Override
	public int getCount() {
		// The caller's list is stored without copying, so its changes appear after
		// notifyDataSetChanged.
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
		MemberGradeAadapterViewHolder holder;
		// Only a newly inflated row looks up its TextViews; a recycled row takes them from its
		// tag.
		if (convertView == null) {
			holder = new MemberGradeAadapterViewHolder();
			convertView = inflater.inflate(R.layout.adapter_layout_member_grade, null);
			convertView.setTag(holder);
			holder.title = (TextView) convertView
					.findViewById(R.id.adapter_member_grade_title);
			holder.timeLine = (TextView) convertView
					.findViewById(R.id.adapter_member_grade_timeline);
			holder.growthValue = (TextView) convertView
					.findViewById(R.id.adapter_member_grade_growthvalue);
		} else {
			holder = (MemberGradeAadapterViewHolder) convertView.getTag();
		}

		GrowthValueEntity.RecordEntity recordEntity = dataSource.get(position);
		// A null record leaves the row's texts as they were, which for a recycled row means the
		// values of the record it showed before.
		if (recordEntity != null) {
			holder.title.setText(recordEntity.getType());
			holder.timeLine.setText(recordEntity.getTime());
			// A getCzz() value of 20, for example, is shown as "+ 20".
			holder.growthValue.setText("+ " + recordEntity.getCzz());
		}
		return convertView;
	}

	static class MemberGradeAadapterViewHolder {
		TextView title;
		TextView timeLine;
		TextView growthValue;
	}
}
