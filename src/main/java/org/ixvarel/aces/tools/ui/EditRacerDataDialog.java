/*
 * Backs a dialog for entering or editing one racer: plain text document holders and combo box
 * models hold the field values, and a family of validate and verify methods checks proposed edits
 * against the session racer list and its management policy. Both constructors take the racer list,
 * derive the season and a RaceClassHelper from it, then build every holder in initializeModels;
 * initRacerDataValues can then load an existing racer into them. Subclasses override
 * computeChanges to copy the proposed values, as strings, into a ChangedValuesHolder that
 * getChangedValues builds lazily. The validators read those strings, replace accepted ones with
 * typed values, and on any failure drop the holder so that the next access recomputes it from the
 * UI. A ValidationResolver answers the confirmation questions; NO_USER_INTERACTION_RESOLVER
 * declines every one.
 */
package org.ixvarel.aces.tools.ui;

import com.valrono.javax.swing.PlainTextDocument;

import java.awt.Window;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import javax.swing.DefaultComboBoxModel;

import org.ixvarel.aces.racedata.models.Gender;
import org.ixvarel.aces.racedata.models.RaceClass;
import org.ixvarel.aces.racedata.models.RaceClassHelper;
import org.ixvarel.aces.racedata.models.RaceClassRegistry;
import org.ixvarel.aces.racedata.models.RaceOrganization;
import org.ixvarel.aces.racedata.models.Racer;
import org.ixvarel.aces.racedata.models.SeasonIdentifier;
import org.ixvarel.aces.racedata.models.USSALicense;
import org.ixvarel.aces.tools.foundation.models.ToolServices;
import org.ixvarel.aces.tools.foundation.models.ToolSessionRacerList;
import org.ixvarel.aces.tools.foundation.processors.RacerNameChecker;
import org.ixvarel.aces.tools.foundation.processors.ValidationResolver;
import org.ixvarel.aces.tools.foundation.processors.ValidationResult;

/**
 * A dialog for manual entry/editing of racer data.
 * Traps invalid entries.
 * 
 * Data should be represented in forms that are convenient for data entry. E.g.
 * dropdown list is loaded from enumerated values.
 * 
 * @see org.ixvarel.aces.racedata.models.Racer
 */
@SuppressWarnings({"rawtypes", "serial", "unchecked" })
public abstract class EditRacerDataDialog extends RaceDataDialog {

  // Passed to defaultWindowClassName so the window class name is derived from this abstract class
  // rather than from the concrete subclass.
  private static final Class<EditRacerDataDialog> THIS_CLASS = EditRacerDataDialog.class;
  
  // Answers no to every confirmation and to minor issues, so a check that needs the user's consent
  // to proceed either fails or leaves its proposed adjustment unapplied.
  public static final ValidationResolver NO_USER_INTERACTION_RESOLVER =
    new ValidationResolver() {
      @Override
      public boolean confirm(Object aspect, String message) {
        return false;
      }
      @Override
      public boolean confirmMinorIssues() {
        return false;
      }
    };
  
  // These names serve both as keys into the changed values holder and as the aspect reported in a
  // ValidationResult; validateBibNumber, validateBirthYear and validateUSSANumber read their raw
  // input under these keys.
  public static final String PROPERTY_LAST_NAME = "lastName";
  public static final String PROPERTY_FIRST_NAME = "firstName";
  public static final String PROPERTY_BIB_NUMBER = "bibNumber";
  public static final String PROPERTY_AGE_CLASS = "ageClass";
  public static final String PROPERTY_NATIONAL_CLASS = "nationalClass";
  public static final String PROPERTY_BIRTH_YEAR = "birthYear";
  public static final String PROPERTY_AFFILIATION = "affiliation";
  public static final String PROPERTY_USSA_NUMBER = "ussaNumber";
  public static final String PROPERTY_TEAM = "team";

  // Key under which the list of same-name racers is cached in the changed values holder, so the
  // name lookup runs once per holder.
  protected static final String CHANGE_DATA_MATCHING_RACERS = "registeredRacersWithSameName";

  // This is also used for foreign affiliations like CAN.
  protected static List<RaceOrganization> affiliationsList;

