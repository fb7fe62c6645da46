/*
 * Static wrappers around ItemREST that route every call through getCompanyOauthRestAdapter,
 * building a new proxy each time. The short getItems overload fills in defaults for the full one,
 * and addItem packs its arguments into a NewItem before posting.
 */
package com.jalrino.hit_clock.network.rest.item;

import android.content.Context;

import com.jalrino.hit_clock.model.Item;
import com.jalrino.hit_clock.model.NewItem;
import com.jalrino.hit_clock.model.Staff;
import com.jalrino.hit_clock.network.rest.HitTrackingService;
import com.jalrino.hit_clock.network.rest.exception.RestException;

import java.util.List;

public class ItemService extends HitTrackingService {

    /**
     * Arguments are reordered to match ItemREST: fieldToInclude goes first as the fields query.
     */
    public static List<Item> getItems(Context context, String staffId, Boolean isActive, String fieldToInclude, String filterTrackerNo) throws RestException {
        return getCompanyOauthRestAdapter(context).create(ItemREST.class).getItems(fieldToInclude, staffId, isActive, filterTrackerNo);
    }

    /**
     * Requests only the id field and passes null staffId and active, so Retrofit omits those
     * filters and only the tracker number narrows the list.
     */
    public static List<Item> getItems(Context context, String filterTrackerNo) throws RestException {
        return getItems(context, null, null, "id", filterTrackerNo);
    }

    public static Item addItem(Context context, String label, String tracker, Staff staff) throws  RestException {
        NewItem itemValue = new NewItem(label, tracker, staff);
        return getCompanyOauthRestAdapter(context).create(ItemREST.class).addItem(itemValue);
    }

    public static Item updateItem(Context context, String id, Item item) throws  RestException {
        return getCompanyOauthRestAdapter(context).create(ItemREST.class).updateItem(id, item);
    }


}
