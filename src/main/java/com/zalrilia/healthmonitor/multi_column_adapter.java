/*
 * ArrayAdapter that draws each multi_column_list_item as one row of weighted TextView columns,
 * with an optional "x" cell that removes that row's item. A row's column views are created once,
 * when its layout is first inflated, and are kept in a ColumnViewHolder stored as the row's tag.
 * Later getView calls on a recycled row only update the holder's position and refill the texts.
 * The column count is fixed at construction, either from a count with equal weights or from the
 * length of a weights array.
 */
package com.zalrilia.healthmonitor;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public class multi_column_adapter extends ArrayAdapter<multi_column_list_item> {

    private final float[] columnWeights;
    private final int mResourceId;
    private final int mColumnCount;
    private final Context mContext;
    private final boolean allowRemove;
    private int itemToRemove;

    /**
     * Holds row's views to avoid multiple method calls
     */
    public class ColumnViewHolder {
        ViewGroup container;
        int row;
        TextView[] tvColumns;
    }

    /**
     * Gives every column weight 1, so columnCount 3 yields three equal-width columns.
     */
    public multi_column_adapter(@NonNull Context context, int resource, int columnCount, boolean AllowDeletion) {
        super(context, resource);
        float[] columnWeights = new float[columnCount];
        for (int i = 0; i < columnCount; i++)
            columnWeights[i] = 1;
        mContext = context;
        mResourceId = resource;
        allowRemove = AllowDeletion;

        this.mColumnCount = columnWeights.length;
        this.columnWeights = columnWeights;
    }

    /**
     * The array is kept by reference and its length sets the column count; each weight applies
     * only to rows inflated after that point.
     */
    public multi_column_adapter(@NonNull Context context, int resource, @NonNull float[] columnWeights, boolean AllowDeletion) {
        super(context, resource);
        mContext = context;
        allowRemove = AllowDeletion;
        mResourceId = resource;

        this.mColumnCount = columnWeights.length;
        this.columnWeights = columnWeights;
    }

    @Override
    public void add(@Nullable multi_column_list_item object) {
        super.add(object);
    }

    @NonNull
    @Override
    public View getView(final int position, @Nullable View convertView, @NonNull ViewGroup parent) {
        View row = convertView;

        if (row == null) {
            LayoutInflater inflater = LayoutInflater.from(mContext);
            row = inflater.inflate(mResourceId, parent, false);
            LinearLayout container = row.findViewById(R.id.itemMultiColumn_container);
            container.setTag(position);

            ColumnViewHolder holder = new ColumnViewHolder();
            holder.tvColumns = new TextView[mColumnCount];

            for (int i = 0; i < mColumnCount; i++) {

                TextView tv = (TextView) inflater.inflate(R.layout.layout_list_multicolumn_textview, container, false);
                LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) tv.getLayoutParams();
                // The TextView is inflated against the container, so its layout params are
                // LinearLayout params that can carry the weight.
                layoutParams.weight = columnWeights[i];
                container.addView(tv);
                holder.tvColumns[i] = tv;


            }

            // Add remove Option
            if (allowRemove) {
                TextView tv = new TextView(mContext);
                tv.setText("x");
                tv.setPadding(5, 5, 5, 5);
                tv.setLayoutParams(new ViewGroup.LayoutParams(
                        ViewGroup.LayoutParams.WRAP_CONTENT,
                        ViewGroup.LayoutParams.MATCH_PARENT));
                tv.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                                // Reads holder.row at click time, so the item removed is the one
                                // the row shows now, not the one shown at inflation;
                                // ArrayAdapter.remove then refreshes the list by default.
                                remove(getItem(holder.row));

                    }
                });
                container.addView(tv);

            }

            holder.container = (ViewGroup) row;
            holder.row = position;
            row.setTag(holder);

        }

        ColumnViewHolder holder = (ColumnViewHolder) row.getTag();
        // recycled rows must remove the item they currently show
        holder.row = position;

        // A missing item, or an item with fewer texts than columns, throws, and the catch blanks
        // that column. For example, an item with two texts in a three-column adapter leaves the
        // third cell empty.
        for (int i = 0; i < mColumnCount; i++) {
            try {
                holder.tvColumns[i].setText(getItem(position).ColumnTexts[i]);
            }catch (Exception e){
                holder.tvColumns[i].setText("");
            }
        }

        return row;
    }

}
