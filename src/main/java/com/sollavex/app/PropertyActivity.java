/*
 * Product list screen for one property, identified by an id from an intent extra or from the path
 * of a promotion link. Before the inherited setup runs, it requests a theme animation for that id.
 * On success it finds a matching zip in the cache directory, unzips it and starts the animation
 * activity, counting each play in GeneralDao so a limited show count is respected. init gives the
 * base list property-specific request parameters and reloads the list whenever a different sort
 * entry is picked.
 */
package com.sollavex.app;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import com.loopj.android.http.ext.CustomObjectHttpResponseHandler;
import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.sollavex.app.common.FileUtils;
import com.sollavex.app.common.UnzipUtility;
import com.sollavex.app.dao.shrprefs.GeneralDao;
import com.sollavex.app.entity.Sort;
import com.sollavex.app.net.APIRestClient;
import com.sollavex.app.statistics.StatisticsClient;
import com.sollavex.app.suprise.NewAnimateActivity;
import com.sollavex.app.widget.SortDropView;
import com.sollavex.model.entity.resource.ContentEntity;

import java.io.File;
import java.io.IOException;
import java.util.List;

import org.apache.http.Header;

/**
 * 专属主页
 */
public class PropertyActivity extends BaseProductListActivity
{
    /**
     * Stays 0 when neither the extra nor a parsable link path supplies an id, and 0 is then sent
     * in both the theme request and the list parameters.
     */
    private int mPropertyId;

