package unnamed;

/** Suppliers the bind server reads without a CastController. */
public final class DefaultSuppliers {
    /** The PIN the standby screen's PIN card shows. */
    public static final DeviceInfoProvider<String> PIN_CODE = PinCodes::forCurrentSession;

    private DefaultSuppliers() {
    }
}
