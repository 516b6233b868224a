/*
 * Keeps one shared, paged list of album image items for a product and pushes list and load-state
 * changes to registered observers. init must run before geInstance. Calling init again resets
 * paging and the list on the existing instance. loadPageData asks APIRestClient for the next page,
 * and the response handler updates the page counter, total count and next-page flag before
 * notifying every observer. Observer callbacks run while holding the mObservers lock and receive
 * the live mUrls list, not a copy.
 */
package com.sollavex.app.entity;

import com.loopj.android.http.ext.CustomObjectHttpResponseHandler;
import com.sollavex.app.AppContext;
import com.sollavex.app.net.APIRestClient;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;

public class GalleryDataSubject {
    
    /**
     * Callbacks are made from inside synchronized(mObservers) blocks, so an implementation that
     * calls attach or detach from them re-enters the same lock.
     */
    public interface GalleryDataObserver {
        /**
         * 更新所有图片的url
         */
        void updateGalleryDataSetChange(List<PhotoAlbumRichProduct.ImageItem> urls);

        /**
         * 更新状态
         * 
         * @param state
         */
        void updateState(State state);
    }

    /**
     * Order matters: only the last element may start a load, and attach moves a re-added observer
     * to the end.
     */
    private List<GalleryDataObserver> mObservers = new ArrayList<GalleryDataObserver>();

    public static enum State {
        INIT, // 初始化状态
        LOADING, // 加载中
        FAILURE, // 加载失败
        SUCCESS, // 加载成功
    }
    
    public static enum Type{
        NEXT, // 下一页
        RELOAD, // 从新加载
        REFRESH, //刷新
    }

    private static GalleryDataSubject sInstance;

    private static Object sLock = new Object();

    private int mProductId;
    /**
     * Counts pages loaded successfully. Requests ask for mCurrPage + 1, so the server sees 1-based
     * page numbers.
     */
    private int mCurrPage;
    private State mCurrState; // 当前加载的状态
    private int mTotalCount;
    private boolean mHasNextPage;
    
    private List<PhotoAlbumRichProduct.ImageItem> mUrls = new ArrayList<PhotoAlbumRichProduct.ImageItem>();
    
    /**
     * Sent as the page size on every request.
     */
    private int mPageCount = 18; // 每页的数量
    
    private AppContext mAppContext;
    private GalleryDataSubject(AppContext context, int productId) {
        mAppContext = context;
        mProductId = productId;

        mCurrPage = 0;
        mCurrState = State.INIT;
    }

    /**
     * 获取单例的GalleryDataSubject，但必须要先调用init(...)
     * 
     * @return
     */
    public static GalleryDataSubject geInstance() {
        if (sInstance == null) {
            throw new RuntimeException("你妹啊，都说要先调用init(...)初始化咯");
        }
        return sInstance;
    }

    /**
     * 初始化GalleryDataSubject
     * 
     */
    public static void init(AppContext context, int productId) {
        if (sInstance == null) {
            synchronized (sLock) {
                if (sInstance == null) {
                    sInstance = new GalleryDataSubject(context, productId);
                }
            }
        } else {
            // Reuses the existing instance, so attached observers and the first AppContext stay in
            // place, and only paging and data state are reset.
            sInstance.mCurrPage = 0;
            sInstance.mUrls.clear();
            
            sInstance.mProductId = productId;
            sInstance.mCurrState = State.INIT;
            
            sInstance.mHasNextPage = false;
            sInstance.mTotalCount = 0;
        }
    }
    
