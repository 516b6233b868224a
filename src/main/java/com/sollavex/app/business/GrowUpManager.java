/*
 * Process-wide singleton that requests a growth-point award after a share. Each public share
 * callback logs and calls commonAction. For a logged-in user, commonAction cancels any unfinished
 * award request, stores the context and posts a "share_action" event on the event bus. The
 * main-thread subscriber then sends the award request through GrowUpRest. The server reply comes
 * back on the bus under "add_grow_up_by_share_tag" and is shown as a toast. The instance registers
 * itself on the bus when it is created and stays registered until onDestroy is called.
 */
package com.sollavex.app.business;

import android.content.Context;
import android.text.TextUtils;

import com.github.johnpersano.supertoasts.SuperToast;
import com.loopj.android.http.RequestHandle;
import com.sollavex.app.AppContext;
import com.sollavex.app.common.YcfLog;
import com.sollavex.app.operation.UserInfoOperation;
import com.sollavex.model.entity.EmptyEntity;
import com.sollavex.model.entity.ErrorEntity;
import com.ychufa.androideventbus.EventBus;
import com.ychufa.androideventbus.Subscriber;
import com.ychufa.androideventbus.ThreadMode;

public class GrowUpManager {
    private final String TAG = GrowUpManager.class.getSimpleName();
    /**
     * Created lazily by getInstance; the constructor registers it with the event bus.
     */
    private static GrowUpManager instance;
    public static final int TYPE_SCENIC = 0;
    public static final int TYPE_HOTEL_DETAIL = 1;
    public static final int TYPE_HOTEL_DETAIL_DESC = 2;
    public static final int TYPE_FIND_THEME = 3;
    public static final int TYPE_YUNYING_ACTIVITY = 4;
    public static final int TYPE_APP_DOWNLOAD = 5;
    public static final int TYPE_DEFAULT_SHARE = 999;

    private int mType;
    private Context mContext;
    private RequestHandle mHandle;
    private GrowUpManager() {
        EventBus.getDefault().register(this);
    }

    public static GrowUpManager getInstance() {
        // The class lock makes concurrent first calls produce one instance and one bus
        // registration.
        synchronized (GrowUpManager.class) {
            if (instance == null) {
                instance = new GrowUpManager();
            }
        }
        return instance;
    }

    private void commonAction(Context context, int type) {
        // Does nothing beyond resetting mType when the user is not logged in. The previous handle
        // is cancelled before the event is posted, and onShareEvent then overwrites mHandle with
        // the new request.
        mType = TYPE_DEFAULT_SHARE;
        if (UserInfoOperation.getInstance().isLogin()) {
            // 取消尚未完成的上一次请求
            if (mHandle != null && !mHandle.isFinished()) {
                mHandle.cancel(true);
            }
            mContext = context;
            // The payload string is only a marker that onShareEvent logs. The tag routes the event
            // to that subscriber.
            EventBus.getDefault().post("sss","share_action");
        }
    }

    public void scenicShareCallBack(Context context, int type){
        YcfLog.d("scenicShareCallBack share action");
        commonAction(context, type);
    }

    public void hotelShareCallBack(Context context, int type){
        YcfLog.d("hotelShareCallBack share action");
        commonAction(context, type);
    }
    public void findThemeShareCallBack(Context context, int type){
        YcfLog.d("hotelDescShareCallBack share action");
        commonAction(context, type);
    }
    public void yunyingActivityShareCallBack(Context context, int type){
        YcfLog.d("hotelDescShareCallBack share action");
        commonAction(context, type);
    }
    public void appDownloadShareCallBack(Context context, int type){
        YcfLog.d("appDownloadShareCallBack share action");
        commonAction(context, type);
    }
    /**
     * 增加提示
     * @param message
     */
    private void showToast(String message){
        // Null or empty messages show nothing. The toast uses the application context, with a
        // duration of 1500.
        if (!TextUtils.isEmpty(message)) {
            SuperToast mSuperToast = SuperToast.create(AppContext.getAppContext(), message, 1500);
            mSuperToast.show();
        }
    }
    @Subscriber(mode = ThreadMode.MAIN, tag = "share_action" )
    public void onShareEvent(String sss) {
        // Runs on the main thread because of its mode, and uses the context stored by
        // commonAction. The returned handle is kept so that the next share can cancel it.
        YcfLog.d("接收到了post通知" +sss);
        mHandle = GrowUpRest.addGrowUpByShare(mContext);
    }

    @Subscriber(tag = "add_grow_up_by_share_tag" )
    public void onEvent(EmptyEntity baseEntity) {
        // Receives the parsed success reply. A code of 1000 shows the server's own message, any
        // other code shows a fixed success text, and a null entity shows nothing.
        YcfLog.d("分享回调成功");
        if (baseEntity != null) {
            if (1000 == baseEntity.getCode()) {
                showToast(baseEntity.getMessage());
            } else {
                showToast("分享成功");
            }
        }
    }

    @Subscriber(tag = "add_grow_up_by_share_tag" )
    public void onEventFailed(ErrorEntity errorEntity) {
        // Shares the tag with onEvent; the parameter type separates the two, and this one shows
        // the server's error message.
        if(errorEntity != null) {
            showToast(errorEntity.getMessage());
        }
    }
    public void onDestroy(){
        // Stops this instance from receiving share and reply events.
        EventBus.getDefault().unregister(this);
    }
}
