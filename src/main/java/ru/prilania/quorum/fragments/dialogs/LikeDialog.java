/*
 * Shows a three-button dialog whose clicks ButterKnife wires up in onViewCreated. The happy and
 * sad buttons report a boolean through onUserChoice, and the thanks button reports
 * closeButtonClick. setDialogListener must be called before the clicks for them to reach the host.
 * show is replaced by its own transaction so the dialog can be added after the host has saved its
 * state.
 */
package ru.prilania.quorum.fragments.dialogs;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import butterknife.ButterKnife;
import butterknife.OnClick;

import ru.prilania.quorum.R;

/**
 * Asks after a vote whether the user liked voting in the app. The dialog closes itself before the
 * listener runs, because the listener may close the screen that hosts it. Shown and closed allowing
 * state loss, like OverlayDialog: on the meetings list the host's child state has been saved
 * (MeetingsFragment saves its instance state when a meeting is tapped).
 */
public class LikeDialog extends DialogFragment {

    /**
     * A plain field, so a dialog recreated by the system has no listener and clicks only close it.
     */
    private LikeDialogListener listener;

    public void setDialogListener(LikeDialogListener listener) {
        this.listener = listener;
    }

    @Override
    public void show(FragmentManager manager, String tag) {
        // The fragment is added by tag alone, with no container, which is how a DialogFragment
        // shows its own window. commitAllowingStateLoss does not throw when the manager's state is
        // already saved, where a plain commit would.
        FragmentTransaction ft = manager.beginTransaction();
        ft.add(this, tag);
        ft.commitAllowingStateLoss();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A theme of 0 keeps the default dialog theme and only drops the title bar.
        setStyle(DialogFragment.STYLE_NO_TITLE, 0);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.dialog_like, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The @OnClick methods are attached only here, so no click reaches them before the view
        // exists.
        ButterKnife.bind(this, view);
    }

    /**
     * happy_button answers true, sad_button false.
     */
    @OnClick({R.id.happy_button, R.id.sad_button})
    void onButtonsClick(View view) {
        dismissAllowingStateLoss();
        if (listener != null) {
            listener.onUserChoice(view.getId() == R.id.happy_button);
        }
    }

    @OnClick(R.id.thanks_button)
    void onThanksButtonClick() {
        dismissAllowingStateLoss();
        if (listener != null) {
            listener.closeButtonClick();
        }
    }

    public interface LikeDialogListener {
        void onUserChoice(boolean value);

        void closeButtonClick();
    }
}
