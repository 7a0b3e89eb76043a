/*
 * First step of the wallpaper settings flow; its arguments must carry an EarthBean under
 * SettingKeys.EARTHS, whose results fill the earth spinner. The pixel and update-time bars, the
 * Wi-Fi box and the spinner report each change to the presenter, which writes labels and bar
 * positions back through the update methods. The next button asks the presenter to move on, and
 * the presenter calls startFragment with a bundle that opens SizeFragment for result 101. When
 * that step returns RESULT_OK, this fragment also returns RESULT_OK and finishes, closing both
 * steps.
 */
package cn.cydelia.himawari.earth.view.fragment;

import android.app.Activity;
import android.app.AlertDialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.SeekBar;
import android.widget.Spinner;
import android.widget.TextView;

import cn.cydelia.himawari.earth.R;
import cn.cydelia.himawari.earth.bean.EarthBean;
import cn.cydelia.himawari.earth.key.SettingKeys;
import cn.cydelia.himawari.earth.presenter.impl.TimeFPresenterImpl;
import cn.cydelia.himawari.earth.presenter.inter.ITimeFPresenter;
import cn.cydelia.himawari.earth.view.inter.ITimeFView;
import cn.cydelia.himawari.earth.widget.inter.OnUpdateWallListener;
import cn.cydelia.himawari.nofragment.NoFragment;

import com.google.android.material.floatingactionbutton.FloatingActionButton;

public class TimeFragment extends NoFragment implements ITimeFView {

    private Bundle bundle;

    private ITimeFPresenter mITimeFPresenter;

    private TextView pixel_text, updateTime_text;

    private SeekBar pixel_bar, updateTime_bar;

    private CheckBox onlyWifiBox;

    private OnUpdateWallListener mLiveWallListener;

    private FloatingActionButton nextButton;

    private Spinner earth_choice;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        bundle = getArguments();
        // The activity's preview, which SizeFragment looks up too. Here the presenter also gets it
        // directly.
        mLiveWallListener = (OnUpdateWallListener) getActivity().findViewById(R.id.setting_wall);
        // Built after the lookup above because the presenter receives the preview in its
        // constructor; reversing the two lines would hand it null.
        mITimeFPresenter = new TimeFPresenterImpl(this, mLiveWallListener);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_time, container, false);
        pixel_text = view.findViewById(R.id.setting_pixel_text);
        pixel_bar = view.findViewById(R.id.setting_pixel_bar);
        updateTime_text = view.findViewById(R.id.setting_time_text);
        updateTime_bar = view.findViewById(R.id.setting_time_bar);
        onlyWifiBox = view.findViewById(R.id.setting_onlyWifi);
        nextButton = view.findViewById(R.id.setting_earth_fab);
        earth_choice = view.findViewById(R.id.setting_choice);
        // Both bars run from 0 to 3, four positions each; the label text for a position comes back
        // from the presenter through updatePixelTextAndBar and updateTimeTextAndBar.
        pixel_bar.setMax(3);
        updateTime_bar.setMax(3);
        pixel_bar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                mITimeFPresenter.pixelSeek(progress);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });
        updateTime_bar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                mITimeFPresenter.timeSeek(progress);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });
        onlyWifiBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                mITimeFPresenter.onlyWifiCheck(isChecked);
            }
        });
        nextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mITimeFPresenter.nextFragment();
            }
        });
        earth_choice.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // A Spinner also reports selections made in code, so the setSelection in
                // updateSpinner can reach earthChange as well as a user's pick.
                mITimeFPresenter.earthChange(position);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
        // Done last, once all views and listeners are bound, so updateSpinner has a spinner to
        // fill; a missing bundle or a value of another type under EARTHS throws here.
        mITimeFPresenter.initEarth(((EarthBean)bundle.getSerializable(SettingKeys.EARTHS)).getResults());
        return view;
    }

    @Override
    public void updatePixelTextAndBar(String text, int progress) {
        pixel_text.setText(text);
        pixel_bar.setProgress(progress);
    }

    @Override
    public void updateTimeTextAndBar(String text, int progress) {
        updateTime_text.setText(text);
        updateTime_bar.setProgress(progress);
    }

    @Override
    public void startFragment(Bundle bundle) {
        // The presenter's bundle of settings becomes SizeFragment's arguments.
        SizeFragment sizeFragment = new SizeFragment();
        sizeFragment.setArguments(bundle);
        // onFragmentResult below checks only the result code, never this request code.
        startFragmentForResult(sizeFragment, 101);
    }

    @Override
    public void updateSpinner(String[] data, int position) {
        // spinner_select styles the closed spinner and spinner_drop each drop-down row; position
        // must be a valid index into data.
        ArrayAdapter<String> arrayAdapter = new ArrayAdapter<>(getContext(), R.layout.spinner_select, data);
        arrayAdapter.setDropDownViewResource(R.layout.spinner_drop);
        earth_choice.setAdapter(arrayAdapter);
        earth_choice.setSelection(position);
    }

    @Override
    public void showError(String error) {
        // The null button listener makes the single button just dismiss the dialog.
        new AlertDialog.Builder(getContext())
                .setTitle("出错")
                .setMessage(error)
                .setPositiveButton("确定", null)
                .show();
    }

    @Override
    public void onFragmentResult(int requestCode, int resultCode, Bundle data) {
        super.onFragmentResult(requestCode, resultCode, data);
        // Any other result from SizeFragment leaves this step open so its settings can be changed
        // again.
        if (resultCode == Activity.RESULT_OK) {
            setResult(Activity.RESULT_OK);
            finish();
        }
    }

    @Override
    public <T> T request(int flag) {
        return null;
    }

    @Override
    public <T> void response(T data, int flag) {

    }
}
