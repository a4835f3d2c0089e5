/*
 * Lays out and runs the merge races dialog: a race specification panel, a scrollable table of
 * races and OK/Cancel buttons. The components are created in initChildComponents, and
 * initializeWindow later binds them to the MergeRacesDialog model's specification model and the
 * data and selection models of its races list. OK validates through the model with a
 * user-confirmation resolver and closes only after the model accepts; Cancel closes without
 * accepting.
 */
package org.ixvarel.aces.tools.ui.swing;

import com.valrono.javax.swing.MessageDialog;
import com.valrono.toolbox.partsframer.FramerFactory;

import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JScrollPane;
import javax.swing.JTable;

import org.ixvarel.aces.tools.foundation.processors.ValidationResult;
import org.ixvarel.aces.tools.foundation.swing.UserConfirmationValidationResolver;
import org.ixvarel.aces.tools.ui.MergeRacesDialog;

public class MergeRacesDialogWindow extends RSTDialogWindow {
	public static final float DEFAULT_WIDTH_TWIPS = 8000f;
	public static final float DEFAULT_HEIGHT_TWIPS = 6000f;

	protected RaceSpecificationPanel raceSpecificationPanel;
	protected JScrollPane racesListScrollPane;
	protected JTable racesListTablePane;

	protected OKCancelButtonsPanel operationButtonsPanel;

	public MergeRacesDialogWindow() {}
	public MergeRacesDialogWindow(Dialog dialog) { super(dialog); }
	public MergeRacesDialogWindow(Frame frame) { super(frame); }

	@Override
	protected void initMainWindow() {
		super.initMainWindow();
		setTitle("Merge Races");
		setDefaultWindowSize();
	}

	@Override
	protected void initContentPanel() {
		super.initContentPanel();
		// The framer layout must be set before initChildComponents installs children through
		// FramerFactory.
		contentPanel.setLayout(FramerFactory.current.newLayoutManager());
	}

	@Override
	protected void initChildComponents() {
		initRaceSpecificationPanel();
		initRacesListTablePane();
		initOperationButtonsPanel();
	}

	protected void initRaceSpecificationPanel() {
		raceSpecificationPanel = new RaceSpecificationPanel();
		FramerFactory.current.installComponent(raceSpecificationPanel, contentPanel, 1, 168, 0f, 0f, 0f, 2900f);
		// Minimum and preferred sizes are the same, so the panel keeps this size.
		raceSpecificationPanel.setMinimumSize(new Dimension(1040, 964));
		raceSpecificationPanel.setPreferredSize(new Dimension(1040, 964));
	}

	protected void initRacesListTablePane() {
		float x = 0f;
		float y = 3000f;
		float w = 0f;
		float h = 510f;
		racesListScrollPane = new JScrollPane();
		FramerFactory.current.installComponent(racesListScrollPane, contentPanel, 1, 170, x, y, w, h);
		racesListTablePane = new JTable();
		racesListScrollPane.setViewportView(racesListTablePane);
	}

	protected void initOperationButtonsPanel() {
		operationButtonsPanel = new OKCancelButtonsPanel();
		FramerFactory.current.installComponent(operationButtonsPanel, contentPanel, operationButtonsPanel.bottomCenterFramingSpec());
	}

	public void setDefaultWindowSize() {
		FramerFactory.current.setWindowSize(this, 1, 136, 1050f, 990f, DEFAULT_WIDTH_TWIPS, DEFAULT_HEIGHT_TWIPS);
	}

	protected MergeRacesDialog myApp() {
		return (MergeRacesDialog)getAppModel();
	}

	protected void initializeWindow() {
		raceSpecificationPanel.setModel(myApp().getRaceSpecificationModel());
		// Data and selection models come from the same holder, so row selection in the table is
		// read directly by the model.
		racesListTablePane.setModel(myApp().getRacesListHolder().getDataModel());
		racesListTablePane.setSelectionModel(myApp().getRacesListHolder().getSelectionModel());
		myToolServices().installNoDirectEditLAF(racesListTablePane);
		configureConnections();
	}

	protected void configureConnections() {
		operationButtonsPanel.okButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent event) {
				// Failed validation returns false and leaves the dialog open.
				if (acceptResult())
					requestCloseWindow();
			}
		});
		operationButtonsPanel.cancelButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent event) { requestCloseWindow(); }
		});
	}

	protected boolean acceptResult() {
		// A fresh resolver is built for each click, so numberOfDenials counts only this attempt.
		UserConfirmationValidationResolver validationResolver = myToolServices().constructUserConfirmationValidationResolver(dialogWindow);
		ValidationResult validationResult = myApp().validateResult(validationResolver);

		if (validationResult.failed()) {
			// Display warning message if something prevented merge but was not directly reported
			if (validationResolver.numberOfDenials == 0)
				MessageDialog.displayWarning("Merge Failed", validationResult.getMessage(), dialogWindow);
			return false;
		}

		// Reached only when validation passed.
		myApp().acceptResult();
		return true;
	}
}
