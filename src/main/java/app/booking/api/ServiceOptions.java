package app.booking.api;

/** How ServiceGenerator builds a service: the base URL (the norvirex.api.url setting when set) and timeouts. */
public class ServiceOptions {
    public String baseUrl = System.getProperty("norvirex.api.url", ConstantsValues.BASE_URL);
    public long timeoutSeconds = 60;

    public ServiceOptions() {
    }

    public ServiceOptions(String baseUrl) {
        this.baseUrl = baseUrl;
    }
}
