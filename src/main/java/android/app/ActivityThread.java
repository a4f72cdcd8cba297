/*
 * Declares ActivityThread with a constant set in a static block and an inner ApplicationThread
 * that extends IApplicationThread.Stub. Each override in ApplicationThread has an empty body
 * except asBinder, which returns null. Calls dispatched to these methods therefore return at once:
 * no field is read or written, nothing is posted or scheduled, and no RemoteException is thrown
 * even though each method declares it. ApplicationThread has a private constructor and is a
 * non-static inner class, so instances can only be created from code inside ActivityThread and
 * each one is bound to an enclosing ActivityThread. The methods share no state and need no
 * particular call order.
 */
package android.app;

import android.content.ComponentName;
import android.content.IIntentReceiver;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.ParceledListSlice;
import android.content.pm.ProviderInfo;
import android.content.pm.ServiceInfo;
import android.content.res.CompatibilityInfo;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Debug;
import android.os.IBinder;
import android.os.ParcelFileDescriptor;
import android.os.PersistableBundle;
import android.os.RemoteException;

import com.android.internal.app.IVoiceInteractor;
import com.android.internal.content.ReferrerIntent;

import java.util.List;
import java.util.Map;

public final class ActivityThread {

    /**
     * Blank final assigned in the static block, so it is not a compile-time constant: other
     * classes read it at run time, which triggers ActivityThread's class initialization, instead
     * of inlining 0.
     */
    public static final int DEFAULT_VALUE;

    static {
        DEFAULT_VALUE = 0;
        // Reading the RGB_565 constant makes the JVM initialize Bitmap.Config as part of
        // ActivityThread's own class initialization.
        Bitmap.Config config = Bitmap.Config.RGB_565;
    }
    
    /**
     * ApplicationThread is concrete, so it must give a body to each abstract method of
     * IApplicationThread; that is why every callback of the interface appears here.
     */
    public class ApplicationThread extends IApplicationThread.Stub {
        /**
         * Private, so only code within ActivityThread's body can construct it, and as an inner
         * class it needs an enclosing instance, as in outer.new ApplicationThread().
         */
        private ApplicationThread() {}

        /**
         * Activity requests keyed by an IBinder token (pause here, then stop, visibility and
         * sleeping below) are accepted and dropped; the token is never looked up, so an unknown or
         * null token causes no error.
         */
        @Override
        public void schedulePauseActivity(IBinder token, boolean finished, boolean userLeaving, int configChanges, boolean dontReport) throws RemoteException {
            
        }

        @Override
        public void scheduleStopActivity(IBinder token, boolean showWindow, int configChanges) throws RemoteException {

        }

        @Override
        public void scheduleWindowVisibility(IBinder token, boolean showWindow) throws RemoteException {
            
        }

        @Override
        public void scheduleSleeping(IBinder token, boolean sleeping) throws RemoteException {
            
        }
        
        /**
         * The core settings bundle is discarded; a null bundle is accepted because the body never
         * touches it.
         */
        @Override
        public void setCoreSettings(Bundle coreSettings) throws RemoteException {
            
        }
        
        @Override
        public void updatePackageCompatibilityInfo(String pkg, CompatibilityInfo info) throws RemoteException {
            
        }

        @Override
        public void scheduleTranslucentConversionComplete(IBinder token, boolean drawComplete) throws RemoteException {
            
        }
        
        @Override
        public void scheduleOnNewActivityOptions(IBinder token, Bundle options) throws RemoteException {
            
        }

        /**
         * The new Configuration is ignored, so nothing in this class sees the changed
         * configuration through this call.
         */
        @Override
        public void scheduleConfigurationChanged(Configuration config) throws RemoteException {
            
        }
        
        @Override
        public void updateTimeZone() throws RemoteException {
            
        }

        @Override
        public void clearDnsCache() throws RemoteException {
            
        }

        /**
         * Proxy host, port, exclusion list and PAC URL are not parsed, so malformed or null values
         * raise no exception.
         */
        @Override
        public void setHttpProxy(String host, String port, String exclList, Uri pacFileUrl) throws RemoteException {
            
        }
        
        @Override
        public void processInBackground() throws RemoteException {

        }

        /**
         * Dump requests receive a ParcelFileDescriptor but write nothing to it and leave it open.
         */
        @Override
        public void dumpService(ParcelFileDescriptor fd, IBinder token, String[] args) throws RemoteException {

        }

        @Override
        public void dumpProvider(ParcelFileDescriptor fd, IBinder token, String[] args) throws RemoteException {

        }

