package cn.cydelia.himawari.nofragment;

import android.app.Activity;
import android.os.Bundle;

import androidx.fragment.app.Fragment;

/**
 * A fragment shown by a CompatActivity that can start another for a result and finish with its
 * own.
 */
public class NoFragment extends Fragment {

    private int resultCode = Activity.RESULT_CANCELED;

    public void startFragmentForResult(NoFragment fragment, int requestCode) {
        ((CompatActivity) getActivity()).show(fragment, this, requestCode);
    }

    public void setResult(@ResultCode int resultCode) {
        this.resultCode = resultCode;
    }

    /**
     * Removes this fragment and hands its result to whoever started it.
     */
    public void finish() {
        ((CompatActivity) getActivity()).close(this, resultCode);
    }

    public void onFragmentResult(int requestCode, int resultCode, Bundle data) {
    }
}
