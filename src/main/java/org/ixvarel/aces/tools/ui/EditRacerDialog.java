/*
 * Edits an existing Racer in place. The constructor stores the racer and fills the form from it.
 * computeChanges compares each form field with the racer's current value and records only the
 * fields that differ. validateChanges reads those recorded values back and runs a chain of checks,
 * most of them only for changed fields, stopping at the first failure. acceptChanges writes each
 * recorded value onto the same Racer and sets newRacerData, which openOn tests to tell whether an
 * edit was accepted.
 */
package org.ixvarel.aces.tools.ui;

import java.awt.Window;
import java.util.List;

import org.ixvarel.aces.racedata.models.RaceClass;
import org.ixvarel.aces.racedata.models.RaceOrganization;
import org.ixvarel.aces.racedata.models.Racer;
import org.ixvarel.aces.racedata.models.USSALicense;
import org.ixvarel.aces.tools.foundation.models.ToolSessionRacerList;
import org.ixvarel.aces.tools.foundation.processors.ValidationResolver;
import org.ixvarel.aces.tools.foundation.processors.ValidationResult;

public class EditRacerDialog extends EditRacerDataDialog {
	
	// ------------------------------------------------------------
	// CLASS CONSTANTS
	// ------------------------------------------------------------	
	private static final String DIALOG_TITLE = "Edit Racer";
	protected static final String UNKNOWN_BIRTH_YEAR = "";
	
	
	// ------------------------------------------------------------
	// CLASS METHODS
	// ------------------------------------------------------------	
	public static boolean openOn(Racer aRacer, ToolSessionRacerList racerList,Window aWindow) {
		// Returns true only when newRacerData is non-null after the window closes; in this class
		// only acceptChanges sets it, so true means an edit was accepted.
		EditRacerDialog aDialog = new EditRacerDialog(aRacer,aWindow,racerList);
		aDialog.openWindow();
		return aDialog.getNewRacerData() != null;
	}
	
	// ------------------------------------------------------------
	// INSTANCE VARIABLES
	// ------------------------------------------------------------
	protected Racer theRacer;
	
	// ------------------------------------------------------------
	// INSTANCE METHODS - Initialization
	// ------------------------------------------------------------
	protected EditRacerDialog(Racer aRacer,Window aWindow, ToolSessionRacerList racerList) {
		super(aWindow,racerList);
		// The racer must be stored before initRacerDataValues runs, because that method reads it
		// back through getRacer to fill the form fields.
		this.setRacer(aRacer);
		this.initRacerDataValues();
	}

	// ------------------------------------------------------------
	// INSTANCE METHODS 
	// ------------------------------------------------------------	
	public void acceptChanges() {
		// A null lookup means the field was not recorded as changed, so each setter runs only for
		// edited fields; the casts rely on the recorded values having these types, for example
		// bibNumber and birthYear as Integer.
		Object newValue;
		if ((newValue = this.getChangedValues().get("bibNumber")) != null) this.getRacer().setBibNumber(((Integer)newValue).intValue());
		if ((newValue = this.getChangedValues().get("lastName")) != null) this.getRacer().setLastName((String)newValue);
		if ((newValue = this.getChangedValues().get("firstName")) != null) this.getRacer().setFirstName((String)newValue );
		if ((newValue = this.getChangedValues().get("affiliation")) != null) this.getRacer().setAffiliation((RaceOrganization)newValue);
		if ((newValue = this.getChangedValues().get("ageClass")) != null) this.getRacer().setAgeClass((RaceClass<?>)newValue);
		if ((newValue = this.getChangedValues().get("nationalClass")) != null) this.getRacer().setNationalClass((RaceClass<?>)newValue);
		// The birth year goes through the inherited setRacerBirthYear helper rather than a setter
		// on Racer.
		if ((newValue = this.getChangedValues().get("birthYear")) != null) this.setRacerBirthYear(this.getRacer(),(Integer)newValue );
		// The recorded license text is turned into a USSALicense with fromString before it
		// replaces the racer's license.
		if ((newValue = this.getChangedValues().get("ussaNumber")) != null) this.getRacer().setUSSALicense(USSALicense.fromString((String)newValue));		
		
		// The recorded changes are cleared once applied, and newRacerData is set to the edited
		// Racer itself, not to a copy.
		this.clearChanges();
		this.newRacerData = this.getRacer();
	}
	