    /**
     * 加载一页数据
     */
    public synchronized void loadPageData(Type lt, GalleryDataObserver observer)
    {
        // 只有最后添加的观察者才能发起加载
        if(observer != mObservers.get(mObservers.size() -1))
        {
            return;
        }
        
        // State becomes LOADING in the handler's onStart, which blocks repeat requests until
        // success or failure moves it on.
        if (mCurrState == State.LOADING) {
            return; // 正在加载中，不重复发请求
        }
        
        // Only REFRESH rewinds. NEXT and RELOAD both request mCurrPage + 1, so after two loaded
        // pages either one asks for page 3.
        if(lt == Type.REFRESH)
        {
            mCurrPage = 0;
        }
                
        APIRestClient.getPlayPpointProductAlbum(mAppContext, mProductId, mCurrPage + 1, mPageCount,  new CustomObjectHttpResponseHandler<PhotoAlbumRichProduct>(PhotoAlbumRichProduct.class){

            @Override
            public void onStart() {
                super.onStart();
                mCurrState = State.LOADING;
                notifyState(mCurrState);
            }
            
            @Override
            public void onSuccess(int statusCode, Header[] headers, String rawJsonResponse, int code, String message, PhotoAlbumRichProduct posts) {
                // Success needs both code 1000 and a parsed body. Anything else goes to onFailure
                // with a null throwable.
                if (code == 1000 && posts != null) { // 表示成功获取最新图片
                    mCurrPage++;
                    mCurrState = State.SUCCESS;
                    // After a REFRESH, or on the very first load, mCurrPage is now 1, so the old
                    // items are replaced instead of appended.
                    if(mCurrPage == 1 && mUrls != null)
                    {
                        mUrls.clear();
                    }
                    
                    // An empty page still advances mCurrPage but leaves mTotalCount and
                    // mHasNextPage unchanged.
                    if (posts.getItems() != null && posts.getItems().size() > 0) {
                        mTotalCount = posts.getCount();
                        mUrls.addAll(posts.getItems());

                        // Example: count 40. After two pages of 18, the list holds 36, which is
                        // under 40, so there is a next page. The third page brings it to 40, so
                        // there is none.
                        if (mTotalCount > mUrls.size()) {
                            mHasNextPage = true;
                        } else {
                            mHasNextPage = false;
                        }
                    } 
                    // Observers get the new list before the SUCCESS state.
                    notifyAllObserver();
                    notifyState(mCurrState);
                } else {
                    onFailure(statusCode, headers, rawJsonResponse, null);
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                mCurrState = State.FAILURE;
                notifyState(mCurrState);
            }
            
        });
        
      
    }
    
 // 添加一个观察者
    public void attach(GalleryDataObserver observer) {
        synchronized (mObservers) {
            // Re-attaching an observer moves it to the end, making it the one allowed to load.
            if (mObservers.contains(observer)) {
                mObservers.remove(observer); // 如果已经存在了，就先删除，然后再添加到尾部
            }
            mObservers.add(observer);
        }
    }

    // 删除一个观察者
    public void detach(GalleryDataObserver observer) {
        synchronized (mObservers) {
            if (mObservers.contains(observer)) {
                mObservers.remove(observer);
            }
        }
    }

    public void detachAllObserver()
    {
        synchronized (mObservers) {
            mObservers.clear();
        }
    }

    public void notifyAllObserver() {
        synchronized (mObservers) {
            for (GalleryDataObserver observer : mObservers) {
                observer.updateGalleryDataSetChange(mUrls);
            }
        }
    }

    /**
     * Delivers the current list to this one observer, only if it is still attached.
     */
    public void notifyTheObserver(GalleryDataObserver observer) {
        synchronized (mObservers) {
            if (mObservers.contains(observer)) {
                observer.updateGalleryDataSetChange(mUrls);
            }
        }
    }

    /**
     * Sent to every attached observer, not only the one that started the load.
     */
    public void notifyState(State state) {
        synchronized (mObservers) {
            for (GalleryDataObserver observer : mObservers) {
                observer.updateState(state);
            }
        }
    }

    public int getmProductId() {
        return mProductId;
    }

    public void setmProductId(int mProductId) {
        this.mProductId = mProductId;
    }

    public int getmCurrPage() {
        return mCurrPage;
    }

    public void setmCurrPage(int mCurrPage) {
        this.mCurrPage = mCurrPage;
    }

    public State getmCurrState() {
        return mCurrState;
    }

    public void setmCurrState(State mCurrState) {
        this.mCurrState = mCurrState;
    }

    public int getmTotalCount() {
        return mTotalCount;
    }

    public void setmTotalCount(int mTotalCount) {
        this.mTotalCount = mTotalCount;
    }

    public boolean ismHasNextPage() {
        return mHasNextPage;
    }

    public void setmHasNextPage(boolean mHasNextPage) {
        this.mHasNextPage = mHasNextPage;
    }

    /**
     * Returns the live list that observers also receive. Changes made through it show up
     * everywhere.
     */
    public List<PhotoAlbumRichProduct.ImageItem> getmUrls() {
        return mUrls;
    }

    /**
     * Replaces the list that later notifications and page appends use.
     */
    public void setmUrls(List<PhotoAlbumRichProduct.ImageItem> mUrls) {
        this.mUrls = mUrls;
    }


}
