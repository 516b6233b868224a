/*
 * Presents the device's image library for photo picking and loads thumbnails and large bitmaps on
 * background worker threads. refresh rebuilds the bucket groups off the main thread and reports
 * through the view callback; the view then reads the groups and requests bitmaps, which come back
 * either at once from the shared LRU cache or later through the callback once a queued task has
 * loaded them. onCreate must run before any bitmap request because it creates the loader.
 * onDestroy clears the data, stops the workers and suppresses any further callbacks.
 */
package com.sollavex.app.orderEvaluation.test;

import android.content.Context;
import android.graphics.Bitmap;
import android.support.v4.util.LruCache;
import android.support.v4.util.Pair;
import android.text.TextUtils;
import android.util.Log;

import com.sollavex.app.common.BitmapUtil;
import com.sollavex.app.common.DeferredHandler;
import com.sollavex.app.common.MediaUtils;
import com.sollavex.app.common.MediaUtils.ImageProperty;
import com.sollavex.app.orderEvaluation.presenter.IPhotoPickupPresenter;
import com.sollavex.app.orderEvaluation.view.IPhotoPickupView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedList;

public final class TestPhotoPickupPresenter implements IPhotoPickupPresenter {
	private static final boolean DEBUG = false;
	private static final String DEF_BUNKET_NAME = "所有图片";
	private final Context mContext;
	private final int mThreadPoolSize;
	/**
	 * Guards the rebuild of mImgProsGroup and its clearing on destroy.
	 */
	private final Object mDataLock = new Object();
	private BitmapLoader mBmLoader;
	private boolean mIsDestroyed;
	/**
	 * First entry is always the default bucket holding every image, followed by one entry per
	 * named bucket in sorted order.
	 */
	private ArrayList<Pair<String, ArrayList<ImageProperty>>> mImgProsGroup = new ArrayList<>(256);
	private final DeferredHandler mHandler = new DeferredHandler();
	private IPhotoPickupView mViewCallback;
	private final LruCache<String, Bitmap> mCache = BitmapUtil.createBitmapCache();

	public TestPhotoPickupPresenter(Context contex) {
		this(contex, 1);
	}

	public TestPhotoPickupPresenter(Context contex, int threadPoolSize) {
		mContext = contex;
		mThreadPoolSize = threadPoolSize;
	}

	@Override
	public void onCreate() {
		mBmLoader = new BitmapLoader(mThreadPoolSize);
	}

	@Override
	public void onDestroy() {
		// Set before clearing so that callbacks already posted to the handler see it and skip the
		// view.
		mIsDestroyed = true;
		synchronized (mDataLock) {
			mImgProsGroup.clear();
			mCache.evictAll();
		}
		mBmLoader.setCanceled();
	}

	@Override
	public void setCallback(IPhotoPickupView callback) {
		mViewCallback = callback;
	}

	@Override
	public void refresh(final HashSet<String> selImgIds) {
		new Thread() {
			@Override
			public final void run() {
				// Filled by MediaUtils.listAllImage with the selected ids it found, then handed to
				// the view when the refresh completes.
				final HashMap<String, ImageProperty> selResult = new HashMap<>();
				synchronized (mDataLock) {
					final ArrayList<ImageProperty> imgProperties = MediaUtils.listAllImage(mContext, selImgIds, selResult);
					mImgProsGroup.clear();
					// The default bucket is added even when the list is null, so getImgProperties
					// can still find it.
					mImgProsGroup.add(new Pair<>(DEF_BUNKET_NAME, imgProperties));
					if (imgProperties != null) {
						HashMap<String, ArrayList<ImageProperty>> bunketMap = new HashMap<>();
						for (ImageProperty imgPro : imgProperties) {
							final String bunketName = imgPro.bunketName;
							// Images without a bucket name appear only in the default bucket.
							if (!TextUtils.isEmpty(bunketName)) {
								ArrayList<ImageProperty> imgPros = bunketMap.get(bunketName);
								if (imgPros == null) {
									imgPros = new ArrayList<>(256);
									bunketMap.put(bunketName, imgPros);
								}
								imgPros.add(imgPro);
							}
						}
						// Example: buckets "B", "A", "B" give the groups default, A with one
						// image, and B with two images.
						ArrayList<String> bunketNames = new ArrayList<>(bunketMap.keySet());
						Collections.sort(bunketNames);
						for (String bunketName : bunketNames) {
							mImgProsGroup.add(new Pair<String, ArrayList<ImageProperty>>(bunketName, bunketMap.get(bunketName)));
						}
					}
				}
				// The view is notified through the handler rather than on this background thread.
				mHandler.post(new Runnable() {
					@Override
					public void run() {
						if (!mIsDestroyed && mViewCallback != null)
							mViewCallback.onRefreshComplete(DEF_BUNKET_NAME, selResult);
					}
				});
			}
		}.start();
	}