  static {
    // Runs once when the class is loaded, so every dialog shares the same affiliation list.
    initStaticData();
  }

  // Resulting order: the USSA divisions sorted with the by-name sorter, with UNKNOWN inserted at
  // index 0 and TEMP at index 1 after the sort, then the foreign organizations appended in their
  // source order. For divisions X and A that gives UNKNOWN, TEMP, A, X, then the foreign entries.
  // A new list is assigned on each call, so calling again rebuilds it rather than appending
  // duplicates.
  protected static void initStaticData() {
    affiliationsList = new ArrayList<RaceOrganization>();
    affiliationsList.addAll(RaceOrganization.ussaDivisions);
    Collections.sort(affiliationsList, ToolServices.BY_NAME_CONSTANT_SORTER);
    affiliationsList.add(0, RaceOrganization.UNKNOWN);
    affiliationsList.add(1, RaceOrganization.TEMP);
    affiliationsList.addAll(RaceOrganization.foreignOrganizations);
  }

  private static final String DIALOG_TITLE = "Edit Racer Data";
  
  // Source of the season, the age class class, the management policy and the name lookups; fixed
  // for the life of the dialog.
  protected final ToolSessionRacerList racerList;
  protected final SeasonIdentifier season;
  protected final RaceClassHelper raceClassHelper;
  // Set by initializeModels; true only when the registry returns the very same age range object
  // for the age class class and the national class class.
  protected boolean nationalClassMapsDirectlyFromAgeClass;
  
  // Holds the resulting racer data; cleared by clearResult().
  protected Racer newRacerData; 

  protected PlainTextDocument lastNameHolder;
  protected PlainTextDocument firstNameHolder;
  protected PlainTextDocument bibNumberHolder;
  protected DefaultComboBoxModel<RaceClass<?>> ageClassListHolder;
  protected DefaultComboBoxModel<RaceClass<?>> nationalClassListHolder;
  protected PlainTextDocument birthYearHolder;
  protected DefaultComboBoxModel<RaceOrganization> affiliationListHolder;
  protected PlainTextDocument ussaNumberHolder;
  // Holds the proposed changes; built lazily and cleared when validation fails.
  protected ChangedValuesHolder changedValues; 
 
  // Takes the racer list from the session manager. initializeModels must stay last because it
  // reads racerList and raceClassHelper.
  public EditRacerDataDialog() {
    racerList = getSessionManager().getRacerList();
    season = racerList.getSeason();
    raceClassHelper = new RaceClassHelper(season);
    initializeModels();
  }

  // Same setup as the no-argument constructor, with the racer list supplied by the caller.
  protected EditRacerDataDialog(Window aWindow, ToolSessionRacerList racerList) {
    super(aWindow);
    this.racerList = racerList;
    this.season = this.racerList.getSeason();
    this.raceClassHelper = new RaceClassHelper(season);
    initializeModels();
  }  

  public void acceptChanges() {
    // No implementation.
  }
  
  // With the holder gone, the next getChangedValues call builds a fresh one and reruns
  // computeChanges, so edits made after a failed validation are picked up.
  public void clearChanges() {
    changedValues = null;    
  }
  
  // Clears the result racer as well as the pending changes.
  public void clearResult() {
    newRacerData = null;
    clearChanges();
  }
  
  /**
   * Subclasses record the proposed changes for this dialog usage into the
   * changed values holder. Validation logic can then use it to detect specific
   * proposed changes without affecting the underlying model data.
   * 
   * The default implementation records nothing.
   */
  protected void computeChanges() {
  }
  
  // Factory hook that lets a subclass supply its own holder type.
  protected ChangedValuesHolder constructChangedValues() {
    return new ChangedValuesHolder();
  }

  // Every dialog's affiliation combo box model is built from the shared static list.
  protected DefaultComboBoxModel<RaceOrganization> constructAffiliationListHolder() {
    return getToolUIModelServices().constructComboBoxListHolder(affiliationsList);
  }

