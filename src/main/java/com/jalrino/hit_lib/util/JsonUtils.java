/*
 * Converts objects to and from JSON with Jackson. Every call builds a fresh ObjectMapper, so
 * nothing is shared between threads. toJson uses a bare mapper with Jackson's defaults, while
 * fromJson goes through getObjectMapper, which ignores unknown fields and writes Calendar values
 * as UTC text. Both methods log failures and return null instead of throwing.
 */
package com.jalrino.hit_lib.util;

import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.deser.std.DateDeserializers;
import com.fasterxml.jackson.databind.module.SimpleModule;
import com.fasterxml.jackson.databind.ser.std.CalendarSerializer;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.TimeZone;

public class JsonUtils {
    
    public static String toJson(Object object) {
        ObjectMapper om = new ObjectMapper();
        try {
            // Uses a bare mapper, so Calendar fields come out in Jackson's default form rather
            // than the UTC pattern set in getObjectMapper.
            return om.writeValueAsString(object);
        } catch (JsonProcessingException e) {
            LogUtils.e(e, "");
        }
        return null;
    }


    public static ObjectMapper getObjectMapper() {
        ObjectMapper om = new ObjectMapper();

        // Extra JSON properties with no matching field are skipped instead of failing the whole
        // read.
        om.configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false);

        // The 'Z' is a quoted literal, so the zone comes only from setTimeZone; without the UTC
        // line, local time would be printed with a misleading Z.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'");
        sdf.setTimeZone(TimeZone.getTimeZone("UTC"));

        SimpleModule module = new SimpleModule();

        // The false argument turns off timestamp output, so Calendar and GregorianCalendar are
        // written as text in the format above.
        module.addSerializer(Calendar.class, new CalendarSerializer(false, sdf));
        module.addSerializer(GregorianCalendar.class, new CalendarSerializer(false, sdf));
        // The deserializer gets no format, so reading dates relies on Jackson's own date parsing
        // rather than sdf.
        module.addDeserializer(Calendar.class, new DateDeserializers.CalendarDeserializer());
        om.registerModule(module);

        return om;
    }
    
    /**
     * Takes a raw Class, so callers cast the result; any parse or mapping error, or a null json,
     * is logged and gives null.
     */
    public static Object fromJson(String json, Class clz) {
    	ObjectMapper om = getObjectMapper();
        try {
			return  om.readValue(json, clz);
		} catch (Exception e) {
            LogUtils.e(e, "");
		}
    	return null;
    }


}
