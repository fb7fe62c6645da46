/*
 * Shows one image full screen with its comment and creation date, all read from the arguments. A
 * non-zero "drawable" resource is shown directly. Otherwise BitmapWorkerTask decodes the file at
 * "path" off the UI thread and sets the bitmap and its rotation on the view once decoding is done.
 */
package com.jalrino.hit_lib.fragment;

import android.app.Fragment;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.jalrino.hit_lib.R;
import com.jalrino.hit_lib.ui.ZoomableImageView;
import com.jalrino.hit_lib.util.DateUtils;
import com.jalrino.hit_lib.util.ImageUtils;
import com.jalrino.hit_lib.util.StringUtils;

import java.lang.ref.WeakReference;
import java.util.Calendar;

public class ImageViewerFragment extends Fragment
{
	private String path;
	private String comment;
	private Calendar creationDate;
	private int drawable;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		View view = inflater.inflate(R.layout.fragment_image_viewer, container, false);
		path = getArguments().getString("path");
		comment = getArguments().getString("comment", "");
		creationDate = (Calendar) getArguments().get("creationDate");
		drawable = getArguments().getInt("drawable");
		// The default of 0 means that no resource was given, so the file path is decoded instead.
		if (drawable == 0)
			new BitmapWorkerTask((ZoomableImageView) view.findViewById(R.id.full_image_view)).execute(path);
		else
			((ZoomableImageView) view.findViewById(R.id.full_image_view)).setImageDrawable(getResources().getDrawable(drawable));
		((TextView) view.findViewById(R.id.comment)).setText(StringUtils.coalesce(comment, ""));
		((TextView) view.findViewById(R.id.creation_date)).setText(DateUtils.formatToDate(creationDate));
		return view;
	}

	/**
	 * Holds the view weakly, so a view that was freed is skipped and nothing is set.
	 */
	class BitmapWorkerTask extends AsyncTask<String, Void, Bitmap>
	{
		private final WeakReference<ZoomableImageView> imageViewReference;
		private float rotationAngle = 0;

		public BitmapWorkerTask(ZoomableImageView imageView)
		{
			// Use a WeakReference to ensure the ImageView can be garbage
			// collected
			imageViewReference = new WeakReference<ZoomableImageView>(imageView);
		}

		// Decode image in background.
		@Override
		protected Bitmap doInBackground(String... params)
		{
			String imagePath = params[0];
			// The angle is stored before the bitmap is returned, and onPostExecute applies it to
			// the view together with the bitmap.
			rotationAngle = ImageUtils.getPreviewRotationAngleForImagePath(imagePath);
			// Requested at 400 by 400.
			return ImageUtils.decodeSampledBitmapFromResource(imagePath, 400, 400);
		}

		// Once complete by the UI thread.
		@Override
		protected void onPostExecute(Bitmap bitmap)
		{
			if (bitmap != null)
			{
				ZoomableImageView imageView = imageViewReference.get();
				if (imageView != null)
				{
					imageView.setImageBitmap(bitmap);
					imageView.setRotation(rotationAngle);
				}
			}
		}
	}
}
