/*
 * Checks that SimulatedEventSource resolves a source only by its exact, case-sensitive name, and
 * gives null when only the letter case differs.
 */
package com.ixravio.icommand.event.simulator;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import org.junit.jupiter.api.Test;

class SimulatedEventSourceTest {

    @Test
    void sourcesByExactName() {
        assertEquals(SimulatedEventSource.DRIVER_SIMULATOR, SimulatedEventSource.getSimulatedEventSource("DriverSimulator"));
        assertNull(SimulatedEventSource.getSimulatedEventSource("driversimulator"));
    }
}
