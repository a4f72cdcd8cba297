/*
 * Holds a reply with an error code, a list of VinItem entries and the request parameters, each set
 * and read through plain accessors.
 */
package ru.talnelia.api.model;

import java.util.ArrayList;
import java.util.Map;

public class CheckAutoResponse {

    private int error;
    /**
     * Stays null until setItems is called, and error stays 0 until set.
     */
    private ArrayList<VinItem> items;
    private Map<String,Object> requestParams;

    public int getError() {
        return error;
    }

    public ArrayList<VinItem> getItems() {
        return items;
    }

    public Map<String, Object> getRequestParams() {
        return requestParams;
    }

    public void setError(int error) {
        this.error = error;
    }

    public void setItems(ArrayList<VinItem> items) {
        this.items = items;
    }

    public void setRequestParams(Map<String, Object> requestParams) {
        this.requestParams = requestParams;
    }
}
