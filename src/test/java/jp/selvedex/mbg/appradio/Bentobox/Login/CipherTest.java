/*
 * Checks that Cipher.encode changes a value, that Cipher.decode restores it, and that Cipher.equal
 * matches two separate encodings of the same value. A longer, address-shaped string must
 * round-trip as well.
 */
package jp.selvedex.mbg.appradio.Bentobox.Login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class CipherTest {

    @Test
    public void aStoredFlagDecodesBackAndTwoEncodingsOfItAreEqual() {
        String first = Cipher.encode("true");
        String second = Cipher.encode("true");

        assertNotEquals("true", first);
        assertEquals("true", Cipher.decode(first));
        assertTrue(Cipher.equal(first, second));
        assertEquals("user@example.com", Cipher.decode(Cipher.encode("user@example.com")));
    }
}
