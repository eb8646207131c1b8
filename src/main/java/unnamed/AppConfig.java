package unnamed;

/**
 * Type of JsonMessageCodec.ownerHelper; it has no members.
 */
public final class AppConfig {
}
