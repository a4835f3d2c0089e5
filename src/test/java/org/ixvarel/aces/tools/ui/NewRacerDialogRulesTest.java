/*
 * Drives the New Racer dialog's validateChanges against racer lists the test writes, and checks
 * either the start of each refusal message or that validation succeeds. One session in a
 * class-wide temp directory serves every case, and each case rewrites the racer list and sets the
 * working set's management policy through the settings dialog before building its dialog. The
 * first test keeps the series policy and one existing racer, John Smith with bib 101, so its cases
 * collide with him. The second starts from an empty list and varies the policy, affiliation and
 * bib. The NO resolver answers every question the checks ask.
 */
package org.ixvarel.aces.tools.ui;

import static org.ixvarel.aces.tools.ui.RacerTestSupport.YES;
import static org.ixvarel.aces.tools.ui.RacerTestSupport.newRacer;
import static org.ixvarel.aces.tools.ui.RacerTestSupport.writeRacerList;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Path;

import org.ixvarel.aces.racedata.models.ParameterSpecification;
import org.ixvarel.aces.racedata.models.PolicyID;
import org.ixvarel.aces.tools.foundation.models.RacerListManagementPolicy;
import org.ixvarel.aces.tools.foundation.models.RacerListManagementPolicySpecification;
import org.ixvarel.aces.tools.foundation.models.SessionTestSupport;
import org.ixvarel.aces.tools.foundation.processors.ValidationResolver;
import org.ixvarel.aces.tools.foundation.processors.ValidationResult;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.io.TempDir;
import org.junit.jupiter.params.ParameterizedTest;
import org.junit.jupiter.params.provider.CsvSource;

/**
 * The New Racer dialog's checks as its OK button runs them, the
 * user answering No to every question: the checks every racer list makes,
 * and the bib rules of each racer-list management policy chosen in the
 * working set's settings.
 */
class NewRacerDialogRulesTest
{
	/** Answers No to every question, as a user clicking No. */
	private static final ValidationResolver NO = new ValidationResolver()
	{
		@Override
		public boolean confirm(Object aspect, String message)
		{
			// Each confirmation is declined whatever its aspect or message, so the tables'
			// expectations hold under a No answer.
			return false;
		}

		@Override
		public boolean confirmMinorIssues()
		{
			// Minor issues are accepted, so confirmations and outright failures are what decide
			// the result.
			return true;
		}
	};

	/**
	 * Static, so one directory holds the session for every case in the class.
	 */
	@TempDir
	static Path dir;


	@BeforeAll
	static void startSession() throws Exception
	{
		// Started once; the racer list and policy a case sets stay until the next case rewrites
		// them.
		SessionTestSupport.startSession(dir.toFile());
	}


	/**
	 * '' is an empty string in CsvSource, standing for a blank box; most rows change one field of
	 * the entry Brown, Al, 102, M06, 1975, Unknown, with no USSA number.
	 */
	@ParameterizedTest
	@CsvSource(delimiter = '|', value = {
		"''    | John | 102  | M06  | 1975 | Unknown | ''       | You must specify the racer's last name",
		"Smith | ''   | 102  | M06  | 1975 | Unknown | ''       | You must specify the racer's first name",
		"Brown | Al   | ''   | M06  | 1975 | Unknown | ''       | You must specify a value for the bib number.",
		"Brown | Al   | x1   | M06  | 1975 | Unknown | ''       | You must specify an integer value for the bib number.",
		"Brown | Al   | 0    | M06  | 1975 | Unknown | ''       | You must specify a positve integer value for the bib number.",
		"Brown | Al   | 101  | M06  | 1975 | Unknown | ''       | Bib number 101 is already assigned to John Smith (M06).",
		"Brown | Al   | 150  | M06  | 1975 | Unknown | ''       | The next available bib number that should be assigned in 102",
		"Brown | Al   | 102  | M06  | 19x5 | Unknown | ''       | Birth year must be an integer value",
		"Brown | Al   | 102  | M06  | 2020 | Unknown | ''       | Birth year is not a valid value for a current masters racer.",
		"Smith | John | 102  | M06  | 1975 | Unknown | ''       | Racer John Smith is already registered in M06 (bib number 101).",
		"Smith | John | 102  | M07  | 1970 | Unknown | ''       | Racer John Smith is already registered in class M06",
		"Brown | Al   | 102  | MUNK | 1975 | Unknown | ''       | The racer's age class must be specified.",
		"Brown | Al   | 102  | M06  | 1990 | Unknown | ''       | Age class M06 is incorrect for the racer's birthdate (current age is 36).",
		"Brown | Al   | 102  | M06  | 1975 | Unknown | Z12      | The USSA number is not recognized as a valid license number.",
		"Brown | Al   | 102  | M06  | 1975 | Unknown | F1234567 | USSA Number F1234567 is already assigned to John Smith (M06).",
		"Brown | Al   | 102  | M06  | 1975 | PNSA    | F7654321 | Affiliation PNSA inconsistent with license affiliation FarWest" })
	void refusesWithTheCodesMessage(String lastName, String firstName, String bib, String ageClass, String yearBorn,
		String affiliation, String ussaNumber, String message) throws Exception
	{
		// With only bib 101 taken, the row with bib 150 is refused with 102 named as the next bib
		// to assign.
		choosePolicy("series", null);
		// The one existing racer: bib 101, Smith John, M06, born 1975, FarWest, USSA F1234567; the
		// duplicate bib, name and licence rows all match him.
		writeRacerList("101,Smith,John,M06,M06,1975,FarWest,F1234567,");
		// A new RacerListEditor for each case supplies the racer list the dialog checks against.
		NewRacerDialog dialog = newRacer(new RacerListEditor().getRacerListEditor().getRacerList(), lastName, firstName,
			bib, ageClass, yearBorn, affiliation, ussaNumber);

		ValidationResult result = dialog.validateChanges(NO);

		assertTrue(result.failed());
		// Only the start of the message is compared; the full message becomes the failure text.
		assertTrue(result.getMessage().startsWith(message), result.getMessage());
	}


