/*
 * Holds, for the whole process, the category list for a selector. It starts with five built-in
 * entries (ids 0, 68, 69, 70, 71). createInstance must run before getInstance, which otherwise
 * returns null. queryPackageTags registers with EventBus and sends a GET. The reply, routed by tag
 * and parameter type, reaches one of two subscribers, and both unregister. A successful, non-empty
 * reply replaces the list contents in place. The lookup methods convert between value id, list
 * position and name.
 */
package com.sollavex.app.common;

import android.content.Context;

import com.loopj.android.http.RequestParams;
import com.sollavex.app.net.UrlConfig;
import com.sollavex.model.entity.ErrorEntity;
import com.sollavex.model.entity.SelectorCategoryTag;
import com.sollavex.model.entity.SelectorCategoryTagEntity;
import com.sollavex.model.net.RestAction;
import com.ychufa.androideventbus.EventBus;
import com.ychufa.androideventbus.Subscriber;

import java.util.ArrayList;
import java.util.List;

public final class TagManager {
    private final Context mContext;
    /**
     * The list object is never replaced, only cleared and refilled, so a list returned earlier by
     * getSelectorCategoryTags sees server updates.
     */
    private List<SelectorCategoryTag> mSelectorCategoryTags;

    /*
     * 请求相关tag
     */
    private static final String tag_getPackageTags = "queryPackageTags";

    private TagManager(Context context) {
        mContext = context;

        mSelectorCategoryTags = new ArrayList<SelectorCategoryTag>(1);
        SelectorCategoryTag tmp = new SelectorCategoryTag();
        tmp.setName("全部分类");
        // The "all" entry has id 0 and position 0, matching the fallback of idToIdx.
        tmp.setValueId(0);
        mSelectorCategoryTags.add(tmp);

        tmp = new SelectorCategoryTag();
        tmp.setName("门票");
        tmp.setValueId(68);
        mSelectorCategoryTags.add(tmp);

        tmp = new SelectorCategoryTag();
        tmp.setName("酒店");
        tmp.setValueId(69);
        mSelectorCategoryTags.add(tmp);

        tmp = new SelectorCategoryTag();
        tmp.setName("套餐");
        tmp.setValueId(70);
        mSelectorCategoryTags.add(tmp);

        tmp = new SelectorCategoryTag();
        tmp.setName("餐饮");
        tmp.setValueId(71);
        mSelectorCategoryTags.add(tmp);
    }

    private static TagManager _instance;
    public static TagManager createInstance(Context context) {
        if (_instance == null) {
            // Only the first call creates the instance; it keeps the application context, so the
            // calling Activity is not retained, and later contexts are ignored.
            _instance = new TagManager(context.getApplicationContext());
        }

        return _instance;
    }

    public static TagManager getInstance() {
        return _instance;
    }

    public List<SelectorCategoryTag> getSelectorCategoryTags() {
        return mSelectorCategoryTags;
    }

    /**
     * A linear search returns the first match, so idToIdx(69) is 2 and an unknown id such as 5
     * falls back to 0.
     */
    public int idToIdx(int categoryId) {
        for (int i = 0; i < mSelectorCategoryTags.size(); i++) {
            SelectorCategoryTag selectorCategoryTag = mSelectorCategoryTags.get(i);
            int vId = selectorCategoryTag.getValueId();
            if (vId == categoryId)
                return i;
        }

        return 0;
    }
    /**
     * An unknown id yields an empty string.
     */
    public String idToName(int categoryId) {
        for (int i = 0; i < mSelectorCategoryTags.size(); i++) {
            SelectorCategoryTag selectorCategoryTag = mSelectorCategoryTags.get(i);
            int vId = selectorCategoryTag.getValueId();
            if (vId == categoryId)
                return selectorCategoryTag.getName();
        }

        return "";
    }

    /**
     * There is no bounds check; an index outside the list throws IndexOutOfBoundsException.
     */
    public int idxToId(int idx) {
        return mSelectorCategoryTags.get(idx).getValueId();
    }

    public void queryPackageTags() {
        // Registration happens before the request so the tagged reply event has a subscriber.
        EventBus.getDefault().register(this);

        // param
        RequestParams reParams = new RequestParams();

        // get request
        RestAction.getInstance();
        String url = UrlConfig.get_net_url(false, "Tag/PackageTagList");

        RestAction.getInstance();
        RestAction.getNet(mContext, url, reParams,
                RestAction.generateHandler(SelectorCategoryTagEntity.class, tag_getPackageTags));
    }

    @Subscriber(tag = tag_getPackageTags)
    private void onQueryPackageTagsSuc(SelectorCategoryTagEntity obj) {
        EventBus.getDefault().unregister(this);

        // A failed reply or empty data leaves the current list unchanged.
        if (obj.isSuccess()) {
            if (obj.getData() != null && !obj.getData().isEmpty()) {
                List<SelectorCategoryTag> datas = obj.getData();

                mSelectorCategoryTags.clear();
                for (SelectorCategoryTag t : datas) {
                    mSelectorCategoryTags.add(t);
                }
            }
        }
    }

    @Subscriber(tag = tag_getPackageTags)
    private void onQueryPackageTagsErr(ErrorEntity errorEntity) {
        // On error only the subscription is removed; the list keeps its current entries.
        EventBus.getDefault().unregister(this);
    }

}
