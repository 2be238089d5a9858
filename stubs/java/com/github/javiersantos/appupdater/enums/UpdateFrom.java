/*
 * Stand-in for the AppUpdater library's UpdateFrom (com.github.javiersantos:AppUpdater is served by no
 * Maven registry). Only the source MainActivity uses: the Google Play store.
 */
package com.github.javiersantos.appupdater.enums;

/**
 * Holds only GOOGLE_PLAY; the library's enum also lists other update sources.
 */
public enum UpdateFrom {
    GOOGLE_PLAY
}
