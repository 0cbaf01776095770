/*
 * Stand-in for the aircraft's SDK (a device this machine lacks): the one aircraft.
 */
package dji.sdk.products;

import dji.sdk.base.BaseProduct;
import dji.sdk.flightcontroller.FlightController;

public class Aircraft extends BaseProduct {
    private final FlightController flightController = new FlightController();

    public FlightController getFlightController() {
        return flightController;
    }
}
