/*
 * Empty base for result states; callers tell variants apart by subtype.
 */
package ru.prilania.quorum.util.outcome;

public abstract class Outcome<T>
    {
    }
