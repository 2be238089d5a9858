/*
 * A full-screen dialog where an opinion is entered or viewed either as text or as a file, chosen
 * by a radio group that stays in step with a two-page ViewPager. The opinion comes from the
 * arguments on first display, or from saved state after recreation; in saved state a file body is
 * written to and read back from a file named after this class. Save reads the visible page into
 * the opinion, hands it with pos to a parent fragment implementing OpinionSelectedListener and
 * dismisses. Pages report readiness through ICheckable and IOpinionStatusListener, and
 * getFileObservable downloads the stored file for the meeting, account and question ids.
 */
package ru.prilania.quorum.fragments.dialogs.opinion;

import android.app.Dialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.RadioGroup;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import java.io.InputStream;
import java.util.List;

import ru.prilania.quorum.R;
import ru.prilania.quorum.http.API;
import ru.prilania.quorum.model.vote.Opinion;
import ru.prilania.quorum.util.FileUtils;

import rx.Observable;

public class OpinionDialog extends DialogFragment implements RadioGroup.OnCheckedChangeListener,
        View.OnClickListener, IOpinionStatusListener, IOpinionVoteAvailable {
    public static final String ACCOUNT_ID_KEY = "ACCOUNT_ID_KEY";
    public static final String MEETING_ID_KEY = "MEETING_ID_KEY";
    public static final String QUESTION_ID_KEY = "QUESTION_ID_KEY";
    public static final String POS_KEY = "POS_KEY";
    public static final String OPINION_TEXT_KEY = "OPINION_TEXT_KEY";
    public static final String OPINION_FILENAME_KEY = "OPINION_FILENAME_KEY";
    public static final String FOR_VIEW_KEY = "FOR_VIEW_KEY";
    @BindView(R.id.opinion_type_title) TextView opinionTypeTitle;
    @BindView(R.id.opinion_type) RadioGroup opinionType;
    @BindView(R.id.opinion_save) Button opinionSave;
    @BindView(R.id.view_pager_container) ViewPager viewPager;
    @BindView(R.id.scroll) ScrollView scrollView;
    private Opinion opinion = new Opinion();
    private int pos;
    private boolean isVoteAvailable;
    private String meetingId;
    private long accountId;
    private int questionId;
    OpinionFragmentPagerAdapter adapter;

    /**
     * accountId and questionId are unboxed when stored, so passing null for either throws a
     * NullPointerException.
     */
    public static OpinionDialog getInstance(String meetingId, Long accountId, Integer questionId, Opinion opinion, boolean forView, int pos) {
        OpinionDialog dialog = new OpinionDialog();
        Bundle args = new Bundle();
        // The opinion goes under the literal key "opinion", not a constant, and onViewCreated
        // reads it by the same literal.
        args.putParcelable("opinion", opinion);
        args.putInt(POS_KEY, pos);
        args.putBoolean(FOR_VIEW_KEY, forView);
        args.putString(MEETING_ID_KEY, meetingId);
        args.putLong(ACCOUNT_ID_KEY, accountId);
        args.putInt(QUESTION_ID_KEY, questionId);
        dialog.setArguments(args);
        return dialog;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(STYLE_NO_TITLE, R.style.AppTheme);
        // getDialog() may still be null this early, in which case the title feature request is
        // skipped.
        if(getDialog() == null || getDialog().getWindow() == null) return;
        getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_opinion, container, false);
        ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if(getArguments().getParcelable("opinion") != null) {
            opinion = getArguments().getParcelable("opinion");
            // The argument opinion is taken only once; removing it lets a later recreation fall
            // back to the saved state instead of reloading the original.
            getArguments().remove("opinion");
        } else if(savedInstanceState != null) {
            // Saved state is tried in order: text first, then a file name whose body is read back
            // from the file written by onSaveInstanceState, then the parcelable, which may be null
            // and is handled below.
            if(savedInstanceState.getString(OPINION_TEXT_KEY) != null) {
                opinion = new Opinion(savedInstanceState.getString(OPINION_TEXT_KEY));
            } else if(savedInstanceState.getString(OPINION_FILENAME_KEY) != null) {
                String fileName = savedInstanceState.getString(OPINION_FILENAME_KEY);
                opinion = new Opinion(fileName,
                        FileUtils.getStringFile(getContext(), getClass().getSimpleName(), fileName));
            } else {
                opinion = savedInstanceState.getParcelable("opinion");
            }
        }

        meetingId = getArguments().getString(MEETING_ID_KEY);
        accountId = getArguments().getLong(ACCOUNT_ID_KEY);
        questionId = getArguments().getInt(QUESTION_ID_KEY);

        pos = getArguments().getInt(POS_KEY);
        // The FOR_VIEW_KEY argument becomes isVoteAvailable; when it is false, the type choice and
        // Save are hidden.
        isVoteAvailable = getArguments().getBoolean(FOR_VIEW_KEY);

        if(!isVoteAvailable) {
            opinionTypeTitle.setVisibility(View.GONE);
            opinionType.setVisibility(View.GONE);
            opinionSave.setVisibility(View.GONE);
        }

        // A null opinion checks no radio, so the id below differs from the text id and page 1 is
        // shown.
        if(this.opinion == null) {
            this.opinion = new Opinion();
        } else if(this.opinion.getFileName() != null) {
            opinionType.check(R.id.opinion_type_file);
        } else {
            opinionType.check(R.id.opinion_type_text);
        }

        adapter = new OpinionFragmentPagerAdapter(getChildFragmentManager());
        viewPager.setAdapter(adapter);
        // Text maps to page 0 and anything else to page 1, matching getItem.
        viewPager.setCurrentItem(opinionType.getCheckedRadioButtonId() == R.id.opinion_type_text ? 0 : 1);

        // The listener is attached only after the initial check, so that check does not run
        // onCheckedChanged while the adapter has no current fragment to cast.
        opinionType.setOnCheckedChangeListener(this);
        // A swipe moves the page without the radio, so the radio follows the page.
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                opinionType.check(position == 0 ? R.id.opinion_type_text : R.id.opinion_type_file);
            }
        });
        opinionSave.setOnClickListener(this);
        // Posting defers the scroll until after layout, so the dialog opens scrolled to the top.
        scrollView.post(() -> scrollView.scrollTo(0, 0));
    }

    @Override
    public void onStart() {
        super.onStart();
        Dialog dialog = getDialog();
        if(dialog == null || dialog.getWindow() == null) return;
        // The window exists by onStart, and stretching it to match the parent makes the dialog
        // full screen.
        dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Text takes priority; otherwise the file name is saved and the body is written under this
        // class's name so onViewCreated can read it back.
        if(opinion.getText() != null) {
            outState.putString(OPINION_TEXT_KEY, opinion.getText());
        } else {
            outState.putString(OPINION_FILENAME_KEY, opinion.getFileName());
            FileUtils.saveFileFromBase64(getContext(), getClass().getSimpleName(), opinion.getFileBody(),
                    opinion.getFileName());
        }
    }

    @OnClick(R.id.back)
    public void back() {
        dismiss();
    }


    @Override
    public void onClick(View v) {
        List<Fragment> fragments = getChildFragmentManager().getFragments();

        // Both pages must exist as child fragments before their input can be read; until then the
        // click is ignored.
        if(fragments.size() != 2) return;

        if(opinionType.getCheckedRadioButtonId() == R.id.opinion_type_text) {
            OpinionTextFragment currentFragment = (OpinionTextFragment) adapter.getCurrentFragment();
            opinion.setText(currentFragment.getText());
        } else {
            OpinionFileFragment currentFragment = (OpinionFileFragment) adapter.getCurrentFragment();
            // The body is read through the page's file URI; if it comes back null, the name is
            // cleared, the page is told, and the dialog stays open.
            opinion.setFile(currentFragment.getFileName(),
                    FileUtils.getStringFile(getContext(), currentFragment.getFileUri()));
            if(opinion.getFileBody() == null) {
                opinion.setFileName(null);
                currentFragment.fileNotFound();
                return;
            }
        }

        // A parent that does not implement the listener still sees the dialog dismissed, but gets
        // no opinion.
        if(getParentFragment() instanceof OpinionSelectedListener) {
            ((OpinionSelectedListener) getParentFragment()).onSelectedOpinion(opinion, pos);
        }
        dismiss();
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        // This local pos shadows the field, which keeps the list position passed back on save.
        int pos = checkedId == R.id.opinion_type_text ? 0 : 1;
        viewPager.setCurrentItem(pos, false);
        // The current page must implement ICheckable, and its answer enables or disables Save.
        onStatusChange(((ICheckable)adapter.getCurrentFragment()).check());
    }

    /**
     * Relies on the ids set in onViewCreated, so it should be called only after the view exists.
     */
    public Observable<InputStream> getFileObservable() {
        return API.INSTANCE.downloadOpinion(meetingId, accountId, questionId);
    }
    @Override
    public void onStatusChange(boolean canSave) {
        opinionSave.setEnabled(canSave);
    }

    @Override
    public boolean isVoteAvailable() {
        return isVoteAvailable;
    }

    public interface OpinionSelectedListener {
        void onSelectedOpinion(Opinion opinion, int position);
    }


    /**
     * An inner class, so getItem can read the dialog's current opinion when pages are built.
     */
    public class OpinionFragmentPagerAdapter extends FragmentPagerAdapter {
        private Fragment mCurrentFragment;

        public OpinionFragmentPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            switch (position) {
                case 0:
                    return OpinionTextFragment.newInstance(opinion.getText());
                case 1:
                    return OpinionFileFragment.newInstance(opinion);
            }
            // Not reached while getCount returns 2.
            return new Fragment();
        }

        public Fragment getCurrentFragment() {
            return mCurrentFragment;
        }

        @Override
        public void setPrimaryItem(ViewGroup container, int position, Object object) {
            // Tracks the visible page, which onClick and onCheckedChanged read through
            // getCurrentFragment.
            if (getCurrentFragment() != object) {
                mCurrentFragment = ((Fragment)object);
            }
            super.setPrimaryItem(container, position, object);
        }

        @Override
        public int getCount() {
            return 2;
        }
    }
}
