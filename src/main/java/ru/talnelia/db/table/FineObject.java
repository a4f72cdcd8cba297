/*
 * ORMLite entity for the fine_item table. It holds one fine as nullable strings plus a required
 * bill id and two required int columns. Identity rests on the generated sub_id together with
 * billId, which equals, hashCode and toString all read; every other field is plain get/set state.
 */
package ru.talnelia.db.table;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

@DatabaseTable(tableName = "fine_item")
public class FineObject {

    /**
     * Assigned by the database when the row is created; before that it holds 0, the int default.
     */
    @DatabaseField(generatedId = true)
    private int sub_id;

    /**
     * NOT NULL column; equals and hashCode depend on it, and the setter stores null as given.
     */
    @DatabaseField(canBeNull = false)
    private String billId;

    @DatabaseField(canBeNull = true)
    private String fineDate;

    @DatabaseField(canBeNull = true)
    private String sum;

    @DatabaseField(canBeNull = true)
    private String koapSt;

    @DatabaseField(canBeNull = true)
    private String koapText;

    @DatabaseField(canBeNull = false)
    private int notifDate;

    @DatabaseField(canBeNull = false)
    private int visibility;

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof FineObject)) return false;
        FineObject fine = (FineObject) o;
        if (sub_id != fine.sub_id) return false;
        // Both billId values must be non-null and equal, in addition to equal sub_id; two objects
        // with sub_id 3 and billId null are equal only if they are the same reference.
        return !(billId == null || fine.billId == null) && billId.equals(fine.billId);
    }

    public String getBillId() {
        return billId;
    }

    public String getFineDate() {
        return fineDate;
    }

    public String getKoapSt() {
        return koapSt;
    }

    public String getKoapText() {
        return koapText;
    }

    public int getNotifDate() {
        return notifDate;
    }

    public int getSub_id() {
        return sub_id;
    }

    public String getSum() {
        return sum;
    }

    public int getVisibility() {
        return visibility;
    }

    @Override
    public int hashCode() {
        // Mixes the same two fields that equals compares, so equal fines get equal hashes; for
        // sub_id 3 the first term is 3 ^ 0 = 3.
        int result = sub_id ^ (sub_id >>> 31);
        result = 31 * result + (billId != null ? billId.hashCode() : 0);
        return result;
    }

    public void setBillId(String billId) {
        this.billId = billId;
    }

    public void setFineDate(String fineDate) {
        this.fineDate = fineDate;
    }

    public void setKoapSt(String koapSt) {
        this.koapSt = koapSt;
    }

    public void setKoapText(String koapText) {
        this.koapText = koapText;
    }

    public void setNotifDate(int notifDate) {
        this.notifDate = notifDate;
    }

    public void setSub_id(int sub_id) {
        this.sub_id = sub_id;
    }

    public void setSum(String sum) {
        this.sum = sum;
    }

    public void setVisibility(int visibility) {
        this.visibility = visibility;
    }

    @Override
    public String toString() {
        // Shows only the two identity fields.
        final StringBuilder sb = new StringBuilder("Fine{");
        sb.append("sub_id=").append(sub_id);
        sb.append(", billId='").append(billId).append('\'');
        sb.append('}');
        return sb.toString();
    }
}
