/*
 * Base for DBFlow content-provider models that are synchronised with a remote side. Each record
 * tracks a sync type (create, read, update or delete), a status from init to completed, a result
 * code and a timestamp, and a new object starts as an initial create. The setStatusTo* methods
 * pair a type with a status step: init and pending clear the date, while completed and retry stamp
 * the current UTC time and store a result. The *IfNeeded variants leave an unfinished create
 * untouched, so a record that has not been created remotely is not switched to update or read.
 * Insert, update and delete URIs all reuse the query URI.
 */
package com.jalrino.hit_clock.model.sync;

import android.net.Uri;
import android.os.Bundle;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.jalrino.hit_lib.fragment.recyclerview.IRecyclerViewItem;
import com.jalrino.hit_lib.model.IJson;
import com.jalrino.hit_lib.model.ILabeled;
import com.jalrino.hit_lib.util.DateUtils;
import com.jalrino.hit_lib.util.JsonUtils;
import com.raizlabs.android.dbflow.structure.provider.BaseSyncableProviderModel;
import com.raizlabs.android.dbflow.structure.provider.ContentUtils;

import java.lang.reflect.Field;
import java.util.List;
import java.util.Map;

/**
 * Keeps these property names out of Jackson reading and writing, among them the URI getters this
 * class overrides.
 */
@JsonIgnoreProperties({"companyId", "queryUri", "deleteUri", "insertUri", "updateUri", "modelAdapter", "availableFields", "idHit", "multipleIdHit", "multipleIdSqlite"})
public abstract class SyncObject extends BaseSyncableProviderModel implements IRecyclerViewItem, IJson, ILabeled {

    public static final String IDSQLITE_COLUMN = "idSqlite";
    public static final String SYNCSTATUS_COLUMN = "syncStatus";
    public static final String SYNCTYPE_COLUMN = "syncType";
    public static final String SYNCRESULT_COLUMN = "syncResult";
    public static final String SYNCDATE_COLUMN = "syncDate";

    public final static String TYPE_CREATE = "C";
    public final static String TYPE_READ = "R";
    public final static String TYPE_UPDATE = "U";
    public final static String TYPE_DELETE = "D";

    // The IfNeeded methods test syncStatus >= STATUS_COMPLETED, so these values are compared by
    // order as well as for equality.
    public static final int STATUS_INIT = 0;
    public static final int STATUS_PENDING = 1;
    public static final int STATUS_RETRY = 2;
    public static final int STATUS_IN_PROGRESS = 3;
    public static final int STATUS_COMPLETED = 4;

    @JsonIgnore
    public Long idSqlite = null;
    @JsonIgnore
    public int syncStatus;
    @JsonIgnore
    public String syncType;
    @JsonIgnore
    public int syncResult;
    @JsonIgnore
    public long syncDate;

    // Starts from the authority and first path, then appends each extra segment in the given
    // order. For example, first path "x" with extras "y" and "z" gives a URI ending in /x/y/z.
    protected static Uri buildUri(String authority, String firstPath, String... additionalPaths) {
        Uri.Builder uriBuilder = ContentUtils.buildUriWithAuthority(authority, firstPath).buildUpon();
        for(String path:additionalPaths){
            uriBuilder.appendPath(path);
        }
        return uriBuilder.build();
    }

    // Every new object starts as an initial create, with date and result both 0.
    public SyncObject() {
        setStatusToInitCreate();
    }

    // Runs the default constructor first, so the create/init state is already in place when the id
    // is set.
    public SyncObject(Long idSqlite) {
        this();
        this.idSqlite = idSqlite;
    }

    // Copies only the local id and the four sync fields; fields declared by subclasses are not
    // touched here.
    public void copyValuesFrom(SyncObject syncObject) {
        this.idSqlite = syncObject.idSqlite;
        this.syncStatus = syncObject.syncStatus;
        this.syncType = syncObject.syncType;
        this.syncResult = syncObject.syncResult;
        this.syncDate = syncObject.syncDate;
    }

    // Returns the object stored under the model key, or null when the key is absent or maps to
    // null.
    protected SyncObject shouldBeLoaded(Map<String, SyncObject> toUpdate, String model) {
        if (toUpdate.containsKey(model) && toUpdate.get(model)!=null) return toUpdate.get(model);
        else return null;
    }

