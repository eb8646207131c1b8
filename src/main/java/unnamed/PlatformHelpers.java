/*
 * Static one-line wrappers around platform calls. AudioController calls the focus and receiver
 * wrappers only behind SDK level checks (26 and 33), which keeps those newer APIs in separate
 * methods.
 */
package unnamed;

import android.content.Context;
import android.content.IntentFilter;
import android.graphics.ColorSpace;
import android.media.AudioFocusRequest;
import android.media.AudioManager;
import android.webkit.WebSettings;

import cn.miaomiao.meow_mobile_preview.MainActivity;

import java.util.Locale;

public abstract class PlatformHelpers {

    /**
     * Same as languageRangeOf; both build a LanguageRange from the given range string.
     */
    public static Locale.LanguageRange newLanguageRange(String range) {
        return new Locale.LanguageRange(range);
    }
    public static ColorSpace srgbColorSpace() {
        return ColorSpace.get(ColorSpace.Named.SRGB);
    }
    /**
     * Requests full AUDIOFOCUS_GAIN; callers add attributes and a listener before calling build.
     */
    public static AudioFocusRequest.Builder audioFocusRequestBuilder() {
        return new AudioFocusRequest.Builder(AudioManager.AUDIOFOCUS_GAIN);
    }
    public static Locale.LanguageRange languageRangeOf(String s) {
        return new Locale.LanguageRange(s);
    }
    public static void doNothing() {
    }
    public static void enableAutofillImportance(android.view.View hostView) {
        hostView.setImportantForAutofill(android.view.View.IMPORTANT_FOR_AUTOFILL_YES);
    }
    public static void abandonAudioFocus(AudioManager audioManager, AudioFocusRequest audioFocusRequest) {
        audioManager.abandonAudioFocusRequest(audioFocusRequest);
    }
    public static void enableSafeBrowsing(WebSettings webSettings) {
        webSettings.setSafeBrowsingEnabled(true);
    }
    public static void registerReceiverNotExported(MainActivity mainActivity, NoisyReceiver receiver, IntentFilter intentFilter) {
        // RECEIVER_NOT_EXPORTED stops broadcasts from other apps from reaching the receiver.
        mainActivity.registerReceiver(receiver, intentFilter, Context.RECEIVER_NOT_EXPORTED);
    }
}
