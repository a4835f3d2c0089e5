package org.ixvarel.aces.racedata.models;

/**
 * This is a marker only: it declares no methods, so implementing it adds no behavior.
 */
public interface RaceDataConstant {
    //
    //  This is a marker interface identifying data class values which are constant, i.e., the value never change;
    //  if the Java instance represents a different value, this is a data error.
    //
}
