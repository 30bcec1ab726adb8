/* Stand-in for Matisse's AlbumsAdapter (com.zhihu, not served): lists album rows of a MediaStore cursor by bucket name. */
package com.zhihu.matisse.internal.ui.adapter;

import android.content.Context;
import android.database.Cursor;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.cursoradapter.widget.CursorAdapter;

public class AlbumsAdapter extends CursorAdapter {
    public AlbumsAdapter(Context context, Cursor c, boolean autoRequery) {
        super(context, c, autoRequery);
    }

    @Override
    public View newView(Context context, Cursor cursor, ViewGroup parent) {
        return LayoutInflater.from(context).inflate(android.R.layout.simple_list_item_1, parent, false);
    }

    @Override
    public void bindView(View view, Context context, Cursor cursor) {
        // Shows only the bucket name; Matisse's adapter also shows the album cover and item count.
        int column = cursor.getColumnIndex(MediaStore.Images.Media.BUCKET_DISPLAY_NAME);
        ((TextView) view).setText(column >= 0 ? cursor.getString(column) : "");
    }
}
