/*
 * Shows AddOfficialVerificationFragment for one official on a Host activity that records whichever
 * official the fragment reports as verified. The first test types codes and taps Verify, expecting
 * a report only for 01234, the last five digits of the primary number 9876501234. The second test
 * taps Resend code and waits for the server's answer to appear as a message on the host.
 */
package app.official.verify;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.EditText;

import androidx.appcompat.app.AppCompatActivity;

import com.norvirex.norvirex.ApiServerTest;
import com.norvirex.norvirex.R;
import com.norvirex.norvirex.model.MatchOfficials;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Tournament officials: an official is added only with the last 5 digits of their own number. */
@RunWith(RobolectricTestRunner.class)
public class AddOfficialVerificationFragmentTest extends ApiServerTest {
    /**
     * The fragment reports to its hosting activity through this listener, so the host must
     * implement it.
     */
    public static class Host extends AppCompatActivity implements AddOfficialVerificationFragment.OfficialVerificationListener {
        /**
         * Stays null until onOfficialVerified is called.
         */
        MatchOfficials verified;

        @Override
        public void onOfficialVerified(MatchOfficials officials) {
            verified = officials;
        }
    }

    private static MatchOfficials kiranDesai() throws Exception {
        return new MatchOfficials(new JSONObject("{\"match_official_id\":31,\"name\":\"Kiran Desai\",\"primary_number\":\"9876501234\",\"country_code\":\"+91\",\"country_id\":1}"));
    }

    /** The verification dialog for the official, shown on the host; its root view. */
    private static View showDialog(Host host, MatchOfficials official) {
        // The theme is set before the dialog inflates its views.
        host.setTheme(R.style.AppTheme);
        AddOfficialVerificationFragment dialog = AddOfficialVerificationFragment.Factory.newInstance(official);
        dialog.show(host.getSupportFragmentManager(), "verify");
        shadowOf(Looper.getMainLooper()).idle();
        return dialog.requireView();
    }

    @Test
    public void onlyTheLastFiveDigitsOfTheOfficialsNumberVerify() throws Exception {
        Host host = Robolectric.buildActivity(Host.class).setup().get();
        MatchOfficials official = kiranDesai();
        View root = showDialog(host, official);
        EditText code = root.findViewById(R.id.etCode);

        // An empty code and 12345 (the first five digits) must both be rejected.
        code.setText("");
        root.findViewById(R.id.btnVerify).performClick();
        code.setText("12345");
        root.findViewById(R.id.btnVerify).performClick();
        assertNull(host.verified);

        code.setText("01234");
        root.findViewById(R.id.btnVerify).performClick();
        // assertSame checks that the very instance given to newInstance is handed back.
        assertSame(official, host.verified);
    }

    /** Resend code asks the server to text the official a code; its answer, which holds no code, leaves the code field to be typed. */
    @Test
    public void resendCodeLeavesTheCodeToBeTyped() throws Exception {
        Host host = Robolectric.buildActivity(Host.class).setup().get();
        MatchOfficials official = kiranDesai();
        View root = showDialog(host, official);

        root.findViewById(R.id.btnResendCode).performClick();
        settle(() -> host.findViewById(R.id.tvActionMessage) != null); // the server's answer, shown
        // The field is still empty because the answer carries no code to fill in.
        assertEquals("", ((EditText) root.findViewById(R.id.etCode)).getText().toString());
    }
}
