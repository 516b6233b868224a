/*
 * Plays a full-screen, multi-stage celebration animation from image folders under a directory
 * passed in the launching intent, then returns a result and deletes that directory. onCreate
 * builds a fixed, index-ordered list of sprite descriptions and sizes the views against a 720x1280
 * reference. It then reads an optional snow particle config and hands the list to a background
 * task that decodes each folder into a still image or a frame animation. On success the stages are
 * chained: a walking sprite slides right, its end starts a second sprite animation, and three
 * drawable finish listeners run the gift, the like animation and finally the gift's fly-away
 * before finishing. A missing image folder makes the task return null, which ends the activity
 * through finishAndResult.
 */
package com.sollavex.app.suprise;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewPropertyAnimator;
import android.view.ViewTreeObserver;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.plattysoft.leonids.ParticleSystem;
import com.sollavex.app.R;
import com.sollavex.app.common.BitmapUtil;

import java.io.File;
import java.io.FilenameFilter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.apache.commons.io.FileUtils;
import org.json.JSONException;
import org.json.JSONObject;

@SuppressWarnings({"deprecation", "ResultOfMethodCallIgnored", "unchecked"})
public class NewAnimateActivity extends Activity {

    // Intent extra key for the root directory; images are read from its "temp" subfolder, and the
    // whole directory is deleted in onDestroy.
    public static final String DEST = "dest";

    // Intent extra key for whether the gift ends with the zoom-and-fly animation; it defaults to
    // true and is echoed back to the caller as "isShow".
    public static final String GIF_MOVE = "isGiftMove";

    private static final String Temp = "temp";

    //缩放比例
    private int bgWidth = 720;
    // Reference canvas that spriteWidth and spriteHeight are measured against; resizeSprite scales
    // each by screen size divided by these.
    private int bgHeight = 1280;

    private String destDirectory; //root目录
    private RelativeLayout holder;

    private Resources res;
    private String loadPath; //加载路径
    private int screenHeight;
    private int screenWidth;
    private ImageView spriteIv;
    private ImageView giftIv;
    private ImageView animateBg;
    // Set by finishAndResult and onDestroy; the task result, the drawable listeners and
    // setBackground return early once it is true, because they can fire after the user skips or
    // the activity is gone.
    private boolean isClosed = false; //activity是否退出


    // Position matters: code reads indices 0 to 6 directly and treats the last entry as snow, so
    // initData's order must stay as is.
    private ArrayList<SpriteInfo> spriteList; //所有精灵图片以及动画数据

    private boolean isGiftMove; //是否应该执行gift缩小向上飞起

    private TextView mSkip;

    // Set from the snow data file; stays false if the file is missing or unparsable, so no
    // particles are emitted.
    private boolean isOpen = false; //是否开启花瓣飘落

    //加速度（花瓣飘落）
    private double acceleration;
    //加速度角度（定值）
    private int accAngle;

    //花瓣飞动速度 最大最小值
    private double speedMin;
    private double speedMax;

    //旋转速度 最大、最小值
    private double rotationVmax;
    private double rotationVmin;

    //比例尺寸 最大、最小值
    private double scaleMax;
    private double scaleMin;

    //同时出现图片数量
    private int displayNum;

    //总持续时间
    private int totalTime;

    //礼物飞向的目标Y坐标
    private int giftY;

    // Created only after animateBg's first layout, and only when snow is enabled.
    private ParticleSystem particleSystem;

    @SuppressLint("NewApi")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Leaves before any layout is set; isGiftMove is still false at this point, so the caller
        // gets "isShow" false.
        if (Build.VERSION.SDK_INT < 12) {
            finishAndResult();
            return;
        }
        setContentView(R.layout.activity_animate);
        isGiftMove = getIntent().getBooleanExtra(GIF_MOVE, true);

        res = getResources();