  // Keeps only the age-group classes of the given class, sorts them with compareAge, then puts the
  // women's unknown class at index 0 and the men's unknown class at index 1. The two unknown
  // entries are inserted after the sort so they always head the list.
  protected DefaultComboBoxModel<RaceClass<?>> constructRaceClassListHolder(Class<? extends RaceClass<?>> raceClassClass) {
    List<RaceClass<?>> ageClasses = new ArrayList<RaceClass<?>>();
    for (RaceClass<?> raceClass : raceClassHelper.getRaceClassValues(raceClassClass)) {
      if (raceClass.isAgeGroupClass()) ageClasses.add(raceClass);
    }
    Collections.sort(
        ageClasses,
        new Comparator<RaceClass<?>> () {
          @Override
          public int compare(RaceClass<?> c1, RaceClass<?> c2) {
            return c1.compareAge(c2);
          }
        });
    ageClasses.add(0, raceClassHelper.getUnknownClass(raceClassClass, Gender.WOMEN));
    ageClasses.add(1, raceClassHelper.getUnknownClass(raceClassClass, Gender.MEN));
    return getToolUIModelServices().constructComboBoxListHolder(ageClasses);
  }

  @Override
  protected String defaultWindowClassName() {
    return defaultWindowClassName(THIS_CLASS);
  }

  public DefaultComboBoxModel<RaceOrganization> getAffiliationListHolder() {
    return affiliationListHolder;
  }
  
  public DefaultComboBoxModel<RaceClass<?>> getAgeClassListHolder() {
    return ageClassListHolder;
  }

  public PlainTextDocument getBibNumberHolder() {
    return bibNumberHolder;
  }
  
  public PlainTextDocument getBirthYearHolder() {
    return birthYearHolder;
  }
  
  // "" + int yields the plain decimal year; an unknown year is shown with the subclass's string.
  protected String getBirthYearString(Racer aRacer) {
    return aRacer.isBirthYearKnown() ? "" + aRacer.getBirthYear() : unknownBirthYearString();
    
  }

  // The holder is assigned before computeChanges runs, so a getChangedValues call made from within
  // computeChanges returns the new holder instead of recursing. computeChanges runs only when the
  // holder is created, so the values stay a snapshot of the UI until the holder is cleared.
  protected ChangedValuesHolder getChangedValues() {
    if (changedValues == null) {
      changedValues = constructChangedValues();
      computeChanges();
    }
    return changedValues;
  }

  public PlainTextDocument getFirstNameHolder() {
    return firstNameHolder;
  }

  public PlainTextDocument getLastNameHolder() {
    return lastNameHolder;
  }
  
  public Racer getNewRacerData() {
    return newRacerData;
  }
  
  protected ToolSessionRacerList getRacerList() {
    return racerList;
  }
  
  // The first call after the holder is created runs the lookup and records the list under
  // CHANGE_DATA_MATCHING_RACERS; later calls return that cached list whatever names they pass,
  // until the holder is cleared.
  protected List<Racer> getOtherRegisteredRacersWithSameName(String lastName, String firstName) {
    List<Racer> matchingRacers = (List<Racer>)getChangedValues().get(CHANGE_DATA_MATCHING_RACERS);
    if (matchingRacers == null) {
      matchingRacers = RacerNameChecker.getCurrent().getAllRacersWithSameName(getRacerList(), lastName, firstName);
      getChangedValues().recordValue(CHANGE_DATA_MATCHING_RACERS, matchingRacers);
    }
    return matchingRacers;
  }

  protected SeasonIdentifier getSeason() {
    return this.season;
  }

  // When the selected item is not a RaceOrganization it is cast to String and resolved with
  // getConstant.
  public RaceOrganization getSelectedAffiliation() {
    Object selectedItem = getAffiliationListHolder().getSelectedItem();
    return (selectedItem instanceof RaceOrganization) ? (RaceOrganization)selectedItem : RaceOrganization.getConstant((String)selectedItem);
  }

  public RaceClass<?> getSelectedAgeClass() {
    return (RaceClass<?>) getAgeClassListHolder().getSelectedItem();
  }

  public RaceClass<?> getSelectedNationalClass() {
    return (RaceClass<?>) getNationalClassListHolder().getSelectedItem();
  }

