package unnamed;

/**
 * What WindowAdapterFactory falls back to when the lookup throws: DEFAULT, no adapter.
 */
public enum FailurePolicy {
  DEFAULT
}
