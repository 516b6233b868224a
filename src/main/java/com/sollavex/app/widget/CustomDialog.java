/*
 * Builds and shows a styled dialog from values collected by a fluent Builder, stacking an optional
 * title, a body and a button bar inside an inflated layout. The Builder's setters only store
 * values, and show() creates the dialog with a fixed theme, fills the layout's title, content and
 * bottom areas, sets it as the content view and shows it. The body is chosen in priority order: a
 * non-empty message (with an optional second title) wins over single-choice items, which win over
 * a custom view. When the dialog is created, onCreate sets its window width to the display width
 * minus 20dp.
 */
package com.sollavex.app.widget;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.os.Bundle;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.util.Linkify;
import android.util.TypedValue;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sollavex.app.R;
import com.sollavex.app.common.UIHelper;

public class CustomDialog extends Dialog {

	/**
	 * Context kept so onCreate can reach the window manager and convert dp to pixels.
	 */
	protected Context mCtx;

	protected CustomDialog(Context context, boolean cancelable,
			OnCancelListener cancelListener) {
		super(context, cancelable, cancelListener);
		this.mCtx = context;
	}

	protected CustomDialog(Context context, int theme) {
		super(context, theme);
		this.mCtx = context;
	}

	protected CustomDialog(Context context) {
		super(context);
		this.mCtx = context;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		WindowManager wm = (WindowManager)mCtx.getSystemService(Context.WINDOW_SERVICE);
		Display d = wm.getDefaultDisplay();
		// The window width becomes the display width minus 20dp, and the height keeps the theme's
		// value; for example, with a 1080px display and dip2px(20) giving 60, the dialog is 1020px
		// wide.
		WindowManager.LayoutParams p = getWindow().getAttributes();
		p.width = d.getWidth() - UIHelper.dip2px(mCtx, 20);
		getWindow().setAttributes(p);
	}

	/**
	 * Collects dialog settings, and every setter returns the same Builder so calls can be chained;
	 * nothing is built until show(). The single-choice click handler writes the picked index back
	 * into mCheckedItem, so the Builder's state changes after the dialog is used.
	 */
	public static class Builder {
		private CharSequence mTitle,mSecondTitle;
		private CharSequence mPositiveBtnText;
		private CharSequence mNegativeBtnText;
		private CharSequence mMessage;
		private View mContentView;
		private int mSecondTitleIcon;
		private DialogInterface.OnClickListener mNegativeBtnListener;
		private DialogInterface.OnClickListener mPositiveBtnListener;
		private DialogInterface.OnClickListener mSingleChoseListener;
		private DialogInterface.OnDismissListener mOnDismissListener;
		private boolean mCancelable, mIsSingleChoice;
		private CharSequence[] mItems;
		/**
		 * -1 means no row is drawn checked; otherwise the row whose position equals this index
		 * gets the checked icon.
		 */
		private int mCheckedItem = -1;
		private Context mBctx;

		public Builder(Context ctx) {
			this.mBctx = ctx;
			// Dialogs are cancelable by default; show() applies this one flag to both back-key
			// cancel and touch-outside cancel.
			this.mCancelable = true;
		}

		public Builder setTitle(CharSequence title) {
			this.mTitle = title;
			return this;
		}
		
		public Builder setSecondTitle(CharSequence secondTitle){
		    this.mSecondTitle = secondTitle;
			return this;
		}
		
		public Builder setSecondTitleIcon(int secondtitleicon){
		    this.mSecondTitleIcon = secondtitleicon;
		    return this;
		}

		public Builder setMessage(CharSequence message) {
			this.mMessage = message;
			return this;
		}

		public Builder setPositiveButton(CharSequence text,
				DialogInterface.OnClickListener listener) {
			this.mPositiveBtnText = text;
			this.mPositiveBtnListener = listener;
			return this;
		}

