package stubserver;

/** Stand-in for the Adscend (Privinex) offer-wall server, part of {@link StubServer}. */
public class AdscendStub {

    AdscendStub(StubServer server) {
    }
}
