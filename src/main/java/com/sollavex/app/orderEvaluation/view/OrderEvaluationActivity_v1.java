/*
 * Runs a screen where a user rates an order, writes a text review and attaches up to nine photos,
 * then submits it. The screen is seeded from a saved draft keyed by user, product, package and
 * order; the draft is saved again through a confirmation dialog when the user leaves with changes,
 * and cleared after a successful submit. A photo presenter loads the selectable images, which the
 * screen resolves against the draft, and supplies thumbnails and large bitmaps through callbacks.
 * A comment-tips presenter turns the text length and photo count into tip segments for display.
 * Submission sends only the photo count; once the result arrives over the event bus with a comment
 * id, the photos are handed to a background upload manager.
 */
package com.sollavex.app.orderEvaluation.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.ContentObserver;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.sollavex.app.BaseFragmentActivity;
import com.sollavex.app.MoneySavingTipsActivity;
import com.sollavex.app.R;
import com.sollavex.app.SimpleYesNoDialogActivity;
import com.sollavex.app.common.ColorStringBuilder;
import com.sollavex.app.common.MediaUtils;
import com.sollavex.app.db.daoOperator.AppConfigurationOperator;
import com.sollavex.app.dialog.YCFProgressDialog;
import com.sollavex.app.operation.UserInfoOperation;
import com.sollavex.app.orderEvaluation.presenter.CommentTipsPresenterImpl;
import com.sollavex.app.orderEvaluation.presenter.ICommentTipsPresenter;
import com.sollavex.app.orderEvaluation.presenter.IPhotoPickupPresenter;
import com.sollavex.app.orderEvaluation.presenter.PhotoPickupPresenterImpl;
import com.sollavex.app.orderEvaluation.rest.OrderEvaluationRestClient;
import com.sollavex.app.orderEvaluation.test.TestCommentTipsPresenter;
import com.sollavex.app.orderEvaluation.test.TestPhotoPickupPresenter;
import com.sollavex.app.orderEvaluation.utils.OrderEvaluationDraft;
import com.sollavex.app.orderEvaluation.utils.OrderEvaluationUploadMgr;
import com.sollavex.app.orderEvaluation.widget.PhotoViewPager;
import com.sollavex.app.orderEvaluation.widget.SimpleGrid;
import com.sollavex.model.entity.ErrorEntity;
import com.sollavex.model.entity.GetConfigListEntity;
import com.sollavex.model.entity.evaluation.AddCommentResultEntity;
import com.ychufa.androideventbus.EventBus;
import com.ychufa.androideventbus.Subscriber;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;

public final class OrderEvaluationActivity_v1 extends BaseFragmentActivity {

    /**
     * Request code used by startForResult; on success the caller gets RESULT_OK with the order id
     * under the "orderId" extra.
     */
    public static final int REQUEST_CODE = 43265;

    /**
     * Static, so it persists across instances and each new screen shows the next photo tip in
     * turn.
     */
    static int photoTipsIdx = 0;

    private long mUserId;
    private long mProductId;
    private long mPkgId;
    private long mOrderId;
    private long mCommentId;
    /**
     * Draft loaded in handleInputIntent; its rate, content and image ids seed the UI and are the
     * baseline for detecting edits on back.
     */
    private OrderEvaluationDraft.DraftInfo mDraftInfo;

    private GetConfigListEntity.CommentTipsInfo mCommentTipsInfo;
    private ICommentTipsPresenter mCommentTipsPresenter;

    // photo presenter
    private IPhotoPickupPresenter mPhotoPickupPresenter;

    // UI
    private LayoutInflater mLayoutInflater;
    private RatingBar mRatingBar;
    private YCFProgressDialog mLoadingDlg;
    private EditText mEtContent;
    private SimpleGrid mImgGrid;
    /**
     * Ordered current photo selection shared by the grid, the photo viewer, the draft comparison
     * and the upload task; it is replaced wholesale when the picker returns.
     */
    private ArrayList<MediaUtils.ImageProperty> mSelectedImgPros = new ArrayList<MediaUtils.ImageProperty>(MAX_SEL_PHOTOS);
    private static final int MAX_SEL_PHOTOS = 9;
    private PhotoViewPager mPhotoViewPager;
    private TextView mTvTitle;
    private TextView mTvDelete;
    private TextView mTvCommit;

