package app.booking.api;

/** Server addresses, settings: system properties norvirex.api.url and norvirex.mqtt.url (host) / norvirex.mqtt.port. */
public final class ConstantsValues {
    public static final String BASE_URL = System.getProperty("norvirex.api.url", "http://127.0.0.1:8080/");
    public static final String Mqtt_SERVER = System.getProperty("norvirex.mqtt.url", "tcp://127.0.0.1");
    public static final String CHAT_Mqtt_SERVER = System.getProperty("norvirex.chat.mqtt.url", Mqtt_SERVER);
    /** ":port", read when asked: a test run starts a broker per test class, after this class was first loaded. */
    public static String mqttPort() {
        return ":" + System.getProperty("norvirex.mqtt.port", "1883");
    }

    private ConstantsValues() {
    }
}
