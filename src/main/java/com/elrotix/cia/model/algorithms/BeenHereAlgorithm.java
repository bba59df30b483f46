package com.elrotix.cia.model.algorithms;

import com.elrotix.cia.vo.VenuePriority;

public class BeenHereAlgorithm implements VenuePriorityAlgorithm {

    private final int MIN_VALUE = 2;

    /**
     * returns 25
     */
    public int getAlgoWeight() {
        return 25; 
    }

    /**
     * returns true if VenuePriority is checked into the Location at least 2 or more times
     */
    public boolean isValid(VenuePriority vp) {
        // Two or more check-ins pass. A venue visited once or never is rejected before findWeight
        // is used.
        return (vp.getBeenHere() >= MIN_VALUE);
    }

    /**
     * returns the number of checkins found in VenuePriority object 
     */
    public int findWeight(VenuePriority vp) {
        return vp.getBeenHere();
    }
}
