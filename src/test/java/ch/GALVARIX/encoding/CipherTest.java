/*
 * Checks that text encrypted with each block count from 1 to 16 splits into the expected number of
 * pieces and decrypts back to itself.
 */
package ch.GALVARIX.encoding;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class CipherTest {

	@Test
	public void aTextOfSeveralBlocksAndARemainderSurvivesEveryBlockCount() {
		// 41 characters: every block count from 2 to 16 leaves a shorter last block
		String text = "Grüezi mitenand, wir treffen uns um neun!";
		for (int count = 1; count <= 16; count++) {
			String cipher = new Encryption().encrypt(null, text, "" + count);
			// The expected piece count is the length divided by the block count, rounded up: with
			// 41 characters and count 16, (41 + 15) / 16 = 3.
			assertEquals("blocks of " + count, (text.length() + count - 1) / count, cipher.split("L").length);
			assertEquals("blocks of " + count, text, new Decryption().GALVARIX(cipher));
		}
	}
}
