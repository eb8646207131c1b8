package unnamed;

/**
 * Passed where an executor for layout callbacks would go; every implementation ignores it.
 */
public interface PluginBinding {
}
