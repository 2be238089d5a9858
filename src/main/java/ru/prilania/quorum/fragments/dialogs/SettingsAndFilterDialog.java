/*
 * Shows a full-screen dialog that edits a MeetingFilter and, when the device has a ready
 * fingerprint sensor, toggles the fingerprint.enabled preference. getInstance stores the filter as
 * the "filter" argument, and onViewCreated restores it into the radio group and the search field.
 * onCheckedChanged then changes the filter's status, and the apply button hands the filter to a
 * parent FilterResultListener, while the close button reports a cancel. The fingerprint switch
 * leads either to PinDialog or to the sensor flow, which calls back into auth or cancel to write
 * or restore the preference and the switch.
 */
package ru.prilania.quorum.fragments.dialogs;

import android.app.Dialog;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioGroup;

import androidx.appcompat.widget.SwitchCompat;
import androidx.fragment.app.DialogFragment;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import ru.prilania.quorum.R;
import ru.prilania.quorum.fragments.meeting.FilterResultListener;
import ru.prilania.quorum.http.API;
import ru.prilania.quorum.model.api.Auth;
import ru.prilania.quorum.model.vote.MeetingFilter;
import ru.prilania.quorum.util.CryptoUtils;
import ru.prilania.quorum.util.FingerprintUtils;
import ru.prilania.quorum.util.PreferenceUtils;

public class SettingsAndFilterDialog extends DialogFragment implements RadioGroup.OnCheckedChangeListener,View.OnClickListener, PinDialog.AuthCallBack, FingerprintUtils.CancelCallBack {
    @BindView(R.id.meeting_type)
    RadioGroup radioGroup;
    @BindView(R.id.touch_switch)
    SwitchCompat switchCompat;
    @BindView(R.id.apply_meeting_filter_button)
    Button applyButton;
    @BindView(R.id.meeting_context_search_edt)
    EditText contextSearchEditText;
    @BindView(R.id.auth_settings_container)
    ViewGroup viewGroup;

    /**
     * Set in onViewCreated, to a fresh MeetingFilter if the argument is null, so onClick and
     * onCheckedChanged depend on the view having been created first.
     */
    private MeetingFilter filter;
    /**
     * Caches the last read fingerprint.enabled value; auth writes its negation, so the value must
     * be re-read before the sensor flow starts, as the switch listener does.
     */
    private boolean fingerprintEnabled;


