package ly.persona.sdk.model;

/** An SDK error with a code, handed to {@link ly.persona.sdk.listener.AdListener#onAdFailed}. */
public class PersonaError extends Exception {
    private final int code;

    private PersonaError(int code, String message) {
        super(message);
        this.code = code;
    }

    public static PersonaError create(int code, String message) {
        return new PersonaError(code, message);
    }

    public int getCode() {
        return code;
    }
}
