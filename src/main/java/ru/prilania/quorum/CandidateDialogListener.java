/*
 * Callback pair: onResult hands over a list of Candidate objects, onClose signals closing.
 */
package ru.prilania.quorum;

import java.util.ArrayList;

import ru.prilania.quorum.model.vote.Candidate;

public interface CandidateDialogListener {
  public void onResult(ArrayList<Candidate> result);

  public void onClose();
}
