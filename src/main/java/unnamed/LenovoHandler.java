package unnamed;

/**
 * Plain stand-in for a device-id vendor handler.
 */
public final class LenovoHandler implements VendorHandler {
    public boolean connected;
    public boolean supported;
}
