package com.jalrino.hit_lib.util;

/**
 * compatibility method for Objects class behaviour
 */
public class Objects {
    /**
     * Null-tolerant equality: two nulls are equal, a null and a non-null are not.
     */
    public static boolean equals(Object p1, Object p2) {
        return (p1 == null ? p2 == null : p1.equals(p2));
    }

}
