package stubserver;

/** Stand-in for the Persona ad server, part of {@link StubServer}. */
public class PersonaStub {

    PersonaStub(StubServer server) {
    }
}
