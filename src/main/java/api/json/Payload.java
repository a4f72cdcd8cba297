package api.json;

/**
 * Marks a request payload.
 */
public interface Payload {
}
