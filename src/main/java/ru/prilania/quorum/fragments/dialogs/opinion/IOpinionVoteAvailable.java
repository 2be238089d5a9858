/*
 * Reports whether voting is available; the dialog reads it from FOR_VIEW_KEY.
 */
package ru.prilania.quorum.fragments.dialogs.opinion;

public interface IOpinionVoteAvailable {
    boolean isVoteAvailable();
}
