/*
 * Reports through isBackAllowed whether a back press may proceed.
 */
package app.garage;

public interface BackPressGuard {
    boolean isBackAllowed();
}
