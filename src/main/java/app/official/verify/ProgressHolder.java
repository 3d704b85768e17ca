package app.official.verify;

/** A search host whose result pages ask it for the next page of their category. */
public interface ProgressHolder {
    void loadMore(String type);
}
