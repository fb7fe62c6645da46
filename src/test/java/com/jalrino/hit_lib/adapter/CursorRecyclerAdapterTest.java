/*
 * Checks the cursor adapter's contract. It counts the rows of the cursor it holds and takes row
 * ids from the column the subclass names. It binds a position by passing a cursor at that row, and
 * on a swap it hands back the previous cursor without closing it.
 */
package com.jalrino.hit_lib.adapter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;

import android.database.Cursor;
import android.database.MatrixCursor;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class CursorRecyclerAdapterTest {

    @Test
    public void countsBindsAndSwapsCursorsWithRowIds() {
        List<String> bound = new ArrayList<>();
        // Starts with no cursor. onCreateViewHolder returns null because the test only binds a
        // holder it builds itself.
        CursorRecyclerAdapter<RecyclerView.ViewHolder> adapter = new CursorRecyclerAdapter<RecyclerView.ViewHolder>(null) {
            @Override
            public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
                return null;
            }

            @Override
            public void onBindViewHolder(RecyclerView.ViewHolder holder, Cursor cursor, int position) {
                bound.add(position + ":" + cursor.getString(1));
            }

            @Override
            protected String getRowIDColumnName() {
                return "idSqlite";
            }
        };
        assertEquals(0, adapter.getItemCount());

        MatrixCursor first = new MatrixCursor(new String[]{"idSqlite", "poiName"});
        first.addRow(new Object[]{12L, "Gate"});
        first.addRow(new Object[]{7L, "Dock"});
        assertEquals(null, adapter.swapCursor(first));
        assertEquals(2, adapter.getItemCount());
        // Row 1 holds 7 in the "idSqlite" column the subclass names, so 7 is its item id.
        assertEquals(7L, adapter.getItemId(1));
        adapter.onBindViewHolder(new RecyclerView.ViewHolder(new View(RuntimeEnvironment.getApplication())) {
        }, 1);
        // Binding position 1 passes the cursor at that row, so column 1 reads "Dock".
        assertEquals(List.of("1:Dock"), bound);

        MatrixCursor second = new MatrixCursor(new String[]{"_id", "poiName"});
        assertSame(first, adapter.swapCursor(second));
        // The caller gets the old cursor back still open, and stays responsible for closing it.
        assertFalse(first.isClosed());
        assertSame(second, adapter.getCursor());
        // The new cursor has no rows, so the count is 0 even though it has no "idSqlite" column.
        assertEquals(0, adapter.getItemCount());
    }
}
