/*
 * Uploads the pictures attached to an order comment. Each pending image is kept as a database row
 * plus a cache file of Base64 PNG text, so uploads can resume after a restart or a reconnect.
 * postUploadTask inserts rows for new images, and obtainBitmapAndUpload decodes, encodes and
 * caches each one before handing it to startLoader. start replays stored rows: it reads cached
 * content or decodes the image again from the media store, and drops rows whose image is gone. A
 * single ImageUploader thread, guarded by mLoaderLock, drains the queue with blocking POSTs, and a
 * connectivity receiver calls start when a network becomes available and no uploader is running.
 */
package com.sollavex.app.orderEvaluation.utils;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Base64;
import android.util.DisplayMetrics;
import android.util.Log;

import com.loopj.android.http.ResponseHandlerInterface;
import com.loopj.android.http.SyncHttpClient;
import com.loopj.android.http.ext.NCustomObjectHttpResponseHandler;
import com.sollavex.app.common.BitmapUtil;
import com.sollavex.app.common.DeferredHandler;
import com.sollavex.app.common.MediaUtils;
import com.sollavex.app.dao.OrderEvaluationImgUploadDao;
import com.sollavex.app.net.UrlConfig;
import com.sollavex.model.entity.evaluation.UploadCommentPictureResult;
import com.sollavex.model.net.RestAction;
import com.sollavex.utils.AppFileHelper;
import com.sollavex.utils.ExternalFileHelper;
import com.sollavex.utils.FileHelper;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.LinkedList;
import java.util.List;

import org.apache.http.entity.StringEntity;
import org.apache.http.message.BasicHeader;
import org.json.JSONException;
import org.json.JSONObject;

public final class OrderEvaluationUploadMgr {
    /**
     * Directory name passed to the file helper; saveBitmapToFile writes every cache file into it,
     * under external storage or app storage.
     */
    private static final String IMG_FILE_DIR_NAME = ".ycfphotobackup";
    /**
     * Passed to Bitmap.compress together with PNG; the platform ignores the quality argument for
     * that lossless format.
     */
    private static final int COMPRESS_QUALITY = 100;
    /**
     * Separator in cache file names; comment 42, image 3 gives "42_3.png".
     */
    private static final char SPLIT = '_';
    /**
     * Each dequeue increments row.flag before the attempt. A row whose flag starts at 0 is posted
     * at flag 1 and 2, and is dropped from the queue at flag 3. The drop keeps its database row
     * and cache file, so a later start() can queue it again.
     */
    private static final int MAX_RETRY_COUNT = 3;
    private static final boolean DEBUG = true;

    /**
     * Set once by createInstance; getInstance returns null until that has been called.
     */
    private static OrderEvaluationUploadMgr _instance;
    /**
     * Guards mImgUploader and the uploader's queue, so adding a row and the uploader's decision to
     * exit cannot interleave.
     */
    private final Object mLoaderLock = new Object();
    /**
     * Guards mIsStarted so that only one replay worker runs at a time.
     */
    private final Object mStartLock = new Object();
    private final DeferredHandler mHander = new DeferredHandler();
    /**
     * Blocking client: post runs the response handler on the calling uploader thread before
     * returning, so nextTask is already set when run() inspects it.
     */
    private final SyncHttpClient mHttpClient = new SyncHttpClient();
    /**
     * Screen size bounds the bitmap decoded by BitmapUtil.getLargeFinal.
     */
    private final int mScreenWidth;
    private final int mScreenHeight;
    private final Context mContext;
    /**
     * The running uploader, or null when none runs; the uploader clears it itself when its queue
     * empties.
     */
    private ImageUploader mImgUploader;
    /**
     * True while a replay worker from start() is running; that worker's finally block resets it.
     */
    private boolean mIsStarted;

