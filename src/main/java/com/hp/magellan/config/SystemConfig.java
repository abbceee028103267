package com.hp.magellan.config;

public class SystemConfig {
    // The statistic interval in minutes.
    public static Integer interval() {
        // Read on each call. An unset or non-integer property gives 5 minutes.
        return Integer.getInteger("magellan.interval", 5);
    }
}
