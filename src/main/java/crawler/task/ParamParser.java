/*
 * Two string helpers for request setup: one joins a base address with a path, and one splits an
 * ampersand-separated parameter expression into names, each mapped to every value given for it, in
 * first-seen order.
 */
package crawler.task;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * 参数表达式解析.
 */
public final class ParamParser {
    private ParamParser() {
    }

    /** 拼接地址，两段之间只保留一个 "/". */
    public static String buildUrl(String baseUrl, String path) {
        if (baseUrl == null || baseUrl.isEmpty()) {
            return path;
        }
        if (path == null || path.isEmpty()) {
            return baseUrl;
        }
        return baseUrl.replaceAll("/+$", "") + "/" + path.replaceAll("^/+", "");
    }

    /** 解析 "a=1&b=${name}&b=2" 形式的表达式，同名参数的值依次放入数组. */
    public static Map<String, String[]> parse(String expr) {
        Map<String, List<String>> values = new LinkedHashMap<String, List<String>>();
        if (expr != null) {
            for (String pair : expr.split("&")) {
                if (pair.trim().isEmpty()) {
                    continue;
                }
                int index = pair.indexOf('=');
                // A pair without "=" becomes a name with an empty value; names are trimmed but
                // values are kept as written, e.g. " b = 2" gives name "b" and value " 2".
                String name = (index < 0 ? pair : pair.substring(0, index)).trim();
                String value = index < 0 ? "" : pair.substring(index + 1);
                values.computeIfAbsent(name, k -> new ArrayList<String>()).add(value);
            }
        }
        // LinkedHashMap keeps the order in which names first appeared; a null expression yields an
        // empty map.
        Map<String, String[]> params = new LinkedHashMap<String, String[]>();
        for (Map.Entry<String, List<String>> entry : values.entrySet()) {
            params.put(entry.getKey(), entry.getValue().toArray(new String[0]));
        }
        return params;
    }
}