	protected void computeChanges() {
		super.computeChanges();
		
		// Determine what the new racer data is!
		this.getChangedValues().recordValueIfChanged("lastName", this.getRacer().getLastName(),this.getLastNameHolder().getText().trim() );
		this.getChangedValues().recordValueIfChanged("firstName",this.getRacer().getFirstName(),this.getFirstNameHolder().getText().trim() );
		this.getChangedValues().recordValueIfChanged("bibNumber",this.getRacer().getBib(),this.getBibNumberHolder().getText().trim() );
		this.getChangedValues().recordValueIfChanged("ageClass",this.getRacer().getAgeClass(),this.getSelectedAgeClass() );
		
		// When age classes map to national classes, a changed age class first updates the national
		// class selection, and only then is nationalClass compared, so the mapped value is
		// recorded; swapping these steps would miss it. If the age class is unchanged, the
		// national selection is left as the user set it.
		if (this.mapsAgeClassToNationalClass()) {
			RaceClass<?> newAgeClass = (RaceClass<?>)this.getChangedValues().get("ageClass");
			if (newAgeClass != null) this.mapAgeClassToNationalClass(newAgeClass);
		}
		this.getChangedValues().recordValueIfChanged("nationalClass",this.getRacer().getNationalClass(),this.getSelectedNationalClass() );
		// Birth year and license are compared as text: the racer's year through getBirthYearString
		// and its license through toString, against the trimmed field contents.
		this.getChangedValues().recordValueIfChanged("birthYear",this.getBirthYearString(this.getRacer()),this.getBirthYearHolder().getText().trim() );
		this.getChangedValues().recordValueIfChanged("affiliation",this.getRacer().getAffiliation(),this.getSelectedAffiliation() );
		this.getChangedValues().recordValueIfChanged("ussaNumber",this.getRacer().getUSSALicense().toString(),this.getUSSANumberHolder().getText().trim() );
	}
	

	protected Racer getRacer() {
		return theRacer;
	}
	
	protected List<Racer> getOtherRegisteredRacersWithSameName(String lastName, String firstName) {
		List<Racer> racers = super.getOtherRegisteredRacersWithSameName(lastName, firstName);
		// The racer being edited is removed from the same-name matches, so keeping its own name is
		// not reported as a duplicate registration.
		racers.remove(this.getRacer());
		return racers;
	}

	@Override
	public String getTitle() {
		return DIALOG_TITLE;
	}
	
	protected void initRacerDataValues() {
		this.initRacerDataValues(this.getRacer());
	}
	
	protected void setRacer(Racer aRacer) {
		theRacer = aRacer;
	}
	
