/*
 * Abstract base for point values tied to finish positions, plus two shared static registries. Each
 * concrete subclass calls registerPointsFactory from its own static initializer, which records its
 * factory under its class and its class under its WorldCupPointsType. getFactory then resolves a
 * factory from a type, a class or an instance through those two maps.
 */
package org.ixvarel.aces.racedata.models;

import java.util.HashMap;
import java.util.Map;

public abstract class WorldCupPoints<V extends WorldCupPoints<?>> extends FinishPositionPoints<V>
        implements RaceDataConstant
{
    /**
     * Returns null for a class that has not registered yet.
     */
    public static WorldCupPointsFactory getFactory(Class<? extends WorldCupPoints<?>> pointsClass)
    { return pointsFactoryRegistry.get(pointsClass); }
    
    /**
     * Throws for a type whose class has not registered, which is the case until that subclass has
     * been initialized.
     */
    public static WorldCupPointsFactory getFactory(WorldCupPointsType flavor)
    {
        Class<? extends WorldCupPoints<?>> pointsClass = pointsFlavorsRegistry.get(flavor);
        
        if (pointsClass == null)
            throw new IllegalArgumentException("Unknown WorldCupPoints flavor: " + flavor);
        
        return getFactory(pointsClass);
    }
    
    @SuppressWarnings("unchecked")
    public static WorldCupPointsFactory getFactory(WorldCupPoints<?> points)
    {
        Class<? extends WorldCupPoints<?>> pointsClass =
                (Class<? extends WorldCupPoints<?>>) points.getClass();
        
        return getFactory(pointsClass);
    }
    
    protected static void registerPointsFactory(Class<? extends WorldCupPoints<?>> pointsClass,
            WorldCupPointsType scoringType, WorldCupPointsFactory pointsFactory)
    {
        pointsFactoryRegistry.put(pointsClass, pointsFactory);
        pointsFlavorsRegistry.put(scoringType, pointsClass);
    }

    protected static final Map<Class<? extends WorldCupPoints<?>>, WorldCupPointsFactory>
            pointsFactoryRegistry =
                    new HashMap<>();
    
    protected static final Map<WorldCupPointsType, Class<? extends WorldCupPoints<?>>>
            pointsFlavorsRegistry =
                    new HashMap<>();
    
    protected WorldCupPoints(int points) { super(points); }

    public abstract V add(V otherPoints);
}
