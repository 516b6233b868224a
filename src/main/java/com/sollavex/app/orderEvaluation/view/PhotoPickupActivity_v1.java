/*
 * Lets the user pick images from the device's media store, shown in a four-column thumbnail grid
 * grouped by bunket, with a full-page preview pager and a camera tile at the head of the default
 * bunket. The presenter loads the data: refresh(ids) ends in myViewCallback.onRefreshComplete,
 * which rebuilds the selection and fills the grid. Thumbnails and large bitmaps are requested with
 * the asking view as task key, and myViewCallback sends each result back to that view.
 * mSelectedImgPros is the one selection shared by the grid, the pager, the counters and the result
 * intent. A content observer on external images re-runs refresh and keeps the selections that are
 * still available.
 */
package com.sollavex.app.orderEvaluation.view;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.ContentObserver;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.provider.MediaStore;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.TextView;

import com.sollavex.app.BaseFragmentActivity;
import com.sollavex.app.R;
import com.sollavex.app.common.ColorStringBuilder;
import com.sollavex.app.common.MediaUtils;
import com.sollavex.app.common.MediaUtils.ImageProperty;
import com.sollavex.app.orderEvaluation.presenter.IPhotoPickupPresenter;
import com.sollavex.app.orderEvaluation.presenter.PhotoPickupPresenterImpl;
import com.sollavex.app.orderEvaluation.test.TestPhotoPickupPresenter;
import com.sollavex.app.orderEvaluation.utils.OrderEvaluationDraft;
import com.sollavex.app.orderEvaluation.widget.PhotoBunketList;
import com.sollavex.app.orderEvaluation.widget.PhotoViewPager;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedList;

public final class PhotoPickupActivity_v1 extends BaseFragmentActivity {
	/**
	 * Request code used by startForResult, so the caller's onActivityResult can recognise this
	 * picker's result.
	 */
	public static final int REQUEST_CODE = 0xA801;
	//
	private static final String EXTRA_MAX_SEL = "EXTRA_MAX_SEL";
	/**
	 * Extra with the ids the caller had already selected; onRefreshComplete restores them once the
	 * presenter has loaded the images.
	 */
	private static final String EXTRA_SELECTED_IMG_IDS = "EXTRA_SELECTED_IMG_IDS";
	//
	private final LinkedList<ImageProperty> mSelectedImgPros = new LinkedList<MediaUtils.ImageProperty>();
	/**
	 * Flipped by each tap on a preview page; true means the top and bottom bars are hidden.
	 */
	private boolean mIsFulllScreen;
	private RecyclerView mPhotoThumbnailGrid;
	private ItemAdapter mItemAdapter;
	private TextView mTvCurBunketName;
	private TextView mTvPreviewState;

	private PhotoBunketList mPhotoBunketList;
	/**
	 * Starts at 9, but handleInputIntent replaces it with the extra and falls back to 0, in which
	 * case clickOnImgSelView refuses every new selection.
	 */
	private int MAX_SEL_PHOTOS = 9;
	private PhotoViewPager mPhotoViewPager;
	private TextView mTvAllSelState;
	private IPhotoPickupPresenter mPresenter;
	private LayoutInflater mLayoutInflater;
	/**
	 * The no-argument Handler binds to the looper of the thread that builds the activity, so
	 * onChange runs there and may touch views.
	 */
	private final MyContentObserver myContentObserver = new MyContentObserver(
			new Handler());
	/**
	 * Ids to restore after a refresh; the content observer replaces it with the selected ids that
	 * are still available.
	 */
	private ArrayList<String> mInitSelImgIds;
	private TextView mTvTitle;
	private View mImgSel;
	/**
	 * When true, initPresenters builds TestPhotoPickupPresenter instead of
	 * PhotoPickupPresenterImpl.
	 */
	private boolean USE_TEST_PRESENTER = false;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Order matters: the intent must set MAX_SEL_PHOTOS and mInitSelImgIds, and the views must
		// exist, before initPresenters calls refresh, whose callback writes to them.
		handleInputIntent();

