package com.jalrino.hit_lib.adapter;

import android.database.Cursor;
import android.provider.BaseColumns;

import androidx.recyclerview.widget.RecyclerView;

/**
 * RecyclerView adapter over a cursor. The cursor belongs to whoever gives it (usually a loader),
 * so swapping does not close the old one. Item ids come from the row-id column.
 */
public abstract class CursorRecyclerAdapter<VH extends RecyclerView.ViewHolder> extends RecyclerView.Adapter<VH> {

    private Cursor cursor;

    public CursorRecyclerAdapter(Cursor cursor) {
        this.cursor = cursor;
    }

    public abstract void onBindViewHolder(VH holder, Cursor cursor, int position);

    @Override
    public void onBindViewHolder(VH holder, int position) {
        if (cursor.moveToPosition(position)) {
            onBindViewHolder(holder, cursor, position);
        }
    }

    protected String getRowIDColumnName() {
        return BaseColumns._ID;
    }

    @Override
    public int getItemCount() {
        return cursor == null ? 0 : cursor.getCount();
    }

    @Override
    public long getItemId(int position) {
        int index = cursor == null ? -1 : cursor.getColumnIndex(getRowIDColumnName());
        if (index != -1 && cursor.moveToPosition(position)) {
            return cursor.getLong(index);
        }
        return RecyclerView.NO_ID;
    }

    public Cursor getCursor() {
        return cursor;
    }

    /**
     * Shows the new cursor and returns the old one, which is not closed.
     */
    public Cursor swapCursor(Cursor newCursor) {
        Cursor old = cursor;
        cursor = newCursor;
        notifyDataSetChanged();
        return old;
    }
}
