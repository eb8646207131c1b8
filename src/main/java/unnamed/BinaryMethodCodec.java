package unnamed;

import java.io.ByteArrayOutputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Flutter's standard binary method codec, for the values the app sends and receives. Values are
 * little-endian, each written as a one-byte tag and its data: 0 null, 1 true, 2 false, 3 int32,
 * 4 int64, 6 float64, 7 UTF-8 string, 8 byte[], 12 list, 13 map. A size is one byte below 254,
 * else 254 and a u16, or 255 and a u32. Doubles are aligned to 8 bytes, counted from the start of
 * the message. A call is the method name followed by the arguments. A success envelope is 0 and
 * the result; an error envelope is 1, code, message, details and, when built from an exception, a
 * stack trace.
 *
 * Any other value, or any other tag when reading, is an IllegalArgumentException. Lists are read
 * as ArrayList and maps as HashMap. Encoded buffers are direct and positioned at 0.
 */
public final class BinaryMethodCodec implements MethodCodec {
    public static final BinaryMethodCodec INSTANCE = new BinaryMethodCodec();

    private static final int NULL = 0;
    private static final int TRUE = 1;
    private static final int FALSE = 2;
    private static final int INT = 3;
    private static final int LONG = 4;
    private static final int DOUBLE = 6;
    private static final int STRING = 7;
    private static final int BYTE_ARRAY = 8;
    private static final int LIST = 12;
    private static final int MAP = 13;

    private BinaryMethodCodec() {
    }

    @Override
    public ByteBuffer encodeMethodCall(MethodCall call) {
        ByteArrayOutputStream stream = new ByteArrayOutputStream();
        writeValue(stream, call.method);
        writeValue(stream, call.arguments);
        return toBuffer(stream);
    }

    /**
     * The name must be a String and nothing may follow the arguments.
     */
    @Override
    public MethodCall decodeMethodCall(ByteBuffer message) {
        message.order(ByteOrder.LITTLE_ENDIAN);
        Object method = readValue(message);
        Object arguments = readValue(message);
        if (method instanceof String && !message.hasRemaining()) {
            return new MethodCall((String) method, arguments, 0, false);
        }
        throw new IllegalArgumentException("Method call corrupted");
    }

    @Override
    public ByteBuffer encodeResult(Object result) {
        ByteArrayOutputStream stream = new ByteArrayOutputStream();
        stream.write(0);
        writeValue(stream, result);
        return toBuffer(stream);
    }

    /**
     * The error envelope with a stack trace; its code is "error" and its details null.
     */
    @Override
    public ByteBuffer encodeErrorWithStacktrace(String message, String stacktrace) {
        ByteArrayOutputStream stream = new ByteArrayOutputStream();
        stream.write(1);
        writeValue(stream, "error");
        writeValue(stream, message);
        writeValue(stream, null);
        writeValue(stream, stacktrace);
        return toBuffer(stream);
    }

    /**
     * The error envelope: code, message and details.
     */
    @Override
    public ByteBuffer encodeErrorEnvelope(String code, String message, Object details) {
        ByteArrayOutputStream stream = new ByteArrayOutputStream();
        stream.write(1);
        writeValue(stream, code);
        writeValue(stream, message);
        writeValue(stream, details);
        return toBuffer(stream);
    }

    /**
     * Returns the result of a success envelope and throws PlatformException for an error
     * envelope. Any other shape, or bytes left over, is an IllegalArgumentException.
     */
    @Override
    public Object decodeEnvelope(ByteBuffer envelope) {
        envelope.order(ByteOrder.LITTLE_ENDIAN);
        byte flag = envelope.get();
        if (flag == 0) {
            Object result = readValue(envelope);
            if (!envelope.hasRemaining()) {
                return result;
            }
        } else if (flag == 1) {
            Object code = readValue(envelope);
            Object message = readValue(envelope);
            Object details = readValue(envelope);
            // The stack trace, when there is one, is read and dropped.
            Object stacktrace = envelope.hasRemaining() ? readValue(envelope) : null;
            if (code instanceof String && (message == null || message instanceof String)
                    && (stacktrace == null || stacktrace instanceof String)
                    && !envelope.hasRemaining()) {
                throw new PlatformException((String) code, (String) message, details);
            }
        }
        throw new IllegalArgumentException("Envelope corrupted");
    }

    private static ByteBuffer toBuffer(ByteArrayOutputStream stream) {
        byte[] bytes = stream.toByteArray();
        ByteBuffer buffer = ByteBuffer.allocateDirect(bytes.length);
        buffer.put(bytes);
        buffer.flip();
        return buffer;
    }

