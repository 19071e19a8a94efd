/*
 * A started service that counts down an exam duration, read from SessionManager as minutes, and
 * broadcasts the remaining milliseconds about once a second on the COUNTDOWN_BR action. When the
 * count reaches zero it sends a final broadcast flagged "finished". The timer is built and started
 * once in onCreate and cancelled in onDestroy. Later startService calls reach onStartCommand,
 * which leaves the running timer alone.
 */
package Service;

import Utils.SessionManager;

import android.app.Service;
import android.content.Intent;
import android.os.CountDownTimer;
import android.os.IBinder;
import android.util.Log;

import java.util.concurrent.TimeUnit;

public class MockExamTimer extends Service {
    public static final String COUNTDOWN_BR = "services.countdown_br";
    private static final String TAG = "Response";
    SessionManager session;
    /**
     * One intent is reused for every broadcast, so extras pile up rather than being reset.
     */
    Intent bi = new Intent(COUNTDOWN_BR);
    CountDownTimer cdt = null;
    long milli = 0;

    @Override
    public IBinder onBind(Intent arg0) {
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();

        session = new SessionManager(this);

        try {
            // The stored text is read as minutes, so "30" gives 30 × 60,000 = 1,800,000 ms. If
            // parsing fails, milli stays 0 and the timer goes straight to onFinish.
            long getduration = Long.parseLong(session.getDuration());
            milli = TimeUnit.MINUTES.toMillis(getduration);
        } catch (Exception e) {
            e.printStackTrace();
        }
        Log.i(TAG, "Starting timer...");
        cdt = new CountDownTimer(milli, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {

                // Listeners read "countdown" as a long holding the milliseconds left.
                bi.putExtra("countdown", millisUntilFinished);
                sendBroadcast(bi);
            }

            @Override
            public void onFinish() {
                Log.i(TAG, "Timer finished");
                // Because the intent is shared, this final broadcast still carries the last
                // "countdown" value alongside "finished".
                bi.putExtra("finished", true);
                sendBroadcast(bi);
            }
        };

        cdt.start();
    }

    @Override
    public void onDestroy() {
        // Stops further ticks and the finish broadcast once the service is destroyed.
        cdt.cancel();
        Log.i(TAG, "Timer cancelled");
        super.onDestroy();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        return super.onStartCommand(intent, flags, startId);
    }
}
