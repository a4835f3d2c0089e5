/*
 * Shows a race's location, date and type as three rows, each a label and a read-only text field
 * placed by FramerFactory. The constructor sets up the layout and font first and then builds the
 * rows. setRace stores the race identifier and copies its values into the fields through
 * initializeWindow. Nothing here refreshes the fields after that, so a changed race needs another
 * setRace call.
 */
package org.ixvarel.aces.tools.ui.swing;

import com.valrono.javax.swing.SwingServices;
import com.valrono.toolbox.partsframer.FramerFactory;

import javax.swing.JLabel;
import javax.swing.JTextField;

import org.ixvarel.aces.racedata.models.RaceIdentifier;

public class RaceDescriptionPanel extends RSTPanel
{

//========================================================================
//		CONSTANTS
//========================================================================

public static final float DEFAULT_HEIGHT_TWIPS = 1500.0f;

//========================================================================
//		Fields
//========================================================================

protected RaceIdentifier race;	//NULLABLE

protected JLabel dateLabel;
protected JTextField dateField;
protected JLabel locationLabel;
protected JTextField locationField;
protected JLabel raceTypeLabel;
protected JTextField raceTypeField;

//=========================================================================
//		constructors & initializer
//=========================================================================

public RaceDescriptionPanel()
{
	init();
}

//--------------------------------------------------------------

protected void init()
{
	initSelf();
	initChildComponents();		
}

protected void initSelf()
{
	setName("raceDescriptionPanel");
	setLayout(FramerFactory.current.newLayoutManager());
	// The panel font is the same label font that each child also sets on itself.
	setFont(RSTViewBuilder.current.standardLabelFont());
}

protected void initChildComponents()
{
	// Each row uses absolute offsets, so the order of these calls does not change where the rows
	// appear.
	initLocationItems();
	initDateItems();
	initRaceTypeItems();
}

//================================================

protected void initLocationItems()
{
	//CONSTANTS
	float LX_LABEL = 0.0f;
	// The rows differ only in their vertical offset and label width. Label and field share the
	// same top because the label-to-field offset is zero.
	float DY_LABEL_LINE = 0.0f;
	
	float LX_TEXT_FIELD = 1530.0f;
	float DY_LINE_LABEL_TO_TEXT_FIELD = 0.0f;
	
	float LABEL_WIDTH = 800.0f;
	
	locationLabel = new JLabel();
	locationLabel.setName("locationLabel");	
	locationLabel.setText("Location");
	locationLabel.setFont(RSTViewBuilder.current.standardLabelFont());

	FramerFactory.current.installComponent(locationLabel,  this,  1,
		136, LX_LABEL, DY_LABEL_LINE,  LABEL_WIDTH,  RSTViewBuilder.LABEL_HEIGHT_TWIPS);

	locationField = new JTextField();
	locationField.setName("locationField");	
	locationField.setColumns(10);
	locationField.setFont(RSTViewBuilder.current.standardTextFont());
	// Applied before installation, so the field shows as read-only from the start.
	SwingServices.current.applyReadOnlyLookAndFeel(locationField);
		
	FramerFactory.current.installComponent(locationField,  this,  1,
		168, LX_TEXT_FIELD, DY_LABEL_LINE + DY_LINE_LABEL_TO_TEXT_FIELD,   0 /* auto */,  RSTViewBuilder.TEXT_FIELD_HEIGHT_TWIPS);
}

//--------------------------------------------------------

protected void initDateItems()
{
	//CONSTANTS
	float LX_LABEL = 0.0f;
	// The location row starts at 0 and is 315 twips tall, so 465 leaves 150 twips between the
	// first two rows.
	float DY_LABEL_LINE = 465.0f;
	
	float LX_TEXT_FIELD = 1530.0f;
	float DY_LINE_LABEL_TO_TEXT_FIELD = 0.0f;
	
	float LABEL_WIDTH = 705.0f;
	
	dateLabel = new JLabel();
	dateLabel.setName("dateLabel");	
	dateLabel.setText("Date");
	dateLabel.setFont(RSTViewBuilder.current.standardLabelFont());

	FramerFactory.current.installComponent(dateLabel,  this,  1,
		136, LX_LABEL, DY_LABEL_LINE,  LABEL_WIDTH,  RSTViewBuilder.LABEL_HEIGHT_TWIPS);

	dateField = new JTextField();
	dateField.setName("dateField");	
	dateField.setColumns(10);
	dateField.setFont(RSTViewBuilder.current.standardTextFont());
	SwingServices.current.applyReadOnlyLookAndFeel(dateField);
		
	FramerFactory.current.installComponent(dateField,  this,  1,
		168, LX_TEXT_FIELD, DY_LABEL_LINE + DY_LINE_LABEL_TO_TEXT_FIELD,   0 /* auto */,  RSTViewBuilder.TEXT_FIELD_HEIGHT_TWIPS);
}

//--------------------------------------------------------

protected void initRaceTypeItems()
{
	//CONSTANTS
	float LX_LABEL = 0.0f;
	// This row starts 555 below the date row (1020 - 465), while the date row starts 465 below the
	// first.
	float DY_LABEL_LINE = 1020.0f;
	
	float LX_TEXT_FIELD = 1530.0f;
	float DY_LINE_LABEL_TO_TEXT_FIELD = 0.0f;
	
	float LABEL_WIDTH = 1185.0f;
	
	raceTypeLabel = new JLabel();
	raceTypeLabel.setName("raceTypeLabel");	
	raceTypeLabel.setText("Race Type");
	raceTypeLabel.setFont(RSTViewBuilder.current.standardLabelFont());

	FramerFactory.current.installComponent(raceTypeLabel,  this,  1,
		136, LX_LABEL, DY_LABEL_LINE,  LABEL_WIDTH,  RSTViewBuilder.LABEL_HEIGHT_TWIPS);

	raceTypeField = new JTextField();
	raceTypeField.setName("raceTypeField");	
	raceTypeField.setColumns(10);
	raceTypeField.setFont(RSTViewBuilder.current.standardTextFont());
	SwingServices.current.applyReadOnlyLookAndFeel(raceTypeField);
		
	FramerFactory.current.installComponent(raceTypeField,  this,  1,
		168, LX_TEXT_FIELD, DY_LABEL_LINE + DY_LINE_LABEL_TO_TEXT_FIELD,   0 /* auto */,  RSTViewBuilder.TEXT_FIELD_HEIGHT_TWIPS);
}

//====================================================
//		public methods
//====================================================

protected void initializeWindow()
{
	// Reads the location and type names and the date in standard string form from race, so race
	// must be set first. setRace sets it just before calling this.
	locationField.setText(race.getLocation().name);
	dateField.setText(race.getDate().toStandardString());
	raceTypeField.setText(race.getType().name);
}

//------------------------------------------------------------------------

public void setRace(RaceIdentifier aRace)
{
	race = aRace;
	initializeWindow();
}

}
