/*
 * Builds a new Racer from the form. openFor starts from defaults with the next free bib, openOn
 * pre-fills the form from a proposed racer, and validateNewRacer runs the checks on a proposed
 * racer without showing a window, using NO_USER_INTERACTION_RESOLVER. Unlike the edit dialog,
 * computeChanges records every field whatever its value, and validateChanges runs nearly every
 * check unconditionally. acceptChanges creates a fresh Racer from the recorded values and stores
 * it in newRacerData, which the openers return.
 */
package org.ixvarel.aces.tools.ui;

import java.awt.Window;

import org.ixvarel.aces.racedata.models.RaceClass;
import org.ixvarel.aces.racedata.models.RaceOrganization;
import org.ixvarel.aces.racedata.models.Racer;
import org.ixvarel.aces.racedata.models.USSALicense;
import org.ixvarel.aces.tools.foundation.models.ToolSessionRacerList;
import org.ixvarel.aces.tools.foundation.processors.ValidationResolver;
import org.ixvarel.aces.tools.foundation.processors.ValidationResult;

public class NewRacerDialog extends EditRacerDataDialog {
	
	// ------------------------------------------------------------
	// CLASS CONSTANTS
	// ------------------------------------------------------------	
	private static final String DIALOG_TITLE = "New Racer";
	/**
	 * Placeholder shown in the empty birth year field; computeChanges compares the field against
	 * it so an untouched placeholder is not taken as a year.
	 */
	protected static final String UNKNOWN_BIRTH_YEAR = "yyyy";
	/**
	 * The empty license text the form starts with, and falls back to when a proposed racer has no
	 * valid license.
	 */
	protected static final String UNKNOWN_USSA_NUMBER = "";
	
	// ------------------------------------------------------------
	// CLASS METHODS
	// ------------------------------------------------------------	
	public static Racer openFor(Window aWindow, ToolSessionRacerList racerList) {
		NewRacerDialog aDialog = new NewRacerDialog(aWindow,racerList);
		aDialog.openWindow();
		return aDialog.getNewRacerData();
	}
	
	public static Racer openOn(Racer proposedNewRacer, ToolSessionRacerList racerList, Window aWindow) {
		NewRacerDialog aDialog = new NewRacerDialog(aWindow,racerList);
		// The constructor has already filled defaults, including the next available bib, so the
		// proposed racer's values overwrite them.
		aDialog.initRacerDataValues(proposedNewRacer);		
		aDialog.openWindow();
		return aDialog.getNewRacerData();
	}
	
	public static ValidationResult validateNewRacer(Racer proposedNewRacer,ToolSessionRacerList racerList) {
		// No owner window is given and the dialog is never opened; only its checks are used.
		NewRacerDialog aDialog =  new NewRacerDialog(null,racerList);
		aDialog.initRacerDataValues(proposedNewRacer);
		return aDialog.validateChanges(NO_USER_INTERACTION_RESOLVER);
	}
	
	// ------------------------------------------------------------
	// INSTANCE METHODS - Initialization
	// ------------------------------------------------------------
	protected NewRacerDialog(Window aWindow,ToolSessionRacerList racerList) {
		super(aWindow,racerList);
		this.initRacerDataValues();
	}

	// ------------------------------------------------------------
	// INSTANCE METHODS 
	// ------------------------------------------------------------	
	public void acceptChanges() {
		Integer bibNumber = (Integer)this.getChangedValues().get("bibNumber");
		RaceClass<?> ageClass = (RaceClass<?>)this.getChangedValues().get("ageClass");
		RaceClass<?> nationalClass = (RaceClass<?>)this.getChangedValues().get("nationalClass");
		Integer birthYear = (Integer)this.getChangedValues().get("birthYear");
		String ussaNumber = (String)this.getChangedValues().get("ussaNumber");

		// A missing birth year becomes -1 in the new Racer, and the age class is passed in as a
		// competition class value alongside the national class.
		Racer aRacer = new Racer(bibNumber, (String)this.getChangedValues().get("lastName"), (String)this.getChangedValues().get("firstName"));
		aRacer.initCompetitionClassValues(null,ageClass,nationalClass,(birthYear != null ? birthYear.intValue() : -1) );
		
		// nationalClass is read without a null test, so computeChanges must have recorded one; an
		// unknown class is replaced by one derived from the session's season.
		if (nationalClass.isUnknown()) aRacer.initNationalClass(this.getSeason());
		aRacer.initLicenseValues((RaceOrganization)this.getChangedValues().get("affiliation"), ussaNumber);
		
		this.clearChanges();
		this.newRacerData = aRacer;
	}
	
