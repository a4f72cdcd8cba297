package app.garage2;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import ru.talnelia.R;
import ru.talnelia.db.table.GarageObject;
import format.PlateFormatter;

/**
 * Shows one GarageObject passed under the argument key "extra_go". Its type string picks both the
 * layout and how the fields are filled.
 */
public class GarageItemFragment extends Fragment {
    public GarageObject item;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // getArguments() must be non-null, or this throws NullPointerException. A missing
        // "extra_go" entry leaves item null, and the fragment then shows no view.
        item = (GarageObject)getArguments().getParcelable("extra_go");
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Returning no view means onViewCreated is not called either.
        if (this.item == null) {
            return null;
        }
        // getType() must be non-null, because switching on a null String throws
        // NullPointerException.
        String str = item.getType();
        int id;
        // "inn" and "driver" share the driver layout, and "car", "moto" and "taxi" share the auto
        // layout. Any other type yields no view.
        switch (str) {
            case "inn":
                id = R.layout.garage_item_driver;
                break;
            case "driver":
                id = R.layout.garage_item_driver;
                break;
            default:
                id = R.layout.garage_item_auto;
                // This nested switch only filters. id is already the auto layout, and unknown
                // types return null here.
                switch (str) {
                    case "car":
                    case "moto":
                    case "taxi":
                        break;
                    default:
                        return null;
                }
        }
        return inflater.inflate(id, container, false);
    }

    @Override
    public final void onViewCreated(View view, Bundle savedInstanceState) {
        ImageView iv_image;
        TextView tv_name;

        View car_number_frame;
        TextView car_number;
        TextView car_region;

        View taxi_number_frame;
        TextView taxi_number;
        TextView taxi_region;

        View moto_number_frame;
        TextView moto_number1;
        TextView moto_number2;
        TextView moto_region;

        TextView tv_document_title_view;
        TextView tv_document;

        if (item == null) {
            return;
        }

        // findViewById returns null for ids a layout lacks. The driver layout only needs the
        // image, the name and the two document views, since the plate views are touched only for
        // car, taxi and moto.
        iv_image = (ImageView)view.findViewById(R.id.iv_image);
        tv_name = (TextView)view.findViewById(R.id.tv_name);
        car_number_frame = view.findViewById(R.id.car_number_frame);
        taxi_number_frame = view.findViewById(R.id.taxi_number_frame);
        moto_number_frame = view.findViewById(R.id.moto_number_frame);
        car_number = (TextView)view.findViewById(R.id.car_number);
        car_region = (TextView)view.findViewById(R.id.car_region);
        taxi_number = (TextView)view.findViewById(R.id.taxi_number);
        taxi_region = (TextView)view.findViewById(R.id.taxi_region);
        moto_number1 = (TextView)view.findViewById(R.id.moto_number1);
        moto_number2 = (TextView)view.findViewById(R.id.moto_number2);
        moto_region = (TextView)view.findViewById(R.id.moto_region);
        tv_document_title_view = (TextView)view.findViewById(R.id.tv_document_title_view);
        tv_document = (TextView)view.findViewById(R.id.tv_document);

        String carName = item.getCarName();
        // INVISIBLE rather than GONE, so an empty name still keeps its space in the layout.
        if (TextUtils.isEmpty(carName)) {
            tv_name.setVisibility(View.INVISIBLE);
        } else {
            tv_name.setText(carName);
        }

        // stays true when neither a file nor stored bytes give a picture
        boolean noImage = true;
        byte[] image = item.getImage();
        String imagePath = item.getImagePath();
        Bitmap bitmap;
        // A file path takes precedence, and if both a path and bytes exist, the bytes are ignored.
        if (!TextUtils.isEmpty(imagePath)) {
            // noImage turns false once a path is present, whether or not decodeFile reads it. A
            // null bitmap leaves the view empty with no placeholder.
            bitmap = BitmapFactory.decodeFile(imagePath);
            iv_image.setImageBitmap(bitmap);
            noImage = false;
        } else if (image != null && image.length > 0) {
            iv_image.setImageBitmap(
                BitmapFactory.decodeByteArray(image, 0, image.length)
            );
            noImage = false;
        }

        String str = item.getType();
        // Only the five types accepted in onCreateView reach here. For car, taxi and moto exactly
        // one plate frame is left visible.
        switch (str) {
            case "inn":
                tv_document_title_view.setText(R.string.garage_item_inn_title);
                tv_document.setText(item.getDriverDocument());
                if (noImage) {
                    iv_image.setImageResource(R.drawable.driver_no_foto);
                }
                break;
            case "driver":
                tv_document_title_view.setText(R.string.garage_item_driver_license_title);
                tv_document.setText(item.getDriverDocument());
                if (noImage) {
                    iv_image.setImageResource(R.drawable.driver_no_foto);
                }
                break;
            case "car":
                car_number_frame.setVisibility(View.VISIBLE);
                taxi_number_frame.setVisibility(View.GONE);
                moto_number_frame.setVisibility(View.GONE);
                car_number.setText(item.getCarNumber());
                car_region.setText(item.getCarRegion());
                tv_document_title_view.setText(R.string.garage_item_certificate_title);
                tv_document.setText(item.getCarDocument());
                if (noImage) {
                    iv_image.setImageResource(R.drawable.car_no_foto);
                }
                break;
            case "taxi":
                car_number_frame.setVisibility(View.GONE);
                taxi_number_frame.setVisibility(View.VISIBLE);
                moto_number_frame.setVisibility(View.GONE);
                taxi_number.setText(item.getCarNumber());
                taxi_region.setText(item.getCarRegion());
                tv_document_title_view.setText(R.string.garage_item_certificate_title);
                tv_document.setText(item.getCarDocument());
                if (noImage) {
                    iv_image.setImageResource(R.drawable.car_no_foto);
                }
                break;
            case "moto":
                car_number_frame.setVisibility(View.GONE);
                taxi_number_frame.setVisibility(View.GONE);
                moto_number_frame.setVisibility(View.VISIBLE);
                // splitMotoNumber must return at least two elements, or indexing throws
                // ArrayIndexOutOfBoundsException.
                String[] parts = PlateFormatter.splitMotoNumber(item.getCarNumber());
                moto_number1.setText(parts[0]);
                moto_number2.setText(parts[1]);
                moto_region.setText(item.getCarRegion());
                tv_document_title_view.setText(R.string.garage_item_certificate_title);
                tv_document.setText(item.getCarDocument());
                if (noImage) {
                    iv_image.setImageResource(R.drawable.car_no_foto);
                }
                break;
        }
    }

}