  public DefaultComboBoxModel<RaceClass<?>> getNationalClassListHolder() {
    return nationalClassListHolder;
  }

  public String getTitle() {
    return DIALOG_TITLE;
  }

  public PlainTextDocument getUSSANumberHolder() {
    return ussaNumberHolder;
  }

  // Any recorded entry counts toward the size, including the cached list of same-name racers.
  public boolean hasChanges() {
    return getChangedValues().size() > 0;
  }

  // The national class class is derived from the racer list's age class class. Because both combo
  // models come from constructRaceClassListHolder, each one opens with the two unknown classes.
  // raceClassHelper must already be set, as both constructors ensure.
  protected void initializeModels() {
    Class<? extends RaceClass<?>> ageClassClass = getRacerList().getAgeClassClass();
    Class<? extends RaceClass<?>> nationalClassClass = 
        raceClassHelper.getNationalClassClass(ageClassClass);
    nationalClassMapsDirectlyFromAgeClass = 
        RaceClassRegistry.current().getAgeRange(ageClassClass) == 
            RaceClassRegistry.current().getAgeRange(nationalClassClass);

    lastNameHolder = new PlainTextDocument();
    firstNameHolder = new PlainTextDocument();
    bibNumberHolder = new PlainTextDocument();
    ageClassListHolder = constructRaceClassListHolder(ageClassClass);
    nationalClassListHolder = constructRaceClassListHolder(nationalClassClass);
    birthYearHolder = new PlainTextDocument();
    affiliationListHolder = constructAffiliationListHolder();
    ussaNumberHolder = new PlainTextDocument();
  }

  // Loads a racer into the holders; the combo boxes are selected by the racer's own class and
  // affiliation objects, and the license is shown through its toString.
  protected void initRacerDataValues(Racer aRacer) {
    getLastNameHolder().setText(aRacer.getLastName());
    getFirstNameHolder().setText(aRacer.getFirstName());
    getBibNumberHolder().setText(aRacer.getBib());
    getAgeClassListHolder().setSelectedItem(aRacer.getAgeClass());
    getNationalClassListHolder().setSelectedItem(aRacer.getNationalClass());
    getBirthYearHolder().setText(getBirthYearString(aRacer));
    getAffiliationListHolder().setSelectedItem(aRacer.getAffiliation());
    getUSSANumberHolder().setText(aRacer.getUSSALicense().toString());
  }

  protected boolean isBibNumberRequired() {
    return this.racerList.getManagementPolicy().isBibNumberRequired();
  }
 
  public boolean mapsAgeClassToNationalClass() {
    return nationalClassMapsDirectlyFromAgeClass;
  }

  // Throws IllegalArgumentException when the helper finds no national class; otherwise selects the
  // result in the national class combo box before returning it.
  protected RaceClass<?> mapAgeClassToNationalClass(RaceClass<? extends RaceClass<?>> ageClass) {
    RaceClass<? extends RaceClass<?>> nationalClass = (RaceClass<? extends RaceClass<?>>) raceClassHelper.toNationalClass(ageClass);
    if (nationalClass == null) throw new IllegalArgumentException("Age class mapping to national class failed: " + ageClass);
    getNationalClassListHolder().setSelectedItem(nationalClass);
    return nationalClass;
  }

  public void setNextAvailableBibNumber() {
    // The next free bib from the management policy is written into the bib field as decimal text.
    getBibNumberHolder().setText("" + racerList.getManagementPolicy().getNextAvailableBibNumber());
  }

  // After the year is set, a racer whose national class is still unknown has it initialised for
  // the dialog's season.
  protected void setRacerBirthYear(Racer aRacer, int yearBorn) {
    aRacer.setBirthYear(yearBorn);
    // Note: national class may be UNKNOWN at this point!
    if (aRacer.getNationalClass().isUnknown()) {
      aRacer.initNationalClass(getSeason());
    }
  }

  protected abstract String unknownBirthYearString();

  // Only rejects the unknown class; the failure is reported under PROPERTY_AGE_CLASS.
  protected void validateAgeClass(
      RaceClass<?> ageClass, 
      ValidationResult validationResult) {
    String propertyName;
    propertyName= PROPERTY_AGE_CLASS;
    if (ageClass.isUnknown()) {
      validationFailed(propertyName, "The racer's age class must be specified.", validationResult);
      return;
    }
  }
  
