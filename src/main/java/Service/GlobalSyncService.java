/*
 * A started, unbound Android service that runs a repeating five-second CountDownTimer from
 * onCreate until onDestroy. The static start() launches it and keeps the launching intent in the
 * static mStarter, which stop() reads and onDestroy clears. onStartCommand returns START_STICKY,
 * so the system may recreate the service after killing it, and the new onCreate starts the timer
 * cycle again.
 */
package Service;

import Utils.SessionManager;

import android.app.Service;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.IBinder;
import android.preference.PreferenceManager;

public class GlobalSyncService extends Service {

    /**
     * Static, so it is shared by every caller of start() and stop(), and it outlives any single
     * service instance until onDestroy resets it.
     */
    private static Intent mStarter;
    int i = 0;
    SessionManager session;
    SharedPreferences mSharedPreferences;
    private CountDownTimer mSyncRepeatTimer;

    public static ComponentName start(Context context) {
        return start(context, new Bundle());
    }

    /**
     * If extras is null, putExtras is skipped. The public overload always passes a fresh Bundle,
     * so it never reaches that branch.
     */
    private static ComponentName start(Context context, Bundle extras) {
        mStarter = new Intent(context, GlobalSyncService.class);
        if (extras != null) {
            mStarter.putExtras(extras);
        }
        ComponentName componentName = context.startService(mStarter);
        // The resolved component is written back onto the stored intent, so a later stop() targets
        // exactly the service that was started.
        mStarter.setComponent(componentName);
        return componentName;
    }

    private static void stop(Context context) {
        if (mStarter != null) {
            context.stopService(mStarter);
        }
    }

    @Override
    public IBinder onBind(Intent arg0) {
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        session = new SessionManager(this);
        mSharedPreferences = PreferenceManager.getDefaultSharedPreferences(this
                .getApplicationContext());
        startSyncApi();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        return START_STICKY;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancelling here ends the cycle. Without it, onFinish would keep building new timers
        // after the service is gone.
        stopSyncTimer();
        mStarter = null;
    }

    private void stopSyncTimer() {
        if (mSyncRepeatTimer != null) {
            mSyncRepeatTimer.cancel();
        }
    }

    // Restarts itself every five seconds until the service is destroyed
    private void startSyncApi() {
        // Cancelling before replacing the reference keeps at most one timer from this instance
        // running.
        stopSyncTimer();
        // The timer runs 5000 ms with ticks about every 1000 ms. onFinish then calls this method
        // again, which builds a fresh timer.
        mSyncRepeatTimer = new CountDownTimer(5000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
            }

            @Override
            public void onFinish() {
                startSyncApi();
            }
        }.start();
    }

}
