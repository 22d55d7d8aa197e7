/*
 * Feeds a RecyclerView of saved signature images. The constructor fills imagePaths once from the
 * signature folder. Each bound cell loads its file through Picasso as a 200 by 200 center-cropped
 * thumbnail and passes taps, with the file's path, to the listener set by setOnCardClickListner.
 */
package com.telbenex.digitalsignature;

import android.content.Context;
import android.os.Environment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.squareup.picasso.Picasso;

import java.io.File;
import java.util.ArrayList;

public class Signs_Adapter extends RecyclerView.Adapter <Signs_Adapter.ImageViewHolder> {
    private Context mContext;
      ArrayList<String> imagePaths = new ArrayList<>();
    File[] listFile;
    OnCardClickListner onCardClickListner;

    public Signs_Adapter(Context context) {
        mContext = context;
        getFromSdcard();
    }

    @Override
    public ImageViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.new_item_bg, null);
        return new ImageViewHolder(view);
    }

    @Override
    public void onBindViewHolder( ImageViewHolder holder, final int position) {

        // Picasso needs a target size before centerCrop, so resize must come first.
        Picasso.get().load(new File(imagePaths.get(position))).resize(200,200).centerCrop().into(holder.image_view);
        holder.image_view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // onCardClickListner must be set before any tap, since it is called without a
                // check.
                String file_path=imagePaths.get(position);
                onCardClickListner.OnCardClicked(v,file_path);
            }
        });
    }

    @Override
    public int getItemCount() {
        return imagePaths.size();
    }

    class ImageViewHolder extends RecyclerView.ViewHolder {
        ImageView image_view;

        public ImageViewHolder(View itemView) {
            super(itemView);
            image_view = itemView.findViewById(R.id.bg_item);
        }
    }
    public void getFromSdcard()
    {

        File file = new File(mContext.getExternalFilesDir(null),"Trasparent_Signatures");

        // If the folder is missing, imagePaths stays empty and the list shows nothing.
        if (file.isDirectory())
        {
            listFile = file.listFiles();
            for (int i = 0; i < listFile.length; i++)
            {
                imagePaths.add(listFile[i].getAbsolutePath());
            }
        }
    }

    public interface OnCardClickListner {
        void OnCardClicked(View v,String path);
    }

    public void setOnCardClickListner(OnCardClickListner onCardClickListner) {
        this.onCardClickListner = onCardClickListner;
    }

    /**
     * Appends the paths found in a folder on shared external storage to imagePaths and returns the
     * new total, so the count includes the paths loaded by the constructor.
     */
    public int get_size() {
        File file = new File(Environment.getExternalStorageDirectory(), "stylishsignatures");
        if (file.isDirectory())
        {
            listFile = file.listFiles();
            for (int i = 0; i < listFile.length; i++)
            {
                imagePaths.add(listFile[i].getAbsolutePath());
            }
        }
        return imagePaths.size();

    }
}
