/*
 * Edits the race class and course arrangement of a race description through two Swing combo box
 * models, on top of the race identifier handling in RaceIdentifierModel. The constructor stores a
 * descriptor and makes its values the combo selections. List-data listeners on both combos raise
 * the shared has-changes flag when a selection differs from the stored descriptor.
 * getRaceSpecification reads the selections back into a fresh descriptor. The static factories
 * build descriptors either from working-set defaults or from an existing race result.
 */
package org.ixvarel.aces.tools.ui;

import javax.swing.ComboBoxModel;
import javax.swing.DefaultComboBoxModel;
import javax.swing.event.ListDataEvent;
import javax.swing.event.ListDataListener;

import org.ixvarel.aces.racedata.models.CourseArrangement;
import org.ixvarel.aces.racedata.models.RaceClass;
import org.ixvarel.aces.racedata.models.RaceClassType;
import org.ixvarel.aces.racedata.models.RaceDescriptor;
import org.ixvarel.aces.racedata.models.RaceIdentifier;
import org.ixvarel.aces.racedata.models.RaceResult;
import org.ixvarel.aces.racedata.models.SeasonConfiguration;
import org.ixvarel.aces.racedata.models.SeasonIdentifier;
import org.ixvarel.aces.tools.foundation.settings.WorkingSetSettings;

public class RaceSpecificationModel extends RaceIdentifierModel {

	/**
	 * Builds an identifier for the season through the inherited newRaceIdentifier, then fills the
	 * remaining parts from the working-set defaults.
	 */
	public static RaceDescriptor newRaceSpecification(SeasonIdentifier season) {
		return newRaceSpecification(newRaceIdentifier(season));
	}

	public static RaceDescriptor newRaceSpecification(RaceIdentifier raceID) {
		// Class, points type and course arrangement come from the current working-set settings, so
		// the result depends on whichever working set is active at call time.
		return new RaceDescriptor(raceID, WorkingSetSettings.getCurrent().getRaceClassClass(), WorkingSetSettings.getCurrent().getWorldCupPointsType(),
				WorkingSetSettings.getCurrent().getStandardCourseArrangement());
	}

	/**
	 * Copies all four parts from the result, so the descriptor matches that race as it was
	 * recorded.
	 */
	public static RaceDescriptor newRaceSpecification(RaceResult raceResult) {
		return new RaceDescriptor(raceResult.getRaceId(), raceResult.getRaceClassClass(), raceResult.getWorldCupPointsType(), raceResult.getCourseArrangement());
	}

	/**
	 * The descriptor last installed; combo selections are compared against it to decide whether
	 * there are changes.
	 */
	protected RaceDescriptor raceSpec;

	protected DefaultComboBoxModel<RaceClassType> raceClassClassModel;
	protected DefaultComboBoxModel<CourseArrangement> courseArrangementModel;

	public RaceSpecificationModel(RaceIdentifier raceID) {
		this(newRaceSpecification(raceID));
	}

	public RaceSpecificationModel(RaceDescriptor raceSpec) {
		// Passes false to the superclass; hasChanges throws for a model whose identification is
		// editable.
		super(raceSpec.getRaceId(), false);
		// Relies on initializeModels having already created the combo models, because
		// installRaceSpecValues writes to them.
		setRaceSpec(raceSpec);
	}

	public ComboBoxModel<CourseArrangement> getCourseArrangementModel() {
		return courseArrangementModel;
	}

	protected RaceDescriptor getOriginalSpec() {
		return raceSpec;
	}

	public ComboBoxModel<RaceClassType> getRaceClassClassModel() {
		return raceClassClassModel;
	}

	public RaceDescriptor getRaceSpecification() {
		// Only class and course arrangement are editable here. The points type is carried over
		// unchanged from the stored descriptor, and the selected class type is turned into a class
		// for the race's own season.
		return new RaceDescriptor(getRace(), getSelectedRaceClassClass(getRace().getSeason()),
				getOriginalSpec().getWorldCupPointsType(), getSelectedCourseArrangement());
	}

