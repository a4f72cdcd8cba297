package services;

/**
 * Stateless module argument of FragmentInjectorImpl; it holds nothing.
 */
public final class ServiceModule {
}
