// Stands in for the Android support library (android.support.v4.app.FragmentActivity); written from the callers.
// Hosts support fragments: its lifecycle callbacks drive the fragments of getSupportFragmentManager().
package android.support.v4.app;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.SparseArray;

/**
 * 承载 support 片段的活动：onCreate/onStart/onResume/onPause/onStop/onDestroy 时让片段跟随，
 * 片段发起的 startActivityForResult 的结果转给该片段，返回键先弹出片段回退栈。
 */
public class FragmentActivity extends Activity {

    final FragmentManager mFragments = new FragmentManager(this, null);

    /** 片段发起的请求：请求码高 16 位为序号，低 16 位为片段自己的请求码。 */
    private final SparseArray<Fragment> mPendingFragmentResults = new SparseArray<Fragment>();
    private int mNextRequestIndex = 1;

    public FragmentManager getSupportFragmentManager() {
        return mFragments;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Only moves fragments to CREATED; the support library's FragmentActivity also restores
        // saved fragments from savedInstanceState, which this stub neither saves nor restores.
        mFragments.moveToState(Fragment.CREATED);
    }

    @Override
    protected void onStart() {
        super.onStart();
        mFragments.moveToState(Fragment.ACTIVITY_CREATED);
        mFragments.execPendingActions();
        mFragments.moveToState(Fragment.STARTED);
    }

    @Override
    protected void onPostResume() {
        super.onPostResume();
        mFragments.execPendingActions();
        mFragments.moveToState(Fragment.RESUMED);
    }

    @Override
    protected void onPause() {
        super.onPause();
        mFragments.moveToState(Fragment.STARTED);
    }

    @Override
    protected void onStop() {
        super.onStop();
        mFragments.moveToState(Fragment.ACTIVITY_CREATED);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mFragments.moveToState(Fragment.INITIALIZING);
    }

    @Override
    public void onBackPressed() {
        if (!mFragments.popBackStackImmediate()) {
            super.onBackPressed();
        }
    }

    void startActivityFromFragment(Fragment fragment, Intent intent, int requestCode) {
        if (requestCode == -1) {
            startActivityForResult(intent, -1);
            return;
        }
        if ((requestCode & 0xffff0000) != 0) {
            throw new IllegalArgumentException("Can only use lower 16 bits for requestCode");
        }
        int index = mNextRequestIndex;
        mNextRequestIndex = mNextRequestIndex >= 0xfffe ? 1 : mNextRequestIndex + 1;
        mPendingFragmentResults.put(index, fragment);
        startActivityForResult(intent, (index << 16) + (requestCode & 0xffff));
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        int index = requestCode >> 16;
        if (index != 0) {
            Fragment fragment = mPendingFragmentResults.get(index);
            mPendingFragmentResults.remove(index);
            if (fragment != null) {
                fragment.onActivityResult(requestCode & 0xffff, resultCode, data);
            }
            return;
        }
        super.onActivityResult(requestCode, resultCode, data);
    }
}