    private static void writeValue(ByteArrayOutputStream stream, Object value) {
        if (value == null) {
            stream.write(NULL);
        } else if (value instanceof Boolean) {
            stream.write((Boolean) value ? TRUE : FALSE);
        } else if (value instanceof Integer) {
            stream.write(INT);
            writeInt(stream, (Integer) value);
        } else if (value instanceof Long) {
            stream.write(LONG);
            writeLong(stream, (Long) value);
        } else if (value instanceof Double) {
            stream.write(DOUBLE);
            writeAlignment(stream, 8);
            writeLong(stream, Double.doubleToLongBits((Double) value));
        } else if (value instanceof String) {
            byte[] bytes = ((String) value).getBytes(StandardCharsets.UTF_8);
            stream.write(STRING);
            writeSize(stream, bytes.length);
            stream.write(bytes, 0, bytes.length);
        } else if (value instanceof byte[]) {
            byte[] bytes = (byte[]) value;
            stream.write(BYTE_ARRAY);
            writeSize(stream, bytes.length);
            stream.write(bytes, 0, bytes.length);
        } else if (value instanceof List) {
            List<?> list = (List<?>) value;
            stream.write(LIST);
            writeSize(stream, list.size());
            for (Object item : list) {
                writeValue(stream, item);
            }
        } else if (value instanceof Map) {
            Map<?, ?> map = (Map<?, ?>) value;
            stream.write(MAP);
            writeSize(stream, map.size());
            for (Map.Entry<?, ?> entry : map.entrySet()) {
                writeValue(stream, entry.getKey());
                writeValue(stream, entry.getValue());
            }
        } else {
            throw new IllegalArgumentException("Unsupported value: '" + value + "' of type '"
                    + value.getClass() + "'");
        }
    }

    private static void writeSize(ByteArrayOutputStream stream, int size) {
        if (size < 254) {
            stream.write(size);
        } else if (size <= 0xffff) {
            stream.write(254);
            stream.write(size);
            stream.write(size >>> 8);
        } else {
            stream.write(255);
            writeInt(stream, size);
        }
    }

    private static void writeInt(ByteArrayOutputStream stream, int value) {
        stream.write(value);
        stream.write(value >>> 8);
        stream.write(value >>> 16);
        stream.write(value >>> 24);
    }

    private static void writeLong(ByteArrayOutputStream stream, long value) {
        for (int i = 0; i < 8; i++) {
            stream.write((int) (value >>> (8 * i)));
        }
    }

    // Pads with zeros up to the next multiple of alignment.
    private static void writeAlignment(ByteArrayOutputStream stream, int alignment) {
        int mod = stream.size() % alignment;
        if (mod != 0) {
            for (int i = 0; i < alignment - mod; i++) {
                stream.write(0);
            }
        }
    }

    private static int readSize(ByteBuffer buffer) {
        int value = buffer.get() & 0xff;
        if (value < 254) {
            return value;
        } else if (value == 254) {
            return buffer.getChar();
        } else {
            return buffer.getInt();
        }
    }

    private static void readAlignment(ByteBuffer buffer, int alignment) {
        int mod = buffer.position() % alignment;
        if (mod != 0) {
            buffer.position(buffer.position() + alignment - mod);
        }
    }

    private static Object readValue(ByteBuffer buffer) {
        if (!buffer.hasRemaining()) {
            throw new IllegalArgumentException("Message corrupted");
        }
        int type = buffer.get();
        switch (type) {
            case NULL:
                return null;
            case TRUE:
                return Boolean.TRUE;
            case FALSE:
                return Boolean.FALSE;
            case INT:
                return buffer.getInt();
            case LONG:
                return buffer.getLong();
            case DOUBLE:
                readAlignment(buffer, 8);
                return buffer.getDouble();
            case STRING: {
                byte[] bytes = new byte[readSize(buffer)];
                buffer.get(bytes);
                return new String(bytes, StandardCharsets.UTF_8);
            }
            case BYTE_ARRAY: {
                byte[] bytes = new byte[readSize(buffer)];
                buffer.get(bytes);
                return bytes;
            }
            case LIST: {
                int size = readSize(buffer);
                List<Object> list = new ArrayList<>(size);
                for (int i = 0; i < size; i++) {
                    list.add(readValue(buffer));
                }
                return list;
            }
            case MAP: {
                int size = readSize(buffer);
                Map<Object, Object> map = new HashMap<>();
                for (int i = 0; i < size; i++) {
                    Object key = readValue(buffer);
                    map.put(key, readValue(buffer));
                }
                return map;
            }
            default:
                throw new IllegalArgumentException("Message corrupted");
        }
    }
}
