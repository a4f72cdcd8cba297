/*
 * Holds one entry of the list a CheckAutoResponse carries: the string fields divTitle, ogrTitle,
 * regionRf, tsMark, tsUchetDate, tsYear and typeText plus an integer type, each with a getter and
 * a setter and no validation.
 */
package ru.talnelia.api.model;

public class VinItem {
    private String divTitle;
    private String ogrTitle;
    private String regionRf;
    private String tsMark;
    private String tsUchetDate;
    private String tsYear;
    /**
     * Defaults to 0 when never set, while the string fields default to null.
     */
    private int type;
    private String typeText;




    public String getDivTitle() {
        return divTitle;
    }

    public String getOgrTitle() {
        return ogrTitle;
    }

    public String getRegionRf() {
        return regionRf;
    }

    public String getTsMark() {
        return tsMark;
    }

    public String getTsUchetDate() {
        return tsUchetDate;
    }

    public String getTsYear() {
        return tsYear;
    }

    /**
     * Returned as stored; nothing here maps it to typeText, so the two can disagree if they are
     * set separately.
     */
    public int getType() {
        return type;
    }

    public String getTypeText() {
        return typeText;
    }

    /**
     * Setters store values as given, with no trimming or null checks.
     */
    public void setDivTitle(String divTitle) {
        this.divTitle = divTitle;
    }
    public void setOgrTitle(String ogrTitle) {
        this.ogrTitle = ogrTitle;
    }
    public void setRegionRf(String regionRf) {
        this.regionRf = regionRf;
    }
    public void setTsMark(String tsMark) {
        this.tsMark = tsMark;
    }
    public void setTsUchetDate(String tsUchetDate) {
        this.tsUchetDate = tsUchetDate;
    }
    public void setTsYear(String tsYear) {
        this.tsYear = tsYear;
    }
    public void setType(int type) {
        this.type = type;
    }
    public void setTypeText(String typeText) {
        this.typeText = typeText;
    }
}