	/**
	 * An empty message means the entry must pass; farWestDivision, for example, accepts bib 5 for
	 * a FarWest racer but refuses 1000 for one and 7 for a PNSA racer.
	 */
	@ParameterizedTest
	@CsvSource(delimiter = '|', value = {
		"series                | ''   | Unknown       | 1    | ''",
		"permanentBibs         | PNSA | PNSA          | 8    | ''",
		"permanentBibs         | PNSA | Unknown       | 9    | Bib number assigned for series standings tracking must be 1000+ for a temporary racer.",
		"farWestDivision       | ''   | FarWest       | 5    | ''",
		"farWestDivision       | ''   | FarWest       | 1000 | Bib number should be in the range 1..899 for",
		"farWestDivision       | ''   | PNSA          | 7    | Bib number should be 1000+ for racers who are not",
		"farWestDivision       | ''   | Unknown       | 950  | Bib number 950 is reserved for use as a temporary bib number for a specific race.",
		"intermountainDivision | ''   | Intermountain | 502  | ''",
		"intermountainDivision | ''   | Intermountain | 400  | Bib number 400 is reserved for use as a temporary bib number for a specific race.",
		"intermountainDivision | ''   | FarWest       | 1000 | ''" })
	void appliesTheBibRulesOfTheChosenPolicy(String policy, String organization, String affiliation, String bib,
		String message) throws Exception
	{
		// Written empty, so no existing racer's bib or name takes part and only the policy's bib
		// rules can refuse.
		writeRacerList();
		// choosePolicy asserts that the session's racer list reports this policy before the dialog
		// is built.
		choosePolicy(policy, organization);
		NewRacerDialog dialog = newRacer(new RacerListEditor().getRacerListEditor().getRacerList(), "Brown", "Al", bib,
			"M06", "1975", affiliation, "");

		ValidationResult result = dialog.validateChanges(NO);

		// An empty expected message asks for success, with any message shown on failure.
		if (message.isEmpty())
			assertTrue(result.succeeded(), result.getMessage());
		else
			assertTrue(result.failed() && result.getMessage().startsWith(message), result.getMessage());
	}


	/**
	 * Chooses a racer-list management policy in the working set's settings
	 * dialog, typing the policy's own bib ranges (and the organization, where
	 * the policy asks for one), and clicks OK.
	 */
	private static void choosePolicy(String policy, String organization) throws Exception
	{
		// The table gives the policy's short name, and the suffix completes it into the PolicyID
		// constant.
		PolicyID policyID = PolicyID.getConstant(policy + RacerListManagementPolicy.POLICY_NAME_SUFFIX);
		EditConfigurationSettingsDialog dialog = new EditConfigurationSettingsDialog(null);
		dialog.selectRacerListManagementPolicy(policyID);
		RacerListManagementPolicySpecification chosen = dialog.getSelectedRacerListManagementPolicySpec();
		RacerListManagementPolicySpecification defaults = RacerListManagementPolicy.getDefaultPolicySpec(policyID);
		// Range parameters are reset to the policy defaults, so a value left from an earlier case
		// or held in the dialog does not change the bib limits under test.
		for (int i = 0; i < chosen.getNumberOfParameters(); i++)
		{
			ParameterSpecification parameter = chosen.getParameterSpecification(i);
			if (parameter.name.endsWith("Range"))
				parameter.value = defaults.getParameterSpecification(parameter.name).value;
			// Only a modifiable bibAllocationOrganization takes the organization, so the table's
			// value reaches it only where the policy allows editing.
			if (parameter.name.equals("bibAllocationOrganization") && parameter.modifiable)
				parameter.value = organization;
		}

		// Validated with YES before acceptChanges, as the OK button would, so any question the
		// settings check asks is agreed to.
		assertTrue(dialog.validateChanges(YES).succeeded());
		dialog.acceptChanges();
		// Proves the chosen policy reached the session's racer list before the dialog test relies
		// on it.
		assertEquals(policyID, dialog.getSessionManager().getRacerList().getManagementPolicy().getPolicyID());
	}
}
