// Stand-in for the multi-SIM device library of the phone-verification sign-in SDK (served by no registry here): the catalogue of vendor SIM settings; this stand-in holds none.
package device.sim.info;

public final class SimCatalog {
    private static final SimCatalog INSTANCE = new SimCatalog();

    private SimCatalog() {}

    public static SimCatalog getInstance() { return INSTANCE; }
}
