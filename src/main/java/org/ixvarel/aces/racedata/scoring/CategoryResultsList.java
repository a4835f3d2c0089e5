/*
 * An ArrayList of scoring results that also carries the standings category its entries belong to,
 * so the category travels with the list wherever it is passed.
 */
package org.ixvarel.aces.racedata.scoring;

import java.util.ArrayList;

import org.ixvarel.aces.racedata.models.ScoringResult;
import org.ixvarel.aces.racedata.models.StandingsCategory;

public class CategoryResultsList<RT extends ScoringResult> extends ArrayList<RT>
{
	StandingsCategory category;
	
	public CategoryResultsList(StandingsCategory category)
	{
		super();
		this.category = category;
	}
	
	public StandingsCategory getCategory()
	{
		return category;
	}
	
	@Override
	public CategoryResultsList<RT> subList(int fromIndex, int toIndex)
	{
		// Unlike ArrayList's own subList, which is a view, this builds a new list holding the
		// range and keeps the category, so adding to or removing from the subset leaves this list
		// unchanged.
		CategoryResultsList<RT> subset = new CategoryResultsList<RT>(category);
		subset.addAll(super.subList(fromIndex, toIndex));
		return subset;
	}
	
	@Override
	public String toString()
	{
		return String.format("%s{%s}%s ", getClass().getSimpleName(), getCategory(), super.toString());
	}
}