    // observer
    private final MyContentObserver myContentObserver = new MyContentObserver(new Handler());

    /**
     * True while the photo viewer hides the top bar; toggled by page clicks and reset when the
     * viewer is dismissed.
     */
    private boolean mIsFullScreen;

    private static final String EXTRA_PRODUCT_ID = "EXTRA_PRODUCT_ID";
    private static final String EXTRA_PKG_ID = "EXTRA_PKG_ID";
    private static final String EXTRA_ORDER_ID = "EXTRA_ORDER_ID";
    /**
     * Missing extras are read back as -1 in handleInputIntent.
     */
    public static Intent formatInputIntent(Context context, long product_id, long pkg_id, long order_id) {
        Intent intent = new Intent(context, OrderEvaluationActivity_v1.class);
        intent.putExtra(EXTRA_PRODUCT_ID, product_id);
        intent.putExtra(EXTRA_PKG_ID, pkg_id);
        intent.putExtra(EXTRA_ORDER_ID, order_id);
        return intent;
    }

    public static void start(Context context, long product_id, long pkg_id, long order_id) {
        Intent intent = formatInputIntent(context, product_id, pkg_id, order_id);
        context.startActivity(intent);
    }

    public static void startForResult(Activity activity, long product_id, long pkg_id, long order_id) {
        Intent intent = formatInputIntent(activity, product_id, pkg_id, order_id);
        activity.startActivityForResult(intent, REQUEST_CODE);
    }

