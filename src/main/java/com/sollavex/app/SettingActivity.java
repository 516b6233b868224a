/*
 * Settings screen that sets an image-download policy and push notifications, shows and clears the
 * on-disk image cache, and opens feedback, rating, help, contact and logout actions. onResume
 * refreshes the version badge, the checkbox and the logout row, then posts MSG_GETTING_SIZE.
 * handleBackgroundMessage sums the cache into the shared cachesize field and posts
 * MSG_CACHE_SIZE_MB, which handleUiMessage rounds and displays. Every clickable row and popup
 * button goes through the single onClick switch. Clearing the cache passes through a confirm
 * dialog and posts MSG_CLEANING before the clear and MSG_CLEAN_CACHE after it, so the label shows
 * the in-progress text and then "0M".
 */
package com.sollavex.app;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.utils.StorageUtils;
import com.sollavex.app.account.view.LoginActivity_v1;
import com.sollavex.app.common.NetworkUtils;
import com.sollavex.app.common.StringUtils;
import com.sollavex.app.common.UpdateUtils;
import com.sollavex.app.common.Utilites;
import com.sollavex.app.net.APIRestClient;
import com.sollavex.app.operation.IntergralStatusOperation;
import com.sollavex.app.operation.JPushOperator;
import com.sollavex.app.operation.UserInfoOperation;
import com.sollavex.app.widget.CustomDialog;

import java.io.File;

public class SettingActivity extends BaseWorkerFragmentActivity implements View.OnClickListener {

    /**
     * The first three codes are handled by handleUiMessage, and the last two by
     * handleBackgroundMessage.
     */
    private final static int MSG_CACHE_SIZE_MB = 1;
    private final static int MSG_CLEAN_CACHE = 2;
    private final static int MSG_CLEANING = 3;
    private final static int MSG_GETTING_SIZE = 4;

    private final static int MSG_DELETETING_FILE = 5;

