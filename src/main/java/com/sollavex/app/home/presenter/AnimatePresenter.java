/*
 * Decides whether to play a cached home-screen animation and whether to show a campaign entrance
 * icon. getActivityInfo sends a request whose result comes back over EventBus under the tag
 * ui_home_animation to onSuccess or onFailure. onSuccess checks the campaign dates, click limit
 * and play limit against counts kept in GeneralDao, unzips a cached package matching the image id
 * and tells the attached view what to show. The constructor registers the presenter, so onDestroy
 * must be called to unregister it and detach the view.
 */
package com.sollavex.app.home.presenter;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.loopj.android.http.RequestParams;
import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.sollavex.app.common.FileUtils;
import com.sollavex.app.common.UnzipUtility;
import com.sollavex.app.dao.shrprefs.GeneralDao;
import com.sollavex.app.home.view.IHomeView;
import com.sollavex.app.operation.UserInfoOperation;
import com.sollavex.model.entity.ErrorEntity;
import com.sollavex.model.entity.resource.ActivityInfoEntity;
import com.sollavex.model.net.RestAction;
import com.sollavex.utils.YcfDateUtils;
import com.ychufa.androideventbus.EventBus;
import com.ychufa.androideventbus.Subscriber;

import java.io.File;
import java.io.IOException;

public class AnimatePresenter {
    private IHomeView mView;
    private Context mContext;
    /**
     * Cleared as soon as an animation is attempted, so each presenter instance tries to play it at
     * most once; later responses can only show the entrance.
     */
    private boolean isPlayAnimate = true;
    /**
     * Set from the last response that passed the date check; addClickTime does nothing until then.
     */
    private String actId;

    public AnimatePresenter(Context context) {
        mContext = context;
        EventBus.getDefault().register(this);
    }

    public void setHomeView(IHomeView view) {
        mView = view;
    }

    public void addClickTime() {
        if(!TextUtils.isEmpty(actId)) {
            GeneralDao dao = new GeneralDao(mContext);
            int lastCount = dao.getEntranceClickTime(actId);
            dao.setEntranceClickTime(actId, lastCount + 1);
        }
    }

    public void onDestroy() {
        mView = null;
        EventBus.getDefault().unregister(this);
    }

    public void getActivityInfo() {
        RestAction.getInstance();
        RequestParams params = new RequestParams();
        String resPath = "ui_home_animation";
        // User id and security key are sent only for a logged-in user.
        if (UserInfoOperation.getInstance().isLogin()) {
            params.put("securityKey", UserInfoOperation.getInstance().getSecurityKey());
            params.put("userId", UserInfoOperation.getInstance()
                    .getUserId());
        }
        RestAction.getByPhp(mContext,
                com.sollavex.app.net.UrlConfig.get_php_api_url(false, "portal/caidan/indexInfo"), params,
                RestAction.generateHandler(
                        ActivityInfoEntity.class, resPath));
    }

    @Subscriber(tag = "ui_home_animation")
    public void onSuccess(ActivityInfoEntity infoEntity) {
        if (mView == null) return;
        // Nothing is shown unless compareTime returns 0 for the start and end times read with the
        // pattern yyyy-MM-dd.
        int result = YcfDateUtils.compareTime("yyyy-MM-dd", infoEntity.getContent().getStartTime(), infoEntity.getContent().getEndTime());
        Log.i("tag", "compare date result = " + result);
        Log.i("tag", "info = " + infoEntity.getContent().toString());
        if (0 == result) {
            GeneralDao generalDao = new GeneralDao(mContext);
            boolean isShowEntrance = false;
            actId = infoEntity.getContent().getActId();
            int clickCount = generalDao.getEntranceClickTime(infoEntity.getContent().getActId());
            int totalCount = 0;
            try {
                // An unparsable click limit falls back to 0; with a limit of 3, for example, the
                // entrance shows after 2 stored clicks but not after 3.
                totalCount = Integer.parseInt(infoEntity.getContent().getClickNum());
            } catch (Exception e) {
                e.printStackTrace();
            }
            Log.i("onShow", "clickCount = " + clickCount + "****" + "totalCount = " + totalCount);
            // 0 click limit means unlimited
            if (1 == infoEntity.getContent().getIsGet() && (clickCount < totalCount || totalCount == 0)) {
                isShowEntrance = true;
            }

            int playTimes = generalDao.getAnimatePlayTime(infoEntity.getContent().getActId());
            int totalTimes = 0;
            try {
                // An unparsable or 0 play limit never stops playback, while a limit of 2, for
                // example, stops it once the stored play count reaches 2.
                totalTimes = Integer.parseInt(infoEntity.getContent().getPlayTimes());
            } catch (Exception e) {
                e.printStackTrace();
            }

            Log.i("onShow", "isPlayAnimate = " + isPlayAnimate);
            if ((playTimes >= totalTimes && totalTimes != 0) || !isPlayAnimate) {
                if (isShowEntrance) {
                    mView.showEntrance(infoEntity.getContent().getIconUrl(), infoEntity.getContent().getHostUrl(), true);
                }
                return;
            }
            isPlayAnimate = false;
            String packageName = infoEntity.getContent().getImgId();
            // With an empty image id, neither the animation nor the entrance is shown.
            if (!TextUtils.isEmpty(packageName)) {
                String localName[] = new File(FileUtils.getCachePath()).list();
                boolean hasRes = false;
                for (String name : localName == null ? new String[0] : localName) {
                    // Any cached file name containing the image id matches, and each is unzipped
                    // into its own directory named from the MD5 of the file name.
                    if (name.contains(packageName)) {
                        String zipPath = FileUtils.getCachePath() + name;
                        String destPath = FileUtils.getCachePath()
                                + "Animate"
                                + new Md5FileNameGenerator().generate(name);
                        if (unzipFile(zipPath, destPath)) {
                            File file = new File(destPath);
                            if (file.exists()) {
                                // Play and animate counters only advance when the unzip succeeded
                                // and its directory exists.
                                generalDao.setAnimatePlayTime(infoEntity.getContent().getActId(), playTimes + 1);
                                generalDao.addAnimateCount(infoEntity.getContent().getActId());
                                mView.showAnimation(destPath, isShowEntrance);
                                if (isShowEntrance) {
                                    mView.showEntrance(infoEntity.getContent().getIconUrl(), infoEntity.getContent().getHostUrl(), false);
                                }
                                hasRes = true;
                                Log.i("tag", "play times = " + (playTimes + 1));
                            }
                            // The first successful unzip ends the search even if its directory is
                            // missing; a failed unzip moves on to the next matching file.
                            break;
                        }
                    }
                }
                // If no animation was played, the entrance still appears, with true as its last
                // argument, as in the play-limit path.
                if (!hasRes && isShowEntrance) {
                    mView.showEntrance(infoEntity.getContent().getIconUrl(), infoEntity.getContent().getHostUrl(), true);
                }
            }
        }
    }

    @Subscriber(tag = "ui_home_animation")
    public void onFailure(ErrorEntity errorEntity) {

    }

    /**
     * Returns true only when the zip exists and unzipping throws no IOException; a missing zip
     * gives false without an attempt.
     */
    private boolean unzipFile(String zipFilePath, String destDirectory) {
        boolean status = false;
        File zip = new File(zipFilePath);
        if (zip.exists()) {
            UnzipUtility unzipper = new UnzipUtility();
            try {
                unzipper.unzip(zipFilePath, destDirectory);
                status = true;
            } catch (IOException e) {
                e.printStackTrace();
                Log.i("tag", "Unzip Files Fail");
            }
        }
        return status;
    }
}
