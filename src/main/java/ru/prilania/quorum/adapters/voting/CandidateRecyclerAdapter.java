/*
 * Shows candidates the user can mark as pro, up to maxListCount marks. Each Candidate's result is
 * the state: a pro QuestionResult means checked and null means unchecked, and onBindViewHolder
 * draws the check box from it. A tap on the check box counts the pro results across the whole list
 * and refuses a new mark once the limit is reached. Otherwise it toggles the box and sets or
 * clears that candidate's result, carrying the value given at construction. The listener hears
 * about refused marks, changed counts and row taps; when isEnabled is false the check box is
 * disabled.
 */
package ru.prilania.quorum.adapters.voting;

import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import java.util.ArrayList;
import java.util.List;

import ru.prilania.quorum.R;
import ru.prilania.quorum.http.API;
import ru.prilania.quorum.model.vote.Candidate;
import ru.prilania.quorum.model.vote.Fraction;
import ru.prilania.quorum.model.vote.QuestionResult;
import ru.prilania.quorum.view.CheckableImageButton;

public class CandidateRecyclerAdapter extends BaseRecyclerAdapter<Candidate, CandidateRecyclerAdapter.ViewHolder> implements CandidateListAdapter {
    private CandidateRecyclerListener listener;

    private boolean isEnabled;
    /**
     * The vote value stored in each new pro result.
     */
    private Fraction value;
    private int maxListCount = 0;
    /**
     * Recounted from the items on every check box tap, so it holds no state between taps.
     */
    private int checkedCount = 0;

    public CandidateRecyclerAdapter(int maxListCount, List<Candidate> items, boolean isEnabled, Fraction value, CandidateRecyclerListener listener) {
        super(items);
        this.isEnabled = isEnabled;
        this.value = value;
        this.listener = listener;
        this.maxListCount = maxListCount;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(getLayoutInflater(parent).inflate(R.layout.view_item_candidate_ksa, parent, false));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        Candidate item = getItem(position);
        holder.name.setText(item.getName());
        if (!TextUtils.isEmpty(item.getAvatar())) {
            API.INSTANCE.loadVoteImage(holder.icon.getContext(), item.getAvatar(), holder.icon);
        }else {
            holder.icon.setImageResource(R.drawable.fill_1);
        }

        if (TextUtils.isEmpty(item.getCityName())) {
            holder.cityName.setVisibility(View.GONE);
        }else {
            holder.cityName.setText(item.getCityName());
            holder.cityName.setVisibility(View.VISIBLE);
        }

        // Only a non-null result of type pro shows as checked; any other type shows unchecked.
        if (item.getResult() != null && item.getResult().getType() == QuestionResult.TYPE.pro) {
            holder.checkBox.setChecked(true);
        } else {
            holder.checkBox.setChecked(false);
        }

    }

    @Override
    public ArrayList<Candidate> getData() {
        // Returns a copy of the list, so changing it does not change the adapter; the Candidate
        // objects are still shared.
        return new ArrayList<>(getItems());
    }

    /**
     * Satisfies CandidateListAdapter by reporting the RecyclerView item count.
     */
    @Override
    public int getCount() {
        return getItemCount();
    }

    class ViewHolder extends RecyclerView.ViewHolder {

        @BindView(R.id.icon)
        ImageView icon;
        @BindView(R.id.name)
        TextView name;
        @BindView(R.id.city_name)
        TextView cityName;
        @BindView(R.id.check_box_touch)
        CheckableImageButton checkBox;

        public ViewHolder(final View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);

            // A tap anywhere on the row reports the candidate at the row's current layout
            // position.
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (listener!= null){
                        listener.onIconClick(getItem(getLayoutPosition()));
                    }
                }
            });

            // isEnabled is read when the holder is created, so it sets the behaviour for the life
            // of each holder.
            if (isEnabled) {
                itemView.findViewById(R.id.check_box_touch).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // For example, with maxListCount 3 and three pro candidates, tapping an
                        // unchecked box calls onOverCountClick and changes nothing, while tapping
                        // a checked box goes on and unchecks it.
                        checkedCount = 0;
                        for (Candidate candidate : getItems()) {
                            if (candidate.getResult() != null && candidate.getResult().getType() == QuestionResult.TYPE.pro) {
                                checkedCount++;
                            }
                        }
                        if (checkedCount >= maxListCount && !checkBox.isChecked())
                        {
                            if (listener != null) {
                                listener.onOverCountClick();
                            }
                            return;
                        }


                        Candidate item = getItem(getLayoutPosition());
                        // The box is toggled first, and the result is then set from its new state,
                        // so the view and the item match.
                        checkBox.setChecked(!checkBox.isChecked());
                        if (checkBox.isChecked()) {
                            // A new mark stores a pro result carrying the adapter's value
                            // fraction; unchecking clears the result to null.
                            item.setResult(new QuestionResult(QuestionResult.TYPE.pro, value));
                        } else {
                            item.setResult(null);
                        }

                        if (listener != null) {
                            listener.onCheckCountChange();
                        }
                    }
                });
            } else {
                // Without editing, the check box is disabled, so it shows the stored state only.
                checkBox.setEnabled(false);
            }

        }
    }

    public interface CandidateRecyclerListener {
        void onOverCountClick();

        void onCheckCountChange();

        void onIconClick(Candidate candidate);
    }

}
