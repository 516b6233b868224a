/*
 * Shows a full-screen popup anchored to the bottom that lists a product's coupons and lets the
 * user pick at most one enabled coupon. The popup, its RecyclerView and its adapter are built on
 * the first show call and reused afterwards, when only the list is swapped in. Selection is held
 * in two places: each coupon's isSeletced flag, which row taps change on the caller's own objects,
 * and mLastSelectedCoupon, which the dismiss listener reports through Callback.onDismissed. Taps
 * on disabled coupons change nothing and are passed to Callback.onTryToSelect instead.
 */
package com.sollavex.app.widget;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.RelativeSizeSpan;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.sollavex.app.R;
import com.sollavex.app.common.YcfDateUtils;
import com.sollavex.model.entity.booking.CouponForProduct;

import java.util.List;

public final class CouponSelectDlg {

    /**
     * The enabled coupon currently marked selected, or null. It is recomputed from the data on
     * every show, updated by row clicks and handed to onDismissed.
     */
    private CouponForProduct mLastSelectedCoupon;
    private PopupWindow mPopWnd;
    private ItemAdapter mAdapter;
    private Callback mCallback;

    /**
     * The callback is replaced on each call. The Context and adapter from the first call are kept,
     * so later calls only rebind data.
     */
    public final void show(Context context, List<CouponForProduct> datas, View anchor, Callback cb) {
        mCallback = cb;
        if (mPopWnd == null) {
            mPopWnd = new PopupWindow(context);
            mPopWnd.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
            mPopWnd.setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
            // Translucent black background that dims the screen behind the list, since the window
            // fills the whole screen.
            mPopWnd.setBackgroundDrawable(new ColorDrawable(0x44000000));
            mPopWnd.setFocusable(true);
            // Focus plus outside touch let the back key and outside touches close the popup, which
            // also runs the dismiss listener.
            mPopWnd.setOutsideTouchable(true);

            View rootV = View.inflate(context, R.layout.widget_coupon_select_dlg, null);
            // Taps on the dimmed root area around the list close the popup too.
            rootV.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mPopWnd.dismiss();
                }
            });
            mPopWnd.setContentView(rootV);

            RecyclerView listView = (RecyclerView) rootV.findViewById(R.id.list_coupons);
            listView.setLayoutManager(new LinearLayoutManager(context));
            mAdapter = new ItemAdapter(context, datas);
            listView.setAdapter(mAdapter);
        } else {
            mAdapter.setDatas(datas);
            mAdapter.notifyDataSetChanged();
        }

        // Reset before the scan below so a selection from an earlier show never carries over. If
        // several enabled coupons are flagged, the last one in list order wins, and selected
        // coupons that are disabled are skipped.
        mLastSelectedCoupon = null;
        View rootV = mPopWnd.getContentView();
        rootV.startAnimation(AnimationUtils.loadAnimation(context, R.anim.call_bottom_pop_out));

        TextView tvTitle = (TextView) rootV.findViewById(R.id.tv_title);
        // The title depends only on whether any coupon is enabled. For example, two coupons that
        // both have isEnabled false get the same empty-state text as a null or empty list.
        if (null != datas && !datas.isEmpty()) {
            int usableCount = 0;
            for (CouponForProduct coupon : datas) {
                if (coupon.isEnabled) {
                    ++usableCount;
                    if (coupon.isSeletced)
                        mLastSelectedCoupon = coupon;
                }
            }
            if (usableCount > 0)
                tvTitle.setText("可使用的现金券");
            else
                tvTitle.setText("暂无符合使用条件的现金券");
        } else {
            tvTitle.setText("暂无符合使用条件的现金券");
        }

        // Set on each show so it uses the current callback. It reads mLastSelectedCoupon at
        // dismiss time, so it reflects any taps made while the popup was open.
        mPopWnd.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                if (null != mCallback)
                    mCallback.onDismissed(mLastSelectedCoupon);
            }
        });
        mPopWnd.showAtLocation(anchor, Gravity.BOTTOM, 0, 0);
        mPopWnd.update();
    }

    static public interface Callback {

        boolean onTryToSelect(CouponForProduct coupon);

        void onDismissed(CouponForProduct selected);
    }

    /**
     * A non-static inner class, so its row holders can read and write the dialog's
     * mLastSelectedCoupon and mCallback.
     */
    final class ItemAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

        private final LayoutInflater mLayoutInflater;
        private List<CouponForProduct> mDatas;

        public ItemAdapter(Context context, List<CouponForProduct> datas) {
            mLayoutInflater = LayoutInflater.from(context);
            mDatas = datas;
        }

        /**
         * Does not refresh the list by itself; show calls notifyDataSetChanged right after.
         */
        public final void setDatas(List<CouponForProduct> datas) {
            mDatas = datas;
        }

        @Override
        public int getItemCount() {
            // A null list shows as empty, so getItemViewType and onBindViewHolder are never called
            // on it.
            return null == mDatas ? 0 : mDatas.size();
        }

        // 0 = group header row, 1 = coupon row
        @Override
        public int getItemViewType(int position) {
            CouponForProduct data = mDatas.get(position);
            // Headers and coupons share one list: an entry with a non-empty groupHeader is a
            // section title row, and every other entry is a coupon row.
            if (TextUtils.isEmpty(data.groupHeader)) {
                Log.w("", "getItemViewType==1");
                return 1;
            } else {
                Log.w("", "getItemViewType==0");
                return 0;
            }
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            CouponForProduct data = mDatas.get(position);
            if (holder instanceof HeaderViewHolder) {
                ((HeaderViewHolder) holder).bindData(data);
            } else if (holder instanceof ItemViewHolder) {
                ((ItemViewHolder) holder).bindData(data);
            }
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup rootV, int viewType) {
            RecyclerView.ViewHolder holder;
            if (viewType == 1) {
                Log.w("", "onCreateViewHolder==1");
                holder = new ItemViewHolder(mLayoutInflater.inflate(R.layout.coupon_select_item_layout, rootV, false));
            } else {
                Log.w("", "onCreateViewHolder==0");
                holder = new HeaderViewHolder(mLayoutInflater.inflate(R.layout.coupon_header_item_layout, rootV, false));
            }
            return holder;
        }

        class ItemViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
            TextView tvPrice;
            TextView tvName;
            TextView tvDate;
            ImageView cbSel;

            public ItemViewHolder(View itemV) {
                super(itemV);

                tvPrice = (TextView) itemV.findViewById(R.id.tv_price);
                tvName = (TextView) itemV.findViewById(R.id.tv_name);
                tvDate = (TextView) itemV.findViewById(R.id.tv_date);
                cbSel = (ImageView) itemV.findViewById(R.id.img_select);

                itemV.setOnClickListener(this);
            }

            public void bindData(CouponForProduct data) {
                tvName.setText(data.getDesc());
                tvDate.setText("有效日期:" + YcfDateUtils.formateDate2Str("yyyy-MM-dd", "yyyy-MM-dd", data.getEndDate()));

                SpannableStringBuilder ssb = new SpannableStringBuilder();
                // Builds the price as a yen sign followed by the integer amount. For example,
                // amount 50 gives "¥50", where the sign (index 0 to 1) is drawn at 0.9x and the
                // digits (1 to 3) at 1.5x.
                ssb.append('\u00a5');
                ssb.append(Integer.toString(data.getAmount()));

                ssb.setSpan(new RelativeSizeSpan(0.9f), 0, 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                ssb.setSpan(new RelativeSizeSpan(1.5f), 1, ssb.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

                tvPrice.setText(ssb);

                if (data.isSeletced) {
                    cbSel.setImageResource(R.drawable.order_submit_checked_icon);
                } else {
                    cbSel.setImageResource(R.drawable.order_submit_pay_unchecked_icon);
                }

                // Disabled coupons stay listed but get a gray background and a fixed gray text
                // color.
                if (data.isEnabled) {
                    tvPrice.setBackgroundResource(R.drawable.coupon_item_bg);
                    tvPrice.setTextColor(tvPrice.getResources().getColor(R.color.cm_50));
                } else {
                    tvPrice.setBackgroundResource(R.drawable.coupon_item_bg_gray);
                    tvPrice.setTextColor(0xFF888888);
                }
            }

            @Override
            public void onClick(View v) {
                // Header rows have no click listener, so this position belongs to a coupon entry.
                final int position = getPosition();
                CouponForProduct data = mDatas.get(position);
                if (data.isEnabled) {
                    data.isSeletced = !data.isSeletced;

                    // only one coupon can be selected at a time
                    if (data.isSeletced) {
                        // Clearing the previous coupon's flag keeps at most one coupon selected.
                        // For example, with A selected, tapping B sets A to false and B to true,
                        // and B becomes the last selection.
                        if (null != mLastSelectedCoupon && mLastSelectedCoupon != data)
                            mLastSelectedCoupon.isSeletced = false;
                        mLastSelectedCoupon = data;
                    } else if (mLastSelectedCoupon == data)
                        mLastSelectedCoupon = null;

                    // A full refresh so the previously selected row also redraws with its
                    // unchecked icon.
                    ItemAdapter.this.notifyDataSetChanged();
                } else {
                    // A disabled coupon keeps its flags, and the tap is only reported to the
                    // callback.
                    if (null != mCallback)
                        mCallback.onTryToSelect(data);
                }
            }
        }

        class HeaderViewHolder extends RecyclerView.ViewHolder {
            TextView tvTitle;

            public HeaderViewHolder(View itemV) {
                super(itemV);

                tvTitle = (TextView) itemV.findViewById(R.id.tv_title);
            }

            public void bindData(CouponForProduct data) {
                tvTitle.setText(data.groupHeader);
            }
        }
    }
}
