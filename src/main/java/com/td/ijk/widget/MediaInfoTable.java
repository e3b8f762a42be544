/*
 * Builds a two-column name/value table by inflating a row layout per entry, filling its name and
 * value text views and appending the row to the given TableLayout. Each row caches its two text
 * views in a holder stored as the view's tag, so later updates through setRowValue skip the
 * lookup. container and table point at the same layout.
 */
package com.td.ijk.widget;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TableLayout;
import android.widget.TextView;

import com.td.libijk.R;

public class MediaInfoTable {

    private Context context;
    public ViewGroup container;
    public TableLayout table;
    public MediaInfoTable(Context context, TableLayout tableLayout) {
        this.context = context;
        container = tableLayout;
        table = tableLayout;
    }

    public View addRow(String name, String value) {
        // Uses the default two-field row layout; addRowWithLayout takes any layout holding views
        // with the name and value ids.
        return addRowWithLayout(R.layout.table_media_info_row2, name, value);
    }

    public View addRowFromResource(int resId, String value) {
        // The label comes from a string resource, resolved with the context passed to the
        // constructor.
        String name = context.getString(resId);
        return addRow(name, value);
    }

    public View addRowWithLayout(int resId, String name, String value) {
        // Inflating with attachToRoot false gives the row the table's layout params while the row
        // is added explicitly below; the returned row can later go to setRowValue.
        ViewGroup viewGroup = (ViewGroup) LayoutInflater.from(context).inflate(resId, table, false);
        bindRow(viewGroup, name, value);
        table.addView(viewGroup);
        return viewGroup;
    }

    //-------------------------
    // ViewHolder
    //-------------------------
    public ViewHolder getViewHolder(View view) {
        ViewHolder holder = (ViewHolder) view.getTag();
        // The holder is built once per row; a layout lacking either id leaves that field null, and
        // the setters then skip it.
        if (holder == null) {
            holder = new ViewHolder();
            holder.nameView = view.findViewById(R.id.name);
            holder.valueView = view.findViewById(R.id.value);
            view.setTag(holder);
        }
        return holder;
    }

    public void bindRow(View view, String name, String value) {
        ViewHolder holder = getViewHolder(view);
        holder.setName(name);
        holder.setValue(value);
    }

    public void setRowValue(View view, String value) {
        ViewHolder holder = getViewHolder(view);
        holder.setValue(value);
    }

    private static class ViewHolder {
        public TextView nameView;
        public TextView valueView;

        public void setName(final String name) {
            if (nameView != null) {
                nameView.setText(name);
            }
        }

        public void setValue(final String value) {
            if (valueView != null) {
                valueView.setText(value);
            }
        }
    }
}
