/*
 * Shows the member club screen: the member's grade, name, avatar, spending progress toward the
 * next grade, and a list of privilege packages. A presenter is attached in onCreate, loads the
 * page, and drives the view through the IMemberPrivilegeView callbacks: the whole-page loading,
 * content and bad-network layouts, the privilege-area loading animation, populatePrivilegePanel
 * and setData. The needRefresh flag links these pieces. A click on an unreceived package sets it,
 * onResume then reloads the page, and dismissLoading or showLoadError clears it. The presenter is
 * detached in onDestroy, so callbacks stop reaching this view once the activity is gone.
 */
package com.sollavex.app;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.nineoldandroids.animation.ValueAnimator;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.sollavex.app.adapter.MemberPrivilegeAdapter;
import com.sollavex.app.privilege.presenter.IMemberPrivilegetPresenter;
import com.sollavex.app.privilege.presenter.MemberPrivilegePresenter;
import com.sollavex.app.privilege.view.IMemberPrivilegeView;
import com.sollavex.app.statistics.StatisticsClient;
import com.sollavex.app.widget.RoundImageViewWithProgress;
import com.sollavex.model.entity.privilege.MemberPrivilegeEntity.PackageListEntity;

import java.util.ArrayList;
import java.util.List;

public class MemberClubActivity extends BaseFragmentActivity implements
		IMemberPrivilegeView, View.OnClickListener {

	/**
	 * Layout selectors for selectMemberPrivilegeLayout, which tests them with plain equality, so
	 * each call applies exactly one of them.
	 */
	private static final int TYPE_LISTVIEW = 1;
	private static final int TYPE_ZERO_CONSUME = 2;
	private static final int TYPE_MEMBER_NOT_ACTIVE = 4;
	private static final int TYPE_NO_PRIVILEGE = 8;

	public static final String MEMBER_PRIVILEGE_TITLE = "会员俱乐部";
	public static final String TITLE_PRIVILEGE = "会员特权";
	/**
	 * Matched exactly against the sex value from the presenter to pick the avatar; any other
	 * value, including null, gets the default avatar.
	 */
	private static final String FLAG_MALE = "男";
	private static final String FLAG_FEMALE = "女";

	private ImageView emptyImage;
	private ImageView memberGradeIcon;
	private TextView memberGradeName;
	private TextView memberName;
	private TextView memberUpgradeHint;
	private View contentLayout;
	private View loadingLayout;
	private View emptyBadNetLayout;
	private TextView memberRecord;
	private TextView title;
	private ImageLoader imageLoader = ImageLoader.getInstance();

	private ImageView titleBack;
	private IMemberPrivilegetPresenter memberPrivilegetPresenter;

	private View privilegeLayoutBlank;
	private View privilegeLayoutLoading;
	private ListView privilegeLayoutListView;

	private TextView memberPrivilegeHint;
	private Button memberPrivilegeIntroduction;
	private Button memberPrivilegeIntroductionInListView;
	private RoundImageViewWithProgress memberImageHead;
	private TextView memberConsumeDesc;
	private DisplayImageOptions displayImageOptions;
	private List<PackageListEntity> dataSource;
	private MemberPrivilegeAdapter mAdapter;

	private ImageView animCar;

	/**
	 * Set when the user opens a package that has not yet been received, so the page reloads on
	 * return. Cleared once a load ends in content or error.
	 */
	private boolean needRefresh;

	public static void startActivityFrom(Activity from) {
		from.startActivity(new Intent(from, MemberClubActivity.class));
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		guaranteeLogin();
		setContentView(R.layout.activity_member_club);
		memberPrivilegetPresenter = new MemberPrivilegePresenter();
		memberPrivilegetPresenter.attachView(this);
		titleBack = (ImageView) findViewById(R.id.title_back);
		titleBack.setOnClickListener(this);
		emptyImage = (ImageView) findViewById(R.id.emptyImg);
		emptyImage.setOnClickListener(this);
		memberGradeIcon = (ImageView) findViewById(R.id.member_grade_icon);
		memberGradeName = (TextView) findViewById(R.id.member_grade_name);
		memberName = (TextView) findViewById(R.id.member_text_name);
		memberUpgradeHint = (TextView) findViewById(R.id.member_consume_hint);
		memberPrivilegeHint = (TextView) findViewById(R.id.member_privilege_hint);
		animCar = (ImageView) findViewById(R.id.anim_car);
		contentLayout = findViewById(R.id.member_privilege_content);
		loadingLayout = findViewById(R.id.loading_view);
		emptyBadNetLayout = findViewById(R.id.empty_badnet);
		title = (TextView) findViewById(R.id.text_title);
		title.setText(MEMBER_PRIVILEGE_TITLE);
		memberRecord = (TextView) findViewById(R.id.btn_member_record);
		memberRecord.setOnClickListener(this);
		// The adapter keeps this same list instance, so setData must change its contents in place
		// rather than replace it.
		dataSource = new ArrayList<PackageListEntity>();
		mAdapter = new MemberPrivilegeAdapter(MemberClubActivity.this,
				dataSource);
		privilegeLayoutListView = (ListView) findViewById(R.id.listview_privilege);
		// The footer is added before setAdapter because older ListView versions reject footers
		// added after an adapter is set.
		privilegeLayoutListView.addFooterView(getLayoutInflater().inflate(
				R.layout.layout_member_privilege_introduction, null));
		privilegeLayoutListView.setAdapter(mAdapter);
		privilegeLayoutListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// The footer sits right after the data rows, so its position equals
				// dataSource.size() and this guard ignores it. With 3 packages, positions 0 to 2
				// open a package and position 3 returns here.
				if (position < 0 || position >= dataSource.size()) {
					return;
				}
				PackageListEntity packageListEntity = dataSource.get(position);
				String link = packageListEntity.getReciveUrl();
				String status = packageListEntity.getStatus();
				// A null or invalid status opens nothing. Opening an unreceived package also marks
				// the page for reload, so its status can change when the user comes back.
				if (status != null
						&& !status.equals(MemberPrivilegeAdapter.STATUC_INVALID)) {
					if (status.equals(MemberPrivilegeAdapter.STATUC_NORECIVE)) {
						needRefresh = true;
					}
					// A missing link is passed on as an empty string rather than null.
					BannerWebViewActivity.startBannerWebViewActivity(
							MemberClubActivity.this, TITLE_PRIVILEGE,
							link == null ? "" : link);
				}
			}
		});
		privilegeLayoutBlank = findViewById(R.id.layout_privilege_blank);
		privilegeLayoutLoading = findViewById(R.id.layout_privilege_loading);
		memberPrivilegeIntroduction = (Button) findViewById(R.id.introduction_member_privilege);
		memberPrivilegeIntroductionInListView = (Button) findViewById(R.id.introduction_member_privilege_in_listview);
		memberPrivilegeIntroduction.setOnClickListener(this);
		memberPrivilegeIntroductionInListView.setOnClickListener(this);
		memberImageHead = (RoundImageViewWithProgress) findViewById(R.id.member_image_head);
		memberConsumeDesc = (TextView) findViewById(R.id.member_consume_desc);
		displayImageOptions = new DisplayImageOptions.Builder()
				.imageScaleType(ImageScaleType.EXACTLY_STRETCHED)
				.showImageForEmptyUri(R.drawable.head_common_member_icon)
				.showImageOnFail(R.drawable.head_common_member_icon)
				.showImageOnLoading(R.drawable.head_common_member_icon)
				.cacheInMemory(false).cacheOnDisk(true).build();
		// The initial load passes false, while the reload triggered from onResume passes true.
		memberPrivilegetPresenter.loadMemberPrivilegePage(false);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// onResume also runs right after onCreate, but needRefresh starts false, so the first show
		// does not load twice.
		if (needRefresh) {
			memberPrivilegetPresenter.loadMemberPrivilegePage(true);
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		memberPrivilegetPresenter.detachView();
	}

	@Override
	public void onClick(View v) {
		if (v.equals(titleBack)) {
			MemberClubActivity.this.onBackPressed();
		} else if (v.equals(emptyImage)) {
			// Tapping the bad-network image repeats the initial load.
			memberPrivilegetPresenter.loadMemberPrivilegePage(false);
		} else if (v.equals(memberRecord)) {
			// 会员消费记录

			StatisticsClient.getInstance().onEvent(38L, 37L, 73L, 0L, "");

			ConsumeRecordListActivity.startActivityFrom(MemberClubActivity.this);
		} else if (v.equals(memberPrivilegeIntroduction)
				|| v.equals(memberPrivilegeIntroductionInListView)) {
			// 会员特权说明

			StatisticsClient.getInstance().onEvent(38L, 37L, 74L, 0L,
					"http://m.travel-app.example/user/LevelIntro");

			BannerWebViewActivity.startBannerWebViewActivity(
					MemberClubActivity.this, TITLE_PRIVILEGE,
					"http://m.travel-app.example/user/LevelIntro");
		}
	}

	@Override
	public Context getContext() {
		return MemberClubActivity.this;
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
		privilegeLayoutLoading.setVisibility(View.GONE);
		((AnimationDrawable) animCar.getDrawable()).stop();
		// Clearing the flag here and in showLoadError means a later onResume does not reload
		// again.
		needRefresh = false;
	}

	@Override
	public void showLoadError() {
		loadingLayout.setVisibility(View.GONE);
		contentLayout.setVisibility(View.GONE);
		emptyBadNetLayout.setVisibility(View.VISIBLE);
		needRefresh = false;
	}

	@Override
	public void showPrivilegeLayoutLoading() {
		// Shows the privilege-area loading animation and hides both the blank hint and the list
		// until selectMemberPrivilegeLayout picks one.
		privilegeLayoutLoading.setVisibility(View.VISIBLE);
		((AnimationDrawable) animCar.getDrawable()).start();
		privilegeLayoutBlank.setVisibility(View.GONE);
		privilegeLayoutListView.setVisibility(View.GONE);
	}

	@Override
	public void populatePrivilegePanel(String iconUrl, String gradeName,
			String memberName, String upgradeHint, String sex, int isActive,
			int totalCost, final int totalCostUpgrade, boolean animation,
			final int privilegeSize, boolean isMaxLevevl) {
		// Fills the header and then picks one of three paths. An inactive member gets zero
		// progress and the not-active hint. An active member with zero cost gets zero progress and
		// the no-consume hint. Otherwise the cost is shown against the upgrade target, and the
		// list or the no-privilege hint is chosen by privilegeSize. The grade icon shows the
		// member placeholder while loading, on failure or for an empty URL.
		imageLoader.displayImage(iconUrl, memberGradeIcon, displayImageOptions);
		memberGradeName.setText(gradeName);
		this.memberName.setText(memberName);
		if (sex != null && sex.equals(FLAG_MALE)) {
			memberImageHead.setImageDrawable(getResources().getDrawable(
					R.drawable.member_avatar_male_icon));
		} else if (sex != null && sex.equals(FLAG_FEMALE)) {
			memberImageHead.setImageDrawable(getResources().getDrawable(
					R.drawable.member_avatar_female_icon));
		} else {
			memberImageHead.setImageDrawable(getResources().getDrawable(
					R.drawable.member_default_avatar_icon));
		}
		memberUpgradeHint.setText(upgradeHint);
		if (isActive == 1) {
			if (totalCost == 0) {
				memberConsumeDesc.setText("0");
				memberImageHead.setProgressDegress(0);
				selectMemberPrivilegeLayout(TYPE_ZERO_CONSUME);
			} else {
				// the progress ring's maximum is never below the current cost
				final int tempTotalCostUpgrade = totalCost >= totalCostUpgrade ? totalCost
						: totalCostUpgrade;
				if (animation) {
					ValueAnimator valueAnimator = new ValueAnimator();
					// Counts the displayed cost from 0 up to totalCost over one second, updating
					// both the text and the ring on each frame.
					valueAnimator = ValueAnimator.ofInt(0, totalCost).setDuration(
							1000);
					valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
						@Override
						@TargetApi(Build.VERSION_CODES.HONEYCOMB)
						public void onAnimationUpdate(ValueAnimator animation) {
							int value = (Integer) animation.getAnimatedValue();
							memberConsumeDesc.setText(String.format(
									getString(R.string.member_privilege_consume_edit),
									value, totalCostUpgrade));
							memberImageHead.setProgressDegress(value,
									tempTotalCostUpgrade);
						}
					});
					valueAnimator.start();
				} else {
					// Without animation, the final values are set in one step.
					memberConsumeDesc.setText(String.format(getString(R.string.member_privilege_consume_edit), totalCost, totalCostUpgrade));
					memberImageHead.setProgressDegress(totalCost, tempTotalCostUpgrade);
				}
				if (privilegeSize == 0) {
					selectMemberPrivilegeLayout(TYPE_NO_PRIVILEGE);
				} else {
					selectMemberPrivilegeLayout(TYPE_LISTVIEW);
				}
				// At the top grade, the upgrade hint set above is hidden.
				if (isMaxLevevl) {
					memberUpgradeHint.setVisibility(View.GONE);
				}
			}
		} else {
			memberConsumeDesc.setText("0");
			memberImageHead.setProgressDegress(0);
			selectMemberPrivilegeLayout(TYPE_MEMBER_NOT_ACTIVE);
		}
	}

	@Override
	public void setData(List<PackageListEntity> packageList) {
		// Clears the list first so that a null list leaves it empty, and an older list never mixes
		// with the new one.
		dataSource.clear();
		if (packageList != null) {
			dataSource.addAll(packageList);
		}
		mAdapter.notifyDataSetChanged();
	}

	/**
	 * Shows either the list or the blank hint and always hides the privilege loading view. The
	 * blank hint's text depends on the type. A value other than the four constants changes
	 * nothing.
	 */
	private void selectMemberPrivilegeLayout(int type) {
		if (type == TYPE_LISTVIEW) {
			privilegeLayoutListView.setVisibility(View.VISIBLE);
			privilegeLayoutBlank.setVisibility(View.GONE);
			privilegeLayoutLoading.setVisibility(View.GONE);
		} else if (type == TYPE_ZERO_CONSUME) {
			privilegeLayoutListView.setVisibility(View.GONE);
			privilegeLayoutBlank.setVisibility(View.VISIBLE);
			privilegeLayoutLoading.setVisibility(View.GONE);
			memberPrivilegeHint
					.setText(getString(R.string.member_privilege_hint_no_consume));
		} else if (type == TYPE_MEMBER_NOT_ACTIVE) {
			privilegeLayoutListView.setVisibility(View.GONE);
			privilegeLayoutBlank.setVisibility(View.VISIBLE);
			privilegeLayoutLoading.setVisibility(View.GONE);
			memberPrivilegeHint
					.setText(getString(R.string.member_privilege_hint_not_active));
		} else if (type == TYPE_NO_PRIVILEGE) {
			privilegeLayoutListView.setVisibility(View.GONE);
			privilegeLayoutBlank.setVisibility(View.VISIBLE);
			privilegeLayoutLoading.setVisibility(View.GONE);
			memberPrivilegeHint
					.setText(getString(R.string.member_privilege_hint_no_privilege));
		}
	}
}
