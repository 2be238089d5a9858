/*
 * Shows one candidate's details in a bottom sheet. getInstance packs the candidate and a ksa flag
 * into the fragment arguments, and onCreateView reads them back, failing fast if either the
 * arguments or the candidate are missing. onViewCreated binds the views and fills them from the
 * candidate. It hides the avatar, city, position and description views whose values are empty. The
 * close button dismisses the sheet while tolerating state loss, and show() commits the same way.
 */
package ru.prilania.quorum.fragments.dialogs;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.google.android.material.bottomsheet.BottomSheetDialogFragment;

import ru.prilania.quorum.R;
import ru.prilania.quorum.http.API;
import ru.prilania.quorum.model.vote.Candidate;

public class CandidateInfoDialog extends BottomSheetDialogFragment {

    @BindView(R.id.name) TextView name;
    @BindView(R.id.description) TextView description;
    @BindView(R.id.position) TextView position;
    @BindView(R.id.city_name) TextView cityName;
    @BindView(R.id.avatar) ImageView avatar;

    private Candidate candidate;
    private boolean isKsa;

    /**
     * Passing data through arguments instead of setters lets the fragment rebuild its state after
     * the system re-creates it, because the arguments Bundle is restored along with it.
     */
    public static CandidateInfoDialog getInstance(Candidate candidate, boolean ksa) {
        CandidateInfoDialog dialog = new CandidateInfoDialog();
        Bundle bundle = new Bundle();
        bundle.putParcelable("", candidate);
        bundle.putBoolean("ksa", ksa);
        dialog.setArguments(bundle);
        return dialog;
    }

    public CandidateInfoDialog() {
        // Required empty public constructor
    }

    /**
     * Replaces the inherited show with a plain add, committed with commitAllowingStateLoss, so
     * calling it after the host has saved state does not throw; the dialog may then be missing
     * after a restore.
     */
    public void show(FragmentManager fragmentManager, String tag) {
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        transaction.add(this, tag);
        transaction.commitAllowingStateLoss();
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        // Arguments are read here, before the view exists, so onViewCreated can rely on candidate
        // being non-null.
        if (getArguments() == null) {
            throw new IllegalArgumentException();
        }

        candidate =  getArguments().getParcelable("");
        // Defaults to false when the ksa key is absent.
        isKsa =  getArguments().getBoolean("ksa", false);

        if (candidate == null) throw new IllegalArgumentException("no candidate");

        return inflater.inflate(R.layout.fragment_candidate_info, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Binding must follow inflation; until this call the @BindView fields are null.
        ButterKnife.bind(this, view);

        // With an empty avatar value the image view is removed from layout entirely (GONE), so it
        // takes no space.
        if (!TextUtils.isEmpty(candidate.getAvatar())) {
            API.INSTANCE.loadVoteImage(getContext(), candidate.getAvatar(), avatar);
        } else {
            avatar.setVisibility(View.GONE);
        }
        name.setText(candidate.getName());


        // Each optional row is made visible only when its value is non-empty, and its text is set
        // under the same test below.
        cityName.setVisibility(!TextUtils.isEmpty(candidate.getCityName()) ? View.VISIBLE : View.GONE);
        position.setVisibility(!TextUtils.isEmpty(candidate.getPosition()) ? View.VISIBLE : View.GONE);
        description.setVisibility(!TextUtils.isEmpty(candidate.getDescription()) ? View.VISIBLE : View.GONE);

        if (!TextUtils.isEmpty(candidate.getCityName())) {
            cityName.setText(candidate.getCityName());
        }
        if (!TextUtils.isEmpty(candidate.getPosition())) {
            position.setText(candidate.getPosition());
        }
        if (!TextUtils.isEmpty(candidate.getDescription())) {
            description.setText(candidate.getDescription());
        }

    }

    /**
     * Overridden to apply the full-height bottom sheet style instead of the default theme.
     */
    @Override
    public int getTheme() {
        return R.style.BottomSheetDialogFull;
    }

    /**
     * Uses dismissAllowingStateLoss so a tap that lands after state has been saved does not throw.
     */
    @OnClick(R.id.close_btn)
    void onClick(){
        dismissAllowingStateLoss();
    }

}
