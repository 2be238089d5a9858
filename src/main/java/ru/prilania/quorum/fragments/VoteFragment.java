/*
 * Base for the voting screens: holds a logout action and wires it, with a back action, into the
 * toolbar buttons. The logout action asks for confirmation, sends the logout request and returns
 * to the login screen. The isExit flag is shared between the action and its dialog callback.
 * initToolBar installs both buttons.
 */
package ru.prilania.quorum.fragments;

import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AlertDialog;

import butterknife.ButterKnife;

import ru.prilania.quorum.R;
import ru.prilania.quorum.http.API;

import rx.Subscriber;
import rx.functions.Func0;

public abstract class VoteFragment extends YarrFragment {
    /**
     * Taken from the runtime class, so each subclass logs under its own name.
     */
    protected final String TAG = getClass().getSimpleName();
    private boolean isExit = false;
    /**
     * Returns isExit at once, before the dialog is answered, so the first call yields false. After
     * the user confirms, later calls skip the dialog and return true.
     */
    protected Func0<Boolean> logout = () -> {
        if (!isExit) {
            new AlertDialog.Builder(getContext())
                    .setTitle(R.string.exit_title)
                    .setMessage(R.string.exit_message)
                    .setPositiveButton(R.string.ok, (dialog, which) -> {
                        dialog.dismiss();
                        isExit = true;
                        // Not held by this screen: the login screen empties the back stack, which
                        // destroys this screen before the request ends.
                        API.INSTANCE.logout().subscribe(new Subscriber<Void>() {
                            @Override
                            public void onCompleted() {
                            }

                            @Override
                            public void onError(Throwable e) {
                                e.printStackTrace();
                            }

                            @Override
                            public void onNext(Void aVoid) {
                            }
                        });
                        if (getMainActivity() != null) {
                            getMainActivity().openVoteAuth();
                        }
                    })
                    .setNegativeButton(R.string.cancel, null)
                    .show();
        }
        return isExit;
    };

    protected void setRightButtonLogout() {
        setRightImgBtn(() -> logout.call(), R.drawable.ic_logout);
    }

    @Override
    protected void setLeftButtonBack() {
        // Back delegates to the activity's back handling, so it behaves like the system back key.
        setLeftImgBtn(() -> getMainActivity().onBackPressed(), R.drawable.ic_back);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Binding here lets subclasses rely on their annotated views once super.onViewCreated
        // returns.
        ButterKnife.bind(this, view);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }


    protected void initToolBar() {
        setRightButtonLogout();
        setLeftButtonBack();
    }
}
