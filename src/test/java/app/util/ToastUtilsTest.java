package app.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import com.norvirex.norvirex.WhatsNewActivity;
import java.time.Duration;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ToastUtilsTest {
    @Test
    public void aNewMessageReplacesTheShownOneWhichClosesAfterFourSeconds() {
        WhatsNewActivity activity = Robolectric.buildActivity(WhatsNewActivity.class).setup().get();
        ViewGroup content = activity.findViewById(android.R.id.content);

        ToastUtils.showWarningToast(activity, "first");
        ToastUtils.showErrorToastWithTitle(activity, "Oops", "second");
        int bars = 0;
        for (int i = 0; i < content.getChildCount(); i++) if ("action_dialog_bar".equals(content.getChildAt(i).getTag())) bars++;
        assertEquals(1, bars);
        ViewGroup texts = (ViewGroup) ((ViewGroup) content.findViewWithTag("action_dialog_bar")).getChildAt(0);
        assertEquals("second", ((TextView) texts.getChildAt(1)).getText().toString());

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(4001));
        View gone = content.findViewWithTag("action_dialog_bar");
        assertNull(gone);
    }
}
