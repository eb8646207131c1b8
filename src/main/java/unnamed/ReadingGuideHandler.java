/*
 * Builds web reader materials for three reading guides and recognises reading links. GUIDES maps
 * each guide key to its identifier, and createMaterial needs privacy consent and map data before
 * it builds a WebReader from this handler, the context and the id.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;
import android.net.Uri;

import cn.miaomiao.meow_mobile_preview.MainActivity;

import java.util.AbstractMap;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.Objects;

/*
 * 阅读指南处理器
 * 
 * 支持三种阅读指南：初学者、技术面、价值面
 */
public final class ReadingGuideHandler extends MaterialFactory {
  
  public static final Map GUIDES;
  
  static {
    AbstractMap.SimpleEntry beginner = new AbstractMap.SimpleEntry<>("beginner", "beginner-guide-v80");
    AbstractMap.SimpleEntry technical = new AbstractMap.SimpleEntry<>("technical", "stock-analysis-codex-v19");
    AbstractMap.SimpleEntry value = new AbstractMap.SimpleEntry<>("value", "value-investing-v111");
    Map.Entry[] entries = new Map.Entry[3];
    entries[0] = beginner;
    entries[1] = technical;
    entries[2] = value;
    HashMap map = new HashMap(3);
    
    // Keys and values must be non-null; a repeated key is logged and stops filling the map.
    for (int i = 0; i < 3; i++) {
      Map.Entry entry = entries[i];
      Object key = entry.getKey();
      Objects.requireNonNull(key);
      Object guideId = entry.getValue();
      Objects.requireNonNull(guideId);
      
      if (map.put(key, guideId) != null) {
        AppLog.keyError("duplicate key: ", key);
        break;
      }
    }
    
    GUIDES = Collections.unmodifiableMap(map);
  }
  
  public final Activity activity;
  public final ChannelMessenger messenger;
  
  public ReadingGuideHandler(MainActivity activity, ChannelMessenger messenger) {
    this.activity = activity;
    this.messenger = messenger;
  }
  
  @Override
  public final ReaderHost createMaterial(Context context, int id, Object data) {
    // Without consent, or with data that is not a Map, it logs and returns null.
    if (!MainActivity.hasPrivacyConsent(context)) {
      AppLog.stateError("Privacy consent required");
      return null;
    }
    if (data instanceof Map) {
      return new WebReader(this, context, id, (Map) data);
    } else {
      AppLog.argumentError("Unknown material");
      return null;
    }
  }
  
  public static boolean isReadingUri(Uri uri) {
    // Only https on this exact host with no user info passes, on the default port (-1) or 443;
    // port 8443 or a user part before the host fails.
    return "https".equals(uri.getScheme()) &&
        "reading.meow.invalid".equals(uri.getHost()) &&
        (uri.getPort() == -1 || uri.getPort() == 443) &&
        uri.getUserInfo() == null;
  }
}
