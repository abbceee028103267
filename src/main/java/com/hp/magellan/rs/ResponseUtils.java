/*
 * Wraps a list or a single object in a one-entry HashMap keyed by the root name. A reference
 * statically typed as List selects the list overload; any other type selects the generic one.
 */
package com.hp.magellan.rs;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ResponseUtils {
    public static <T> Map<String, List<T>> wrapResponse(final List<T> model, final String rootNode) {
        Map<String, List<T>> mapResult = new HashMap<>();
        mapResult.put(rootNode, model);
        return mapResult;
    }

    public static <T> Map<String, T> wrapResponse(final T model, final String rootNode) {
        Map<String, T> mapResult = new HashMap<>();
        mapResult.put(rootNode, model);
        return mapResult;
    }
}
