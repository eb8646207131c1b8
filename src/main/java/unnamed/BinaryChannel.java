package unnamed;

import android.util.Log;

import java.nio.ByteBuffer;

/**
 * A named method channel over a messenger: incoming calls go to the handler set with setHandler,
 * and invokeMethod sends calls the other way. codec encodes both. kind is not kept.
 */
public class BinaryChannel {
    public final ChannelMessenger messenger;
    public final String name;
    public final MethodCodec codec;

    public BinaryChannel(ChannelMessenger messenger, String name, MethodCodec codec, int kind) {
        this.messenger = messenger;
        this.name = name;
        this.codec = codec;
    }

    /**
     * Each incoming call is decoded and handed to handler with a result that sends its answer
     * back: success as a result envelope, error as an error envelope, notImplemented as null. A
     * RuntimeException from decoding or from the handler is answered with an error envelope
     * carrying its stack trace. A null handler removes the current one.
     */
    public void setHandler(final MethodCallHandler handler) {
        if (handler == null) {
            messenger.setMessageHandler(name, null);
            return;
        }
        messenger.setMessageHandler(name, new BinaryMessageHandler() {
            @Override
            public void onMessage(ByteBuffer message, final BufferReply reply) {
                try {
                    MethodCall call = codec.decodeMethodCall(message);
                    handler.handle(call, new MethodResult() {
                        @Override
                        public void success(Object result) {
                            reply.reply(codec.encodeResult(result));
                        }

                        @Override
                        public void error(String code, String message, Object details) {
                            reply.reply(codec.encodeErrorEnvelope(code, message, details));
                        }

                        @Override
                        public void notImplemented() {
                            reply.reply(null);
                        }
                    });
                } catch (RuntimeException e) {
                    Log.e("MethodChannel#" + name, "Failed to handle method call", e);
                    reply.reply(codec.encodeErrorWithStacktrace(e.getMessage(),
                            Log.getStackTraceString(e)));
                }
            }
        });
    }

    /**
     * Sends method with args. When callback is not null it gets the answer: a null reply is
     * notImplemented, an error envelope is error, anything else is success.
     */
    public void invokeMethod(String method, Object args, final MethodResult callback) {
        BufferReply reply = null;
        if (callback != null) {
            reply = new BufferReply() {
                @Override
                public void reply(ByteBuffer answer) {
                    if (answer == null) {
                        callback.notImplemented();
                        return;
                    }
                    Object result;
                    try {
                        result = codec.decodeEnvelope(answer);
                    } catch (PlatformException e) {
                        callback.error(e.code, e.getMessage(), e.details);
                        return;
                    }
                    callback.success(result);
                }
            };
        }
        messenger.send(name, codec.encodeMethodCall(new MethodCall(method, args, 0, false)), reply);
    }
}
