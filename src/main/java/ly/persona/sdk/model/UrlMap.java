package ly.persona.sdk.model;

import java.util.LinkedHashMap;

/** Parameters of an ad server request, in the order they were put. */
public class UrlMap<K, V> extends LinkedHashMap<K, V> {
}
