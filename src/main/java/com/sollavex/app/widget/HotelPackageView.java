/*
 * Renders a collapsible group of hotel packages: a header tag showing the lowest package price,
 * and below it a container holding up to two sections of package rows. setNewList or setList
 * clears the view, inflates the header in onInitView (which sets mImageView and mContainer), adds
 * the rows, then expands or collapses the container. The show, hide and height methods depend on
 * that build having run first. Each row shows badges, a name, a price, up to four facility icons,
 * and booking and detail targets whose clicks go through onClick to the onBookingListener with the
 * row's item. Tapping the header tag toggles the container and reports the position through
 * onCallBack when opening.
 */
package com.sollavex.app.widget;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.ImageSpan;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.sollavex.app.R;
import com.sollavex.app.common.StringUtils;
import com.sollavex.app.common.UIHelper;
import com.sollavex.app.common.Utilites;
import com.sollavex.app.entity.detial.ComboItem_V42;
import com.sollavex.app.entity.detial.HotelInfoDetail_V42;

import java.util.Collections;
import java.util.List;

@Deprecated
public class HotelPackageView extends LinearLayout implements View.OnClickListener {

    private static final int ROW_COUNT = 4;
    /**
     * Position given by the caller and handed back unchanged through onCallBack.
     */
    private int mPosition;
    /**
     * Kept in step by onShowPackageList and onHidePackageList; the tag click reads it to choose
     * which one to call.
     */
    private boolean mIsExpand;
    private Context mContext;
    private ImageView mImageView;
    private LinearLayout mContainer;
    private onBookingListener mOnBookingListener;
    private onCallBack mCallBack;
    private ImageLoader mImageLoader;
    private DisplayImageOptions options;
    /**
     * Built once in the constructor and reused in every title that carries the pre-sale badge.
     */
    private ImageSpan mPreSaleImageSpan;
    private ImageSpan mFreeBookingImageSpan;
    /**
     * Only setNewList updates it; setList keeps the value from the last setNewList call, or false.
     */
    private boolean mIsSelectDate;

    /**
     * Called only when the header tag expands the list, never when it collapses it.
     */
    public interface onCallBack {
        void onCallBack(int position);
    }

    /**
     * onBooking fires from a row's booking area and onDetail from its detail area, each with that
     * row's item.
     */
    public interface onBookingListener {

        void onBooking(ComboItem_V42 info);

        void onDetail(ComboItem_V42 info);
    }

    public void setOnBookingListener(onBookingListener listner) {
        mOnBookingListener = listner;
    }

    public void setCallBack(onCallBack callBack) {
        mCallBack = callBack;
    }

    public HotelPackageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        setOrientation(LinearLayout.VERTICAL);
        mImageLoader = ImageLoader.getInstance();
        options = new DisplayImageOptions.Builder()
                .cacheInMemory(false)
                .cacheOnDisk(true)
                .build();
        Drawable drawable = getResources().getDrawable(R.drawable.ticket_sale);
        // ImageSpan draws its drawable within the drawable's bounds, so they are set to the
        // intrinsic size here; ALIGN_BASELINE sits the badge on the text baseline.
        drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
        mPreSaleImageSpan = new ImageSpan(drawable, ImageSpan.ALIGN_BASELINE);

