/*
 * Tests that Poi.fromUri reads a hitclock checkin URI: the last path segment becomes the uuid, and
 * the name, data.key and data.label query parameters fill the other fields. A URI with another
 * scheme or host gives null. A second test checks that app strings resolve through the
 * application.
 */
package com.jalrino.hit_clock.model.clock;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.net.Uri;

import com.jalrino.hit_clock.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class PoiTest {

    @Test
    public void fromUriReadsACheckinUriAndRefusesOthers() {
        Poi poi = Poi.fromUri(Uri.parse("hitclock://checkin/poi/abc?name=Gate&data.key=k1&data.label=L1"));
        assertEquals("abc", poi.getUuid());
        assertEquals("Gate", poi.getName());
        assertEquals("k1", poi.getDataKey());
        assertEquals("L1", poi.getDataLabel());

        // An http scheme is refused here, and the next line refuses a host other than checkin.
        assertNull(Poi.fromUri(Uri.parse("http://checkin/poi/abc?name=Gate")));
        assertNull(Poi.fromUri(Uri.parse("hitclock://other/poi/abc?name=Gate")));
    }

    @Test
    public void appStringsResolveThroughTheApplication() {
        assertEquals("Hit-Clock", RuntimeEnvironment.getApplication().getString(R.string.app_name));
    }
}