  // Skipped entirely when the national class is unknown. Gender is compared first; then the age
  // class's runtime class selects one of three checks, each comparing by reference. A class that
  // is its own national class must be the identical object; an international class must map
  // through toNationalClass to the given national class; otherwise the national class must map
  // back through toDivisionAgeClass to the given age class. Every failure is reported under
  // PROPERTY_NATIONAL_CLASS and stops the checks.
  protected void validateAgeClassConsistency(
      RaceClass<?> ageClass, 
      RaceClass<?> nationalClass,
      ValidationResult validationResult) {
    String propertyName;
    if (!nationalClass.isUnknown()) {
      propertyName = PROPERTY_NATIONAL_CLASS;
      if (nationalClass.getGender() != ageClass.getGender()) {
        validationFailed(
            propertyName, 
            "Inconsistent gender: division and national age classes must have the same gender.",
            validationResult);
        return;
      }
      // Routed through Object so the generic cast compiles; this is the runtime class of the age
      // class instance.
      Class<? extends RaceClass<?>> ageClassClass = (Class<? extends RaceClass<?>>) ((Object) ageClass).getClass();
      Class<? extends RaceClass<?>> nationalClassClass = raceClassHelper.getNationalClassClass(ageClassClass);
      if (ageClassClass.equals(nationalClassClass)) {
        if (nationalClass != ageClass) {
          validationFailed(
              propertyName, 
              "Inconsistent age: national class must be same as age class.",
              validationResult);
          return;
        }
      } else if (ageClass.isInternationalClass()) {
        if (raceClassHelper.toNationalClass(ageClass) != nationalClass) {
          validationFailed(
              propertyName, 
              "Inconsistent age: national class age range is inconsistent with the international age class.",
              validationResult);
          return;
        }
      } else {
        if (raceClassHelper.toDivisionAgeClass(nationalClass, ageClassClass) != ageClass) {
          validationFailed(
              propertyName, 
              "Inconsistent age: national class age range is inconsistent with the division age class.",
              validationResult);
          return;
        }
      }
    }
  }
  
  // The racer's age is computed from the birth year and the dialog season. The age class is
  // checked first and reported under PROPERTY_AGE_CLASS; the national class is checked only when
  // known, under PROPERTY_NATIONAL_CLASS.
  protected void validateAgeClassConsistency(
      RaceClass<?> ageClass, 
      RaceClass<?> nationalClass,  
      int yearBorn,
      ValidationResult validationResult) {
    int currentAge = Racer.computeRacerAge(yearBorn, getSeason());
    String propertyName = PROPERTY_AGE_CLASS;
    if (!ageClass.includesAge(currentAge)) {
      validationFailed(
          propertyName, 
          "Age class " + ageClass.name + " is incorrect for the racer's birthdate (current age is " + currentAge + ").",
          validationResult);
      return;
    }
    propertyName = PROPERTY_NATIONAL_CLASS;
    if (!nationalClass.isUnknown() && !nationalClass.includesAge(currentAge)) {
      validationFailed(
          propertyName, 
          "National age class " + nationalClass.name + " is incorrect for the racer's birthdate (current age is " + currentAge + ").",
          validationResult);
      return;
    }
  }
  
