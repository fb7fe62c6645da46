/*
 * Shows database rows in a RecyclerView by loading a Cursor through the LoaderManager and turning
 * rows into items with the subclass's fromCursor. onViewCreated starts the loader. onLoadFinished
 * either hands the cursor to the inner Adapter or, when search is enabled, reapplies the current
 * search, and then registers a global layout listener. That listener runs onceAfterOnLoadFinish a
 * single time, guarded by a flag kept across saved state, which can click the item whose id came
 * in the arguments. Lookups by position or id read straight from the adapter's cursor.
 */
package com.jalrino.hit_lib.fragment.recyclerview;

import android.app.Activity;
import android.app.LoaderManager;
import android.content.CursorLoader;
import android.content.Loader;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.BaseColumns;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import com.jalrino.hit_lib.R;
import com.jalrino.hit_lib.activity.IToolbarActivity;
import com.jalrino.hit_lib.adapter.CursorRecyclerAdapter;
import com.jalrino.hit_lib.util.LogUtils;

/**
 * use
 * RecyclerView
 * RecyclerView.Adapter
 * CursorLoader
 * LoaderCallbacks
 */
public abstract class CursorLoaderRecyclerViewFragment<T extends IRecyclerViewItem, VH extends RecyclerView.ViewHolder>
        extends RecyclerViewFragment<T, VH>
        implements LoaderManager.LoaderCallbacks<Cursor> {

    /**
     * Argument key holding the unique id of the item to open automatically after the first load.
     */
    public static final String ITEM_TO_OPEN_KEY = "uniqueIdToOpen";
    /**
     * Created lazily and reused, so removing it before adding keeps a single registration on the
     * observer.
     */
    private ViewTreeObserver.OnGlobalLayoutListener onceGlobalLayoutListener;

    protected CursorLoader loader;

    /**
     * True until the post-load action has run; restored from saved state so a recreated fragment
     * does not run it again.
     */
    private boolean callOnceAfterOnLoadFinish;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);

        // A restored fragment keeps its saved flag, while a fresh one starts with true so the
        // action runs after its first load.
        if (savedInstanceState != null) {
            callOnceAfterOnLoadFinish = savedInstanceState.getBoolean("callOnceAfterOnLoadFinish");
        } else {
            callOnceAfterOnLoadFinish = true;
        }

        return view;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Without this, a recreated fragment would reopen the argument item on every rotation.
        outState.putBoolean("callOnceAfterOnLoadFinish", callOnceAfterOnLoadFinish);
    }

    /**
     * Cursor-backed adapter whose every row view shares the same click and long-click listeners.
     */
    protected class Adapter
            extends CursorRecyclerAdapter<VH> {

        private View.OnClickListener clickListener;
        private View.OnLongClickListener longClickListener;

        Adapter(Cursor cursor, View.OnClickListener clickListener, View.OnLongClickListener longClickListener) {
            super(cursor);

            this.clickListener = clickListener;
            this.longClickListener = longClickListener;
        }

        @Override
        protected String getRowIDColumnName() {
            // Row id column comes from the fragment, BaseColumns._ID unless a subclass overrides
            // it.
            return getIDSqliteColumnName();
        }

        @Override
        public VH onCreateViewHolder(ViewGroup parent, int i) {
            View view = LayoutInflater.from(parent.getContext()).inflate(getAdapterLayout(), parent, false);
            view.setOnClickListener(clickListener);
            view.setOnLongClickListener(longClickListener);

            return getViewHolderInstance(view);
        }

        @Override
        public void onBindViewHolder(VH holder, Cursor cursor, int position) {
            // getItemAt moves the adapter's cursor itself and builds the item with fromCursor; an
            // unreachable position gives null and the row is left unbound.
            T item = getItemAt(position);
            if (item != null) {
                boolean isSelected = isSelected(item);
                // Selection state is computed once and passed to both bind hooks, the "before"
                // hook running first.
                beforeOnBindViewHolderImpl(holder, item, isSelected, position);
                onBindViewHolderImpl(holder, item, isSelected, position);
            }
        }
    }

    /**
     * Permet d'exécuter l'action indiquée onceAfterOnLoadFinish seulement une fois
     */
    protected void callOnceAfterOnLoadFinish() {
        // Checking then clearing the flag means repeated layout passes trigger the action at most
        // once.
        if (callOnceAfterOnLoadFinish) {
            onceAfterOnLoadFinish();
            callOnceAfterOnLoadFinish = false;
        }
    }

    /**
     * Ajoute un OnGlobalLayoutListener qui appelle callOnceAfterOnLoadFinish.
     */
    protected void addOnceOnGlobalLayoutListener() {
        // Removing before adding prevents duplicate registrations when several loads finish.
        getRecyclerView().getViewTreeObserver().removeOnGlobalLayoutListener(onceGlobalLayoutListener);

        if (onceGlobalLayoutListener == null) {
            onceGlobalLayoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    callOnceAfterOnLoadFinish();
                }
            };
        }

        // The listener stays registered after firing; the flag is what stops later layouts from
        // repeating the action.
        getRecyclerView().getViewTreeObserver().addOnGlobalLayoutListener(onceGlobalLayoutListener);
    }

    /**
     * Feed the adapter with the result Cursor
     */

    @Override
    public void onLoadFinished(Loader<Cursor> loader, Cursor data) {
        // With search enabled the delivered cursor is not swapped here; the current search string
        // is reapplied, an empty one through emptySearchString.
        if (isSearchEnabled()) {
            if (getSearchString().isEmpty()) {
                emptySearchString();
            } else {
                search(getSearchString(), null, false);
            }
        } else {
            ((Adapter) getAdapter()).swapCursor(data);
        }

        // Registered after each load so the one-time action runs once the RecyclerView has laid
        // out the new rows.
        addOnceOnGlobalLayoutListener();
    }

    /**
     * Called within a layout listener on the onLoadFinished method, a CursorLoaderRecyclerViewFragment instance can ask
     * to open automatically an item whose id is given as an argument, by performing a click on it.
     */

    protected void onceAfterOnLoadFinish() {
        String uniqueIdToOpen = null;
        try {
            // Without arguments getArguments() returns null; the NullPointerException is caught,
            // the id stays null and nothing is opened.
            uniqueIdToOpen = getArguments().getString(ITEM_TO_OPEN_KEY);
        } catch (NullPointerException ignore) {
            LogUtils.i("ignored");
        }

        if (uniqueIdToOpen != null) {
            // -1 means no row carries that id, so the user gets a short toast instead of a click.
            int position = getPositionById(uniqueIdToOpen);
            if (position != -1) {
                performClick(position);
            } else {
                Toast.makeText(getAppContext(), getString(R.string.item_not_found), Toast.LENGTH_SHORT).show();
            }
        }
    }

    @Override
    public void onLoaderReset(Loader<Cursor> loader) {
        ((Adapter) getAdapter()).swapCursor(null);
    }

    @Override
    protected RecyclerView.Adapter<VH> getAdapterInstance() {
        // Starts with no cursor; onLoadFinished supplies data later.
        return new Adapter(null,
                new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Position is read from the clicked view at click time, so it matches the
                        // current cursor even after swaps.
                        int position = getRecyclerView().getChildAdapterPosition(view);
                        T item = getItemAt(position);
                        if (item != null) {
                            onItemClickInternalImpl(view, position, item);
                        }
                    }
                },
                new View.OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View view) {
                        if (isLongClickEnable()) {
                            int position = getRecyclerView().getChildAdapterPosition(view);
                            T item = getItemAt(position);
                            if (item != null) {
                                onLongItemClickInternalImpl(view, position, item);
                            }
                        }

                        // Returning true consumes the long press even when long click is disabled,
                        // so no ordinary click follows it.
                        return true;
                    }
                });
    }

    protected void onLongItemClickInternalImpl(View v, int position, T item) {
        if (item != null) {
            // Updates the action-mode selection before the rows are redrawn and the toolbar title
            // refreshed.
            manageActionModeSelectedIds(item, false);

            notifyDataSetChanged();
            notifyItemChanged(position);

            onLongItemClick(position, item);

            Activity activity = getActivity();
            if (activity instanceof IToolbarActivity) {
                IToolbarActivity toolbarActivity = (IToolbarActivity) activity;
                // Title is refreshed only while the activity has an action mode open.
                if (toolbarActivity.getActionMode() != null) {
                    setTitle(toolbarActivity);
                }
            }
        }
    }

    /**
     * Restart loader only when it is necessary, i.e. when returning to this fragment for instance.
     * @return boolean
     */
    protected boolean isLoaderRestarted() {
        // Default false keeps the existing loader on resume; returning true reloads every time the
        // fragment resumes.
        return false;
    }

    /**
     * Refresh the data by restarting the loader.
     */

    @Override
    public void refreshList(Bundle loaderArgs) {
        restartLoader(loaderArgs);
    }

    @Override
    public void onResume() {
        super.onResume();
        if (isLoaderRestarted()) {
            restartLoader(null);
        }
    }

    public void restartLoader(Bundle loaderArgs) {
        // getLoaderManager is only used while the fragment is attached to an activity.
        if (isAdded()) {
            // Unlike initLoader, this discards any loader with the same id and starts a new one
            // with the given arguments.
            getLoaderManager().restartLoader(getLoaderId(), loaderArgs, this);
        }
    }

    public void initLoader() {
        if (isAdded()) {
            getLoaderManager().initLoader(getLoaderId(), getRefreshBundle(), this);
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Loader starts once the view exists, so onLoadFinished can reach the RecyclerView and its
        // adapter.
        initLoader();
    }

    protected Cursor getCursor() {
        return ((Adapter) getAdapter()).getCursor();
    }

    @Override
    public int getPositionById(String id) {
        LogUtils.w("Méthode getPositionById avec création d'objet => à retirer");
        Cursor data = getCursor();
        // Linear scan that builds an item for every row until the id matches, moving the shared
        // cursor; the cursor row index equals the adapter position.
        if (data.moveToFirst()) {
            do {
                T item = fromCursor(data);
                if (item.getUniqueId().equals(id)) {
                    return data.getPosition();
                }
            } while (data.moveToNext());
        }

        return -1;
    }

    protected abstract T fromCursor(Cursor cursor);

    @Override
    public T getItemAt(int position) {
        Cursor data = getCursor();
        // moveToPosition fails for -1 or out-of-range positions, so such positions give null.
        if (data.moveToPosition(position)) {
            return fromCursor(data);
        }
        return null;
    }

    /**
     * An unknown id gives position -1, and getItemAt(-1) returns null.
     */
    public T getItemById(String definitionId) {
        int position = getPositionById(definitionId);
        return getItemAt(position);
    }

    protected String getIDSqliteColumnName() {
        return BaseColumns._ID;
    }

    /**
     * @return the loader ID, necessary for performing the request to the db
     */

    protected abstract int getLoaderId();

    /**
     * Effectuer un traitement suite à un clic long
     */

    protected void onLongItemClick(int position, T item) {
    }

    /**
     * Indique si le clic long est actif ou pas.
     * @return boolean
     */

    protected boolean isLongClickEnable() {
        // Long click is enabled unless a subclass returns false.
        return true;
    }
}
