package unnamed;

/**
 * Plain stand-in for a device-id vendor handler.
 */
public final class OppoHandler implements VendorHandler {
    public boolean connected;
}
