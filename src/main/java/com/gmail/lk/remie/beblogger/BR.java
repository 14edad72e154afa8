package com.gmail.lk.remie.beblogger;

/**
 * Binding property ids of the app. _all stands for every property of an observable at once.
 */
public class BR {
    /**
     * Id 0 is kept for a change to every property at once.
     */
    public static final int _all = 0;
}
