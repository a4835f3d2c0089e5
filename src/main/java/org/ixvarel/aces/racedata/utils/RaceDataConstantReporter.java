/*
 * Builds plain-text reports of the race data constants and shows them in a log window. Each
 * describe method returns a multi-line block with a heading line and one line per constant, each
 * ended with the platform line separator. Every block except the class mapping also ends with a
 * count line. The main method opens the window and prints the race class listings first, in the
 * order produced by getAllRaceClassClasses, then the national-to-Far-West class mapping,
 * countries, locations and seasons.
 */
package org.ixvarel.aces.racedata.utils;

import com.valrono.javax.lang.SystemConstants;
import com.valrono.toolbox.mv.text.TextLogWindow;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.ixvarel.aces.racedata.models.Country;
import org.ixvarel.aces.racedata.models.FarWestClass_10yr;
import org.ixvarel.aces.racedata.models.NationalClass_2000;
import org.ixvarel.aces.racedata.models.RaceClass;
import org.ixvarel.aces.racedata.models.RaceClassRegistry;
import org.ixvarel.aces.racedata.models.RaceClassType;
import org.ixvarel.aces.racedata.models.RaceLocation;
import org.ixvarel.aces.racedata.models.SeasonIdentifier;

public class RaceDataConstantReporter
{
    // -- STATIC - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - -

    public static String describeCountries()
    {
        StringBuffer sb = new StringBuffer();
        
        // The counter tracks loop passes so the footer matches the number of values listed, e.g.
        // three constants give "(3 constants)".
        int nConstants = 0;
        sb.append("Country Constants:");
        sb.append(SystemConstants.NEW_LINE);
        
        for (Country aConstant : Country.values())
        {
            nConstants++;
            // Each line puts the description first and the constant after it, the reverse of the
            // seasons listing.
            sb.append(aConstant.toDescriptionString() + " - " + aConstant);
            
            sb.append(SystemConstants.NEW_LINE);
        }
        sb.append("(" + nConstants + " constants)");
        sb.append(SystemConstants.NEW_LINE);
        
        return sb.toString();
    }
    
    public static String describeLocations()
    {
        StringBuffer sb = new StringBuffer();
        
        int nConstants = 0;
        sb.append("RaceLocation Constants:");
        sb.append(SystemConstants.NEW_LINE);
        
        for (RaceLocation aConstant : RaceLocation.values())
        {
            nConstants++;
            sb.append(aConstant.toDescriptionString() + " - " + aConstant);
            
            sb.append(SystemConstants.NEW_LINE);
        }
        sb.append("(" + nConstants + " constants)");
        sb.append(SystemConstants.NEW_LINE);
        
        return sb.toString();
    }

    public static String describeSeasons()
    {
        StringBuffer sb = new StringBuffer();
        
        int nConstants = 0;
        sb.append("SeasonIdentifier Constants:");
        sb.append(SystemConstants.NEW_LINE);
        
        for (SeasonIdentifier aConstant : SeasonIdentifier.values())
        {
            nConstants++;
            // Seasons print the constant name first, then its description.
            sb.append(aConstant.name() + " - " + aConstant.toDescriptionString());
            
            sb.append(SystemConstants.NEW_LINE);
        }
        
        // CURRENT is printed after the list as an extra line and is not added to the counter.
        sb.append("CURRENT = " + SeasonIdentifier.CURRENT.toDescriptionString());
        
        sb.append(SystemConstants.NEW_LINE);
        sb.append("(" + nConstants + " constants)");
        sb.append(SystemConstants.NEW_LINE);
        
        return sb.toString();
    }

    public static String describeRaceClass(Class<? extends RaceClass<?>> raceClassClass, List<? extends RaceClass<?>> raceClasses)
    {
        StringBuffer sb = new StringBuffer();
        
        // The heading is the simple class name. The count comes from the list size, so it reflects
        // the list passed in rather than every value of the class.
        sb.append(raceClassClass.getSimpleName() + ":");
        sb.append(SystemConstants.NEW_LINE);

        for (RaceClass<?> raceClass : raceClasses)
        {
            sb.append(raceClass.toDescriptionString());
            
            sb.append(SystemConstants.NEW_LINE);
        }
        
        sb.append("(" + raceClasses.size() + " constants)");
        sb.append(SystemConstants.NEW_LINE);
        
        return sb.toString();
    }

