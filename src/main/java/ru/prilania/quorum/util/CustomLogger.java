/*
 * Gives callers one static log(String) method, whose body is empty.
 */
package ru.prilania.quorum.util;

public class CustomLogger {
    private static String TAG = "DeveloperTAG";

    public static void log(String str) {
    }
}
