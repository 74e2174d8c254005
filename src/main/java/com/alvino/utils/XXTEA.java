/*
 * Encrypts only, with the XXTEA block cipher. The data bytes are packed little-endian into ints,
 * with the byte length appended as a final int. The key is cut or zero-padded to 16 bytes and
 * packed the same way. The int array is mixed in place over several rounds and unpacked with 4
 * bytes per int, so the output length is 4 times (ceil(len / 4) + 1).
 */
package com.alvino.utils;

/**
 * XXTEA 加密（Corrected Block TEA）：数据末尾带长度，密钥取前 16 字节（不足补 0），与服务端 xxtea 互通
 */
public class XXTEA {

	private static final int DELTA = 0x9E3779B9;

	public static byte[] encrypt(byte[] data, byte[] key) {
		// Empty input is returned as it is, with no length word added.
		if (data.length == 0) {
			return data;
		}
		return toByteArray(encrypt(toIntArray(data, true), toIntArray(fixKey(key), false)), false);
	}

	private static int mx(int sum, int y, int z, int p, int e, int[] k) {
		// Mixing function. `p & 3 ^ e` chooses one of the four key words for each position and
		// round.
		return (z >>> 5 ^ y << 2) + (y >>> 3 ^ z << 4) ^ (sum ^ y) + (k[p & 3 ^ e] ^ z);
	}

	private static int[] encrypt(int[] v, int[] k) {
		int n = v.length - 1;
		// Fewer than two ints can't be mixed, so the array is returned unchanged.
		if (n < 1) {
			return v;
		}
		// The round count falls as the data grows. For example, 8 bytes give 2 ints plus the
		// length int, so n = 2 and q = 6 + 52 / 3 = 23.
		int p, q = 6 + 52 / (n + 1);
		int z = v[n], y, sum = 0, e;
		while (q-- > 0) {
			sum += DELTA;
			e = sum >>> 2 & 3;
			for (p = 0; p < n; p++) {
				y = v[p + 1];
				z = v[p] += mx(sum, y, z, p, e, k);
			}
			y = v[0];
			// After the loop p equals n, so the last word is mixed with key index n & 3 ^ e, and
			// it wraps around to v[0] as its neighbour.
			z = v[n] += mx(sum, y, z, p, e, k);
		}
		return v;
	}

	private static byte[] fixKey(byte[] key) {
		byte[] fixed = new byte[16];
		// Longer keys are cut to 16 bytes, and shorter ones leave zero bytes at the end.
		System.arraycopy(key, 0, fixed, 0, Math.min(key.length, 16));
		return fixed;
	}

	private static int[] toIntArray(byte[] data, boolean includeLength) {
		// This is ceil(length / 4); for example, 5 bytes need 2 ints.
		int n = (data.length & 3) == 0 ? data.length >>> 2 : (data.length >>> 2) + 1;
		int[] result;
		if (includeLength) {
			result = new int[n + 1];
			result[n] = data.length;
		} else {
			result = new int[n];
		}
		for (int i = 0; i < data.length; i++) {
			// Byte i goes into int i / 4 at bit shift 8 * (i % 4), which is little-endian order.
			result[i >>> 2] |= (0x000000ff & data[i]) << ((i & 3) << 3);
		}
		return result;
	}

	private static byte[] toByteArray(int[] data, boolean includeLength) {
		int n = data.length << 2;
		if (includeLength) {
			int m = data[data.length - 1];
			// A stored length outside 0 to 4 × the int count makes the result null.
			if (m > n || m < 0) {
				return null;
			}
			n = m;
		}
		byte[] result = new byte[n];
		for (int i = 0; i < n; i++) {
			result[i] = (byte) ((data[i >>> 2] >>> ((i & 3) << 3)) & 0xff);
		}
		return result;
	}
}
