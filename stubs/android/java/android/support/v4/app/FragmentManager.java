// Stands in for the Android support library (android.support.v4.app.FragmentManager); written from the callers.
// A small self-contained manager: it puts fragment views into their containers and moves each fragment through
// its lifecycle following the state of its host (a FragmentActivity, or a parent fragment for child managers).
package android.support.v4.app;

import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;

/**
 * 片段管理器：执行事务（加入、替换、移除、隐藏、显示、分离、重新附着、回退栈），
 * 并让每个片段的状态跟随宿主的状态。
 */
public class FragmentManager {

    final FragmentActivity mHost;
    final Fragment mParent;
    int mCurState = Fragment.INITIALIZING;

    /** 已加入（且未分离）的片段，按加入顺序。 */
    final ArrayList<Fragment> mAdded = new ArrayList<Fragment>();
    /** 本管理器仍持有的全部片段（已加入、已分离或在回退栈中被移除的）。 */
    final ArrayList<Fragment> mActive = new ArrayList<Fragment>();
    final ArrayList<FragmentTransaction> mBackStack = new ArrayList<FragmentTransaction>();
    private final ArrayList<FragmentTransaction> mPending = new ArrayList<FragmentTransaction>();
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private boolean mExecScheduled;
    private boolean mExecutingActions;

    private final Runnable mExecCommit = new Runnable() {
        @Override
        public void run() {
            mExecScheduled = false;
            execPendingActions();
        }
    };

    FragmentManager(FragmentActivity host, Fragment parent) {
        mHost = host;
        mParent = parent;
    }

    public FragmentTransaction beginTransaction() {
        return new FragmentTransaction(this);
    }

    public Fragment findFragmentByTag(String tag) {
        if (tag == null) {
            return null;
        }
        for (int i = mAdded.size() - 1; i >= 0; i--) {
            Fragment f = mAdded.get(i);
            if (tag.equals(f.mTag)) {
                return f;
            }
        }
        for (int i = mActive.size() - 1; i >= 0; i--) {
            Fragment f = mActive.get(i);
            if (tag.equals(f.mTag)) {
                return f;
            }
        }
        return null;
    }

    int enqueueAction(FragmentTransaction t) {
        int index = -1;
        if (t.mAddToBackStack) {
            index = mBackStack.size() + mPendingBackStackCount();
        }
        mPending.add(t);
        if (!mExecScheduled) {
            mExecScheduled = true;
            mHandler.post(mExecCommit);
        }
        return index;
    }

    private int mPendingBackStackCount() {
        int n = 0;
        for (FragmentTransaction t : mPending) {
            if (t.mAddToBackStack) {
                n++;
            }
        }
        return n;
    }

    /** 立即执行排队中的事务。 */
    boolean execPendingActions() {
        // A nested call returns false here; the support library throws IllegalStateException on
        // recursive execution.
        if (mExecutingActions) {
            return false;
        }
        boolean didSomething = false;
        while (!mPending.isEmpty()) {
            ArrayList<FragmentTransaction> todo = new ArrayList<FragmentTransaction>(mPending);
            mPending.clear();
            mExecutingActions = true;
            try {
                for (FragmentTransaction t : todo) {
                    t.run();
                }
            } finally {
                mExecutingActions = false;
            }
            didSomething = true;
        }
        return didSomething;
    }

    void execSingleAction(FragmentTransaction t) {
        mExecutingActions = true;
        try {
            t.run();
        } finally {
            mExecutingActions = false;
        }
    }

    /** 弹出回退栈顶的事务（反向执行）；栈空时返回 false。 */
    boolean popBackStackImmediate() {
        execPendingActions();
        if (mBackStack.isEmpty()) {
            return false;
        }
        FragmentTransaction t = mBackStack.remove(mBackStack.size() - 1);
        t.popFromBackStack();
        return true;
    }

    // ---- 事务中的单项操作 ----

    void addFragment(Fragment f) {
        if (mAdded.contains(f)) {
            throw new IllegalStateException("Fragment already added: " + f);
        }
        if (!mActive.contains(f)) {
            mActive.add(f);
        }
        if (!f.mDetached) {
            mAdded.add(f);
            f.mAdded = true;
        }
        f.mRemoving = false;
    }

    void removeFragment(Fragment f) {
        mAdded.remove(f);
        f.mAdded = false;
        f.mRemoving = true;
    }

    /**
     * Hide and show never call onHiddenChanged in this stub, unlike the support library.
     */
    void hideFragment(Fragment f) {
        if (!f.mHidden) {
            f.mHidden = true;
            if (f.mView != null) {
                f.mView.setVisibility(View.GONE);
            }
        }
    }

    void showFragment(Fragment f) {
        if (f.mHidden) {
            f.mHidden = false;
            if (f.mView != null) {
                f.mView.setVisibility(View.VISIBLE);
            }
        }
    }

