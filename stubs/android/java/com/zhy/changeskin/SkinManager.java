// 替身：代替 hongyangAndroid/ChangeSkin（com.zhy.changeskin）中的 SkinManager，该库无可用的仓库发布。
package com.zhy.changeskin;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.res.AssetManager;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import java.util.ArrayList;
import java.util.List;

/**
 * 换肤：changeSkin 载入一个皮肤包（apk 文件）的资源；notifyChangedListeners 把已创建的 Activity 中
 * tag 为 "skin:资源名:src|background" 的视图换成皮肤包里同名 drawable（皮肤包没有时用应用自己的）。
 */
public class SkinManager {
    private static final String TAG = "SkinManager";
    private static final String SKIN_PREFIX = "skin:";

    private static SkinManager sInstance;

    private Context mContext;
    private final List<Activity> mActivities = new ArrayList<Activity>();
    private Resources mSkinResources;
    private String mSkinPackageName;

    private SkinManager() {
    }

    public static synchronized SkinManager getInstance() {
        if (sInstance == null) {
            sInstance = new SkinManager();
        }
        return sInstance;
    }

    public void init(Context context) {
        mContext = context.getApplicationContext();
        if (mContext instanceof Application) {
            ((Application) mContext).registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
                @Override
                public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
                    mActivities.add(activity);
                }

                @Override
                public void onActivityStarted(Activity activity) {
                }

                @Override
                public void onActivityResumed(Activity activity) {
                }

                @Override
                public void onActivityPaused(Activity activity) {
                }

                @Override
                public void onActivityStopped(Activity activity) {
                }

                @Override
                public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
                }

                @Override
                public void onActivityDestroyed(Activity activity) {
                    mActivities.remove(activity);
                }
            });
        }
    }

    /**
     * 载入皮肤包文件并应用到界面。
     */
    public void changeSkin(String skinPackagePath) {
        if (mContext == null) {
            return;
        }
        PackageInfo info = mContext.getPackageManager().getPackageArchiveInfo(skinPackagePath, 0);
        if (info == null) {
            Log.w(TAG, "无法解析皮肤包：" + skinPackagePath);
            return;
        }
        try {
            AssetManager assets = AssetManager.class.getConstructor().newInstance();
            AssetManager.class.getMethod("addAssetPath", String.class).invoke(assets, skinPackagePath);
            Resources appRes = mContext.getResources();
            mSkinResources = new Resources(assets, appRes.getDisplayMetrics(), appRes.getConfiguration());
            mSkinPackageName = info.packageName;
        } catch (Exception e) {
            Log.w(TAG, "载入皮肤包失败：" + skinPackagePath, e);
            return;
        }
        // The skin lives only in memory here, so it is gone after a process restart; ChangeSkin
        // itself saves the skin path in preferences.
        notifyChangedListeners();
    }

    /**
     * 去掉已载入的皮肤，界面恢复应用自己的资源。
     */
    public void removeAnySkin() {
        if (mSkinResources == null) {
            return;
        }
        mSkinResources = null;
        mSkinPackageName = null;
        notifyChangedListeners();
    }

    /**
     * 按视图的 skin: tag 重新设置各界面的图片/背景。
     */
    public void notifyChangedListeners() {
        for (Activity activity : new ArrayList<Activity>(mActivities)) {
            if (activity.getWindow() != null) {
                apply(activity.getWindow().getDecorView());
            }
        }
    }

    private void apply(View view) {
        Object tag = view.getTag();
        if (tag instanceof String && ((String) tag).startsWith(SKIN_PREFIX)) {
            String[] parts = ((String) tag).split(":");
            if (parts.length == 3) {
                Drawable drawable = getDrawable(parts[1]);
                if (drawable != null) {
                    // Only src and background are handled here; ChangeSkin also supports a
                    // textColor attribute.
                    if ("src".equals(parts[2]) && view instanceof ImageView) {
                        ((ImageView) view).setImageDrawable(drawable);
                    } else if ("background".equals(parts[2])) {
                        view.setBackground(drawable);
                    }
                }
            }
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                apply(group.getChildAt(i));
            }
        }
    }

    private Drawable getDrawable(String name) {
        if (mSkinResources != null) {
            int id = mSkinResources.getIdentifier(name, "drawable", mSkinPackageName);
            if (id != 0) {
                return mSkinResources.getDrawable(id, null);
            }
        }
        Resources res = mContext.getResources();
        int id = res.getIdentifier(name, "drawable", mContext.getPackageName());
        return id != 0 ? res.getDrawable(id, null) : null;
    }
}
