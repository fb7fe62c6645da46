/*
 * Holds one error reported by the server as a field name, a numeric code and a message, parsed
 * from a slash-separated string. The string constants are field and message values, and the ints
 * are code values.
 */
package com.jalrino.hit_lib.network.rest.exception;

import java.io.Serializable;

public class ErrorParameters implements Serializable {

    public static final String MSG_MISSING_INFO = "missing information";
    public static final String ERROR_TYPE_DOC_PARAMETER = "typeDoc";
    public static final String ERROR_TARGET_PARAMETER = "target";
    public static final String ERROR_DATE_PARAMETER = "date";
    public static final String ERROR_RESPONSIBLE_PARAMETER = "responsible";
    public static final String ERROR_RESOURCE_PARAMETER = "resource";
    public static final String ERROR_INTERVENTION_OR_PROJECT_PARAMETER = "project or intervention";

    public static final String MSG_DATA_NOT_FOUND = "data not found";
    public static final int ERROR_NOT_EXIST = 100;
    public static final int ERROR_INVALID = 200;

    public String field;
    public String msg;
    public Integer errorCode;

    /**
     * Expects "field/code/msg", so "date/100/data not found" gives field "date", errorCode 100 and
     * msg "data not found". Fewer than three parts throws ArrayIndexOutOfBoundsException, a
     * non-integer middle part throws NumberFormatException, and anything after a third slash is
     * dropped.
     */
    public static ErrorParameters castErrorMessage(String message) {
        ErrorParameters obj = new ErrorParameters();
        String[] messages = message.split("/");
        obj.field = messages[0];
        obj.msg = messages[2];
        obj.errorCode = Integer.valueOf(messages[1]);
        return obj;
    }
}
