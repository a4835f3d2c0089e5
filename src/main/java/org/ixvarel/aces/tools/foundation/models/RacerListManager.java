package org.ixvarel.aces.tools.foundation.models;

/**
 * Implemented by components whose racer list handling follows a replaceable management policy.
 */
public interface RacerListManager
{
    /**
     * Update this racer list manager with the given management policy, to be
     * used in subsequent operations.
     *
     * @param newPolicy the new management policy to update this list manager with
     */
    void updateManagementPolicy(RacerListManagementPolicy newPolicy);
}