    // Accepts every object here; the arguments of both overloads are ignored.
    public Boolean couldBePush(Bundle args) {
        return true;
    }

    public Boolean couldBePush(Bundle args, boolean isListRequester) {
        return true;
    }

    // By operator precedence this reads as (type is neither update nor create) or status is
    // completed. A pending update gives false, while a completed update or any read or delete
    // gives true.
    public Boolean isWaitingWriteSync() {
        return !TYPE_UPDATE.equals(getSyncType()) && !TYPE_CREATE.equals(getSyncType()) || STATUS_COMPLETED == getSyncStatus();
    }

    public Long getIdSqlite() {
        return idSqlite;
    }

    // Throws here, so only a subclass that overrides it can supply several ids.
    @JsonIgnore
    public List<Long> getMultipleIdSqlLite() {
        throw new UnsupportedOperationException();
    }

    @Override
    @JsonIgnore
    public String getUniqueId() {
        // String.valueOf on a null id gives the text "null", so objects that have no row yet all
        // share that id.
        return String.valueOf(idSqlite);
    }

    // Sets a field declared directly on clazz, not an inherited one, by reflection. It lifts
    // access checks for the write and then restores the previous accessible flag. Failures such as
    // an unknown name or a value of the wrong type are only printed, and the field keeps its old
    // value.
    public void setFieldValueByName(String name, Object value, Class clazz) {
        try {
            Field f = clazz.getDeclaredField(name);
            boolean fieldValue = f.isAccessible();
            f.setAccessible(true);
            f.set(this, value);
            f.setAccessible(fieldValue);
        } catch (NoSuchFieldException | SecurityException | IllegalArgumentException | IllegalAccessException e) {
            e.printStackTrace();
        }
    }

    //setStatusTo*
    public void setStatusToInitRead() {
        setSyncType(TYPE_READ);
        setStatusToInit();
    }

    public void setStatusToPendingRead() {
        setStatusToPendingRead(false);
    }

    // Switches to a pending read only when forced or when the current sync has completed. For
    // example, type C with status 1 and no flag changes nothing.
    public void setStatusToPendingRead(boolean ignoreCreateSyncType) {
        if (ignoreCreateSyncType || getSyncStatus() == STATUS_COMPLETED) {
            setSyncType(TYPE_READ);
            setStatusToPending();
        }
    }

    // Skips the completed check, so any unfinished operation is replaced by a pending read.
    public void forceStatusToPendingRead() {
        setStatusToPendingRead(true);
    }

    public void setStatusToRetryRead(int syncResult) {
        setSyncType(TYPE_READ);
        setStatusToRetry(syncResult);
    }

    public void setStatusToCompletedRead(int syncResult) {
        setSyncType(TYPE_READ);
        setStatusToCompleted(syncResult);
    }

    public void setStatusToInitCreate() {
        setSyncType(TYPE_CREATE);
        setStatusToInit();
    }

    public void setStatusToPendingCreate() {
        setSyncType(TYPE_CREATE);
        setStatusToPending();
    }

    public void setStatusToCompletedCreate(int syncResult) {
        setSyncType(TYPE_CREATE);
        setStatusToCompleted(syncResult);
    }

    public void setStatusToInitUpdate() {
        setSyncType(TYPE_UPDATE);
        setStatusToInit();
    }

    public void setStatusToPendingUpdate() {
        setStatusToPendingUpdate(false);
    }

    // When the flag is true, the result code of the previous attempt is kept, but the date is
    // still reset to 0.
    public void setStatusToPendingUpdate(boolean keepPreviousResultIfAny) {
        setSyncType(TYPE_UPDATE);
        setStatusToPending(keepPreviousResultIfAny);
    }

    // Does nothing only for a create that has not completed, such as type C with status 1. Any
    // other type, or a create at status 4, becomes a pending update.
    public void setStatusToPendingUpdateIfNeeded() {
        if (!TYPE_CREATE.equals(getSyncType()) || (getSyncStatus() >= STATUS_COMPLETED)) {
            setStatusToPendingUpdate();
        }
    }

