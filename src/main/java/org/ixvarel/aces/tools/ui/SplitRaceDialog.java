/*
 * Dialog that builds a new race result from part of an existing one, keeping only the racers whose
 * race class, or whose class group, the user selects. initializeModels gathers the distinct
 * classes and groups of the source racers and sorts each list by name. It also creates a
 * descriptor for the new race and the models for the split option and the category list, with
 * split-by-class preselected. openOn shows the dialog and returns getSplitRace, which is null
 * unless acceptResult has run. acceptResult collects the matching racers and computes their
 * canonical standings.
 */
package org.ixvarel.aces.tools.ui;

import com.valrono.mv.swing.ListHolder;

import java.awt.Window;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import javax.swing.DefaultComboBoxModel;
import javax.swing.ListSelectionModel;

import org.ixvarel.aces.racedata.models.CourseArrangement;
import org.ixvarel.aces.racedata.models.NamedRacerResult;
import org.ixvarel.aces.racedata.models.RaceClass;
import org.ixvarel.aces.racedata.models.RaceClassGroup;
import org.ixvarel.aces.racedata.models.RaceClassType;
import org.ixvarel.aces.racedata.models.RaceDescriptor;
import org.ixvarel.aces.racedata.models.RaceIdentifier;
import org.ixvarel.aces.racedata.models.RaceResult;
import org.ixvarel.aces.racedata.models.RacerResult;
import org.ixvarel.aces.racedata.scoring.RaceStandings;

public class SplitRaceDialog extends RaceDataDialog {

	/**
	 * These strings are both the combo items and the keys that collectRacerResults and
	 * selectedSplitOption compare against.
	 */
	public static final String SPLIT_BY_CLASS = "Split by class";
	public static final String SPLIT_BY_GROUP = "Split by group";
	public static final List<String> SPLIT_RACE_OPTIONS = Collections.unmodifiableList(
			Arrays.asList(SPLIT_BY_CLASS, SPLIT_BY_GROUP));
	
	public static final String DEFAULT_SPLIT_CATEGORY = SPLIT_BY_CLASS;
	
	/**
	 * Returns whatever the dialog holds as its split result once openWindow returns: null unless
	 * acceptResult ran and clearResult did not run after it.
	 */
	public static RaceResult openOn(RaceResult aRaceResult, RaceIdentifier splitRaceID, Window aWindow) {

		SplitRaceDialog aDialog = new SplitRaceDialog(aRaceResult, splitRaceID, aWindow);
		aDialog.openWindow();
		
		return aDialog.getSplitRace();
	}
	
	protected RaceResult resultToSplit;
	protected RaceIdentifier splitRaceID;
	protected RaceResult splitResult;
	protected RaceDescriptor splitRaceSpec;

	/**
	 * Distinct classes and groups taken from the source racers, each list sorted by name.
	 */
	protected List<? extends RaceClass<?>> raceClasses;
	protected List<RaceClassGroup<?>> raceClassGroups;

	protected RaceSpecificationModel raceSpecificationModel;

	protected DefaultComboBoxModel<String> splitCategoryOptionsHolder;
	protected ListHolder splitCategoriesListHolder;
	
	public SplitRaceDialog(RaceResult aRaceResult, RaceIdentifier splitRaceID, Window aWindow) {
		
		super(aWindow);

		this.resultToSplit = aRaceResult;
		this.splitRaceID = splitRaceID;
		
		initializeModels();
	}

	public void acceptResult() {
		splitResult = constructSplitResult();
	}
	
	public void clearResult() {
		splitResult = null;
	}
	
	/**
	 * Keeps racers in the source order. For example, with classes A, B and C present and A and C
	 * selected, the list holds every A and C racer in their original sequence. Each result is cast
	 * to NamedRacerResult and throws ClassCastException otherwise, and membership is tested with
	 * the list's contains, which relies on equals.
	 */
	protected List<RacerResult> collectRacerResults() {

		String aSplitOption = getSelectedSplitOption();
		List<Object> selectedCategories = getSelectedCategories();

		List<RacerResult> resultsList = new ArrayList<RacerResult>();

		if (aSplitOption.equals(SPLIT_BY_CLASS)) {

			for (RacerResult rr: resultToSplit.getRacerResults()) {

				NamedRacerResult aRacerResult = (NamedRacerResult) rr;
				RaceClass<?> aRaceClass = aRacerResult.getRaceClass();

				if (selectedCategories.contains(aRaceClass)) {
					resultsList.add(aRacerResult);
				}
			}
		}

		else if (aSplitOption.equals(SPLIT_BY_GROUP)) {
			
			for (RacerResult rr: resultToSplit.getRacerResults()) {

				NamedRacerResult aRacerResult = (NamedRacerResult) rr;
				RaceClassGroup<?> aRaceGroup = aRacerResult.getRaceClass().getGroup();
				
				if (selectedCategories.contains(aRaceGroup)) {
					resultsList.add(aRacerResult);
				}
			}
		}
		
		else {
			throw new IllegalStateException("Unknown split category: " + aSplitOption);
		}
		
		return resultsList;
	}

