package unnamed;

import java.nio.ByteBuffer;

public abstract class ByteConverter {
    /**
     * The int as 4 bytes, big-endian.
     */
    public static byte[] toBytes(int v) {
        return ByteBuffer.allocate(4).putInt(v).array();
    }
}