  // A null entry means no bib change was proposed, so the result is left untouched. An empty
  // string fails when the policy requires a bib and otherwise records UNKNOWN_BIB_NUMBER. Other
  // text must parse as an int, so "42" is recorded as 42 while " 42" or "4a" fail. The entry no
  // longer holds a String afterwards, so this runs at most once per computed holder.
  protected void validateBibNumber(
      String lastName,
      String firstName,
      ValidationResolver validationResolver,
      ValidationResult validationResult) {
    String racerName = firstName + " " + lastName;
    String propertyName = PROPERTY_BIB_NUMBER;

    String newValue = (String) getChangedValues().get(propertyName);
    if (newValue == null) return;
    
    if (newValue.length() == 0 && isBibNumberRequired()) {
      validationFailed(propertyName, "You must specify a value for the bib number.", validationResult);
      return;
    }
    if (newValue.length() == 0) {
      getChangedValues().recordValue(propertyName, Racer.UNKNOWN_BIB_NUMBER);
      return;
    }
 
    // Verify that it is a number
    int bibNumber;
    try {
      bibNumber = Integer.parseInt(newValue);      
    } catch (NumberFormatException ex) {
      validationFailed(propertyName, "You must specify an integer value for the bib number.", validationResult);
      return;    
    }

    // The policy writes any problem straight into the shared result, so failure is detected
    // afterwards through failed() and wrapped up here.
    racerList.getManagementPolicy().validateBibNumber(
        bibNumber, 
        racerName, 
        validationResolver, 
        validationResult);
    if (validationResult.failed()) {
      validationFailedWrapup(propertyName, validationResult);
      return;
    }
    
    getChangedValues().recordValue(propertyName, bibNumber);
  }

  // Checks a bib value already parsed, together with an affiliation, against the management
  // policy; it neither reads nor records changed values, and on failure clears them and tags the
  // result with the caller's property name.
  protected void validateBibNumber(
      int bibNumber,
      RaceOrganization affiliation,
      String lastName,
      String firstName,
      String propertyName, 
      ValidationResolver validationResolver,
      ValidationResult validationResult) {
    
    String racerName = firstName + " " + lastName;
    
    racerList.getManagementPolicy().validateBibNumber(
        bibNumber,
        affiliation,
        racerName, 
        validationResolver, 
        validationResult);    
    if (validationResult.failed()) {
      validationFailedWrapup(propertyName, validationResult);
      return;
    }
  }

  // Follows the same pattern as the bib check: null is no change and empty records -1 for an
  // unknown year. A parsed year must fall between 1900 and the season start year minus 10; with a
  // start year of 2020, 2010 passes while 2011 and 1899 fail.
  protected void validateBirthYear(ValidationResult validationResult) {
    String propertyName = PROPERTY_BIRTH_YEAR;
    
    String newValue = (String) getChangedValues().get(propertyName);
    if (newValue == null) return;

    if (newValue.length() == 0) {
      // No value provided is acceptable. Unknown value is okay.
      getChangedValues().recordValue(propertyName, -1);; // to represent unknown
      return;
    } 
    
    // Verify that it is a number since the model uses an integer year.
    int yearBorn;
    try {
      yearBorn = Integer.parseInt(newValue);      
    } catch (NumberFormatException ex) {
      validationFailed(propertyName, "Birth year must be an integer value, e.g. '1984'. ", validationResult);
      return;    
    }
    if (yearBorn < 1900 
        || yearBorn > getSeason().startYear - 10) {
      validationFailed(propertyName, "Birth year is not a valid value for a current masters racer.", validationResult);
      return;        
    }

    getChangedValues().recordValue(propertyName, yearBorn);
  }

  /**
   * Default implementation always reports a failure; subclasses supply the
   * actual validation logic.
   */
  public ValidationResult validateChanges(ValidationResolver validationResolver) {
    // Besides reporting under "(all)", the failure also clears the pending changes through
    // validationFailed.
    ValidationResult validationResult = new ValidationResult();  
    validationFailed("(all)", "Subclass must implement validation logic", validationResult);
    return validationResult;
  }

