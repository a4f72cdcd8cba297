/*
 * Rebuilds a FavaDiagnosticsEntity from a Parcel. createFromParcel reads fields until the parcel
 * position reaches the bound returned by w, and picks each field by the low 16 bits of its header
 * int. It then passes the values to the constructor in field order 1, 2, 3. A field that never
 * appears keeps its default of 0 or null.
 */
package app.diagnostics;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.internal.safeparcel.SafeParcelReader;
import com.google.android.gms.common.server.FavaDiagnosticsEntity;

public final class FavaDiagnosticsEntityCreator implements Parcelable.Creator {
    @Override  // android.os.Parcelable$Creator
    public final Object createFromParcel(Parcel parcel) {
        int end = SafeParcelReader.w(parcel);
        int firstInt = 0;
        String text = null;
        int secondInt = 0;
        while(parcel.dataPosition() < end) {
            int header = parcel.readInt();
            // The char cast keeps only the low 16 bits, so a header of 0x00080002 selects case 2.
            switch(((char)header)) {
                case 1: {
                    firstInt = SafeParcelReader.s(parcel, header);
                    break;
                }
                case 2: {
                    text = SafeParcelReader.createString(parcel, header);
                    break;
                }
                case 3: {
                    secondInt = SafeParcelReader.s(parcel, header);
                    break;
                }
                default: {
                    SafeParcelReader.v(parcel, header);
                    break;
                }
            }
        }

        SafeParcelReader.l(parcel, end);
        return new FavaDiagnosticsEntity(firstInt, text, secondInt);
    }

    @Override  // android.os.Parcelable$Creator
    public final Object[] newArray(int size) {
        return new FavaDiagnosticsEntity[size];
    }
}