	/**
	 * The intent built here carries the title, the city code and the fromAround flag but no
	 * propertyId, so onCreate falls back to the promotion-link path or leaves the id at 0.
	 */
	public static void startPropertyActivity(Context context,String cityName,String cityCode,boolean ifFromAround){
		Intent intent = new Intent(context, PropertyActivity.class);
		intent.putExtra("title", cityName);
		intent.putExtra("fromAround",ifFromAround);//跳转面板是附近
		intent.putExtra("cityCode",cityCode);
        context.startActivity(intent);
	}

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        Intent intent = getIntent();
        if (intent != null) {
            // An explicit propertyId extra takes precedence over any promotion link.
            if(intent.hasExtra("propertyId")){
                mPropertyId = intent.getIntExtra("propertyId",0);
            }else {
                String action = intent.getAction();
                if (action != null
                        && action.equals("android.intent.action.view.promotion")) {
                    Uri uri = intent.getData();
                    // The id is the URI path without its leading slash; for example, /1024 parses
                    // to 1024. An empty path, or one that is just a slash or non-numeric, leaves
                    // the id at 0 without a message. Any other exception shows a toast.
                    try {
                        String uriPath = uri.getPath()
                                .substring(1);
                         mPropertyId = Integer.parseInt(uriPath);
                    }catch (IndexOutOfBoundsException e1){

                    }catch(NumberFormatException e2){

                    } catch (Exception e3) {
                        showToast("\u65e0\u6548\u7684\u94fe\u63a5\u53c2\u6570");
                    }
                }
            }
            // The theme request is sent before super.onCreate, so it is already in flight while
            // the base class builds the list.
            APIRestClient.getThemeAnimation(this, mPropertyId,new PropertyActivity.ThemeHandler(ContentEntity.class));
            super.onCreate(savedInstanceState);
		}
    }

    @Override
    protected void init(final ReqParams params, final List<Sort> sorts){
        // The default sort code depends on the entry point: fromAround selects code 2, and every
        // other entry selects code n.
        if(ifFromAround){
            params.sort = "2";// "最近"
        }else {
            params.sort = "n";//"推荐"
        }
        params.propertyId = mPropertyId;
        params.tagId = 0;//专属主页全部商品显示
        params.type = "property";
        mSortLayout.initSort(params,sorts);
        mSortLayout.setSortFilter(0);
        // A tap reloads only when a different entry is chosen. Outside nearby mode, the property,
        // tag and type fields are rewritten along with the sort, and a statistics event carrying
        // the position is logged; in nearby mode only the sort changes. The adapter gets the
        // position before pullToRefreshData, and the current position is stored afterwards.
        mSortLayout.setOnItemClickListener(new SortDropView.OnItemClickListener() {
            @Override
            public void itemClick(int position) {
                if(position!=getCurrentPosition()){
                    Sort sort = sorts.get(position);
                    if(ifFromAround){
                        params.sort = sort.getSort();
                    }else {
                        StatisticsClient.getInstance().onEvent(
                                9L,
                                1L, 109L,
                                position, "");
                        params.propertyId = mPropertyId;
                        params.sort = sort.getSort();
                        params.tagId = 0;
                        params.type = "property";
                    }
                    if (mAdapter != null)
                    {
                        mAdapter.setType(position);
                    }
                    pullToRefreshData();
                    setCurrentPosition(position);
                }
            }
        });
    }

    /**
     * Returns true only when the zip exists and unzipping throws no IOException. A missing file
     * returns false without an attempt.
     */
    private boolean unzipFile(String zipFilePath, String destDirectory) {
        boolean unzipFlag = false;
        File file = new File(zipFilePath);
        if (file.exists()) {
            UnzipUtility unzip = new UnzipUtility();
            try {
                unzip.unzip(zipFilePath, destDirectory);
                unzipFlag =true;

            } catch (IOException e) {
                e.printStackTrace();
                Log.i("tag", "Unzip Files Fail");
            }
        }
        return unzipFlag;
    }

    private class ThemeHandler extends
            CustomObjectHttpResponseHandler<ContentEntity> {

        public ThemeHandler(Class clazz) {
            super(clazz);
        }

        /**
         * Failures are ignored, and the screen carries on without the animation.
         */
        @Override
        public void onFailure(int statusCode, Header[] headers,
                              String responseString, Throwable throwable) {
        }

        @Override
        public void onSuccess(int statusCode, Header[] headers, final String rawJsonResponse, int code,
				String message, ContentEntity response) {
            if (response != null && code == 1000 && response != null) {
                GeneralDao generalDao = new GeneralDao(PropertyActivity.this);
                // Plays are counted per activity id. The animation runs while the stored count is
                // below showCount, or always when showCount is 0; for example, with showCount 3
                // and 3 stored plays, nothing happens. If reading showCount throws, totalTimes
                // stays 0 and playback is unlimited.
                int playTimes = generalDao.getAnimatePlayTime(""+response.getActivityId());
                int totalTimes = 0;
                try {
                    totalTimes = response.getShowCount();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                if(playTimes<totalTimes||totalTimes==0){
                    String url = response.getSourceUrl();
                    // The package name is the last segment of the source URL; for example, a URL
                    // ending in /theme.zip gives theme.zip. A URL ending in a slash gives an empty
                    // name and skips playback.
                    String packageName = url.substring(url.lastIndexOf('/')+1, url.length());
                    if(!TextUtils.isEmpty(packageName)){
                        File file = new File(FileUtils.getCachePath());
                        String[] localName = file.list();
                        if(localName == null){
                            return;
                        }
                        // Each cache entry whose name contains the package name is unzipped into a
                        // folder named Animate plus the MD5-derived name of that entry, so each
                        // archive gets its own folder. The loop stops after the first successful
                        // unzip, and a failed unzip moves on to the next match. The play is
                        // counted before the animation activity starts.
                        for(String name : localName){
                            if(name.contains(packageName)){
                                //如果此目录下包含此文件则开始读取动画路径
                                String zipFilePath = FileUtils.getCachePath()+name;
                                String destDirectory = FileUtils.getCachePath()+"Animate"+ new Md5FileNameGenerator().generate(name);
                                boolean unzip = unzipFile(zipFilePath, destDirectory);
                                if(unzip){
                                    File destFile = new File(destDirectory);
                                    if(destFile.exists()){
                                        //开始播放动画文件
                                        generalDao.setAnimatePlayTime(""+response.getActivityId(), playTimes+1);
                                        NewAnimateActivity.startAnimateActivity(PropertyActivity.this, destDirectory,false);
                                        Log.i("tag","play times = "+(playTimes+1));
                                    }
                                    break;
                                }
                            }
                        }
                    }
                }
            }
        }
    }

}
