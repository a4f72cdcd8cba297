/*
 * Shows the photos of one fine in a swipeable pager with tabs, driven by FinePhotosPresenter
 * through the FinePhotosView callbacks. onViewCreated binds the views and hands the garage object
 * and fine from the arguments to the presenter. onActivityCreated then redisplays photos still
 * held by the weak reference or starts presenter.load(), and it finishes the activity when either
 * argument is missing. showLoading starts a timer-driven progress bar; displayPhotos fills the
 * pager or shows the empty view and stops the bar; onDestroyView stops ticking and cancels the
 * repository's requests.
 */
package app.photos;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.ogaclejapan.smarttablayout.SmartTabLayout;

import app.fines.PhotoPagerAdapter;

import app.garage.BaseSearchFragment;

import app.mvp.BasePresenter;

import java.lang.ref.WeakReference;
import java.util.Timer;
import java.util.concurrent.TimeUnit;

import ru.talnelia.R;
import ru.talnelia.api.model.FineItem;
import ru.talnelia.db.table.GarageObject;
import ru.talnelia.ui.widget.TickingHorizontalProgress;
import ru.talnelia.view.EmptyView;
import ru.talnelia.view.WrapContentViewPager;

import widgets.TickTask;

import repository.PhotoClient;
import repository.PhotoRepository;

public class FinePhotosFragment extends BaseSearchFragment implements FinePhotosView {
    public FineItem fineItem;
    public GarageObject garageObject;

    public EmptyView emptyView;
    public TextView progressCaption;
    public TickingHorizontalProgress progressBar;
    public WrapContentViewPager viewPager;
    public SmartTabLayout tabLayout;
    
    /**
     * Weak, so the bitmaps can be reclaimed; if they were collected by the time the view is
     * recreated, onActivityCreated loads them again.
     */
    public WeakReference<Bitmap[]> photosRef;
    
    /**
     * Built with its repository when the fragment is constructed; the retry button and
     * onDestroyView reach the repository through it.
     */
    public final FinePhotosPresenter presenter = new FinePhotosPresenter(new PhotoRepository(new PhotoClient()));

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_fine_photos, container, false);
    }

    @Override
    public final void onViewCreated(View view, Bundle savedInstanceState) {
        viewPager = (WrapContentViewPager) view.findViewById(R.id.viewpager);
        tabLayout = (SmartTabLayout) view.findViewById(R.id.viewpager_tab);
        tabLayout.setVisibility(View.GONE);

        progressCaption = (TextView) view.findViewById(R.id.progress_launch_caption);
        progressBar = (TickingHorizontalProgress) view.findViewById(R.id.progress_launch);
        emptyView = (EmptyView) view.findViewById(R.id.ev_empty);
        emptyView.setType(4);
        emptyView.setVisibility(View.GONE);
        // Kind 0 makes the retry button call presenter.load() again.
        emptyView.setOnButtonOneClickListener(new RetryClickListener(this, 0));
    
        // Read only after the views exist; if either key is missing, onActivityCreated finishes
        // the activity.
        garageObject = (GarageObject) getArguments().getParcelable("extra_go");
        fineItem = (FineItem) getArguments().getParcelable("extra_fi");
        presenter.garageObject = garageObject;
        presenter.fineItem = fineItem;
    }

    @Override
    public final void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        if (fineItem != null && garageObject != null) {
            if (photosRef != null && photosRef.get() != null)
                displayPhotos(photosRef.get());
            else
                presenter.load();
        } else {
            getActivity().finish();
        }
    }
    
    @Override
    public final void showPhotos(Bitmap[] photos) {
        displayPhotos(photos);
    }

    public final void displayPhotos(Bitmap[] photos) {
        if (photos != null && photos.length != 0) {
            emptyView.setVisibility(View.GONE);
            viewPager.setAdapter(new PhotoPagerAdapter(getContext(), photos));
            tabLayout.setViewPager(viewPager);
            tabLayout.setVisibility(View.VISIBLE);
            // Keeps every page alive, so all bitmaps stay attached to views while the pager
            // exists.
            viewPager.setOffscreenPageLimit(photos.length);
            photosRef = new WeakReference<>(photos);
        } else
            emptyView.setVisibility(View.VISIBLE);

        progressBar.cancelTicking();
        progressBar.setVisibility(View.GONE);
        progressCaption.setVisibility(View.GONE);
    }
    
    @Override
    public final void showLoading() {
        // Zeroes max and progress first, so no value from an earlier load remains when the bar
        // reappears.
        progressBar.setMax(0);
        progressBar.setProgress(0);
        progressBar.setVisibility(View.VISIBLE);
        progressCaption.setVisibility(View.VISIBLE);

        progressBar.setMax(75 * 1000); // 75 sec
        // Tick the progress bar up to its maximum over 75 seconds
        long durationMillis = TimeUnit.SECONDS.toMillis(75L);
        // Integer division: 75000 / 75000 = 1; any max below 75000 would give 0, which is raised
        // to 1.
        int step = (int) (progressBar.getMax() / durationMillis);
        progressBar.step = step < 1 ? 1 : step;
        // cancelTicking runs while the old tickTask and tickTimer are still referenced, before the
        // lines below overwrite them.
        progressBar.cancelTicking();
        progressBar.lastTickTime = System.currentTimeMillis();
        progressBar.tickTask = new TickTask(progressBar);
        Timer timer = new Timer();
        long tickInterval = progressBar.tickInterval;
        // First tick comes after one interval, then one per interval at a fixed rate.
        timer.scheduleAtFixedRate(progressBar.tickTask, tickInterval, tickInterval);
        progressBar.tickTimer = timer;

        tabLayout.setVisibility(View.GONE);
        emptyView.setVisibility(View.GONE);
    }

    @Override
    public final void hideLoading() {
        progressBar.cancelTicking();
        progressBar.setVisibility(View.GONE);
        progressCaption.setVisibility(View.GONE);
    }

    @Override
    public final void showText(String msg) {
        Toast.makeText(getContext(), msg, Toast.LENGTH_SHORT).show();
    }

    @Override
    public final void showMessage(int msg) {
        Toast.makeText(getContext(), getString(msg), Toast.LENGTH_SHORT).show();
    }

    @Override
    public final GarageObject getSelectedObject() {
        return null;
    }

    @Override
    public final void onSelectionChanged() {

    }

    @Override
    public final BasePresenter getStatePresenter() {
        return presenter;
    }
    
    @Override
    public final void onDestroyView() {
        progressBar.cancelTicking();
        // Hides loading through the presenter's view reference, then cancels the repository
        // requests before the view hierarchy is torn down.
        presenter.view.hideLoading();
        presenter.repository.cancelRequests();
        super.onDestroyView();
    }
}
