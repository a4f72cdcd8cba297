/*
 * Displays one garage object as a card. onCreate reads the object from the "extra_go" argument
 * into item, and onCreateView picks the driver layout for "inn" and "driver" and the auto layout
 * for "car", "moto" and "taxi". onViewCreated then fills the name, picture, plate and document
 * views according to the same type. item is the state these lifecycle calls share; when it is
 * null, or its type matches none of the five, no view is built.
 */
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

public class GarageItemFragment extends Fragment {
    public GarageObject item;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // getArguments() is null when the fragment was created without a bundle, which makes this
        // line throw; a bundle lacking "extra_go" leaves item null.
        item = (GarageObject)getArguments().getParcelable("extra_go");
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (this.item == null) {
            return null;
        }
        String type = item.getType();
        int id;
        // A switch on a String throws NullPointerException when getType() returns null.
        switch (type) {
            case "inn":
                id = R.layout.garage_item_driver;
                break;
            case "driver":
                id = R.layout.garage_item_driver;
                break;
            default:
                id = R.layout.garage_item_auto;
                // The default branch sets the auto layout first, then returns null for any type
                // outside car, moto and taxi, so a type such as "truck" gets no view.
                switch (type) {
                    case "car":
                    case "moto":
                    case "taxi":
                        break;
                    default:
                        return null;
                }
        }
        // attachToRoot is false because the fragment system attaches the returned view to
        // container itself.
        return inflater.inflate(id, container, false);
    }

    @Override
    public final void onViewCreated(View view, Bundle savedInstanceState) {
        ImageView imageView;
        TextView nameText;

        View carNumberFrame;
        TextView carNumber;
        TextView carRegion;

        View taxiNumberFrame;
        TextView taxiNumber;
        TextView taxiRegion;

        View motoNumberFrame;
        TextView motoNumber1;
        TextView motoNumber2;
        TextView motoRegion;

        TextView documentTitle;
        TextView documentText;

        if (item == null) {
            return;
        }

        // Every lookup runs for every type, but the inn and driver branches touch only the image,
        // name and document views, while the plate views are used only by the auto-layout types. A
        // new type must find its views in the layout chosen in onCreateView.
        imageView = (ImageView)view.findViewById(R.id.iv_image);
        nameText = (TextView)view.findViewById(R.id.tv_name);
        carNumberFrame = view.findViewById(R.id.car_number_frame);
        taxiNumberFrame = view.findViewById(R.id.taxi_number_frame);
        motoNumberFrame = view.findViewById(R.id.moto_number_frame);
        carNumber = (TextView)view.findViewById(R.id.car_number);
        carRegion = (TextView)view.findViewById(R.id.car_region);
        taxiNumber = (TextView)view.findViewById(R.id.taxi_number);
        taxiRegion = (TextView)view.findViewById(R.id.taxi_region);
        motoNumber1 = (TextView)view.findViewById(R.id.moto_number1);
        motoNumber2 = (TextView)view.findViewById(R.id.moto_number2);
        motoRegion = (TextView)view.findViewById(R.id.moto_region);
        documentTitle = (TextView)view.findViewById(R.id.tv_document_title_view);
        documentText = (TextView)view.findViewById(R.id.tv_document);

        String carName = item.getCarName();
        // isEmpty covers both a null and an empty name; INVISIBLE keeps the name's space in the
        // layout, unlike GONE.
        if (TextUtils.isEmpty(carName)) {
            nameText.setVisibility(View.INVISIBLE);
        } else {
            nameText.setText(carName);
        }

        // stays true when neither a file nor stored bytes give a picture
        boolean noImage = true;
        byte[] image = item.getImage();
        String imagePath = item.getImagePath();
        Bitmap bitmap;
        // A file path takes priority over stored bytes. The bytes are decoded only when the path
        // is null or empty and the array has at least one byte.
        if (!TextUtils.isEmpty(imagePath)) {
            bitmap = BitmapFactory.decodeFile(imagePath);
            imageView.setImageBitmap(bitmap);
            noImage = false;
        } else if (image != null && image.length > 0) {
            imageView.setImageBitmap(
                BitmapFactory.decodeByteArray(image, 0, image.length)
            );
            noImage = false;
        }

        String type = item.getType();
        // Types other than these five set no document or plate data, but onCreateView has already
        // returned no view for them.
        switch (type) {
            case "inn":
                documentTitle.setText(R.string.garage_item_inn_title);
                documentText.setText(item.getDriverDocument());
                // The placeholder is set only when neither the path nor the bytes gave a picture,
                // so a decoded image is never overwritten.
                if (noImage) {
                    imageView.setImageResource(R.drawable.driver_no_foto);
                }
                break;
            case "driver":
                documentTitle.setText(R.string.garage_item_driver_license_title);
                documentText.setText(item.getDriverDocument());
                if (noImage) {
                    imageView.setImageResource(R.drawable.driver_no_foto);
                }
                break;
            case "car":
                // Each plate branch shows its own frame and hides the other two, so exactly one
                // plate frame is visible whatever the layout's default.
                carNumberFrame.setVisibility(View.VISIBLE);
                taxiNumberFrame.setVisibility(View.GONE);
                motoNumberFrame.setVisibility(View.GONE);
                carNumber.setText(item.getCarNumber());
                carRegion.setText(item.getCarRegion());
                documentTitle.setText(R.string.garage_item_certificate_title);
                documentText.setText(item.getCarDocument());
                if (noImage) {
                    imageView.setImageResource(R.drawable.car_no_foto);
                }
                break;
            case "taxi":
                carNumberFrame.setVisibility(View.GONE);
                taxiNumberFrame.setVisibility(View.VISIBLE);
                motoNumberFrame.setVisibility(View.GONE);
                taxiNumber.setText(item.getCarNumber());
                taxiRegion.setText(item.getCarRegion());
                documentTitle.setText(R.string.garage_item_certificate_title);
                documentText.setText(item.getCarDocument());
                if (noImage) {
                    imageView.setImageResource(R.drawable.car_no_foto);
                }
                break;
            case "moto":
                carNumberFrame.setVisibility(View.GONE);
                taxiNumberFrame.setVisibility(View.GONE);
                motoNumberFrame.setVisibility(View.VISIBLE);
                // parts[0] and parts[1] are read, so splitMotoNumber must return at least two
                // elements or this throws ArrayIndexOutOfBoundsException.
                String[] parts = PlateFormatter.splitMotoNumber(item.getCarNumber());
                motoNumber1.setText(parts[0]);
                motoNumber2.setText(parts[1]);
                motoRegion.setText(item.getCarRegion());
                documentTitle.setText(R.string.garage_item_certificate_title);
                documentText.setText(item.getCarDocument());
                if (noImage) {
                    imageView.setImageResource(R.drawable.car_no_foto);
                }
                break;
        }
    }

}
