/*
 * A panel that lists groups of ticket items and slides in from, and back out to, its right edge.
 * Item groups are stored with addItems and are only drawn when update() rebuilds the container,
 * which show() does before animating. The back button and cancel() report onCancel to the
 * callback, and the confirm button reports onConfirm. The panel never hides itself on these
 * events.
 */
package com.sollavex.app.booking.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sollavex.app.R;
import com.sollavex.app.booking.presenter.ITicketItemPresenter;
import com.sollavex.app.common.DeferredHandler;

import java.util.LinkedList;
import java.util.List;

/**
 * 推荐含购物项选择对话框
 */
public final class RecmdItemSelectDlg extends RelativeLayout {
    
    public interface Callback {
        void onCancel(); // 放弃选择，取消
        void onConfirm(); // 确定
    }
    
    /**
     * Groups of item presenters in insertion order. update() adds them to the container in this
     * order.
     */
    private LinkedList<List<ITicketItemPresenter>> mTicketItemsPresenterList = new LinkedList<>();
    
    private Callback mCallback;
    
    private TicketItemContainer mTicketItemContainer;
    
    private TextView mTvPrice;
    
    private final DeferredHandler mHandler = new DeferredHandler();
    
    public RecmdItemSelectDlg(Context context) {
        this(context, null);
    }
    
    public RecmdItemSelectDlg(Context context, AttributeSet attrs) {
        super(context, attrs);
        
        LayoutInflater inflater = LayoutInflater.from(context);
        // The layout is inflated with this view as its parent, so the child views looked up in
        // initViews belong to it.
        inflater.inflate(R.layout.widget_recmd_item_select_dlg, this);
    }
    
    private final void initViews() {
        mTicketItemContainer = (TicketItemContainer)findViewById(R.id.ticket_item_container);
        mTvPrice = (TextView)findViewById(R.id.tv_recmd_price);
        
        findViewById(R.id.img_back).setOnClickListener(
                new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (mCallback != null) {
                            mCallback.onCancel();
                        }
                    }
                });
        
        findViewById(R.id.btn_comfirm).setOnClickListener(
                new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (mCallback != null) {
                            mCallback.onConfirm();
                        }
                    }
                });
    }
    
    @Override
    public final void onFinishInflate() {
        super.onFinishInflate();
        initViews();
    }
    
    public void addItems(List<ITicketItemPresenter> itemPresenterList) {
        // Only stores the group. Nothing is drawn until update() or show() runs.
        mTicketItemsPresenterList.add(itemPresenterList);
    }

    public void show() {
        // INVISIBLE rather than GONE lets the view take part in layout, so it has a measured width
        // before the slide-in starts.
        setVisibility(View.INVISIBLE);
        update();
        // Posting through mHandler defers reading the width until after the current call. The
        // panel then starts off-screen by its own width and slides to 0 over 250 ms.
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                int fromX = RecmdItemSelectDlg.this.getMeasuredWidth();
                TranslateAnimation anim = new TranslateAnimation(fromX + 0, 0, 0, 0);
                anim.setDuration(250l);
                anim.setAnimationListener(new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) {
                        // Made visible only when the animation begins, so the panel is not seen at
                        // its final position first.
                        RecmdItemSelectDlg.this.setVisibility(View.VISIBLE);
                    }
                    
                    @Override
                    public void onAnimationRepeat(Animation animation) {}
                    
                    @Override
                    public void onAnimationEnd(Animation animation) {}
                });
                RecmdItemSelectDlg.this.clearAnimation();
                RecmdItemSelectDlg.this.startAnimation(anim);
            }
        });
    }
    
    public void hide() {
        // Slides right by the panel's width, and the panel becomes GONE only after the animation
        // ends.
        Animation anim = new TranslateAnimation(0, this.getMeasuredWidth(), 0, 0);
        anim.setDuration(250l);
        anim.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {}
            
            @Override
            public void onAnimationRepeat(Animation animation) {}

            @Override
            public void onAnimationEnd(Animation animation) {
                RecmdItemSelectDlg.this.setVisibility(View.GONE);
            }
        });
        this.clearAnimation();
        this.startAnimation(anim);
    }

    public boolean isShowing() {
        // Stays true while the hide animation runs, and is false between show() and the start of
        // the slide-in.
        return getVisibility() == View.VISIBLE;
    }
    
    public void cancel() {
        // Same effect as pressing the back button.
        if (mCallback != null) {
            mCallback.onCancel();
        }
    }
    
    public void update() {
        // The container is cleared before re-adding all stored groups, so calling update()
        // repeatedly does not duplicate items.
        mTicketItemContainer.removeAllViews();
        for (List<ITicketItemPresenter> ps : mTicketItemsPresenterList) {
            mTicketItemContainer.addItems(ps);
        }
    }
    
    public void removeAllItems() {
        // Clears both the stored groups and the drawn views, so a later update() starts empty.
        mTicketItemsPresenterList.clear();
        mTicketItemContainer.removeAllViews();
    }
    
    public void setCallback(Callback cb) {
        mCallback = cb;
    }

    public final void setTotalPrice(String priceStr) {
        mTvPrice.setText(priceStr);
    }

    
}
