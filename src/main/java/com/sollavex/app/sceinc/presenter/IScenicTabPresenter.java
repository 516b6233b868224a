/*
 * Contract for a product tab presenter: it is given its index and ids, receives list pages and a
 * total size, and loads more from a last index.
 */
package com.sollavex.app.sceinc.presenter;

import com.sollavex.app.base.IYCFBusinessPresenterBase;
import com.sollavex.model.entity.scenic.ScenicEntity;

import java.util.List;

public interface IScenicTabPresenter extends  IYCFBusinessPresenterBase{
    void setIndex(int index);
    void loadMoreData(int lastIndex);
    void setListInfo(List<ScenicEntity.ProductEntity.ProductInfo> list);
    void setTotalSize(int totalSize);
    int getTotalSize();
    void setPresenterID(long scenicId,long detailId);
}
