package stubserver;

/** Stand-in for the app's own server (points, spin points), part of {@link StubServer}. */
public class AppMoneyStub {

    AppMoneyStub(StubServer server) {
    }
}
