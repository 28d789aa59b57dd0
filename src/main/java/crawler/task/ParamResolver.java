/*
 * Fills ${name} placeholders in a template from a string map, turning unknown names into empty
 * text.
 */
package crawler.task;

import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 把模板中的 ${name} 替换为数据中的值，没有的替换为空.
 */
public final class ParamResolver {
    /**
     * The reluctant match makes "${a}-${b}" yield two names rather than one spanning "a}-${b".
     */
    private static final Pattern PARAM = Pattern.compile("\\$\\{(.*?)\\}");

    private ParamResolver() {
    }

    public static String resolve(Map<String, String> dataMap, String template) {
        if (template == null) {
            return null;
        }
        Matcher matcher = PARAM.matcher(template);
        StringBuffer result = new StringBuffer();
        while (matcher.find()) {
            String value = dataMap.get(matcher.group(1));
            // quoteReplacement stops a dollar sign or backslash in a value from being read as a
            // group reference.
            matcher.appendReplacement(result, Matcher.quoteReplacement(value == null ? "" : value));
        }
        matcher.appendTail(result);
        return result.toString();
    }
}