	@Override
	protected String unknownBirthYearString() {
		return UNKNOWN_BIRTH_YEAR;
	}
	
	
	/**
	 * Each field's effective value is its recorded change if there is one, otherwise the racer's
	 * current value, and the null test on each change decides which checks run. For example, if
	 * only the affiliation changed, the name and class checks are skipped, while the general bib,
	 * birth year and USSA number checks still run, along with a bib check against the new
	 * affiliation and the license and affiliation check.
	 */
	public ValidationResult validateChanges(ValidationResolver validationResolver) {
		ValidationResult validationResult = new ValidationResult();
		
		String newLastName   = (String)this.getChangedValues().get("lastName");
		String newFirstName  = (String)this.getChangedValues().get("firstName");
		RaceClass<?> newAgeClass = (RaceClass<?>)this.getChangedValues().get("ageClass");
		RaceClass<?> newNationalClass = (RaceClass<?>)this.getChangedValues().get("nationalClass");
		RaceOrganization newAffiliation = (RaceOrganization)this.getChangedValues().get("affiliation");
		String newUSSANumber = (String)this.getChangedValues().get("ussaNumber");

		String lastName = (newLastName != null ? newLastName : this.getRacer().getLastName());
		String firstName = (newFirstName != null ? newFirstName : this.getRacer().getFirstName());
		// Classes and affiliation are read from the current selections, which hold either the
		// changed or the unchanged value, so they need no fallback.
		RaceClass<?> ageClass = this.getSelectedAgeClass();
		RaceClass<?> nationalClass = this.getSelectedNationalClass();
		RaceOrganization affiliation = this.getSelectedAffiliation();
		String ussaNumber = (newUSSANumber != null ? newUSSANumber : this.getRacer().getUSSALicense().toString());
		
		if (newLastName != null || newFirstName != null) {
			this.validateName(lastName, firstName, validationResult);
			if (validationResult.failed()) return validationResult;
		}
		// These two checks run on every validation, whatever changed; the later steps run only
		// once both have passed.
		this.validateBibNumber(lastName,firstName,validationResolver,validationResult);
		if (validationResult.failed()) return validationResult;
		this.validateBirthYear(validationResult);
		if (validationResult.failed()) return validationResult;
		
		Integer newBibNumber = (Integer)this.getChangedValues().get("bibNumber");
		Integer newBirthYear = (Integer)this.getChangedValues().get("birthYear");
		// NewRacerDialog stores -1 when no birth year was given, and the year-dependent checks
		// below are skipped when yearBorn is -1.
		int yearBorn = (newBirthYear != null ? newBirthYear.intValue() : this.getRacer().getBirthYear());
		int bibNumber = (newBibNumber != null ? newBibNumber.intValue() : this.getRacer().getBibNumber());
		
		if (newLastName != null || newFirstName != null || newAgeClass != null) {
			this.verifyNameIsNotAlreadyRegistered(lastName,firstName,ageClass, validationResult);
			if (validationResult.failed()) return validationResult;
		}
		
		if (newLastName != null || newFirstName != null) {
			this.verifySimilarNameRegistrationIsAcceptable(lastName, firstName,validationResolver, validationResult);
			if (validationResult.failed()) return validationResult;
		}

		// A changed bib is checked against the selected affiliation and reported under bibNumber;
		// if the bib is unchanged but the affiliation changed, the existing bib is checked against
		// the new affiliation and reported under affiliation.
		if (newBibNumber != null) {			
			this.validateBibNumber(bibNumber,affiliation,lastName,firstName,"bibNumber",validationResolver,validationResult);
			if (validationResult.failed()) return validationResult;
		} else if (newAffiliation != null) {
			this.validateBibNumber(bibNumber,newAffiliation,lastName,firstName,"affiliation",validationResolver,validationResult);
			if (validationResult.failed()) return validationResult;
		}
		
		if (newAgeClass != null) {
			this.validateAgeClass(newAgeClass,validationResult);
			if (validationResult.failed()) return validationResult;
		}

		if (newAgeClass != null || newNationalClass != null) {
			this.validateAgeClassConsistency(ageClass,nationalClass,validationResult);
			if (validationResult.failed()) return validationResult;
		}
		
		// Consistency with the birth year is rechecked when either class or the birth year
		// changed, so a new birth year alone triggers it, but never for an unknown year of -1.
		if ((newAgeClass != null || newNationalClass != null || newBirthYear != null) && yearBorn != -1) {
			this.validateAgeClassConsistency(ageClass,nationalClass,yearBorn,validationResult);
			if (validationResult.failed()) return validationResult;
		}
		
		if ((newNationalClass != null || newBirthYear != null) && yearBorn != -1) {
			this.verifyNationalClassIsAcceptable(nationalClass,yearBorn, validationResolver, validationResult);
			if (validationResult.failed()) return validationResult;
		}
		
		this.validateUSSANumber(lastName, firstName, validationResolver, validationResult);
		if (validationResult.failed()) return validationResult;
		
		if (newAffiliation != null || newUSSANumber != null) {
			this.validateLicenseAndAffiliationConsistency(affiliation,ussaNumber, validationResolver, validationResult);
			if (validationResult.failed()) return validationResult;
		}

		// On success the shared SUCCESS_RESULT is returned instead of the local result object.
		return ValidationResult.SUCCESS_RESULT;	
	}
}
