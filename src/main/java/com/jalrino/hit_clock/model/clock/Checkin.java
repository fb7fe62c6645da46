/*
 * Represents one clock event, IN or OUT, at a point of interest. It is stored as a SyncObject row
 * through a content-provider Uri and sent to a server as one text line. in() builds an IN from a
 * Poi, an optional Location and the signed-in user held by the application. out() copies an
 * earlier IN into a new OUT stamped with the current time and carrying no row id. equals() lets a
 * Checkin be matched against a Poi, and toSocketFormat() renders the record as a space-separated
 * line ending in CRLF.
 */
package com.jalrino.hit_clock.model.clock;

import android.content.Context;
import android.location.Location;
import android.net.Uri;

import com.jalrino.hit_clock.BaseApplication;
import com.jalrino.hit_clock.model.sync.SyncObject;
import com.jalrino.hit_clock.utils.AccountUtils;
import com.jalrino.hit_clock.utils.PrefUtils;
import com.jalrino.hit_lib.util.StringUtils;
import com.google.common.net.UrlEscapers;
import com.raizlabs.android.dbflow.structure.provider.ContentUtils;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;
import java.util.SimpleTimeZone;

public class Checkin extends SyncObject {
    public static final String NAME = "Checkin";
    public final static String COLUMN_CREATIONDATE = "creationDate";

    public static final String TYPE_IN = "IN";
    public static final String TYPE_OUT = "OUT";

    /**
     * Uri for the whole Checkin collection under the provider authority; getQueryUri() returns it.
     */
    public static final Uri CONTENT_URI = ContentUtils.buildUriWithAuthority("com.jalrino.hit_clock.provider.prod.release", NAME);

    /**
     * Uri for a single row, built from the same authority and table name plus the row id.
     */
    public static Uri withIdSqlite(Long idSqlite) {
        return buildUri("com.jalrino.hit_clock.provider.prod.release", NAME, String.valueOf(idSqlite));
    }

    public Calendar creationDate;
    public String checkinType;
    public Double lat;
    public Double lon;
    public String staff;
    public String staffId;
    public String poiId;
    public String poiName;
    public Boolean waitingLocation;
    public String dataKey;
    public String dataLabel;
    public String comment;

    /**
     * Public no-argument constructor, used by the table adapter to create an empty instance before
     * filling it from a cursor.
     */
    public Checkin() {
    }

    private Checkin(Long idSqlite, Calendar creationDate, String checkinType, Double lat, Double lon, String staff, String staffId, String poiId, String poiName, String dataKey, String dataLabel, Boolean waitingLocation) {
        super(idSqlite);
        this.creationDate = creationDate;
        this.checkinType = checkinType;
        this.lat = lat;
        this.lon = lon;
        this.staff = staff;
        this.staffId = staffId;
        this.poiId = poiId;
        this.poiName = poiName;
        this.waitingLocation = waitingLocation;
        this.dataKey = dataKey;
        this.dataLabel = dataLabel;
    }

    /**
     * The comparison is null-safe; a null type, or any value other than IN and OUT, makes both
     * isIn and isOut false.
     */
    public boolean isIn() {
        return this.checkinType != null && this.checkinType.equals(TYPE_IN);
    }

    public boolean isOut() {
        return this.checkinType != null && this.checkinType.equals(TYPE_OUT);
    }

    /**
     * Copies every field except comment. With keepId false the id stays null, so the copy is not
     * tied to the source's row. With isNow true the creation date is replaced by the current time.
     */
    private static Checkin fromCheckin(Checkin checkin, boolean waitingLocation, boolean isNow, boolean keepId) {
        Long idSqlite = keepId ? checkin.getIdSqlite() : null;
        Calendar creationDateToSet = isNow ? Calendar.getInstance() : checkin.creationDate;

        return new Checkin(idSqlite, creationDateToSet, checkin.checkinType,
                checkin.lat, checkin.lon, checkin.staff, checkin.staffId,
                checkin.poiId, checkin.poiName, checkin.dataKey,
                checkin.dataLabel, waitingLocation);
    }

    @Override
    public Uri getQueryUri() {
        return CONTENT_URI;
    }

    /**
     * Returns null when poi is null. A positive offsetSeconds moves the timestamp forward, e.g. 90
     * gives now plus a minute and a half; zero or negative offsets are ignored. Without a
     * location, lat and lon stay null.
     */
    public static Checkin in(Poi poi, Location location, boolean waitingLocation, int offsetSeconds) {
        if (poi == null) return null;

        Calendar now = Calendar.getInstance();
        if (offsetSeconds > 0) {
            now.add(Calendar.SECOND, offsetSeconds);
        }
        Double lat = null;
        Double lon = null;
        if (location != null) {
            lat = location.getLatitude();
            lon = location.getLongitude();
        }
        final String poiId = poi.getUuid();
        final String poiName = poi.getName();
        final String dataKey = poi.getDataKey();
        final String dataLabel = poi.getDataLabel();

        // The staff name and id come from app-wide preferences and account data, not from the Poi.
        BaseApplication app = BaseApplication.getInstance();
        final String userName = PrefUtils.getUserName(app);
        final String userFK = AccountUtils.getStaffId(app);
        return new Checkin(null, now, TYPE_IN, lat, lon, userName, userFK, poiId, poiName, dataKey, dataLabel, waitingLocation);
    }

