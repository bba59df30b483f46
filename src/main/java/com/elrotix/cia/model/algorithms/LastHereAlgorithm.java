package com.elrotix.cia.model.algorithms;

import com.elrotix.cia.vo.VenuePriority;

public class LastHereAlgorithm implements VenuePriorityAlgorithm {
    private static final long ONE_HOUR = 60 * 60;
    private static final long ONE_MONTH = ONE_HOUR * 24 * 30;
    private static final long ONE_WEEK = ONE_HOUR * 24 * 7;

    public LastHereAlgorithm() {
    }

    /**
     * returns 5
     */
    public int getAlgoWeight() {
        return 5;
    }

    /**
     * returns true if the {@link VenuePriority} object is more than 3 hours old
     */
    public boolean isValid(VenuePriority vp) {
        long currentTimeSeconds = System.currentTimeMillis() / 1000;
        // getLastHere is treated as seconds since the epoch. Integer division truncates, so 3
        // hours 59 minutes counts as 3 and is not valid.
        long numHoursAgo = (currentTimeSeconds - vp.getLastHere()) / ONE_HOUR;

        return (numHoursAgo > 3);
    }

    /**
     * returns a value based on the date of the {@link VenuePriority} object
     */
    public int findWeight(VenuePriority vp) {
        int weight = 20;
        long currentTimeSeconds = System.currentTimeMillis() / 1000;
        long numHoursAgo = (currentTimeSeconds - vp.getLastHere()) / ONE_HOUR;

        // the month and week constants are in seconds, so compare them in hours
        if (numHoursAgo > ONE_MONTH / ONE_HOUR)
            weight = -100;
        else if (numHoursAgo > ONE_WEEK / ONE_HOUR)
            weight = 20;
        else if (numHoursAgo >= 24)
            weight = 100;
        else if (numHoursAgo >= 16 && numHoursAgo < 24)
            weight = 50;
        else if (numHoursAgo >= 8 && numHoursAgo < 16)
            weight = 20;
        else if (numHoursAgo >= 3 && numHoursAgo < 8)
            weight = 5;
        else
            weight = 0;

        return weight;
    }

}
