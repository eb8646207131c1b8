package unnamed;

/**
 * A holder; its kind (not kept) names its use. The workbook store (kind 0) keeps its
 * SharedPreferences in prefs; other kinds carry one value, such as the web page's pending appState
 * (kind 10).
 */
public final class WorkbookStore {
  public Object prefs;
  public Object value;

  public WorkbookStore(int kind) {
  }

  /** Preference key of one account's workbook in one category, e.g. "top:user@mail". */
  public static String key(String account, String category) {
    return category + ":" + account;
  }
}