    private final BroadcastReceiver myBroadcastReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            // Replays stored rows when a network becomes available, but only if no uploader
            // exists, so a running queue is not rebuilt alongside itself.
            if (intent.getAction().equals(
                    ConnectivityManager.CONNECTIVITY_ACTION)) {
                if (isNetworkConnected(mContext)) {
                    synchronized (mLoaderLock) {
                        if (mImgUploader == null) {
                            start();
                        }
                    }
                }
            }
        }

    };

    /**
     * Captures the screen size, registers the connectivity receiver on the application context,
     * and configures the shared client with the REST user agent and a 300000 ms (5 × 60 × 1000)
     * timeout.
     */
    private OrderEvaluationUploadMgr(Context appContext) {
        mContext = appContext;

        Resources res = appContext.getResources();
        DisplayMetrics dm = res.getDisplayMetrics();
        mScreenWidth = dm.widthPixels;
        mScreenHeight = dm.heightPixels;

        IntentFilter filter = new IntentFilter();
        filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        mContext.registerReceiver(myBroadcastReceiver, filter);

        mHttpClient.setUserAgent(RestAction.getUserAgent());
        mHttpClient.setTimeout(5 * 60 * 1000);
    }

    /**
     * Keeps the application context rather than the caller's, so the singleton does not hold an
     * activity.
     */
    public static final OrderEvaluationUploadMgr createInstance(Context ctx) {
        if (_instance == null) {
            _instance = new OrderEvaluationUploadMgr(ctx.getApplicationContext());
        }
        return _instance;
    }

    public final static OrderEvaluationUploadMgr getInstance() {
        return _instance;
    }

    /**
     * Appends to the running uploader, or creates one. The null check and the creation share
     * mLoaderLock with the uploader's exit check, so a row cannot land in a thread that has
     * already decided to stop.
     */
    private void startLoader(OrderEvaluationImgUploadDao.Row row) {
        if (row == null) {
            return;
        }

        synchronized (mLoaderLock) {
            if (mImgUploader == null) {
                // Starts with an empty queue, and the row is added before start(), so the new
                // thread never sees an empty queue and exits at once.
                mImgUploader = new ImageUploader(null);
                mImgUploader.add(row);
                mImgUploader.start();
            } else {
                mImgUploader.add(row);
            }
        }
    }

    /**
     * Reloads every stored row on a background thread and requeues it; a call made while a replay
     * is still running is logged and ignored.
     */
    public final void start() {
        synchronized (mStartLock) {
            if (mIsStarted) {
                if (DEBUG) {
                    Log.w("UploadMgr", "is already started ignore");
                }
            } else {
                mIsStarted = true;

                new WorkerThread() {

                    @Override
                    public final void run() {
                        try {
                            OrderEvaluationImgUploadDao dao = new OrderEvaluationImgUploadDao(mContext);
                            List<OrderEvaluationImgUploadDao.Row> rows = dao.queryAll();
                            // No stored rows means nothing to resume, and no uploader is started.
                            if (rows == null || rows.isEmpty()) {
                                if (DEBUG) {
                                    Log.w("UploadMgr", "no history record. loader not start");
                                }
                            } else {
                                // save obtained image objects from dao to the following queue
                                final LinkedList<OrderEvaluationImgUploadDao.Row> rowsToUpload = new LinkedList<OrderEvaluationImgUploadDao.Row>();

                                // TODO improve multi-thread performance
                                for (OrderEvaluationImgUploadDao.Row row : rows) {
                                    // TODO improve path file logic performance
                                    // NOTE:
                                    // img_content is store in the file path attribute
                                    if (TextUtils.isEmpty(row.img_path) || !FileHelper.isFileExists(row.img_path)) {
                                        // No usable cache file, so the image is looked up again in
                                        // the media store by its stored img_id.
                                        Uri uri = Uri.withAppendedPath(
                                                MediaStore.Images.Media.EXTERNAL_CONTENT_URI, row.img_id);
                                        // TODO it cost much time, improve performance
                                        MediaUtils.ImageProperty imgPro = MediaUtils.getImagePro(mContext, uri);
                                        // A null property means the image cannot be found, so its
                                        // row is deleted and never retried.
                                        if (imgPro == null) {
                                            // remove it because it either has been deleted or now inaccessible
                                            dao.remove(row);
                                        } else {
                                            // Rows needing a fresh decode are collected here and
                                            // decoded after the loop, while cached rows go
                                            // straight to the uploader.
                                            row.imgPro = imgPro;
                                            rowsToUpload.add(row);
                                        } // end if-else
                                    } else {
                                        // The cache file holds the Base64 text itself, which
                                        // becomes the request's image field unchanged.
                                        String img_content = readBitmapFromFile(row.img_path);
                                        if (TextUtils.isEmpty(img_content)) {
                                            // reading the cached file failed, so obtain the bitmap again to upload
                                            Uri uri = Uri.withAppendedPath(
                                                    MediaStore.Images.Media.EXTERNAL_CONTENT_URI, row.img_id);
                                            // TODO it cost much time, improve performance
                                            MediaUtils.ImageProperty imgPro = MediaUtils.getImagePro(mContext, uri);
                                            if (imgPro == null) {
                                                // remove it because it either has been deleted or now inaccessible
                                                dao.remove(row);
                                            } else {
                                                row.imgPro = imgPro;
                                                rowsToUpload.add(row);
                                            } // end if-else
                                        } else {
                                            row.img_content = img_content;
                                            // Rows with readable cached content are queued at
                                            // once, before any decoding of the collected rows
                                            // starts.
                                            startLoader(row);
                                        } // end if-else
                                    } // end if-else
                                } // end for

                                // Decoding runs on this replay worker, so mIsStarted stays true
                                // until every collected row has been processed.
                                obtainBitmapAndUpload(rowsToUpload);
                            } // end if-else
                        } finally {
                            // Reset under the lock, so a later connectivity event or call can
                            // replay again.
                            synchronized (mStartLock) {
                                mIsStarted = false;
                            } // end synchronized
                        } // try-finally
                    }

                }.start();
            } // end if-else
        } // end synchronized
    }

    /**
     * Records each image of a new comment as a database row, then decodes, caches and queues them
     * on a background thread.
     */
    public final void postUploadTask(final UploadTaskInfo taskInfo) {
        new WorkerThread() {

            @Override
            public final void run() {
                final OrderEvaluationDraft draft = new OrderEvaluationDraft(mContext);
                OrderEvaluationImgUploadDao dao = new OrderEvaluationImgUploadDao(mContext);

                // save obtained image objects from dao to the following queue
                final LinkedList<OrderEvaluationImgUploadDao.Row> rowsToUpload = new LinkedList<OrderEvaluationImgUploadDao.Row>();

                // Numbers count only rows that were inserted; if the second of three inserts
                // fails, the images get 1 and 2, not 1 and 3.
                int no = 1;
                for (MediaUtils.ImageProperty imgPro : taskInfo.imgPros) {
                    OrderEvaluationImgUploadDao.Row row = new OrderEvaluationImgUploadDao.Row();
                    row.product_id = taskInfo.productId;
                    row.comment_id = taskInfo.commentId;
                    row.img_id = imgPro.id;
                    row.img_path = "";
                    row.security_key = taskInfo.securityKey;
                    row.display_no = no;

                    dao.insert(row);
                    // The code treats an id of -1 as a failed insert; such an image is skipped and
                    // never uploaded.
                    int rowId = row.id;

                    if (rowId != -1) {
                        row.imgPro = imgPro;
                        rowsToUpload.add(row);
                        // Records in the draft which media id was sent for this comment and
                        // display position.
                        draft.setCommentUploadedImgId(taskInfo.commentId, row.display_no, imgPro.id);
                        no++;
                    }
                } // end for

                obtainBitmapAndUpload(rowsToUpload);
            } // end run

        }.start();
    }

    /**
     * Comment 42 with display number 3 yields "42_3.png", although the file content is Base64
     * text.
     */
    private static String formatImgFileName(long comment_id, int no) {
        return String.valueOf(comment_id) + SPLIT + String.valueOf(no) + ".png";
    }

    /**
     * Any exception ends the loop for all remaining rows; rows already handed to startLoader still
     * upload.
     */
    private void obtainBitmapAndUpload(LinkedList<OrderEvaluationImgUploadDao.Row> rowsToUpload) {
        try {
            OrderEvaluationImgUploadDao dao = new OrderEvaluationImgUploadDao(mContext);
            Bitmap bm;
            for (OrderEvaluationImgUploadDao.Row row : rowsToUpload) {
                // TODO it cost much time, improve performance
                // obtain image bitmap
                bm = BitmapUtil.getLargeFinal(
                        mContext, row.imgPro.id, row.imgPro.ori, mScreenWidth, mScreenHeight);

                // A null bitmap leaves the row stored with its old path, so the next start() tries
                // the media store again.
                if (bm != null) {
                    String img_content = bitmapToString(bm, COMPRESS_QUALITY);
                    if (!TextUtils.isEmpty(img_content)) {
                        // save to file before starting the loader
                        String fileName = formatImgFileName(row.comment_id, row.display_no);
                        String filePath = saveBitmapToFile(mContext, fileName, img_content);
                        // The path is stored in the database before queuing, so a restart can read
                        // the cached text instead of decoding again.
                        if (!TextUtils.isEmpty(filePath)) {
                            row.img_path = filePath;
                            // store temp path
                            dao.update(row);
                            row.img_content = img_content;
                            startLoader(row);
                        } // end if
                    } // end if
                    // Pixel memory is freed once encoded; only the Base64 string is kept.
                    bm.recycle();
                } // end if
            } // end for
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * True when there is an active network and it reports itself available.
     */
    private static boolean isNetworkConnected(Context context) {
        ConnectivityManager connectMgr =
                (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = connectMgr.getActiveNetworkInfo();

        if (networkInfo != null && networkInfo.isAvailable()) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Returns the whole file as a string, or null for a missing file, a directory, an empty file,
     * a short read or an I/O error.
     */
    public static final String readBitmapFromFile(String fileAbsPath) {

        String content = null;
        FileInputStream fin = null;
        if (FileHelper.isFileExists(fileAbsPath)) {
            try {
                File fImage = new File(fileAbsPath);
                // fin is still null at this point, so this path just returns null.
                if (fImage.isDirectory() || fImage.length() <= 0) {
                    if (fin != null) {
                        try {
                            fin.close();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                    return content;
                }

                fin = new FileInputStream(fileAbsPath);

                // The buffer is sized to the file length, and the long is cast to int.
                byte[] buffer = new byte[(int) fImage.length()];
                // read the file
                if (fin.read(buffer) != fImage.length()) {
                    if (fin != null) {
                        try {
                            fin.close();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                    return content;
                }
                // Decoded with the default charset, which is enough for the ASCII Base64 text
                // written by saveBitmapToFile.
                content = new String(buffer);
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                if (fin != null) {
                    try {
                        fin.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        }

        return content;
    }

    /**
     * @param fileName
     *            the name of the file to write inside the backup directory
     */
    private static String saveBitmapToFile(Context ctx, String fileName, String img_content) {
        try {
            FileHelper fileHelper;
            // Prefers external storage when a card is inserted, and otherwise uses app storage.
            if (ExternalFileHelper.isSDCardInserted()) {
                fileHelper = new ExternalFileHelper();
            } else {
                fileHelper = new AppFileHelper(ctx);
            } // end if-else

            // check photo dir
            fileHelper.makeDir(IMG_FILE_DIR_NAME);
            // check photo
            String fileAbsPath = fileHelper.getFileAbsPath(IMG_FILE_DIR_NAME, fileName);
            File file = new File(fileAbsPath);
            // An existing file with the same comment and display number is removed so it is
            // replaced.
            if (file.exists()) {
                file.delete();
            }
            FileOutputStream out = new FileOutputStream(file);
            // The Base64 text is written as bytes in the default charset.
            out.write(img_content.getBytes());
            out.flush();
            out.close();
            Log.w("", "image saved! fullPath:" + fileAbsPath);
            // Returns the absolute path, or null if any step threw.
            return fileAbsPath;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * PNG-compresses the bitmap and Base64-encodes the bytes with DEFAULT flags, which wrap lines;
     * returns null on an exception.
     */
    private static String bitmapToString(Bitmap bm, int quality) {
        String str = null;
        try {
            ByteArrayOutputStream bStream = new ByteArrayOutputStream();
            bm.compress(Bitmap.CompressFormat.PNG, quality, bStream);
            byte[] bytes = bStream.toByteArray();
            str = Base64.encodeToString(bytes, Base64.DEFAULT);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return str;
    }

    // ////////////////////////////////////////////////////////////////////////////
    // ///////////////////////////////// nest class //////////////////////////////
    // ////////////////////////////////////////////////////////////////////////////
    private final class ImageUploader extends Thread {
        /**
         * FIFO whose head is the row in flight; it stays at the head until an attempt succeeds,
         * building the request fails, or its retries run out.
         */
        private final LinkedList<OrderEvaluationImgUploadDao.Row> queue;
        /**
         * Set by the handler callbacks during the blocking post, or by run(); true means the head
         * row is finished and removed.
         */
        boolean nextTask;

        private final ResponseHandlerInterface myResonseHandler = new NCustomObjectHttpResponseHandler<UploadCommentPictureResult>(
                UploadCommentPictureResult.class) {

            @Override
            public void onStart() {
                super.onStart();
                // Cleared at the start of each request, so a true left by the previous row is not
                // applied to this one.
                nextTask = false;
            }

            @Override
            public void onFailure(int statusCode, String responseString,
                    int ret, String errMsg) {
                Log.w("ImageUploader", "onUploadErr network failed");
                // A network failure leaves nextTask false, keeping the row at the head for another
                // attempt.
                nextTask = false;
            }

            @Override
            public void onSuccess(int statusCode, String responseString,
                    boolean isReallySucceed, int ret, String errMsg, UploadCommentPictureResult response) {
                if (isReallySucceed) {
                    Log.w("ImageUploader", "onUploadSuc");
                } else {
                    Log.w("ImageUploader", "onUploadErr peer error");
                } // end if-else
                // even if the server response error, this retry go away
                nextTask = true;
            }

        };

        long startTime = System.currentTimeMillis();

        /**
         * Copies the optional starting rows into the queue and runs at minimum priority.
         */
        ImageUploader(List<OrderEvaluationImgUploadDao.Row> rows) {
            this.queue = new LinkedList<OrderEvaluationImgUploadDao.Row>();
            this.setPriority(Thread.MIN_PRIORITY);
            if (rows != null) {
                for (OrderEvaluationImgUploadDao.Row r : rows) {
                    queue.addLast(r);
                }
            } // end if
        }

        /**
         * Builds the JSON body and posts it in blocking mode. Returns false only when building or
         * sending threw; true does not mean the server accepted the image.
         */
        private boolean postUploadReq(OrderEvaluationImgUploadDao.Row row) {
            boolean ret = true;
            try {
                // send http request
                // POST Request
                JSONObject reParams = new JSONObject();
                reParams.put("productId", row.product_id);
                reParams.put("commentId", row.comment_id);
                // Base64 PNG text, either read from the cache file or just encoded.
                reParams.put("image", row.img_content);
                reParams.put("imageSuffix", "png");
                reParams.put("sortBy", row.display_no);
                reParams.put("securityKey", row.security_key);

                reParams.put("system", RestAction.getSystem());
                reParams.put("version", RestAction.getVersionName());
                reParams.put("machineCode", RestAction.getIMEI());

                StringEntity entity = new StringEntity(reParams.toString(),
                        "utf-8");
                entity.setContentType(new BasicHeader(
                        "Content-Type",
                        "application/json"));

                // Blocks until the response handler has run and set nextTask.
                mHttpClient.post(mContext,
                        UrlConfig.get_net_url(false, "Comment/UploadCommentPicture"),
                        RestAction.getNetHeader(), entity, "application/json",
                        myResonseHandler);
            } catch (JSONException e) {
                e.printStackTrace();
                ret = false;
            } catch (java.nio.charset.UnsupportedCharsetException e) {
                e.printStackTrace();
                ret = false;
            } catch (Exception e) {
                e.printStackTrace();
                ret = false;
            }
            return ret;
        }

        /**
         * Loops over the queue head: peeks and counts the attempt under the lock, uploads outside
         * it, and removes the head only once it is finished.
         */
        @Override
        public final void run() {
            while (true) {
                OrderEvaluationImgUploadDao.Row row;
                synchronized (mLoaderLock) {
                    if (queue.isEmpty()) {
                        if (DEBUG) {
                            Log.w("ImageUploader", "Upload queue is empty. self trash");
                        }
                        // Clears the shared reference only if it still points to this thread,
                        // under the same lock as startLoader, so a row added later starts a new
                        // uploader.
                        if (mImgUploader == this) {
                            mImgUploader = null;
                        }
                        break;
                    } else {
                        row = queue.getFirst();
                        // Null entries are discarded without an attempt.
                        if (row == null) {
                            queue.removeFirst();
                            continue;
                        }
                        // Counted before every attempt, including retries after a network failure.
                        row.flag++;
                        if (row.flag >= MAX_RETRY_COUNT) {
                            queue.removeFirst();
                            continue;
                        }
                    } // end if-else
                } // end synchronized

                if (DEBUG) {
                    Log.w("ImageUploader", "Uploading img:" + row.img_id);
                }
                // start upload task
                if (!postUploadReq(row)) {
                    // A request that could not be built or sent is treated as finished, so the row
                    // and its file are deleted without reaching the server.
                    nextTask = true;
                }
                // if next is true, continue next task
                if (nextTask) {
                    // drop the record and its cache file, then remove it from the queue
                    Log.w("ImageUploader", "remove img and its cache file" + ":" + row.img_id + ",path:" + row.img_path);
                    // Deletes the database row and the cache file, so neither start() nor a
                    // reconnect queues this image again.
                    new OrderEvaluationImgUploadDao(mContext).remove(row);
                    FileHelper.deleteFile(row.img_path);

                    // add only appends at the tail, so the head removed here is still the row just
                    // uploaded.
                    synchronized (mLoaderLock) {
                        queue.removeFirst();
                    } // end synchronized
                }
            }
        }

        /**
         * Skips a row that isEqualWith any queued row, including the head in flight, so a replay
         * cannot queue an image twice.
         */
        void add(OrderEvaluationImgUploadDao.Row r) {
            synchronized (mLoaderLock) {
                for (OrderEvaluationImgUploadDao.Row row : queue) {
                    if (row.isEqualWith(r)) {
                        if (DEBUG) {
                            Log.w("ImageUploader", "task is duplicate! ignore add");
                        }
                        return;
                    }
                }
                queue.addLast(r);
            } // end synchronized
        }
    }

    private class WorkerThread extends Thread {

        public WorkerThread() {
            // Background work for replay and new tasks runs at minimum priority.
            this.setPriority(Thread.MIN_PRIORITY);
        }
    }

    /**
     * Describes one comment's images; addImg order sets the display numbers that postUploadTask
     * assigns.
     */
    public static class UploadTaskInfo {
        public final long productId;
        public final long commentId;
        public final String securityKey;
        /**
         * The worker thread iterates this list, so it must be complete before postUploadTask is
         * called.
         */
        public final LinkedList<MediaUtils.ImageProperty> imgPros = new LinkedList<MediaUtils.ImageProperty>();

        public UploadTaskInfo(long product_id, long comment_id, String securityKey) {
            this.productId = product_id;
            this.commentId = comment_id;
            this.securityKey = securityKey;
        }

        public void addImg(MediaUtils.ImageProperty imgPro) {
            imgPros.add(imgPro);
        }
    }
}