		public Builder setNegativeButton(CharSequence text,
				DialogInterface.OnClickListener listener) {
			this.mNegativeBtnText = text;
			this.mNegativeBtnListener = listener;
			return this;
		}
		
		/**
		 * Also switches the dialog to list mode, but the list only appears when no message is set,
		 * because a non-empty message takes the body slot first.
		 */
		public Builder setSingleChoiceItems(CharSequence[] items, int checkItem, android.content.DialogInterface.OnClickListener listener){
			mItems = items;
			mCheckedItem = checkItem;
			mSingleChoseListener = listener;
			mIsSingleChoice = true;
			return this;
		}
		
		public Builder setOnDismissListener(DialogInterface.OnDismissListener ondismisslistener){
		    mOnDismissListener = ondismisslistener;
		    return this;
		}

		public Builder setCancelable(boolean cancelable) {
			this.mCancelable = cancelable;
			return this;
		}

		public Builder setView(View view) {
			this.mContentView = view;
			return this;
		}

		/**
		 * Creates and shows the custom dialog
		 */
		public CustomDialog show() {
			// Each call creates a new dialog with the same theme and copies the Builder's current
			// values onto it.
			final CustomDialog dialog = new CustomDialog(mBctx, R.style.custom_dialg);
			Resources res = mBctx.getResources();
			dialog.mCtx = mBctx;
			dialog.setCancelable(mCancelable);
			dialog.setCanceledOnTouchOutside(mCancelable);
			// The dismiss listener is installed only when one was given; it also fires after
			// negative-button and row clicks, because those call dismiss().
			if(mOnDismissListener != null){
			    dialog.setOnDismissListener(mOnDismissListener);
			}
			LayoutInflater inflater = (LayoutInflater) mBctx.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			View contentview = inflater.inflate(R.layout.primitive_custom_dialog_layout, null);
			// A null or empty title hides the whole title area instead of leaving an empty bar.
			if(!TextUtils.isEmpty(mTitle)){
				TextView title = (TextView)contentview.findViewById(R.id.title);
				title.setText(mTitle);
			}else{
				contentview.findViewById(R.id.titlecontent).setVisibility(View.GONE);
			}
			LinearLayout centView = (LinearLayout)contentview.findViewById(R.id.contentview);
			// TextUtils.isEmpty treats null and "" alike, so only a non-empty message takes this
			// branch, and the items and custom view are then ignored.
			if(!TextUtils.isEmpty(mMessage)){
				int dpfive = UIHelper.dip2px(mBctx, 15);
				// The second title is drawn only together with a message; a non-zero icon id is
				// placed above the text and switches it to 18sp and another colour, otherwise the
				// text is 16sp.
				if(!TextUtils.isEmpty(mSecondTitle)){
				    TextView stitle = new TextView(mBctx);
				    if(mSecondTitleIcon != 0){
				        stitle.setCompoundDrawablesWithIntrinsicBounds(0,mSecondTitleIcon,0,0);
				        stitle.setTextSize(TypedValue.COMPLEX_UNIT_SP,18);
				        stitle.setTextColor(res.getColor(R.color.cm_50));
				    }else{
	                    stitle.setTextSize(TypedValue.COMPLEX_UNIT_SP,16);
	                    stitle.setTextColor(res.getColor(R.color.t1_50));
				    }
				    stitle.setText(mSecondTitle);
				    stitle.setGravity(Gravity.LEFT|Gravity.CENTER_VERTICAL);
				    stitle.setPadding(dpfive, 0, dpfive, 0);
				    LinearLayout.LayoutParams messlp = new LinearLayout.LayoutParams(
	                        LinearLayout.LayoutParams.WRAP_CONTENT,
	                        LinearLayout.LayoutParams.WRAP_CONTENT);
				    centView.addView(stitle, messlp);
				}
				TextView messageView = new TextView(mBctx);
				messageView.setText(mMessage);
				// Phone numbers in the message become links, and LinkMovementMethod makes them
				// respond to taps.
				messageView.setAutoLinkMask(Linkify.PHONE_NUMBERS);
				messageView.setMovementMethod(LinkMovementMethod.getInstance());
				messageView.setGravity(Gravity.CENTER);
				messageView.setTextSize(TypedValue.COMPLEX_UNIT_SP,16);
				messageView.setTextColor(res.getColor(R.color.t1_50));
				messageView.setPadding(dpfive, 0, dpfive, 0);
				LinearLayout.LayoutParams messlp = new LinearLayout.LayoutParams(
		                LinearLayout.LayoutParams.WRAP_CONTENT,
		                LinearLayout.LayoutParams.WRAP_CONTENT);
				centView.addView(messageView, messlp);
			}else{
				// With no message, items take precedence over a custom view; items are set only by
				// setSingleChoiceItems, which also sets mIsSingleChoice.
				if(mItems != null){
				    if(mIsSingleChoice){
				        final ListView singlechoseListview = new ListView(mBctx);	
					    singlechoseListview.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
					    singlechoseListview.setAdapter(new BaseAdapter() {	
					        @Override
					        public View getView(int position, View convertView, ViewGroup parent) {
					            // Recycled rows reuse the ViewHolder stored in their tag, so the
					            // view lookups run once per row view; the check icon is reset on
					            // every bind because a recycled row may still show the previous
					            // row's state.
					            ViewHolder vh;
					            if(convertView == null){
					                convertView = inflater.inflate(R.layout.singlechoseitem_layout, null);
					                vh = new ViewHolder(convertView);
					                convertView.setTag(vh);
					            }else{
					                vh = (ViewHolder) convertView.getTag();
					            }
					            vh.mItemText.setText(mItems[position]);
					            if(mCheckedItem == position){
                                    vh.mRateCb.setImageResource(R.drawable.cr_check_icon_bg);
					            }else{
					                vh.mRateCb.setImageResource(R.drawable.cr_uncheck_icon_bg);
					            }
					            return convertView;
					        }	
					        @Override
					        public long getItemId(int position) {
					            return position;
					        }
					        @Override
					        public Object getItem(int position) {
					            return mItems[position];
					        }					
					        @Override
					        public int getCount() {
					            return mItems.length;
					        }
					    });
					    singlechoseListview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                            @Override
                            public void onItemClick(AdapterView<?> parent, View view, int position,
                                    long id) {
                                // Records the pick in the Builder, reports it with the row
                                // position as the which argument and then closes the dialog, so a
                                // single tap both selects and dismisses.
                                mCheckedItem = position;
                                if(mSingleChoseListener != null){
                                    mSingleChoseListener.onClick(dialog, position);
                                }
                                dialog.dismiss();
                            }
                        });
					    LinearLayout.LayoutParams messlp = new LinearLayout.LayoutParams(
			                LinearLayout.LayoutParams.MATCH_PARENT,
			                LinearLayout.LayoutParams.WRAP_CONTENT);
					    centView.addView(singlechoseListview, messlp);
				    }
				}else if(mContentView != null){
				    LinearLayout.LayoutParams messlp = new LinearLayout.LayoutParams(
		                LinearLayout.LayoutParams.MATCH_PARENT,
		                LinearLayout.LayoutParams.WRAP_CONTENT);
					centView.addView(mContentView, messlp);
				}
			}
			RelativeLayout bottomContent = (RelativeLayout)contentview.findViewById(R.id.bottomcontent);
			// With neither button text set, the button bar and the divider line above it are
			// hidden.
			if(TextUtils.isEmpty(mPositiveBtnText) && TextUtils.isEmpty(mNegativeBtnText)){
				bottomContent.setVisibility(View.GONE);
				contentview.findViewById(R.id.tline).setVisibility(View.GONE);
			}else{
				Button negativebtn = null;
			    Button positivebtn = null;
				if(!TextUtils.isEmpty(mNegativeBtnText)){
					negativebtn = new Button(mBctx);
					negativebtn.setText(mNegativeBtnText);
					negativebtn.setTextColor(res.getColor(R.color.dialog_text));
					negativebtn.setTextSize(TypedValue.COMPLEX_UNIT_SP,16);
					negativebtn.setBackgroundResource(R.drawable.dialog_btn_bg);
					negativebtn.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							// The negative listener runs first, and the dialog is then dismissed
							// whether or not a listener was given.
							if(mNegativeBtnListener != null){
								mNegativeBtnListener.onClick(dialog, Dialog.BUTTON_NEGATIVE);
							}
							dialog.dismiss();
						}
					});
				}
				
				if(!TextUtils.isEmpty(mPositiveBtnText)){
					positivebtn = new Button(mBctx);
					positivebtn.setText(mPositiveBtnText);
					positivebtn.setTextColor(res.getColor(R.color.dialog_btn_yellow_text));
					positivebtn.setTextSize(TypedValue.COMPLEX_UNIT_SP,16);
					positivebtn.setBackgroundResource(R.drawable.dialog_btn_bg);
					positivebtn.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							// With a listener, a positive click does not dismiss the dialog, so
							// the listener must call dismiss itself if the dialog should close;
							// without a listener the click just closes it.
							if(mPositiveBtnListener != null){
								mPositiveBtnListener.onClick(dialog, Dialog.BUTTON_POSITIVE);
							}else{
								dialog.dismiss();
							}
						}
					});
				}
				
				// With two buttons, a 1dp divider is centred, and each button has zero width but
				// is pinned between a parent edge and the divider, so the two split the bar into
				// equal halves.
				if(negativebtn != null && positivebtn != null){
					View line = new View(mBctx);
					// The divider needs an id so that the LEFT_OF and RIGHT_OF rules below can
					// refer to it.
					line.setId(0x00332211);
					line.setBackgroundColor(res.getColor(R.color.dialog_btn_bg_click));

					RelativeLayout.LayoutParams linelp = new RelativeLayout.LayoutParams(
		                UIHelper.dip2px(mBctx, 1),
		                RelativeLayout.LayoutParams.MATCH_PARENT);
					linelp.addRule(RelativeLayout.CENTER_HORIZONTAL);
					bottomContent.addView(line, linelp);
					
					RelativeLayout.LayoutParams nelp = new RelativeLayout.LayoutParams(
			                0,
			                RelativeLayout.LayoutParams.MATCH_PARENT);
					nelp.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
					nelp.addRule(RelativeLayout.LEFT_OF, line.getId());
					bottomContent.addView(negativebtn, nelp);
					
					RelativeLayout.LayoutParams polp = new RelativeLayout.LayoutParams(
			                0,
			                RelativeLayout.LayoutParams.MATCH_PARENT);
					polp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
					polp.addRule(RelativeLayout.RIGHT_OF, line.getId());
					bottomContent.addView(positivebtn, polp);
				}else{
					RelativeLayout.LayoutParams onlylp = new RelativeLayout.LayoutParams(
		                RelativeLayout.LayoutParams.MATCH_PARENT,
		                RelativeLayout.LayoutParams.MATCH_PARENT);
					// A single button fills the whole bar, whichever one it is.
					bottomContent.addView(negativebtn != null ? negativebtn : positivebtn, onlylp);
				}
			}
			dialog.setContentView(contentview);
			dialog.show();
			return dialog;
		}
	}
	
	/**
	 * Caches the row's text and check-icon views so the adapter does not look them up on each
	 * bind.
	 */
	private static class ViewHolder {
	    TextView mItemText;
	    ImageView mRateCb;
	    ViewHolder(View view){
	        mItemText = (TextView)view.findViewById(R.id.itemtext);
	        mRateCb = (ImageView)view.findViewById(R.id.sgcb);
	    }
	}
}
