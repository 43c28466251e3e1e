package unnamed;

public class XorStringCodec {

	// XORs each char with the running key, masked by ((4 << 5) - 1) ^ 32
	public static String decode(String s, int key) {
		char[] chars = s.toCharArray();

		for (int i = 0, len = chars.length, mask = ((4 << (1 + 4)) - 1) ^ 32; i != len; ++i) {
			// Calling again with the same starting key restores the input, since XOR undoes
			// itself.
			chars[i] = (char) (chars[i] ^ (key++ & mask));
		}

		return String.valueOf(chars, 0, chars.length).intern();
	}

}