	@Override
	public ArrayList<ImageProperty> getImgProperties(String bunketName) {
		for (Pair<String, ArrayList<ImageProperty>> p : mImgProsGroup) {
			if (p.first.equals(bunketName))
				return p.second;
		}
		return null;
	}

	@Override
	public ArrayList<Pair<String, ArrayList<ImageProperty>>> getImgProsGroup() {
		return mImgProsGroup;
	}

	@Override
	public boolean isDefBunketName(String bunketName) {
		return bunketName.equals(DEF_BUNKET_NAME);
	}

	@Override
	public void cancelThumbnailBitmapGetting(Object reqKey, ImageProperty imgPro) {
		mBmLoader.cancelTask(reqKey, imgPro);
	}

	@Override
	public void cancelLargeBitmapGetting(Object reqKey, ImageProperty imgPro) {
	}

	@Override
	public Bitmap getThumbnailBitmap(Object taskKey, ImageProperty imgPro) {
		// Returns null when nothing is cached and queues a load; the bitmap arrives later through
		// onThumbnailBitmapReady.
		Bitmap bm = mCache.get(getThumbnailBitmapKey(imgPro));
		if (bm == null) {
			final LoadBitmapTask task = new LoadThumbnailBitmapTask(taskKey, imgPro);
			mBmLoader.addTask(task);
			bm = null;
		}
		return bm;
	}

	@Override
	public Bitmap getLargeBitmap(Object taskKey, ImageProperty imgPro, int dstW, int dstH) {
		Bitmap bm = mCache.get(getLargeBitmapKey(imgPro));
		if (bm == null) {
			// show the cached thumbnail while the large bitmap is loading
			bm = mCache.get(getThumbnailBitmapKey(imgPro));
			final LoadBitmapTask task = new LoadLargeBitmapTask(taskKey, imgPro, dstW, dstH);
			mBmLoader.addTask(task);
		}
		return bm;
	}

	private static String getThumbnailBitmapKey(ImageProperty imgPro) {
		// The prefix keeps thumbnail and large bitmaps of the same file apart in the shared cache;
		// an image without a path gives a null key.
		return imgPro == null || TextUtils.isEmpty(imgPro.fullPath) ? null : "T_" + imgPro.fullPath;
	}

	private static String getLargeBitmapKey(ImageProperty imgPro) {
		return imgPro == null || TextUtils.isEmpty(imgPro.fullPath) ? null : "L_" + imgPro.fullPath;
	}

	private abstract class LoadBitmapTask {
		protected final Object taskKey;
		protected final ImageProperty imgPro;
		/**
		 * Set only by cancelTask while the task is still queued; a worker that sees it skips the
		 * task.
		 */
		boolean isCanceled;

		protected LoadBitmapTask(Object key, ImageProperty imgPro) {
			this.taskKey = key;
			this.imgPro = imgPro;
		}

		protected abstract void onBitmapReady(Bitmap bm);

		protected abstract Bitmap loadBitmap();

		protected abstract String getBitmapKey();

