package com.renrolia.huntersprize;

/**
 * Text layout flags of the current language; none of the shipped languages sets them.
 */
public final class Logger {
    static boolean trimTrailingPeriod;
    static boolean rightToLeft;
    static boolean splitLabels;
}
