/*
 * Shows document images in a grid and, as each cell binds, downloads the full image again, saves
 * it to local storage and records the local path in the document database. Each getView call
 * starts two Picasso loads: a 200×170 copy for the cell and a full-size copy into an IceTarget.
 * The target chooses the directory and file name. On success it writes the bitmap on a new thread
 * and then calls docModel.update. mTargets keeps each pending target reachable until its load
 * ends.
 */
package com.fenromex.xporience.adapters;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;
import com.fenromex.xporience.R;
import com.fenromex.xporience.db.DocumentModel;
import com.fenromex.xporience.entities.DocumentEntity;
import com.fenromex.xporience.utils.CryptUtils;
import com.fenromex.xporience.utils.FileUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class GalleryGridAdapter extends BaseAdapter {

    private DocumentModel docModel;
    private List<DocumentEntity> mList;
    private LayoutInflater mInflator;
    /**
     * Picasso holds Target objects weakly, so without this list a pending IceTarget could be
     * garbage-collected before its callback. Each target removes itself on success or failure.
     */
    private final List<Target> mTargets = new ArrayList<Target>();

    public GalleryGridAdapter(Context ctx, List<DocumentEntity> docList) {
        mList = docList;
        mInflator = (LayoutInflater) ctx.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        // The database is opened once here and then used from the save threads started by
        // IceTarget.
        docModel = new DocumentModel(ctx);
        docModel.open();
    }

    @Override
    public int getCount() {
        return mList.size();
    }

    @Override
    public Object getItem(int position) {
        return mList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View v, ViewGroup parent) {

        ViewHolder vH;
        if (v == null) {
            v = mInflator.inflate(R.layout.grid_item_photo, parent, false);
            vH = new ViewHolder();
            vH.photo = (ImageView) v.findViewById(R.id.img_photo);
            v.setTag(vH);
        } else {
            vH = (ViewHolder) v.getTag();
        }

        Picasso.with(v.getContext())
                .load(mList.get(position).getDocUrl())
                .resize(200, 170)
                .placeholder(R.drawable.thumbnail)
                .into(vH.photo);

        // A new target is created on every bind, so scrolling a cell back into view downloads and
        // writes its file again.
        IceTarget target = new IceTarget(mList.get(position));
        mTargets.add(target);
        Picasso.with(v.getContext())
                .load(mList.get(position).getDocUrl())
                .into(target);

        return v;
    }

    private static class ViewHolder {
        public ImageView photo;
    }

    /**
     * Saves one document's full-size bitmap to a file and stores that file's path on the entity in
     * the database.
     */
    class IceTarget implements Target {
        private String path;
        private DocumentEntity data;

        public IceTarget(DocumentEntity d) {
            data = d;
            String base = FileUtils.BASE_DIR;
            // A type containing JPG, GIF or PNG, in any case, goes to IMAGES_DIR; every other type
            // goes to DOCUMENT_DIR. The name is the MD5 of the URL plus the type, e.g. type "png"
            // gives IMAGES_DIR + md5(url) + ".png", so one URL always maps to one file.
            if (d.getDocType().toUpperCase(Locale.US).contains("JPG")
                    || d.getDocType().toUpperCase(Locale.US).contains("GIF")
                    || d.getDocType().toUpperCase(Locale.US).contains("PNG")) {
                base = FileUtils.IMAGES_DIR;
            } else {
                base = FileUtils.DOCUMENT_DIR;
            }
            path = base + CryptUtils.md5(d.getDocUrl()) + "." + d.getDocType();
            // The entity in the adapter's list gets its local path at once, before the download
            // finishes.
            data.setDocLocalPath(path);
        }

        @Override
        public void onPrepareLoad(Drawable placeHolderDrawable) {
        }

        @Override
        public void onBitmapLoaded(final Bitmap bitmap, Picasso.LoadedFrom from) {
            mTargets.remove(this);
            // Picasso calls this on the main thread, so the file and database work is moved to a
            // new thread.
            new Thread(new Runnable() {
                @Override
                public void run() {
                    File file = new File(path);
                    try {
                        // If the file already exists, createNewFile leaves it in place and the
                        // stream then overwrites its contents.
                        file.createNewFile();
                        FileOutputStream ostream = new FileOutputStream(file);
                        // The bitmap is written as JPEG at quality 75 whatever extension the path
                        // has.
                        bitmap.compress(Bitmap.CompressFormat.JPEG, 75, ostream);
                        ostream.close();

                        if (docModel != null)
                            docModel.update(data);

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }).start();
        }

        @Override
        public void onBitmapFailed(Drawable errorDrawable) {
            mTargets.remove(this);
        }
    }
}
