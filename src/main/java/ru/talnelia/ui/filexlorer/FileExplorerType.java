/*
 * The two modes a file explorer runs in: import or export.
 */
package ru.talnelia.ui.filexlorer;

public enum FileExplorerType {
    IMPORT,
    EXPORT;

    FileExplorerType() {
    }
}
