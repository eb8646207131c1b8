package unnamed;

/**
 * A device-id vendor handler, as DeviceUtils.createVendorHandler picks one by brand.
 */
public interface VendorHandler {
}
