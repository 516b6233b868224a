/*
 * Inflates a stack-view element card with a date, a price, a conflict indicator and a delete
 * button, and sets their visibility, backgrounds and top margins from three states: conflict
 * element, top element, and a price equal to "包含". Layout bounds, size, index, coordinate and
 * cursor values are only stored by setters and read back by getters, except that layout(int)
 * places the view at the stored bounds shifted by an offset. The constructors run initView during
 * construction, and subclasses override it to inflate a different layout.
 */
package com.sollavex.app.widget.stackview;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sollavex.app.R;
import com.sollavex.app.common.UIHelper;

public class BaseElementView extends RelativeLayout {

    private static final String TAG = BaseElementView.class.getSimpleName();

    private int mWidth;
    private int mHeight;

    private int mLeft;
    private int mTop;
    private int mRight;
    private int mBottom;

    /**
     * Two-element array; the getter hands out this same array reference, and the setter replaces
     * the reference with whatever array it is given.
     */
    private int[] mCoordinate = new int[2];

    /**
     * Stays -1 until setmIndex is called.
     */
    private int mIndex = -1;

    // is first selected element?
    private boolean mIsTopEle;

    protected RelativeLayout mRootView;
    protected Context mContext;

    private TextView mTVIndicator;  // only conflict
    private TextView mTVDate;
    private TextView mTVPrice;
    private ImageView mIVDelBtn;
    private RelativeLayout mRLContent;

    // 冲突元素？
    private boolean mIsConflictEle;

    private String mPrice;
    private String mDate;


