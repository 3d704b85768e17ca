package app.booking;

/** A filter screen told by one of its tabs that the user changed a selection. */
public interface ActionListener {
    void onAction();
}
