/*
 * Converts bytes and strings to and from a Base64-style text form and a uuencoded line format. The
 * Base64 methods use encodeTable and its inverse decodeTable, which the static block builds once.
 * Each String overload turns the text into bytes with the platform default charset, calls the
 * byte[] overload and wraps the result in a new String, so both forms share one implementation.
 * Every public method catches DecodeException and returns null.
 */
package security.X509.common;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;

import unnamed.DecodeException;
import unnamed.XorStringCodec;

public class Codecs
{

// constants
  private static final int LINE_END_LENGTH = XorStringCodec.decode("\u001a\u0012", 5 * 11).length();

// variables
  private static byte[] encodeTable;
  /**
   * Indexed by an encoded byte value, so only values 0 to 127 fit. The static block fills it so
   * that decodeTable[encodeTable[i]] == i, and bytes that are not in encodeTable map to 0.
   */
  private static byte[] decodeTable;

// static initializer
  static
  {
	try {
  	encodeTable = new byte[] { 65,66,67,68,69,70,71,72,73,74,75,76,77,78,79,80,81,82,83,84,85,86,87,88,89,90,97,98,99,100,101,102,103,104,105,106,107,108,109,110,111,112,113,114,115,116,117,118,119,120,121,122,48,49,50,51,52,53,54,55,56,57,43,47 };
  	decodeTable = new byte[128];
  	for (int i=0; i<encodeTable.length; i++) {
  		// Inverts the encode table: for i = 1, the slot at the byte value encodeTable[1] is set to
  		// 1.
  		decodeTable[encodeTable[i]] = (byte)i;
  	}
	} catch (DecodeException ex) {}
  }

// public methods
  public static final String base64Encode(String strIn)
  {
    try {
      // getBytes and new String both use the platform default charset, so non-ASCII text can
      // encode differently from one host to another.
      return new String(base64Encode(strIn.getBytes()));
    } catch (DecodeException ex) { return null; }
  }

  /**
   * Packs each 3 input bytes into 4 six-bit indexes looked up in encodeTable. A trailing 1 or 2
   * bytes produce 2 or 3 characters, and '=' fills the rest of the output.
   */
  public static final byte[] base64Encode(byte[] binARRAY)
  {
    try {
      // The output length rounds up to whole 4-byte groups: 4 input bytes give (4+2)/3*4 = 8, and
      // 0 bytes give 0.
      byte[] binReturn = new byte[(binARRAY.length + 2) / 3 * 4];
      int src = 0;
      int dst = 0;

      // Stops while fewer than 3 bytes remain, so for 4 input bytes it runs once (src 0) and
      // leaves src = 3 for the tail.
      for (src=0; src<binARRAY.length-2; src+=3) {
      		binReturn[dst++] = encodeTable[(binARRAY[src] >>> 2) & 0x3F];
      		// The & 0x3F after the left shift keeps the two low bits of the first byte in bit
      		// positions 4 and 5, joined with the high nibble of the second byte.
      		binReturn[dst++] = encodeTable[((binARRAY[src+1] >>> 4) & 0x0F) | ((binARRAY[src] << 4) & 0x3F)];
      		binReturn[dst++] = encodeTable[((binARRAY[src+2] >>> 6) & 0x03) | ((binARRAY[src+1] << 2) & 0x3F)];
      		binReturn[dst++] = encodeTable[(binARRAY[src+2]) & 0x3F];
      }

      // With one leftover byte, two characters are written and the padding loop adds two '='. With
      // two leftover bytes, three characters are written and one '=' is added.
      if (src < binARRAY.length) {
      		binReturn[dst++] = encodeTable[(binARRAY[src] >>> 2) & 0x3F];
      		if (src < binARRAY.length-1) {
      			binReturn[dst++] = encodeTable[((binARRAY[src+1] >>> 4) & 0x0F) | ((binARRAY[src] << 4) & 0x3F)];
      			binReturn[dst++] = encodeTable[(binARRAY[src+1] << 2) & 0x3F];
      		} else {
      			binReturn[dst++] = encodeTable[(binARRAY[src] << 4) & 0x3f];
      		}
      }

      // pad
      while (dst < binReturn.length) {
      		binReturn[dst++] = (byte) '=';
      }

      return binReturn;
    } catch (DecodeException ex) { return null; }
  }

