/*
 * Pages implement check() so the dialog can enable or disable Save.
 */
package ru.prilania.quorum.fragments.dialogs.opinion;

public interface ICheckable {
    boolean check();
}
