package core

/**
 * Stateless module that App and the injectors pass around (also taken where a platform module is
 * expected); it holds nothing.
 */
class CoreModule