        @Override
        public void dumpActivity(ParcelFileDescriptor fd, IBinder token, String prefix, String[] args) throws RemoteException {

        }

        @Override
        public void dumpDbInfo(ParcelFileDescriptor fd, String[] args) throws RemoteException {

        }

        @Override
        public void unstableProviderDied(IBinder provider) throws RemoteException {

        }

        @Override
        public void requestAssistContextExtras(IBinder activityToken, IBinder requestToken, int requestType, int sessionId, int flags) throws RemoteException {
            
        }
        
        /**
         * Backup agent create and destroy requests return without creating or tearing down any
         * agent.
         */
        @Override
        public void scheduleCreateBackupAgent(ApplicationInfo app, CompatibilityInfo compatInfo, int backupMode) throws RemoteException {
            
        }

        @Override
        public void scheduleDestroyBackupAgent(ApplicationInfo app, CompatibilityInfo compatInfo) throws RemoteException {
            
        }

        /**
         * Service calls (create here, then bind, unbind, args and stop) neither instantiate nor
         * track any service for the token.
         */
        @Override
        public void scheduleCreateService(IBinder token, ServiceInfo info, CompatibilityInfo compatInfo, int processState) throws RemoteException {
            
        }

        @Override
        public void scheduleBindService(IBinder token, Intent intent, boolean rebind, int processState) throws RemoteException {
            
        }

        @Override
        public void scheduleUnbindService(IBinder token, Intent intent) throws RemoteException {
            
        }

        @Override
        public void scheduleServiceArgs(IBinder token, ParceledListSlice args) throws RemoteException {
            
        }
        
        @Override
        public void scheduleStopService(IBinder token) throws RemoteException {
            
        }
        
        /**
         * Receives the process name, providers, instrumentation, configuration and service map and
         * stores none of them; nothing here records that the process was bound.
         */
        @Override
        public void bindApplication(String processName, ApplicationInfo appInfo, List<ProviderInfo> providers, ComponentName instrumentationName, ProfilerInfo profilerInfo,
                    Bundle instrumentationArgs, IInstrumentationWatcher instrumentationWatcher,
                    IUiAutomationConnection instrumentationUiConnection, int debugMode, boolean enableBinderTracking,
                    boolean trackAllocation, boolean restrictedBackupMode, boolean persistent, Configuration config,
                    CompatibilityInfo compatInfo, Map services, Bundle coreSettings, String buildSerial) throws RemoteException {
            
        }
        
        /**
         * Exit and suicide requests return normally; neither ends the process in this code.
         */
        @Override
        public void scheduleExit() throws RemoteException {
            
        }
        
        @Override
        public void scheduleSuicide() throws RemoteException {
            
        }
        
        @Override
        public void dispatchPackageBroadcast(int cmd, String[] packages) throws RemoteException {
            
        }

        @Override
        public void scheduleLowMemory() throws RemoteException {
            
        }
        
        /**
         * Profiler and heap-dump controls ignore their flags, paths and descriptors, so no
         * profiling starts and no heap file is written.
         */
        @Override
        public void profilerControl(boolean start, ProfilerInfo profilerInfo, int profileType) throws RemoteException {
            
        }

        @Override
        public void dumpHeap(boolean managed, String path, ParcelFileDescriptor fd) throws RemoteException {
            
        }
        
        @Override
        public void setSchedulingGroup(int group) throws RemoteException {
            
        }

        /**
         * Registered and manifest broadcast deliveries are not dispatched, and no result is sent
         * back even when ordered or sync is true.
         */
        @Override
        public void scheduleRegisteredReceiver(IIntentReceiver intentReceiver, Intent intent,
                int resultCode, String dataStr, Bundle extras, boolean ordered,
                boolean sticky, int sendingUser, int processState) throws RemoteException {

        }

        @Override
        public void scheduleReceiver(Intent intent, ActivityInfo info,
                CompatibilityInfo compatInfo, int resultCode, String data, Bundle extras,
                boolean sync, int sendingUser, int processState) throws RemoteException {
            
        }

        @Override
        public void handleTrustStorageUpdate() throws RemoteException {
            
        }