  public static final String base64Decode(String strIn)
  {
    try {
      return new String(base64Decode(strIn.getBytes()));
    } catch (DecodeException ex) { return null; }
  }

  /**
   * Reverses base64Encode. The input array is overwritten in place with its six-bit values before
   * the bytes are rebuilt.
   */
  public static final byte[] base64Decode(byte[] binARRAY)
  {
    try {
      int len = binARRAY.length;
      while (len > 0 && binARRAY[len-1] == '=')
      		len--;
      // The output size is the unpadded character count minus one per 4-character group. A single
      // group ending in '==' gives 2 - 1 = 1 byte, and 8 characters with no '=' give 8 - 2 = 6
      // bytes.
      byte[] binReturn = new byte[len - (binARRAY.length / 4)];

      // decode all the bytes
      for (int i=0; i<binARRAY.length; i++)
      {
      		// Maps each character to its 6-bit index. A padding '=' maps to 0 because it is not in
      		// encodeTable.
      		binARRAY[i] = decodeTable[binARRAY[i]];
      }

      int src = 0;
      int dst = 0;

      // Each full group of 4 characters rebuilds 3 bytes, until fewer than 3 output bytes remain.
      for (dst=0; dst < binReturn.length-2; dst+=3) {
      		binReturn[dst] = (byte) (((binARRAY[src] << 2) & 0xFF) | ((binARRAY[src+1] >>> 4) & 0x03));
      		binReturn[dst+1] = (byte) (((binARRAY[src+1] << 4) & 0xFF) | ((binARRAY[src+2] >>> 2) & 0x0F));
      		binReturn[dst+2] = (byte) (((binARRAY[src+2] << 6) & 0xFF) | (binARRAY[src+3] & 0x3F));
      		src += 4;
      }

      // The last one or two bytes come from a partial group. Each check makes sure there is room,
      // so a 1-byte tail writes only the first byte.
      if (dst < binReturn.length) {
      		binReturn[dst] = (byte) (((binARRAY[src] << 2) & 0xFF) | ((binARRAY[src+1] >>> 4) & 0x03));
      }
      dst++;
      if (dst < binReturn.length) {
      		binReturn[dst] = (byte) (((binARRAY[src+1] << 4) & 0xFF) | ((binARRAY[src+2] >>> 2) & 0x0F));
      }

      return binReturn;
    } catch (DecodeException ex) { return null; }
  }

  public static final String UUEncode(String strIn)
      	    throws IOException
  {
    try {
      return new String(UUEncode(strIn.getBytes()));
    } catch (DecodeException ex) { return null; }
  }

  /**
   * Splits the input into chunks of up to 45 bytes. Each output line starts with a length
   * character (chunk size + 0x20), then 4 characters per 3 bytes, then '\n'.
   */
  public static final byte[] UUEncode(byte[] binARRAY)
     	    throws IOException
  {
    try {
      ByteArrayInputStream  input = 
  	                  new ByteArrayInputStream(binARRAY, 0, binARRAY.length);
  	        ByteArrayOutputStream output = new ByteArrayOutputStream();
  	        byte[] buffer = new byte[45]; // "A line of the input coded file (except
  	                                      //  possibly for the last line) MUST contain
  	                                      //  a multiple of 3 characters..."
  	        int bytej = 0;
  	        int nread;
  	
  	        while((nread = input.read(buffer)) != -1){
  	            // A zero-byte read would be written as 0x60 rather than 0x20. Otherwise a full
  	            // 45-byte chunk gives (45 & 0x3F) + 0x20 = 77.
  	            if(nread == 0) bytej = 0x60;
  	            else bytej = (nread & 0x3F) + 0x20;
  	            if(bytej != -1) output.write((byte)bytej);
  	            else             break;
  	            // Each pass encodes 3 buffer bytes into 4 characters, each 6-bit value offset by
  	            // 0x20, and subtracts 3 from nread until it is no longer positive.
  	            for(int byten=0; nread>0; byten+=3){
  	                bytej = (buffer[byten]>>2);
  	                if(nread != 0) bytej = (bytej&0x3f) + 0x20;
  	                else bytej = 0x60;
  	                if(bytej != -1)output.write((byte)bytej);
  	                else break;
  	                bytej=((buffer[byten]<<4)&0x30) | ((buffer[byten+1]>>4)&0x0f);
  	                if(nread != 0) bytej = (bytej&0x3f) + 0x20;
  	                else bytej = 0x60;
  	                if(bytej != -1)output.write((byte)bytej);
  	                else break;
  	                bytej=(buffer[byten+1]<<2)&0x3c;//clear msb
  	                bytej |= ((buffer[byten+2]>>6)&0x03);
  	                if(nread != 0) bytej = (bytej&0x3f) + 0x20;
  	                else bytej = 0x60;
  	                if(bytej != -1)output.write((byte)bytej);
  	                else break;
  	                bytej = buffer[byten+2]&0x3f; //clear msb and msb-1
  	                if(nread != 0) bytej = (bytej&0x3f) + 0x20;
  	                else bytej = 0x60;
  	                if(bytej != -1)output.write((byte)bytej);
  	                else break;
  	                nread -= 3;
  	            }
  	            output.write((byte)'\n');
  	        }
  	        // terminating line with a length of zero
  	        if(nread != 0)
  	            bytej = (0&0x3f) + 0x20;
  	        else
  	            bytej = 0x60;
  	        // After the read loop nread is -1, not 0, so the closing line is a single 0x20 length
  	        // character followed by '\n'.
  	        if(bytej != -1) output.write((byte)bytej);
  	        output.write((byte)'\n');
  	        return output.toByteArray();
    } catch (DecodeException ex) { return null; }
  }

