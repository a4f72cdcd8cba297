package ru.talnelia;

import static org.robolectric.Shadows.shadowOf;

import android.app.Service;
import android.app.job.JobInfo;
import android.app.job.JobWorkItem;
import android.content.Intent;
import android.os.Looper;

import androidx.core.app.JobIntentService;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowJobScheduler;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

/**
 * The system's part for JobIntentService work (CheckFineService, InstanceIdUpdateService,
 * PromoService): Robolectric's JobScheduler records a job but drops its work, so this shadow keeps
 * each enqueued intent, and {@link #run()} hands it to a new instance of the job's service on a
 * worker thread, as the system does. Used with {@code @Config(shadows = Jobs.class)}.
 */
@Implements(className = "android.app.JobSchedulerImpl", isInAndroidSdk = false)
public class Jobs extends ShadowJobScheduler.ShadowJobSchedulerImpl {

    static final List<Intent> work = new ArrayList<>();

    @Implementation
    @Override
    public int enqueue(JobInfo job, JobWorkItem item) {
        synchronized (work) {
            work.add(new Intent(item.getIntent()).setComponent(job.getService()));
        }
        return super.enqueue(job, item);
    }

    /** Runs the enqueued work, the main looper going on meanwhile; returns how many items ran. */
    static int run() throws Exception {
        List<Intent> next;
        synchronized (work) {
            next = new ArrayList<>(work);
            work.clear();
        }
        Method onHandleWork = JobIntentService.class.getDeclaredMethod("onHandleWork", Intent.class);
        onHandleWork.setAccessible(true);
        for (Intent intent : next) {
            ServiceController<? extends Service> service = Robolectric.buildService(
                    Class.forName(intent.getComponent().getClassName()).asSubclass(Service.class), intent).create();
            Exception[] failed = new Exception[1];
            Thread worker = new Thread(() -> {
                try {
                    onHandleWork.invoke(service.get(), intent);
                } catch (Exception e) {
                    failed[0] = e;
                }
            });
            worker.start();
            while (worker.isAlive()) {
                shadowOf(Looper.getMainLooper()).idle();
                worker.join(20);
            }
            service.destroy();
            if (failed[0] != null) throw failed[0];
        }
        return next.size();
    }
}
