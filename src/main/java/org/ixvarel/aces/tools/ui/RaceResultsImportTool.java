/*
 * Tool window that imports timing-system results for one race and saves the result, the competitor
 * list and the raw timing data through the session manager; it can also write race reports.
 * Callers reach a race's window through findOrOpen or open, which fix the race and make its
 * identity read-only. validateImportRequest must succeed before importRaceResultsData, because
 * only it stores the race specification that the import uses. The timing data import model is
 * built once in initializeModels from a default specification for the current season.
 */
package org.ixvarel.aces.tools.ui;

import com.valrono.javax.execution.EvaluableAction;
import com.valrono.mv.ApplicationView;

import java.awt.Frame;
import java.io.IOException;
import java.util.List;

import org.ixvarel.aces.racedata.interchange.TimingSystemDataImporter;
import org.ixvarel.aces.racedata.io.RaceDataIOException;
import org.ixvarel.aces.racedata.models.RaceDescriptor;
import org.ixvarel.aces.racedata.models.RaceIdentifier;
import org.ixvarel.aces.racedata.models.RaceResult;
import org.ixvarel.aces.racedata.models.RacerList;
import org.ixvarel.aces.racedata.reports.RaceDataReportServices;
import org.ixvarel.aces.tools.foundation.models.ToolID;
import org.ixvarel.aces.tools.foundation.processors.ValidationResult;
import org.ixvarel.aces.tools.foundation.settings.WorkingSetSettings;

public class RaceResultsImportTool extends RaceDataTool
{
  public static final ToolID          TOOL_ID = new ToolID("RaceResultsImportTool");

  protected static final String APPLICATION_TITLE = "Load Race Results";

  // ===== Static Fields =====

  private static final Class<RaceResultsImportTool>   THIS_CLASS = RaceResultsImportTool.class;
  /**
   * Passed to createTool whenever a race-specific window is opened.
   */
  private static final EvaluableAction        TOOL_CONSTRUCTION_ACTION = constructToolConstructionAction(THIS_CLASS);
        
  // ===== Static Methods =====

  public static ApplicationView findOrOpen(RaceIdentifier raceID, boolean generateReports)
  {
    // Existing windows of this tool are matched by their race; the first match is restored if
    // minimized, otherwise raised, then focused, and no new tool is created.
    List<ApplicationView> views = getAllViews(TOOL_ID);
    
    for (ApplicationView aWindow : views)
    {
      if (((RaceResultsImportTool) aWindow.getAppModel()).getRaceSpecificationModel().getRace().equals(raceID))
      {
        Frame frameWindow = (Frame) aWindow.getMainWindow();
        
        if (frameWindow.getState() == Frame.ICONIFIED)
        {
          frameWindow.setState(Frame.NORMAL);
        }
        else
        {
          frameWindow.toFront();
        }
        frameWindow.requestFocus();
        
        return aWindow;
      }
    }
    return open(raceID, generateReports);
  }

  public static ApplicationView open()
  {
    // Builds the tool directly rather than through createTool, skipping setRace and keeping report
    // generation at its default of true.
    return (ApplicationView) new RaceResultsImportTool().openWindow();
  }

  public static ApplicationView open(RaceIdentifier raceID, boolean generateReports)
  {
    RaceResultsImportTool appModel = (RaceResultsImportTool) createTool(TOOL_ID, TOOL_CONSTRUCTION_ACTION);

    if (appModel == null)
    {
      // createTool can return null, in which case no window opens and null is returned.
      return null;
    }
    appModel.setRace(raceID);
    appModel.enableReportGeneration = generateReports;

    return openToolWindow(TOOL_ID, appModel);
  }

  // ===== Instance Fields ===== 

  protected boolean                   enableReportGeneration = true;
  protected RaceSpecificationModel    raceSpecificationModel;
  protected TimingDataImportModel     timingDataImportModel;
  protected RaceDescriptor            raceSpecification;

  // ===== Constructors =====

  public RaceResultsImportTool()
  {
    super(TOOL_ID, APPLICATION_TITLE);
  }

  /**
   * Reflects the flag set by the race-specific open, true by default; importRaceResultsData takes
   * its own flag and does not read it.
   */
  public boolean getEnableReportGeneration()
  {
    return enableReportGeneration;
  }

  // ===== Getters and Setters =====

  public RaceSpecificationModel getRaceSpecificationModel()
  {
    return raceSpecificationModel;
  }

  public TimingDataImportModel getTimingDataImportModel()
  {
    return timingDataImportModel;
  }

  public void importRaceResultsData(boolean generateReports, boolean displayReports) throws IOException, RaceDataIOException
  {
    // Uses raceSpecification, which only a successful validateImportRequest sets; before that it
    // is null.
    TimingSystemDataImporter loader = getTimingDataImportModel().importRaceResult(raceSpecification);
    RaceResult               raceResult = loader.getRaceResult();
    RacerList                racerInfo = loader.getCompetitorList();
    
    // The result and competitor list are saved before the timing data archive, so if this save
    // throws, nothing after it runs and no reports are written.
    getSessionManager().saveRaceResultImport(raceResult, racerInfo);
    getSessionManager().saveTimingData(raceSpecification.getRaceId(), getTimingDataImportModel().getTimingData(), getTimingDataImportModel().composeTimingDataArchivePreamble());
    if (generateReports)
    {
      // Every supported report type is written to the session's race reports directory, and
      // displayReports is passed straight through.
      RaceDataReportServices.writeRaceResultsReports(raceResult, racerInfo, RaceDataReportServices.SUPPORTED_REPORT_TYPES, getSessionManager().getRaceReportsDirectory(), displayReports);
    }
  }

  @Override
  protected void initializeModels()
  {
    super.initializeModels();
    this.raceSpecificationModel = new RaceSpecificationModel(RaceSpecificationModel.newRaceSpecification(WorkingSetSettings.getCurrent().getSeason()));
    // Reads the specification model created just above, so these two assignments must stay in this
    // order; the run count and race class type come from that default specification.
    this.timingDataImportModel = new TimingDataImportModel(raceSpecificationModel.getRace().getNumberOfRuns(), raceSpecificationModel.getRaceSpecification().getRaceClassClass());
  }

  protected void setRace(RaceIdentifier raceID)
  {
    getRaceSpecificationModel().setRace(raceID);
    // Once a race is fixed, its identification can no longer be edited.
    getRaceSpecificationModel().setIdentificationEditable(false);
    
  }

  // --- Instance Methods ---

  public ValidationResult validateImportRequest()
  {
    ValidationResult validationResult = new ValidationResult();
    // Read before validation but stored only if validation passes, so a failed check leaves any
    // earlier specification in place.
    RaceDescriptor aRaceSpecification = getRaceSpecificationModel().getRaceSpecification();
    
    // Only the timing data import settings are checked here, not the race specification.
    timingDataImportModel.validateSpecifications(validationResult);
    if (validationResult.failed())
    {
      return validationResult;
    }
   
    this.raceSpecification = aRaceSpecification;
    // On success the shared SUCCESS_RESULT is returned, not the local result object.
    return ValidationResult.SUCCESS_RESULT;
  }

  public static void main(String[] args)
  {
    processCommandLineArgs(args);
    // The session is started after the command-line arguments are processed and before the window
    // opens.
    RaceDataTool.initiateSession();
    open();
  }

}
