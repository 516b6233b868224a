/*
 * Builds the "My" tab. onCreateView wires this fragment as click listener for login, register and
 * every entry in ITEM_IDS. onResume and the tab's onShow both refresh the header from
 * UserInfoOperation's login state. onClick reads the login state once per tap, then either opens
 * the target screen or hands the target to a LoginActivity_v1 starter. A few entries skip that
 * check here.
 */
package com.sollavex.app.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.sollavex.app.FavoritesActivity;
import com.sollavex.app.MainTabActivity;
import com.sollavex.app.MemberClubActivity;
import com.sollavex.app.MemberGradeActivity;
import com.sollavex.app.MessageCenterActivity;
import com.sollavex.app.MyAccountActivity;
import com.sollavex.app.MyCashCouponActivity_V4;
import com.sollavex.app.MyEvaluationActivity;
import com.sollavex.app.OrderCenterActivity;
import com.sollavex.app.PanicCenterActivity;
import com.sollavex.app.R;
import com.sollavex.app.ScoreActivity;
import com.sollavex.app.SettingActivity;
import com.sollavex.app.account.view.LoginActivity_v1;
import com.sollavex.app.account.view.RegisterActivity_v1;
import com.sollavex.app.operation.UserInfoOperation;

/**
 * “我的”标签页：用户名或登录/注册入口，以及各个个人页面的入口
 */
public class MysFragment extends BaseFragment implements View.OnClickListener, MainTabActivity.ITabOnShowAble {

    /**
     * Every id here must exist in R.layout.fragment_mys, because onCreateView calls
     * setOnClickListener on the findViewById result without a null check; each also needs a case
     * in onClick, or its tap falls to default and does nothing.
     */
    private static final int[] ITEM_IDS = {R.id.mys_order, R.id.mys_panic_order, R.id.mys_favorite, R.id.mys_coupon,
            R.id.mys_score, R.id.mys_member_club, R.id.mys_member_grade, R.id.mys_evaluation, R.id.mys_message,
            R.id.mys_account, R.id.mys_setting};

    private TextView mUserNameTv;
    private View mLoginLayout;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_mys, container, false);
        mUserNameTv = (TextView) view.findViewById(R.id.mys_user_name);
        mLoginLayout = view.findViewById(R.id.mys_login_layout);
        view.findViewById(R.id.mys_login).setOnClickListener(this);
        view.findViewById(R.id.mys_register).setOnClickListener(this);
        for (int id : ITEM_IDS) {
            view.findViewById(id).setOnClickListener(this);
        }
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        showUser();
    }

    @Override
    public void onShow() {
        showUser();
    }

    private void showUser() {
        // Guards calls that arrive before onCreateView has set the views.
        if (mUserNameTv == null) {
            return;
        }
        UserInfoOperation user = UserInfoOperation.getInstance();
        if (user.isLogin()) {
            String name = user.getUserName();
            // A null or empty user name falls back to the phone number, so a name of "" shows
            // getCellPhone().
            mUserNameTv.setText(TextUtils.isEmpty(name) ? user.getCellPhone() : name);
            mUserNameTv.setVisibility(View.VISIBLE);
            // The name and the login/register block are exclusive: exactly one of them is visible.
            mLoginLayout.setVisibility(View.GONE);
        } else {
            mUserNameTv.setVisibility(View.GONE);
            mLoginLayout.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onClick(View v) {
        // Clicks after the fragment detaches are ignored, since every branch needs an activity to
        // start from.
        Activity activity = getActivity();
        if (activity == null) {
            return;
        }
        // Read once so every branch of this tap sees the same login state.
        boolean isLogin = UserInfoOperation.getInstance().isLogin();
        switch (v.getId()) {
            case R.id.mys_login:
                LoginActivity_v1.start(activity);
                break;
            case R.id.mys_register:
                RegisterActivity_v1.start(activity);
                break;
            case R.id.mys_order:
                if (isLogin) {
                    Intent intent = new Intent(activity, OrderCenterActivity.class);
                    // Marks the launch as coming from this tab; the logged-out path uses the
                    // dedicated startForOrderCenter starter rather than startForCls.
                    intent.putExtra(OrderCenterActivity.KEY_FROM_MYS_FRAGMENT, true);
                    startActivity(intent);
                } else {
                    LoginActivity_v1.startForOrderCenter(activity);
                }
                break;
            case R.id.mys_panic_order:
                if (isLogin) {
                    Intent intent = new Intent(activity, PanicCenterActivity.class);
                    intent.putExtra(PanicCenterActivity.KEY_FROM_MYS_FRAGMENT, true);
                    startActivity(intent);
                } else {
                    // Not routed through startForLogin because the logged-in path adds the
                    // KEY_FROM_MYS_FRAGMENT extra.
                    LoginActivity_v1.startForCls(activity, PanicCenterActivity.class);
                }
                break;
            case R.id.mys_favorite:
                startForLogin(activity, FavoritesActivity.class, isLogin);
                break;
            case R.id.mys_coupon:
                // 页面自身检查登录
                startActivity(new Intent(activity, MyCashCouponActivity_V4.class));
                break;
            case R.id.mys_score:
                startForLogin(activity, ScoreActivity.class, isLogin);
                break;
            // Member club opens without any login check here.
            case R.id.mys_member_club:
                MemberClubActivity.startActivityFrom(activity);
                break;
            case R.id.mys_member_grade:
                if (isLogin) {
                    // Uses MemberGradeActivity's own starter when logged in, while the logged-out
                    // path still passes its class to startForCls.
                    MemberGradeActivity.startActivityFrom(activity);
                } else {
                    LoginActivity_v1.startForCls(activity, MemberGradeActivity.class);
                }
                break;
            case R.id.mys_evaluation:
                startForLogin(activity, MyEvaluationActivity.class, isLogin);
                break;
            case R.id.mys_message:
                // Message center here, and settings below, open regardless of login state.
                startActivity(new Intent(activity, MessageCenterActivity.class));
                break;
            case R.id.mys_account:
                startForLogin(activity, MyAccountActivity.class, isLogin);
                break;
            case R.id.mys_setting:
                startActivity(new Intent(activity, SettingActivity.class));
                break;
            default:
                break;
        }
    }

    /**
     * 需要登录的页面：未登录时先登录，登录后进入该页面
     */
    private void startForLogin(Activity activity, Class<?> cls, boolean isLogin) {
        if (isLogin) {
            startActivity(new Intent(activity, cls));
        } else {
            LoginActivity_v1.startForCls(activity, cls);
        }
    }
}
