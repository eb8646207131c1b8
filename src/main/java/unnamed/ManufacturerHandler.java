package unnamed;

/**
 * Plain stand-in for a device-id vendor handler: it only records which one was picked.
 */
public final class ManufacturerHandler implements VendorHandler {
    public final int type;

    public ManufacturerHandler(int type) {
        this.type = type;
    }
}
