/*
 * Wraps a CItemSet, its package info and a list of ViewModelItem entries, and runs group-wide
 * checks and updates by looping over that list: stock sufficiency, stock changes, status reset,
 * duplicate-date detection, and selection and date validation. Most methods loop over
 * mViewModelItemList without a null check, so the list must be set through the three-argument
 * constructor or setmViewModelItemList first. The item set type decides which checks apply: type 1
 * triggers clash detection on reset, and type 2 makes selection counts matter.
 * relationViewModelItems gives each item a back-reference to this set.
 */
package com.sollavex.app.entity.booking.view;

import com.sollavex.app.entity.booking.CItemSet;
import com.sollavex.app.entity.booking.CProductPackageInfo;
import com.sollavex.app.entity.booking.WarpPrice;

import java.util.ArrayList;
import java.util.List;

public class ViewModelItemSet {
    private CItemSet mDataItemSet;
    private CProductPackageInfo mDataPackage;
    private List<ViewModelItem> mViewModelItemList;
    /**
     * Set by findAllItemClash when any two dates across all items are equal, and cleared at the
     * start of defaultStatus and of each clash scan.
     */
    private boolean isDateClash;
    private String earliestDate; //最早入住时间

    public ViewModelItemSet(CItemSet mDataItemSet, CProductPackageInfo mDataPackage, List<ViewModelItem> mViewModelItemList) {
        this.mDataItemSet = mDataItemSet;
        this.mDataPackage = mDataPackage;
        this.mViewModelItemList = mViewModelItemList;
    }

    public ViewModelItemSet() {
    }

    public CItemSet getmDataItemSet() {
        return mDataItemSet;
    }

    public void setmDataItemSet(CItemSet mDataItemSet) {
        this.mDataItemSet = mDataItemSet;
    }

    public CProductPackageInfo getmDataPackage() {
        return mDataPackage;
    }

    public void setmDataPackage(CProductPackageInfo mDataPackage) {
        this.mDataPackage = mDataPackage;
    }

    public List<ViewModelItem> getmViewModelItemList() {
        return mViewModelItemList;
    }

    public void setmViewModelItemList(List<ViewModelItem> mViewModelItemList) {
        this.mViewModelItemList = mViewModelItemList;
    }

    /**
     * Returns true only when every item reports enough for the given number and stmap. The loop
     * stops at the first item that does not, and an empty list gives true.
     */
    public boolean enoughBuyOfCount(int number, long stmap) {
        boolean enough = true;
        for (ViewModelItem vmitem : mViewModelItemList) {
            if (!vmitem.enoughBuyOfCount(number, stmap)) {
                enough = false;
                break;
            }
        }
        return enough;
    }

    /**
     * 更改库存
     */
    public void changeCount(WarpPrice warpBookPrice, boolean flag) {
        for (ViewModelItem vmitem : mViewModelItemList) {
            vmitem.changeCount(warpBookPrice, flag);
        }
    }

    /**
     * 设置初始库存
     */
    public void setInitCount(int count) {
        for (ViewModelItem vmitem : mViewModelItemList) {
            vmitem.setInitCount(count);
        }
    }

    /**
     * Clears the clash flag and the earliest date, then resets each item for stmap. Only after
     * that, for item set type 1, it rescans for clashes, so the scan sees the dates the items hold
     * after their reset.
     */
    public void defaultStatus(long stmap) {
        isDateClash = false;
        earliestDate = null;
        for (ViewModelItem item : mViewModelItemList) {
            item.defaultStatus(stmap);
        }
        if (mDataItemSet.getItemSetType() == 1) {
            findAllItemClash();
        }
    }

    public boolean isDateClash() {
        return isDateClash;
    }

    public void setDateClash(boolean isDateClash) {
        this.isDateClash = isDateClash;
    }

