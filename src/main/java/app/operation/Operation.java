/*
 * Base model whose only state of its own is a final name.
 */
package app.operation;

import core.BaseModel;

public class Operation extends BaseModel {
    public final String name;

    public Operation(String name, boolean z) {
        this.name = name;
    }
}
