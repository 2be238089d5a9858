/*
 * Lets callers read candidates from either the pager adapter or the recycler adapter through the
 * same three calls.
 */
package ru.prilania.quorum.adapters.voting;

import java.util.ArrayList;

import ru.prilania.quorum.model.vote.Candidate;

public interface CandidateListAdapter {
    ArrayList<Candidate> getData();
    Candidate getItem(int position);
    int getCount();
}