    /**
     * The other constructors chain here, so initView runs exactly once, inside construction; an
     * overriding initView therefore runs before the subclass's own field initializers.
     */
    public BaseElementView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        mContext = context;
        initView();
    }

    public BaseElementView(Context context) {
        this(context, null);
    }

    public BaseElementView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    protected void initView() {
        // With attachToRoot true the layout's children are added to this view and inflate returns
        // this view, so mRootView refers to this element itself.
        mRootView = (RelativeLayout) LayoutInflater.from(mContext).inflate(R.layout.item_element_stack_view_new, this, true);

        mTVIndicator = (TextView) mRootView.findViewById(R.id.indicate);
        mTVDate = (TextView) mRootView.findViewById(R.id.date);
        mTVPrice = (TextView) mRootView.findViewById(R.id.price);
        mIVDelBtn = (ImageView) mRootView.findViewById(R.id.delete);
        mRLContent = (RelativeLayout) mRootView.findViewById(R.id.content);

        // Must follow the lookups above, since it changes the views just found.
        initViewStatus();

        // Runs after initViewStatus, so at construction the top-element flag decides the delete
        // button; mIsTopEle is still false here, so the button starts GONE.
        if (mIsTopEle) {
            mIVDelBtn.setVisibility(View.VISIBLE);
        } else {
            mIVDelBtn.setVisibility(View.GONE);
        }
    }

    /**
     * Conflict elements show only the indicator and a conflict date background; other elements
     * show the delete button and the orange price beside the date, then margins are set to match.
     */
    private void initViewStatus() {
        if (mIsConflictEle) {
            mTVIndicator.setVisibility(View.VISIBLE);
            mIVDelBtn.setVisibility(View.GONE);
            mTVPrice.setVisibility(View.GONE);
            mTVDate.setBackgroundResource(R.drawable.reservation_change_date_conflict_default_btn);
        } else {
            mTVIndicator.setVisibility(View.GONE);
            mIVDelBtn.setVisibility(View.VISIBLE);
            // Hides the price when mPrice is exactly "包含"; before setmPrice is called mPrice is
            // null, so the price stays visible.
            mTVPrice.setVisibility(isInclude() ? View.GONE : View.VISIBLE);
            mTVDate.setBackgroundResource(R.drawable.reservation_date_left_bg);
            mTVPrice.setBackgroundResource(R.drawable.reservation_date_right_bg);
            mTVPrice.setTextColor(Color.parseColor("#ff7800"));
        }

        setMarginTop(mIsConflictEle);
    }

    /**
     * Margins are given in dp and converted with UIHelper.dip2px: a conflict element gets content
     * 8dp and delete button 5dp, any other gets 3dp and 0dp.
     */
    public void setMarginTop(boolean isConflictEle) {
        if (isConflictEle) {
            ((MarginLayoutParams) mRLContent.getLayoutParams()).topMargin = UIHelper.dip2px(mContext, 8);
            ((MarginLayoutParams) mIVDelBtn.getLayoutParams()).topMargin = UIHelper.dip2px(mContext, 5);
        } else {
            ((MarginLayoutParams) mRLContent.getLayoutParams()).topMargin = UIHelper.dip2px(mContext, 3);
            ((MarginLayoutParams) mIVDelBtn.getLayoutParams()).topMargin = UIHelper.dip2px(mContext, 0);
        }
    }

    /**
     * Fixed 6dp content and 3dp delete-button margins, independent of the conflict state.
     */
    public void setMarginTop() {
        ((MarginLayoutParams) mRLContent.getLayoutParams()).topMargin = UIHelper.dip2px(mContext, 6);
        ((MarginLayoutParams) mIVDelBtn.getLayoutParams()).topMargin = UIHelper.dip2px(mContext, 3);
    }

    /**
     * Adds the same offset to all four stored bounds, top and bottom included; for example, bounds
     * 10,0,110,50 with offset 20 give layout(30, 20, 130, 70).
     */
    public void layout(int paddingLeft) {
        layout(mLeft + paddingLeft, mTop + paddingLeft, mRight + paddingLeft, mBottom + paddingLeft);
    }

    public void animateShow() {}

    public void animateHide() {}

    public boolean ismIsTopEle() {
        return mIsTopEle;
    }

    /**
     * Applies the delete button's visibility immediately, in addition to storing the flag.
     */
    public void setmIsTopEle(boolean isTopEle) {
        this.mIsTopEle = isTopEle;

        if (mIsTopEle) {
            mIVDelBtn.setVisibility(View.VISIBLE);
        } else {
            mIVDelBtn.setVisibility(View.GONE);
        }
    }

    /**
     * True only for the exact string "包含"; null or any other text gives false.
     */
    public boolean isInclude() {
        return "包含".equals(mPrice);
    }

    public boolean ismIsConflictEle() {
        return mIsConflictEle;
    }

    /**
     * Re-runs initViewStatus, which makes the delete button visible for any non-conflict element,
     * so call setmIsTopEle afterwards when the top state should decide that button.
     */
    public void setmIsConflictEle(boolean mIsConflictEle) {
        this.mIsConflictEle = mIsConflictEle;
        initViewStatus();
    }

    public ImageView getmIVDelBtn() {
        return mIVDelBtn;
    }

    public void setmIVDelBtn(ImageView mIVDelBtn) {
        this.mIVDelBtn = mIVDelBtn;
    }

    public String getmPrice() {
        return mPrice;
    }

    /**
     * For "包含" the date switches to the default background and the price is hidden; for any value
     * the text is still written to the price view.
     */
    public void setmPrice(String mPrice) {
        this.mPrice = mPrice;
        if ("包含".equals(mPrice)) {
            mTVDate.setBackgroundResource(R.drawable.reservation_date_default_bg);
            mTVPrice.setVisibility(View.GONE);
        }
        mTVPrice.setText(mPrice);
    }

    public String getmDate() {
        return mDate;
    }

    public void setmDate(String mDate) {
        this.mDate = mDate;
        mTVDate.setText(mDate);
    }

    public int getmWidth() {
        return mWidth;
    }

    public void setmWidth(int mWidth) {
        this.mWidth = mWidth;
    }

    public int getmHeight() {
        return mHeight;
    }

    public void setmHeight(int mHeight) {
        this.mHeight = mHeight;
    }

    public int getmLeft() {
        return mLeft;
    }

    public void setmLeft(int mLeft) {
        this.mLeft = mLeft;
    }

    public int getmTop() {
        return mTop;
    }

    public void setmTop(int mTop) {
        this.mTop = mTop;
    }

    public int getmRight() {
        return mRight;
    }

    public void setmRight(int mRight) {
        this.mRight = mRight;
    }

    public int getmBottom() {
        return mBottom;
    }

    public void setmBottom(int mBottom) {
        this.mBottom = mBottom;
    }

    public int[] getmCoordinate() {
        return mCoordinate;
    }

    public void setmCoordinate(int[] mCoordinate) {
        this.mCoordinate = mCoordinate;
    }

    // 是否是观察元素
    private boolean mIsCursor;
    public boolean ismIsCursor() {
        return mIsCursor;
    }

    public void setmIsCursor(boolean mIsCursor) {
        this.mIsCursor = mIsCursor;
    }

    public int getmIndex() {
        return mIndex;
    }

    public void setmIndex(int mIndex) {
        this.mIndex = mIndex;
    }

    // ===========================Animation Start============================

    private boolean mIsAnimation;

    /**
     * Only stored here; getIsAnimation is the only reader in this class.
     */
    public final void setIsAnimation(boolean isAnimation) {
        this.mIsAnimation = isAnimation;
    }

    public final boolean getIsAnimation() {
        return mIsAnimation;
    }

}
