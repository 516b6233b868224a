/*
 * A cursor variant of the stack element that inflates its own layout in place of the base card and
 * shows one of three type labels picked by setType. It overrides initView so that only the content
 * container is looked up, and overrides setMarginTop so that only that container's margin changes.
 * The type defaults to TYPEADD, but mIVIcon stays null until setType runs.
 */
package com.sollavex.app.widget.stackview;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sollavex.app.R;
import com.sollavex.app.common.UIHelper;

public class CursorElementView extends BaseElementView {

    private static final String TAG = CursorElementView.class.getSimpleName();

    private RelativeLayout mRLContent;
    private TextView mIVIcon;

    private int mWidth;
    private int mHeight;

    /**
     * These three values are the only ones setType accepts.
     */
    public static final int TYPEADD = 2;
    public static final int TYPECHANGE = 3;
    public static final int TYPECHOSE = 4;

    /**
     * This initializer runs after the super constructor, and so after initView has already run.
     */
    private int mType = TYPEADD;

    public CursorElementView(Context context) {
        super(context);
    }

    public CursorElementView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CursorElementView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void initView() {
        // Does not call super.initView, so the base card's child lookups and initViewStatus never
        // run for this view.
        mRootView = (RelativeLayout) LayoutInflater.from(mContext).inflate(R.layout.item_cursor_stack_view_new, this, true);
        mRLContent = (RelativeLayout) mRootView.findViewById(R.id.content);
    }

    /**
     * Adjusts only the content container: 8dp for a conflict element, 7dp otherwise.
     */
    public void setMarginTop(boolean isConflictEle) {
        if (isConflictEle) {
            ((MarginLayoutParams) mRLContent.getLayoutParams()).topMargin = UIHelper.dip2px(mContext, 8);
        } else {
            ((MarginLayoutParams) mRLContent.getLayoutParams()).topMargin = UIHelper.dip2px(mContext, 7);
        }
    }

    // 从左滑倒右
    public void animateLeft2Right(int offset) {

    }

    // 从右边到左边
    public void animateRight2Left(int offset) {

    }

    public void setType(int type) {
        // Any other value throws before mType or any visibility changes.
        if (type != TYPEADD && type != TYPECHANGE && type != TYPECHOSE) throw new RuntimeException("未知类型");

        this.mType = type;

        // Logs on every call at error level.
        Log.e(TAG, "TYPE " + type);

        // Exactly one of the three labels ends up visible: for example, setType(3) shows type_two
        // and hides type_one and type_three.
        if (mType == TYPEADD) {
            mIVIcon = (TextView) mRootView.findViewById(R.id.type_one);
            mRootView.findViewById(R.id.type_two).setVisibility(GONE);
            mRootView.findViewById(R.id.type_three).setVisibility(GONE);
            mIVIcon.setVisibility(VISIBLE);
        } else if (mType == TYPECHANGE) {
            mIVIcon = (TextView) mRootView.findViewById(R.id.type_two);
            mRootView.findViewById(R.id.type_one).setVisibility(GONE);
            mRootView.findViewById(R.id.type_three).setVisibility(GONE);
            mIVIcon.setVisibility(VISIBLE);
        } else if (mType == TYPECHOSE) {
            mIVIcon = (TextView) mRootView.findViewById(R.id.type_three);
            mRootView.findViewById(R.id.type_one).setVisibility(GONE);
            mRootView.findViewById(R.id.type_two).setVisibility(GONE);
            mIVIcon.setVisibility(VISIBLE);
        }
    }

    public int getType() {
        return this.mType;
    }

}
