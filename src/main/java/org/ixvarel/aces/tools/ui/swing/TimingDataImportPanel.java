/*
 * Builds a Swing panel where the user picks timing-system result files, views their text, sets the
 * timing data column order and maps start group codes, with every view bound to a
 * TimingDataImportModel. The constructor only creates and places components through
 * FramerFactory.current; setModel must follow, since it swaps in the model's documents and list
 * and table models, sets enable states from the model's flags, and then wires the listeners.
 * Button handlers open file choosers, pass the chosen files to the model's load methods, show
 * failures in message dialogs and refresh enable and selection states from the model. Two choosers
 * sit in static fields shared by every instance of the class, while the timing data chooser is
 * held as a working-set resource of the session manager. Callers use validateSpecifications to
 * check the start group setup and selectLineContainingError to highlight a data line named by a
 * load error.
 */
package org.ixvarel.aces.tools.ui.swing;

import com.valrono.javax.swing.MessageDialog;
import com.valrono.javax.swing.SwingServices;
import com.valrono.mv.ApplicationView;
import com.valrono.toolbox.partsframer.FramerFactory;

import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.io.IOException;
import java.io.LineNumberReader;
import java.io.StringReader;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.event.ListDataEvent;
import javax.swing.event.ListDataListener;
import javax.swing.text.BadLocationException;
import javax.swing.text.Highlighter;

import org.ixvarel.aces.racedata.io.RaceDataIOException;
import org.ixvarel.aces.tools.foundation.processors.ValidationResult;
import org.ixvarel.aces.tools.ui.TimingDataImportModel;

