/*
 * Defines an unchecked exception for race scoring errors that carries only a message.
 */
package org.ixvarel.aces.racedata.scoring;

/**
 * Race scoring exception.
 */
public class RaceDataScoringException extends RuntimeException {

	private static final long serialVersionUID = 1L;
	
	public RaceDataScoringException(String message) {
		super(message);
	}

}
