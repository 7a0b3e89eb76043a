/*
 * Second step of the wallpaper settings flow. Three seek bars (left, top and show) send their
 * positions to a presenter, which answers through updateLeft, updateTop and updateShow. Each of
 * those sets its label and bar and forwards the value, with the earth cache path, to the
 * activity's preview view. The done button passes the arguments bundle from TimeFragment to the
 * presenter, which ends the step through finishAndSendReceiver.
 */
package cn.cydelia.himawari.earth.view.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import cn.cydelia.himawari.earth.R;
import cn.cydelia.himawari.earth.presenter.impl.SizeFPresenterImpl;
import cn.cydelia.himawari.earth.presenter.inter.ISizeFPresenter;
import cn.cydelia.himawari.earth.util.ActivityUtil;
import cn.cydelia.himawari.earth.util.FileUtil;
import cn.cydelia.himawari.earth.view.inter.ISizeFView;
import cn.cydelia.himawari.earth.widget.inter.OnUpdateWallListener;
import cn.cydelia.himawari.nofragment.NoFragment;

import com.google.android.material.floatingactionbutton.FloatingActionButton;

public class SizeFragment extends NoFragment implements ISizeFView {

    private ISizeFPresenter mISizeFPresenter;

    private TextView leftText, topText, showText;

    private SeekBar leftBar, topBar, showBar;

    private FloatingActionButton doneButton;

    /**
     * The activity's preview view; every update* method forwards its value here, so the preview
     * follows the bars as they move.
     */
    private OnUpdateWallListener mLiveWallListener;

    private Bundle bundle;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mISizeFPresenter = new SizeFPresenterImpl(this);
        bundle = getArguments();
        // The activity's layout must hold a view with id setting_wall that implements
        // OnUpdateWallListener; if that view is absent this stays null and the update* methods
        // throw, and a view of another type fails the cast here.
        mLiveWallListener = (OnUpdateWallListener) getActivity().findViewById(R.id.setting_wall);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_size, container, false);
        leftText = view.findViewById(R.id.setting_left_text);
        leftBar = view.findViewById(R.id.setting_left_bar);
        topText = view.findViewById(R.id.setting_top_text);
        topBar = view.findViewById(R.id.setting_top_bar);
        showText = view.findViewById(R.id.setting_show_text);
        showBar = view.findViewById(R.id.setting_show_bar);
        doneButton = view.findViewById(R.id.setting_earth_fab);
        // The show bar runs from 0 to 200, while the left and top bars keep whatever maximum the
        // layout gives them.
        showBar.setMax(200);
        leftBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Fires for user drags and for programmatic setProgress; if the presenter hands
                // back the same progress, setProgress changes nothing and this listener is not
                // called again, which ends the round trip.
                mISizeFPresenter.updateLeft(progress);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });
        topBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                mISizeFPresenter.updateTop(progress);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });
        showBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                mISizeFPresenter.updateShow(progress);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });
        doneButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mISizeFPresenter.doneSetting(bundle);
            }
        });
        // Called only after every view and listener is assigned, so the presenter's first update*
        // calls find them in place.
        mISizeFPresenter.initData();
        return view;
    }

    @Override
    public void updateTop(String text, int progress) {
        topText.setText(text);
        topBar.setProgress(progress);
        mLiveWallListener.updatePercentTop(ActivityUtil.getEarthCache().toString(), progress);
    }

    @Override
    public void updateLeft(String text, int progress) {
        leftText.setText(text);
        leftBar.setProgress(progress);
        mLiveWallListener.updatePercentLeft(ActivityUtil.getEarthCache().toString(), progress);
    }

    @Override
    public void updateShow(String text, int progress) {
        showText.setText(text);
        showBar.setProgress(progress);
        // The top and left positions are read from their bars at call time, so the preview gets
        // whatever values those bars hold at that moment.
        mLiveWallListener.updatePercentShow(ActivityUtil.getEarthCache().toString(), progress, topBar.getProgress(), leftBar.getProgress());
    }


    @Override
    public void finishAndSendReceiver() {
        ActivityUtil.toast("保存成功");
        // Runs before the broadcast, so the file step comes ahead of the earthUpdate notice;
        // FileUtil.copy gets the cache file first and the webp file second.
        FileUtil.copy(ActivityUtil.getEarthCache(), ActivityUtil.getEarthWebp());
        Intent intent = new Intent();
        intent.setAction("earthUpdate");
        // LocalBroadcastManager delivers only to receivers registered in this process for the
        // action earthUpdate.
        LocalBroadcastManager.getInstance(getContext()).sendBroadcast(intent);
        // TimeFragment, which started this fragment for result, sees RESULT_OK and finishes as
        // well.
        setResult(Activity.RESULT_OK);
        finish();
    }

    @Override
    public <T> T request(int flag) {
        return null;
    }

    @Override
    public <T> void response(T data, int flag) {

    }
}
