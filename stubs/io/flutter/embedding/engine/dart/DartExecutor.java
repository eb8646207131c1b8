// Plain stand-in for the Flutter engine's DartExecutor, which is not part of this project.
// Here it is the channel messenger between the native side and whoever plays the UI: it keeps
// one handler per channel, delivers the UI's messages to them (dispatchMessage) and hands the
// messages sent to the UI to uiListener.
package io.flutter.embedding.engine.dart;

import java.nio.ByteBuffer;
import java.util.HashMap;

import unnamed.BufferReply;
import unnamed.BinaryMessageHandler;
import unnamed.ChannelMessenger;

public class DartExecutor implements ChannelMessenger {
  /** Gets the messages sent to the UI. */
  public interface UiListener {
    void onMessage(String channel, ByteBuffer message, BufferReply reply);
  }

  public UiListener uiListener;
  private final HashMap<String, BinaryMessageHandler> handlers = new HashMap<>();

  /** Sends message to the UI; with nobody listening the answer is null. */
  @Override
  public void send(String channel, ByteBuffer message, BufferReply callback) {
    UiListener listener = uiListener;
    if (listener != null) {
      listener.onMessage(channel, message, callback);
    } else if (callback != null) {
      callback.reply(null);
    }
  }

  /** A null handler removes the channel's handler. */
  @Override
  public synchronized void setMessageHandler(String channel, BinaryMessageHandler handler) {
    if (handler == null) {
      handlers.remove(channel);
    } else {
      handlers.put(channel, handler);
    }
  }

  /** Delivers a message from the UI to the channel's handler; null answers a channel without one. */
  public void dispatchMessage(String channel, ByteBuffer message, BufferReply reply) {
    BinaryMessageHandler handler;
    synchronized (this) {
      handler = handlers.get(channel);
    }
    if (handler == null) {
      reply.reply(null);
    } else {
      handler.onMessage(message, reply);
    }
  }
}
