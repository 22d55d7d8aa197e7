/*
 * Binds a string array to rows of pen_size_item, showing each string in size_text; the row count
 * comes straight from the held array.
 */
package com.telbenex.digitalsignature;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import androidx.annotation.NonNull;

class List_Adapter extends ArrayAdapter<String>
{


    Context context;
    String [] text_sizes;

    /**
     * The array is handed to the superclass and also kept, because getCount and getView read it
     * directly.
     */
    List_Adapter(Context c, String text_sizes[])
    {
        super(c, R.layout.pen_size_item, R.id.size_text, text_sizes);

        this.text_sizes = text_sizes;
    }

    public int getCount()
    {
        return text_sizes.length;
    }

    @NonNull
    @Override
    public View getView(int position, View convertView, ViewGroup parent)
    {

        // A recycled row is reused as it is; a new one is inflated only when none is given, and
        // either way its text is set again for this position.
        View row = convertView;

        if (row == null)
        {
            LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            row = inflater.inflate(R.layout.pen_size_item, parent, false);

        }

        TextView myTitle = row.findViewById(R.id.size_text);
        myTitle.setText(text_sizes[position]);

        return row;
    }

}
