/*
 * Turns bytes into lowercase hex text.
 */
package unnamed;

public abstract class HexEncoder {
    /**
     * Lowercase hex, two characters per byte.
     */
    public static String encode(byte[] bytes) {
        StringBuilder builder = new StringBuilder(bytes.length * 2);
        for (byte b : bytes) {
            // The 0xf mask undoes sign extension: for byte -1, (b >> 4) is -1, masked to 15, so
            // the byte becomes "ff".
            builder.append(Character.forDigit((b >> 4) & 0xf, 16)).append(Character.forDigit(b & 0xf, 16));
        }
        return builder.toString();
    }
}
