package app.booking;

import com.norvirex.norvirex.BaseActivity;

/** The base of the booking, scoring and market screens: the app's BaseActivity. */
public class BaseActivity2 extends BaseActivity {
}
