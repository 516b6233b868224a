/*
 * Shows the member's growth grade: name, avatar, level, an animated growth count against the grade
 * maximum, a hint about the growth still needed, and a list of growth records. A presenter
 * attached in onCreate loads the data and calls back showLoading, dismissLoading or showLoadError
 * to switch between the loading, content and bad-network layouts, then populateGrowthValuePanel
 * and setData to fill them. Pull-to-refresh is disabled, so the only reload is tapping the
 * bad-network image. The presenter is detached in onDestroy.
 */
package com.sollavex.app;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.nineoldandroids.animation.ValueAnimator;
import com.sollavex.app.adapter.MemberGradeAdapter;
import com.sollavex.app.privilege.presenter.IMemberGradePresenter;
import com.sollavex.app.privilege.presenter.MemberGradePresenter;
import com.sollavex.app.privilege.view.IMemberGradeView;
import com.sollavex.app.statistics.StatisticsClient;
import com.sollavex.model.entity.growth.GrowthValueEntity.RecordEntity;

import java.util.ArrayList;
import java.util.List;

public class MemberGradeActivity extends BaseFragmentActivity implements
		IMemberGradeView, View.OnClickListener {

	public static final String TITLE_MEMBER_GRADE = "成长等级";
	private static final String FLAG_MALE = "男";
	private static final String FLAG_FEMALE = "女";
	public static final String TITLE_MEMBER_GRADE_INTRODUCE = "成长值说明";

	private ImageView emptyImage;
	private View contentLayout;
	private View loadingLayout;
	private View emptyBadNetLayout;

	private TextView memberName;
	private TextView memberLevel;
	private TextView memberGrowth;
	private TextView memberGrowthHint;
	private TextView title;
	private ImageView questionMark;
	private ImageView memberGradeHead;

	private PullToRefreshListView listView;
	private List<RecordEntity> dataSource;
	private MemberGradeAdapter memberGradeAdapter;

	private ImageView titleBack;
	private IMemberGradePresenter memberGradePresenter;

	public static void startActivityFrom(Activity from) {
		from.startActivity(new Intent(from, MemberGradeActivity.class));
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_member_grade);
		memberGradePresenter = new MemberGradePresenter();
		memberGradePresenter.attachView(this);
		contentLayout = findViewById(R.id.member_grade_content);
		loadingLayout = findViewById(R.id.loading_view);
		emptyBadNetLayout = findViewById(R.id.empty_badnet);
		memberName = (TextView) findViewById(R.id.member_grade_name);
		memberLevel = (TextView) findViewById(R.id.member_grade_level);
		memberGrowth = (TextView) findViewById(R.id.member_grade_growth);
		memberGrowthHint = (TextView) findViewById(R.id.member_grade_growth_hint);
		titleBack = (ImageView) findViewById(R.id.title_back);
		titleBack.setOnClickListener(this);
		title = (TextView) findViewById(R.id.text_title);
		title.setText(TITLE_MEMBER_GRADE);
		emptyImage = (ImageView) findViewById(R.id.emptyImg);
		emptyImage.setOnClickListener(this);
		// The title bar's refresh button is reused as a question-mark icon that opens the growth
		// explanation page.
		questionMark = (ImageView) findViewById(R.id.bt_refresh);
		questionMark.setVisibility(View.VISIBLE);
		questionMark.setImageDrawable(getResources().getDrawable(
				R.drawable.growth_nav_bar_question_mark_icon));
		questionMark.setOnClickListener(this);
		memberGradeHead = (ImageView) findViewById(R.id.member_grade_head);
		// The adapter keeps this list instance, so setData refills it in place.
		dataSource = new ArrayList<RecordEntity>();
		memberGradeAdapter = new MemberGradeAdapter(MemberGradeActivity.this,
				dataSource);
		listView = (PullToRefreshListView) findViewById(R.id.pull_refresh_list_container);
		// Disabling the pull modes leaves the list as a plain scrolling list with no refresh
		// gesture.
		listView.setMode(PullToRefreshBase.Mode.DISABLED);
		listView.setAdapter(memberGradeAdapter);
		memberGradePresenter.loadMemberGradeInfo();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		memberGradePresenter.detachView();
	}

	@Override
	public void onClick(View v) {
		if (v.equals(titleBack)) {
			MemberGradeActivity.this.onBackPressed();
		} else if (v.equals(emptyImage)) {
			memberGradePresenter.loadMemberGradeInfo();
		} else if (v.equals(questionMark)) {
			// 成长值说明页面

			StatisticsClient.getInstance().onEvent(32L, 4L, 77L, 0L,
					"http://m.travel-app.example/user/growthIntro");

			BannerWebViewActivity.startBannerWebViewActivity(
					MemberGradeActivity.this, TITLE_MEMBER_GRADE_INTRODUCE,
					"http://m.travel-app.example/user/growthIntro");
		}
	}

	@Override
	public Context getContext() {
		return MemberGradeActivity.this;
	}

	@Override
	public void showLoading() {
		loadingLayout.setVisibility(View.VISIBLE);
		contentLayout.setVisibility(View.GONE);
		emptyBadNetLayout.setVisibility(View.GONE);
	}

	@Override
	public void dismissLoading() {
		loadingLayout.setVisibility(View.GONE);
		contentLayout.setVisibility(View.VISIBLE);
		emptyBadNetLayout.setVisibility(View.GONE);
	}

	@Override
	public void showLoadError() {
		loadingLayout.setVisibility(View.GONE);
		contentLayout.setVisibility(View.GONE);
		emptyBadNetLayout.setVisibility(View.VISIBLE);
	}

	@Override
	public void populateGrowthValuePanel(String name, String sex, int level,
			final int growth, final int maxGrowth, int growthHint) {
		// Fills the header and animates the growth text. The avatar rule matches the club screen:
		// exact male or female strings pick a gendered avatar, and anything else, including null,
		// gets the default.
		memberName.setText(name);
		if (sex != null && sex.equals(FLAG_MALE)) {
			memberGradeHead.setImageDrawable(getResources().getDrawable(
					R.drawable.member_avatar_male_icon));
		} else if (sex != null && sex.equals(FLAG_FEMALE)) {
			memberGradeHead.setImageDrawable(getResources().getDrawable(
					R.drawable.member_avatar_female_icon));
		} else {
			memberGradeHead.setImageDrawable(getResources().getDrawable(
					R.drawable.member_default_avatar_icon));
		}
		// A negative level is shown as 0. The hint below uses this clamped value, so level -3
		// shows 0 and names level 1 as the next level.
		if (level < 0) {
			level = 0;
		}
		memberLevel.setText(String.valueOf(level));
		ValueAnimator valueAnimator = new ValueAnimator();
		// Counts from 0 up to growth over one second, while maxGrowth stays fixed in the text.
		valueAnimator = ValueAnimator.ofInt(0, growth).setDuration(1000);
		valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
			@Override
			@TargetApi(Build.VERSION_CODES.HONEYCOMB)
			public void onAnimationUpdate(ValueAnimator animation) {
				int value = (Integer) animation.getAnimatedValue();
				memberGrowth.setText(String.format(
						getString(R.string.member_grade_growth), value,
						maxGrowth));
			}
		});
		valueAnimator.start();
		// A hint of 0 blanks the text and uses INVISIBLE rather than GONE, so the row keeps its
		// space in the layout.
		if (growthHint == 0) {
			memberGrowthHint.setText("");
			memberGrowthHint.setVisibility(View.INVISIBLE);
		} else {
			memberGrowthHint.setText(String.format(
					getString(R.string.member_grade_more_growth), growthHint,
					(level + 1)));
		}
	}

	@Override
	public void setData(List<RecordEntity> records) {
		// Clearing first means a null list leaves the records empty rather than keeping stale
		// ones.
		dataSource.clear();
		if (records != null) {
			dataSource.addAll(records);
		}
		memberGradeAdapter.notifyDataSetChanged();
	}
}