		/**
		 * Runs on a worker thread. A loaded bitmap is cached and marks the image state 1; a failed
		 * load marks it -1 and sends no callback.
		 */
		final void doTask() {
			final Bitmap bitmap = loadBitmap();
			if (bitmap != null) {
				mCache.put(getBitmapKey(), bitmap);
				imgPro.state = 1;
				mHandler.post(new Runnable() {
					@Override
					public void run() {
						// The check runs when the posted runnable executes, so a destroy that
						// happens after posting still stops delivery.
						if (!mIsDestroyed && mViewCallback != null) {
							onBitmapReady(bitmap);
						}
					}
				});
			} else {
				imgPro.state = -1;
			}
		}
	}

	private final class LoadLargeBitmapTask extends LoadBitmapTask {
		final int targetWidth;
		final int targetHeight;

		LoadLargeBitmapTask(Object key, ImageProperty imgPro, int dstW, int dstH) {
			super(key, imgPro);
			targetWidth = dstW;
			targetHeight = dstH;
		}

		@Override
		protected void onBitmapReady(Bitmap bm) {
			mViewCallback.onLargeBitmapReady(taskKey, imgPro, bm);
		}

		@Override
		protected Bitmap loadBitmap() {
			return BitmapUtil.getLargeFinal(mContext, imgPro.id, imgPro.ori, targetWidth, targetHeight);
		}

		@Override
		protected String getBitmapKey() {
			return getLargeBitmapKey(imgPro);
		}
	}

	private final class LoadThumbnailBitmapTask extends LoadBitmapTask {
		LoadThumbnailBitmapTask(Object key, ImageProperty imgPro) {
			super(key, imgPro);
		}

		@Override
		protected void onBitmapReady(Bitmap bm) {
			mViewCallback.onThumbnailBitmapReady(taskKey, imgPro, bm);
		}

		@Override
		protected Bitmap loadBitmap() {
			return BitmapUtil.getThumbnailFinal(mContext, imgPro.id, imgPro.ori);
		}

		@Override
		protected String getBitmapKey() {
			return getThumbnailBitmapKey(imgPro);
		}
	}

	private final class BitmapLoader {
		private final Object queueLock = new Object();
		private final LinkedList<LoadBitmapTask> queue = new LinkedList<>();
		private ArrayList<Thread> threadPool = new ArrayList<>(3);
		private boolean isCanceled;

		BitmapLoader(int threadPoolSize) {
			for (int i = 0; i < threadPoolSize; i++) {
				final Thread t = new WorkerThread();
				t.start();
				threadPool.add(t);
			}
		}

		private void notifyAllWorkerThread() {
			synchronized (queueLock) {
				queueLock.notifyAll();
			}
		}

		final class WorkerThread extends Thread {
			@Override
			public final void run() {
				while (true) {
					final LoadBitmapTask task;
					synchronized (queueLock) {
						// Cancellation is checked before each dequeue, so a worker finishes its
						// current task and then exits.
						if (isCanceled) {
							Log.w("BitmapLoader", "is canceled, worker thread quit now, threadid:" + getId());
							return;
						}
						task = queue.isEmpty() ? null : queue.removeFirst();
					}
					if (task != null) {
						if (!task.isCanceled) {
							task.doTask();
						}
					} else {
						// nothing queued: sleep until a task is added or the loader is canceled
						synchronized (queueLock) {
							try {
								// Re-checked under the lock because a task may have been added
								// after the queue was found empty; waiting then would miss that
								// notify.
								if (queue.isEmpty() && !isCanceled)
									queueLock.wait();
							} catch (InterruptedException e) {
								e.printStackTrace();
							}
						}
					}
				}
			}
		}

		void setCanceled() {
			synchronized (queueLock) {
				this.isCanceled = true;
				// Wakes every waiting worker so each one sees the flag and returns.
				notifyAllWorkerThread();
			}
		}

		void addTask(LoadBitmapTask task) {
			synchronized (queueLock) {
				queue.addLast(task);
				notifyAllWorkerThread();
			}
		}

		void cancelTask(Object taskKey, ImageProperty imgPro) {
			synchronized (queueLock) {
				for (LoadBitmapTask task : queue) {
					// Matches by reference on both key and image, and reaches only tasks still in
					// the queue; a task a worker has already taken runs to completion.
					if (task.taskKey == taskKey && task.imgPro == imgPro) {
						task.isCanceled = true;
					}
				}
			}
		}
	}
}
