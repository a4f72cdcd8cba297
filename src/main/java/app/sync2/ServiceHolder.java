/*
 * Wraps one AutopayManager in a final field assigned at construction.
 */
package app.sync2;

public final class ServiceHolder {
    public final AutopayManager autopayManager;
    public ServiceHolder(AutopayManager autopayManager) {
        this.autopayManager = autopayManager;
    }
}
