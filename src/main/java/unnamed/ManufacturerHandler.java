package unnamed;

/**
 * Plain stand-in for a device-id vendor handler. The type of the one picked is not kept.
 */
public final class ManufacturerHandler implements VendorHandler {
    public ManufacturerHandler(int type) {
    }
}
