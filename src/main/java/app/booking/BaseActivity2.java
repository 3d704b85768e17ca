package app.booking;

import android.app.Activity;
import android.graphics.Color;

import com.norvirex.norvirex.BaseActivity;

import app.util.AppUtils;

/** The base of the booking, scoring and market screens: the app's BaseActivity. */
public class BaseActivity2 extends BaseActivity {

    /** Colours the status bar with the dark colour ("#RRGGBB"); a colour that does not parse leaves it as it is. */
    public void setStatusBarColors(Activity activity, String colorPrimary, String colorPrimaryDark) {
        try {
            activity.getWindow().setStatusBarColor(Color.parseColor(AppUtils.isEmptyString(colorPrimaryDark) ? colorPrimary : colorPrimaryDark));
        } catch (RuntimeException ignored) {
        }
    }

    /** Opens the address in the browser. */
    public void openWebPage(String url) {
        AppUtils.openUrl(this, url);
    }
}
