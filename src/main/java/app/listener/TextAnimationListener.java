package app.listener;

/** Told when a FadeInTextView starts and ends revealing its text. */
public interface TextAnimationListener {
    void onTextAnimationStart();

    void onTextAnimationEnd();
}
