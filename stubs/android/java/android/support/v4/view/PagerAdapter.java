// Stands in for the Android support library (android.support.v4.view.PagerAdapter); written from the callers.
package android.support.v4.view;

import android.os.Parcelable;
import android.view.View;
import android.view.ViewGroup;

/**
 * ViewPager 的页面适配器：ViewPager 在 startUpdate/finishUpdate 之间用 instantiateItem 建页、destroyItem 拆页，
 * 用 isViewFromObject 认出页面对象对应的子视图。
 */
public abstract class PagerAdapter {

    public static final int POSITION_UNCHANGED = -1;
    public static final int POSITION_NONE = -2;

    private ViewPager mViewPager;

    public abstract int getCount();

    public void startUpdate(ViewGroup container) {
    }

    public Object instantiateItem(ViewGroup container, int position) {
        throw new UnsupportedOperationException("Required method instantiateItem was not overridden");
    }

    public void destroyItem(ViewGroup container, int position, Object object) {
        throw new UnsupportedOperationException("Required method destroyItem was not overridden");
    }

    public void setPrimaryItem(ViewGroup container, int position, Object object) {
    }

    public void finishUpdate(ViewGroup container) {
    }

    public abstract boolean isViewFromObject(View view, Object object);

    public Parcelable saveState() {
        return null;
    }

    /** 数据变化后页面的新位置；POSITION_NONE 表示该页已不存在。 */
    public int getItemPosition(Object object) {
        return POSITION_UNCHANGED;
    }

    public CharSequence getPageTitle(int position) {
        return null;
    }

    /** 通知所在的 ViewPager 数据已变化。 */
    public void notifyDataSetChanged() {
        // Tells only the attached ViewPager; the support library's PagerAdapter also notifies
        // observers added with registerDataSetObserver, which this stub does not offer.
        ViewPager pager;
        synchronized (this) {
            pager = mViewPager;
        }
        if (pager != null) {
            pager.dataSetChanged();
        }
    }

    void setViewPager(ViewPager pager) {
        synchronized (this) {
            mViewPager = pager;
        }
    }
}
