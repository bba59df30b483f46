package com.elrotix.cia.model.algorithms;

import com.elrotix.cia.vo.VenuePriority;

/**
 * A single algorithm definition which works to provide weighted values for a {@link VenuePriority} object
 */
public interface VenuePriorityAlgorithm {

    /**
     * Returns an algorithm's importance relative to other algorithms.
     */
    public int getAlgoWeight();

    /**
     * Returns true if a venue's priority is greater than the MIN required by the algorithm.
     * 
     * @param vp {@link VenuePriority} to be tested
     * @return true if the {@link VenuePriority} passes validation tests
     */
    public boolean isValid(VenuePriority vp);

    /**
     * Returns a single weighted value relative to other {@link VenuePriority} objects.
     * 
     * @param vp {@link VenuePriority} object to be tested
     * @return an integer to represent the {@link VenuePriority} object's weight
     */
    public int findWeight(VenuePriority vp);
}