    private TextView mTvTotalCacheSize;
    /**
     * Holds bytes while showCacheSize sums them, then megabytes (1,000,000 bytes) once divided;
     * handleUiMessage then rounds it down to one decimal in place.
     */
    private float cachesize;
    private AppContext appContext;
    private PopupWindow mPopWindow;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting);
        appContext = (AppContext) getApplication();
        initView();
    }

    @Override
    protected void onResume() {
        super.onResume();
        updateStatus();
        // Sizing runs on the background message path, and showCacheSize hands the result back
        // through a UI message.
        sendEmptyBackgroundMessage(MSG_GETTING_SIZE);
    }

    private void initView() {
        ((TextView) findViewById(R.id.text_title)).setText("常用设置");
        findViewById(R.id.title_back).setOnClickListener(this);
        findViewById(R.id.delete_cookie_list_layout).setOnClickListener(this);
        findViewById(R.id.suggestion_list_layout).setOnClickListener(this);
        findViewById(R.id.contact_us_list_layout).setOnClickListener(this);
        findViewById(R.id.update_list_layout).setOnClickListener(this);

        findViewById(R.id.encourage_list_layout).setOnClickListener(this);
        findViewById(R.id.help_list_layout).setOnClickListener(this);
        findViewById(R.id.logout).setOnClickListener(this);
        mTvTotalCacheSize = (TextView) findViewById(R.id.clean_cache_check_total_text);

        ((TextView) findViewById(R.id.version)).setText("V"
                + APIRestClient.sVersionName);

        ((CheckBox) findViewById(R.id.less_flow_mode_bt))
        .setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView,
                    boolean isChecked) {
                // Stores the choice under "lessFlowMode" in the "sollavex" preferences, which
                // updateStatus reads back with a default of true.
                getSharedPreferences("sollavex",
                        Context.MODE_PRIVATE).edit()
                        .putBoolean("lessFlowMode", isChecked)
                        .commit();
                // When checked, ImageLoader network downloads are always allowed; when unchecked,
                // they are allowed only while NetworkUtils reports Wi-Fi and are blocked
                // otherwise, for example on mobile data.
                if (isChecked) {
                    ImageLoader.getInstance().denyNetworkDownloads(false);
                } else {
                    if (NetworkUtils.isWiFiConnect(SettingActivity.this)) {
                        ImageLoader.getInstance().denyNetworkDownloads(false);
                    } else {
                        ImageLoader.getInstance().denyNetworkDownloads(true);
                    }
                }
            }
        });

        CheckBox notifyToggle = (CheckBox) this.findViewById(R.id.notify_toggle);
        // The initial state is set before the listener is attached, so syncing the box to the
        // current push state does not itself call resumePush or stopPush.
        notifyToggle.setChecked(!JPushOperator.isPushStopped(AppContext.getAppContext()));
        notifyToggle.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    JPushOperator.resumePush(AppContext.getAppContext());
                } else {
                    JPushOperator.stopPush(AppContext.getAppContext());
                }
            }
        });
    }

    /**
     * setChecked on the flow checkbox fires its listener whenever the stored value differs from
     * the box's current state, which rewrites the preference and reapplies the download policy on
     * resume.
     */
    private void updateStatus() {
        refreshStatus();
        ((CheckBox) findViewById(R.id.less_flow_mode_bt))
        .setChecked(getSharedPreferences("sollavex",
                Context.MODE_PRIVATE).getBoolean(
                        "lessFlowMode", true));

        // Checked on every onResume, so the row follows the current login state.
        if (UserInfoOperation.getInstance().isLogin()) {
            findViewById(R.id.logout).setVisibility(View.VISIBLE);
        } else {
            findViewById(R.id.logout).setVisibility(View.GONE);
        }
    }

    /**
     * Shows the iv_new marker when appContext reports that this is not the last version; the
     * version label is made visible only in the up-to-date branch and is otherwise left as the
     * layout set it.
     */
    public void refreshStatus() {
        if (!appContext.isLastVersion()) {
            ((ImageView) findViewById(R.id.iv_new))
            .setVisibility(View.VISIBLE);
        } else {
            ((ImageView) findViewById(R.id.iv_new)).setVisibility(View.GONE);
            ((TextView) findViewById(R.id.version)).setVisibility(View.VISIBLE);
        }

    }

    private void showCacheSize() {
        cachesize = 0;
        // Sums only the entries directly inside the ImageLoader cache directory; subdirectories
        // are not walked into.
        getDirSize(StorageUtils.getCacheDirectory(this).listFiles());

        // Decimal megabytes: 2,345,678 bytes becomes 2.345678, which is later shown as 2.3.
        cachesize = cachesize / 1000000.0f;
        sendEmptyUiMessage(MSG_CACHE_SIZE_MB);
    }

    /**
     * Adds each element's File.length() to cachesize, so the caller must first reset cachesize to
     * 0, as showCacheSize does.
     */
    private void getDirSize(File[] file) {
        for (int i = file.length - 1; i >= 0; i--) {
            cachesize += file[i].length();
        }
    }

    private void showPopCallWindow() {

        // A fresh content view is inflated on each call, and both buttons route to onClick, where
        // call_us_bt and cancle_call dismiss the window.
        View view = View.inflate(getApplicationContext(),
                R.layout.pop_call_layout, null);
        Button button = (Button) view.findViewById(R.id.call_us_bt);
        button.setOnClickListener(this);
        Button button1 = (Button) view.findViewById(R.id.cancle_call);
        button1.setOnClickListener(this);
        Animation animation = AnimationUtils.loadAnimation(
                getApplicationContext(), R.anim.call_bottom_pop_out);
        view.startAnimation(animation);
        // The PopupWindow is created once and reused; size, background and focus are set only at
        // creation, and later calls just swap in the new view.
        if (mPopWindow == null) {
            mPopWindow = new PopupWindow(this);
            mPopWindow.setWidth(LayoutParams.MATCH_PARENT);
            mPopWindow.setHeight(LayoutParams.WRAP_CONTENT);
            // The zero-alpha background leaves only the inflated layout visible; focusable lets
            // the window take key input such as back.
            mPopWindow.setBackgroundDrawable(new ColorDrawable(0x00000000));
            mPopWindow.setFocusable(true);
        }
        mPopWindow.setContentView(view);
        // Anchored to the contact row's window and pinned to the bottom edge with no offset.
        mPopWindow.showAtLocation((View) this.findViewById(R.id.contact_us_list_layout),
                Gravity.BOTTOM, 0, 0);
        mPopWindow.update();
    }

    private void encourage() {
        try {
            // The market: scheme asks whatever store app handles it to open this app's own listing
            // by package name.
            Uri uri = Uri.parse("market://details?id=" + getPackageName());
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);
        } catch (ActivityNotFoundException activityNotFound) {
            Toast.makeText(this, "您没有应用市场喔!", Toast.LENGTH_SHORT).show();
        }
    }

    private void logoutDialog() {
        CustomDialog.Builder builder = new CustomDialog.Builder(this);
        builder.setTitle("提示信息").setMessage("确认退出此帐号么？")
        .setNegativeButton("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        })
        .setPositiveButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Logs out, hides the row, closes the dialog and then finishes this screen, which
                // returns the user to the previous activity.
                UserInfoOperation.getInstance().logout(SettingActivity.this);
                Toast.makeText(SettingActivity.this, R.string.quit_success_text,
                        Toast.LENGTH_SHORT).show();
                findViewById(R.id.logout).setVisibility(View.GONE);
                dialog.dismiss();
                SettingActivity.this.finish();
            }
        }).show();

    }

    private void cleanCacheFile() {
        // The two status messages are queued around the clears, so the label reads "清理中..." and
        // then "0M"; the real size is not measured again until the next onResume.
        sendEmptyUiMessage(MSG_CLEANING);
        ImageLoader.getInstance().clearDiskCache();
        ImageLoader.getInstance().clearMemoryCache();
        sendEmptyUiMessage(MSG_CLEAN_CACHE);
        new IntergralStatusOperation().cleanAll();
    }

    @Override
    public void onClick(View v) {
        int iconId = v.getId();
        switch (iconId) {
        case R.id.title_back: {// 返回
            finish();
        }
        break;
        case R.id.encourage_list_layout:
            encourage();
            break;
        case R.id.suggestion_list_layout:
            // Without a login, a toast is shown and SuggestionActivity.class is passed to the
            // login screen instead of opening it directly.
            if (UserInfoOperation.getInstance().isLogin()) {
                Intent intent = new Intent(this, SuggestionActivity.class);
                startActivity(intent);
            } else {
                Toast.makeText(this, R.string.not_login_text, Toast.LENGTH_SHORT).show();
                LoginActivity_v1.startForCls(this, SuggestionActivity.class);
            }
            break;
        case R.id.logout:
            logoutDialog();
            break;
        case R.id.update_list_layout:// 检查更新
            UpdateUtils.getLastestVersion(0);
            break;
        case R.id.help_list_layout:// 帮助
            goToHelp();
            break;
        case R.id.contact_us_list_layout:// 联系我们
            showPopCallWindow();
            break;
        case R.id.delete_cookie_list_layout:// 清理缓存
            clearTips();
            break;
        // mPopWindow is non-null here because call_us_bt exists only in the popup view, which is
        // shown after mPopWindow is assigned.
        case R.id.call_us_bt:// 弹出窗拨打电话，关闭窗口
            Utilites.contactUs(this);
            mPopWindow.dismiss();
            break;
        case R.id.cancle_call:
            if (mPopWindow != null)
                mPopWindow.dismiss();
            break;
        }
    }

    private void goToHelp() {
        Utilites.toBannerWebView(this,
                "http://m.tripco.example/faq.html",
                BannerWebViewActivity.BannerType.FAQ);
    }

    private void clearTips() {
        CustomDialog.Builder builder = new CustomDialog.Builder(this);
        // The positive button calls cleanCacheFile directly rather than posting
        // MSG_DELETETING_FILE; the negative button only dismisses.
        builder.setTitle("提示信息").setMessage("清理缓存将会降低页面加载速度，你确定继续么？")
        .setNegativeButton("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        })
        .setPositiveButton("清理", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                SettingActivity.this.cleanCacheFile();
                dialog.dismiss();
            }
        }).show();
    }

    @Override
    protected void handleUiMessage(android.os.Message msg) {
        switch (msg.what) {
        case MSG_CACHE_SIZE_MB:
            // Truncates to one decimal. For example, 2.345678 * 10 = 23.45678, the cast gives 23,
            // and dividing by 10 gives 2.3; any size under 0.1 MB becomes 0.
            cachesize = ((int) (cachesize * 10)) / (float) 10.0;
            mTvTotalCacheSize.setText(StringUtils.floatToString(cachesize) + "M");
            break;
        case MSG_CLEAN_CACHE:
            mTvTotalCacheSize.setText("0M");
            break;
        case MSG_CLEANING:
            mTvTotalCacheSize.setText("清理中...");
            break;
        }
    }

    @Override
    protected void handleBackgroundMessage(Message msg) {
        switch (msg.what) {
        // MSG_GETTING_SIZE is posted from onResume; MSG_DELETETING_FILE runs the same clear as the
        // dialog's positive button.
        case MSG_GETTING_SIZE:
            showCacheSize();
            break;
        case MSG_DELETETING_FILE:
            cleanCacheFile();
            break;
        }
    }

}
