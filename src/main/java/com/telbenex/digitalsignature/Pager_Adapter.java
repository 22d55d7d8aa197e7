/*
 * Supplies ViewPager pages, one per file path in st, each showing the decoded image.
 * instantiateItem inflates a page, adds it to the container and returns the inflated root as the
 * page key. isViewFromObject compares views with that key by identity, and destroyItem removes the
 * same root.
 */
package com.telbenex.digitalsignature;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.viewpager.widget.PagerAdapter;

import java.util.ArrayList;

class Pager_Adapter extends PagerAdapter {
    LayoutInflater inflater;
    Context context;
    ArrayList<String> st;

    public Pager_Adapter(Context context, ArrayList<String> st) {


        this.st = st;
        this.context = context;
    }

    @Override
    public int getCount() {
        // st must be non-null, or the pager fails as soon as it asks for the count.
        return st.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // The root of view_item_image must be a RelativeLayout; the cast in destroyItem depends on
        // it.
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {

        // The inflater is fetched from the context on each call and kept in the field.
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View itemView = inflater.inflate(R.layout.view_item_image, container, false);
        ImageView myPic = itemView.findViewById(R.id.my_image);
        // Decodes at full resolution; if decoding fails, decodeFile returns null and the page
        // shows no image.
        myPic.setImageBitmap(BitmapFactory.decodeFile(st.get(position)));
        container.addView(itemView);
        return itemView;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((RelativeLayout) object);
    }
}
