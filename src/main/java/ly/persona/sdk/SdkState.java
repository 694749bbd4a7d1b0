package ly.persona.sdk;

/** State shared across the SDK; for now its log tag. */
final class SdkState {
    private static final SdkState INSTANCE = new SdkState();

    static SdkState getInstance() {
        return INSTANCE;
    }

    String getTag() {
        return "Personaly";
    }
}
