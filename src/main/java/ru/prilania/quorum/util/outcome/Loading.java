/*
 * Outcome variant reporting whether an operation is still in progress.
 */
package ru.prilania.quorum.util.outcome;

public class Loading<T> extends Outcome<T>
    {
    private boolean loading;

    public Loading(boolean loading)
        {
        this.loading = loading;
        }

    public boolean isLoading()
        {
        return loading;
        }

    }
