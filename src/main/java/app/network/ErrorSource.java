package app.network;

/**
 * Marks a holder of the error JSON a request falls back to.
 */
public interface ErrorSource {
}
