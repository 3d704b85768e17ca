/*
 * Checks that the Application Robolectric builds from the manifest is NorviRex and is the one
 * getInstance returns, and that apiService and the local store exist. It then checks the EvteTra
 * options it set: English locale, the app_name string as toolbar title, and the client key.
 */
package com.norvirex.norvirex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;

import com.evtetra.sdk.EvteTra;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Locale;

/** The manifest's Application starts: its services are made and it sets up the verification SDK with its options. */
@RunWith(RobolectricTestRunner.class)
public class NorviRexTest {

    @Test
    public void applicationStartsAndInitialisesTheVerificationSdk() {
        NorviRex app = (NorviRex) RuntimeEnvironment.getApplication();
        assertSame(app, NorviRex.getInstance());
        assertNotNull(NorviRex.apiService);
        assertNotNull(app.getLocalStore());

        // The locale expected is English, whatever the test environment's default locale is.
        assertEquals(Locale.ENGLISH, EvteTra.INSTANCE.getEvteTraOptions().getLocale());
        assertEquals(app.getString(R.string.app_name), EvteTra.INSTANCE.getEvteTraOptions().getEvteTraTheme().getToolbarTitle());
        assertEquals("placeholder-client-key", EvteTra.INSTANCE.getC());
    }
}
