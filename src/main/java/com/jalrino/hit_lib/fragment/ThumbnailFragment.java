/*
 * Shows a single thumbnail. The "source" argument chooses between decoding the file at "path" on a
 * background task and showing a drawable resource by id. Clicks on the image go to the subclass's
 * onThumbClick.
 */
package com.jalrino.hit_lib.fragment;

import android.app.Fragment;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.jalrino.hit_lib.R;
import com.jalrino.hit_lib.util.ImageUtils;

import java.io.File;
import java.lang.ref.WeakReference;

public abstract class ThumbnailFragment extends Fragment
{
    public static final int SOURCE_FILE = 0;
    public static final int SOURCE_DRAWABLE = 1;
    ImageView imageView;
    int source;
    private String path;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        View view = inflater.inflate(R.layout.fragment_thumbnail, container, false);

        path = getArguments().getString("path");
        // A missing "source" reads as 0, which is SOURCE_FILE, so the file path is used.
        source = getArguments().getInt("source");

        imageView = (ImageView) view.findViewById(R.id.image);
        imageView.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                onThumbClick(v);
            }
        });

        // Any other source value leaves the image view empty.
        switch (source)
        {
            case SOURCE_FILE:
                BitmapWorkerTask task = new BitmapWorkerTask(imageView);
                task.execute(path);
                break;

            case SOURCE_DRAWABLE:
                int drawableId = getArguments().getInt("drawable");
                Drawable drawable = getResources().getDrawable(drawableId);
                imageView.setImageDrawable(drawable);
                break;
        }

        return view;
    }

    public abstract void onThumbClick(View view);

    class BitmapWorkerTask extends AsyncTask<String, Void, Bitmap>
    {
        /**
         * A weak reference stops the task from keeping the view alive. If the view has been
         * collected, the result is dropped.
         */
        private final WeakReference<ImageView> imageViewReference;
        private Bitmap data;

        public BitmapWorkerTask(ImageView imageView)
        {
            imageViewReference = new WeakReference<>(imageView);
        }

        @Override
        protected Bitmap doInBackground(String... params)
        {
            String p = params[0];
            File f = new File(p);
            // A path with no file yields null, and onPostExecute ignores null, so the image stays
            // unchanged.
            if (f.exists())
            {
                // Passes 400 by 400 as the requested size for the sampled decode.
                return ImageUtils.decodeSampledBitmapFromResource(params[0], 400, 400);
            }
            else
                return null;
        }

        @Override
        protected void onPostExecute(Bitmap bitmap)
        {
            if (bitmap != null)
            {
                final ImageView imageView = imageViewReference.get();
                if (imageView != null)
                {
                    imageView.setImageBitmap(bitmap);
                }
            }
        }
    }
}
