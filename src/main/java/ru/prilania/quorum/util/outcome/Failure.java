/*
 * Outcome variant carrying the Throwable that ended an operation, stored as given.
 */
package ru.prilania.quorum.util.outcome;

public class Failure<T> extends Outcome<T>
    {
    private Throwable throwable;

    public Failure(Throwable throwable)
        {
        this.throwable = throwable;
        }

    public Throwable getThrowable()
        {
        return throwable;
        }
    }
