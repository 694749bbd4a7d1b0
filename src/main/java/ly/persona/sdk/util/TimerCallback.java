package ly.persona.sdk.util;

import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

/**
 * A countdown on the main looper that can be paused: {@link #start(long)} sets its length,
 * {@link #begin()} runs it, ticking each whole second from the full length down to 1.
 */
public abstract class TimerCallback {
    private final Handler handler = new Handler(Looper.getMainLooper());
    private long remaining;
    private long end;
    private boolean running;
    private boolean paused;
    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            final long left = end - SystemClock.uptimeMillis();
            if (left <= 0) {
                running = false;
                onFinish();
                return;
            }
            // the time left up to the whole second shown, next tick when that second changes
            onTick((left + 999) / 1000 * 1000);
            handler.postDelayed(this, left % 1000 == 0 ? 1000 : left % 1000);
        }
    };

    public abstract void onTick(long millisUntilFinished);

    public abstract void onFinish();

    public void start(long millis) {
        remaining = millis;
    }

    public void begin() {
        paused = false;
        running = true;
        end = SystemClock.uptimeMillis() + remaining;
        tick.run();
    }

    public void pause() {
        if (running) {
            handler.removeCallbacks(tick);
            remaining = end - SystemClock.uptimeMillis();
            running = false;
            paused = true;
        }
    }

    public void resume() {
        begin();
    }

    public boolean isPaused() {
        return paused;
    }

    public void cancel() {
        handler.removeCallbacks(tick);
        running = false;
        paused = false;
    }
}
