package ly.persona.sdk.listener;

/** Told when an ad fails to load or show. */
public interface AdListener {
    void onAdFailed(Throwable e);
}
