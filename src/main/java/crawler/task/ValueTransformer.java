/*
 * Rewrites a data value by swapping every occurrence of one key for another, then prefixing a URL
 * template.
 */
package crawler.task;

/**
 * 数据值转换：把值中的 sourceKey 换成 targetKey，再接在地址模板之后.
 */
public class ValueTransformer {
    public String transform(String value, String targetKey, String crawlUrl, String urlTemplate, String sourceKey,
            String transformId) {
        String result = value;
        if (sourceKey != null && targetKey != null) {
            // Replaces all literal occurrences, e.g. "a-a" with "a" swapped for "b" gives "b-b";
            // if either key is null this step is skipped.
            result = result.replace(sourceKey, targetKey);
        }
        if (urlTemplate != null && !urlTemplate.isEmpty()) {
            result = urlTemplate + result;
        }
        return result;
    }
}