  // No check is made when the number is null or equals the literal compared below. The license's
  // affiliation is ignored when it is null, unknown or already the chosen one. Otherwise the
  // outcome depends on the chosen affiliation: UNKNOWN or TEMP, a foreign license, or a different
  // division.
  protected void validateLicenseAndAffiliationConsistency(
      RaceOrganization affiliation,
      String ussaNumber,
      ValidationResolver validationResolver,
      ValidationResult validationResult) {
    String propertyName = PROPERTY_AFFILIATION;

    if (ussaNumber == null || ussaNumber.equals("9999999")) {
      return;
    }
    
    RaceOrganization licenseAffiliation = USSALicense.getAffiliation(ussaNumber);
    if (licenseAffiliation == null || licenseAffiliation == affiliation 
          || licenseAffiliation == RaceOrganization.UNKNOWN) return; 
    
    // With no real affiliation chosen, consent adopts the license's affiliation in both the combo
    // box and the changes; declining leaves the choice as it is without failing.
    if (affiliation == RaceOrganization.UNKNOWN || affiliation == RaceOrganization.TEMP) {
      String message = "Set affilation to " + licenseAffiliation.name + "?";
      if (validationResolver.confirm(propertyName, message)) {
        getAffiliationListHolder().setSelectedItem(licenseAffiliation);
        getChangedValues().recordValue(propertyName, licenseAffiliation);
      }
      return;
    }
      
    // A foreign license is accepted silently for any foreign organization; otherwise the user must
    // confirm or the check fails.
    if (licenseAffiliation == RaceOrganization.FOREIGN) {
       if (affiliation.isForeignOrganization()) return;
       
       // Same logic as below, but the message is customized for a foreign license.
       String message = "The racer's license number indicates a foreign competitor, but you have specified " + affiliation.name + " for the affiliation.\n\nAre you sure this is what you meant?";
       if (!validationResolver.confirm(propertyName, message)) {
         validationFailed(
             propertyName, 
             "Affiliation " + affiliation.name + " inconsistent with license affiliation " + licenseAffiliation.name,
             validationResult);
         return;
       }
       return;
     }
    
    // The license division may plausibly differ from the one specified here,
    // so let the user confirm rather than reject outright.
    String message = "The racer's license number indicates that they are registered in division " 
        + licenseAffiliation.name 
        + ", but you have specified " 
        + affiliation.name 
        + " for the affiliation."
        + "\n\nAre you sure this is what you meant?";
    if (!validationResolver.confirm(message, message)) {
      validationFailed(
          propertyName, 
          "Affiliation " + affiliation.name + " inconsistent with license affiliation " + licenseAffiliation.name,
          validationResult);
      return;
    }
  }
 
  // Only empty strings are rejected, so a whitespace-only name passes; the last name is checked
  // first and a failure there skips the first name.
  protected void validateName(
      String lastName,
      String firstName,
      ValidationResult validationResult) {
    if (lastName.length() == 0) {
      validationFailed(PROPERTY_LAST_NAME, "You must specify the racer's last name", validationResult);
      return;
    }
    if (firstName.length() == 0) {
      validationFailed(PROPERTY_FIRST_NAME, "You must specify the racer's first name", validationResult);
      return;
    }
  }
  
  // Null and the unknown license number are skipped; otherwise the management policy checks the
  // number, which, unlike the bib and birth year, is left in the holder as the raw string.
  protected void validateUSSANumber(
    String lastName,
    String firstName,
    ValidationResolver validationResolver,
    ValidationResult validationResult) {
  
    String racerName = firstName + " " + lastName;
    String propertyName = PROPERTY_USSA_NUMBER;

    String newValue = (String) getChangedValues().get(propertyName);
    if (newValue == null || newValue.equals(USSALicense.UNKNOWN_LICENSE_NUMBER)) return;
  
    racerList.getManagementPolicy().validateUSSANumber(
        newValue, 
        racerName, 
        validationResolver, 
        validationResult);
    if (validationResult.failed()) {
      validationFailedWrapup(propertyName, validationResult);
      return;
    }
  }
  
  // Every reported problem discards the pending changes, so the next validation pass recomputes
  // them from the UI.
  protected void validationFailed(String propertyName, String problemDescription, ValidationResult validationResult) {
    clearChanges();
    validationResult.reportProblem(propertyName, problemDescription);
  }

  // Used after the management policy has already recorded the problem in the result; it only
  // clears the changes and sets the aspect.
  protected void validationFailedWrapup(String propertyName, ValidationResult validationResult) {
    clearChanges();
    validationResult.setAspect(propertyName);
  }
  
