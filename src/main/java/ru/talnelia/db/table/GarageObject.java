/*
 * ORMLite entity for the garage_item table describing one saved entry, whose kind is held in the
 * type column; it is also Parcelable. Setters and the Parcel constructor turn null strings into
 * empty strings, which keeps the NOT NULL columns filled. Matching goes through
 * equals(GarageObject, boolean), which compares type-specific keys; equals(Object) additionally
 * requires the same sub_id. writeToParcel and the Parcel constructor must handle fields in the
 * same order.
 */
package ru.talnelia.db.table;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

@DatabaseTable(tableName = "garage_item")
public class GarageObject implements Parcelable {
    private static final String TAG = "GarageObject";
    private static final boolean DEBUGABLE = false;

    /**
     * Column name of type, public so that queries can name that column through this constant.
     */
    public static final String TYPE_FIELD_NAME = "type";

    /**
     * Values for the type column; the field defaults to CAR.
     */
    public static final String CAR = "car";
    public static final String TAXI = "taxi";
    public static final String MOTO = "moto";
    public static final String DRIVER = "driver";
    public static final String POST = "post";

    /**
     * INN follows the DRIVER rule in equals(GarageObject, boolean) and matches on driverDocument
     * only; UIN goes through the number, region and document rule.
     */
    public static final String INN = "inn";
    public static final String UIN = "uin";

    /**
     * Generated by the database on insert; it is 0 until then, which equals(GarageObject, boolean)
     * treats as having no stored row.
     */
    @DatabaseField(generatedId = true)
    private int sub_id;

    /**
     * The NOT NULL string columns start as empty strings, so a new object can be inserted without
     * setting them.
     */
    @DatabaseField(canBeNull = false)
    private String carName = "";

    @DatabaseField(canBeNull = false)
    private String carNumber = "";

    @DatabaseField(canBeNull = false)
    private String carRegion = "";

    @DatabaseField(canBeNull = false)
    private String carDocument = "";

    @DatabaseField(canBeNull = false)
    private String driverDocument = "";

    private String postNumber;

    /**
     * Still a column, but the deprecated request fields are not written to the Parcel, so a copy
     * from createFromParcel holds their initial values, empty string and 0.
     */
    @DatabaseField(canBeNull = false)
    @Deprecated
    private String lastRequest = "";

    @DatabaseField(canBeNull = false)
    @Deprecated
    private long lastRequestTime = 0;

    @DatabaseField(canBeNull = false)
    @Deprecated
    private String lastRequestError = "";

    @DatabaseField(canBeNull = false, columnName = TYPE_FIELD_NAME)
    private String type = CAR;

    @DatabaseField(canBeNull = true)
    private String imagePath;

    /**
     * Stored as a blob; hasPhoto accepts either this or imagePath.
     */
    @DatabaseField(canBeNull = true, dataType = DataType.BYTE_ARRAY)
    private byte[] image;

    /**
     * Parcelable factory; rebuilds objects through the Parcel constructor.
     */
    public static final Creator<GarageObject> CREATOR = new Creator<GarageObject>() {

        @Override
        public GarageObject createFromParcel(Parcel source) {
            return new GarageObject(source);
        }

        @Override
        public GarageObject[] newArray(int size) {
            return new GarageObject[size];
        }

    };

    public GarageObject() {
    }

    /**
     * Maps null to an empty string; used by the setters and by both Parcel methods.
     */
    private static String nonNull(String str) {
        return str == null ? "" : str;
    }

    @Override
    public int describeContents() {
        // 0 means the Parcel holds no file descriptors.
        return 0;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o)
            return true;

        if (!(o instanceof GarageObject))
            return false;

        GarageObject g = (GarageObject) o;
        // Objects with different sub_id never match here, even with identical content; two unsaved
        // objects, both with sub_id 0, fall through to the content comparison.
        if (sub_id != g.sub_id)
            return false;

