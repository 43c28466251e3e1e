package unnamed;

public class XorStringDecoder {

	// XORs each char with the running seed, masked by ((4 << 5) - 1) ^ 32
	public static String decode(int seed, String encoded) {
		char[] chars = encoded.toCharArray();

		// Mask is 95, so only seed bits 0-4 and 6 change a char.
		for (int i = 0, len = chars.length, mask = ((4 << (1 + 4)) - 1) ^ 32; i != len; ++i) {
			chars[i] = (char) (chars[i] ^ (seed++ & mask));
		}

		return String.valueOf(chars, 0, chars.length).intern();
	}

}
