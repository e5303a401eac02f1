/*
 * Lists the simulated event sources, each tied to a string value, and finds a source by that value
 * through a map filled once when the enum initializes.
 */
package com.ixravio.icommand.event.simulator;

import java.util.HashMap;
import java.util.Map;

public enum SimulatedEventSource
{
    DRIVER_SIMULATOR("DriverSimulator"),
    
    CERN_SCRIPTED_EVENT_DEVICE("CernScriptedEventDevice");
    
    private final String value;
    
    private static final Map<String,SimulatedEventSource> simulatedEventSources = new HashMap<String,SimulatedEventSource>();
    
    static
    {
        for (SimulatedEventSource simulatedEventSource : SimulatedEventSource.values())
        {
            simulatedEventSources.put(simulatedEventSource.getValue(), simulatedEventSource);
        }
    }
    
    private SimulatedEventSource(String value)
    {
        this.value = value;
    }
    
    public String getValue()
    {
        return value;
    }
    
    /**
     * The match is exact and case-sensitive: "DriverSimulator" gives DRIVER_SIMULATOR, while any
     * other string or null gives null.
     */
    public static SimulatedEventSource getSimulatedEventSource(String value)
    {
        return simulatedEventSources.get(value);
    }
}