    /**
     * Order matters: the draft must be loaded before initViews reads its rate and content, and the
     * views must exist before initPresenters, whose refresh callback rebuilds the image grid.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        deleteBrokenPhoto();
        handleInputIntent();
        initViews();
        initPresenters();
        // Registers for the @Subscriber methods that receive the submit result.
        EventBus.getDefault().register(this);

        // Watches the external image store (not descendant URIs) so selected photos deleted
        // elsewhere are dropped from the selection.
        getContentResolver().registerContentObserver(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, false, myContentObserver);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Callbacks are detached before each presenter is destroyed so no late result reaches this
        // finished screen.
        mPhotoPickupPresenter.setCallback(null);
        mPhotoPickupPresenter.onDestroy();

        mCommentTipsPresenter.setCallback(null);
        mCommentTipsPresenter.onDestroy();

        getContentResolver().unregisterContentObserver(myContentObserver);
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onBackPressed() {
        // Back first closes the full-screen photo viewer, if open, instead of leaving.
        if (mPhotoViewPager.isShowing()) {
            mPhotoViewPager.hide();
            return;
        }

        // check whether the draft is modified
        boolean draftMofified = false;

        // images
        if (mDraftInfo.imgIdList.size() == mSelectedImgPros.size()) {
            for (int i = 0; i < mDraftInfo.imgIdList.size(); i ++) {
                if (!mDraftInfo.imgIdList.get(i).equals(mSelectedImgPros.get(i).id)) {
                    draftMofified = true;
                    break;
                }
            }
        } else {
            draftMofified = true;
        }

        // text content
        if (!draftMofified) {
            String curContent = mEtContent.getText().toString();
            draftMofified = !curContent.equals(mDraftInfo.content);

            if (!draftMofified) {
                // The rating is truncated to an int to match the stored draft rate.
                int rate = (int) mRatingBar.getRating();
                draftMofified = rate != mDraftInfo.rate;
            }
        }

        if (draftMofified) {
            // The dialog's answer comes back to onActivityResult under REQUEST_CODE_BACK_ALERT,
            // where RESULT_OK saves the draft and finishes.
            SimpleYesNoDialogActivity.show(this, "是否退出编辑？", "退出后，将自动保存草稿，再次进入可继续编写评价", "", "保存草稿", "继续写评价", REQUEST_CODE_BACK_ALERT);
        } else {
            setResult(RESULT_CANCELED);
            finish();
        }
    }

    /**
     * Deletes a photo whose URI was left stored in the draft preferences under a fixed key.
     */
    private final void deleteBrokenPhoto() {
        OrderEvaluationDraft draft = new OrderEvaluationDraft(this);
        String uriStr = draft.getString("LAST_PHOTO_TAKEN_URI");
        if (!TextUtils.isEmpty(uriStr)) {
            // delete
            try {
                // The key is removed before the delete, so if deleting the media entry throws, it
                // is not retried on the next launch.
                draft.remove("LAST_PHOTO_TAKEN_URI");
                getContentResolver().delete(Uri.parse(uriStr), null, null);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    private void handleInputIntent() {
        Intent intent = getIntent();
        // Without an intent the ids stay 0 and mDraftInfo stays unset, while the comment tips
        // config is still read below.
        if (intent != null) {
            mUserId = UserInfoOperation.getInstance().getUserId();
            mProductId = intent.getLongExtra(EXTRA_PRODUCT_ID, -1);
            mPkgId = intent.getLongExtra(EXTRA_PKG_ID, -1);
            mOrderId = intent.getLongExtra(EXTRA_ORDER_ID, -1);

            // The draft is looked up by the combined user, product, package and order ids.
            mDraftInfo = (new OrderEvaluationDraft(this)).getDraft(mUserId, mProductId, mPkgId, mOrderId);
        }

        mCommentTipsInfo = AppConfigurationOperator.getInstance().getCommentTipsInfo();
    }

    private void initViews() {
        mLayoutInflater = LayoutInflater.from(this);

        setContentView(R.layout.activity_order_evaluation_layout_v1);

        // init loading dialog
        mLoadingDlg = new YCFProgressDialog(this);
        mLoadingDlg.setCancelable(false);
        mLoadingDlg.setCanceledOnTouchOutside(false);
        mLoadingDlg.setMessage("正在提交评价，请稍候...");

        findViewById(R.id.img_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        // photo tips, show sequentially
        List<String> photoTips = AppConfigurationOperator.getInstance().getPhotoPro();
        TextView tvPhotoTips = (TextView) findViewById(R.id.tv_photo_tips);
        if (photoTips.isEmpty()) {
            tvPhotoTips.setVisibility(View.GONE);
        } else {
            int tipsSize = photoTips.size();
            // Wraps the shared index; with three tips, successive screens show tips 0, 1, 2, then
            // the index 3 resets to 0.
            if (photoTipsIdx >= tipsSize) {
                photoTipsIdx = 0;
            }
            tvPhotoTips.setText(photoTips.get(photoTipsIdx ++));
        }

        // bottom tips
        final Context context = this;
        String bottomTips = AppConfigurationOperator.getInstance().getEditFootPro();
        TextView tvBottomTips = (TextView) findViewById(R.id.tv_bottom_tips);
        if (TextUtils.isEmpty(bottomTips)) {
            tvBottomTips.setVisibility(View.GONE);
        } else {
            tvBottomTips.setText(bottomTips);
            tvBottomTips.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Uses the activity captured in context because this anonymous listener has
                    // its own this.
                    Intent intent = new Intent(context, MoneySavingTipsActivity.class);
                    startActivity(intent);
                }
            });
        }

        // rating
        mRatingBar = (RatingBar) findViewById(R.id.rating_bar);
        mRatingBar.setRating(mDraftInfo.rate);

        // text
        mEtContent = (EditText) findViewById(R.id.et_content);
        mEtContent.setHint(AppConfigurationOperator.getInstance().getTextPro());
        // The draft text is set before the watcher is attached, so this setText does not trigger
        // updateCommentTips, which would reach the comment-tips presenter before initPresenters
        // creates it.
        mEtContent.setText(mDraftInfo.content);
        mEtContent.addTextChangedListener(new TextWatcher() {
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Each edit refreshes the length counter first and then the tips, since onShowTips
                // reads the counter's text.
                updateContentLen();
                updateCommentTips();
            }

            public void afterTextChanged(Editable s) {}
        });

        // title
        mTvTitle = (TextView) findViewById(R.id.tv_title);
        mTvTitle.setText("评价");

        mTvDelete = (TextView) findViewById(R.id.tv_delete);
        mTvDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Deletes the photo currently shown in the viewer, through the same confirmation
                // as the grid's delete buttons.
                prepareDelete(mPhotoViewPager.getCurImgPro());
            }
        });

        // commit
        mTvCommit = (TextView) findViewById(R.id.tv_commit);
        mTvCommit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String curContent = mEtContent.getText().toString();
                // Empty text blocks submission; rating and photos alone are not enough.
                if (TextUtils.isEmpty(curContent)) {
                    showToast("请输入评价内容哦");
                } else {
                    // The loading dialog cannot be cancelled and stays up until one of the two
                    // event bus subscribers dismisses it.
                    mLoadingDlg.show();
                    // Only the number of selected photos is sent here; the image files are
                    // uploaded after success, once a comment id exists.
                    OrderEvaluationRestClient.addCommentWithPictureCount(context, mProductId, mPkgId,
                            mOrderId, (int) mRatingBar.getRating(), mEtContent.getText().toString(),
                            mSelectedImgPros.size());
                }
            }
        });

        // image grid
        mImgGrid = (SimpleGrid) findViewById(R.id.img_grid);
        mImgGrid.setMaxItemPerRow(4);
        mImgGrid.setItemMarginHor(6);
        mImgGrid.setItemMarginVer(6);
        mImgGrid.setCallback(new SimpleGrid.Callback() {
            public View onCreateView(ViewGroup rootV, int position) {
                View itemV;
                // While fewer than nine photos are selected, position 0 is the camera tile and
                // every photo sits one position later.
                if (position == 0 && mSelectedImgPros.size() < MAX_SEL_PHOTOS) {
                    ImageView img = new ImageView(context);
                    img.setImageResource(R.drawable.evaluate_camera_icon);
                    img.setScaleType(ImageView.ScaleType.CENTER_CROP);
                    img.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Passes the current ids so the picker can show them as already
                            // selected, capped at nine.
                            ArrayList<String> imgIds = new ArrayList<String>(MAX_SEL_PHOTOS);
                            for (MediaUtils.ImageProperty imgPro : mSelectedImgPros) {
                                imgIds.add(imgPro.id);
                            }
                            PhotoPickupActivity_v1.startForResult(OrderEvaluationActivity_v1.this, MAX_SEL_PHOTOS, imgIds);
                        }
                    });
                    itemV = img;
                } else {
                    // Maps a grid position to a list index; with 3 photos the grid has 4 cells and
                    // positions 1 to 3 map to indices 0 to 2, while with 9 photos there is no
                    // camera tile and positions map directly.
                    final int pos = (mSelectedImgPros.size() < MAX_SEL_PHOTOS ? (position - 1) : position);
                    final MediaUtils.ImageProperty imgPro = mSelectedImgPros.get(pos);
                    itemV = mLayoutInflater.inflate(R.layout.photo_preview_item_with_delete, rootV, false);
                    ImageView img = (ImageView) itemV.findViewById(R.id.img);
                    img.setScaleType(ImageView.ScaleType.CENTER_CROP);
                    // The tag lets onThumbnailBitmapReady find this view when an asynchronously
                    // loaded thumbnail arrives.
                    img.setTag(imgPro);
                    // Passing the grid as the request key routes the finished thumbnail back to
                    // the grid rather than the viewer.
                    Bitmap bm = mPhotoPickupPresenter.getThumbnailBitmap(mImgGrid, imgPro);

                    if (bm != null) {
                        img.setImageBitmap(bm);
                    } else {
                        // Shows an error image until the thumbnail arrives through the callback.
                        img.setImageResource(R.drawable.ic_error);
                    }

                    itemV.findViewById(R.id.del).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            prepareDelete(imgPro);
                        }
                    });
                    itemV.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // The viewer gets its own copy of the list; later removals are sent to
                            // it separately through removePage.
                            ArrayList<MediaUtils.ImageProperty> imgPros = new ArrayList<MediaUtils.ImageProperty>(MAX_SEL_PHOTOS);
                            for (MediaUtils.ImageProperty imgPro : mSelectedImgPros) {
                                imgPros.add(imgPro);
                            }
                            mPhotoViewPager.show("照片展示", imgPros, pos);
                        }
                    });
                }

                return itemV;
            }

            public void onRemoveView(int position, View v) {}
        });

        // photo viewer
        mPhotoViewPager = (PhotoViewPager) findViewById(R.id.photo_view_pager);
        mPhotoViewPager.setCallback(new PhotoViewPager.Callback() {
            // Last seen page position and count, used to tell a swipe from a page removal.
            int curPos;
            int curSize;

            public void onPageSelected(int position, MediaUtils.ImageProperty imgPro) {
                updateSelectionUI(position);
            }

            public void onPageScrolled(int position, MediaUtils.ImageProperty imgPro) {
                // Enters full screen only when the position changes while the page count is
                // unchanged; a position change that comes with a different page count, as after
                // removePage, does not trigger it.
                if (curPos != position) {
                    if (curSize == mPhotoViewPager.getPageSize()) {
                        if (!mIsFullScreen) {
                            findViewById(R.id.top_bar).setVisibility(View.GONE);
                            mIsFullScreen = true;
                            switchFullScreenSate(mIsFullScreen);
                        }
                    }
                }

                curPos = position;
                curSize = mPhotoViewPager.getPageSize();
            }

            public void onPageClicked(MediaUtils.ImageProperty imgPro) {
                // A page tap flips between full screen with the top bar hidden and normal view.
                mIsFullScreen = !mIsFullScreen;
                if (mIsFullScreen) {
                    findViewById(R.id.top_bar).setVisibility(View.GONE);
                } else {
                    findViewById(R.id.top_bar).setVisibility(View.VISIBLE);
                }
                switchFullScreenSate(mIsFullScreen);
            }

            public Bitmap onGetLargeBitmap(MediaUtils.ImageProperty imgPro, int reqWidth, int reqHeight) {
                return mPhotoPickupPresenter.getLargeBitmap(mPhotoViewPager, imgPro, reqWidth, reqHeight);
            }

            // Restores the editing layout: the middle section and commit button return, the delete
            // button hides, and the title resets.
            public void onDismissed() {
                if (mIsFullScreen) {
                    mIsFullScreen = false;
                    switchFullScreenSate(mIsFullScreen);
                    findViewById(R.id.top_bar).setVisibility(View.VISIBLE);
                }
                findViewById(R.id.mid_layout).setVisibility(View.VISIBLE);
                mTvCommit.setVisibility(View.VISIBLE);
                mTvDelete.setVisibility(View.GONE);
                mTvTitle.setText("评价");
            }

            public void onPreShow(String title, int totalSize, int beginPos) {
                // INVISIBLE keeps the middle section's layout space while the viewer overlays it;
                // commit is swapped for delete.
                findViewById(R.id.mid_layout).setVisibility(View.INVISIBLE);
                mTvCommit.setVisibility(View.GONE);
                mTvDelete.setVisibility(View.VISIBLE);
                updateSelectionUI(beginPos);

                // Seeds the swipe-detection state so the first scroll callback compares against
                // the opening page.
                curPos = beginPos;
                curSize = totalSize;
            }

            void updateSelectionUI(int pos) {
                // Shows a 1-based index; opening at beginPos 2 of 5 pages gives the title followed
                // by "(3/5)".
                String titleText = mPhotoViewPager.getTitle() + "(" + String.valueOf(pos + 1) + "/" + String.valueOf(mPhotoViewPager.getPageSize()) + ")";
                mTvTitle.setText(titleText);
            }
        });

        // init
        updateContentLen();
    }

    // debug related
    private boolean USE_TEST_PRESENTER = false;

    /**
     * The flag chooses test or real presenter implementations; either way the presenter is
     * created, given its callback, then driven.
     */
    private void initPresenters() {
        if (USE_TEST_PRESENTER) {
            mPhotoPickupPresenter = new TestPhotoPickupPresenter(this);
        } else {
            mPhotoPickupPresenter = new PhotoPickupPresenterImpl(this);
        }
        mPhotoPickupPresenter.onCreate();
        mPhotoPickupPresenter.setCallback(myPhotoPickupViewCallback);
        // Loads selectable images; onRefreshComplete then resolves the draft's image ids against
        // the result.
        mPhotoPickupPresenter.refresh(mDraftInfo.imgIdSet);

        if (USE_TEST_PRESENTER) {
            mCommentTipsPresenter = new TestCommentTipsPresenter();
        } else {
            mCommentTipsPresenter = new CommentTipsPresenterImpl();
        }
        mCommentTipsPresenter.onCreate();
        mCommentTipsPresenter.setCallback(myCommentTipsViewCallback);
        mCommentTipsPresenter.setCommentTipsInfo(mCommentTipsInfo);
    }

    public static final int REQUEST_CODE_IMG_DEL_ALERT = 4611;
    public static final int REQUEST_CODE_BACK_ALERT = 4612;
    private MediaUtils.ImageProperty lastImgProToDelete;
    private void prepareDelete(MediaUtils.ImageProperty imgPro) {
        // Holds the photo across the dialog activity round trip until onActivityResult confirms or
        // ignores the delete.
        lastImgProToDelete = imgPro;
        SimpleYesNoDialogActivity.show(this, "", "是否删除所选照片?", "", "确定", "取消", REQUEST_CODE_IMG_DEL_ALERT);
    }

    private final int getContentLen() {
        String content = mEtContent.getText().toString();
        // Returns 0 for empty text, otherwise the character count.
        return TextUtils.isEmpty(content) ? 0 : content.length();
    }

    private void updateContentLen() {
        // Builds the counter with the current length in the accent colour and the fixed "/500" in
        // grey.
        int morgray = getResources().getColor(R.color.t2_50);
        int orgcolor = getResources().getColor(R.color.cm_50);

        TextView tvLen = (TextView) findViewById(R.id.tv_content_len);
        ColorStringBuilder sb = new ColorStringBuilder();
        sb.append(String.valueOf(getContentLen()), orgcolor);
        sb.append("/500", morgray);
        tvLen.setText(sb.toSpannable());
    }

    private void updateCommentTips() {
        // The presenter answers through myCommentTipsViewCallback with either onShowTips or
        // onHideTips.
        mCommentTipsPresenter.inputComment(getContentLen(), mSelectedImgPros.size());
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // 43009: request code of the photo picker
        if (requestCode == 43009) {
            if (resultCode == RESULT_OK) {
                // The picker's result replaces the whole selection, including its order.
                mSelectedImgPros = PhotoPickupActivity_v1.getSelectedImgPros(data);
                updateImgGrid();
            }
        } else if (requestCode == REQUEST_CODE_IMG_DEL_ALERT) {
            if (resultCode == RESULT_OK) {
                if (lastImgProToDelete != null) {
                    // Removal is by equality on the stored object; the viewer drops the same page
                    // if it is open so both stay in step.
                    mSelectedImgPros.remove(lastImgProToDelete);
                    if (mPhotoViewPager.isShowing()) {
                        mPhotoViewPager.removePage(lastImgProToDelete);
                    }
                    // Cleared so a later confirmation without a new prepareDelete call removes
                    // nothing.
                    lastImgProToDelete = null;
                    updateImgGrid();
                }
            }
        } else if (requestCode == REQUEST_CODE_BACK_ALERT) {
            if (resultCode == RESULT_OK) {
                // save draft
                mDraftInfo.rate = (int) mRatingBar.getRating();
                mDraftInfo.content = mEtContent.getText().toString();
                ArrayList<String> imgIds = new ArrayList<String>(mSelectedImgPros.size());
                for (MediaUtils.ImageProperty imgPro : mSelectedImgPros) {
                    imgIds.add(imgPro.id);
                }
                mDraftInfo.imgIdList = imgIds;
                (new OrderEvaluationDraft(this)).setDraftInfo(mUserId, mProductId, mPkgId, mOrderId, mDraftInfo);
                showToast("已为您保存评价草稿");
                finish();
            }
        }
    }

    private void updateImgGrid() {
        final int curImgCount = mSelectedImgPros.size();
        // Adds one cell for the camera tile while below the limit; 8 photos give 9 cells, 9 photos
        // give 9 cells and no camera tile.
        if (curImgCount < MAX_SEL_PHOTOS) {
            mImgGrid.createViews(curImgCount + 1);
        } else {
            mImgGrid.createViews(curImgCount);
        }
        // The photo count feeds the tips, so they are refreshed after every selection change.
        updateCommentTips();
    }

    /**
     * Both subscribers share this tag; the event bus delivers to the one whose parameter type
     * matches the posted object.
     */
    @Subscriber(tag = "addCommentWithPictureCount")
    private void onAddCommentdSuc(AddCommentResultEntity obj) {
        mLoadingDlg.dismiss();
        // A response that reports failure or has no data shows the server's message and keeps the
        // screen open.
        if (obj.isSuccess() && obj.getData() != null) {
            mCommentId = obj.getData().getCommentId();
            showToast("评价提交成功");

            // clear draft
            (new OrderEvaluationDraft(this)).clearDraft(mUserId, mProductId, mPkgId, mOrderId);

            Intent intent = new Intent();
            intent.putExtra("orderId", mOrderId);
            setResult(RESULT_OK, intent);
            // finish() does not end this method, so the upload task below is still posted; it uses
            // the comment id just received together with the user's security key.
            finish();

            if (mSelectedImgPros.isEmpty()) {
                // no pictures
            } else {
                // post to upload worker
                OrderEvaluationUploadMgr.UploadTaskInfo task = new OrderEvaluationUploadMgr.UploadTaskInfo(mProductId, mCommentId, UserInfoOperation.getInstance().getSecurityKey());
                for (MediaUtils.ImageProperty imgPro : mSelectedImgPros) {
                    task.addImg(imgPro);
                }
                OrderEvaluationUploadMgr.getInstance().postUploadTask(task);
            }
        } else {
            showToast(obj.getMessage());
        }
    }

    @Subscriber(tag = "addCommentWithPictureCount")
    private void onAddCommentErr(ErrorEntity errorEntity) {
        mLoadingDlg.dismiss();
        // Network or request errors keep the screen and its content so the user can retry.
        showToast("评价提交失败 请检查网络或重试");
    }

    // MARK: - interfaces listened
    private final ICommentTipsView myCommentTipsViewCallback = new ICommentTipsView() {
        public void onHideTips() {
            ((TextView) findViewById(R.id.tv_comment_tips)).setVisibility(View.GONE);
        }

        public void onShowTips(List<Object> tipsSegs) {
            // A null segment list leaves the tips view as it is.
            if (tipsSegs != null) {
                TextView tvTips = (TextView) findViewById(R.id.tv_comment_tips);
                tvTips.setVisibility(View.VISIBLE);

                ColorStringBuilder sb = new ColorStringBuilder();
                int morgray = getResources().getColor(R.color.t2_50);
                int orgcolor = getResources().getColor(R.color.cm_50);
                TextView tvLen = (TextView) findViewById(R.id.tv_content_len);
                String lenStr = tvLen.getText().toString();
                // The tips line starts with the current length counter text plus a fixed suffix,
                // appended with colour 0.
                String headerStr = lenStr + "间距";
                sb.append(headerStr, 0);

                // String segments are drawn grey and integer segments in the accent colour; null
                // entries and other types are skipped.
                for (Object obj : tipsSegs) {
                    if (obj != null) {
                        if (obj instanceof ICommentTipsView.StringSeg) {
                            sb.append(((ICommentTipsView.StringSeg) obj).val, morgray);
                        } else if (obj instanceof ICommentTipsView.IntSeg) {
                            sb.append(String.valueOf(((ICommentTipsView.IntSeg) obj).val), orgcolor);
                        }
                    }
                }
                tvTips.setText(sb.toSpannable());
            }
        }
    };

    private final IPhotoPickupView myPhotoPickupViewCallback = new IPhotoPickupView() {
        // Rebuilds the selection in the draft's saved order, skipping any saved id absent from the
        // refresh result.
        public void onRefreshComplete(String defBunketName, HashMap<String, MediaUtils.ImageProperty> selResult) {
            if (mDraftInfo.imgIdList != null && !mDraftInfo.imgIdList.isEmpty()) {
                for (String imgId : mDraftInfo.imgIdList) {
                    MediaUtils.ImageProperty imgPro = selResult.get(imgId);
                    if (imgPro != null) {
                        mSelectedImgPros.add(imgPro);
                    }
                }
            }

            updateImgGrid();
        }

        public void onThumbnailBitmapReady(Object taskKey, MediaUtils.ImageProperty imgPro, Bitmap bm) {
            // The request key identifies which view asked for the thumbnail, so it is applied to
            // the right place.
            if (taskKey == mImgGrid) {
                ImageView img = (ImageView) mImgGrid.findViewWithTag(imgPro);
                // The view is absent when the grid has since been rebuilt without that photo.
                if (img != null) {
                    img.setImageBitmap(bm);
                }
            } else if (taskKey == mPhotoViewPager) {
                if (mPhotoViewPager.isShowing()) {
                    mPhotoViewPager.setImageBitmap(imgPro, bm);
                }
            }
        }

        public void onLargeBitmapReady(Object reqKey, MediaUtils.ImageProperty imgPro, Bitmap bm) {
            // Large bitmaps are only applied while the viewer is open; otherwise they are dropped.
            if (mPhotoViewPager.isShowing()) {
                mPhotoViewPager.setImageBitmap(imgPro, bm);
            }
        }
    };

    /**
     * Runs on the handler given at construction and prunes selected photos that the media store no
     * longer reports.
     */
    private final class MyContentObserver extends ContentObserver {
        public MyContentObserver(Handler handler) {
            super(handler);
        }

        @Override
        public void onChange(boolean selfChange, Uri uri) {
            super.onChange(selfChange, uri);

            Context context = OrderEvaluationActivity_v1.this;
            // Removals are collected first and applied after the loop, since removing from
            // mSelectedImgPros while iterating it would throw.
            LinkedList<MediaUtils.ImageProperty> imgProsToDelete = new LinkedList<MediaUtils.ImageProperty>();
            for (MediaUtils.ImageProperty imgPro : mSelectedImgPros) {
                // A photo is kept only when the lookup returns its own id; any other returned
                // value marks it for removal.
                if (!MediaUtils.isImgAvailable(context, imgPro.id).equals(imgPro.id)) {
                    imgProsToDelete.add(imgPro);
                }
            }
            if (!imgProsToDelete.isEmpty()) {
                for (MediaUtils.ImageProperty imgPro : imgProsToDelete) {
                    mSelectedImgPros.remove(imgPro);
                    if (mPhotoViewPager.isShowing()) {
                        mPhotoViewPager.removePage(imgPro);
                    }
                }

                // The grid and tips are rebuilt only when something was actually removed.
                updateImgGrid();
            }
        }
    }
}
