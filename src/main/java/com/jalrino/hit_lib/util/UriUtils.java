package com.jalrino.hit_lib.util;

import android.net.Uri;

import java.util.List;

public class UriUtils {
    public static final String COMPANY_ID = "companyId";
    public static final String ID_SQLITE = "idSqlite";
    public static final String ID_HIT = "idHit";
    public static final String PARENT_ID = "parentId";
    public static final String DELETED_ON_SERVER_FLAG = "deletedOnServer";
    public static final String DATABASE_ID = "databaseId";

    /**
     * Values are separated by ";"; a null parameter gives null rather than an empty array.
     */
    public static String[] getQueryParamAsArray(String paramValue) {
        return paramValue == null ? null : paramValue.split(";");
    }

    /**
     * This method checks that only possible difference between the two mentioned uri may be the query parameters
     *
     * @param uri1 The first one to compare
     * @param uri2 The second one to compare
     * @return True if both uri are equivalents (may differ by their query params), false otherwise
     */
    public static boolean equalsWithoutQueryParams(Uri uri1, Uri uri2) {
        if (uri1 == null && uri2 == null) {
            return true;
        }

        if (uri1 == null || uri2 == null) {
            return false;
        }

        // Equal sizes are checked first so the loop below cannot run past segments2.
        if (uri1.getPathSegments().size() != uri2.getPathSegments().size()) {
            return false;
        }

        // all path segments should be the same
        List<String> segments1 = uri1.getPathSegments();
        List<String> segments2 = uri2.getPathSegments();

        int i = 0;
        for (String segment1 : segments1) {
            try {
                if (!segment1.equals(segments2.get(i))) {
                    return false;
                }
            } catch (IndexOutOfBoundsException e) {
                return false;
            }
            i++;
        }

        return true;
    }
}
