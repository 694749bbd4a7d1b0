/*
 * Base for ad objects: it holds an ad id, volatile loading, loaded, showing and cancelled flags, a
 * listener and optional custom server parameters. Setters that return T let callers chain calls on
 * the subclass type. load, show and getHtml are no-op defaults for subclasses to override. dispose
 * resets the shared state, and the onFailed methods log the error and pass it to the listener on
 * the main thread.
 */
package ly.persona.sdk;

import android.os.Handler;
import android.os.Looper;
import android.support.annotation.CallSuper;

import java.util.Map;

import ly.persona.sdk.listener.AdListener;
import ly.persona.sdk.model.UrlMap;
import ly.persona.sdk.util.MapUtils;

/**
 * T is meant to be the subclass itself, because the chained setters cast this to T without a
 * check.
 */
abstract class BaseAd<T, L extends AdListener> {
    /**
     * The fields are volatile so that a flag written on one thread is seen by reads on another.
     */
    private volatile String adId;
    private volatile boolean loading;
    private volatile boolean loaded;
    private volatile boolean showing;
    private volatile boolean cancelled;
    private L listener;
    private Map<String, String> serverParams;

    /**
     * Loads the ad. Does nothing by default.
     */
    protected void load() {

    }

    /**
     * Shows the loaded ad. Does nothing by default.
     */
    protected void show() {

    }

    String getHtml() {
        return null;
    }


    void setShowing(boolean showing) {
        this.showing = showing;
    }

    T setAd(String adId) {
        this.adId = adId;
        return (T) this;
    }

    void setAdId(String adId) {
        this.adId = adId;
    }

    public String getAdId() {
        return adId;
    }

    public boolean isShowing() {
        return showing;
    }


    boolean isLoaded() {
        return this.loaded;
    }

    void setLoaded(boolean loaded) {
        this.loaded = loaded;
    }

    public boolean isLoading() {
        return loading;
    }

    void setLoading(boolean loading) {
        this.loading = loading;
    }

    boolean isCancelled() {
        return cancelled;
    }

    /**
     * This only sets the flag. Nothing in this class clears it, so isCancelled stays true after
     * dispose.
     */
    void cancelTasks() {
        cancelled = true;
    }

    public Map<String, String> getServerParams() {
        return serverParams;
    }

    /**
     * The map is stored as passed, so later changes the caller makes to it show up in
     * getUrlParameters.
     */
    public T setServerParams(final Map<String, String> customParams) {
        this.serverParams = customParams;
        return (T) this;
    }

    public T clearServerParams() {
        this.serverParams = null;
        return (T) this;
    }

    final UrlMap<String, Object> getUrlParameters() {
        final UrlMap<String, Object> params = new UrlMap<>();
        // The field is read once into a local, so a concurrent clearServerParams cannot swap it
        // during the loop. Entries are copied into a new UrlMap on each call.
        final Map<String, String> customParameters = this.serverParams;
        if (MapUtils.isNotEmpty(customParameters)) {
            for (final Map.Entry<String, String> entry : customParameters.entrySet()) {
                params.put(entry.getKey(), entry.getValue());
            }
        }
        return params;
    }


    void logTest(final String message) {
        PersonaLog.error(SdkState.getInstance().getTag(), message);
    }

    @CallSuper
    protected void dispose() {
        // The listener is removed first, so nothing after dispose reaches it. Subclasses that
        // override dispose must call super, as @CallSuper marks.
        removeListener();
        cancelTasks();
        setLoading(false);
        setLoaded(false);
        setAdId(null);
    }

    /**
     * This reports only whether the SDK is initialized, not whether this ad has loaded.
     */
    public boolean isReady() {
        return Personaly.isInitialized();
    }

    public T setListener(L listener) {
        this.listener = listener;
        return (T) this;
    }

    L getListener() {
        return listener;
    }

    public void removeListener() {
        this.listener = null;
    }

    void onFailed(String message, final Throwable e) {
        PersonaLog.error(message, e);
        notifyFailure(e);
    }

    void onFailed(final Throwable e) {
        PersonaLog.error(e);
        notifyFailure(e);
    }

    private void notifyFailure(final Throwable e) {
        if (listener != null) {
            // Posted to the main looper so the listener is always called on the main thread. It is
            // read again when the post runs, as dispose or removeListener may have cleared it.
            final Handler handler = new Handler(Looper.getMainLooper());
            handler.post(new Runnable() {
                @Override
                public void run() {
                    final L current = listener;
                    if (current != null) {
                        current.onAdFailed(e);
                    }
                }
            });
        }
    }
}
