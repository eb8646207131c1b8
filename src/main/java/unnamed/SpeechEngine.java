package unnamed;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.speech.tts.TextToSpeech;
import android.speech.tts.UtteranceProgressListener;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Text to speech for audioSpeak and audioStop. Each speak call is answered exactly once: with an
 * error when it cannot start, otherwise when its utterance ends (true when spoken through, false
 * when stopped, interrupted or failed). The engine's callbacks are posted to handler and skipped
 * once stopped is set; stop() answers whatever is still waiting.
 */
public final class SpeechEngine {
    public volatile boolean stopped;
    public final Handler handler = new Handler(Looper.getMainLooper());
    private final TextToSpeech tts;
    /**
     * Results waiting for their utterance to end, by utterance id. Used on the main thread only.
     */
    private final HashMap<String, MethodResult> pending = new HashMap<>();

    public SpeechEngine(Context context) {
        tts = new TextToSpeech(context, null);
        tts.setOnUtteranceProgressListener(new UtteranceProgressListener() {
            @Override
            public void onStart(String utteranceId) {
            }

            @Override
            public void onDone(String utteranceId) {
                finish(utteranceId, true);
            }

            @Override
            public void onError(String utteranceId) {
                finish(utteranceId, false);
            }

            @Override
            public void onStop(String utteranceId, boolean interrupted) {
                finish(utteranceId, false);
            }
        });
    }

    // Called on the engine's thread; the answer is sent from the main thread.
    private void finish(final String utteranceId, final boolean spoken) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (stopped) {
                    return;
                }
                MethodResult result = pending.remove(utteranceId);
                if (result != null) {
                    result.success(spoken);
                }
            }
        });
    }

    /**
     * Speaks text in place of anything being spoken. A result still waiting under the same id is
     * answered false first.
     */
    public void speak(String text, String utteranceId, MethodResult result) {
        if (stopped || TextUtils.isEmpty(text)) {
            result.error("tts_unavailable", "语音播报暂不可用", null);
            return;
        }
        MethodResult previous = pending.put(utteranceId, result);
        if (previous != null) {
            previous.success(false);
        }
        if (tts.speak(text, TextToSpeech.QUEUE_FLUSH, null, utteranceId) != TextToSpeech.SUCCESS) {
            pending.remove(utteranceId);
            result.error("tts_unavailable", "语音播报暂不可用", null);
        }
    }

    /**
     * Stops speaking and answers every waiting result with false.
     */
    public void stop() {
        tts.stop();
        ArrayList<MethodResult> waiting = new ArrayList<>(pending.values());
        pending.clear();
        for (MethodResult result : waiting) {
            result.success(false);
        }
    }

    public void shutdown() {
        tts.shutdown();
    }
}
