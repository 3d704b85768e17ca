package app.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class CryptoUtilTest {

    @Test
    public void mobileTokenIsHexThatDecryptsBackToTheNumber() throws Exception {
        String token = CryptoUtil.encryptToHex("9876543210");
        assertTrue(token.matches("[0-9a-f]+"));
        assertNotEquals(CryptoUtil.encryptToHex("9876543211"), token);
        assertEquals("9876543210", CryptoUtil.decryptHex(token));
    }
}
