package stubserver;

/** Stand-in for the Rubicko offer-wall server, part of {@link StubServer}. */
public class RubickoStub {

    RubickoStub(StubServer server) {
    }
}