        Drawable freeBooking = getResources().getDrawable(R.drawable.details_title_freebook);
        freeBooking.setBounds(0, 0, freeBooking.getIntrinsicWidth(), freeBooking.getIntrinsicHeight());
        mFreeBookingImageSpan = new ImageSpan(freeBooking, ImageSpan.ALIGN_BASELINE);
        mIsSelectDate = false;
    }

    public void setNewList(List<List<ComboItem_V42>> list, boolean isExpand, int position, String tag, boolean isSelectDate) {
        // A null or empty outer list returns early and leaves the previous content and visibility
        // untouched.
        if (list == null || list.isEmpty()) {
            return;
        }
        // Clears earlier content so repeated calls rebuild the view instead of stacking headers.
        removeAllViews();
        // 重新设置显示，隐藏
        setVisibility(View.VISIBLE);
        mIsExpand = isExpand;
        mPosition = position;
        mIsSelectDate = isSelectDate;
        // 显示底部最小价格
        float tagMinPrice = getTagMinPrice(list);
        onInitView(tag, tagMinPrice);
        // 显示套餐列表
        onInitNewPackageListView(list);
        if (isExpand) {
            onShowPackageList();
        } else {
            onHidePackageList();

        }
    }
    public void setList(List<ComboItem_V42> list, boolean isExpand, int position, String tag) {
        if (list == null || list.isEmpty()) {
            return;
        } else {
            removeAllViews();
            // 重新设置显示，隐藏
            setVisibility(View.VISIBLE);
            mIsExpand = isExpand;
            mPosition = position;
            // 显示底部最小价格
            onInitView(tag, getTagMinPrice(Collections.singletonList(list)));
            // 显示套餐列表
            onShowPackageListView(list);
            if (isExpand) {
                onShowPackageList();
            } else {
                onHidePackageList();
            }
        }
    }

    private float getTagMinPrice(List<List<ComboItem_V42>> list) {
        // Starts at Float.MAX_VALUE so any item price replaces it; if every inner list is empty,
        // that value is returned unchanged. Example: inner lists with prices [299] and [199, 259]
        // yield 199.
        float minPrice = Float.MAX_VALUE;
        for (int i = 0; i < list.size(); i++) {
            List<ComboItem_V42> comboItemList = list.get(i);
            for (int j = 0; j < comboItemList.size(); j++) {
                if (comboItemList.get(j).getMiniPrice() < minPrice) {
                    minPrice = comboItemList.get(j).getMiniPrice();
                }
            }
        }
        return minPrice;
    }

    private void onShowPackageListView(List<ComboItem_V42> list) {
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT,
                LayoutParams.WRAP_CONTENT);
        mContainer.addView(getFirstPackageListView(list), layoutParams);
        mContainer.addView(getSecondPackageListView(list), layoutParams);
    }

    private void onInitNewPackageListView(List<List<ComboItem_V42>> list) {
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT,
                LayoutParams.WRAP_CONTENT);
        // list.get(0) is safe because setNewList already rejected an empty outer list; each
        // section is added only when its list is non-null and non-empty.
        List<ComboItem_V42> firstList = list.get(0);
        if (firstList != null && !firstList.isEmpty()) {
            mContainer.addView(getFirstPackageListView(firstList), layoutParams);
        }
        if (list.size() > 1) {
            List<ComboItem_V42> secondList = list.get(1);
            if (secondList != null && !secondList.isEmpty()) {
                mContainer.addView(getSecondPackageListView(secondList), layoutParams);
            }
        }
    }

    private void onInitView(String tagName, float tagMinPrice) {
        // The header is inflated fresh on every build, so mImageView and mContainer point at the
        // current header's views. When tagName is empty, the tag is neither made visible nor given
        // a click handler here.
        View view = inflate(mContext, R.layout.hotel_package_layout, null);
        // 在套餐上的角标显示内容
        if (!TextUtils.isEmpty(tagName)) {
            // 底部tag标签
            onInitTagView(tagName, tagMinPrice, view);
        }
        mImageView = (ImageView) view.findViewById(R.id.img);
        mContainer = (LinearLayout) view.findViewById(R.id.package_container);
        addView(view);
    }

    private void onInitTagView(String tagName, float tagMinPrice, View view) {
        view.findViewById(R.id.tag).setVisibility(View.VISIBLE);
        // 打开或缩进套餐列表
        view.findViewById(R.id.tag).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opening reports mPosition through mCallBack; closing does not.
                if (mIsExpand) {
                    onHidePackageList();
                } else {
                    onShowPackageList();
                    if (mCallBack != null) {
                        mCallBack.onCallBack(mPosition);
                    }
                }
            }
        });
        // 底部标签最小价格显示
        TextView tagMinPriceView = (TextView) view.findViewById(R.id.min_price);
        // Calls the float overload, which formats the header's price text, not the list scan that
        // has the same name.
        tagMinPriceView.setText(getTagMinPrice(tagMinPrice));
        // 底部标签显示内容
        onSetTitle(tagName, (TextView) view.findViewById(R.id.package_title));
    }

    private SpannableStringBuilder getTagMinPrice(float tagMinPrice) {
        // The price is passed through StringUtils.subZeroAndDot, formatted into the comfirm_price
        // resource, and 起 is appended, so the last character is always 起.
        String price = mContext.getString(R.string.comfirm_price, StringUtils.subZeroAndDot(String.valueOf(tagMinPrice))) + "起";
        SpannableStringBuilder sb = new SpannableStringBuilder(price);
        // 设置货币符号和"起"的样式
        sb.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.t2_50)), price.length() - 1, price.length(),
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        // AbsoluteSizeSpan's true flag makes 12 a dip size. The 起 suffix gets both the t2_50
        // colour and 12dip, while the first character of the formatted string gets only the size.
        sb.setSpan(new AbsoluteSizeSpan(12, true), price.length() - 1, price.length(),
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        sb.setSpan(new AbsoluteSizeSpan(12, true), 0, 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        return sb;
    }

    private void onSetTitle(String tagName, TextView titleView) {
        if (TextUtils.isEmpty(tagName)) {
            titleView.setText("其它");
        } else {
            titleView.setText(tagName);
        }
    }

    public View getFirstPackageListView(List<ComboItem_V42> list) {
        LinearLayout view = new LinearLayout(mContext);
        view.setOrientation(LinearLayout.VERTICAL);
        // 加载套餐listitem
        for (int i = 0, size = list.size(); i < size; i++) {
            // 标记是否已选择日期
            list.get(i).setIsToday(mIsSelectDate);
            // The flag is written into each item model before its row is built, so the items keep
            // mIsSelectDate after this call; rows here drop the 起 suffix when a date is selected.
            view.addView(getPackageItem(list.get(i), i, size, mIsSelectDate));
        }
        return view;
    }


    public View getSecondPackageListView(List<ComboItem_V42> list) {
        View view = inflate(mContext, R.layout.second_package_list, null);
        LinearLayout container = (LinearLayout) view.findViewById(R.id.container);
        // 存在非预售套餐时显示
        for (int i = 0, size = list.size(); i < size; i++) {
            // Any single non-pre-sale item reveals the another_list section; the loop stops at the
            // first one found.
            if (!list.get(i).getIsPreSale()) {
                view.findViewById(R.id.another_list).setVisibility(View.VISIBLE);
                break;
            }
        }
        for (int i = 0, size = list.size(); i < size; i++) {
            // Rows in the second section always pass false, so their prices keep the 起 suffix.
            container.addView(getPackageItem(list.get(i), i, size, false));
        }
        return view;
    }

    public void onShowPackageList() {
        mIsExpand = true;
        // Needs a prior setList or setNewList, since mContainer and mImageView are set only by
        // onInitView.
        mContainer.setVisibility(View.VISIBLE);
        mImageView.setImageResource(R.drawable.around_up_icon);
    }

    public void onHidePackageList() {
        mIsExpand = false;
        mContainer.setVisibility(View.GONE);
        mImageView.setImageResource(R.drawable.around_down_icon);
    }

    private void onShowEmptyView() {
        TextView textView = (TextView) inflate(mContext, R.layout.ticket_list_empty, null);
        textView.setText(R.string.ticket_list_empty);
        addView(textView);
    }

    private View getPackageItem(ComboItem_V42 info, int position, int size, boolean isSelectDate) {
        View view = inflate(mContext, R.layout.hotel_package_item, null);
        // 预定
        View bookingView = view.findViewById(R.id.booking);
        // The item is stored in the view's tag so the shared onClick can recover it without
        // tracking positions.
        bookingView.setTag(info);
        bookingView.setOnClickListener(this);
        // 查看详情
        View detailView = view.findViewById(R.id.detail);
        // 判断是否有详情
        if (!TextUtils.isEmpty(info.getOuterDescription()) ||
                (info.getServiceFacilities() != null && !info.getServiceFacilities().isEmpty()) ||
                !TextUtils.isEmpty(info.getFreeBookingStartDate()) ||
                        !TextUtils.isEmpty(info.getFreeBookingEndDate())) {
            // Detail becomes clickable only if the item has a description, service facilities, or
            // either free-booking date; otherwise that view gets no tag or listener.
            view.findViewById(R.id.detail_text).setVisibility(View.VISIBLE);
            detailView.setTag(info);
            detailView.setOnClickListener(this);
        }
        // 套餐标签信息
        TextView reduceView = (TextView) view.findViewById(R.id.reduce_info);
        if (info.getPackageFlagList() != null && !info.getPackageFlagList().isEmpty()) {
            // Only the first package flag is shown.
            reduceView.setText(info.getPackageFlagList().get(0));
            reduceView.setVisibility(View.VISIBLE);
        }
        // 预定按钮
        Button btn = (Button) view.findViewById(R.id.booking_btn);
        // 是否免预约
        if (info.getIsFreeBooking()) {
            // Free-booking items change the button text to the purchase string; other items keep
            // the layout's text.
            btn.setText(getResources().getString(R.string.purchase));
        }
        // 标题
        TextView nameView = (TextView) view.findViewById(R.id.name);
        nameView.setText(getTitle(info));
        // 最小价格
        TextView priceView = (TextView) view.findViewById(R.id.price);
        priceView.setText(getMinPrice(info, isSelectDate));
        // 设施图标
        LinearLayout linearLayout = (LinearLayout) view.findViewById(R.id.facilite_container);
        onInitFacilitesView(linearLayout, info.getServiceFacilities());
        // 去掉线
        if (position == size - 1) {
            // INVISIBLE rather than GONE, so the last row keeps the same height as the others
            // while its divider disappears.
            view.findViewById(R.id.line).setVisibility(View.INVISIBLE);
        }
        return view;
    }

    private SpannableStringBuilder getMinPrice(ComboItem_V42 info, boolean isSelectDate) {
        String price = mContext.getString(R.string.comfirm_price, StringUtils.subZeroAndDot(String.valueOf(info.getMiniPrice()))) + "起";
        SpannableStringBuilder sb = new SpannableStringBuilder(price);
        // 设置货币符号和"起"的样式
        sb.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.t2_50)), price.length() - 1, price.length(),
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        sb.setSpan(new AbsoluteSizeSpan(12, true), price.length() - 1, price.length(),
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        sb.setSpan(new AbsoluteSizeSpan(12, true), 0, 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        // 已选日期时不显示"起"
        if (isSelectDate) {
            // The spans were attached first, so deleting the last character also drops the styling
            // on 起, while the size span on the first character stays.
            sb.delete(price.length() - 1, price.length());
        }
        return sb;
    }

    private SpannableStringBuilder getTitle(ComboItem_V42 info) {
        SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder();
        // Each badge is a single space carrying an ImageSpan, so the image takes that character's
        // place. An item that is both pre-sale and free-booking gets both badges, pre-sale first,
        // before the name.
        SpannableString preSale = new SpannableString(" ");
        if (info.getIsPreSale()) {
            preSale.setSpan(mPreSaleImageSpan, 0, 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            spannableStringBuilder.append(preSale);
        }
        SpannableString freeBooking = new SpannableString(" ");
        if (info.getIsFreeBooking()) {
            freeBooking.setSpan(mFreeBookingImageSpan, 0, 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            spannableStringBuilder.append(freeBooking);
        }
        spannableStringBuilder.append(info.getPackageName());
        return spannableStringBuilder;
    }

    private void onInitFacilitesView(LinearLayout container, List<HotelInfoDetail_V42.Facilities> serviceFacilities) {
        if (serviceFacilities == null || serviceFacilities.isEmpty()) {
            return;
        }
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT,
                LayoutParams.WRAP_CONTENT);
        // A 15dp gap to the right of each icon, converted to pixels by UIHelper.dip2px.
        layoutParams.setMargins(0, 0, UIHelper.dip2px(mContext, 15.0f), 0);
        // 每个套餐最多显示4个设施
        int maxCount = 0;
        for (int i = 0; i < serviceFacilities.size(); i++) {
            // maxCount counts only facilities flagged by getIsShowInList, so unflagged ones are
            // skipped without using a slot. With six flagged facilities, four are added and this
            // check stops the loop on the fifth.
            if (maxCount > 3) {
                break;
            }
            HotelInfoDetail_V42.Facilities facilities = serviceFacilities.get(i);
            if (facilities.getIsShowInList()) {
                container.addView(getFaciliteView(serviceFacilities.get(i)), layoutParams);
                maxCount++;
            }
        }
        // The container is shown only if at least one icon was added.
        if (container.getChildCount() > 0) {
            container.setVisibility(View.VISIBLE);
        }
    }

    private View getFacilitesRowView(List<HotelInfoDetail_V42.Facilities> serviceFacilities, int rowNum) {
        int count = ROW_COUNT;
        if (serviceFacilities.size() - rowNum * ROW_COUNT < ROW_COUNT) {
            count = serviceFacilities.size() - rowNum * ROW_COUNT;
        }
        LinearLayout layout = new LinearLayout(mContext);
        layout.setOrientation(LinearLayout.HORIZONTAL);
        int margin = (int) mContext.getResources().getDimension(R.dimen.package_facilites_margin);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT,
                LayoutParams.WRAP_CONTENT);
        layoutParams.setMargins(0, margin, margin, 0);
        for (int i = 0; i < count; i++) {
            layout.addView(getFaciliteView(serviceFacilities.get(rowNum * ROW_COUNT + i)), layoutParams);
        }
        return layout;
    }

    private View getFaciliteView(HotelInfoDetail_V42.Facilities facilities) {
        ImageView icon = (ImageView) inflate(mContext, R.layout.package_facilites, null);
        // Uses the same disk-only options as the rest of the view, with no placeholders set.
        mImageLoader.displayImage(Utilites.WrapImageUrlWithCDN(facilities.getIcon()), icon, options);
        return icon;
    }

    @Override
    public void onClick(View v) {
        // Only the booking and detail views register this listener, and both carry a ComboItem_V42
        // tag, so any id other than booking is handled as detail.
        ComboItem_V42 item = (ComboItem_V42) v.getTag();
        if (v.getId() == R.id.booking) {
            if (mOnBookingListener != null) {
                mOnBookingListener.onBooking(item);
            }
        } else {
            if (mOnBookingListener != null) {
                mOnBookingListener.onDetail(item);
            }
        }
    }

    /**
     * Reflects the last onShowPackageList or onHidePackageList call, including those made through
     * the header tag.
     */
    public boolean isExpand() {
        return mIsExpand;
    }

    public int getPackageViewHeight() {
        // Returns the container's height from the last layout pass, so it is 0 before the first
        // layout; a build must have run first.
        return mContainer.getHeight();
    }
}
