/*
 * Loads a deploy plug-in class by name through reflection, puts the call's arguments into a
 * request map under fixed keys, and returns whatever the plug-in's apply produces.
 */
package crawler.task;

import java.util.HashMap;
import java.util.Map;
import java.util.function.Function;

/**
 * 部署插件：插件名是一个类名，该类有无参构造器并实现 {@code Function<Map<String, Object>, String>}；
 * 调用时传入 url、encoding、timeout（毫秒）、headers、params 及 crawlUrl，其返回值即部署的响应.
 */
public class PluginService {
    @SuppressWarnings("unchecked")
    public String invoke(AppContext context, String pluginName, String url, String encoding, int timeoutMillis,
            Map<String, String> headers, Map<String, String[]> params, String crawlUrl) {
        Function<Map<String, Object>, String> plugin;
        try {
            // A new instance is made on every call; a missing class, an absent no-arg constructor
            // or a class that is not a Function all surface as IllegalStateException.
            plugin = (Function<Map<String, Object>, String>) Class.forName(pluginName).getDeclaredConstructor()
                    .newInstance();
        } catch (ReflectiveOperationException | ClassCastException e) {
            throw new IllegalStateException("Plug-in '" + pluginName + "' cannot be loaded.", e);
        }
        // These key names are what a plug-in reads; the timeout goes in boxed as an Integer of
        // milliseconds.
        Map<String, Object> request = new HashMap<String, Object>();
        request.put("url", url);
        request.put("encoding", encoding);
        request.put("timeout", timeoutMillis);
        request.put("headers", headers);
        request.put("params", params);
        request.put("crawlUrl", crawlUrl);
        return plugin.apply(request);
    }
}
