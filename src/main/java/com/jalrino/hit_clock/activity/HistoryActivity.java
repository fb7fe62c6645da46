/*
 * Lists stored check-ins newest first in a RecyclerView. A CursorLoader over Checkin.CONTENT_URI,
 * sorted by idSqlite descending, starts in onPostCreate; its cursor is swapped into the adapter
 * when loaded and cleared on reset. To bind each row, the adapter moves the cursor to that
 * position and turns it into a Checkin through DBFlow's SingleModelLoader. It then fills in the
 * date, begin/end type, coordinates, place name, label, a sync-status colour and an optional
 * comment. The toolbar's home button acts as back.
 */
package com.jalrino.hit_clock.activity;

import android.app.LoaderManager;
import android.content.CursorLoader;
import android.content.Loader;
import android.database.Cursor;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.jalrino.hit_clock.BaseApplication;
import com.jalrino.hit_clock.R;
import com.jalrino.hit_clock.model.clock.Checkin;
import com.jalrino.hit_lib.adapter.CursorRecyclerAdapter;
import com.jalrino.hit_lib.util.StringUtils;
import com.raizlabs.android.dbflow.sql.queriable.SingleModelLoader;
import com.raizlabs.android.dbflow.structure.database.FlowCursor;

import java.text.SimpleDateFormat;
import java.util.Calendar;

public class HistoryActivity extends AppCompatActivity implements LoaderManager.LoaderCallbacks<Cursor>{

	private RecyclerView recyclerView;
	/**
	 * Created during onCreate by getAdapterInstance; it holds no cursor until the loader delivers
	 * one.
	 */
	private Adapter adapter;

	private CursorLoader loader;
	/**
	 * Raw-typed loader used only to convert the current cursor row into a Checkin.
	 */
	private SingleModelLoader modelLoader;

	private Toolbar toolbar;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

    setContentView(R.layout.activity_history);

  	initToolbar();

