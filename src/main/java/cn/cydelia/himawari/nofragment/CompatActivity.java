/*
 * Keeps a stack of NoFragments in one container. show() hides the current top and adds the new
 * fragment. close() removes a fragment, shows the one beneath, and hands the result code to the
 * fragment that started it or else to this activity. It then finishes the activity once no
 * NoFragment remains. The stack is the FragmentManager's own fragment list, read back by top(), so
 * every transaction commits at once.
 */
package cn.cydelia.himawari.nofragment;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import java.util.List;

/**
 * Shows NoFragments one on top of another in fragmentLayoutId(), each handing its result to the
 * fragment or activity that started it. The activity finishes when its last fragment does.
 */
public abstract class CompatActivity extends AppCompatActivity {

    protected abstract int fragmentLayoutId();

    public NoFragment fragment(Class<? extends NoFragment> type, Bundle arguments) {
        try {
            // type needs an accessible no-argument constructor; any reflection failure surfaces as
            // IllegalArgumentException.
            NoFragment fragment = type.newInstance();
            fragment.setArguments(arguments);
            return fragment;
        } catch (ReflectiveOperationException e) {
            throw new IllegalArgumentException(e);
        }
    }

    /**
     * With no starting fragment, the result goes to this activity's onFragmentResult.
     */
    public void startFragmentForResult(NoFragment fragment, int requestCode) {
        show(fragment, null, requestCode);
    }

    /**
     * The current top fragment is hidden, not removed, so it keeps its state.
     */
    void show(NoFragment fragment, NoFragment from, int requestCode) {
        fragment.setTargetFragment(from, requestCode);
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        NoFragment top = top();
        if (top != null)
            transaction.hide(top);
        // commitNow puts the new fragment last in the list before returning, so the next top()
        // finds it.
        transaction.add(fragmentLayoutId(), fragment).commitNow();
    }

    void close(NoFragment fragment, int resultCode) {
        Fragment from = fragment.getTargetFragment();
        int requestCode = fragment.getTargetRequestCode();
        getSupportFragmentManager().beginTransaction().remove(fragment).commitNow();
        NoFragment top = top();
        if (top != null)
            getSupportFragmentManager().beginTransaction().show(top).commitNow();
        // The result is delivered only after the fragment beneath is shown again; data is always
        // null here.
        if (from instanceof NoFragment)
            ((NoFragment) from).onFragmentResult(requestCode, resultCode, null);
        else
            onFragmentResult(requestCode, resultCode, null);
        // Checked after the result is delivered, so a receiver that starts another fragment keeps
        // the activity open.
        if (top() == null)
            finish();
    }

    private NoFragment top() {
        List<Fragment> fragments = getSupportFragmentManager().getFragments();
        for (int i = fragments.size() - 1; i >= 0; i--) {
            if (fragments.get(i) instanceof NoFragment)
                return (NoFragment) fragments.get(i);
        }
        return null;
    }

    protected void onFragmentResult(int requestCode, int resultCode, Bundle data) {
    }

    @Override
    public void onBackPressed() {
        // Back closes the top fragment with whatever result it set, RESULT_CANCELED by default;
        // only when none is left does the activity handle back itself.
        NoFragment top = top();
        if (top != null)
            top.finish();
        else
            super.onBackPressed();
    }
}
