// Stand-in for utilcodex's CollectionUtils (outside code; see ToastUtils): the two helpers the app calls.
package com.blankj.utilcode.util;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;

public final class CollectionUtils {
    private CollectionUtils() {
    }

    @SafeVarargs
    public static <E> ArrayList<E> newArrayList(E... array) {
        return array == null ? new ArrayList<>() : new ArrayList<>(Arrays.asList(array));
    }

    public static boolean isEmpty(Collection<?> collection) {
        return collection == null || collection.isEmpty();
    }
}
