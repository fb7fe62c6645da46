/*
 * Records check-ins and check-outs at points of interest (Poi) read from a barcode scan or from a
 * VIEW intent URI, and shows the running activity with a live duration. A scan goes through
 * onScan, the two onPostScan overloads and processPoi, which compares the Poi with the last
 * Checkin from CheckinDAO and writes an IN, an OUT, or an OUT followed by a new IN. When comments
 * are enabled, the OUT is written later by the comment dialog callback. When location is
 * mandatory, rows are stored as waiting for location, and a one-shot fused location request fills
 * their coordinates. A ContentObserver and onResume keep a "data not synced" banner in step with
 * the DAO's unsynced rows.
 */
package com.jalrino.hit_clock.activity;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.database.ContentObserver;
import android.graphics.Color;
import android.location.Location;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.jalrino.hit_clock.BaseApplication;
import com.jalrino.hit_clock.BaseConfig;
import com.jalrino.hit_clock.R;
import com.jalrino.hit_clock.dao.CheckinDAO;
import com.jalrino.hit_clock.model.clock.Checkin;
import com.jalrino.hit_clock.model.clock.Poi;
import com.jalrino.hit_clock.utils.PrefUtils;
import com.jalrino.hit_lib.fragment.dialog.DialogCallback;
import com.jalrino.hit_lib.fragment.dialog.IDialogCallback;
import com.jalrino.hit_lib.fragment.dialog.edit.SimpleEditDialogFragment;
import com.jalrino.hit_lib.fragment.dialog.edit.SimpleSpinnerDialogFragment;
import com.jalrino.hit_lib.util.ConvertUtils;
import com.jalrino.hit_lib.util.DateUtils;
import com.jalrino.hit_lib.util.DialogUtils;
import com.jalrino.hit_lib.util.IntentUtils;
import com.jalrino.hit_lib.util.LocationUtils;
import com.jalrino.hit_lib.util.LogUtils;
import com.jalrino.hit_lib.util.SnackbarUtils;
import com.jalrino.hit_lib.util.SyncUtils;
import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.location.LocationCallback;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationResult;
import com.google.android.gms.location.LocationServices;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class MainActivity extends AppCompatActivity {
    /**
     * Request code that onActivityResult matches to recognise the barcode scanner's reply.
     */
    private static final int INTENT_BARECODE_SCAN = 100;
    private ContentObserver observer;
    private CheckinDAO dao;
    private Toolbar toolbar;
    private Button stopButton;
    private TextView mainTextView;
    private TextView secondaryTextView;
    private TextView beginTextView;
    private TextView durationTextView;
    private LinearLayout activityLayout;
    private Button scanButton;
    private LinearLayout dataNotSyncLayout;
    private Button forceSync;

    private FusedLocationProviderClient mFusedLocationClient;
    /**
     * Set once in init, from the preference on a fresh start or from the saved state on
     * re-creation. A preference change therefore takes effect only when the activity is created
     * without saved state. It also becomes the waitingLocation flag of every row written here.
     */
    private Boolean isLocationMandatory;
    private DurationRunnable durationRunnable;
    private Timer durationTimer;
    private IDialogCallback commentDialogCallback;
    private LocationCallback locationCallback;

    /**
     * Raw scan text kept while location is mandatory, so that onResume can replay it after the
     * user returns from the GPS settings. onPostScan(Poi) clears it, and it survives re-creation
     * through the saved state.
     */
    private String lastScannedData;

    /**
     * Master sync is tested first, so at most one of the two snackbars appears.
     */
    private void showMasterSyncSnackBarIfNeeded() {
        View view = findViewById(R.id.root);
        if (!SyncUtils.isMasterSyncEnabled()) {
            SnackbarUtils.showMasterSyncOffMessage(view, "com.jalrino.hit_clock.provider.prod.release");
        } else if (!SyncUtils.isAccountSyncEnabled(this, "com.jalrino.hit_clock.provider.prod.release")) {
            SnackbarUtils.showAccountSyncOffMessage(view, "com.jalrino.hit_clock.provider.prod.release");
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // The Boolean is unboxed here; init always assigns it before the activity can be saved.
        outState.putBoolean("isLocationMandatory", isLocationMandatory);
        outState.putString("lastScannedData", lastScannedData);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Periodic sync for the provider authority is requested again on every creation of the
        // activity.
        SyncUtils.addPeriodicSync(this, "com.jalrino.hit_clock.provider.prod.release", 1L);
        setContentView(R.layout.activity_main);
        initToolbar();
        init(savedInstanceState);
        final Intent intent = getIntent();

        // A VIEW intent whose URI parses to a Poi is processed as if it had been scanned. Its data
        // is cleared first, so a later re-creation with the same intent does not check in or out a
        // second time.
        if (Intent.ACTION_VIEW.equals(intent.getAction())) {
            Uri data = intent.getData();
            if (data != null) {
                Poi poi = Poi.fromUri(data);
                if (poi != null) {
                    getIntent().setData(null);
                    onPostScan(poi);
                }
            }
        }
    }

    /**
     * Save and Skip both finish the pending check-out: Save stores the typed text and Skip stores
     * an empty comment. The checkin, the poi and the two flags come back in the callbackData
     * bundle built by insertCheckinOutWithComment.
     */
    private void initCommentDialogCallback() {
        commentDialogCallback = new DialogCallback() {
            @Override
            public void onSave(Bundle data) {
                persist(data, data.getString("text"));
            }

            @Override
            public void onNeutral(Bundle data) {
                persist(data, "");
            }

            private void persist(Bundle data, String comment) {
                Bundle callbackData = data.getBundle("callbackData");
                // These casts match the Serializable values put by insertCheckinOutWithComment. The
                // poi is null unless a new check-in must follow the check-out.
                Checkin c = (Checkin) callbackData.getSerializable("checkin");
                Poi p = (Poi) callbackData.getSerializable("poi");
                boolean fromStopButton = callbackData.getBoolean("fromStopButton");
                boolean addNewCheckinIn = callbackData.getBoolean("addNewCheckinIn");

                Checkin updatedCheckin = insertCheckinOut(c, addNewCheckinIn, fromStopButton, p, comment);
                // The fix asked for at scan time may have come before these rows were written.
                startLocationUpdates();
                updateUi(updatedCheckin);
            }
        };
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        if (requestCode == INTENT_BARECODE_SCAN) {
            // A cancelled or failed scan is ignored and leaves nothing written.
            if (resultCode == RESULT_OK) {
                String contents = intent.getStringExtra("SCAN_RESULT");
                onScan(contents);
            }
        }
    }

    /**
     * Defaults strategyCodeSource to 0. Only the check-out-then-check-in path passes 1.
     */
    private Checkin insertCheckinIn(Poi p, boolean waitingLocation) {
        return insertCheckinIn(p, waitingLocation, 0);
    }

    private Checkin insertCheckinIn(Poi p, boolean waitingLocation, int strategyCodeSource) {
        Checkin checkin = Checkin.in(p, null, waitingLocation, strategyCodeSource);
        return dao.insertAndReturn(checkin);
    }

    /**
     * Writes an OUT row built from the given IN and returns what the DAO's insertAndReturn gives
     * back.
     */
    private Checkin insertCheckinOut(Checkin checkin, boolean waitingLocation, String comment) {
        Checkin co = Checkin.out(checkin, waitingLocation, comment);
        return dao.insertAndReturn(co);
    }


    /**
     * Writes nothing itself. It opens a multiline comment dialog that accepts empty text, and the
     * dialog callback performs the check-out using the flags stored in callbackData.
     */
    private void insertCheckinOutWithComment(Checkin c, boolean addNewCheckinIn, boolean stopButton, Poi p) {
        Bundle bundle = new Bundle();
        bundle.putString("title", getString(R.string.comment));
        bundle.putString("inputType", "textMultiLine");
        bundle.putBoolean("emptyAllowed", true);
        bundle.putString("positive", getString(R.string.save));
        bundle.putString("neutral", getString(R.string.skip));
        bundle.putInt("neutralColor", getResources().getColor(R.color.gray));

        SimpleEditDialogFragment fragment = new SimpleEditDialogFragment();
        Bundle callbackData = new Bundle();
        callbackData.putSerializable("checkin", c);
        callbackData.putSerializable("poi", p);
        callbackData.putBoolean("addNewCheckinIn", addNewCheckinIn);
        callbackData.putBoolean("fromStopButton", stopButton);
        fragment.setCallback(commentDialogCallback, callbackData);
        fragment.setArguments(bundle);
        fragment.setPrimaryColor(getResources().getColor(R.color.primary));
        fragment.show(getFragmentManager().beginTransaction(), "dialog");
    }

    /**
     * Decision table. With no last row, or a last row that is OUT, the poi gets a new IN. With a
     * last IN at the same poi, that IN is checked out. With a last IN at another poi, the IN is
     * checked out and the new poi is checked in. The same-poi test is Checkin.equals called with
     * the Poi.
     */
    private void processPoi(Poi poi) {
        if (poi == null) return;

        Checkin c = dao.getLastCheckin();
        Checkin updatedCheckin = null;
        if (c == null) {
            updatedCheckin = insertCheckinIn(poi, isLocationMandatory);
        } else {
            if (c.isIn()) {
                if (c.equals(poi)) {
                    // check out
                    if (PrefUtils.isCommentEnabled(this)) {
                        insertCheckinOutWithComment(c, false, false, null);
                    } else {
                        updatedCheckin = insertCheckinOut(c, false, false, null, "");
                    }
                } else {
                    // check out and check in at the new poi
                    if (PrefUtils.isCommentEnabled(this)) {
                        insertCheckinOutWithComment(c, true, false, poi);
                    } else {
                        updatedCheckin = insertCheckinOut(c, true, false, poi, "");
                    }
                }
            } else {
                updatedCheckin = insertCheckinIn(poi, isLocationMandatory);
            }
        }
        // On the comment-dialog paths updatedCheckin is still null here, so the activity layout is
        // hidden at once and redrawn later by the dialog callback.
        updateUi(updatedCheckin);
    }

    /**
     * Has three modes, tested in this order. fromStopButton writes the OUT, hides the layout,
     * starts a location request and returns null. addNewCheckinIn writes the OUT and, only if that
     * insert returned non-null, a new IN with strategy source 1, which it returns. Otherwise it
     * returns the OUT. The stop-button path starts location updates here because it does not pass
     * through onPostScan.
     */
    private Checkin insertCheckinOut(Checkin c, boolean addNewCheckinIn, boolean fromStopButton, Poi p, String comment) {
        // A null comment, as from an empty dialog result, is stored as an empty string.
        comment = comment == null ? "" : comment;
        if (fromStopButton) {
            insertCheckinOut(c, isLocationMandatory, comment);
            hideActivityLayout();
            startLocationUpdates();
        } else if (addNewCheckinIn) {
            if (insertCheckinOut(c, isLocationMandatory, comment) != null) {
                return insertCheckinIn(p, isLocationMandatory, 1);
            }
        } else {
            return insertCheckinOut(c, isLocationMandatory, comment);
        }
        return null;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // notifyForDescendants is true, so a change to any row under the Checkin URI reaches the
        // observer.
        getContentResolver().registerContentObserver(Checkin.CONTENT_URI, true, observer);
        showMasterSyncSnackBarIfNeeded();

        // Uses the same threshold that the location callback uses, so only rows that callback
        // would still fill trigger GPS handling here.
        List<Checkin> checkinsWaitingGPS = dao.loadItemWaitingLocationNewerThan(BaseConfig.SET_LOCATION_IN_MINUTES_THRESHOLD);
        if (checkinsWaitingGPS != null && checkinsWaitingGPS.size() > 0) {
            if (!LocationUtils.isGpsEnabled(this)) {
                showGpsDialog();
            } else {
                startLocationUpdates();
            }
        }
        // The saved scan is replayed whenever GPS is now on, whether or not rows wait.
        if (lastScannedData != null && LocationUtils.isGpsEnabled(this)) {
            onPostScan(lastScannedData);
        }
        // The banner is refreshed on every resume as well as on observer changes.
        showDataNotSyncIfNeeded();
    }


    private void showDataNotSyncIfNeeded() {
        if (isDataSynced()) {
            hideDataNotSyncLayout();
        } else {
            showDataNotSyncLayout();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        getContentResolver().unregisterContentObserver(observer);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        getContentResolver().unregisterContentObserver(observer);
        cancelTimer();
    }

    /**
     * Asks for a single high-accuracy fix (numUpdates 1). The callback removes the request after
     * its first result.
     */
    private void startLocationUpdates() {
        LocationRequest locationRequest = new LocationRequest();
        locationRequest.setInterval(60000L);
        locationRequest.setFastestInterval(5000L);
        locationRequest.setNumUpdates(1);
        locationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);
        try {
            mFusedLocationClient.requestLocationUpdates(locationRequest, locationCallback, getMainLooper());
        } catch (SecurityException e) {
            LogUtils.e(e, "");
        }
    }

    private void stopLocationUpdates() {
        mFusedLocationClient.removeLocationUpdates(locationCallback);
    }


    /**
     * Save opens the system location settings, and the next onResume retries. Cancel drops any
     * pending location request and leaves rows waiting.
     */
    private void showGpsDialog() {
        DialogUtils.showLocationSettingsDialog(this, getFragmentManager(),
                getResources().getColor(R.color.primary),
                getString(R.string.gps_title),
                getString(R.string.gps_message),
                getString(R.string.activate_gps),
                getString(R.string.cancel),
                new DialogCallback() {
                    @Override
                    public void onSave() {
                        Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        startActivity(intent);
                    }

                    @Override
                    public void onCancel() {
                        stopLocationUpdates();
                    }
                });
    }

    /**
     * With location mandatory the scan is remembered first. If GPS is off only the dialog appears
     * and nothing is written until a later resume replays the scan.
     */
    private void onScan(String data) {
        if (isLocationMandatory) {
            this.lastScannedData = data;
            if (!LocationUtils.isGpsEnabled(this)) {
                showGpsDialog();
            } else {
                onPostScan(data);
            }
        } else {
            onPostScan(data);
        }
    }

    /**
     * Text that does not yield a Poi is dropped silently.
     */
    private void onPostScan(String data) {
        Uri uri = Uri.parse(data);
        Poi poi = Poi.fromUri(uri);
        if (poi != null) {
            onPostScan(poi);
        }
    }

    /**
     * Clears the saved scan so it is not replayed again. The location result is delivered on the
     * main looper, so it can only arrive after processPoi has written its row during this same
     * call.
     */
    private void onPostScan(Poi poi) {
        lastScannedData = null;
        startLocationUpdates();
        processPoi(poi);
    }


    private void initToolbar() {
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setTitleTextColor(Color.WHITE);
        setSupportActionBar(toolbar);
    }


    /**
     * Order matters here. The location callback and the views are set up first, the DAO must exist
     * before getLastCheckin, and the comment callback must exist before any dialog can open. The
     * observer is created last, ready for onResume to register it.
     */
    private void init(Bundle savedInstanceState) {
        locationCallback = new LocationCallback() {
            @Override
            public void onLocationResult(LocationResult locationResult) {
                if (locationResult == null) {
                    return;
                }
                List<Location> locationList = locationResult.getLocations();
                if (locationList.size() > 0) {
                    //The last location in the list is the newest
                    Location location = locationList.get(locationList.size() - 1);

                    // The DAO is first asked to update rows waiting longer than the threshold. The
                    // rows newer than it then all receive the same newest fix. For example, an IN
                    // and a later OUT both still waiting get identical lat/lon, pending status and
                    // a cleared waiting flag.
                    dao.updateWaitingLocationOlderThan(BaseConfig.SET_LOCATION_IN_MINUTES_THRESHOLD);
                    List<Checkin> checkinList = dao.loadItemWaitingLocationNewerThan(BaseConfig.SET_LOCATION_IN_MINUTES_THRESHOLD);
                    for (Checkin checkin : checkinList) {
                        checkin.lat = location.getLatitude();
                        checkin.lon = location.getLongitude();
                        checkin.setStatusToPending();
                        checkin.waitingLocation = false;
                        dao.update(checkin);
                    }
                }
                // Runs even when the result holds no location, so a single request never stays
                // active.
                stopLocationUpdates();
            }
        };
        stopButton = (Button) findViewById(R.id.stop_button);
        mainTextView = (TextView) findViewById(R.id.main_textview);
        secondaryTextView = (TextView) findViewById(R.id.second_textview);
        beginTextView = (TextView) findViewById(R.id.begin_date);
        durationTextView = (TextView) findViewById(R.id.duration);
        activityLayout = (LinearLayout) findViewById(R.id.activity_layout);
        scanButton = (Button) findViewById(R.id.scan_button);
        dataNotSyncLayout = (LinearLayout) findViewById(R.id.data_not_sync_layout);
        forceSync = (Button) findViewById(R.id.force_sync);
        // Requests an immediate sync. The banner disappears through the observer once rows change
        // and none are left to sync.
        forceSync.setOnClickListener(v -> {
            Toast.makeText(MainActivity.this, getString(R.string.synchronizing), Toast.LENGTH_SHORT).show();
            SyncUtils.requestSync(MainActivity.this, getString(R.string.hitclock_provider_authority), new Bundle(), true);

        });
        durationRunnable = new DurationRunnable();

        // With location mandatory and GPS off, only the dialog is shown and no scan-like state is
        // kept, so the user must press stop again. In every other case only an IN can be checked
        // out.
        stopButton.setOnClickListener(v -> {
            if (isLocationMandatory) {
                if (!LocationUtils.isGpsEnabled(MainActivity.this)) {
                    showGpsDialog();
                } else {
                    Checkin last = dao.getLastCheckin();
                    if (last != null && last.isIn()) {
                        if (PrefUtils.isCommentEnabled(MainActivity.this)) {
                            insertCheckinOutWithComment(last, false, true, null);
                        } else {
                            insertCheckinOut(last, false, true, null, "");
                        }
                    }
                }
            } else {
                Checkin last = dao.getLastCheckin();
                if (last != null && last.isIn()) {
                    if (PrefUtils.isCommentEnabled(MainActivity.this)) {
                        insertCheckinOutWithComment(last, false, true, null);
                    } else {
                        insertCheckinOut(last, false, true, null, "");
                    }
                }

            }
        });
        scanButton.setOnClickListener(view -> {
            // Trigger a scan
            try {
                // Uses an external scanner app. If none can handle the intent, the store page of a
                // scanner package is opened instead.
                startActivityForResult(IntentUtils.requestBarecodeScan(), INTENT_BARECODE_SCAN);
            } catch (ActivityNotFoundException e) {
                // No barecode scanner installed, launch the play store
                IntentUtils.openPlayStore(MainActivity.this, "la.droid.qr");
            }
        });

        dao = new CheckinDAO();

        mFusedLocationClient = LocationServices.getFusedLocationProviderClient(this);
        Checkin checkin = dao.getLastCheckin();

        if (savedInstanceState == null) {
            // A fresh start reads the preference. Re-creation keeps the value captured earlier.
            this.isLocationMandatory = PrefUtils.isLocationMandatory(this);
            this.lastScannedData = null;
        } else {
            this.isLocationMandatory = savedInstanceState.getBoolean("isLocationMandatory");
            this.lastScannedData = savedInstanceState.getString("lastScannedData");
        }
        initCommentDialogCallback();
        updateUi(checkin);


        // The null handler means onChange may run off the UI thread, which is why the banner
        // helpers post to the view.
        observer = new ContentObserver(null) {
            @Override
            public void onChange(boolean selfChange, Uri uri) {
                super.onChange(selfChange, uri);
                showDataNotSyncIfNeeded();
            }
        };

    }


    /**
     * A null row, as from the comment-dialog and stop-button paths, puts the screen into its idle
     * state.
     */
    private void updateUi(Checkin checkin) {
        if (checkin == null) {
            hideActivityLayout();
        } else {
            showActivityLayout(checkin);
        }
    }


    /**
     * Posting to the view moves the visibility change onto the UI thread, even when the observer
     * calls this from another thread.
     */
    private void showDataNotSyncLayout() {
        dataNotSyncLayout.post(() -> dataNotSyncLayout.setVisibility(View.VISIBLE));
    }

    private void hideDataNotSyncLayout() {
        dataNotSyncLayout.post(() -> dataNotSyncLayout.setVisibility(View.GONE));
    }

    /**
     * The data counts as synced only when the DAO returns no items to sync.
     */
    private boolean isDataSynced() {
        List<Checkin> checkins = dao.loadItemsToSync();
        return checkins.size() == 0;
    }

    private void hideActivityLayout() {
        mainTextView.setText(getString(R.string.no_activity_running));
        secondaryTextView.setText(null);
        beginTextView.setText(null);
        cancelTimer();
        // must be invisible in order to show DataNotSync button
        activityLayout.setVisibility(View.INVISIBLE);
    }

    /**
     * startTimer reloads the last row from the DAO rather than using this argument, so the
     * duration always follows the newest stored row.
     */
    private void showActivityLayout(Checkin checkin) {
        mainTextView.setText(checkin.getPoiRepresentationString());
        secondaryTextView.setText(checkin.getDataLabel());
        beginTextView.setText(DateUtils.formatToDatetime(checkin.creationDate));
        startTimer();
        activityLayout.setVisibility(View.VISIBLE);
    }

    /**
     * Clearing the text after 500 ms lands after any tick already posted before the cancel, so the
     * duration ends up empty.
     */
    private void cancelTimer() {
        if (durationTimer != null) durationTimer.cancel();
        durationTextView.postDelayed(new Runnable() {
            @Override
            public void run() {
                durationTextView.setText(null);
            }
        }, 500);
    }

    /**
     * A cancelled Timer cannot be rescheduled, so a new one is created each time, and cancelling
     * the old one keeps a single ticker. The Timer thread fires immediately and then every 1000
     * ms, posting each tick to the UI thread.
     */
    private void startTimer() {
        if (durationTimer != null) durationTimer.cancel();
        durationTimer = new Timer();
        Checkin c = dao.getLastCheckin();
        durationRunnable.setCurrentCheckin(c);
        TimerTask timerTask = new TimerTask() {
            @Override
            public void run() {
                runOnUiThread(durationRunnable);

            }
        };
        durationTimer.schedule(timerTask, 0, 1000);
    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.main, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            default:
                // Unhandled menu items return false so that default handling can proceed.
                return false;
            case R.id.history:
                Intent intent = new Intent(this, HistoryActivity.class);
                startActivity(intent);
                return true;
            case R.id.cleanup:
                showCleanupSetting();
                return true;
            case R.id.export_db:
                startActivity(copyDb());
                return true;
            case R.id.send_mode:
                sendMode();
                return true;
            case R.id.logout:
                BaseApplication.getInstance().explicitLogout();
                return true;
        }

    }

    /**
     * Only the chosen index is stored: 0 for "API REST" and 1 for "TCP", following the list order.
     * The current preference preselects the spinner.
     */
    private void sendMode() {
        int currentValue = PrefUtils.getSendMode(this);
        Bundle bundle = new Bundle();
        bundle.putString("title", getString(R.string.send_mode));
        bundle.putBoolean("emptyAllowed", false);
        bundle.putInt("inputIndex", currentValue);
        List<String> list = new ArrayList<String>();
        list.add("API REST");
        list.add("TCP");
        bundle.putSerializable("inputValues", (Serializable) list);

        SimpleSpinnerDialogFragment fragment = new SimpleSpinnerDialogFragment();
        fragment.setCallback(new DialogCallback() {
            @Override
            public void onSave(Bundle data) {
                PrefUtils.setSendMode(MainActivity.this, data.getInt("index"));
            }
        });
        fragment.setPrimaryColor(getResources().getColor(R.color.primary));
        fragment.setArguments(bundle);
        fragment.show(getFragmentManager(), "dialog");

    }


    private Intent copyDb() {
        return new Intent("com.jalrino.hit_clock.prodRelease.ACTION_COPY_DB");
    }

    private void showCleanupSetting() {
        int currentValue = PrefUtils.getCleanup(this);
        Bundle bundle = new Bundle();
        bundle.putString("title", getString(R.string.cleanup));
        bundle.putString("text", getString(R.string.cleanup_msg));
        bundle.putBoolean("textMultiLine", false);
        bundle.putString("inputType", "number");
        bundle.putBoolean("emptyAllowed", false);
        bundle.putString("inputText", String.valueOf(currentValue));
        bundle.putString("negative", getString(R.string.cancel));
        SimpleEditDialogFragment fragment = new SimpleEditDialogFragment();
        fragment.setCallback(new DialogCallback() {
            @Override
            public void onSave(String data) {
                int days = 60;
                try {
                    days = Integer.valueOf(data);
                } catch (Exception e) {
                }
                if (days > 0) {
                    PrefUtils.setCleanup(MainActivity.this, days);
                }
            }
        });
        fragment.setPrimaryColor(getResources().getColor(R.color.primary));
        fragment.setArguments(bundle);
        fragment.show(getFragmentManager(), "dialog");

    }

    /**
     * Tick body that the Timer posts to the UI thread. It shows the time elapsed since the
     * creationDate of the row captured by startTimer.
     */
    class DurationRunnable implements Runnable {
        private Checkin current;

        public void setCurrentCheckin(Checkin checkin) {
            this.current = checkin;
        }

        public void run() {
            String duration = null;
            if (current != null) {
                // For an IN created 90 s ago, millisDiff is 90000, which becomes 90 seconds and is
                // then formatted. A null creationDate leaves the text empty.
                if (current.isIn()) {
                    Calendar lastCalendar = current.creationDate;
                    if (lastCalendar != null) {
                        Calendar now = Calendar.getInstance();
                        long millisDiff = now.getTimeInMillis() - lastCalendar.getTimeInMillis();
                        duration = ConvertUtils.formatSeconds(ConvertUtils.millisToSec(millisDiff));
                    }
                } else {
                    // An OUT row hides the layout, and hideActivityLayout also cancels this timer,
                    // so at most one tick runs for it.
                    hideActivityLayout();
                }
            }
            durationTextView.setText(duration);
        }
    }

}