        return equals(g, false);
    }

    public String getCarDocument() {
        return carDocument;
    }

    public String getCarName() {
        return carName;
    }

    public String getCarNumber() {
        return carNumber;
    }

    public String getCarRegion() {
        return carRegion;
    }

    public String getDriverDocument() {
        return driverDocument;
    }

    public byte[] getImage() {
        return image;
    }

    public String getImagePath() {
        return imagePath;
    }

    public String getLastRequest() {
        return lastRequest;
    }

    public String getLastRequestError() {
        return lastRequestError;
    }

    public long getLastRequestTime() {
        return lastRequestTime;
    }

    public String getPostNumber() {
        return postNumber;
    }

    public int getSub_id() {
        return sub_id;
    }

    public String getType() {
        return type;
    }

    public boolean hasPhoto() {
        // True when imagePath is non-empty or image has at least one byte. An empty path "" with a
        // null image gives false, which is the state after a Parcel round trip with no photo.
        return !(TextUtils.isEmpty(imagePath) && (image == null || image.length <= 0));
    }

    @Override
    public int hashCode() {
        // For a non-negative sub_id the first term is sub_id itself, since sub_id >>> 31 is 0. The
        // remaining terms fold in the fields that equals compares, using 31 as the multiplier.
        int result = sub_id ^ (sub_id >>> 31);
        result = 31 * result + (type != null ? type.hashCode() : 0);
        result = 31 * result + (carNumber != null ? carNumber.hashCode() : 0);
        result = 31 * result + (carRegion != null ? carRegion.hashCode() : 0);
        result = 31 * result + (carDocument != null ? carDocument.hashCode() : 0);
        result = 31 * result + (driverDocument != null ? driverDocument.hashCode() : 0);
        return result;
    }

    public void setCarDocument(String s) {
        carDocument = nonNull(s);
    }

    public void setCarName(String s) {
        carName = nonNull(s);
    }

    public void setCarNumber(String s) {
        carNumber = nonNull(s);
    }

    public void setCarRegion(String s) {
        carRegion = nonNull(s);
    }

    public void setDriverDocument(String s) {
        driverDocument = nonNull(s);
    }

    public void setImage(byte[] image) {
        this.image = image;
    }

    public void setImagePath(String imagePath) {
        this.imagePath = imagePath;
    }

    public void setLastRequest(String s) {
        lastRequest = nonNull(s);
    }

    public void setLastRequestError(String s) {
        lastRequestError = nonNull(s);
    }

    public void setLastRequestTime(long lastRequestTime) {
        this.lastRequestTime = lastRequestTime;
    }

    public void setPostNumber(String postNumber) {
        this.postNumber = postNumber;
    }

    public void setSub_id(int sub_id) {
        this.sub_id = sub_id;
    }

    public void setType(String type) {
        // Never null after this, though equals(GarageObject, boolean) still guards against a null
        // type.
        this.type = nonNull(type);
    }

    @Override
    public String toString() {
        // Falls back to Object's class-name-and-hash form, so no field values appear.
        return super.toString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The field order here is the read order in GarageObject(Parcel); changing one without the
        // other shifts every later value.
        dest.writeInt(sub_id);
        dest.writeString(nonNull(carName));
        dest.writeString(nonNull(carNumber));
        dest.writeString(nonNull(carRegion));
        dest.writeString(nonNull(carDocument));
        dest.writeString(nonNull(driverDocument));
        dest.writeString(nonNull(postNumber));
        dest.writeString(nonNull(type));
        dest.writeString(nonNull(imagePath));

        // The leading length tells the reader whether to allocate; a null or empty array is
        // written as 0 and reads back as null.
        if (image != null && image.length > 0) {
            dest.writeInt(image.length);
            dest.writeByteArray(image);
        } else {
            dest.writeInt(0);
        }
    }

    /**
     * Type must be non-null and equal on both sides. DRIVER and INN entries match on
     * driverDocument alone. All other types need number, region and car document to match,
     * ignoring case. With checkSubId, a stored object also matches its own row (same sub_id),
     * whatever was edited.
     */
    public boolean equals(GarageObject o, boolean checkSubId) {
        if (o == null)
            return false;

        // Skipped for sub_id 0, so unsaved objects never match merely because both ids are 0.
        if (checkSubId && sub_id != 0 && sub_id == o.sub_id)
            return true;

        if (type == null)
            return false;

        if (!type.equals(o.type))
            return false;

        if (type.equals(DRIVER)
                || type.equals(INN)) {
            // Two DRIVER entries with driverDocument "AB12" and "ab12" match even when their car
            // fields differ.
            return driverDocument != null && driverDocument.equalsIgnoreCase(o.driverDocument);
        }

        // Type CAR, number "A123" vs "a123", region "77" on both and the same car document gives
        // true; a differing region alone gives false.
        boolean carEquals = carNumber != null && carNumber.equalsIgnoreCase(o.carNumber)
                && carRegion != null && carRegion.equalsIgnoreCase(o.carRegion);
        boolean docEquals = carDocument != null && carDocument.equalsIgnoreCase(o.carDocument);
        return carEquals && docEquals;
    }

    public GarageObject(Parcel p) {
        sub_id = p.readInt();
        carName = nonNull(p.readString());
        carNumber = nonNull(p.readString());
        carRegion = nonNull(p.readString());
        carDocument = nonNull(p.readString());
        driverDocument = nonNull(p.readString());
        postNumber = nonNull(p.readString());
        type = nonNull(p.readString());
        // Because of nonNull, imagePath and postNumber come back as empty strings if they were
        // null before writing.
        imagePath = nonNull(p.readString());

        // Reads the length written by writeToParcel; 0 leaves image null.
        int imgLen = p.readInt();
        if (imgLen > 0) {
            image = new byte[imgLen];
            p.readByteArray(image);
        }
    }

}