    public static Checkin out(Checkin checkinIn, boolean waitingLocation, String comment) {
        if (checkinIn == null) return null;

        // create a new Checkin from the first, with now as creationDate and set as OUT, plus comment
        Checkin checkinOut = fromCheckin(checkinIn, waitingLocation, true, false);
        // Type and comment are set after copying, because fromCheckin keeps the source's type and
        // drops its comment.
        checkinOut.checkinType = TYPE_OUT;
        checkinOut.comment = comment;

        return checkinOut;
    }

    //equality against a Poi
    @Override
    public boolean equals(Object o) {
        // A Poi matches only when both the uuid and the data key agree, and a null key here
        // matches only a null key on the Poi. Poi.fromUri turns a missing key into "", so a
        // Checkin with a null key never matches such a Poi, while one with "" does. Any other
        // object falls through to SyncObject's equals.
        if (o instanceof Poi) {
            boolean areEquals = this.poiId.equals(((Poi) o).getUuid());
            if (!areEquals)
                return false;
            else { // also check data.key
                if (((Poi) o).getDataKey() == null) { // both pois should have null and then else should be false
                    if (this.dataKey == null) return true;
                    else return false;

                } else { // pois should have the same String
                    if (this.dataKey == null || !((Poi) o).getDataKey().equals(this.dataKey)) return false;
                    return true;
                }
            }
        }
        return super.equals(o);
    }

    public String getPoiRepresentationString() {
        // Falls back to the id in parentheses when the name is null or empty, e.g. poiId "A1" with
        // no name gives "(A1)".
        if (StringUtils.isNullOrEmpty(this.poiName))
            return "(" + poiId + ")";
        return poiName;
    }

    public String getDataLabel() {
        // Turns an empty label into null, so callers only have to test for null.
        if (StringUtils.isNullOrEmpty(this.dataLabel))
            return null;
        return this.dataLabel;
    }

    /**
     * Maps IN to "3" and OUT to "4". A null, empty or unknown type throws NullPointerException,
     * which also aborts toSocketFormat.
     */
    private String getEventValue() {
        if (StringUtils.isNullOrEmpty(this.checkinType))
            throw new NullPointerException("checkinType cannot be NULL or empty");

        if (this.isIn())
            return "3";
        else if (this.isOut())
            return "4";
        else
            throw new NullPointerException(String.format("checkinType must be %s or %s", Checkin.TYPE_IN, Checkin.TYPE_OUT));
    }

    /**
     * A missing coordinate is written as "0.0", e.g. lat 45.5 with no lon gives "45.5 0.0".
     */
    private String getLatLonValues() {
        String values = (lat == null ? "0.0" : "" + lat) + " ";
        values += (lon == null ? "0.0" : lon);
        return values;
    }

    /**
     * Fields, in order: android id, event code, creation time, lat, lon, URL-escaped poi id and
     * staff id, then the optional escaped data key and comment. creationDate must be set, or
     * getTime() fails.
     */
    public String toSocketFormat(Context context) {
        String idRichiesta = BaseApplication.getInstance().getAndroidId();

        SimpleDateFormat format = new SimpleDateFormat("yyyyMMddHHmmss", Locale.US);
        // Formats in UTC so the 14-digit stamp does not depend on the device time zone, e.g.
        // 14:05:09 UTC ends in 140509.
        format.setTimeZone(new SimpleTimeZone(0, "UTC"));

        String values = idRichiesta + " " +
                getEventValue() + " " +
                format.format(this.creationDate.getTime()) + " " +
                getLatLonValues() + " " +
                escapeField(poiId) + " " +
                staffId;

        boolean hasDataKey = StringUtils.isNotNullOrEmpty(dataKey);
        if (hasDataKey)
            values += " " + escapeField(dataKey);
        boolean hasComment = StringUtils.isNotNullOrEmpty(this.comment);
        if (hasComment) {
            // When there is a comment but no data key, an extra space leaves an empty key field,
            // so the comment sits in the same position after the staff id either way.
            if (!hasDataKey)
                values += " ";
            values += " " + UrlEscapers.urlFragmentEscaper().escape(comment);
        }

        values += "\r\n";

        return values;
    }

    /**
     * A null value passes through unchanged, and string concatenation then writes it as "null".
     */
    private static String escapeField(String value) {
        return value == null ? null : UrlEscapers.urlFragmentEscaper().escape(value);
    }
}