	public CourseArrangement getSelectedCourseArrangement() {
		return (CourseArrangement) getCourseArrangementModel().getSelectedItem();
	}

	public Class<? extends RaceClass<?>> getSelectedRaceClassClass(SeasonIdentifier season) {
		RaceClassType raceClassType = getSelectedRaceClassType();
		// One type can map to different classes in different seasons, so the season configuration
		// is consulted on every call.
		return SeasonConfiguration.getSeasonConfig(season).getRaceClassClass(raceClassType);
	}

	public RaceClassType getSelectedRaceClassType() {
		return (RaceClassType) getRaceClassClassModel().getSelectedItem();
	}

	public boolean hasChanges() {
		if (isIdentificationEditable()) {
			throw new UnsupportedOperationException("Not yet supported for race id modifications");
		}
		return (getHasChangesHolder().getValue());
	}

	@Override
	protected void initializeModels() {
		ToolUIModelServices toolUIModelServices = getToolUIModelServices();
		super.initializeModels();
		// The flag holder is set up before the combos and their listeners, which write to it as
		// soon as any selection event fires.
		initHasChangesHolder();

		raceClassClassModel = toolUIModelServices.constructComboBoxListHolder(getToolServices().getRaceClassTypesList());
		courseArrangementModel = toolUIModelServices.constructComboBoxListHolder(getToolServices().getCourseArrangementsList());

		// Every list-data event counts as a possible selection change, including the
		// contents-changed event a DefaultComboBoxModel fires when its selection changes.
		raceClassClassModel.addListDataListener(new ListDataListener() {
			@Override
			public void contentsChanged(ListDataEvent event) {
				selectedRaceClassClass();
			}

			@Override
			public void intervalAdded(ListDataEvent event) {
				selectedRaceClassClass();
			}

			@Override
			public void intervalRemoved(ListDataEvent event) {
				selectedRaceClassClass();
			}
		});

		courseArrangementModel.addListDataListener(new ListDataListener() {
			@Override
			public void contentsChanged(ListDataEvent event) {
				selectedCourseArrangement();
			}

			@Override
			public void intervalAdded(ListDataEvent event) {
				selectedCourseArrangement();
			}

			@Override
			public void intervalRemoved(ListDataEvent event) {
				selectedCourseArrangement();
			}
		});
	}

	protected void installRaceSpecValues() {
		RaceClassType raceClassType = getOriginalSpec().getRaceClassType();
		// A class type outside the standard list is appended so the combo can show and select it.
		if ((raceClassType != null) && !getToolServices().isStandardRaceClassType(raceClassType)) {
			// Add nonstandard category entry to list
			raceClassClassModel.addElement(raceClassType);
		}
		selectRaceClassType(raceClassType);

		selectCourseArrangement(getOriginalSpec().getCourseArrangement());

		// Appending and selecting fire list-data events whose listeners may raise the flag;
		// resetting it last makes a freshly installed descriptor start out unchanged.
		getHasChangesHolder().setValue(false);
	}

	protected void selectedCourseArrangement() {
		// Compares by reference and only ever sets the flag. Choosing the original arrangement
		// again therefore leaves it true until the next install.
		if (getSelectedCourseArrangement() != getOriginalSpec().getCourseArrangement()) {
			getHasChangesHolder().setValue(true);
		}
	}

	protected void selectedRaceClassClass() {
		// A null selection is ignored, so events fired before any item is selected do not mark
		// changes.
		if (getSelectedRaceClassType() == null) {
			// No selection yet
			return;
		}

		if (!getSelectedRaceClassType().equals(getOriginalSpec().getRaceClassClass())) {
			getHasChangesHolder().setValue(true);
		}
	}

	public void selectCourseArrangement(CourseArrangement courseArrangement) {
		courseArrangementModel.setSelectedItem(courseArrangement);
	}

	public void selectRaceClassType(RaceClassType raceClassType) {
		raceClassClassModel.setSelectedItem(raceClassType);
	}

	protected void setRaceSpec(RaceDescriptor raceSpec) {
		this.raceSpec = raceSpec;
		installRaceSpecValues();
	}
}