    public void setStatusToInitUpdateIfNeeded() {
        if (!TYPE_CREATE.equals(getSyncType()) || (getSyncStatus() >= STATUS_COMPLETED)) {
            setStatusToInitUpdate();
        }
    }

    // After the create guard it goes through setStatusToPendingRead, which also needs a completed
    // status, so a pending update stays unchanged.
    public void setStatusToPendingReadIfNeeded() {
        if (!TYPE_CREATE.equals(getSyncType()) || (getSyncStatus() >= STATUS_COMPLETED)) {
            setStatusToPendingRead();
        }
    }

    public void setStatusToCompletedUpdate(int syncResult) {
        setSyncType(TYPE_UPDATE);
        setStatusToCompleted(syncResult);
    }

    public void setStatusToCompletedDelete(int syncResult) {
        setSyncType(TYPE_DELETE);
        setStatusToCompleted(syncResult);
    }

    public void setStatusToPendingDelete() {
        setSyncType(TYPE_DELETE);
        setStatusToPending();
    }

    // Resets status, date and result but keeps the sync type, which is why the typed helpers set
    // the type before calling this.
    public void setStatusToInit() {
        setSyncStatus(STATUS_INIT);
        setSyncDate(0L);
        setSyncResult(0);
    }

    public void setStatusToPending() {
        setStatusToPending(false);
    }

    // A date of 0 marks an attempt that has not run yet; only completed and retry record a time.
    public void setStatusToPending(boolean keepPreviousResultIfAny) {
        setSyncStatus(STATUS_PENDING);
        setSyncDate(0L);
        if (!keepPreviousResultIfAny) {
            setSyncResult(0);
        }
    }

    // Stamps the current UTC timestamp from DateUtils together with the given result code.
    public void setStatusToCompleted(int syncResult) {
        setSyncStatus(STATUS_COMPLETED);
        setSyncDate(DateUtils.nowUtcTimestamp());
        setSyncResult(syncResult);
    }

    // Same stamping as completed, but with status 2 the record is still treated as unfinished by
    // the IfNeeded guards.
    public void setStatusToRetry(int syncResult) {
        setSyncStatus(STATUS_RETRY);
        setSyncDate(DateUtils.nowUtcTimestamp());
        setSyncResult(syncResult);
    }

    //utilBooleans
    public static boolean isNonExistingObject(String id) {
        return id == null || id.equals("-1");
    }

    //getters and setters
    public int getSyncStatus() {
        return syncStatus;
    }

    public void setSyncStatus(int syncStatus) {
        this.syncStatus = syncStatus;
    }

    public String getSyncType() {
        return syncType;
    }

    public void setSyncType(String syncType) {
        this.syncType = syncType;
    }

    public int getSyncResult() {
        return syncResult;
    }

    public void setSyncResult(int syncResult) {
        this.syncResult = syncResult;
    }

    public long getSyncDate() {
        return syncDate;
    }

    public void setSyncDate(long syncDate) {
        this.syncDate = syncDate;
    }

    //getStatus
    public static String getStatusInit() {
        return String.valueOf(STATUS_INIT);
    }

    public static String getStatusPending() {
        return String.valueOf(STATUS_PENDING);
    }

    public static String getStatusRetry() {
        return String.valueOf(STATUS_RETRY);
    }

    public static String getStatusInProgress() {
        return String.valueOf(STATUS_IN_PROGRESS);
    }

    public static String getStatusCompleted() {
        return String.valueOf(STATUS_COMPLETED);
    }


    // Delete, insert and update all return getQueryUri, so one URI serves every operation on this
    // model.
    @Override
    public Uri getDeleteUri() {
        return getQueryUri();
    }

    @Override
    public Uri getInsertUri() {
        return getQueryUri();
    }

    @Override
    public Uri getUpdateUri() {
        return getQueryUri();
    }

    @Override
    public String toJson() {
        return JsonUtils.toJson(this);
    }

    // Compares a result code with STATUS_COMPLETED, so only a code of 4 counts as a completed
    // transaction.
    public static boolean isTransactionCompleted(int resultCode) {
        return resultCode == STATUS_COMPLETED;
    }

    // Returns an empty label whatever the saved state holds.
    @Override
    public String getLabel(Bundle savedState) {
        return "";
    }
}
