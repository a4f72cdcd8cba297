/*
 * Holds five final promo strings: code, chance, url, promoActive and winnerCode. Either
 * constructor sets them once. As a Parcelable the item is written and read as five strings in one
 * fixed order.
 */
package ru.talnelia.api.model;

import android.os.Parcel;
import android.os.Parcelable;

public class PromoChanceItem implements Parcelable {
	private final String code;
	private final String chance;
	private final String url;
	private final String promoActive;
	private final String winnerCode;

    public static final Parcelable.Creator<PromoChanceItem> CREATOR = new Parcelable.Creator<PromoChanceItem>() {
        @Override
        public PromoChanceItem createFromParcel(Parcel source) {
			// Delegates to the Parcel constructor, which must read in writeToParcel's order.
			return new PromoChanceItem( source );
		}

        @Override
        public PromoChanceItem[] newArray(int size) {
            return new PromoChanceItem[size];
        }
    };

    public PromoChanceItem(String code, String chance, String url,
                           String promoActive, String winnerCode) {
        super();
        this.code = code;
        this.chance = chance;
        this.url = url;
        this.promoActive = promoActive;
        this.winnerCode = winnerCode;
    }
    
    public String getCode() {
        return code;
    }

    public String getChance() {
        return chance;
    }

    public String getUrl() {
        return url;
    }

    public String getPromoActive() {
        return promoActive;
    }

    public String getWinnerCode() {
        return winnerCode;
    }

	/*****	PARCEL	***************************************************************/
    @Override
    public int describeContents() {
        // 0 signals that the parcel holds no file descriptors.
        return 0;
    }
	
    @Override
    public void writeToParcel(Parcel out, int arg1) {
    	// The order code, chance, url, promoActive, winnerCode must match the Parcel constructor;
    	// swapping two lines here would swap those two values on the receiving side.
    	out.writeString( code );
        out.writeString( chance );
        out.writeString( url );
        out.writeString( promoActive );
        out.writeString( winnerCode );
	}
    /**
     * Reads the five strings back in the order writeToParcel wrote them.
     */
    public PromoChanceItem(Parcel in) {
    	code = in.readString();
    	chance = in.readString();
    	url = in.readString();
    	promoActive = in.readString();
    	winnerCode = in.readString();
	}

}
