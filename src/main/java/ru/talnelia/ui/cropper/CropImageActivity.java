/*
 * Shows a picture for cropping and ties it to a CropPhotoPresenter. onCreate inflates the crop
 * layout into the base activity's container, builds the presenter with this activity as its view,
 * and fills the presenter's crop params from the intent extras. onStart and onStop attach and
 * detach the presenter. The presenter calls back through showPhoto, showProgress and hideProgress,
 * and the crop button's listener gets the target URI.
 */
package ru.talnelia.ui.cropper;

import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;

import com.edmodo.cropper.CropImageView;

import crop.CropButtonClickListener;
import app.billing.presenter.CropPhotoPresenter;
import app.billing.presenter.CropPhotoView;
import app.billing.presenter.CropParams;
import app.billing.presenter.LoadPhotoUseCase;
import providers.AppContextProvider;

import ru.talnelia.R;
import ru.talnelia.ui.activity.BaseNavigationActivity;

/**
 * Crop screen. It is the view for a CropPhotoPresenter, which gets the source URI and the target
 * size from the launching intent's extras.
 */
public class CropImageActivity extends BaseNavigationActivity implements CropPhotoView {

    public static final int DEFAULT_CODE = 0;

    public CropPhotoPresenter presenter;
    public View loadingLayout;
    public CropImageView cropImageView;
    public View buttonBar;

    @Override
    public final void showPhoto(Bitmap bitmap) {
        // A null bitmap is reported with an error message rather than passed to the crop view.
        if(bitmap != null) {
            cropImageView.setImageBitmap(bitmap);
        } else {
            showMessage(R.string.error_show_image);
        }
    }

    @Override
    public final void showProgress() {
        // The loading layout and the button bar are shown in turn, so the crop and rotate buttons
        // are hidden while the presenter is busy.
        loadingLayout.setVisibility(View.VISIBLE);
        buttonBar.setVisibility(View.GONE);
    }

    @Override
    public final void hideProgress() {
        loadingLayout.setVisibility(View.GONE);
        buttonBar.setVisibility(View.VISIBLE);
    }

    @Override
    public final boolean onNavigationItemSelected(MenuItem item) {
        // Returning false tells the caller the item was not handled here.
        return false;
    }

    /**
     * Rotates the image a quarter turn, opposite in sign to rotateRightListener.
     */
    public final View.OnClickListener rotateLeftListener = new View.OnClickListener() {
        @Override
        public final void onClick(View view) {
            cropImageView.rotateImage(-90);
        }
    };

    public final View.OnClickListener rotateRightListener = new View.OnClickListener() {
        @Override
        public final void onClick(View view) {
            cropImageView.rotateImage(90);
        }
    };

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setupToolbar();

        setTitle(R.string.crop_activity_title);
        FrameLayout contentFrameLayout = findViewById(R.id.fragment_container);
        // The layout is inflated without a parent and then added to fragment_container, and the
        // findViewById calls below only find its views after this addView.
        View parentView = getLayoutInflater().inflate(R.layout.content_crop_image, null);
        contentFrameLayout.addView(parentView);

        presenter = new CropPhotoPresenter(new LoadPhotoUseCase(new AppContextProvider(getApplicationContext())));
        // This is set here in onCreate, so it is in place before onStart attaches the presenter.
        presenter.view = this;

        loadingLayout = findViewById(R.id.loading_progress_bar_layout);

        cropImageView = findViewById(R.id.CropImageView);

        buttonBar = findViewById(R.id.button_bar);

        ImageButton rotateLeft = findViewById(R.id.button_rotate_left);
        rotateLeft.setOnClickListener(rotateLeftListener);

        ImageButton rotateRight = findViewById(R.id.button_rotate_right);
        rotateRight.setOnClickListener(rotateRightListener);

        Button cropButton = findViewById(R.id.button_crop);

        // With no intent or no extras, no crop params are set and the crop button gets no
        // listener.
        if(getIntent() != null) {
            Bundle bundle = getIntent().getExtras();
            if(bundle != null) {
                String fromUri = bundle.getString("from");
                // Without a source URI there is nothing to crop, so the screen closes with result
                // code 1.
                if(fromUri == null) {
                    setResult(1);
                    finish();
                    return;
                }

                bundle.getString("remove");

                String toUri = bundle.getString("to");

                // Bundle.getInt gives 0 for a missing key, so an absent size reaches the params as
                // 0.
                int width = bundle.getInt("w");

                int height = bundle.getInt("h");

                int ratioX = bundle.getInt("ratio_x");

                int ratioY = bundle.getInt("ratio_y");

                bundle.getBoolean("fix_ratio");

                // Apply the requested aspect ratio to the view and its crop overlay
                cropImageView.setAspectRatio(ratioX, ratioY);

                CropParams params = new CropParams();
                params.uri = Uri.parse(fromUri);
                params.width = width;
                params.height = height;
                presenter.cropParams = params;

                cropButton.setOnClickListener(new CropButtonClickListener(0, this, toUri));
            }
        }
    }

    @Override
    public final void onStart() {
        super.onStart();

        // This is paired with onDetach in onStop, so the presenter is attached only between start
        // and stop.
        presenter.onAttach();
    }

    @Override
    public final void onStop() {
        super.onStop();

        presenter.onDetach();
    }
}
