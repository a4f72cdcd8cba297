/*
 * Carries one reply made of the string fields bdate, cat and until, an error code, a wanted flag,
 * a list of DecisItem entries and the request parameters. Each has a getter and a setter, and the
 * class has no logic of its own.
 */
package ru.talnelia.api.model;

import java.util.ArrayList;
import java.util.HashMap;

public class CheckDriverResponse {

    private String bdate;
    private String cat;
    private int error;
    /**
     * Stays null until setItems runs, so code that iterates it must handle null.
     */
    private ArrayList<DecisItem> items;
    private HashMap<String,Object> requestParams;
    private String until;
    /**
     * Defaults to false, just as error defaults to 0, when the reply never sets it.
     */
    private boolean wanted;

    public String getBdate() {
        return bdate;
    }

    public String getCat() {
        return cat;
    }

    public int getError() {
        return error;
    }

    public ArrayList<DecisItem> getItems() {
        return items;
    }

    public HashMap<String, Object> getRequestParams() {
        return requestParams;
    }

    public String getUntil() {
        return until;
    }

    public boolean isWanted() {
        return wanted;
    }

    public void setBdate(String bdate) {
        this.bdate = bdate;
    }

    public void setCat(String cat) {
        this.cat = cat;
    }

    public void setError(int error) {
        this.error = error;
    }

    public void setItems(ArrayList<DecisItem> items) {
        this.items = items;
    }

    public void setRequestParams(HashMap<String, Object> requestParams) {
        this.requestParams = requestParams;
    }

    public void setUntil(String until) {
        this.until = until;
    }

    public void setWanted(boolean wanted) {
        this.wanted = wanted;
    }

}
