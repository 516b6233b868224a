/*
 * Shows a read-only list of refund trace entries passed in as a serialized Trans extra. onCreate
 * reads the extra, sets up the title and the list, then fills the list; with no extra, or with a
 * null or empty entry list, no adapter is set.
 */
package com.sollavex.app;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.sollavex.app.adapter.RefundTraceAdapter;
import com.sollavex.app.entity.Tran;
import com.sollavex.app.entity.Trans;

import java.util.List;

public class RefundTraceActivity extends BaseFragmentActivity implements View.OnClickListener{
    private static final String TAG = RefundTraceActivity.class.getSimpleName();
    private Context mContext;
    private ListView transView;
    private TextView mEmptyView;
    private RefundTraceAdapter mAdapter;
    /**
     * Intent extra key for the Serializable Trans object read in getExtraData.
     */
    public static final String TRANS = "trans";
    private Trans mTrans;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.refundtracelayout);
        mContext = this;
        getExtraData();
        initView();
        getRefundData();
    }

    private void getExtraData(){
        Intent intent = getIntent();
        if(intent != null) {
            mTrans = (Trans) intent.getSerializableExtra(TRANS);
        }

    }

    private void initView(){
        TextView tvTitle = (TextView) findViewById(R.id.text_title);
        tvTitle.setText("\u9000\u6b3e\u8ddf\u8e2a");
        findViewById(R.id.title_back).setOnClickListener(this);
        transView = (ListView) findViewById(R.id.tracelist);
        // A transparent selector removes the row highlight on touch.
        transView.setSelector(getResources().getDrawable(android.R.color.transparent));
        mEmptyView = (TextView) findViewById(R.id.tracempty);
        mEmptyView.setVisibility(View.GONE);
    }

    /**
     * Creates the adapter on the first call. The else branch, which refreshes an existing adapter,
     * applies only if this method runs again.
     */
    private void getRefundData(){
        if(mTrans != null){
            List<Tran> trans = mTrans.getTrans();
            if(trans != null && trans.size() > 0){
                if (mAdapter == null) {
                    mAdapter = new RefundTraceAdapter(mContext, trans);
                    transView.setAdapter(mAdapter);
                } else {
                    mAdapter.notifyDataSetChanged();
                }
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.title_back:
                finish();
                break;
        }
    }
}
