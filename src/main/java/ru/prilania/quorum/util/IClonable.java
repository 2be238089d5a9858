/*
 * Declares one clone method whose result is typed as IClonable instead of Object.
 */
package ru.prilania.quorum.util;

public interface IClonable {
    IClonable clone();
}