	protected void computeChanges() {
		super.computeChanges();

		// Determine what the new racer data is!
		this.getChangedValues().recordValue("lastName", this.getLastNameHolder().getText().trim() );
		this.getChangedValues().recordValue("firstName", this.getFirstNameHolder().getText().trim() );
		this.getChangedValues().recordValue("bibNumber", this.getBibNumberHolder().getText().trim() );
		RaceClass<?> ageClass = this.getSelectedAgeClass();
		this.getChangedValues().recordValue("ageClass", ageClass);

		// The age class is mapped onto the national class selection before nationalClass is
		// recorded, so the mapped class is what gets stored.
		if (this.mapsAgeClassToNationalClass()) this.mapAgeClassToNationalClass(ageClass);
		this.getChangedValues().recordValue("nationalClass", this.getSelectedNationalClass());
		String aValue = this.getBirthYearHolder().getText().trim();
		// Nothing is recorded for a blank field, and the placeholder is passed as the old value,
		// so leaving yyyy in place counts as no change; birthYear then stays unset and
		// acceptChanges uses -1.
		if (aValue.length() != 0) this.getChangedValues().recordValueIfChanged("birthYear",this.unknownBirthYearString(),aValue);
		this.getChangedValues().recordValue("affiliation", this.getSelectedAffiliation() );
		this.getChangedValues().recordValueIfChanged("ussaNumber",UNKNOWN_USSA_NUMBER,this.getUSSANumberHolder().getText().trim() );
		// No license number entered: record a placeholder number
		if (this.getChangedValues().get("ussaNumber") == null) this.getChangedValues().recordValue("ussaNumber", "9999999");
	}
	
	@Override
	public String getTitle() {
		return DIALOG_TITLE;
	}

	/**
	 * Defaults for a blank form: the next available bib, the birth year placeholder, the UNKNOWN
	 * affiliation and an empty license field.
	 */
	protected void initRacerDataValues() {
		this.setNextAvailableBibNumber();
		this.getBirthYearHolder().setText(this.unknownBirthYearString());

		this.getAffiliationListHolder().setSelectedItem(RaceOrganization.UNKNOWN);
		this.getUSSANumberHolder().setText(UNKNOWN_USSA_NUMBER);
	}

	@Override
	protected void initRacerDataValues(Racer aRacer) {
		super.initRacerDataValues(aRacer);
		// After the superclass fills the form from the racer, a missing or invalid license is
		// replaced by the empty text, so computeChanges records the placeholder number for it.
		if (aRacer.getUSSALicense() == null || !USSALicense.isValid(aRacer.getUSSALicense().toString())) this.getUSSANumberHolder().setText(UNKNOWN_USSA_NUMBER);
	}
	
	@Override
	protected String unknownBirthYearString() {
		return UNKNOWN_BIRTH_YEAR;
	}
	
	
	/**
	 * Every check runs on each validation, stopping at the first failure; only the two birth-year
	 * checks depend on the input and run only when a birth year was recorded.
	 */
	public ValidationResult validateChanges(ValidationResolver validationResolver) {
		ValidationResult validationResult = new ValidationResult();
		
		String lastName   = (String)this.getChangedValues().get("lastName");
		String firstName  = (String)this.getChangedValues().get("firstName");
		RaceClass<?> ageClass = (RaceClass<?>)this.getChangedValues().get("ageClass");
		RaceClass<?> nationalClass = (RaceClass<?>)this.getChangedValues().get("nationalClass");
		// The affiliation comes from the current selection rather than from the recorded values.
		RaceOrganization affiliation = this.getSelectedAffiliation();
		String ussaNumber = (String)this.getChangedValues().get("ussaNumber");
		
		this.validateName(lastName, firstName, validationResult);
		if (validationResult.failed()) return validationResult;

		this.validateBibNumber(lastName,firstName,validationResolver,validationResult);
		if (validationResult.failed()) return validationResult;
		
		this.validateBirthYear(validationResult);
		if (validationResult.failed()) return validationResult;
		
		Integer bibNumber = (Integer)this.getChangedValues().get("bibNumber");
		Integer yearBorn = (Integer)this.getChangedValues().get("birthYear");
		
		this.verifyNameIsNotAlreadyRegistered(lastName,firstName,ageClass, validationResult);
		if(validationResult.failed()) return validationResult;
		
		this.verifySimilarNameRegistrationIsAcceptable(lastName, firstName,validationResolver, validationResult);
		if (validationResult.failed()) return validationResult;
		
		// The bib is checked against the affiliation, and any problem is reported under
		// affiliation; intValue is called without a null test, so bibNumber must be a recorded
		// Integer by now.
		this.validateBibNumber(bibNumber.intValue(),affiliation,lastName,firstName,"affiliation",validationResolver,validationResult);
		if (validationResult.failed()) return validationResult;
		
		this.validateAgeClass(ageClass,validationResult);
		if (validationResult.failed()) return validationResult;

		this.validateAgeClassConsistency(ageClass,nationalClass,validationResult);
		if (validationResult.failed()) return validationResult;
		
		// yearBorn is null when the field was blank or still showed the placeholder, so both
		// year-based checks are skipped for a racer without a birth year.
		if (yearBorn != null) {
			this.validateAgeClassConsistency(ageClass,nationalClass,yearBorn.intValue(),validationResult);
			if (validationResult.failed()) return validationResult;
			
			this.verifyNationalClassIsAcceptable(nationalClass,yearBorn, validationResolver, validationResult);
			if (validationResult.failed()) return validationResult;
		}
		
		this.validateUSSANumber(lastName, firstName, validationResolver, validationResult);
		if (validationResult.failed()) return validationResult;

		this.validateLicenseAndAffiliationConsistency(affiliation,ussaNumber, validationResolver, validationResult);
		if (validationResult.failed()) return validationResult;

		return ValidationResult.SUCCESS_RESULT;
	}
}
