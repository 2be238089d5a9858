/*
 * Shows candidates as ViewPager pages, one page per Candidate, each with a name and an avatar.
 * instantiateItem inflates a page, adds it to the container, binds it and returns the page view
 * itself as its key. That is why isViewFromObject compares by identity and destroyItem casts the
 * key back to a View to remove it. Tapping the name passes the candidate to an optional callback.
 * Through CandidateListAdapter it exposes the same list it was given.
 */
package ru.prilania.quorum.adapters.voting;

import android.os.Build;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;

import java.util.ArrayList;

import ru.prilania.quorum.R;
import ru.prilania.quorum.http.API;
import ru.prilania.quorum.model.vote.Candidate;

public class CandidateAdapter extends PagerAdapter implements CandidateListAdapter {

    /**
     * The caller's list is held and returned by getData as is, so both sides share one list.
     */
    private final ArrayList<Candidate> mData;
    private final CandidateAdapterItemClick itemClick;

    public CandidateAdapter(ArrayList<Candidate> mData, CandidateAdapterItemClick itemClick) {
        this.mData = mData;
        this.itemClick = itemClick;
    }

    @Override
    public int getCount() {
        return mData.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }


    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        final LayoutInflater inflater = LayoutInflater.from(container.getContext());
        View view = inflater.inflate(R.layout.view_item_candidate, container, false);
        // The page is added here because PagerAdapter leaves adding the page view to
        // instantiateItem.
        container.addView(view);

        bind(mData.get(position), view);

        return view;
    }

    @Override
    public ArrayList<Candidate> getData() {
        return mData;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    private void bind(final Candidate item, View view) {
        TextView name = view.findViewById(R.id.candidateName);
        name.setText(item.getName());
        ImageView icon = view.findViewById(R.id.avatar);

        // setElevation exists only from API 21, so older devices skip the shadow.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            float elevationInDp = 50f;

            // Converts 50 dp to pixels by screen density; at density 2.0 this gives 100 px.
            float elevationInPixels = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, elevationInDp,
                    icon.getContext().getResources().getDisplayMetrics());

            icon.setElevation(elevationInPixels);
        }

        // A null or empty avatar shows the fill_1 placeholder instead of loading an image.
        if (TextUtils.isEmpty(item.getAvatar())) {
            icon.setImageResource(R.drawable.fill_1);
        }else {
            API.INSTANCE.loadVoteImage(icon.getContext(), item.getAvatar(), icon);
        }

        // With no callback, the name gets no click listener at all.
        if (itemClick != null) {
            name.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    itemClick.onClick(item);
                }
            });
        }
    }

    @Override
    public Candidate getItem(int position) {
        return mData.get(position);
    }

    public interface CandidateAdapterItemClick {
        void onClick(Candidate item );
    }
}
