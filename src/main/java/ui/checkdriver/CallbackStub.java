package ui.checkdriver;

/**
 * Placeholder argument of the driver-check request; it carries nothing.
 */
public final class CallbackStub {
}