  // Walks the same-name racers and stops at the first conflict. The identical age class object
  // fails with the bib shown; a different class with an equal age range also fails, with the
  // message pointing to a gender mix-up. For example, an existing entry in a women's class whose
  // age range matches the selected men's class triggers the second message.
  protected void verifyNameIsNotAlreadyRegistered(
      String lastName, 
      String firstName,
      RaceClass<?> ageClass, // the age class selected in UI
      ValidationResult validationResult) {
    String racerName = firstName + " " + lastName;

    List<Racer> matchingRacers = getOtherRegisteredRacersWithSameName(lastName, firstName);
      
    if (matchingRacers.size() == 0) return;
    
    // There already is a racer with this name; reject a matching age class
    // or a matching age range.
    for (Racer registeredRacer : matchingRacers) {
      if (registeredRacer.getAgeClass() == ageClass) {
        validationFailed(
            PROPERTY_LAST_NAME, 
            "Racer " + racerName + " is already registered in " + ageClass.name + " (bib number " + registeredRacer.getBib() + ").",
            validationResult);
        return;
      }
      
      if (registeredRacer.getAgeClass().equalAgeRange(ageClass)) {
        validationFailed(
            PROPERTY_LAST_NAME, 
            "Racer " + racerName + " is already registered in class " 
                + registeredRacer.getAgeClass().name
                + ".\n\nYou need to resolve the gender confusion with the existing racer entry.",
            validationResult);
        return;
      }
    }
  }

  // Only acts when the national class is unknown; a known class passes unchanged.
  protected void verifyNationalClassIsAcceptable(
      RaceClass<?> nationalClass, // raw value from UI
      int yearBorn,
      ValidationResolver validationResolver,
      ValidationResult validationResult) {
    String propertyName = PROPERTY_NATIONAL_CLASS;

    Class<? extends RaceClass<?>> nationalClassClass= 
        (Class<? extends RaceClass<?>>) ((Object) nationalClass).getClass();
        
    // If unknown, propose a class derived from the birth year on behalf of the user.
    if (nationalClass.isUnknown()) {
      // The proposed class comes from the age for the season, the gender of the age class
      // currently selected in the UI, and the runtime class of the unknown national class. Consent
      // records it in the changes; declining fails with the proposed class named.
      int currentAge = Racer.computeRacerAge(yearBorn, getSeason());
      nationalClass = raceClassHelper.raceClassForAge(getSelectedAgeClass().getGender(), currentAge, nationalClassClass);
      String message = "The national class for this racer will be set to " + nationalClass.name
          + ", based on the birthdate you have specified."
          + "\n\nProceed?";
        if (!validationResolver.confirm(propertyName, message)) {
            validationFailed(propertyName, "National class would be set to " + nationalClass.name, validationResult);
            return;
          }
       getChangedValues().recordValue(propertyName, nationalClass);
     }
  }
 
  // With no same-name racers nothing happens. With exactly one, the question names its bib and
  // class; with more, only the count is given. In both cases a declined confirmation fails under
  // PROPERTY_LAST_NAME.
  protected void verifySimilarNameRegistrationIsAcceptable(
      String lastName, 
      String firstName,
      ValidationResolver validationResolver,
      ValidationResult validationResult) {
    String racerName = firstName + " " + lastName;

    List<Racer> matchingRacers = getOtherRegisteredRacersWithSameName(lastName, firstName);
    
    int nMatches = matchingRacers.size();  
    String propertyName = PROPERTY_LAST_NAME;
    if (nMatches > 0) {
      // There already is a racer with this name. 
      if (nMatches == 1) {
        Racer registeredRacer = matchingRacers.get(0);
        String message = "Racer " + racerName + " is already registered under bib " + registeredRacer.getBib() 
            + " in class " + registeredRacer.getAgeClass().name
            + "\n\nAre you sure you want to add what may be a duplicate racer entry?";
        if (!validationResolver.confirm(propertyName, message)) {
          validationFailed(
              propertyName, 
              "Racer " + racerName 
                  + " is already registered in class " + registeredRacer.getAgeClass().name,
              validationResult);
          return;
        }
      } else {
        String message = "There are currently " + nMatches + " other racers already registered with this name.\n\nAre you sure you want to add what may be a duplicate racer entry?";
        if (!validationResolver.confirm(propertyName, message)) {
          validationFailed(
              propertyName, 
              "Racer " + racerName + " is already registered.",
              validationResult);
          return;
        } 
      }
    }
  }
}
