/*
 * Static entry points that run the AccountREST calls through the adapter from getOauthRestAdapter,
 * inherited from HitTrackingService. Each call builds a new AccountREST proxy with create() and
 * passes its arguments straight through, so any RestException from the proxy reaches the caller
 * unchanged.
 */
package com.jalrino.hit_clock.network.rest.authentification;

import android.content.Context;

import com.jalrino.hit_clock.model.User;
import com.jalrino.hit_clock.model.setting.Setting;
import com.jalrino.hit_clock.network.rest.HitTrackingService;
import com.jalrino.hit_clock.network.rest.exception.RestException;

import java.util.List;

public class AccountService extends HitTrackingService {

    public static User getAccount(Context context, String accountId, String fields) throws RestException {
        return getOauthRestAdapter(context).create(AccountREST.class).getAccount(accountId, fields);
    }

    public static List<Setting> loadUserSettings(Context context, String id, String companyId) throws RestException {
        return getOauthRestAdapter(context).create(AccountREST.class).loadUserSettings(id, companyId);
    }

    public static List<Setting> loadCompanySettings(Context context, String id, String prefix) throws RestException {
        return getOauthRestAdapter(context).create(AccountREST.class).loadCompanySettings(id, prefix);
    }

}
