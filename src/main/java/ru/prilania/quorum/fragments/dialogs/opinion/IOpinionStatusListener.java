/*
 * Receives whether saving is allowed; the dialog toggles its Save button.
 */
package ru.prilania.quorum.fragments.dialogs.opinion;

public interface IOpinionStatusListener {
    void onStatusChange(boolean canSave);
}
