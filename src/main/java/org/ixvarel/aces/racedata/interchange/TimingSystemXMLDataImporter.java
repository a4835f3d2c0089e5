package org.ixvarel.aces.racedata.interchange;

/**
 * Superclass for timing systems that use XML data formats.
 */
public class TimingSystemXMLDataImporter extends TimingSystemDataImporter
{
}
