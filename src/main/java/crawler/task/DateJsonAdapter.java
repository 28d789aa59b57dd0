/*
 * Gson serializer that writes each Date as a JSON string in the pattern given to the constructor.
 */
package crawler.task;

import com.google.gson.JsonElement;
import com.google.gson.JsonPrimitive;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;

import java.lang.reflect.Type;
import java.util.Date;

/**
 * 按给定格式输出日期.
 */
public class DateJsonAdapter implements JsonSerializer<Date> {
    private final String dateFormat;

    public DateJsonAdapter(String dateFormat) {
        this.dateFormat = dateFormat;
    }

    @Override
    public JsonElement serialize(Date src, Type typeOfSrc, JsonSerializationContext context) {
        // The time zone argument is null, so the output uses the JVM default time zone.
        return new JsonPrimitive(DateFormatter.format(src, dateFormat, null));
    }
}
