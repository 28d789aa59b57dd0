/*
 * Gson serializer that writes a Text value as its plain string content instead of as an object
 * with fields.
 */
package crawler.task;

import com.evsaro.common.datastore.Text;
import com.google.gson.JsonElement;
import com.google.gson.JsonPrimitive;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;

import java.lang.reflect.Type;

/**
 * 以纯文本输出 {@link Text}.
 */
public class TextJsonAdapter implements JsonSerializer<Text> {
    @Override
    public JsonElement serialize(Text src, Type typeOfSrc, JsonSerializationContext context) {
        return new JsonPrimitive(src.getValue());
    }
}