		initViews();

		initPresenters();

		// With notifyForDescendants false, only changes reported for this exact URI trigger
		// onChange.
		getContentResolver().registerContentObserver(
				android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
				false, myContentObserver);
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Detaching the callback first keeps results that finish late from reaching views of a
		// destroyed activity.
		mPresenter.setCallback(null);
		mPresenter.onDestroy();

		getContentResolver().unregisterContentObserver(myContentObserver);
	}

	/**
	 * Launches the picker with a limit and the preselected ids; the caller reads the chosen images
	 * with getSelectedImgPros.
	 */
	public static void startForResult(Activity activity, int maxSel,
			ArrayList<String> selectedImgIds) {

		Intent intent = new Intent(activity, PhotoPickupActivity_v1.class);
		intent.putExtra(EXTRA_MAX_SEL, maxSel);
		intent.putExtra(EXTRA_SELECTED_IMG_IDS, selectedImgIds);
		activity.startActivityForResult(intent, REQUEST_CODE);
	}

	@Override
	public void onBackPressed() {
		// Back closes overlays one at a time, the pager first and then the bunket list, and
		// cancels the picker only when neither is showing.
		if (mPhotoViewPager.isShowing()) {
			// 预览界面直接返回
			mPhotoViewPager.hide();
		} else if (mPhotoBunketList.isShowing()) {
			mPhotoBunketList.hide();
		} else {
			setResult(RESULT_CANCELED);
			finish();
		}
	}

	private void handleInputIntent() {
		Intent intent = getIntent();
		if (intent != null) {
			// A missing extra yields 0 as the limit.
			MAX_SEL_PHOTOS = intent.getIntExtra(EXTRA_MAX_SEL, 0);
			mInitSelImgIds = intent
					.getStringArrayListExtra(EXTRA_SELECTED_IMG_IDS);
		}
	}

	/**
	 * Writes each selection under a contiguous key, so three selections give imgPro_0 to imgPro_2;
	 * getSelectedImgPros stops at the first missing key.
	 */
	private void confirmSelectionAndExit() {
		Intent intent = new Intent();
		int i = 0;
		for (ImageProperty imgPro : mSelectedImgPros) {
			intent.putExtra("imgPro_" + String.valueOf(i++), imgPro);
		}
		setResult(RESULT_OK, intent);
		finish();
	}

	private void initViews() {
		mLayoutInflater = LayoutInflater.from(this);
		setContentView(R.layout.activity_photo_pickup_layout_v1);
		// top bar
		findViewById(R.id.img_back).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});
		mTvTitle = (TextView) findViewById(R.id.tv_title);
		mTvTitle.setText("选择照片");
		mTvAllSelState = (TextView) findViewById(R.id.tv_all_sel_state);
		mTvAllSelState.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				confirmSelectionAndExit();
			}
		});

		mImgSel = findViewById(R.id.img_sel);
		mImgSel.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// The checkmark in the preview toggles the current page's image; passing true
				// redraws the grid so its cells show the new state.
				clickOnImgSelView(mImgSel, mPhotoViewPager.getCurImgPro(), true);
			}
		});

		// items view
		mPhotoThumbnailGrid = (RecyclerView) findViewById(R.id.photo_thumbnail_list_view);
		GridLayoutManager lm = new GridLayoutManager(this, 4);
		mPhotoThumbnailGrid.setLayoutManager(lm);
		mItemAdapter = new ItemAdapter();
		mPhotoThumbnailGrid.setAdapter(mItemAdapter);

		// viewpager
		mPhotoViewPager = (PhotoViewPager) findViewById(R.id.photo_view_pager);
		// Preview pager events drive the title, the checkmark and the full-screen state of the
		// bars.
		mPhotoViewPager.setCallback(new PhotoViewPager.Callback() {
			@Override
			public void onPageSelected(int position, ImageProperty imgPro) {
				updateSelectionUI(position);
			}

			@Override
			public void onPageScrolled(int position, ImageProperty imgPro) {

			}

			@Override
			public void onPageClicked(ImageProperty imgPro) {
				mIsFulllScreen = !mIsFulllScreen;
				if (mIsFulllScreen) {
					findViewById(R.id.top_bar).setVisibility(View.GONE);
					findViewById(R.id.bottom_bar).setVisibility(View.GONE);
				} else {
					findViewById(R.id.top_bar).setVisibility(View.VISIBLE);
					findViewById(R.id.bottom_bar).setVisibility(View.VISIBLE);
				}
				switchFullScreenSate(mIsFulllScreen);
			}

			@Override
			public Bitmap onGetLargeBitmap(ImageProperty imgPro, int reqWidth,
					int reqHeight) {
				// Passing the pager as the task key lets a result that arrives later be routed
				// back to the pager.
				return mPresenter.getLargeBitmap(mPhotoViewPager, imgPro,
						reqWidth, reqHeight);
			}

			@Override
			public void onDismissed() {
				// Dismissal leaves full screen and restores the grid and bottom-bar controls that
				// onPreShow hid.
				if (mIsFulllScreen) {
					mIsFulllScreen = false;
					switchFullScreenSate(mIsFulllScreen);
					findViewById(R.id.top_bar).setVisibility(View.VISIBLE);
					findViewById(R.id.bottom_bar).setVisibility(View.VISIBLE);
				}
				mPhotoThumbnailGrid.setVisibility(View.VISIBLE);
				mTvTitle.setText("选择照片");
				mTvCurBunketName.setVisibility(View.VISIBLE);
				mTvPreviewState.setVisibility(View.VISIBLE);
				mImgSel.setVisibility(View.GONE);
			}

			@Override
			public void onPreShow(String title, int totalSize, int beginPos) {
				// INVISIBLE keeps the grid's layout space while the pager covers it.
				mPhotoThumbnailGrid.setVisibility(View.INVISIBLE);
				mTvCurBunketName.setVisibility(View.GONE);
				mTvPreviewState.setVisibility(View.GONE);
				mImgSel.setVisibility(View.VISIBLE);
				updateSelectionUI(beginPos);
			}
			// Builds the title from the pager title and a one-based page count; page index 0 of 12
			// gives "title(1/12)". It also syncs the checkmark with the selection.
			void updateSelectionUI(int pos) {
				String titleText = mPhotoViewPager.getTitle() + "("
						+ String.valueOf(pos + 1) + "/"
						+ String.valueOf(mPhotoViewPager.getPageSize()) + ")";
				mTvTitle.setText(titleText);
				mImgSel.setSelected(mSelectedImgPros.contains(mPhotoViewPager
						.getImgPro(pos)));
			}
		});
		mTvCurBunketName = (TextView) findViewById(R.id.tv_bunket_name);
		mTvCurBunketName.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Toggles the bunket list and flips the arrow drawable to match.
				if (mPhotoBunketList.isShowing()) {
					mPhotoBunketList.hide();
					mTvCurBunketName
							.setCompoundDrawablesWithIntrinsicBounds(
									0,
									0,
									R.drawable.evaluate_photo_up_icon, 0);
				} else {
					final String curBunketName = mTvCurBunketName.getText()
							.toString();
					mPhotoBunketList.show(curBunketName,
							mPresenter.getImgProsGroup());
					mTvCurBunketName
							.setCompoundDrawablesWithIntrinsicBounds(
									0,
									0,
									R.drawable.evaluate_photo_down_icon, 0);
				}
			}
		});
		// bunket list
		mPhotoBunketList = (PhotoBunketList) findViewById(R.id.photo_bunket_list_view);
		mPhotoBunketList.setCallback(new PhotoBunketList.Callback() {
			@Override
			public void onBunketSelected(String bunketName) {
				// Reloads the grid for the chosen bunket; the camera header is added only when the
				// bunket is the default one.
				mTvCurBunketName.setText(bunketName);
				mItemAdapter.setDatas(
						mPresenter.getImgProperties(bunketName),
						mPresenter.isDefBunketName(bunketName));
			}

			@Override
			public Bitmap onGetThumbnailBitmap(ImageProperty imgPro) {
				return mPresenter.getThumbnailBitmap(mPhotoBunketList, imgPro);
			}
		});

		mTvPreviewState = (TextView) findViewById(R.id.tv_preview_state);
		mTvPreviewState.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Does nothing with an empty selection or an open pager; otherwise previews a copy
				// of the selection, which later toggles do not change.
				if (mSelectedImgPros.isEmpty() || mPhotoViewPager.isShowing()) {
					return;
				}
				ArrayList<ImageProperty> datas = new ArrayList<ImageProperty>(
						mSelectedImgPros.size());
				for (ImageProperty _imgPro : mSelectedImgPros) {
					datas.add(_imgPro);
				}
				mPhotoViewPager.show("照片列表", datas, 0);
			}
		});
	}

	/**
	 * The presenter gets its callback before refresh so the completion can reach the view.
	 */
	private void initPresenters() {
		if (USE_TEST_PRESENTER) {
			mPresenter = new TestPhotoPickupPresenter(this, 2);
		} else {
			mPresenter = new PhotoPickupPresenterImpl(this, 2);
		}
		mPresenter.onCreate();
		mPresenter.setCallback(myViewCallback);
		// An empty set is passed when the caller gave no preselected ids.
		HashSet<String> ids = new HashSet<String>();
		if (mInitSelImgIds != null) {
			for (String id : mInitSelImgIds) {
				ids.add(id);
			}
		}
		mPresenter.refresh(ids);
	}

	/**
	 * Receives presenter results on behalf of the activity.
	 */
	private final IPhotoPickupView myViewCallback = new IPhotoPickupView() {
		@Override
		public void onRefreshComplete(String defBunketNames,
				HashMap<String, ImageProperty> selResult) {
			// Rebuilds the selection in mInitSelImgIds order and drops any id that selResult does
			// not map to an image.
			mSelectedImgPros.clear();
			if (mInitSelImgIds != null) {
				for (String id : mInitSelImgIds) {
					ImageProperty imgPro = selResult.get(id);
					if (imgPro != null) {
						mSelectedImgPros.add(imgPro);
					}
				}
			}
			// After a refresh the grid always shows the default bunket with the camera header.
			mItemAdapter.setDatas(
					mPresenter.getImgProperties(defBunketNames), true);
			((TextView) findViewById(R.id.tv_bunket_name))
					.setText(defBunketNames);
			updateAllSelState();
		}
		@Override
		public void onThumbnailBitmapReady(Object taskKey, ImageProperty imgPro,
				Bitmap bm) {
			// Results are routed by the identity of the task key, which is the view that asked for
			// the bitmap.
			if (taskKey == mPhotoThumbnailGrid) {
				// photo thumbnail grid
				ImageView img = (ImageView) mPhotoThumbnailGrid
						.findViewWithTag(imgPro);
				// findViewWithTag finds the cell still bound to this image; the tag is cleared on
				// recycling, so a result for a recycled cell finds nothing and is dropped.
				if (img != null && bm != null) {
					img.setImageBitmap(bm);
				}
			} else if (taskKey == mPhotoViewPager) {
				// photo viewpager
				if (mPhotoViewPager.isShowing()) {
					mPhotoViewPager.setImageBitmap(imgPro, bm);
				}
			} else if (taskKey == mPhotoBunketList) {
				// mPhotoBunketList
				if (mPhotoBunketList.isShowing()) {
					mPhotoBunketList.setImageBitmap(imgPro, bm);
				}
			}
		}
		@Override
		public void onLargeBitmapReady(Object taskKey, ImageProperty imgPro,
				Bitmap bm) {
			if (mPhotoViewPager.isShowing()) {
				mPhotoViewPager.setImageBitmap(imgPro, bm);
			}
		}
	};

	/**
	 * Returns the new selected state of sel. Images in state 0 or -1 are refused with a toast, and
	 * so is a new selection when the limit is reached (9 of 9 already selected). A refusal returns
	 * false and changes nothing.
	 */
	private boolean clickOnImgSelView(View sel, ImageProperty imgPro,
			boolean notifyDataSet) {
		if (sel.isSelected()) {
			sel.setSelected(false);
			mSelectedImgPros.remove(imgPro);
		} else {
			if (imgPro.state == 0) {
				showToast("图片正在加载，请稍候...");
				return false;
			} else if (imgPro.state == -1) {
				showToast("图片已失效");
				return false;
			}
			if (mSelectedImgPros.size() >= MAX_SEL_PHOTOS) {
				showToast("最多选择" + MAX_SEL_PHOTOS + "张图片");
				return false;
			}
			sel.setSelected(true);
			mSelectedImgPros.add(imgPro);
		}
		updateAllSelState();
		if (notifyDataSet) {
			mItemAdapter.notifyDataSetChanged();
		}
		return sel.isSelected();
	}

	/**
	 * Redraws both counters; 3 selected with a limit of 9 gives "完成(3/9)" and "预览(3)", and with 0
	 * selected both buttons are disabled.
	 */
	private void updateAllSelState() {
		final int curSelCount = mSelectedImgPros.size();

		int oriColorGray;
		int normalColor;
		if (curSelCount > 0) {
			oriColorGray = getResources().getColor(R.color.t2_50);
			normalColor = getResources().getColor(R.color.cm_50);
			mTvAllSelState.setEnabled(true);
			mTvPreviewState.setEnabled(true);
		} else {
			oriColorGray = getResources().getColor(R.color.t3_50);
			normalColor = 0xFFFFC18D;
			mTvAllSelState.setEnabled(false);
			mTvPreviewState.setEnabled(false);
		}

		{
			final ColorStringBuilder sb = new ColorStringBuilder();
			sb.append("完成", normalColor);
			sb.append("(", oriColorGray);
			sb.append(String.valueOf(curSelCount), normalColor);
			sb.append("/" + String.valueOf(MAX_SEL_PHOTOS) + ")", oriColorGray);
			mTvAllSelState.setText(sb.toSpannable());
		}
		{
			final ColorStringBuilder sb = new ColorStringBuilder();
			sb.append("预览(",oriColorGray);
			sb.append(String.valueOf(curSelCount), normalColor);
			sb.append(")", oriColorGray);
			mTvPreviewState.setText(sb.toSpannable());
		}
	}

	/**
	 * Reloads the images whenever the media store's external image table changes.
	 */
	private final class MyContentObserver extends ContentObserver {
		public MyContentObserver(Handler handler) {
			super(handler);
		}
		@Override
		public void onChange(boolean selfChange, Uri uri) {
			super.onChange(selfChange, uri);
			Log.w("EWERER", "onChange,selfChange:" + selfChange + ",uri:"
					+ (uri != null ? uri.toString() : "null"));
			// 重新获取图片
			if (mPhotoBunketList.isShowing()) {
				mPhotoBunketList.hide();
			} else if (mPhotoViewPager.isShowing()) {
				mPhotoViewPager.hide();
			}
			final Context context = PhotoPickupActivity_v1.this;
			// Keeps an id only when MediaUtils.isImgAvailable returns a string equal to it;
			// onRefreshComplete then restores exactly these.
			mInitSelImgIds = new ArrayList<String>(mSelectedImgPros.size());
			for (ImageProperty imgPro : mSelectedImgPros) {
				if (MediaUtils.isImgAvailable(context, imgPro.id).equals(imgPro.id)) {
					mInitSelImgIds.add(imgPro.id);
				}
			}
			mPresenter.refresh(new HashSet<String>(mInitSelImgIds));
		}

	};

	/**
	 * Grid adapter; when hasHeader is true, index 0 of datas is the camera tile and images start
	 * at index 1.
	 */
	private final class ItemAdapter extends
			RecyclerView.Adapter<RecyclerView.ViewHolder> {
		ArrayList<ImageProperty> datas = new ArrayList<MediaUtils.ImageProperty>(
				256);
		boolean hasHeader;

		/**
		 * The header placeholder has a null id, which getItemViewType maps to type 0.
		 */
		void setDatas(ArrayList<ImageProperty> newDatas, boolean addHeader) {
			datas.clear();
			hasHeader = addHeader;
			if (addHeader) {
				datas.add(new ImageProperty(null, null, null, null, null, null,
						-1));
			}
			if (newDatas != null) {
				datas.addAll(newDatas);
			}
			notifyDataSetChanged();
		}
		@Override
		public int getItemCount() {
			return datas == null ? 0 : datas.size();
		}
		@Override
		public int getItemViewType(int position) {
			final ImageProperty imgPro = datas.get(position);
			// Type 0 is the header and type 1 an image cell.
			return (imgPro == null || TextUtils.isEmpty(imgPro.id)) ? 0 : 1;
		}

		@Override
		public void onBindViewHolder(RecyclerView.ViewHolder holder, int pos) {
			final ImageProperty imgPro = datas.get(pos);
			if (imgPro != null && holder instanceof ItemViewHolder) {
				((ItemViewHolder) holder).bindData(imgPro);
			}
		}

		@Override
		public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup rootV,
				int pos) {
			// The second argument is the view type from getItemViewType, so 0 builds the camera
			// header.
			if (pos == 0) {
				return new HeaderViewHolder(mLayoutInflater.inflate(
						R.layout.photo_preview_item_head, rootV, false));
			}
			return new ItemViewHolder(mLayoutInflater.inflate(
					R.layout.photo_preview_item, rootV, false));
		}
		@Override
		public void onViewRecycled(RecyclerView.ViewHolder holder) {
			// Clearing the tag makes late thumbnails for this cell miss, and the pending load is
			// cancelled.
			if (holder instanceof ItemViewHolder) {
				final View v = ((ItemViewHolder) holder).img;
				final ImageProperty imgProTag = (ImageProperty) v.getTag();
				v.setTag(null);
				mPresenter.cancelThumbnailBitmapGetting(mPhotoThumbnailGrid,
						imgProTag);
			}
			super.onViewRecycled(holder);
		}

		final class ItemViewHolder extends RecyclerView.ViewHolder {
			ImageView img;
			View cb;
			View selCover;

			public ItemViewHolder(View itemV) {
				super(itemV);
				img = (ImageView) itemV.findViewById(R.id.img);
				img.setScaleType(ScaleType.CENTER_CROP);
				itemV.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						if (mPhotoViewPager.isShowing()) {
							return;
						}
						// The presenter list has no header, so with a header adapter position 3
						// opens pager page 2.
						int pos = getPosition();
						if (hasHeader) {
							pos--;
						}
						final String curBunketName = mTvCurBunketName.getText()
								.toString();
						mPhotoViewPager
								.show(mPresenter.isDefBunketName(curBunketName) ? "照片列表"
										: curBunketName,
										mPresenter
												.getImgProperties(curBunketName),
										pos);
					}
				});
				cb = itemV.findViewById(R.id.cb);
				cb.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						// Here the adapter position indexes datas directly, since datas holds the
						// header; the cover is set from the returned state instead of redrawing
						// the grid.
						final ImageProperty imgPro = datas
								.get(ItemViewHolder.this.getPosition());
						selCover.setVisibility(clickOnImgSelView(cb, imgPro,
								false) ? View.VISIBLE : View.INVISIBLE);
					}
				});
				selCover = itemV.findViewById(R.id.sel_cover);
			}

			public void bindData(ImageProperty imgPro) {
				// The tag is set before the fetch so an asynchronous result can find this cell.
				img.setTag(imgPro);
				final Bitmap b = mPresenter.getThumbnailBitmap(
						mPhotoThumbnailGrid, imgPro);
				// A null result shows the loading image until onThumbnailBitmapReady supplies the
				// bitmap.
				if (b != null) {
					img.setImageBitmap(b);
				} else {
					img.setImageResource(R.drawable.ic_photo_loading);
				}
				final boolean isSelected = mSelectedImgPros.contains(imgPro);
				cb.setSelected(isSelected);
				selCover.setVisibility(isSelected ? View.VISIBLE
						: View.INVISIBLE);
			}

		}

		final class HeaderViewHolder extends RecyclerView.ViewHolder {
			public HeaderViewHolder(View itemV) {
				super(itemV);
				// Inserts an empty media store row titled with a timestamp and asks the camera to
				// write into it. The URI is stored in OrderEvaluationDraft so onActivityResult can
				// find it.
				itemV.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						try {
							final Context context = PhotoPickupActivity_v1.this;
							Intent cameraIntent = new Intent(
									android.provider.MediaStore.ACTION_IMAGE_CAPTURE);
							SimpleDateFormat timeStampFormat = new SimpleDateFormat(
									"yyyy_MM_dd_HH_mm_ss");
							String filename = timeStampFormat
									.format(new Date());
							ContentValues values = new ContentValues();
							values.put(MediaStore.Images.Media.TITLE, filename);
							Uri lastCameraPhotoUri = getContentResolver()
									.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
											values);
                            OrderEvaluationDraft sp = new OrderEvaluationDraft(
                                    context);
							sp.putString(LAST_PHOTO_TAKEN_URI,
                                    lastCameraPhotoUri.toString());
                            Log.w("", "lastCameraPhotoUri:" + lastCameraPhotoUri.toString());
							cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT,
									lastCameraPhotoUri);
							startActivityForResult(cameraIntent,
									REQUEST_CODE_IMAGE_CAPTURE);

						} catch (Exception e) {
							e.printStackTrace();
							showToast("无法生成照片，请检查存储空间是否足够");
						}
					}
				});
			}
		}
	}
	public static final String LAST_PHOTO_TAKEN_URI = "LAST_PHOTO_TAKEN_URI";
	public static final int REQUEST_CODE_IMAGE_CAPTURE = 0x1205;

	/**
	 * Collects imgPro_0, imgPro_1 and so on until the first missing key; an intent without them
	 * gives an empty list.
	 */
	public static ArrayList<ImageProperty> getSelectedImgPros(Intent data) {
		final ArrayList<ImageProperty> imgPros = new ArrayList<MediaUtils.ImageProperty>();
		int i = 0;
		while (true) {
			final String key = "imgPro_" + String.valueOf(i++);
			if (!data.hasExtra(key)) {
				break;
			}
			imgPros.add((ImageProperty) data.getSerializableExtra(key));
		}
		return imgPros;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// The URI saved before the camera started tells which media store row the photo went into.
		if (requestCode == REQUEST_CODE_IMAGE_CAPTURE) {
			OrderEvaluationDraft sp = new OrderEvaluationDraft(this);
			final String uriStr = sp.getString(LAST_PHOTO_TAKEN_URI);
			if (!TextUtils.isEmpty(uriStr)) {
				final Uri lastCameraPhotoUri = Uri.parse(uriStr);
				if (resultCode == RESULT_OK) {
					final ImageProperty lastImgPro = MediaUtils.getImagePro(this,
							lastCameraPhotoUri);
					// At the limit the new photo is not added; otherwise it is added and the
					// picker finishes at once with the whole selection.
					if (lastImgPro != null && mSelectedImgPros.size() >= MAX_SEL_PHOTOS) {
						showToast("最多选择" + MAX_SEL_PHOTOS + "张图片");
					} else if (lastImgPro != null) {
						mSelectedImgPros.add(lastImgPro);
						confirmSelectionAndExit();
					} else {
						showToast("无法生成照片，请检查存储空间是否足够");
					}
				} else {
					// If the camera did not return RESULT_OK, the empty row inserted before it
					// started is deleted.
					try {
						getContentResolver().delete(lastCameraPhotoUri, null,
								null);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
				// The saved URI is cleared in every case, so a later result cannot reuse it.
				sp.remove(LAST_PHOTO_TAKEN_URI);
			}
		}
	}
}
