/*
 * Names the elements a race result can be scored on, such as time, points and cup points. Each
 * constant has a distinct name, and values() lists them through the inherited helper keyed by
 * THIS_CLASS.
 */
package org.ixvarel.aces.racedata.models;

import com.valrono.javax.lang.ConstantValue;

import java.util.List;

public class ScoringElement extends ConstantValue<ScoringElement> implements RaceDataConstant {

	private final static Class<ScoringElement> THIS_CLASS;
	static { THIS_CLASS = ScoringElement.class; }
	
	public static List<ScoringElement> values() { return ScoringElement.values(THIS_CLASS); }
	
	/**
	 * Every constant passes -1 as its number, so the constants can be told apart only by name.
	 */
	private ScoringElement(String name) {
		super(-1, name);
	}
	
	public static final ScoringElement TIME = new ScoringElement("Time");
	public static final ScoringElement ADJUSTED_TIME = new ScoringElement("AdjustedTime");
	public static final ScoringElement POINTS = new ScoringElement("Points");
	public static final ScoringElement NEW_WC_POINTS = new ScoringElement("WorldCupPoints_new");
	public static final ScoringElement RACE_POINTS = new ScoringElement("RacePoints");
	public static final ScoringElement SISE_CUP_POINTS = new ScoringElement("SiseCupPoints");
	public static final ScoringElement DIVISIONS_CUP_POINTS = new ScoringElement("DivisionsCupPoints");
	
}
