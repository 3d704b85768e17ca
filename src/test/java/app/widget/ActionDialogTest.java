/*
 * Checks two ActionDialog uses on a plain activity: a warning toast that removes itself after a
 * delay, and a bar with a positive button that stays until its listener dismisses it.
 */
package app.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import app.util.ToastUtils;
import com.norvirex.norvirex.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;


@RunWith(RobolectricTestRunner.class)
public class ActionDialogTest {

    @Test
    public void timedBarGoesByItselfAndButtonCallsItsListener() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // The warning toast shows as a bar inside the activity, with tvActionMessage as its
        // message view.
        ToastUtils.showWarningToast(activity, "Please login");
        TextView message = activity.findViewById(R.id.tvActionMessage);
        assertEquals("Please login", message.getText().toString());
        // After five seconds of main-looper time, the bar's view is gone.
        ShadowLooper.idleMainLooper(5, java.util.concurrent.TimeUnit.SECONDS);
        assertNull(activity.findViewById(R.id.tvActionMessage));

        final ActionDialog[] clicked = new ActionDialog[1];
        ActionDialog bar = new ActionDialog(activity, ActionDialog.Position.TOP, 0, "Draft", "Saved", 1, false, "OK",
                new ActionDialog.ActionDialogListener() {
                    @Override
                    public void onClose(ActionDialog b) {
                        clicked[0] = b;
                        b.dismiss();
                    }
                }, "", null);
        // The empty text given after the listener leaves the negative button hidden.
        assertEquals(View.GONE, activity.findViewById(R.id.btnActionNegative).getVisibility());
        // After ten seconds this bar is still shown, unlike the toast.
        ShadowLooper.idleMainLooper(10, java.util.concurrent.TimeUnit.SECONDS);
        assertTrue(bar.isShowing());
        // The click reaches onClose with the bar itself, and the listener dismisses it.
        activity.findViewById(R.id.btnActionPositive).performClick();
        assertEquals(bar, clicked[0]);
        assertFalse(bar.isShowing());
    }
}
