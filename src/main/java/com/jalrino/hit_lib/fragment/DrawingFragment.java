/*
 * Shows a DrawingView with an erase button and saves the drawing as a PNG. newInstance puts the
 * trim flag into the arguments, onCreate reads it back, and persistDraw passes it to the save.
 */
package com.jalrino.hit_lib.fragment;

import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.jalrino.hit_lib.R;
import com.jalrino.hit_lib.ui.DrawingView;
import com.jalrino.hit_lib.util.LogUtils;

public class DrawingFragment extends Fragment
{
	private DrawingView drawingView;
	private boolean trim;
	
	public static DrawingFragment newInstance(boolean trim)
	{
		Bundle args = new Bundle();
		args.putBoolean("trim", trim);
		DrawingFragment fragment = new DrawingFragment();
		fragment.setArguments(args);
		return fragment;
	}

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		trim = getArguments().getBoolean("trim", false);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		View rootView = inflater.inflate(R.layout.fragment_drawer, container, false);
		drawingView = (DrawingView) rootView.findViewById(R.id.drawing);
		
		// Turns on the view's drawing cache.
		drawingView.setDrawingCacheEnabled(true);
		rootView.findViewById(R.id.erase_button).setOnClickListener(new View.OnClickListener()
		{

			@Override
			public void onClick(View v)
			{
				drawingView.erase();
			}
		});
		
		return rootView;
	}

	/**
	 * Returns the saveBitmapAsPNG result. An empty drawing returns false with no toast, while a
	 * false result or a logged exception shows the error toast.
	 */
	public boolean persistDraw(String imageName)
	{
		boolean error = false;
		if (!drawingView.isBitmapEmpty())
		{
			try
			{
				error = drawingView.saveBitmapAsPNG(imageName, trim);
			}
			catch (Exception e)
			{
				LogUtils.e(e, "");
			}
			if (!error)
			{
				Toast.makeText(getActivity(), getString(R.string.error), Toast.LENGTH_SHORT).show();
			}
		}
		return error;
	}
}
