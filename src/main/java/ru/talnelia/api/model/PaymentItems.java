package ru.talnelia.api.model;

import java.util.ArrayList;

import ru.talnelia.db.table.PayObject;

/**
 * The payments of one history reply, with the highest payment id it holds; the next request asks
 * for what came after that id.
 */
public class PaymentItems extends ArrayList<PayObject> {

    private int maxId;

    public int getMaxId() {
        return maxId;
    }

    public void setMaxId(int maxId) {
        this.maxId = maxId;
    }
}
