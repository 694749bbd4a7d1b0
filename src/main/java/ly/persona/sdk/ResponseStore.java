package ly.persona.sdk;

import java.util.Map;

class ResponseStore {

    /** An ad server reply with the server params of the request it answers. */
    static class StoredResponse {
        private final String body;
        private final Map<String, String> serverParams;

        StoredResponse(String body, Map<String, String> serverParams) {
            this.body = body;
            this.serverParams = serverParams;
        }

        String getBody() {
            return body;
        }

        Map<String, String> getServerParams() {
            return serverParams;
        }
    }
}
