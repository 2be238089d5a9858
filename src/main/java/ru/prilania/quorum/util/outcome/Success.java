/*
 * Holds the value of a finished operation as an Outcome; getData returns it exactly as it was
 * passed in, null included.
 */
package ru.prilania.quorum.util.outcome;

/**
 * Outcome carrying the result of a finished operation.
 */
public class Success<T> extends Outcome<T>
    {
    private T data;

    public Success(T data)
        {
        this.data = data;
        }

    public T getData()
        {
        return data;
        }
    }
