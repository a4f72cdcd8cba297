/*
 * Represents one fine as string fields plus the hasPhoto and hasDiscount integers, with plain
 * accessors, a short text form and a hash built from five of its fields. It is Parcelable:
 * writeToParcel and the Parcel constructor move all sixteen values in one fixed order, and CREATOR
 * links the two.
 */
package ru.talnelia.api.model;

import android.os.Parcel;
import android.os.Parcelable;

public class FineItem implements Parcelable {
	private String koapSt;
	private String koapText;
	private String fineDate;
	private String sum;
	private String billId;
	private int hasPhoto;
	private String divId;
	private int hasDiscount;
	private String discountSum;
	private String discountUntil;
	private String koapFullText;
	private String violationPlace;
	private String carModel;
	private String divTitle;
	private String divAddr;
	private String ifns;
	
	/**
	 * Leaves every string field null and both ints at 0 for the setters to fill.
	 */
	public FineItem() {
		
	}
	
	public String getKoapSt() {
		return koapSt;
	}
	public String getKoapText() {
		return koapText;
	}
	public String getFineDate() {
		return fineDate;
	}
	public String getSum() {
		return sum;
	}
	public String getBillId() {
		return billId;
	}
	public int getHasPhoto() {
		return hasPhoto;
	}
	public String getDivId() {
		return divId;
	}
	public int getHasDiscount() {
		return hasDiscount;
	}
	public String getDiscountSum() {
		return discountSum;
	}
	public String getDiscountUntil() {
		return discountUntil;
	}
	public String getKoapFullText() {
		return koapFullText;
	}
	public String getViolationPlace() {
		return violationPlace;
	}
	public String getCarModel() {
		return carModel;
	}
	public String getDivTitle() {
		return divTitle;
	}
	public String getDivAddr() {
		return divAddr;
	}
	public String getIfns() {
		return ifns;
	}
	public void setKoapSt(String koapSt) {
		this.koapSt = koapSt;
	}
	public void setKoapText(String koapText) {
		this.koapText = koapText;
	}
	public void setFineDate( String fineDate ) {
		this.fineDate = fineDate;
	}
	public void setSum( String sum ) {
		this.sum = sum;
	}
	public void setBillId( String billId ) {
		this.billId = billId;
	}
	public void setHasPhoto( int hasPhoto ) {
		this.hasPhoto = hasPhoto;
	}
	public void setDivId( String divId ) {
		this.divId = divId;
	}
	public void setHasDiscount( int hasDiscount ) {
		this.hasDiscount = hasDiscount;
	}
	public void setDiscountSum( String discountSum ) {
		this.discountSum = discountSum;
	}
	public void setDiscountUntil( String discountUntil ) {
		this.discountUntil = discountUntil;
	}
	public void setKoapFullText(String koapFullText) {
		this.koapFullText = koapFullText;
	}
	public void setViolationPlace(String violationPlace) {
		this.violationPlace = violationPlace;
	}
	public void setCarModel(String carModel) {
		this.carModel = carModel;
	}
	public void setDivTitle(String divTitle) {
		this.divTitle = divTitle;
	}
	public void setDivAddr(String divAddr) {
		this.divAddr = divAddr;
	}
	public void setIfns(String ifns) {
		this.ifns = ifns;
	}
	
	@Override
	public String toString() {
		// Nulls print as "null": billId "B1", fineDate "d" and sum "500" with no discount give "B1
		// d 500 (null until:null)".
		return billId+" "+fineDate+" "+sum+" ("+discountSum+" until:"+discountUntil+")";
	}

	@Override
	public int hashCode() {
		// Starts at 961, which is 31 * 31, then folds in billId, fineDate, sum, divId and divAddr,
		// a null counting as 0. With all five null the result is 961 * 31^4 = 887503681. With
		// longer strings the arithmetic wraps on int overflow.
		int result = 961 + (billId != null ? billId.hashCode() : 0);
		result = result * 31 + (fineDate != null ? fineDate.hashCode() : 0);
		result = result * 31 + (sum != null ? sum.hashCode() : 0);
		result = result * 31 + (divId != null ? divId.hashCode() : 0);
		result = result * 31 + (divAddr != null ? divAddr.hashCode() : 0);
		return result;
	}

	@Override
	public int describeContents() {
		// 0 means the parcel holds no file descriptors.
		return 0;
	}

	@Override
	public void writeToParcel(Parcel out, int flags) {
		// This order of 14 strings, with the ints after billId and after divId, must match
		// FineItem(Parcel) exactly; adding or moving a field in only one of the two shifts every
		// later value.
		out.writeString(koapSt);
        
		out.writeString(koapText);

		out.writeString(fineDate);

		out.writeString(sum);

		out.writeString(billId);
		out.writeInt(hasPhoto);
		out.writeString(divId);
		out.writeInt(hasDiscount);

		out.writeString(discountSum);

		out.writeString(discountUntil);

		out.writeString(koapFullText);
		out.writeString(violationPlace);
		out.writeString(carModel);
		out.writeString(divTitle);
		out.writeString(divAddr);
		out.writeString(ifns);
	}

	public static final Parcelable.Creator<FineItem> CREATOR = new Parcelable.Creator<FineItem>() {
		@Override
		public FineItem createFromParcel(Parcel source) {
			// Delegates to FineItem(Parcel), which reads the values in the order writeToParcel
			// wrote them.
			return new FineItem( source );
		}

		@Override
		public FineItem[] newArray(int size) {
			// Returns an array of nulls of the requested size for the framework to fill.
			return new FineItem[size];
		}
	};

	public FineItem(Parcel in) {
		// Reads in the same sequence writeToParcel uses; the readInt calls for hasPhoto and
		// hasDiscount must stay in those two slots.
		koapSt = in.readString();
        
		koapText = in.readString();

		fineDate = in.readString();

		sum = in.readString();

		billId = in.readString();
		hasPhoto = in.readInt();
		divId = in.readString();
		hasDiscount = in.readInt();

		discountSum = in.readString();

		discountUntil = in.readString();

		koapFullText = in.readString();
		violationPlace = in.readString();
		carModel = in.readString();
		divTitle = in.readString();
		divAddr = in.readString();
		ifns = in.readString();
	}
}
