/*
 * Checks the server for a newer app build and either offers an update dialog or reports that the
 * app is current. getLastestVersion does nothing but show a toast while UpdateService is
 * downloading. Otherwise it asks APIRestClient for the latest version and compares the installed
 * versionCode with the server's version string parsed as an integer. A newer server build
 * schedules a dialog on the topmost activity from YcfActivityManager, and its confirm button
 * starts UpdateService with the download link. The result is also recorded through
 * AppContext.setLastVersion, and a dealyTime of 0 makes an up-to-date result show a notice too.
 */
package com.sollavex.app.common;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.widget.Toast;

import com.loopj.android.http.ext.CustomObjectHttpResponseHandler;
import com.sollavex.app.AppContext;
import com.sollavex.app.R;
import com.sollavex.app.UpdateService;
import com.sollavex.app.entity.AppLatestVersion;
import com.sollavex.app.net.APIRestClient;
import com.sollavex.app.widget.CustomDialog;

import org.apache.http.Header;

public class UpdateUtils {
    /**
     * @param dealyTime 用于是否自动提示弹出框时，判断版本比较后弹出时延.
     */
    public static void getLastestVersion(final int dealyTime) {
        // While a download is running, no request is sent and only the downing_tips toast appears.
        if (UpdateService.isDownloading()) {
            Toast.makeText(AppContext.getAppContext(), AppContext.getAppContext().getString(R.string.downing_tips), Toast.LENGTH_SHORT).show();
            return;
        }

        APIRestClient.getAppLatestVersion(null, new CustomObjectHttpResponseHandler<AppLatestVersion>(AppLatestVersion.class) {
            @Override
            public void onSuccess(int statusCode, Header[] headers, String rawJsonResponse, int code, String message, final AppLatestVersion version) {
                // Only response code 1000 with a non-null payload is handled; any other code or a
                // null version ends the callback with no UI and no flag change.
                if (code == 1000) {
                    if (version != null) {
                        PackageManager packageManager = AppContext.getAppContext().getPackageManager();
                        try {
                            PackageInfo packInfo = packageManager.getPackageInfo(AppContext.getAppContext().getPackageName(), 0);
                            int curVersion = packInfo.versionCode;
                            // Integer.valueOf throws NumberFormatException for a null or
                            // non-numeric version, which the catch below only logs. Example:
                            // installed 12 against server "13" takes the update branch, while
                            // server "12" or "11" takes the else branch.
                            if (curVersion < Integer.valueOf(version.getVersion())) {
                                // new Handler() binds to the calling thread's Looper, so this must
                                // run on a thread that has one. The last-version flag is set to
                                // false right away, before the dialog appears dealyTime
                                // milliseconds later.
                                new Handler().postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        String msg;
                                        // A forced update shows getForceMsg and an optional one
                                        // shows getDescription; an empty message falls back to the
                                        // update_detial resource.
                                        if (!version.isForce()) {
                                            msg = version.getDescription();
                                        } else {
                                            msg = version.getForceMsg();
                                        }

                                        if (msg.equals("")) {
                                            msg = AppContext.getAppContext().getString(R.string.update_detial);
                                        }

                                        // The download state is checked again because a download
                                        // may have started during the delay. The dialog is shown
                                        // only on a live, non-finishing activity; otherwise it is
                                        // dropped with no retry.
                                        if (!UpdateService.isDownloading()) {
                                            Activity activity = YcfActivityManager.getInstance().currentActivity();
                                            if (activity != null && !activity.isFinishing()) {
                                                // The dialog is not cancelable, so the user must
                                                // pick a button. Confirming passes the link to
                                                // UpdateService under the "url" extra.
                                                new CustomDialog.Builder(activity).setTitle("版本更新").setMessage(msg).setCancelable(false).setPositiveButton("马上更新", new DialogInterface.OnClickListener() {
                                                    @Override
                                                    public void onClick(DialogInterface dialog, int which) {
                                                        dialog.dismiss();
                                                        Intent i = new Intent(AppContext.getAppContext(), UpdateService.class);
                                                        i.putExtra("url", version.getLink());
                                                        AppContext.getAppContext().startService(i);
                                                    }
                                                }).setNegativeButton("取消", new DialogInterface.OnClickListener() {
                                                    @Override
                                                    public void onClick(DialogInterface dialog, int which) {
                                                        dialog.dismiss();
                                                        // Declining a forced update exits the app through
                                                        // AppContext.exitApp; declining an optional one only
                                                        // closes the dialog.
                                                        if (version.isForce()) {
                                                            ((AppContext) AppContext.getAppContext()).exitApp();
                                                        }
                                                    }
                                                }).show();
                                            }
                                        }
                                    }
                                }, dealyTime);

                                ((AppContext) AppContext.getAppContext()).setLastVersion(false);
                            } else {
                                // When the installed build is at least the server's, the flag
                                // becomes true only if a live activity exists. The notice dialog
                                // appears only for dealyTime 0.
                                Activity activity = YcfActivityManager.getInstance().currentActivity();
                                if (activity != null && !activity.isFinishing()) {
                                    if (dealyTime == 0) {
                                        new CustomDialog.Builder(activity).setTitle("提示信息").setMessage(AppContext.getAppContext().getString(R.string.updated_detial)).show();
                                    }

                                    ((AppContext) AppContext.getAppContext()).setLastVersion(true);
                                }
                            }
                        } catch (PackageManager.NameNotFoundException e) {
                            // A missing own package or an unparsable version is only logged, and
                            // the check then ends with no dialog and no flag change.
                            e.printStackTrace();
                        } catch (NumberFormatException e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
        });
    }
}