        /**
         * Launch carries the full activity description but returns immediately, so nothing is
         * created for the token; the relaunch, destroy, resume and result calls below are equally
         * empty.
         */
        @Override
        public void scheduleLaunchActivity(Intent intent, IBinder token, int ident,
                    ActivityInfo info, Configuration curConfig, Configuration overrideConfig,
                    CompatibilityInfo compatInfo, String referrer, IVoiceInteractor voiceInteractor, int procState,
                    Bundle state, PersistableBundle persistentState, List<ResultInfo> pendingResults,
                    List<ReferrerIntent> pendingNewIntents, boolean notResumed, boolean isForward, ProfilerInfo profilerInfo) throws RemoteException {
            
        }

        @Override
        public void scheduleRelaunchActivity(IBinder token, List<ResultInfo> pendingResults, List<ReferrerIntent> pendingNewIntents,
                    int configChanges, boolean notResumed, Configuration config, Configuration overrideConfig, boolean preserveWindow) throws RemoteException {
            
        }

        @Override
        public void scheduleDestroyActivity(IBinder token, boolean finishing, int configChanges) throws RemoteException {
            
        }

        @Override
        public void scheduleLocalVoiceInteractionStarted(IBinder token, IVoiceInteractor voiceInteractor) throws RemoteException {
            
        }

        @Override
        public void scheduleResumeActivity(IBinder token, int procState, boolean isForward, Bundle resumeArgs) throws RemoteException {
            
        }

        @Override
        public void scheduleSendResult(IBinder token, List<ResultInfo> results) throws RemoteException {
            
        }

        @Override
        public void scheduleNewIntent(List<ReferrerIntent> intents, IBinder token, boolean andPause) throws RemoteException {
            
        }

        @Override
        public void scheduleInstallProvider(ProviderInfo provider) throws RemoteException {
            
        }

        @Override
        public void scheduleEnterAnimationComplete(IBinder token) throws RemoteException {
            
        }

        @Override
        public void scheduleMultiWindowModeChanged(IBinder token, boolean isInMultiWindowMode,
                Configuration overrideConfig) throws RemoteException {
            
        }

        @Override
        public void schedulePictureInPictureModeChanged(IBinder token, boolean isInPipMode,
                Configuration overrideConfig) throws RemoteException {
            
        }

        /**
         * Memory and graphics dumps write nothing to fd, and the Debug.MemoryInfo argument is left
         * unfilled.
         */
        @Override
        public void dumpMemInfo(ParcelFileDescriptor fd, Debug.MemoryInfo mi, boolean checkin, boolean dumpInfo,
                boolean dumpDalvik, boolean dumpSummaryOnly, boolean dumpUnreachable, String[] args) throws RemoteException {
            
        }

        @Override
        public void dumpGfxInfo(ParcelFileDescriptor fd, String[] args) throws RemoteException {
            
        }
        
        /**
         * Any int or long is accepted for process state, time format, network sequence and trim
         * level, since no range is checked.
         */
        @Override
        public void setProcessState(int state) throws RemoteException {
            
        }
        
        @Override
        public void updateTimePrefs(int timeFormatPreferenceMsgValue) throws RemoteException {
            
        }
        
        @Override
        public void notifyCleartextNetwork(byte[] firstPacket) throws RemoteException {
            
        }
        
        @Override
        public void startBinderTracking() throws RemoteException {
            
        }
        
        @Override
        public void stopBinderTrackingAndDump(ParcelFileDescriptor fd) throws RemoteException {
            
        }
        
        @Override
        public void attachAgent(String agent) throws RemoteException {
            
        }
        
        @Override
        public void scheduleApplicationInfoChanged(ApplicationInfo ai) throws RemoteException {
            
        }
        
        @Override
        public void setNetworkBlockSeq(long procStateSeq) throws RemoteException {
            
        }

        @Override
        public void scheduleTrimMemory(int level) throws RemoteException {
            
        }

        /**
         * The only member that returns a value; callers that take its result as this object's
         * binder receive null.
         */
        @Override
        public IBinder asBinder() {
            return null;
        }

        @Override
        public void scheduleCancelVisibleBehind(IBinder token) throws RemoteException {
            
        }

        @Override
        public void scheduleBackgroundVisibleBehindChanged(IBinder token, boolean enabled) throws RemoteException {
            
        }

        @Override
        public void scheduleActivityConfigurationChanged(IBinder token, Configuration overrideConfig) throws RemoteException {
            
        }

        @Override
        public void scheduleActivityMovedToDisplay(IBinder token, int displayId, Configuration overrideConfig) throws RemoteException {
           
        }

        /**
         * The crash request and its message are ignored; no exception is raised.
         */
        @Override
        public void scheduleCrash(String msg) throws RemoteException {
            
        }
    }
}
