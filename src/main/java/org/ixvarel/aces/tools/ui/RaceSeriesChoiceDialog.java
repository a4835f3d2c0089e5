package org.ixvarel.aces.tools.ui;

import java.awt.Window;

import org.ixvarel.aces.racedata.models.RaceSeries;

/**
 * Holds a series of races for selection. Subclasses decide what accepting the choice does.
 */
public abstract class RaceSeriesChoiceDialog extends RaceDataDialog
{
	protected RaceSeries racesList;

	protected RaceCalendarTableHolder racesListHolder;

	/**
	 * Create a dialog for choosing from the specified races.
	 * 
	 * @param racesList
	 * @param aWindow
	 */
	public RaceSeriesChoiceDialog(RaceSeries racesList, Window aWindow)
	{
		super(aWindow);

		// Must be assigned before initializeModels, which builds the table holder from it.
		this.racesList = racesList;

		initializeModels();
	}

	/**
	 * Subclasses are expected to implement this method.
	 */
	public abstract void acceptResult();

	public RaceCalendarTableHolder getRacesListHolder()
	{
		return racesListHolder;
	}

	/**
	 * Called from the constructor, so an override runs before the subclass's own field
	 * initializers.
	 */
	protected void initializeModels()
	{
		racesListHolder = new RaceCalendarTableHolder(racesList);
	}
}
