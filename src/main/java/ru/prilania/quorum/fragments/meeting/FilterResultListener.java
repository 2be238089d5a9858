/*
 * Callback pair that delivers a chosen meeting filter or signals that filtering was cancelled.
 */
package ru.prilania.quorum.fragments.meeting;

import ru.prilania.quorum.model.vote.MeetingFilter;

public interface FilterResultListener {

    void onFilterResult(MeetingFilter filter);

    void onFilterCanceled();

}
