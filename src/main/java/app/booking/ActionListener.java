package app.booking;

/** Told when the host screen's action is taken (the filter screens' hook; they may ignore it). */
public interface ActionListener {
    void onAction();
}