		init(savedInstanceState);
	}

	@Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);

        // Runs after onCreate has built the adapter, because initLoader may deliver existing data
        // straight into onLoadFinished, which uses the adapter.
        getLoaderManager().initLoader(0, null, this);
    }

	private void initToolbar() {

		toolbar = (Toolbar) findViewById(R.id.toolbar);
		toolbar.setTitleTextColor(getResources().getColor(android.R.color.white));
		setSupportActionBar(toolbar);

		ActionBar actionBar = getSupportActionBar();
		if (actionBar != null) {
			actionBar.setDisplayHomeAsUpEnabled(true);
		}
	}

	private void init(Bundle savedInstanceState) {

		modelLoader = new SingleModelLoader<>(Checkin.class);

		recyclerView = (RecyclerView) findViewById(R.id.recycler_view);
		recyclerView.setHasFixedSize(true);
		recyclerView.setLayoutManager(new LinearLayoutManager(this));
		recyclerView.setItemAnimator(new DefaultItemAnimator());
		recyclerView.addItemDecoration(new DividerItemDecoration(recyclerView.getContext(), DividerItemDecoration.VERTICAL));
		recyclerView.setItemViewCacheSize(20);
		recyclerView.setDrawingCacheEnabled(true);
		recyclerView.setDrawingCacheQuality(View.DRAWING_CACHE_QUALITY_AUTO);
		recyclerView.setAdapter(getAdapterInstance());
	}

	/**
	 * Repositions the adapter's cursor to index and converts that row; returns null when index
	 * lies outside the cursor.
	 */
	public Checkin getItemAt(int index){

		Checkin entity = null;
		Cursor cursor = adapter.getCursor();
		if (cursor.moveToPosition(index)) {
			entity = fromCursor(cursor);
		}

		return entity;
	}

	 protected RecyclerView.Adapter<? extends RecyclerView.ViewHolder> getAdapterInstance() {

		adapter = new Adapter(null, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
			}
		});

		return adapter;
    }

		private Checkin fromCursor(Cursor cursor){
			// The raw loader returns Object, hence the cast. The FlowCursor wraps the same cursor
			// at the row moveToPosition just selected.
			@SuppressWarnings("unchecked")
			Checkin checkin = (Checkin) modelLoader.convertToData(FlowCursor.from(cursor),null,false);
			return  checkin;
		}

    protected class Adapter extends CursorRecyclerAdapter<RecyclerView.ViewHolder> {

			private View.OnClickListener clickListener;

			Adapter(Cursor cursor, View.OnClickListener clickListener) {
				super(cursor);
				this.clickListener = clickListener;
			}

			@Override
			public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

				final View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_history, parent, false);
				view.setOnClickListener(clickListener);

				return new ViewHolder(view);
			}

			/**
			 *  Format calendar with datetime info
			 *
			 * @param calendar Time to format
			 */
			public String formatToDatetime(Calendar calendar){

				// A new formatter is built on each call, using the default locale and time zone.
				// The quoted space is a literal, giving "dd/MM/yyyy HH:mm"; a null calendar yields
				// an empty string.
				SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yyyy' 'HH:mm");

				return (calendar != null)?sdf.format(calendar.getTime()):"";
			}

			@Override
			public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, Cursor cursor, int position) {

				final ViewHolder holder = (ViewHolder) viewHolder;
				// The row is read through getItemAt, which moves the adapter's cursor to position;
				// nothing is bound when no row exists there.
				final Checkin adapterItem = getItemAt(position);
				if (adapterItem != null){
					holder.creationDate.setText(formatToDatetime(adapterItem.creationDate));
					// Only the exact value "IN" shows the begin label; any other value, including
					// null, shows the end label.
					String type = ("IN".equals(adapterItem.checkinType))?getString(R.string.begin):getString(R.string.end);
					holder.type.setText(type);
					holder.lat.setText(StringUtils.coalesce(adapterItem.lat, ""));
					holder.lon.setText(StringUtils.coalesce(adapterItem.lon, ""));
					holder.poiName.setText(StringUtils.coalesce(adapterItem.poiName, ""));

					holder.dataLabel.setText(StringUtils.coalesce(adapterItem.dataLabel, ""));
					// Completed gives green, retry gives red, and every other status gives orange.
					if (adapterItem.syncStatus == Checkin.STATUS_COMPLETED) {
						holder.sync.setBackgroundColor(getResources().getColor(R.color.green));
					} else if (adapterItem.syncStatus == Checkin.STATUS_RETRY) {
						holder.sync.setBackgroundColor(getResources().getColor(R.color.red));
					} else {
						holder.sync.setBackgroundColor(getResources().getColor(R.color.orange));
					}

					// Both branches set visibility, so a recycled row never keeps the previous
					// item's comment state.
					if (StringUtils.isNotNullOrEmpty(adapterItem.comment)){
						holder.commentLayout.setVisibility(View.VISIBLE);
						holder.comment.setText(StringUtils.coalesce(adapterItem.comment, ""));
					}else{
						holder.commentLayout.setVisibility(View.GONE);
					}

				}
			}

			@Override
			protected String getRowIDColumnName() {
				// Makes the base adapter use idSqlite as its row-id column, the same column the
				// loader sorts on.
				return "idSqlite";
			}

			class ViewHolder extends RecyclerView.ViewHolder {

				TextView creationDate;
				TextView type;
				TextView lat;
				TextView lon;
				TextView poiName;
				TextView dataLabel;
				ImageView sync;
				LinearLayout commentLayout;
				TextView comment;

				public ViewHolder(View view) {
					super(view);
					creationDate = (TextView) view.findViewById(R.id.creationDate);
					type = (TextView) view.findViewById(R.id.type);
					lat = (TextView) view.findViewById(R.id.lat);
					lon = (TextView) view.findViewById(R.id.lon);
					poiName = (TextView) view.findViewById(R.id.poi_name);
					dataLabel = (TextView) view.findViewById(R.id.data_label);
					sync = (ImageView) view.findViewById(R.id.sync);
					commentLayout = (LinearLayout) view.findViewById(R.id.comment_layout);
					comment = (TextView) view.findViewById(R.id.comment);
				}
			}
		}

	@Override
		public Loader<Cursor> onCreateLoader(int i, Bundle bundle) {

		// With no projection or selection, every column of every check-in is loaded, highest
		// idSqlite first.
		loader = new CursorLoader(
			BaseApplication.getInstance(),
			Checkin.CONTENT_URI,
			null,
			null,
			null,
			"idSqlite DESC");

			return loader;
		}

		@Override
		public void onLoadFinished(Loader<Cursor> loader, Cursor data) {
			// Each new result, including reloads after the content changes, replaces the cursor
			// the adapter reads.
			adapter.swapCursor(data);
		}

		@Override
		public void onLoaderReset(Loader<Cursor> loader) {
			// Drops the cursor so the adapter stops reading one the loader is about to release.
			adapter.swapCursor(null);
		}

		 @Override
    public boolean onOptionsItemSelected(MenuItem item) {

			int id = item.getItemId();
			// The up arrow enabled in initToolbar behaves like back, returning to the previous
			// screen.
			if (id == android.R.id.home) {
				onBackPressed();

				return true;
			}

			return super.onOptionsItemSelected(item);
    }
}
