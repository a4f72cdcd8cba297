package util

/**
 * Stateless module that App and the injectors pass around; it holds nothing.
 */
class DialogHelper