    /**
     * 值orItem的所有viewmodelDate时间，看是否有重复的，有则日期冲突
     */
    public void findAllItemClash() {
        // Collects every date of every item into one flat list. Each date's clash flag is cleared
        // first, so marks left from an earlier scan do not survive.
        List<ViewModelDate> allDateList = new ArrayList<ViewModelDate>();
        List<ViewModelItem> modelItemList = this.getmViewModelItemList();
        for (ViewModelItem mItem : modelItemList) {
            List<ViewModelDate> datelist = mItem.getmDateList();
            if (datelist != null && datelist.size() > 0) {
                for (ViewModelDate mDate : datelist) {
                    mDate.setClash(false);
                    allDateList.add(mDate);
                }
            }
        }
        isDateClash = false; //再次判断之前先初始化 false
        // Compares each pair once with equals, and any equal pair marks both dates and the set.
        // For dates A, B, A2 where A equals A2, A and A2 are flagged and B stays clear. The cost
        // grows with the square of the total number of dates.
        for (int i = 0, isize = allDateList.size(); i < isize; i++) {
            ViewModelDate iitem = allDateList.get(i);
            for (int j = i + 1; j < isize; j++) {
                ViewModelDate jitem = allDateList.get(j);
                if (iitem.equals(jitem)) {
                    iitem.setClash(true);
                    jitem.setClash(true);
                    isDateClash = true;
                }
            }
        }
    }

    /**
     * 判断选中数，判断是否符合(满足选中数)
     */
    public boolean selectedCheck() {
        // Only type 2 sets are checked, and the number of selected items must equal getBuyCount
        // exactly. With buyCount 2, either 1 or 3 selected gives false; any other set type passes.
        if (this.mDataItemSet.getItemSetType() == 2) {
            int selectCount = 0;
            for (ViewModelItem item : this.mViewModelItemList) {
                if (item.isSelected())
                    selectCount++;
            }
            if (selectCount != this.mDataItemSet.getBuyCount())
                return false;
        }
        return true;
    }


    /**
     * 判断选中数，判断是否符合(满足选中数或者为0)
     */
    public boolean selectedCheckInReCommonPkg() {
        boolean flag = true;
        if (this.mDataItemSet.getItemSetType() == 2) {
            int selectCount = 0;
            for (ViewModelItem item : this.mViewModelItemList) {
                if (item.isSelected())
                    selectCount++;
            }
            // Unlike selectedCheck, zero selected items also passes. With buyCount 2, a selection
            // of 0 or 2 gives true and 1 gives false.
            if (selectCount != 0 && selectCount != this.mDataItemSet.getBuyCount())
                flag = false;
        }
        return flag;
    }

    /**
     * 判断 四级切换以及显示, 子项时间是否已确认  true判断需要选择的已确认//若不包含入住离店日期的时间选择ok;     false 判断需要选择的是否未确认
     */
    public boolean isDateListCheck() {
        boolean flag = false;
        for (ViewModelItem item : this.mViewModelItemList) {
            // An item must have dates here if it uses a date, is not free booking, and counts for
            // this set: every item when the set is not type 2, and only selected items when it is.
            // The first such item with a null or empty date list makes the result false, and an
            // empty item list gives true.
            if (item.getmDataItem().isNeedUseDate() && !item.getmDataItem().isFreeBooking()
                    && (this.mDataItemSet.getItemSetType() != 2 || item.isSelected())) {
                if (item.getmDateList() == null || item.getmDateList().size() == 0) {
                    return flag;
                }
            }
        }
        flag = true;
        return flag;
    }

    /**
     * 判断 四级切换以及显示, 子项时间是否已确认  true判断需要选择的已确认或者必选但都未选;     false 判断需要选择的是否未确认
     */
    public boolean isDateListCheckInReCommonPkg() {
        boolean flag = false;
        for (ViewModelItem item : this.mViewModelItemList) {
            // Only selected items that use a date are checked, and unlike isDateListCheck,
            // free-booking items are not excluded.
            if (item.getmDataItem().isNeedUseDate() && item.isSelected()) {
                if (item.getmDateList() == null || item.getmDateList().size() == 0) {
                    return flag;
                }
            }
        }
        flag = true;
        return flag;
    }

    /**
     * 关联当前item至内部viewModel
     */
    public void relationViewModelItems() {
        for (ViewModelItem item : this.mViewModelItemList) {
            item.setmViewModelItemSet(this);
        }
    }

    public String getEarliestDate() {
        return earliestDate;
    }

    public void setEarliestDate(String earlierDate) {
        this.earliestDate = earlierDate;
    }
}