  public static final String UUDecode(String strIn)
  {
    try {
      return new String(UUDecode(strIn.getBytes()));
    } catch (DecodeException ex) { return null; }
  }

  /**
   * Reads the lines UUEncode writes. The first character of each line gives the byte count, and
   * each following group of 4 characters yields up to 3 bytes.
   */
  public static final byte[] UUDecode(byte[] binARRAY)
  {
    try {
      ByteArrayOutputStream dest = new ByteArrayOutputStream();
      int i = 0, nb;

      // A line ends in one '\n', as UUEncode writes it, or in the two-character line end.
      for ( ; i < binARRAY.length; i += (i < binARRAY.length && binARRAY[i] == '\n') ? 1 : LINE_END_LENGTH) {
  	      // The count character minus 32, masked to 6 bits, is the number of bytes on the line, so
  	      // 77 gives 45. A zero count, as on the closing line written as 0x20 or 0x60, ends
  	      // decoding.
  	      nb = (binARRAY[i] - 32) & 63;
  	      if (nb <= 0)  break;
  	      i++;
  	      // After this loop, i points past the last 4-character group. The outer step then skips
  	      // one byte if it is '\n', and LINE_END_LENGTH bytes otherwise.
  	      for ( ; nb>0; nb -= 3, i += 4) {
              // there *should* be two more byte, the data may pad otherwise.
  	          if (nb >= 3) {
                byte x0 = (byte)((((binARRAY[i] - 32) & 63) << 2) | (((binARRAY[i+1] - 32) & 63) >> 4)); 
                dest.write(x0); 
  	          byte x1 = (byte)((((binARRAY[i+1] - 32) & 63) << 4) | (((binARRAY[i+2] - 32) & 63) >> 2)); 
  	          dest.write(x1); 
  	          byte x2 = (byte)((((binARRAY[i+2] - 32) & 63) << 6) | ((binARRAY[i+3] - 32) & 63)); 
  	          dest.write(x2); 
  	          } else {
  	            // On a short last group, an nb of 1 or 2 writes only that many bytes, so the
  	            // padding characters are not emitted as data.
  	            if (nb >= 1) {
                  byte x0 = (byte)((((binARRAY[i] - 32) & 63) << 2) | (((binARRAY[i+1] - 32) & 63) >> 4)); 
                  dest.write(x0); 
  	            } 
  	            if(nb >= 2) {
                  byte x1 = (byte)((((binARRAY[i+1] - 32) & 63) << 4) | (((binARRAY[i+2] - 32) & 63) >> 2)); 
                  dest.write(x1); 
  	            }
  	          }
  	      }
      }
      return dest.toByteArray();
    } catch (DecodeException ex) { return null; }
  }

}
