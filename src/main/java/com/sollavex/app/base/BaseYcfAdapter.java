/*
 * Generic single-layout list adapter: subclasses give a layout id and fill each row in initView,
 * while getView handles row creation and reuse through CommonViewHolder. The holder inflates a row
 * only when no recycled view is offered, stores itself as the row's tag, and caches child lookups
 * by id so repeated binds of a recycled row skip findViewById.
 */
package com.sollavex.app.base;

import android.content.Context;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.List;

public abstract class BaseYcfAdapter<T> extends BaseAdapter {

    private Context context;
    private List<T> entityList;


    public BaseYcfAdapter(Context context, List<T> entityList) {
        this.context = context;
        this.entityList = entityList;

    }

    @Override
    public int getCount() {
        // A null or empty list yields zero rows, so no rows are requested from it.
        if (entityList == null || entityList.isEmpty()) {
            return 0;
        }
        return entityList.size();
    }

    @Override
    public Object getItem(int position) {
        return entityList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // Every row uses the one layout from getLayoutId, which is why a recycled convertView's
        // tag can be taken as a CommonViewHolder without checking its type.
        CommonViewHolder holder = CommonViewHolder.get(context, convertView, getLayoutId(), parent, position);

        initView(holder, entityList.get(position), position);

        return holder.getConvertView();
    }

    /**
     * 获得listview item布局id
     */
    public abstract int getLayoutId();

    /**
     * 初始化列表中的控件
     */
    public abstract void initView(CommonViewHolder holder, T entity, int position);

    public static class CommonViewHolder {
        /**
         * Cache of child views keyed by view id, filled lazily by the getView overloads.
         */
        private final SparseArray<View> mViews;

        private View mConvertView;

        private CommonViewHolder holder;
        private int mPosition;

        public CommonViewHolder(Context context, ViewGroup parent,
                                int layoutId, int position) {
            this.mViews = new SparseArray<View>();
            mConvertView = LayoutInflater.from(context).inflate(layoutId,
                    parent, false);
            // The tag is how get() finds this holder again when the row is recycled.
            mConvertView.setTag(this);
        }

        /**
         * 拿到一个ViewHolder对象
         */
        public static CommonViewHolder get(Context context, View convertView,
                                           int layoutId, ViewGroup parent, int position) {
            if (convertView == null) {
                return new CommonViewHolder(context, parent, layoutId,
                        position);
            } else {
                return (CommonViewHolder) convertView.getTag();
            }
        }

        /**
         * 通过ViewId获取控件
         */
        @SuppressWarnings("unchecked")
        public <T extends View> T getView(int viewId) {
            // A found view is cached, but a null result from findViewById is stored as null and so
            // is looked up again on the next call.
            View view = mViews.get(viewId);
            if (view == null) {
                view = mConvertView.findViewById(viewId);
                mViews.put(viewId, view);
            }
            return (T) view;
        }

        /**
         * 通过ViewId获取控件
         *
         * @param viewId     控件id
         * @param viewWidth  控件宽度
         * @param viewHeight 控件高度
         */
        @SuppressWarnings("unchecked")
        public <T extends View> T getView(int viewId, int viewWidth, int viewHeight) {
            // Width and height are applied only on the first lookup of an id; once the view is
            // cached by either overload, later sizes are ignored. Example: getView(id, 100, 50)
            // then getView(id, 200, 80) leaves the view at 100 by 50.
            View view = mViews.get(viewId);
            if (view == null) {
                view = mConvertView.findViewById(viewId);
                ViewGroup.LayoutParams lp = view.getLayoutParams();
                lp.width = viewWidth;
                lp.height = viewHeight;
                mViews.put(viewId, view);
            }
            return (T) view;
        }

        public TextView getTextView(int viewId) {
            View v = getView(viewId);
            // Returns null both when the id is absent and when the view is of another class.
            if (v instanceof TextView) {
                return (TextView) v;
            } else {
                return null;
            }
        }

        public ImageView getImageView(int viewId) {
            View v = getView(viewId);
            if (v instanceof ImageView) {
                return (ImageView) v;
            } else {
                return null;
            }
        }

        public ImageView getImageView(int viewId, int viewWidth, int viewHeight) {
            View v = getView(viewId, viewWidth, viewHeight);
            if (v instanceof ImageView) {
                return (ImageView) v;
            } else {
                return null;
            }
        }

        public View getConvertView() {
            return mConvertView;
        }
    }
}
