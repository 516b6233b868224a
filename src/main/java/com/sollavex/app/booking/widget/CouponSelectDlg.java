/*
 * Shows a bottom pop-up list of cash coupons in which at most one usable coupon can be ticked, and
 * reports the ticked coupon, or null, to a Callback when the pop-up closes. show() builds the
 * PopupWindow and the RecyclerView adapter on the first call only, and swaps the data on later
 * calls. The current selection is kept in mLastSelectedCoupon, which both show() and the row click
 * handler read and write. Rows with a group header are drawn as section titles, and all other rows
 * are drawn as coupons. Tapping a usable coupon toggles its isSeletced flag, while tapping an
 * unusable one only notifies the callback.
 */
package com.sollavex.app.booking.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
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
import com.sollavex.model.entity.booking.CouponForProduct;
import com.sollavex.utils.YcfDateUtils;

import java.util.List;

/**
 * 现金券选择Dialog
 */
public final class CouponSelectDlg {
    
    /**
     * Events sent back to the caller; the dismiss event carries the coupon that is selected when
     * the pop-up closes.
     */
    public interface Callback {
        // 点击不可使用的现金券时回调
        boolean onTryToSelect(CouponForProduct cfp);
        // 现金券选择对话框消失时回调
        void onDismissed(CouponForProduct cfp);
    }
    
    /**
     * Created lazily on the first show() and reused afterwards, so the dismiss listener and
     * callback are replaced on each show.
     */
    private PopupWindow mPopWnd;

    private ItemAdapter mAdapter;
    
    /**
     * The single enabled coupon whose isSeletced flag is set, or null. The row click handler
     * relies on this field to clear the previous tick when a new one is made.
     */
    private CouponForProduct mLastSelectedCoupon;
    
    /**
     * Read when the dismiss or click happens, not when the listener is created, so only the
     * callback from the latest show() call receives events.
     */
    private Callback mCallback;
    
