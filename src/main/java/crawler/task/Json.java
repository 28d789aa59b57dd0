/*
 * Converts JSON into the type given as the type argument of an anonymous subclass, using one
 * shared Gson. toJson serializes with the Gson from a JsonBuilder, so registered adapters such as
 * DateJsonAdapter apply there.
 */
package crawler.task;

import com.google.gson.Gson;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

/**
 * JSON 转换，泛型参数以匿名子类给出：{@code new Json<List<DataBean>>() {}.fromJson(json)}.
 */
public abstract class Json<T> {
    private static final Gson GSON = new Gson();

    public T fromJson(String json) {
        // Reads the type argument from the direct superclass, so only a direct subclass that names
        // a concrete type works; anything else fails the cast or gives the wrong type.
        Type type = ((ParameterizedType) getClass().getGenericSuperclass()).getActualTypeArguments()[0];
        return GSON.fromJson(json, type);
    }

    public static String toJson(Object src, JsonBuilder builder) {
        return builder.getGson().toJson(src);
    }
}
