/*
 * Holds the shared layout measurements in twips and the standard fonts for the panels and windows.
 * A single instance is reached through current.
 */
package org.ixvarel.aces.tools.ui.swing;

import com.parcplace.pjava.Framer.PARTSFramerExtra;

import java.awt.Font;

public class RSTViewBuilder
{

public static RSTViewBuilder current = new RSTViewBuilder();


//================================================================
//		CONSTANT  FIELDS
//================================================================

public final static String DEFAULT_FONT_FAMILY = "Arial";

public final static int DEFAULT_FONT_STYLE = Font.PLAIN;
/**
 * Size in points. standardLabelFont converts it to pixels before building the Font.
 */
public final static int DEFAULT_FONT_SIZE_LABEL = 9;


public final static float LABEL_HEIGHT_TWIPS = 315.0f;
public final static float TEXT_FIELD_HEIGHT_TWIPS = 315.0f;
public final static float COMBO_BOX_HEIGHT_TWIPS = 345.0f;
public final static float CHECK_BOX_HEIGHT_TWIPS = 315.0f;
public final static float BUTTON_HEIGHT_TWIPS = 315.0f;

public final static float DY_ITEM_SEPARATION_TWIPS = 100.0f;
/**
 * Each line step is an item's height plus the 100-twip gap, for example 315 + 100 = 415 for a
 * label or text line and 345 + 100 = 445 for a combo box.
 */
public final static float DY_LINE_LABEL_TEXT_TWIPS = LABEL_HEIGHT_TWIPS + DY_ITEM_SEPARATION_TWIPS;
public final static float DY_LINE_COMBO_BOX_TWIPS = COMBO_BOX_HEIGHT_TWIPS + DY_ITEM_SEPARATION_TWIPS;
public final static float DY_LINE_CHECK_BOX_TWIPS = CHECK_BOX_HEIGHT_TWIPS + DY_ITEM_SEPARATION_TWIPS;
public final static float DY_LINE_BUTTON_TWIPS = BUTTON_HEIGHT_TWIPS + DY_ITEM_SEPARATION_TWIPS;
public final static float DY_PANEL_LABEL_TWIPS = 300.0f;

public final static float DY_WINDOW_WRAPPING_HEIGHT_TWIPS = 840.0f;

//==========================================================
//		Public instance methods
//==========================================================

public Font standardLabelFont()
{
	// A new Font is built on every call from the family, style and converted size above.
	return new Font(DEFAULT_FONT_FAMILY, DEFAULT_FONT_STYLE, PARTSFramerExtra.pointToPixel(DEFAULT_FONT_SIZE_LABEL));
}

public Font standardTextFont()
{
	return standardLabelFont();
}

}