    /**
     * The datas list is used directly as the adapter's backing list, and clicks change the
     * isSeletced flags on its elements.
     */
    public final void show(Context context, List<CouponForProduct> datas, View anchor, Callback cb) {
        this.mCallback = cb;
        // Only the first call builds the window, content view and adapter; later calls keep the
        // same window and point the adapter at the new list.
        if (mPopWnd == null) {
            this.mPopWnd = new PopupWindow(context);
            this.mPopWnd.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
            this.mPopWnd.setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
            this.mPopWnd.setBackgroundDrawable(new ColorDrawable(Color.parseColor("#44000000")));
            // Being focusable and outside-touchable lets a tap outside the window or the back key
            // dismiss it, which fires the dismiss listener below.
            this.mPopWnd.setFocusable(true);
            this.mPopWnd.setOutsideTouchable(true);
        
            View rootV = View.inflate(context, R.layout.widget_coupon_select_dlg, null);
            // The content fills the screen, so a tap on the root area outside the list closes the
            // pop-up.
            rootV.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mPopWnd.dismiss();
                }
            });
            this.mPopWnd.setContentView(rootV);
            
            RecyclerView rv = (RecyclerView)rootV.findViewById(R.id.list_coupons);
            rv.setLayoutManager(new LinearLayoutManager(context));
            this.mAdapter = new ItemAdapter(context, datas);
            rv.setAdapter(mAdapter);
        } else {
            mAdapter.setDatas(datas);
            mAdapter.notifyDataSetChanged();
        }
        // Reset before rescanning so that a selection from an earlier show() does not carry over.
        mLastSelectedCoupon = null;
        
        View rootV = this.mPopWnd.getContentView();
        rootV.startAnimation(AnimationUtils.loadAnimation(context, R.anim.call_bottom_pop_out));

        TextView tvTitle = (TextView)rootV.findViewById(R.id.tv_title);
        if (datas != null && !datas.isEmpty()) {
            int cntOfEnabled = 0;
            // Only enabled coupons count toward the title and the selection. If several enabled
            // coupons arrive already flagged as selected, the last one in list order becomes
            // mLastSelectedCoupon.
            for(CouponForProduct cfp : datas) {
                if (cfp.isEnabled) {
                    cntOfEnabled++;
                    if (cfp.isSeletced) {
                        mLastSelectedCoupon = cfp;
                    }
                }
            }
            if (cntOfEnabled > 0) {
                tvTitle.setText("可使用的现金券");
            } else {
                tvTitle.setText("暂无符合使用条件的现金券");
            }
        } else {
            tvTitle.setText("暂无符合使用条件的现金券");
        }
        
        // Set again on each show so the dismiss listener reports the selection made during this
        // showing.
        this.mPopWnd.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                if (mCallback != null) {
                    mCallback.onDismissed(mLastSelectedCoupon);
                }
            }
        });
        this.mPopWnd.showAtLocation(anchor, Gravity.BOTTOM, 0, 0);
        this.mPopWnd.update();
    }

    final class ItemAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        
        private List<CouponForProduct> mDatas;
        
        private final LayoutInflater mLayoutInflater;
        
        public ItemAdapter(Context context, List<CouponForProduct> datas) {
            mLayoutInflater = LayoutInflater.from(context);
            mDatas = datas;
        }
        
        public final void setDatas(List<CouponForProduct> datas) {
            this.mDatas = datas;
        }

        @Override
        public int getItemCount() {
            return (mDatas == null) ? 0 : mDatas.size();
        }

        @Override
        public int getItemViewType(int position) {
            // The view type is 1 for a coupon row, meaning the groupHeader is null or empty, and 0
            // for a header row. onCreateViewHolder depends on this mapping.
            CouponForProduct cfp = mDatas.get(position);
            if (TextUtils.isEmpty(cfp.groupHeader)) {
                Log.w("", "getItemViewType==1");
                return 1;
            } else {
                Log.w("", "getItemViewType==0");
                return 0;
            }
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            CouponForProduct cfp = mDatas.get(position);
            // The holder class chosen in onCreateViewHolder decides which bindData runs for the
            // row.
            if (holder instanceof ItemAdapter.HeaderViewHolder) {
                ((HeaderViewHolder)holder).bindData(cfp);
            } else if (holder instanceof ItemAdapter.ItemViewHolder) {
                ((ItemViewHolder)holder).bindData(cfp);
            }
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            RecyclerView.ViewHolder vh = null;
            // Any view type other than 1 is inflated as a header row.
            if (viewType == 1) {
                Log.w("", "onCreateViewHolder==1");
                vh = new ItemViewHolder(mLayoutInflater.inflate(R.layout.coupon_select_item_layout, parent, false));
            } else {
                Log.w("", "onCreateViewHolder==0");
                vh = new HeaderViewHolder(mLayoutInflater.inflate(R.layout.coupon_header_item_layout, parent, false));
            }
            return vh;
        }

        class HeaderViewHolder extends RecyclerView.ViewHolder {
            TextView tvTitle;
            public HeaderViewHolder(View itemV) {
                super(itemV);
                tvTitle = (TextView)itemV.findViewById(R.id.tv_title);
            }
            public void bindData(CouponForProduct cfp) {
                tvTitle.setText(cfp.groupHeader);
            }
        }

        class ItemViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
            TextView tvPrice;
            TextView tvName;
            TextView tvDate;
            ImageView cbSel;
            public ItemViewHolder(View itemV) {
                super(itemV);

                tvPrice = (TextView)itemV.findViewById(R.id.tv_price);
                tvName = (TextView)itemV.findViewById(R.id.tv_name);
                tvDate = (TextView)itemV.findViewById(R.id.tv_date);
                cbSel = (ImageView)itemV.findViewById(R.id.img_select);
                itemV.setOnClickListener(this);
            }
            public void bindData(CouponForProduct cfp) {
                tvName.setText(cfp.getDesc());
                // The same pattern is given for input and output, so the end date is reformatted
                // into yyyy-MM-dd.
                tvDate.setText("有效日期:" + YcfDateUtils.formateDate2Str("yyyy-MM-dd", "yyyy-MM-dd", cfp.getEndDate()));

                // The price text is built as a currency sign followed by the amount. For an amount
                // of 50 the text is "¥50": span 0..1 shrinks the sign to 0.9, and span 1..3
                // enlarges "50" to 1.5.
                SpannableStringBuilder ssb = new SpannableStringBuilder();
                ssb.append('\u00a5');
                ssb.append(Integer.toString(cfp.getAmount()));
                ssb.setSpan(new RelativeSizeSpan(0.9f), 0, 1, SpannableStringBuilder.SPAN_EXCLUSIVE_EXCLUSIVE);
                ssb.setSpan(new RelativeSizeSpan(1.5f), 1, ssb.length(), SpannableStringBuilder.SPAN_EXCLUSIVE_EXCLUSIVE);

                tvPrice.setText(ssb);

                // The tick icon follows the flag on the data, so after notifyDataSetChanged every
                // row shows the current selection.
                if (cfp.isSeletced) {
                    cbSel.setImageResource(R.drawable.order_submit_checked_icon);
                } else {
                    cbSel.setImageResource(R.drawable.order_submit_pay_unchecked_icon);
                }
                // 根据使用条件是否满足进行加灰显示
                if (cfp.isEnabled) {
                    tvPrice.setBackgroundResource(R.drawable.coupon_item_bg);
                    tvPrice.setTextColor(tvPrice.getResources().getColor(R.color.cm_50));
                } else {
                    tvPrice.setBackgroundResource(R.drawable.coupon_item_bg_gray);
                    tvPrice.setTextColor(Color.GRAY);
                }
            }
            @Override
            public void onClick(View v) {
                // The adapter position is used to find the coupon behind the tapped row in the
                // list currently bound.
                int pos = getPosition();
                CouponForProduct cfp = mDatas.get(pos);
                if (cfp.isEnabled) {
                    // Flipping the flag first means a second tap on the ticked coupon unticks it,
                    // so the pop-up can close with nothing selected.
                    cfp.isSeletced = !cfp.isSeletced;
                    if (cfp.isSeletced) {
                        // Unticking the previous coupon keeps at most one coupon selected. For
                        // example, with A ticked, tapping B clears A's flag and makes B the last
                        // selected.
                        if (mLastSelectedCoupon != null && mLastSelectedCoupon != cfp) {
                            mLastSelectedCoupon.isSeletced = false;
                        }
                        mLastSelectedCoupon = cfp;
                    } else {
                        if (mLastSelectedCoupon == cfp) {
                            mLastSelectedCoupon = null;
                        }
                    }
                    // Every row is rebound, not only the tapped one, because the previously ticked
                    // row also changed.
                    ItemAdapter.this.notifyDataSetChanged();
                } else {
                    // 不可使用时通知回调
                    if (mCallback != null) {
                        // For unusable coupons the selection state is left untouched.
                        mCallback.onTryToSelect(cfp);
                    }
                }
            }
        }
    }

}