        // Without a root directory there is nothing to load, so the activity ends at once, still
        // with RESULT_OK.
        if(!getIntent().hasExtra(DEST)) {
            finishAndResult();
            return;
        }
        destDirectory = getIntent().getStringExtra(DEST);
        screenHeight = res.getDisplayMetrics().heightPixels;
        screenWidth = res.getDisplayMetrics().widthPixels;
        // For example, dest "/x/anim" gives "/x/anim/temp/", and each sprite folder name is
        // appended to it.
        loadPath = destDirectory + File.separator + Temp + File.separator;
        spriteIv = (ImageView) findViewById(R.id.iv_sprite);
        animateBg = (ImageView) findViewById(R.id.animate_bg);
        holder = (RelativeLayout) findViewById(R.id.rl_animate_holder);
        giftIv = (ImageView) findViewById(R.id.iv_gift);
        mSkip = (TextView) findViewById(R.id.tv_skip);
        mSkip.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Skipping ends the activity mid-animation; isClosed stops the pending stages.
                finishAndResult();
            }
        });
        // Start of the slide; onPostExecute animates x from here to 62% of screen width, and the
        // fly-away later animates the gift's y from its current value.
        spriteIv.setX(0);
        giftIv.setY(screenHeight * 0.5f);

        //data
        initData();
        // Must run after initData, which fills spriteList, and before loadConfig, so the snow
        // entry still at index 7 also gets full-screen size.
        resizeSprite();
        // 读取配置文件
        loadConfig();
        // Decoding runs off the main thread; onPostExecute starts the animations.
        new LoadBitmapTask().execute(spriteList);
    }

    /**
     * 解析所有图片资源尺寸大小
     */
    @SuppressWarnings("SuspiciousNameCombination")
    private void resizeSprite() {
        // With a 1080x1920 screen, the sprite's 200x400 becomes 1080*200/720 = 300 wide and
        // 1920*400/1280 = 600 high; the gift's 300x300 becomes 450x450.
        float factorW = (float) spriteList.get(0).spriteWidth / (float) bgWidth;
        float factorH = (float) spriteList.get(0).spriteHeight / (float) bgHeight;

        ViewGroup.LayoutParams lp = spriteIv.getLayoutParams();
        lp.height = (int) (screenHeight * factorH);
        lp.width = (int) (screenWidth * factorW);

        Log.i("tag", "lp height = " + lp.height + " width = " + lp.width);

        float factorGiftW = (float) spriteList.get(2).spriteWidth / (float) bgWidth;
        float factorGiftH = (float) spriteList.get(2).spriteHeight / (float) bgHeight;

        ViewGroup.LayoutParams lp2 = giftIv.getLayoutParams();
        lp2.height = (int) (screenHeight * factorGiftH);
        lp2.width = (int) (screenWidth * factorGiftW);
        Log.i("tag", "lp2 height = " + lp2.height + " width = " + lp2.width);

        spriteIv.setLayoutParams(lp);
        giftIv.setLayoutParams(lp2);

        // Real sizes become decode targets: entries 0, 3 and 4 share the sprite view, 2 is the
        // gift view, and the rest (background, gift and like animations, snow) fill the screen.
        for (int i = 0; i < spriteList.size(); i++) {
            if (i == 0 || i == 3 || i == 4) {
                spriteList.get(i).realWidth = lp.width;
                spriteList.get(i).realHeight = lp.height;
            } else if (i == 2) {
                spriteList.get(i).realWidth = lp2.width;
                spriteList.get(i).realHeight = lp2.height;
            } else {
                spriteList.get(i).realHeight = screenHeight;
                spriteList.get(i).realWidth = screenWidth;
            }
        }
    }

    /**
     * 初始化图片数据 和对应的配置文件
     */
    private void initData() {
        //人物 + 动画
        SpriteInfo actionInfo = new SpriteInfo();
        actionInfo.directroy = "sprite";
        actionInfo.contentType = 1;
        // Only entries 0 and 2 need a reference size, since resizeSprite reads only those two.
        actionInfo.spriteWidth = 200;
        actionInfo.spriteHeight = 400;

        //动画背景
        SpriteInfo actionBgInfo = new SpriteInfo();
        actionBgInfo.directroy = "bg";
        actionBgInfo.contentType = 1;

        //gift
        SpriteInfo actionBgGiftInfo = new SpriteInfo();
        actionBgGiftInfo.directroy = "gift";
        actionBgGiftInfo.contentType = 1;

        actionBgGiftInfo.spriteWidth = 300;
        actionBgGiftInfo.spriteHeight = 300;

        //人物靠近
        SpriteInfo actionOneInfo = new SpriteInfo();
        // Entries 3 to 6 leave contentType unset; doInBackground builds frame animations only for
        // contentType 0, and onPostExecute uses their action, so they rely on it being 0. duration
        // is milliseconds per frame, totalDuration the length of the slide.
        actionOneInfo.duration = 200;
        actionOneInfo.directroy = "animate01";
        actionOneInfo.totalDuration = 3000;
        //人物组合
        SpriteInfo actionTwoInfo = new SpriteInfo();
        actionTwoInfo.duration = 200;
        actionTwoInfo.directroy = "animate02";
        //礼物
        SpriteInfo actionBgOneInfo = new SpriteInfo();
        actionBgOneInfo.duration = 300;
        actionBgOneInfo.directroy = "animateBg";
        //点赞
        SpriteInfo actionBgTwoInfo = new SpriteInfo();
        actionBgTwoInfo.duration = 200;
        actionBgTwoInfo.directroy = "animateBg02";
        // Applied through setDuration when the looping like animation starts.
        actionBgTwoInfo.totalDuration = 2000;
        //飘雪
        SpriteInfo actionBgThreeInfo = new SpriteInfo();
        actionBgThreeInfo.directroy = "snow";
        actionBgThreeInfo.contentType = 1;

        spriteList = new ArrayList<>();

        spriteList.add(actionInfo); // 0
        spriteList.add(actionBgInfo); //1
        spriteList.add(actionBgGiftInfo); //2

        spriteList.add(actionOneInfo); //3（序号的顺序不能变！）
        spriteList.add(actionTwoInfo); //4
        spriteList.add(actionBgOneInfo); //5
        spriteList.add(actionBgTwoInfo); //6

        // Kept only if loadConfig finds snow data; removed otherwise.
        spriteList.add(actionBgThreeInfo); //7
    }

    /**
     * 读取配置文件
     */
    private void loadConfig() {
        //飘雪动画
        SpriteInfo snow = spriteList.get(spriteList.size() - 1);
        // Snow settings come from a file named "data" inside the snow folder, read as one JSON
        // object.
        String snowPath = loadPath + snow.directroy + File.separator + "data";
        String data = readFromCache(snowPath);
        if (!TextUtils.isEmpty(data)) {
            JSONObject jo;
            try {
                jo = new JSONObject(data);
                // org.json's optDouble yields NaN and optInt 0 for absent keys, and those values
                // reach ParticleSystem as they are.
                isOpen = jo.optBoolean("isOpenSnow");
                acceleration = jo.optDouble("acceleration");
                accAngle = jo.optInt("accelerationAngle");
                speedMin = jo.optDouble("speedMin");
                speedMax = jo.optDouble("speedMax");
                rotationVmin = jo.optDouble("rotationSpeedMin");
                rotationVmax = jo.optDouble("rotationSpeedMax");
                scaleMin = jo.optDouble("scaleMin");
                scaleMax = jo.optDouble("scaleMax");
                displayNum = jo.optInt("displayNum");
                totalTime = jo.optInt("totalTime");
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else {
            // isOpen stays false here, so the particle code that reads the last entry never runs
            // against what is now the like animation.
            spriteList.remove(spriteList.size() - 1);
        }
    }

    // Returns null when the file is absent or reading fails; callers treat null and empty alike
    // through TextUtils.isEmpty.
    private String readFromCache(String fileName){
            String result = null;
            File file = new File(fileName);
            if (file.exists()){
                try {
                    result = FileUtils.readFileToString(file);
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            return result;
    }

    /**
     * Bitmap异步读取.
     */
    @SuppressLint("StaticFieldLeak")
    public class LoadBitmapTask extends AsyncTask<List<SpriteInfo>, Void, List<SpriteInfo>> {

        @Override
        protected List<SpriteInfo> doInBackground(List<SpriteInfo>... params) {
            // Entries are processed in list order; the first failure nulls the result, which makes
            // onPostExecute finish the activity, otherwise the same list comes back with action or
            // singleBmp filled in.
            List<SpriteInfo> dataLs = params[0];

            for (SpriteInfo spriteInfo : dataLs) {
                String directroy = spriteInfo.directroy;

                String spritePath = loadPath + directroy;
                //如果是动画
                if (spriteInfo.contentType == 0) {
                    File animateFile = new File(spritePath);
                    Drawable[] drawableArray = getDrawable(animateFile, spriteInfo);
                    if (drawableArray != null && drawableArray.length != 0) {
                        CustomAnimationDrawable ad = new CustomAnimationDrawable();
                        for (int j = 0; j < drawableArray.length; j++) {
                            // Every frame gets the same duration, for example 200 ms per frame for
                            // the walking sprite.
                            ad.addFrame(drawableArray[j], (int) spriteInfo.duration);
                        }
                        spriteInfo.action = ad;
                    } else {
                        // Reached when the folder is missing or holds no .png or .jpeg frames.
                        dataLs = null;
                        break;
                    }
                } else {
                    //如果是图片
                    BitmapDrawable bmp = getBitmapDrawable(spritePath, spriteInfo);
                    if (bmp != null) {
                        spriteInfo.singleBmp = bmp;
                    } else {
                        dataLs = null;
                        break;
                    }
                }
            }
            return dataLs;
        }

        @SuppressLint("NewApi")
        @Override
        protected void onPostExecute(List<SpriteInfo> spriteInfos) {
            super.onPostExecute(spriteInfos);
            // The user may have skipped, or the activity been destroyed, while decoding ran.
            if (isClosed) {
                return;
            }
            if (spriteInfos == null) {
                finishAndResult();
                return;
            }
            if (isOpen) {
                // The emitter needs animateBg's laid-out position and size, so creation waits for
                // a global layout pass.
                ViewTreeObserver vto = animateBg.getViewTreeObserver();
                if (vto.isAlive()) {
                    vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {

                        @Override
                        public void onGlobalLayout() {
                            // The listener is removed first so the particle system is built only
                            // once; the older method name is used up to API 16.
                            if (Build.VERSION.SDK_INT > 16) {
                                animateBg.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                            } else {
                                animateBg.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                            }
                            // Uses the snow image, which is the last entry because isOpen implies
                            // the data was read and the entry kept; at most 500 particles, with
                            // totalTime as their time to live, emitted along animateBg's top edge
                            // at displayNum per second.
                            particleSystem = new ParticleSystem(NewAnimateActivity.this, 500, spriteList.get(spriteList.size() - 1).singleBmp, totalTime, android.R.id.content);
                            particleSystem.setAcceleration((float) acceleration, 90)
                                    .setSpeedRange((float) speedMin, (float) speedMax)
                                    .setFadeOut(100).
                                    setRotationSpeed(1)
                                    .setRotationSpeedRange((float) rotationVmin, (float) rotationVmax)
                                    .setScaleRange((float) scaleMin, (float) scaleMax)
                                    .setRotationSpeedRange(0.08f, 0.5f)
                                    .emitWithGravity(animateBg, Gravity.TOP, displayNum);
                        }
                    });
                }
            }
            // Stage one: the static background plus the walking frames on the sprite view.
            setBackground(animateBg, spriteList.get(1).singleBmp);

            setBackground(spriteIv, spriteList.get(3).action);
            spriteList.get(3).action.setOneShot(false);
            // Finish listeners on entries 4, 5 and 6 chain the later stages; entry 3 loops and is
            // stopped by the slide's end instead.
            spriteList.get(4).action.setCustomAnimationListener(actionTwoListener);
            spriteList.get(5).action.setCustomAnimationListener(actionBgOneListener);
            spriteList.get(6).action.setCustomAnimationListener(actionBgTwoListener);

            // For example, 0.62 * 1080 = 669.6, truncated to 669 px.
            int defWidth = (int) ((screenWidth) * 0.62f);
            ViewPropertyAnimator propertyAnimator = spriteIv.animate();

            propertyAnimator
                    .x(defWidth).setInterpolator(new LinearInterpolator())
                    .setDuration(spriteList.get(3).totalDuration);
            propertyAnimator.setListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animation) {
                    // The walking frames play only while the view is moving.
                    spriteList.get(3).action.start();
                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    spriteList.get(3).action.stop();
                    // Stage two swaps in the one-shot second sprite animation; its finish triggers
                    // actionTwoListener.
                    setBackground(spriteIv, spriteList.get(4).action);
                    spriteList.get(4).action.setOneShot(true);
                    spriteList.get(4).action.start();
                }

                @Override
                public void onAnimationCancel(Animator animation) {
                }

                @Override
                public void onAnimationRepeat(Animator animation) {
                }
            });
        }
    }

    // Stage three: animateBg plays the gift animation once, and the sprite view shows the static
    // image of entry 0.
    CustomAnimationDrawable.CustomAnimationListener actionTwoListener = new CustomAnimationDrawable.CustomAnimationListener() {
        @Override
        public void onAnimationFinish() {
            if (!isClosed) {
                setBackground(animateBg, spriteList.get(5).action); //礼物
                spriteList.get(5).action.setOneShot(true);
                spriteList.get(5).action.start();

                setBackground(spriteIv, spriteList.get(0).singleBmp);
            }
        }
    };

    // Stage four: shows the gift image and loops the like animation on animateBg for entry 6's
    // totalDuration; its finish drives the last stage.
    CustomAnimationDrawable.CustomAnimationListener actionBgOneListener = new CustomAnimationDrawable.CustomAnimationListener() {
        @SuppressLint("NewApi")
        @Override
        public void onAnimationFinish() {
            if (!isClosed) {
                //显示礼物
                giftIv.setVisibility(View.VISIBLE);
                setBackground(giftIv, spriteList.get(2).singleBmp);

                setBackground(animateBg, spriteList.get(6).action); //点赞
                spriteList.get(6).action.setOneShot(false);
                spriteList.get(6).action.setDuration((int) spriteList.get(6).totalDuration);
                spriteList.get(6).action.start();
            }
        }
    };

    // Final stage: either the gift zooms and then shrinks toward giftY, or the activity ends at
    // once.
    CustomAnimationDrawable.CustomAnimationListener actionBgTwoListener = new CustomAnimationDrawable.CustomAnimationListener() {
        @TargetApi(Build.VERSION_CODES.HONEYCOMB_MR1)
        @Override
        public void onAnimationFinish() {
            if (!isClosed) {
                if(isGiftMove) { //大礼物执行向上缩小的返回动画
                    // Target y lies the bottom distance plus 3.5 tab heights above the screen
                    // bottom; with 1920 px height and dimensions of 60 px and 50 px: 1920 - 60 -
                    // 175 = 1685.
                    giftY = (int) (screenHeight - getResources().getDimension(R.dimen.entrance_bottom_distance) - getResources().getDimension(R.dimen.home_tab_height) * 3.5f);
                    // Grows to 2x, then settles at 1.6x; the shrink starts from 1.6, so the two
                    // phases join without a jump.
                    PropertyValuesHolder pxp1 = PropertyValuesHolder.ofFloat("scaleX", 1.0f, 2f, 1.6f);//放大
                    PropertyValuesHolder pxp2 = PropertyValuesHolder.ofFloat("scaleY", 1.0f, 2f, 1.6f);//放大

                    PropertyValuesHolder pxp3 = PropertyValuesHolder.ofFloat("scaleX", 1.6f, 0.5f);//缩小
                    PropertyValuesHolder pxp4 = PropertyValuesHolder.ofFloat("scaleY", 1.6f, 0.5f);//缩小

                    // Start values are captured when this listener runs; the x target uses integer
                    // division, so a 450 px wide gift goes to -112.
                    PropertyValuesHolder pxp5 = PropertyValuesHolder.ofFloat("x", giftIv.getX(), -giftIv.getWidth() / 4);
                    PropertyValuesHolder pxp6 = PropertyValuesHolder.ofFloat("y", giftIv.getY(), giftY);

                    //背景和左下角小人隐藏
                    animateBg.animate().alpha(0.0f).setDuration(800);
                    // Background and sprite fade over 800 ms alongside the gift animation.
                    spriteIv.animate().alpha(0.0f).setDuration(800);

                    ObjectAnimator moveAnim = ObjectAnimator.ofPropertyValuesHolder(giftIv, pxp3, pxp4, pxp5, pxp6)
                            .setDuration(900 * 2);//缩小并向上飞
                    ObjectAnimator zoomLarge = ObjectAnimator.ofPropertyValuesHolder(giftIv, pxp1, pxp2).setDuration(500 * 2);//放大动画
                    zoomLarge.start();

                    AnimatorSet set = new AnimatorSet();
                    // moveAnim starts only after zoomLarge ends.
                    set.play(moveAnim).after(zoomLarge);
                    set.start();

                    set.addListener(new Animator.AnimatorListener() {
                        @Override
                        public void onAnimationStart(Animator animation) {
                        }

                        @Override
                        public void onAnimationEnd(Animator animation) {
                            giftIv.animate().alpha(0f).setDuration(100);

                            // The end of the move ends the activity.
                            finishAndResult();
                        }

                        @Override
                        public void onAnimationCancel(Animator animation) {
                        }

                        @Override
                        public void onAnimationRepeat(Animator animation) {

                        }
                    });
                }else {
                    finishAndResult();
                }
            }
        }
    };

    // Does nothing once closed, so late callbacks cannot touch views; above API 16 it uses
    // setBackground, otherwise the deprecated call.
    @SuppressWarnings("deprecation")
    private void setBackground(ImageView iv, Drawable drawable) {
        if (!isClosed) {
            if (Build.VERSION.SDK_INT > 16) {
                iv.setBackground(drawable);
            } else {
                iv.setBackgroundDrawable(drawable);
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Only frame animations are released here; bitmaps of single-image entries are not
        // recycled.
        if(spriteList!=null && spriteList.size()>0) {
            for (SpriteInfo sp : spriteList) {
                if (sp.contentType == 0 && sp.action != null) {
                    freeAnimationDrawable(sp.action);
                }
            }
        }

        // Deletes the whole directory passed in DEST, not only its temp folder.
        if (!TextUtils.isEmpty(destDirectory)) {
            File dFile = new File(destDirectory);
            deleteDir(dFile);
        }

        // isClosed set last so that any later callback returns early instead of using the cleared
        // views.
        spriteIv = null;
        animateBg = null;
        isClosed = true;
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    // Stops playback, recycles the bitmap of every BitmapDrawable frame and detaches callbacks;
    // the drawable cannot be shown afterwards.
    private void freeAnimationDrawable(AnimationDrawable animation) {
        animation.stop();
        for (int i = 0; i < animation.getNumberOfFrames(); i++) {
            Drawable frame = animation.getFrame(i);

            if (frame instanceof BitmapDrawable) {
                ((BitmapDrawable) frame).getBitmap().recycle();
            }
            frame.setCallback(null);
        }
        animation.setCallback(null);
    }

    // The caller gets the outcome in onActivityResult under request code 21, with the boolean
    // extra "isShow".
    public static void startAnimateActivity(Activity act, String destDirectory, boolean isGiftMove) {
        Intent i = new Intent(act, NewAnimateActivity.class);
        i.putExtra(DEST, destDirectory);
        i.putExtra(GIF_MOVE, isGiftMove);

        act.startActivityForResult(i, 21);
    }

    // Used for skip, load failure, failed preconditions and the normal end; all report RESULT_OK,
    // so "isShow" is the only value the caller gets back.
    private void finishAndResult() {
        actionBgOneListener = null;
        actionBgTwoListener = null;
        actionTwoListener = null;
        // Stops later stages right away, before onDestroy runs.
        isClosed = true;

        Intent result = new Intent();
        result.putExtra("isShow", isGiftMove);
        setResult(RESULT_OK, result);

        finish();
        // Replaces the default exit transition with a fade-out.
        overridePendingTransition(0, R.anim.fade_out);
    }

    // One bitmap per path, each sampled toward the entry's real size; null or empty input yields
    // null.
    private Bitmap[] decodeBitmap(String[] decodePath, SpriteInfo spInfo) {
        Bitmap[] bitmapFiles = null;
        if (decodePath != null && decodePath.length > 0) {
            bitmapFiles = new Bitmap[decodePath.length];
            for (int j = 0; j < decodePath.length; j++) {
                Bitmap value = BitmapUtil.decodeSampledBitmapFromFile(decodePath[j], spInfo.realWidth, spInfo.realHeight);
                bitmapFiles[j] = value;
            }
        }
        return bitmapFiles;
    }

    // Returns null when the path is not an existing directory or no bitmaps come back, which makes
    // doInBackground abort.
    private Drawable[] getDrawable(File animateFile, SpriteInfo spInfo) {
        Drawable[] drawableArray = null;
        if (animateFile.exists() && animateFile.isDirectory()) {
            String[] decodePath = getPathArray(animateFile);
            Bitmap[] bitmapFiles = decodeBitmap(decodePath, spInfo);
            if (bitmapFiles == null || bitmapFiles.length == 0) {
                Log.i("tag", "bitmapFiles = null");
            } else {
                drawableArray = new Drawable[bitmapFiles.length];
                for (int j = 0; j < bitmapFiles.length; j++) {
                    drawableArray[j] = new BitmapDrawable(getResources(), bitmapFiles[j]);
                }
            }
        }
        return drawableArray;
    }

    // Uses only the first .png or .jpeg name that File.list returns, unsorted, so each still-image
    // folder is read as a single picture.
    private BitmapDrawable getBitmapDrawable(String spritePath, SpriteInfo spType) {
        File file = new File(spritePath);
        if (file.exists() && file.isDirectory()) {
            String[] animateArray = file.list(new FileFilter(".png", ".jpeg"));
            if (animateArray == null || animateArray.length == 0) {
                return null;
            }
            String key = file.getAbsolutePath() + File.separator + animateArray[0];
            Bitmap value = BitmapUtil.decodeSampledBitmapFromFile(key, spType.realWidth, spType.realHeight);
            if (null == value) {
                return null;
            }
            Log.i("path", "key = " + spritePath);
            Log.i("path", "value = (" + value.getWidth() + "," + value.getHeight() + ")");
            return new BitmapDrawable(res, value);
        }
        return null;
    }

    @NonNull
    private String[] getPathArray(File animateFile) {
        String[] animateArray = animateFile.list(new FileFilter(".png", ".jpeg"));
        // Frames play in plain string order of their names, so "frame10.png" sorts before
        // "frame2.png"; numbering needs equal width.
        Arrays.sort(animateArray); // 按文件名顺序播放
        String[] decodePath = new String[animateArray.length];
        for (int i = 0; i < animateArray.length; i++) {
            decodePath[i] = animateFile.getAbsolutePath() + File.separator + animateArray[i];
        }
        return decodePath;
    }

    // Depth-first: children go before their directory, and the first failure stops the walk and
    // returns false, leaving the rest in place.
    private boolean deleteDir(File dir) {
        if (dir.isDirectory()) {
            String[] children = dir.list();
            for (int i = 0; i < children.length; i++) {
                boolean success = deleteDir(new File(dir, children[i]));
                if (!success) {
                    return false;
                }
            }
        }
        // 目录此时为空，可以删除
        return dir.delete();
    }


    // Case-sensitive suffix match against exactly the first two suffixes given, so at least two
    // are needed; with ".png" and ".jpeg", "a.PNG" and "a.jpg" are rejected.
    public class FileFilter implements FilenameFilter {

        private String[] type;

        public FileFilter(String... str) {
            type = str;
        }

        @Override
        public boolean accept(File dir, String filename) {
            return filename.endsWith(type[0]) || filename.endsWith(type[1]);
        }
    }
}