	/**
	 * The course arrangement is read from the model at accept time and written into the shared
	 * splitRaceSpec, so the latest choice wins on each call.
	 */
	protected RaceResult constructSplitResult() {
		
		splitRaceSpec.setCourseArrangement(getRaceSpecificationModel().getSelectedCourseArrangement());

		RaceResult aRaceResult = new RaceResult(splitRaceSpec, collectRacerResults());
		
		// The new result passes through computeCanonicalStandings so it is ranked among only the
		// racers kept.
		return RaceStandings.computeCanonicalStandings(aRaceResult);
	}
	
	public RaceSpecificationModel getRaceSpecificationModel() {
		return this.raceSpecificationModel;
	}

	public List<Object> getSelectedCategories() {
		return getSplitCategoriesListHolder().getSelectedValues();
	}

	public String getSelectedSplitOption() {
		return (String) splitCategoryOptionsHolder.getSelectedItem();
	}
	
	public RaceResult getSplitRace() {
		return splitResult;
	}

	public DefaultComboBoxModel<String> getSplitCategoryOptionsModel() {
		return this.splitCategoryOptionsHolder;
	}
	
	public ListHolder getSplitCategoriesListHolder() {
		return this.splitCategoriesListHolder;
	}

	protected void initializeModels() {

		ToolUIModelServices toolUIModelServices = getToolUIModelServices();

		Class<? extends RaceClass<?>> raceClassClass = resultToSplit.getRaceClassClass();

		// The new race keeps the source's race class type and World Cup points type, and starts as
		// a single-course race until the user picks another arrangement.
		splitRaceSpec = new RaceDescriptor(splitRaceID, raceClassClass,
				resultToSplit.getWorldCupPointsType(), CourseArrangement.SINGLE_COURSE);

		// Harvest race classes
		
		Set<RaceClass<?>> rcSet = new HashSet<RaceClass<?>>();
		
		for (RacerResult rr: resultToSplit.getRacerResults()) {
			NamedRacerResult aRacerResult = (NamedRacerResult) rr;
			rcSet.add(aRacerResult.getRaceClass());
		}

		// Sorting gives a fixed display order, because HashSet iteration order is unspecified.
		raceClasses = new ArrayList<RaceClass<?>>(rcSet);

		Collections.sort(raceClasses, new Comparator<RaceClass<?>>() {
			public int compare(RaceClass<?> rc1, RaceClass<?> rc2) {
				return rc1.name.compareTo(rc2.name);
			}
		});


		// Harvest race class groups

		Set<RaceClassGroup<?>> groups = new HashSet<RaceClassGroup<?>>();
		
		// Groups are gathered from the deduplicated classes, so each group appears once, however
		// many of its classes took part.
		for (RaceClass<?> aRaceClass: raceClasses) {
			groups.add(aRaceClass.getGroup());
		}

		raceClassGroups = new ArrayList<RaceClassGroup<?>>(groups);

		Collections.sort(raceClassGroups, new Comparator<RaceClassGroup<?>>() {
			public int compare(RaceClassGroup<?>g1, RaceClassGroup<?>g2) {
				return g1.name.compareTo(g2.name);
			}
		});

		this.raceSpecificationModel = new RaceSpecificationModel(splitRaceSpec);

		@SuppressWarnings({ "unchecked", "rawtypes" })
		DefaultComboBoxModel<RaceClassType> raceClassesModel =
				(DefaultComboBoxModel) raceSpecificationModel.getRaceClassClassModel();
		
		// Limits the class-type choice to the source's own type, so the split race cannot switch
		// type.
		raceClassesModel.removeAllElements();
		raceClassesModel.addElement(resultToSplit.getRaceClassType());
		
		this.splitCategoryOptionsHolder = toolUIModelServices.constructComboBoxListHolder(SPLIT_RACE_OPTIONS);
		// Multiple-interval selection lets the user pick several non-adjacent classes or groups.
		this.splitCategoriesListHolder = new ListHolder(ListHolder.createDefaultDataModel(),
				ListHolder.createDefaultSelectionModel(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION));

		selectSplitByClass();
	}
	
	/**
	 * Refills the category list for the current option, so any earlier selection is lost. A null
	 * option leaves the list unchanged.
	 */
	public void selectedSplitOption() {

		String aSplitOption = getSelectedSplitOption();
		if (aSplitOption == null) return;
		
		splitCategoriesListHolder.clear();
		
		if (aSplitOption.equals(SPLIT_BY_CLASS))
			splitCategoriesListHolder.addAll(raceClasses);
		else if (aSplitOption.equals(SPLIT_BY_GROUP))
			splitCategoriesListHolder.addAll(raceClassGroups);
		else throw new IllegalArgumentException("Unknown split category: " + aSplitOption);
	}
	
	/**
	 * Sets the option and refills the list directly, without going through selectedSplitOption.
	 */
	public void selectSplitByClass() {
		
		splitCategoryOptionsHolder.setSelectedItem(SPLIT_BY_CLASS);
		splitCategoriesListHolder.clear();
		splitCategoriesListHolder.addAll(raceClasses);
	}
	
	public void selectSplitByGroup() {
		
		splitCategoryOptionsHolder.setSelectedItem(SPLIT_BY_GROUP);
		splitCategoriesListHolder.clear();
		splitCategoriesListHolder.addAll(raceClassGroups);
	}


}
