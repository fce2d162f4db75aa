package com.drasalor.common.tools.misc;

/**
 * The RC4 stream cipher. init sets the key; reset starts the key stream again, so each message
 * is crypted from the start of the stream. Crypting twice gives the input back.
 */
public class RC4 {
	private final int[] initialState = new int[256];
	private final int[] state = new int[256];
	private int i;
	private int j;

	public void init(short[] key) {
		for (int n = 0; n < 256; n++) {
			initialState[n] = n;
		}
		int k = 0;
		for (int n = 0; n < 256; n++) {
			k = (k + initialState[n] + (key[n % key.length] & 0xFF)) & 0xFF;
			int t = initialState[n];
			initialState[n] = initialState[k];
			initialState[k] = t;
		}
		reset();
	}

	public void reset() {
		System.arraycopy(initialState, 0, state, 0, 256);
		i = 0;
		j = 0;
	}

	private int next() {
		i = (i + 1) & 0xFF;
		j = (j + state[i]) & 0xFF;
		int t = state[i];
		state[i] = state[j];
		state[j] = t;
		return state[(state[i] + state[j]) & 0xFF];
	}

	/** Crypts the values (the low byte of each) into a new array. */
	public short[] crypt(short[] data) {
		short[] out = new short[data.length];
		for (int n = 0; n < data.length; n++) {
			out[n] = (short) (data[n] ^ next());
		}
		return out;
	}

	/** Crypts the bytes in place. */
	public void cryptByteArrIntrinsic(byte[] data) {
		for (int n = 0; n < data.length; n++) {
			data[n] = (byte) (data[n] ^ next());
		}
	}
}
