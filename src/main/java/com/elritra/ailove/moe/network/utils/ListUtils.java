package com.elritra.ailove.moe.network.utils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * 列表工具。
 */
public class ListUtils {

    /**
     * A new, modifiable ArrayList holding the array's items.
     */
    @SafeVarargs
    public static <T> List<T> toList(T... items) {
        return new ArrayList<>(Arrays.asList(items));
    }
}
