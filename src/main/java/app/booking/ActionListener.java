package app.booking;

/** Told when the host screen's action is taken (the filter screens' hook; they may ignore it). */
public interface ActionListener {
    void onAction();
}
package app.booking;

/** A filter screen told by one of its tabs that the user changed a selection. */
public interface ActionListener {
    void onAction();
}
