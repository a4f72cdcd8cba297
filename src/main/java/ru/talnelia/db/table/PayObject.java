/*
 * ORMLite entity for the pay_item table recording one payment: the fine's bill id, date and sum,
 * the payer's three name parts, and receipt data. It is Parcelable so it can be passed in a
 * Parcel. The setters replace null with an empty string for the NOT NULL columns, but the Parcel
 * path copies values as they are, so a rebuilt object can hold nulls; validate() repairs only
 * resultUrl. writeToParcel and the Parcel constructor must keep the same field order.
 */
package ru.talnelia.db.table;

import android.os.Parcel;
import android.os.Parcelable;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

@DatabaseTable(tableName = "pay_item")
public class PayObject implements Parcelable {

    /**
     * Assigned by the database on insert. equals and hashCode include it, so a saved copy and an
     * unsaved one are never equal.
     */
    @DatabaseField(generatedId = true)
    private int sub_id;

    @DatabaseField(canBeNull = false)
    private String billId;

    @DatabaseField(canBeNull = false)
    private String fineDate;

    @DatabaseField(canBeNull = false)
    private String sum;

    /* payer */
    @DatabaseField(canBeNull = false)
    private String first;

    @DatabaseField(canBeNull = false)
    private String last;

    @DatabaseField(canBeNull = false)
    private String middle;

    @DatabaseField(canBeNull = false)
    private String payDate;

    @DatabaseField(canBeNull = false)
    private String id;

    /**
     * Read and written through getKey and setKey.
     */
    @DatabaseField(canBeNull = false)
    private String receiptsKey;

    @DatabaseField(canBeNull = false)
    private String resultUrl;

    /**
     * The only nullable column; setInfoUrl stores null as given.
     */
    @DatabaseField(canBeNull = true)
    private String infoUrl;

    /**
     * Parcelable factory; delegates to PayObject(Parcel).
     */
    public static final Creator<PayObject> CREATOR = new Creator<PayObject>() {

        @Override
        public PayObject createFromParcel(Parcel source) {
            return new PayObject(source);
        }

        @Override
        public PayObject[] newArray(int size) {
            return new PayObject[size];
        }

    };

    public PayObject() {
    }

    private static String nonNull(String str) {
        return str == null ? "" : str;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof PayObject)) return false;
        PayObject pay = (PayObject) o;
        if (sub_id != pay.sub_id) return false;
        // Requires equal sub_id, billId and id, with both string pairs non-null; the same sub_id
        // and billId but a null id on one side gives false.
        return !(billId == null || pay.billId == null)
                && billId.equals(pay.billId)
                && !(id == null || pay.id == null)
                && id.equals(pay.id);
    }

    public String getBillId() {
        return billId;
    }

    public String getFineDate() {
        return fineDate;
    }

    public String getFirst() {
        return first;
    }

    public String getId() {
        return id;
    }

    public String getInfoUrl() {
        return infoUrl;
    }

    public String getKey() {
        return receiptsKey;
    }

    public String getLast() {
        return last;
    }

    public String getMiddle() {
        return middle;
    }

    public String getPayDate() {
        return payDate;
    }

    public String getResultUrl() {
        return resultUrl;
    }

    public int getSub_id() {
        return sub_id;
    }

    public String getSum() {
        return sum;
    }

    @Override
    public int hashCode() {
        // Built from sub_id, id and billId, all of which equals compares, so equal objects hash
        // alike.
        int result = sub_id ^ (sub_id >>> 31);
        result = 31 * result + (id != null ? id.hashCode() : 0);
        result = 31 * result + (billId != null ? billId.hashCode() : 0);
        return result;
    }

    public void setBillId(String s) {
        billId = nonNull(s);
    }

    public void setFineDate(String s) {
        fineDate = nonNull(s);
    }

    public void setFirst(String s) {
        first = nonNull(s);
    }

    public void setId(String s) {
        id = nonNull(s);
    }

    /**
     * Unlike the other setters, this keeps null.
     */
    public void setInfoUrl(String infoUrl) {
        this.infoUrl = infoUrl;
    }

    public void setKey(String s) {
        receiptsKey = nonNull(s);
    }

    public void setLast(String s) {
        last = nonNull(s);
    }

    public void setMiddle(String s) {
        middle = nonNull(s);
    }

    public void setPayDate(String s) {
        payDate = nonNull(s);
    }

    public void setResultUrl(String s) {
        resultUrl = nonNull(s);
    }

    public void setSub_id(int sub_id) {
        this.sub_id = sub_id;
    }

    public void setSum(String s) {
        sum = nonNull(s);
    }

    @Override
    public String toString() {
        // Lists every field except infoUrl.
        final StringBuilder sb = new StringBuilder("Pay{");
        sb.append("sub_id=").append(sub_id);
        sb.append(", billId='").append(billId).append('\'');
        sb.append(", fineDate=").append(fineDate);
        sb.append(", sum=").append(sum);
        sb.append(", first=").append(first);
        sb.append(", last=").append(last);
        sb.append(", middle=").append(middle);
        sb.append(", payDate=").append(payDate);
        sb.append(", id=").append(id);
        sb.append(", receiptsKey=").append(receiptsKey);
        sb.append(", resultUrl=").append(resultUrl);
        sb.append('}');
        return sb.toString();
    }

    /**
     * Fixes only resultUrl; other fields may still be null after the Parcel constructor. Returns
     * this so the call can be chained after construction.
     */
    public PayObject validate() {
        if (resultUrl == null) {
            resultUrl = "";
        }
        return this;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Writes raw values, nulls included; Parcel.writeString records null and readString
        // returns it, so nulls survive the round trip.
        dest.writeInt(sub_id);
        dest.writeString(billId);
        dest.writeString(fineDate);
        dest.writeString(sum);
        dest.writeString(first);
        dest.writeString(last);
        dest.writeString(middle);
        dest.writeString(payDate);
        dest.writeString(id);
        dest.writeString(receiptsKey);
        dest.writeString(resultUrl);
        dest.writeString(infoUrl);
    }

    public PayObject(Parcel p) {
        // Reads in exactly writeToParcel's order; a mismatch would put each value into the wrong
        // field.
        sub_id = p.readInt();
        billId = p.readString();
        fineDate = p.readString();
        sum = p.readString();
        first = p.readString();
        last = p.readString();
        middle = p.readString();
        payDate = p.readString();
        id = p.readString();
        receiptsKey = p.readString();
        resultUrl = p.readString();
        infoUrl = p.readString();
    }

}
