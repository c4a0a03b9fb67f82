/*
 * Checks DataMask against a separate statement of the eight mask rules on a 21-by-21 grid packed
 * 32 bits per int. It also checks that applying a mask twice restores the bits, and that
 * references outside 0 to 7 are refused.
 */
package com.google.zxing.qrcode.decoder;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class DataMaskTest {

	private static final int N = 21;

	private static boolean rule(int reference, int i, int j) {
		switch (reference) {
		case 0: return (i + j) % 2 == 0;
		case 1: return i % 2 == 0;
		case 2: return j % 3 == 0;
		case 3: return (i + j) % 3 == 0;
		case 4: return (i / 2 + j / 3) % 2 == 0;
		case 5: return (i * j) % 2 + (i * j) % 3 == 0;
		case 6: return ((i * j) % 2 + (i * j) % 3) % 2 == 0;
		default: return ((i + j) % 2 + (i * j) % 3) % 2 == 0;
		}
	}

	@Test
	public void unmaskingAnEmptyMatrixSetsExactlyTheCellsOfEachMaskRule() {
		for (int r = 0; r < 8; r++) {
			// 21*21 = 441 bits need (441+31)/32 = 14 ints, rounding up.
			int[] bits = new int[(N * N + 31) / 32];
			DataMask.forReference(r).unmaskBitMatrix(bits, N);
			for (int x = 0; x < N; x++) {
				for (int y = 0; y < N; y++) {
					int b = y * N + x;
					// Bit b = y*N + x is read from int b/32 at position b%32, so cell (1,1) is bit
					// 22 of bits[0]. The rule is called with x as i and y as j.
					assertEquals("mask " + r + " cell " + x + "," + y, rule(r, x, y), (bits[b / 32] >>> (b % 32) & 1) == 1);
				}
			}
			int[] input = bits.clone();
			DataMask.forReference(r).unmaskBitMatrix(bits, N);
			DataMask.forReference(r).unmaskBitMatrix(bits, N);
			assertArrayEquals(input, bits);
		}
	}

	@Test(expected = IllegalArgumentException.class)
	public void referenceEightIsRefused() {
		DataMask.forReference(8);
	}

	@Test(expected = IllegalArgumentException.class)
	public void referenceMinusOneIsRefused() {
		DataMask.forReference(-1);
	}
}
