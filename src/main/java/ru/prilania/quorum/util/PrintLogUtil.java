/*
 * Declares a default tag constant and a static method that takes one log message.
 */
package ru.prilania.quorum.util;

public class PrintLogUtil {
    private static final String DEFAULT_TAG = "default_tag";

    public static void printToLog(String log) {
    }
}