    /**
     * A null filter is allowed here and becomes a default MeetingFilter in onViewCreated.
     */
    public static SettingsAndFilterDialog getInstance(MeetingFilter filter) {
        SettingsAndFilterDialog dialog = new SettingsAndFilterDialog();
        Bundle bundle = new Bundle();
        bundle.putSerializable("filter", filter);
        dialog.setArguments(bundle);
        return dialog;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(DialogFragment.STYLE_NO_TITLE, R.style.AppTheme);
        // The no-title feature is requested only if a dialog and its window already exist at this
        // point; if either is missing, the request is skipped and only the style above applies.
        if (getDialog() != null) {
            Window window = getDialog().getWindow();
            if (window == null) return;
            window.requestFeature(Window.FEATURE_NO_TITLE);
        }

    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Arguments must have been set, as getInstance does, although the filter inside them may
        // be null.
        filter = (MeetingFilter) getArguments().getSerializable("filter");
        if (filter == null){
            filter = new MeetingFilter();
        } else {
            // Only the archived status selects the archived button; any other status, such as
            // current, selects the current button.
            switch (filter.getStatus()){
                case archived:
                    radioGroup.check(R.id.archived_rb);
                    break;
                default:
                    radioGroup.check(R.id.current_rb);
                    break;
            }
            contextSearchEditText.setText(filter.getContext());
        }
        // The listeners are attached after the initial check, so restoring the saved status does
        // not fire onCheckedChanged.
        radioGroup.setOnCheckedChangeListener(this);
        applyButton.setOnClickListener(this);

        // The auth settings show only on API 23 or later, on a fingerprint-compatible device, with
        // the sensor in the READY state; every other case hides them.
        if (getContext() != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && FingerprintUtils.checkFingerprintCompatibility(getContext())) {
            if (FingerprintUtils.isSensorStateAt(FingerprintUtils.SensorState.READY, getContext())) {
                viewGroup.setVisibility(View.VISIBLE);
                fingerprintEnabled = PreferenceUtils.getPreferences(getContext()).getBoolean("fingerprint.enabled", false);
                switchCompat.setChecked(fingerprintEnabled);

                switchCompat.setOnClickListener(v -> {
                    // A PIN made from here sets the preference without calling auth or cancel.
                    fingerprintEnabled = PreferenceUtils.getPreferences(getContext()).getBoolean("fingerprint.enabled", false);
                    // Turning the switch on while no pin is stored opens PinDialog with the saved
                    // login and the password decrypted with the API token. Turning it off, or on
                    // once a pin exists, prepares the sensor with this dialog as both callbacks.
                    if (switchCompat.isChecked() && !PreferenceUtils.getPreferences(getContext()).contains("pin")) {
                        //show PinDialog dialog
                        String login = PreferenceUtils.getPreferences(getContext()).getString("ru.login", null);
                        String passEncrypted = PreferenceUtils.getPreferences(getContext()).getString("pass", null);
                        String pass = CryptoUtils.decryptWithPin(passEncrypted, API.INSTANCE.getToken());
                        PinDialog.newInstance(new Auth(login, pass))
                                .show(getChildFragmentManager(), "PinDialog");
                    } else {
                        //prepare FingerPrint lock
                        FingerprintUtils.prepareSensor(getContext(), getChildFragmentManager(), this, this);
                    }
                });
            } else {
                viewGroup.setVisibility(View.GONE);
            }
        } else {
            viewGroup.setVisibility(View.GONE);
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        Dialog dialog = getDialog();
        if (dialog != null) {
            Window window = dialog.getWindow();
            if (window == null) return;
            // The window is sized in onStart, when the dialog window exists, so that the dialog
            // fills the screen.
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.activity_filter_and_settings, container, false);
        // Binding here fills the annotated fields and wires the close button before onViewCreated
        // uses them.
        ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onClick(View v) {
        // The search text is read only on apply, whereas the status was already written into the
        // filter by onCheckedChanged.
        filter.setContext(contextSearchEditText.getText().toString());
        // If the parent fragment is not a FilterResultListener, the result is dropped, but the
        // dialog still closes.
        if (getParentFragment() instanceof FilterResultListener){
            ((FilterResultListener)getParentFragment()).onFilterResult(filter);
        }
        dismiss();
    }
    @OnClick(R.id.filter_close_btn)
    public void cancelFilter(){
        if (getParentFragment() instanceof FilterResultListener) {
            ((FilterResultListener) getParentFragment()).onFilterCanceled();
        }
        dismiss();
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        // Any id other than archived_rb, including -1 when the group is cleared, sets the status
        // to current.
        switch (checkedId){
            case R.id.archived_rb:
                filter.setStatus(MeetingFilter.MeetingState.archived);
                break;
            default:
                filter.setStatus(MeetingFilter.MeetingState.current);
                break;
        }
    }

    @Override
    public void auth(Auth auth) {
        // Flips the preference relative to the cached value, so a cached false writes true, then
        // reads it back and syncs the switch to the stored state.
        PreferenceUtils.getPreferencesEditor(getContext()).putBoolean("fingerprint.enabled", !fingerprintEnabled).apply();
        fingerprintEnabled = PreferenceUtils.getPreferences(getContext()).getBoolean("fingerprint.enabled", false);
        switchCompat.setChecked(fingerprintEnabled);
    }

    @Override
    public void cancel() {
        // The preference is left unchanged, so re-reading it moves the switch back and undoes the
        // user's tap.
        fingerprintEnabled = PreferenceUtils.getPreferences(getContext()).getBoolean("fingerprint.enabled", false);
        switchCompat.setChecked(fingerprintEnabled);
    }
}
