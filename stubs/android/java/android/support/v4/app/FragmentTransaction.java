// Stands in for the Android support library (android.support.v4.app.FragmentTransaction); written from the callers.
package android.support.v4.app;

import java.util.ArrayList;

/**
 * 一组片段操作，commit 后在主线程执行；addToBackStack 后可由返回键反向撤销。
 */
public class FragmentTransaction {

    static final int OP_ADD = 1;
    static final int OP_REPLACE = 2;
    static final int OP_REMOVE = 3;
    static final int OP_HIDE = 4;
    static final int OP_SHOW = 5;
    static final int OP_DETACH = 6;
    static final int OP_ATTACH = 7;

    static final class Op {
        final int cmd;
        final Fragment fragment;
        /** replace 时被移除的片段（执行时记下，供回退时恢复）。 */
        final ArrayList<Fragment> removed = new ArrayList<Fragment>();
        /** replace 时目标片段本已在容器中，未重新加入。 */
        boolean alreadyAdded;

        Op(int cmd, Fragment fragment) {
            this.cmd = cmd;
            this.fragment = fragment;
        }
    }

    private final FragmentManager mManager;
    private final ArrayList<Op> mOps = new ArrayList<Op>();
    boolean mAddToBackStack;
    private boolean mCommitted;

    FragmentTransaction(FragmentManager manager) {
        mManager = manager;
    }

    public FragmentTransaction add(int containerViewId, Fragment fragment) {
        return doAddOp(containerViewId, fragment, null, OP_ADD);
    }

    public FragmentTransaction add(int containerViewId, Fragment fragment, String tag) {
        return doAddOp(containerViewId, fragment, tag, OP_ADD);
    }

    public FragmentTransaction replace(int containerViewId, Fragment fragment) {
        return doAddOp(containerViewId, fragment, null, OP_REPLACE);
    }

    public FragmentTransaction replace(int containerViewId, Fragment fragment, String tag) {
        return doAddOp(containerViewId, fragment, tag, OP_REPLACE);
    }

    FragmentTransaction remove(Fragment fragment) {
        mOps.add(new Op(OP_REMOVE, fragment));
        return this;
    }

    public FragmentTransaction hide(Fragment fragment) {
        mOps.add(new Op(OP_HIDE, fragment));
        return this;
    }

    public FragmentTransaction show(Fragment fragment) {
        mOps.add(new Op(OP_SHOW, fragment));
        return this;
    }

    FragmentTransaction detach(Fragment fragment) {
        mOps.add(new Op(OP_DETACH, fragment));
        return this;
    }

    FragmentTransaction attach(Fragment fragment) {
        mOps.add(new Op(OP_ATTACH, fragment));
        return this;
    }

    public FragmentTransaction addToBackStack(String name) {
        mAddToBackStack = true;
        return this;
    }

    /**
     * No state-loss check in this stub: commit acts like commitAllowingStateLoss, while the
     * support library throws after state is saved.
     */
    public int commit() {
        return commitInternal();
    }

    public int commitAllowingStateLoss() {
        return commitInternal();
    }

    /** 立即执行本事务（供页面适配器在 finishUpdate 中使用）。 */
    void commitNowAllowingStateLoss() {
        // No check for addToBackStack here; the support library's commitNow throws if it was
        // called.
        markCommitted();
        mManager.execSingleAction(this);
    }

    private int commitInternal() {
        markCommitted();
        return mManager.enqueueAction(this);
    }

    private void markCommitted() {
        if (mCommitted) {
            throw new IllegalStateException("commit already called");
        }
        mCommitted = true;
    }

    private FragmentTransaction doAddOp(int containerViewId, Fragment fragment, String tag, int cmd) {
        // Tag and container id are silently overwritten here; the support library throws when they
        // differ from ones already set.
        if (tag != null) {
            fragment.mTag = tag;
        }
        if (containerViewId != 0) {
            fragment.mContainerId = containerViewId;
        }
        mOps.add(new Op(cmd, fragment));
        return this;
    }

    /** 执行各操作，然后让片段进入管理器当前的状态。 */
    void run() {
        for (Op op : mOps) {
            Fragment f = op.fragment;
            switch (op.cmd) {
                case OP_ADD:
                    mManager.addFragment(f);
                    break;
                case OP_REPLACE:
                    op.removed.clear();
                    op.alreadyAdded = false;
                    for (Fragment old : new ArrayList<Fragment>(mManager.mAdded)) {
                        if (old.mContainerId == f.mContainerId) {
                            if (old == f) {
                                op.alreadyAdded = true;
                            } else {
                                op.removed.add(old);
                                if (mAddToBackStack) {
                                    old.mBackStackNesting++;
                                }
                                mManager.removeFragment(old);
                            }
                        }
                    }
                    if (!op.alreadyAdded) {
                        mManager.addFragment(f);
                    }
                    break;
                case OP_REMOVE:
                    mManager.removeFragment(f);
                    break;
                case OP_HIDE:
                    mManager.hideFragment(f);
                    break;
                case OP_SHOW:
                    mManager.showFragment(f);
                    break;
                case OP_DETACH:
                    mManager.detachFragment(f);
                    break;
                case OP_ATTACH:
                    mManager.attachFragment(f);
                    break;
                default:
                    break;
            }
            if (mAddToBackStack) {
                f.mBackStackNesting++;
            }
        }
        if (mAddToBackStack) {
            mManager.mBackStack.add(this);
        }
        mManager.moveFragmentsToExpectedState();
    }

    /** 反向撤销本事务（返回键弹出回退栈时）。 */
    void popFromBackStack() {
        for (int i = mOps.size() - 1; i >= 0; i--) {
            Op op = mOps.get(i);
            Fragment f = op.fragment;
            f.mBackStackNesting--;
            switch (op.cmd) {
                case OP_ADD:
                    mManager.removeFragment(f);
                    break;
                case OP_REPLACE:
                    if (!op.alreadyAdded) {
                        mManager.removeFragment(f);
                    }
                    for (Fragment old : op.removed) {
                        old.mBackStackNesting--;
                        mManager.addFragment(old);
                    }
                    break;
                case OP_REMOVE:
                    mManager.addFragment(f);
                    break;
                case OP_HIDE:
                    mManager.showFragment(f);
                    break;
                case OP_SHOW:
                    mManager.hideFragment(f);
                    break;
                case OP_DETACH:
                    mManager.attachFragment(f);
                    break;
                case OP_ATTACH:
                    mManager.detachFragment(f);
                    break;
                default:
                    break;
            }
        }
        mManager.moveFragmentsToExpectedState();
    }
}