public class TimingDataImportPanel
  extends RSTPanel
{

  // ********  setup constants *************************************************
  protected static final String RESOURCE_NAME_TIMING_DATA_FILE_CHOOSER =
      TimingDataImportPanel.class.getName() + ".TimingDataFileChooser";

  // ********  instance fields *************************************************
  protected static JFileChooser startGroupsSpecFileChooser;
  /**
   * Like startGroupsSpecFileChooser above, this is static, so it is created lazily on first use
   * and then reused by every panel instance, keeping the directory last browsed; its default
   * directory is read from whichever model first asks for it.
   */
  protected static JFileChooser timingDataColumnsSpecFileChooser;

  protected JLabel timingDataFileNameLabel;
  protected JTextField timingDataFileNameField;
  protected JButton chooseTimingDataFileButton;
  protected JLabel timingDataLabel;
  protected JScrollPane timingDataTextAreaScrollPane;
  protected JTextArea timingDataTextArea;
  protected JPanel columnSpecsPanel;
  protected JLabel timingDataColumnsLabel;
  protected JScrollPane timingDataColumnsListScrollPane;
  protected JList<String> timingDataColumnsList;
  protected JButton chooseTimingDataColumnsSpecButton;
  protected JButton useTimingDataforColumnSpecsButton;
  protected JButton openTimingDataFormatsDocButton;
  protected JPanel startGroupCodesPanel;
  protected JCheckBox startGroupCodesCheckBox;
  protected JScrollPane startGroupCodesMapScrollPane;
  protected JTable startGroupCodesTablePane;
  protected JButton chooseStartGroupsSpecButton;

  /**
   * Stays null until setModel; the handlers and update methods reach it through myApp, so none of
   * them may run before the model is set.
   */
  protected TimingDataImportModel timingSourceModel;
  protected Highlighter startGroupCodeSpecsPaneHilighter;
  protected Runnable scrollToStartOfTimingDataAction;


  // ********  initialization **************************************************
  public TimingDataImportPanel() {
    // Only builds the components; they keep their default documents and models until setModel
    // binds them to the model.
    super();

    init();
  }


  /**
   * initSelf installs this panel's layout manager before initChildComponents starts adding
   * components to the panel.
   */
  protected void init() {
    initSelf();
    initChildComponents();
  } // init()


  protected void initSelf() {
    setName("timingDataImportPanel");
    setBorder(
        BorderFactory.createTitledBorder("Timing System Results Data"));
    setLayout(FramerFactory.current.newLayoutManager());
  } // initSelf()


  protected void initChildComponents() {
    initTimingDataFileItems();
    initTimingDataItems();
    initTimingDataColumnsPanel();
    initStartGroupCodesPanel();
  }  // initChildComponents()


  protected void initTimingDataFileItems() {
    // set up Input File components
    timingDataFileNameLabel = new JLabel();
    timingDataFileNameLabel.setName("inputFileLabel");
    timingDataFileNameLabel.setText("Input File(s):");
    FramerFactory.current.installComponent(timingDataFileNameLabel,
                                           this,
                                           1,
                                           136,
                                           0.0f,
                                           0.0f,
                                           1095.0f,
                                           315.0f);

    timingDataFileNameField = new JTextField();
    timingDataFileNameField.setColumns(10);
    // Fed from the model's file names document once initializeWindow binds it; file names arrive
    // through the chooser button rather than by typing.
    SwingServices.current.applyReadOnlyLookAndFeel(timingDataFileNameField);
    FramerFactory.current.installComponent(timingDataFileNameField,
                                           this,
                                           1,
                                           168,
                                           1200.0f,
                                           0.0f,
                                           600.0f,
                                           315.0f);

    chooseTimingDataFileButton = new javax.swing.JButton();
    chooseTimingDataFileButton.setName("chooseTimingDataFileButton");
    chooseTimingDataFileButton.setText("...");
    // Zero margins let the "..." text fit the small button; the other small buttons in this class
    // are set up the same way.
    chooseTimingDataFileButton.setMargin(new java.awt.Insets(0, 0, 0, 0));
    FramerFactory.current.installComponent(chooseTimingDataFileButton,
                                           this,
                                           1,
                                           40,
                                           468.0f,
                                           0.0f,
                                           0.0f,
                                           315.0f);
  } // initTimingDataFileItems()


  protected void initTimingDataItems() {
    // set up timing data components
    timingDataLabel = new JLabel();
    timingDataLabel.setName("timingDataLabel");
    timingDataLabel.setText("Timing Data:");
    FramerFactory.current.installComponent(timingDataLabel,
                                           this,
                                           1,
                                           136,
                                           0.0f,
                                           420.0f,
                                           1116.0f,
                                           315.0f);

    timingDataTextAreaScrollPane = new JScrollPane();
    FramerFactory.current.installComponent(timingDataTextAreaScrollPane,
                                           this,
                                           1,
                                           170,
                                           0.0f,
                                           780.0f,
                                           0.0f,
                                           1785.0f);

    timingDataTextArea = new JTextArea();
    timingDataTextArea.setName("timingDataTextArea");
    // Word wrapping changes only the visual lines; getLineStartOffset, used by the scroll and
    // error-selection code, counts logical lines, so line numbers from findLine still match.
    timingDataTextArea.setLineWrap(true);
    timingDataTextArea.setWrapStyleWord(true);
    timingDataTextArea.setRows(6);
    timingDataTextArea.setColumns(16);
    timingDataTextAreaScrollPane.setViewportView(timingDataTextArea);
  } // initTimingDataItems()


  /**
   * The column order subpanel has its own layout manager; it holds the column name list and three
   * buttons: load a spec file, take the order from the timing data, and open the format
   * documentation.
   */
  protected void initTimingDataColumnsPanel() {
    columnSpecsPanel = new JPanel();
    columnSpecsPanel.setName("columnSpecsPanel");
    FramerFactory.current.installComponent(columnSpecsPanel,
                                           this,
                                           1,
                                           178,
                                           0.0f,
                                           1605.0f,
                                           0.5f,
                                           0.0f);
    // The layout is set after the subpanel is installed into this panel but before any child is
    // installed into the subpanel.
    columnSpecsPanel.setLayout(FramerFactory.current.newLayoutManager());

    timingDataColumnsLabel = new JLabel();
    timingDataColumnsLabel.setName("timingDataColumnsLabel");
    timingDataColumnsLabel.setText("Timing Data Column Order:");
    FramerFactory.current.installComponent(timingDataColumnsLabel,
                                           columnSpecsPanel,
                                           1,
                                           136,
                                           0.0f,
                                           0.0f,
                                           2415.0f,
                                           315.0f);

    timingDataColumnsListScrollPane = new JScrollPane();
    FramerFactory.current.installComponent(timingDataColumnsListScrollPane,
                                           columnSpecsPanel,
                                           1,
                                           170,
                                           0.0f,
                                           360.0f,
                                           630.0f,
                                           0.0f);

    timingDataColumnsList = new JList<>();
    timingDataColumnsList.setName("timingDataColumnsList");
    timingDataColumnsList.setVisibleRowCount(6);
    timingDataColumnsListScrollPane.setViewportView(timingDataColumnsList);

    chooseTimingDataColumnsSpecButton = new JButton();
    chooseTimingDataColumnsSpecButton.setName("chooseTimingDataColumnsSpecButton");
    chooseTimingDataColumnsSpecButton.setText("...");
    chooseTimingDataColumnsSpecButton.setToolTipText(
        "Load column order specifications from spec file");
    chooseTimingDataColumnsSpecButton.setMargin(new java.awt.Insets(0, 0, 0, 0));
    FramerFactory.current.installComponent(chooseTimingDataColumnsSpecButton,
                                           columnSpecsPanel,
                                           1,
                                           40,
                                           468.0f,
                                           324.0f,
                                           108.0f,
                                           315.0f);

    useTimingDataforColumnSpecsButton = new JButton();
    useTimingDataforColumnSpecsButton.setName("useTimingDataforColumnSpecsButton");
    // Handled by the no-argument installTimingDataColumnsSpec, which asks the model to derive
    // column specs from the timing data already loaded.
    useTimingDataforColumnSpecsButton.setText("Ln 1");
    useTimingDataforColumnSpecsButton.setToolTipText(
        "Load column order specifications from first line of timing data");
    useTimingDataforColumnSpecsButton.setMargin(new java.awt.Insets(0, 0, 0, 0));
    FramerFactory.current.installComponent(useTimingDataforColumnSpecsButton,
                                           columnSpecsPanel,
                                           1,
                                           40,
                                           468.0f,
                                           650.0f,
                                           108.0f,
                                           315.0f);

    openTimingDataFormatsDocButton = new JButton();
    openTimingDataFormatsDocButton.setName("openTimingDataFormatsDocButton");
    openTimingDataFormatsDocButton.setText("??");
    openTimingDataFormatsDocButton.setToolTipText(
        "Open documentation on timing data formats");
    openTimingDataFormatsDocButton.setMargin(new java.awt.Insets(0, 0, 0, 0));
    FramerFactory.current.installComponent(openTimingDataFormatsDocButton,
                                           columnSpecsPanel,
                                           1,
                                           40,
                                           468.0f,
                                           990.0f,
                                           108.0f,
                                           315.0f);
  } // initTimingDataColumnsPanel()


  /**
   * Holds the checkbox that turns start group code mapping on or off, the mapping table and the
   * button that loads a mapping spec file; the table and button are enabled only while mapping is
   * on.
   */
  public void initStartGroupCodesPanel() {
    startGroupCodesPanel = new JPanel();
    startGroupCodesPanel.setName("startGroupCodesPanel");
    FramerFactory.current.installComponent(startGroupCodesPanel,
                                           this,
                                           1,
                                           98,
                                           0.504f,
                                           1605.0f,
                                           0.0f,
                                           0.0f);
    startGroupCodesPanel.setLayout(FramerFactory.current.newLayoutManager());

    startGroupCodesCheckBox = new JCheckBox();
    startGroupCodesCheckBox.setName("startGroupCodesCheckBox");
    startGroupCodesCheckBox.setText("Start Group Codes:");
    FramerFactory.current.installComponent(startGroupCodesCheckBox,
                                           startGroupCodesPanel,
                                           1,
                                           136,
                                           0.0f,
                                           0.0f,
                                           2160.0f,
                                           315.0f);

    startGroupCodesMapScrollPane = new JScrollPane();
    startGroupCodesMapScrollPane.setName("startGroupCodesMapScrollPane");
    FramerFactory.current.installComponent(startGroupCodesMapScrollPane,
                                           startGroupCodesPanel,
                                           1,
                                           170,
                                           0.0f,
                                           360.0f,
                                           630.0f,
                                           0.0f);

    // Its data and selection models are replaced in initializeWindow by those of the model's start
    // group codes map holder.
    startGroupCodesTablePane = new JTable();
    startGroupCodesTablePane.setName("startGroupCodesTablePane");
    startGroupCodesMapScrollPane.setViewportView(startGroupCodesTablePane);

    chooseStartGroupsSpecButton = new JButton();
    chooseStartGroupsSpecButton.setName("chooseStartGroupsSpecButton");
    chooseStartGroupsSpecButton.setText("...");
    chooseStartGroupsSpecButton.setMargin(new java.awt.Insets(0, 0, 0, 0));
    FramerFactory.current.installComponent(chooseStartGroupsSpecButton,
                                           startGroupCodesPanel,
                                           1,
                                           40,
                                           468.0f,
                                           315.0f,
                                           0.0f,
                                           315.0f);
  } // initStartGroupCodesPanel()


  protected TimingDataImportModel myApp() {
    return timingSourceModel;
  } // myApp()


  /**
   * Each call also runs configureConnections, which adds another full set of listeners to the
   * buttons, the column list model and the checkbox.
   */
  protected void setModel(TimingDataImportModel timingSourceModel) {
    this.timingSourceModel = timingSourceModel;

    initializeWindow();
  } // setModel()


  protected void initializeWindow() {
    // connect components to the model objects (underlying model data)
    timingDataFileNameField.setDocument(myApp().getTimingDataFileNamesModel());
    timingDataTextArea.setDocument(myApp().getTimingDataModel());

    timingDataColumnsList.setModel(
        myApp().getTimingDataColumnsModel().getDataModel());

    startGroupCodesTablePane.setModel(
        myApp().getStartGroupCodesMapHolder().getDataModel());
    startGroupCodesTablePane.setSelectionModel(
        myApp().getStartGroupCodesMapHolder().getSelectionModel());
    // Installed after the table's model is replaced, so the look applies to the model-backed
    // table.
    myToolServices().installNoDirectEditLAF(startGroupCodesTablePane);

    // adjust component state for current field contents
    updateTimingDataColumnItems();
    updateStartGroupItems();
    updateStartGroupCodesItems(startGroupCodesCheckBox.isSelected());

    // Create some "runnables" to use at unknown future times
    scrollToStartOfTimingDataAction = new Runnable() {
      @Override
      public void run() {
        scrollToStartOfTimingData();
      }
    };

    // Listeners are attached last so that setting up the initial state triggers none of the
    // handlers or warnings.
    configureConnections();
  } // initializeWindow()


  protected void configureConnections() {
    boolean DEBUG_TIMING_DATA_CLICK = false;
    // The message prints only if the local flag is edited to true; the same holds for the flag
    // inside the handler.
    if (DEBUG_TIMING_DATA_CLICK) {
      System.out.println(
          "***CONFIGURING BUTTON HANDLER TO CHOOSE TIMING DATA FILE***");
    }

    // Configure the button clicks to get responses (handlers)
    chooseTimingDataFileButton.addActionListener(new ActionListener() {
      @Override
      public void actionPerformed(ActionEvent event) {
        boolean DEBUG_TIMING_DATA_CLICK = false;
        if (DEBUG_TIMING_DATA_CLICK) {
          System.out.println("*****Choose-timing-data button clicked*****");
        }

        chooseTimingDataFile();
      } // actionPerformed()
    });  // ActionListener()

    chooseTimingDataColumnsSpecButton.addActionListener(new ActionListener() {
      @Override
      public void actionPerformed(ActionEvent event) {
        chooseTimingDataColumnsSpecFile();
      } // actionPerformed()
    });  // ActionListener()

    useTimingDataforColumnSpecsButton.addActionListener(new ActionListener() {
      @Override
      public void actionPerformed(ActionEvent event) {
        installTimingDataColumnsSpec();
      } // actionPerformed()
    });  // ActionListener()

    openTimingDataFormatsDocButton.addActionListener(new ActionListener() {
      @Override
      public void actionPerformed(ActionEvent event) {
        // The cast requires getMainWindow to return an ApplicationView; any other window type
        // makes the click throw ClassCastException.
        myToolServices().openTimingDataFormatsDoc(
            (ApplicationView)getMainWindow());
      } // actionPerformed()
    });  // ActionListener()

    // When column names are added or changed, updateStartGroupItems reapplies the model's allowed
    // and expected flags to the checkbox; a removal on its own triggers no update. Once the change
    // listener below is attached, a checkbox update made here also reaches the model through
    // enableStartGroupCodeSpecification.
    myApp().getTimingDataColumnsModel().getDataModel().addListDataListener(
      new ListDataListener()
    {
      @Override
      public void contentsChanged(ListDataEvent event) {
        updateStartGroupItems();
      }

      @Override
      public void intervalAdded(ListDataEvent event) {
        updateStartGroupItems();
      }

      @Override
      public void intervalRemoved(ListDataEvent event) {
      }
    });

    // A button ChangeListener fires on every button model change, including rollover, press,
    // arming and enable, not only on selection. So this handler, and the model update it calls,
    // runs often, and it reads the current selection each time rather than the event.
    startGroupCodesCheckBox.addChangeListener(new ChangeListener () {
      @Override
      public void stateChanged(ChangeEvent event) {
        boolean isNowSelected = startGroupCodesCheckBox.isSelected();

        boolean isRequired = myApp().isStartGroupCodesMapRequired();
        // Trace: the mapping is required and the user unchecks the box. setSelected(true) fires a
        // nested stateChanged that sees the box selected and enables the mapping; the outer call
        // then shows the warning and, at the last line, passes true again.
        if (isRequired && !isNowSelected) {
          // can't turn off required option
          startGroupCodesCheckBox.setSelected(true);
          MessageDialog.displayWarning(
            "Required Load Option",
            "You cannot turn off a required load option setting.\n\n"
                + "You must specify the mapping from start group code "
                + "to age class "
                + "that will be used to interpret a StartGroupCode value when "
                + "loading the timing data.",
            getMainWindow());
        }

        // Reads isSelected again instead of isNowSelected, so a forced reselection above is
        // honored and mapping stays enabled.
        enableStartGroupCodeSpecification(startGroupCodesCheckBox.isSelected());
      } // stateChanged()
    });  // ChangeListener()

    chooseStartGroupsSpecButton.addActionListener(new ActionListener() {
      @Override
      public void actionPerformed(ActionEvent event) {
        chooseStartGroupsSpecFile();
      } // actionPerformed()
    });  // ActionListener()
  } // configureConnections()


  /**
   * Cancelling the dialog or making no selection returns without touching the model.
   */
  protected void chooseStartGroupsSpecFile() {
    JFileChooser fd = getStartGroupsSpecFileChooser();
    int option = fd.showOpenDialog(getMainWindow());
    if (option != JFileChooser.APPROVE_OPTION) {
      return;
    }

    File selectedFile = fd.getSelectedFile();
    if (selectedFile == null) {
      return;
    }

    try {
      myApp().loadStartGroupSpecs(selectedFile);
    } catch (RaceDataIOException ex) {
      // A load failure is reported and not rethrown; the look and feel below is reinstalled
      // whether or not the load succeeded.
      MessageDialog.displayError(
          "Unable to Load Start Group Specifications",
          ex.getMessage(),
          getMainWindow());
    }

    // enable NoDirect editing LAF for start group spec table
    myToolServices().installNoDirectEditLAF(startGroupCodesTablePane);
  } // chooseStartGroupsSpecFile()


  /**
   * Same flow as the start group chooser; loading and error reporting are left to
   * installTimingDataColumnsSpec(File).
   */
  protected void chooseTimingDataColumnsSpecFile() {
    JFileChooser fd = getTimingDataColumnsSpecFileChooser();
    int option = fd.showOpenDialog(getMainWindow());
    if (option != JFileChooser.APPROVE_OPTION) {
      return;
    }

    File selectedFile = fd.getSelectedFile();
    if (selectedFile == null) {
      return;
    }

    installTimingDataColumnsSpec(selectedFile);
  } // chooseTimingDataColumnsSpecFile()


  /**
   * The chooser allows multiple selection, so all chosen files go to the model in one call.
   */
  protected void chooseTimingDataFile() {
    JFileChooser fd = getTimingDataFileChooser();
    int option = fd.showOpenDialog(getMainWindow());
    if (option != JFileChooser.APPROVE_OPTION) {
      return;
    }

    File[] selectedFiles = fd.getSelectedFiles();
    if (selectedFiles.length == 0) {
      return;
    }

    // An IOException is reported but does not stop the method; the scroll, the state refresh and
    // the default column spec offer below run even after a failed load.
    try {
      myApp().loadTimingData(selectedFiles);
    } catch (IOException ex) {
      MessageDialog.displayMessage("Timing Data Load Failed",
        "Unable to load the selected timing system data: " + ex.getMessage(),
        getMainWindow());
    }

    // The refresh puts the caret at the top of the new text and recomputes the column and start
    // group enable states for whatever the model now holds.
    scrollToStartOfTimingData();
    updateTimingDataColumnItems();
    updateStartGroupItems();

    // The model looks up a default column spec from the directory the chooser was last in; null
    // means there is none and no prompt is shown.
    File defaultColumnSpecFile =
        myApp().defaultColumnSpecFile(fd.getCurrentDirectory());
    if (defaultColumnSpecFile != null) {
      // Only the parent directory name and file name are shown; a file columns.txt in a directory
      // cfg appears as cfg/columns.txt on a system whose separator is "/".
      String message =
          "Set column order to the standard field order for this data source?"
          + "\n\n(user configuration file "
          + defaultColumnSpecFile.getParentFile().getName()
          + File.separator
          + defaultColumnSpecFile.getName()
          + ")";
      if (MessageDialog.confirm(message, getMainWindow())) {
        installTimingDataColumnsSpec(defaultColumnSpecFile);
      }
    }
  } // chooseTimingDataFile()


  /**
   * The model is updated first and then the table and spec button are enabled to match; the
   * checkbox listener calls this method with the checkbox's current state.
   */
  protected void  enableStartGroupCodeSpecification(
      boolean enableStartGroupCodeItems) {
    myApp().updateStartGroupSpecs(enableStartGroupCodeItems);

    updateStartGroupCodesItems(enableStartGroupCodeItems);
  } // enableStartGroupCodeSpecification()


  protected int findLine(String targetLine) {
    // Finds the zero-based number of the first timing data line that
    // equals the target line, or -1 if there is none.
    String timingData = myApp().getTimingDataModel().getText();

    // LineNumberReader counts a line once readLine has returned it, so the first line reports 1; a
    // match on the third line gives getLineNumber() 3 and returns 2. readLine drops the line
    // terminator, so the comparison is exact on the remaining text, and only the first matching
    // line counts.
    LineNumberReader reader =
        new LineNumberReader(new StringReader(timingData));

    try {
      String line;
      while ((line = reader.readLine()) != null) {
        if (line.equals(targetLine)) {
          // the line number starts counting at 0
          return reader.getLineNumber() - 1;
        }
      }
    } catch (IOException ex) {
      // we end up returning -1
    }

    return -1;  // didn't find a line number
  } // findLine()


  /**
   * Created once per class. If the model's default spec file exists it is preselected, which also
   * moves the chooser to that file's directory; otherwise the chooser opens in the default
   * directory. Both defaults are read only at creation.
   */
  protected JFileChooser getStartGroupsSpecFileChooser() {
    if (startGroupsSpecFileChooser == null) {
      File specFile = myApp().defaultStartGroupSpecsFile();

      JFileChooser fd = new JFileChooser();
      if (specFile.exists()) {
        fd.setSelectedFile(specFile);
      } else {
        fd.setCurrentDirectory(myApp().defaultStartGroupSpecsDirectory());
      }

      startGroupsSpecFileChooser = fd;
    }

    return startGroupsSpecFileChooser;
  } // getStartGroupsSpecFileChooser()


  /**
   * Created once per class, opening in the model's default column specs directory as it stood on
   * first use.
   */
  protected JFileChooser getTimingDataColumnsSpecFileChooser() {
    if (timingDataColumnsSpecFileChooser == null) {
      JFileChooser fd = new JFileChooser();
      fd.setCurrentDirectory(myApp().defaultColumnSpecsDirectory());
      timingDataColumnsSpecFileChooser = fd;
    }

    return timingDataColumnsSpecFileChooser;
  } // getTimingDataColumnsSpecFileChooser()


  /**
   * Unlike the static choosers, this one is stored with the session manager under a class-scoped
   * key, so it is reused for as long as the working set keeps that resource; the cast requires the
   * stored resource to be a JFileChooser.
   */
  protected JFileChooser getTimingDataFileChooser() {
    // get the file chooser if it is available
    JFileChooser timingDataFileChooser = (JFileChooser)mySessionManager()
        .getWorkingSetResource(RESOURCE_NAME_TIMING_DATA_FILE_CHOOSER);

    // if there isn't one already, create it
    if (timingDataFileChooser == null) {
      JFileChooser fd = new JFileChooser();
      fd.setMultiSelectionEnabled(true);
      fd.setCurrentDirectory(myApp().defaultTimingDataFileDirectory());

      // register it as a working-set-level session resource
      mySessionManager().registerWorkingSetResource(
          RESOURCE_NAME_TIMING_DATA_FILE_CHOOSER, fd);

      timingDataFileChooser = fd;
    }

    // if the current directory doesn't exist, set it to the default
    if (! timingDataFileChooser.getCurrentDirectory().exists()) {
      timingDataFileChooser.setCurrentDirectory(
          myApp().defaultTimingDataFileDirectory());
    }

    return timingDataFileChooser;
  } // getTimingDataFileChooser()


  /**
   * The model loads column specs from the timing data it already holds; failures are only shown to
   * the user, leaving the current column list as the model left it.
   */
  protected void installTimingDataColumnsSpec() {
    try {
      myApp().loadColumnSpecs();
    } catch (IOException ex) {
      MessageDialog.displayMessage("Column Specs Load Failed",
          "Unable to load column specifications from the timing data: "
              + ex.getMessage(),
          getMainWindow());
    }
  } // installTimingDataColumnsSpec()


  /**
   * Used both by the column spec chooser and by the default spec prompt after loading timing data;
   * failures are reported, not rethrown.
   */
  protected void installTimingDataColumnsSpec(File columnSpecFile) {
    try {
      myApp().loadColumnSpecs(columnSpecFile);
    } catch (IOException ex) {
      MessageDialog.displayMessage("Column Specs Load Failed",
          "Unable to load the column specifications file: " + ex.getMessage(),
          getMainWindow());
    }
  } // installTimingDataColumnsSpec()


  protected void scrollLineIntoView(final int lineNumber,
                                    final JTextArea textPane,
                                    final JScrollPane textPaneScroller) {
    // get the offset position of the start of the target line
    int lineStartOffset;
    // A line number outside the text area's line count throws BadLocationException, and the method
    // then returns without scrolling.
    try {
      lineStartOffset = textPane.getLineStartOffset(lineNumber);
    } catch (BadLocationException ex) {
      return;
    }

    SwingServices.current.scrollTextIntoView(lineStartOffset,
                                             textPaneScroller,
                                             1,
                                             6);
  } // scrollLineIntoView()


  /**
   * select(0, 0) clears any selection and puts the caret at the start; focus is requested first so
   * the caret shows in the text area.
   */
  protected void scrollToStartOfTimingData() {
    timingDataTextArea.requestFocus();
    timingDataTextArea.select(0, 0);
    scrollLineIntoView(0, timingDataTextArea, timingDataTextAreaScrollPane);
  } // scrollToStartOfTimingData()


  public void selectLineContainingError(RaceDataIOException ex) {
    // The exception's data is treated as the exact text of the bad line; anything that is not a
    // String gives nothing to search for.
    if ((ex.getData() == null) || (! (ex.getData() instanceof String))) {
      // no line contents available to scroll to, just return
      return;
    }

    String errorLine = (String)ex.getData();

    // With duplicate lines, findLine returns the first match, so the first identical line is
    // selected even if a later one caused the error.
    int lineNumber = findLine(errorLine);
    if (lineNumber == -1) {
      return;  // couldn't find the error line
    }

    // get the start offset of the line containing the error
    int lineStartOffset;
    try {
      lineStartOffset = timingDataTextArea.getLineStartOffset(lineNumber);

      // select the line along with its trailing newline character
      timingDataTextArea.requestFocus();
      // Length plus one takes in the trailing newline: a line "A,B" at offset 10 selects offsets
      // 10 to 14. On a last line with no newline, JTextComponent.select clamps the end to the
      // document length.
      timingDataTextArea.select(lineStartOffset,
                                lineStartOffset + errorLine.length() + 1);
    } catch (BadLocationException ex2) {
      return;
    }

    scrollLineIntoView(lineNumber, timingDataTextArea, timingDataTextAreaScrollPane);
  } // selectLineContainingError()


  /**
   * Allowed and expected gives a checked, enabled box; allowed but not expected gives an
   * unchecked, enabled box; not allowed gives an unchecked, disabled box. Once listeners are
   * attached, these changes fire the checkbox change listener.
   */
  protected void updateStartGroupItems() {
    boolean enableStartGroupCodeItems =
        myApp().isStartGroupCodesMapAllowed();

    startGroupCodesCheckBox.setSelected(enableStartGroupCodeItems &&
                                        myApp().isStartGroupCodesMapExpected());
    startGroupCodesCheckBox.setEnabled(enableStartGroupCodeItems);
  } // updateStartGroupItems()


  /**
   * Sets only the enabled state of the table and its spec button; the model is not told, unlike in
   * enableStartGroupCodeSpecification.
   */
  protected void updateStartGroupCodesItems(
      boolean enableStartGroupCodeItems) {
    startGroupCodesTablePane.setEnabled(enableStartGroupCodeItems);
    chooseStartGroupsSpecButton.setEnabled(enableStartGroupCodeItems);
  } // updateStartGroupCodesItems()


  /**
   * The label and list are enabled only when the model holds at least one column, while the two
   * load buttons follow a separate model flag, so a spec can be loaded even while the list is
   * empty.
   */
  protected void updateTimingDataColumnItems() {
    boolean enableTimingDataColumnItems =
        (myApp().getTimingDataColumnsModel().size() > 0);
    boolean enableTimingDataColumnChange =
        myApp().isTimingDataColumnSpecAllowed();

    timingDataColumnsLabel.setEnabled(enableTimingDataColumnItems);
    timingDataColumnsList.setEnabled(enableTimingDataColumnItems);
    chooseTimingDataColumnsSpecButton.setEnabled(enableTimingDataColumnChange);
    useTimingDataforColumnSpecsButton.setEnabled(enableTimingDataColumnChange);
  } // updateTimingDataColumnItems()


  protected ValidationResult validateSpecifications() {
    // Fails only when the box is checked and the model has no defined map; an unchecked box passes
    // without any check, returning the shared success result.
    if (startGroupCodesCheckBox.isSelected() &&
        (! myApp().isStartGroupCodesMapDefined())) {
      ValidationResult validationResult = new ValidationResult();
      validationResult.reportProblem("You must specify how to map "
          + "start group codes to age classes in order to interpret values "
          + "in the timing data StartGroupCode field.");
      return validationResult;
    }

    return ValidationResult.SUCCESS_RESULT;
  } // validateSpecifications()


} // TimingDataImportPanel