    public static String describeUSSAClassToFWClassMapping()
    {
        StringBuffer sb = new StringBuffer();
        
        sb.append("NationalClass -> FarWestClass:");
        sb.append(SystemConstants.NEW_LINE);

        for (NationalClass_2000 ussaClass : NationalClass_2000.values())
        {
            // Each national class is looked up in the Far West mapping and printed on its own
            // line, indented by three spaces, as "national -> farWest".
            FarWestClass_10yr fwClass = FarWestClass_10yr.forNationalClass(ussaClass);
            
            sb.append("   " + ussaClass + " -> " + fwClass);
            // The group suffix is added only for age-group classes whose group field is set; other
            // classes end the line after the mapped class.
            if (ussaClass.isAgeGroupClass())
            {
                if (ussaClass.group != null)
                {
                    sb.append(" (" + ussaClass.group.toConstantName() + ")");
                }
            }
            
            sb.append(SystemConstants.NEW_LINE);
        }
        
        return sb.toString();
    }

    public static List<Class<? extends RaceClass<?>>> getAllRaceClassClasses()
    {
        // Classes are first bucketed by the type the current registry reports for each, creating a
        // bucket's list the first time its type is seen.
        RaceClassRegistry infoRegistry = RaceClassRegistry.current();
        
        Map<RaceClassType, List<Class<? extends RaceClass<?>>>> classFlavors = new HashMap<RaceClassType, List<Class<? extends RaceClass<?>>>>();
        for (Class<? extends RaceClass<?>> raceClassClass : RaceClass.getAllRaceClasses())
        {
            RaceClassType flavor = infoRegistry.getRaceClassType(raceClassClass);
            
            List<Class<? extends RaceClass<?>>> classesList = classFlavors.get(flavor);
            if (classesList == null)
            {
                classesList = new ArrayList<Class<? extends RaceClass<?>>>();
                classFlavors.put(flavor, classesList);
            }
            classesList.add(raceClassClass);
        }

        List<Class<? extends RaceClass<?>>> orderedClasses = new ArrayList<Class<? extends RaceClass<?>>>();
        // Buckets are then emitted in the declaration order of RaceClassType, skipping types with
        // no classes. The result is grouped by type and, within a type, alphabetical by simple
        // name.
        for (RaceClassType flavor : RaceClassType.values())
        {
            List<Class<? extends RaceClass<?>>> classesList = classFlavors.get(flavor);
            if (classesList != null)
            {
                // The sort is stable, so two classes with the same simple name keep the order in
                // which getAllRaceClasses returned them.
                Collections.sort(classesList, new Comparator<Class<?>>()
                {
                    @Override
                    public int compare(Class<?> c1, Class<?> c2)
                    {
                        return c1.getSimpleName().compareTo(c2.getSimpleName());
                    }
                });

                orderedClasses.addAll(classesList);
            }
        }
        
        return orderedClasses;
    }
    
    
    /**
     * @param args
     *            command line args
     */
    public static void main(String[] args)
    {
        // Everything goes to one window, with sections separated by blank lines and a final line
        // marking completion.
        TextLogWindow tw = TextLogWindow.createWindow("FWM Race Data Constants Reports");
        
        tw.println("--====== USSA Masters Race Classes ======");
        tw.println();
        

        for (Class<? extends RaceClass<?>> raceClassClass : getAllRaceClassClasses())
        {
            // Each class is listed with the values RaceClass reports for it.
            tw.println(describeRaceClass(raceClassClass, RaceClass.getRaceClassValues(raceClassClass)));
            tw.println();
        }

        tw.println("--====== USSA NationalClass Constants for (10 yr) Far West classes ======");
        tw.println();
        tw.println(describeUSSAClassToFWClassMapping());
        tw.println();
        
        tw.println("--====== Countries ======");
        tw.println();
        tw.println(describeCountries());
        tw.println();
        
        tw.println("--====== Race Locations ======");
        tw.println();
        tw.println(describeLocations());
        tw.println();
        
        
        tw.println("--====== Seasons ======");
        tw.println();
        tw.println(describeSeasons());
        tw.println();

        tw.println("...done");
    }
    
}
