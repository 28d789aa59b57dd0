/*
 * Evaluates a string of &&-joined equality and inequality tests against a map of crawled values.
 */
package crawler.task;

import java.util.Map;

/**
 * 状态条件匹配：条件形如 "name==value && other!=value"，各项都满足时匹配.
 */
public final class ConditionMatcher {
    private ConditionMatcher() {
    }

    public static boolean matches(Object condition, Map<String, String> dataMap) {
        // A null or blank condition never matches.
        if (condition == null || condition.toString().trim().isEmpty()) {
            return false;
        }
        for (String term : condition.toString().split("&&")) {
            // A term containing != counts as a negation even if it also contains ==. Split limit 2
            // leaves any further operators inside the value.
            boolean negate = term.contains("!=");
            String[] parts = term.split(negate ? "!=" : "==", 2);
            if (parts.length < 2) {
                return false;
            }
            // Keys and values are trimmed, and a missing key compares as the empty string.
            // Example: a==1 && b!=2 against a=1, b=3 gives true, since the first term is equal and
            // not negated and the second is unequal and negated.
            String value = dataMap.get(parts[0].trim());
            if (parts[1].trim().equals(value == null ? "" : value.trim()) == negate) {
                return false;
            }
        }
        return true;
    }
}