    void detachFragment(Fragment f) {
        if (!f.mDetached) {
            f.mDetached = true;
            if (f.mAdded) {
                mAdded.remove(f);
                f.mAdded = false;
            }
        }
    }

    void attachFragment(Fragment f) {
        if (f.mDetached) {
            f.mDetached = false;
            if (!f.mAdded) {
                if (mAdded.contains(f)) {
                    throw new IllegalStateException("Fragment already added: " + f);
                }
                if (!mActive.contains(f)) {
                    mActive.add(f);
                }
                mAdded.add(f);
                f.mAdded = true;
            }
        }
    }

    // ---- 状态 ----

    /** 宿主进入新状态：所有片段跟随。 */
    void moveToState(int newState) {
        mCurState = newState;
        moveFragmentsToExpectedState();
    }

    void moveFragmentsToExpectedState() {
        ArrayList<Fragment> all = new ArrayList<Fragment>(mActive);
        for (Fragment f : all) {
            int target;
            if (f.mAdded && !f.mDetached) {
                target = mCurState;
            } else if (f.mDetached || f.mBackStackNesting > 0) {
                // 分离的或被回退栈记住的片段：保留实例，销毁视图
                target = Math.min(mCurState, Fragment.CREATED);
            } else {
                target = Fragment.INITIALIZING;
            }
            moveToState(f, target);
            if (target == Fragment.INITIALIZING && !f.mAdded) {
                mActive.remove(f);
            }
        }
    }

    void moveToState(Fragment f, int newState) {
        if (f.mState < newState) {
            if (f.mState == Fragment.INITIALIZING) {
                f.mActivity = mHost;
                f.mParentFragment = mParent;
                f.mFragmentManager = this;
                f.onAttach(mHost);
                // Saved state is always null in this stub; the support library passes the saved
                // Bundle when it restores a fragment.
                f.onCreate(null);
                f.mState = Fragment.CREATED;
                dispatchChild(f);
            }
            if (f.mState == Fragment.CREATED && newState > Fragment.CREATED) {
                ViewGroup container = null;
                if (f.mContainerId != 0) {
                    container = findContainer(f.mContainerId);
                    if (container == null) {
                        throw new IllegalArgumentException("No view found for id 0x"
                                + Integer.toHexString(f.mContainerId) + " for fragment " + f);
                    }
                }
                f.mContainer = container;
                f.mView = f.onCreateView(mHost.getLayoutInflater(), container, null);
                if (f.mView != null) {
                    if (container != null) {
                        container.addView(f.mView);
                    }
                    if (f.mHidden) {
                        f.mView.setVisibility(View.GONE);
                    }
                    f.onViewCreated(f.mView, null);
                }
                f.onActivityCreated(null);
                f.mState = Fragment.ACTIVITY_CREATED;
                dispatchChild(f);
            }
            if (f.mState == Fragment.ACTIVITY_CREATED && newState > Fragment.ACTIVITY_CREATED) {
                f.onStart();
                f.mState = Fragment.STARTED;
                dispatchChild(f);
            }
            if (f.mState == Fragment.STARTED && newState > Fragment.STARTED) {
                f.onResume();
                f.mState = Fragment.RESUMED;
                dispatchChild(f);
            }
        } else if (f.mState > newState) {
            if (f.mState == Fragment.RESUMED && newState < Fragment.RESUMED) {
                f.mState = Fragment.STARTED;
                dispatchChild(f);
                f.onPause();
            }
            if (f.mState == Fragment.STARTED && newState < Fragment.STARTED) {
                f.mState = Fragment.ACTIVITY_CREATED;
                dispatchChild(f);
                f.onStop();
            }
            if (f.mState == Fragment.ACTIVITY_CREATED && newState < Fragment.ACTIVITY_CREATED) {
                f.mState = Fragment.CREATED;
                dispatchChild(f);
                f.onDestroyView();
                if (f.mView != null && f.mContainer != null) {
                    f.mContainer.removeView(f.mView);
                }
                f.mView = null;
                f.mContainer = null;
            }
            if (f.mState == Fragment.CREATED && newState < Fragment.CREATED) {
                f.mState = Fragment.INITIALIZING;
                dispatchChild(f);
                f.onDestroy();
                f.onDetach();
                f.mChildFragmentManager = null;
                f.mActivity = null;
                f.mParentFragment = null;
                f.mFragmentManager = null;
            }
        }
    }

    private static void dispatchChild(Fragment f) {
        if (f.mChildFragmentManager != null) {
            f.mChildFragmentManager.moveToState(f.mState);
        }
    }

    private ViewGroup findContainer(int id) {
        View v;
        if (mParent != null) {
            v = mParent.mView != null ? mParent.mView.findViewById(id) : null;
        } else {
            v = mHost.findViewById(id);
        }
        return v instanceof ViewGroup ? (ViewGroup) v : null;
    }
}
