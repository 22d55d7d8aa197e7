/*
 * Backs a RecyclerView grid of image thumbnails taken from one folder under the app's external
 * files directory. The constructor picks the folder from check_act: 1 for Trasparent_Signatures, 2
 * for Signed_Images, and any other value leaves the list empty. It collects the absolute paths
 * once, so later file changes need a new adapter. Each bound cell loads its file through Picasso
 * at 200x200 center-crop. A tap forwards the position, the whole path list and check_act to the
 * hosting context.
 */
package com.telbenex.digitalsignature;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.squareup.picasso.Picasso;

import java.io.File;
import java.util.ArrayList;

public class Creation_Adapter  extends RecyclerView.Adapter<Creation_Adapter.ImageViewHolder> {
    ArrayList<String> filePaths = new ArrayList<String>();
    File[] listFile;
    private Context mContext;
    int check_act;
    Show_Image_Callback show_image_callback;

    public Creation_Adapter(Context mContext,int check_act) {
        this.mContext = mContext;
        this.check_act = check_act;
        if(check_act==1){
            getSigs_From_Sdcard();
        }else if (check_act==2){
            getForms_From_Sdcard();
        }
        // The cast throws ClassCastException unless the context implements Show_Image_Callback, so
        // only such an activity can host this adapter.
        show_image_callback =(Show_Image_Callback)mContext;
    }


    @Override
    public Creation_Adapter.ImageViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(mContext);
        View view = inflater.inflate(R.layout.item, null);
        return new Creation_Adapter.ImageViewHolder(view);
    }


    @Override
    public void onBindViewHolder(@NonNull Creation_Adapter.ImageViewHolder holder, int position) {
        Picasso.get()
                .load(new File(filePaths.get(position)))
                .resize(200, 200)
                .centerCrop()
                .into(holder.image_view);

        holder.image_view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The click passes the shared filePaths list itself, not just the tapped path, so
                // the receiver can page through every image.
                show_image_callback.image_click_callback(position,filePaths,check_act);
            }
        });

    }

    @Override
    public int getItemCount() {
        return filePaths.size(); // total number of elements in the list
    }

    // View lookup cache
    class ImageViewHolder extends RecyclerView.ViewHolder {
        ImageView image_view;

        public ImageViewHolder(View itemView) {
            super(itemView);
            image_view = itemView.findViewById(R.id.image_v);
        }
    }

    public void getForms_From_Sdcard()
    {
        // If the folder does not exist, isDirectory is false and filePaths stays empty, so
        // getItemCount returns 0.
        File file = new File(mContext.getExternalFilesDir(null), "Signed_Images");
        if (file.isDirectory())
        {
            // listFiles guarantees no order, so the grid order follows whatever the file system
            // returns.
            listFile = file.listFiles();
            for (int i = 0; i < listFile.length; i++)
            {
                filePaths.add(listFile[i].getAbsolutePath());
            }
        }
    }


    public void getSigs_From_Sdcard()
    {
        File file = new File(mContext.getExternalFilesDir(null), "Trasparent_Signatures");
        if (file.isDirectory())
        {
            listFile = file.listFiles();
            for (int i = 0; i < listFile.length; i++)
            {

                filePaths.add(listFile[i].getAbsolutePath());

            }
        }
    }
}
