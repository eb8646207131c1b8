package unnamed;

public enum FailurePolicy {
  DEFAULT
}
