/*
 * Collects Gson type adapters, then builds a Gson once build is called.
 */
package crawler.task;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

/**
 * JSON 转换器的构建.
 */
public class JsonBuilder {
    private final GsonBuilder builder = new GsonBuilder();
    private Gson gson;

    public void registerTypeAdapter(Class<?> type, Object adapter) {
        // Adapters registered after build are not in the Gson that build already created.
        builder.registerTypeAdapter(type, adapter);
    }

    public void build() {
        gson = builder.create();
    }

    /**
     * Before build is called, each call creates a new Gson from the current registrations; this is
     * package-private so Json.toJson can use it.
     */
    Gson getGson() {
        return gson == null ? builder.create() : gson;
    }
}
