package org.ixvarel.aces.tools.ui;

import java.awt.Component;
import java.awt.Container;
import java.io.File;
import java.io.IOException;
import java.nio.file.Files;

import javax.swing.AbstractButton;
import javax.swing.DefaultComboBoxModel;

import org.ixvarel.aces.racedata.models.RaceClass;
import org.ixvarel.aces.racedata.models.RaceOrganization;
import org.ixvarel.aces.tools.foundation.models.RaceScoringSessionManager;
import org.ixvarel.aces.tools.foundation.models.ToolSessionRacerList;
import org.ixvarel.aces.tools.foundation.processors.ValidationResolver;

/**
 * Fills the New Racer dialog as a user types into it and writes the working
 * set's racer list, for the racer-list tests.
 */
final class RacerTestSupport
{
	/** Answers Yes to every question, as a user clicking Yes. */
	static final ValidationResolver YES = new ValidationResolver()
	{
		// Every confirmation and minor-issue prompt is answered Yes, so a validation is never
		// stopped by a question.
		@Override
		public boolean confirm(Object aspect, String message)
		{
			return true;
		}

		@Override
		public boolean confirmMinorIssues()
		{
			return true;
		}
	};


	private RacerTestSupport()
	{
	}


	/**
	 * Opens the New Racer dialog's model on a racer list and types the given
	 * values into its fields; a null bib keeps the proposed next bib, a null
	 * year keeps "yyyy".
	 *
	 * @return the filled dialog model
	 */
	static NewRacerDialog newRacer(ToolSessionRacerList racerList, String lastName, String firstName, String bib,
		String ageClass, String yearBorn, String affiliation, String ussaNumber)
	{
		// No owner window is given; only the dialog's model is used.
		NewRacerDialog dialog = new NewRacerDialog(null, racerList);
		dialog.getLastNameHolder().setText(lastName);
		dialog.getFirstNameHolder().setText(firstName);
		if (bib != null)
			dialog.getBibNumberHolder().setText(bib);
		selectClass(dialog.getAgeClassListHolder(), ageClass);
		if (yearBorn != null)
			dialog.getBirthYearHolder().setText(yearBorn);
		dialog.getAffiliationListHolder().setSelectedItem(RaceOrganization.getConstant(affiliation));
		dialog.getUSSANumberHolder().setText(ussaNumber);
		return dialog;
	}


	/**
	 * Selects the age class of the given name in a class combo box model.
	 */
	static void selectClass(DefaultComboBoxModel<RaceClass<?>> classes, String name)
	{
		// There is no break, so the last class with the name stays selected. With no match, the
		// model keeps whatever it had selected.
		for (int i = 0; i < classes.getSize(); i++)
			if (classes.getElementAt(i).name.equals(name))
				classes.setSelectedItem(classes.getElementAt(i));
	}


	/**
	 * Writes the working set's RacerList.csv (CSV 2.1, season 2026-2027,
	 * FarWest, NationalClasses) with the given racer rows.
	 *
	 * @return the file written
	 */
	static File writeRacerList(String... rows) throws IOException
	{
		File file = new File(RaceScoringSessionManager.getCurrent().getWorkingSetDirectory(), "RacerList.csv");
		// The header is written in this order: format line, season, organizer, class set, a blank
		// line, then the column comment. Each row is joined with a newline and the file ends with
		// one. Files.writeString replaces an existing RacerList.csv.
		Files.writeString(file.toPath(), "USSA Masters Racer Data (CSV 2.1)\n2026-2027\nFarWest\nNationalClasses\n\n"
			+ "# Bib,LastName,FirstName,AgeClass,USSAClass,YearBorn,Affiliation,USSANumber,Team\n"
			+ String.join("\n", rows) + "\n");
		return file;
	}


	/**
	 * Answers the first component of the given type in a container whose name
	 * or (for buttons) text is the given key; any of the type when key is null.
	 */
	static <T extends Component> T component(Container root, Class<T> type, String key)
	{
		// The search is depth-first, so a match inside an earlier child wins over a later sibling.
		// A name match is tried before button text.
		for (Component child : root.getComponents())
		{
			if (type.isInstance(child) && (key == null || key.equals(child.getName())
				|| (child instanceof AbstractButton && key.equals(((AbstractButton) child).getText()))))
				return type.cast(child);
			if (child instanceof Container)
			{
				T found = component((Container) child, type, key);
				if (found != null)
					return found;
			}
		}
		// Null means no match, and callers that chain isEnabled() then fail with a
		// NullPointerException.
		return null;
	}
}
