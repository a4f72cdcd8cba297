package config;

/**
 * App-wide configuration binding. The graph creates one instance and the App keeps it; it carries
 * no settings of its own.
 */
public final class Config {
}
