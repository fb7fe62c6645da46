package com.jalrino.hit_lib.util;

import java.util.ArrayList;
import java.util.List;

/**
 * Both methods return null rather than an empty list when nothing is true; a null array throws.
 */
public class NetworkUtils {

    /** Returns 0-based list, of the indexes (parameter item) which are true.
     * =null if no item is true
     * */
    public static List<Integer> sequentialArrayToList(boolean[] items) {
        List<Integer> result = null;
        for(int i = 0; i < items.length; i++) {
            if(items[i]) {
                if(result == null) result = new ArrayList<>();
                result.add(i);
            }
        }
        return result;
    }

    /** Returns 1-based list of the indexes (parameter item) which are true.
     * =null if no item is true
     * */
    public static List<Integer> sequentialArrayToListPlusOne(boolean[] items) {
        List<Integer> result = null;
        for(int i = 0; i < items.length; i++) {
            if(items[i]) {
                if(result == null) result = new ArrayList<>();
                // Indexes shift by one, e.g. {false,true} gives [2].
                result.add(i+1);
            }
        }
        return result;
    }
}
