/*
 * Base Retrofit callback that reports failures as a toast and re-enables screen rotation on an
 * Activity context after either outcome. After setEnable(false), both methods do nothing, so a
 * subclass that calls super stays silent.
 */
package com.jalrino.hit_clock.network.rest;

import android.app.Activity;
import android.content.Context;
import android.widget.Toast;

import com.jalrino.hit_clock.R;
import com.jalrino.hit_lib.util.ScreenUtils;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public abstract class RestCallback<T> implements Callback<T> {
	private Context ctx;
	private boolean isHandset = false;
	private boolean enable = true;

	public RestCallback(Context ctx) {
		this.ctx = ctx;
	}

	public RestCallback(Context ctx, boolean isHandset) {
		this.ctx = ctx;
		this.isHandset = isHandset;
	}

	public Context getContext() {
		return this.ctx;
	}

	public void setEnable(boolean enable) {
		this.enable = enable;
	}

	private boolean isEnable() {
		return enable;
	}

	public void setHandset(boolean isHandset) {
		this.isHandset = isHandset;
	}

	public boolean isHandset() {
		return this.isHandset;
	}

	@Override
	public void failure(RetrofitError error) {
		if (isEnable()) {
			// The message is the general rest_error string followed by one string for the error
			// kind; a kind with no case adds nothing.
			String s = ctx.getResources().getString(R.string.rest_error);
			switch (error.getKind()) {
				case CONVERSION:
					s += ctx.getResources().getString(R.string.rest_error_conversion);
					break;
				case HTTP:
					s += ctx.getResources().getString(R.string.rest_error_http);
					break;
				case NETWORK:
					s += ctx.getResources().getString(R.string.rest_error_network);
					break;
				case UNEXPECTED:
					s += ctx.getResources().getString(R.string.rest_error_unexpected);
					break;
			}
			// When a response exists, its status is appended in parentheses, so a 404 reply shows
			// the message followed by "(404)"; a failure with no response shows the message alone.
			if (error.getResponse() != null) {
				String statuscode = String.valueOf(error.getResponse().getStatus());
				Toast t = Toast.makeText(ctx, s + "(" + statuscode + ")", Toast.LENGTH_LONG);
				t.show();
			} else {
				Toast t = Toast.makeText(ctx, s, Toast.LENGTH_LONG);
				t.show();
			}

			// Rotation is re-enabled only for Activity contexts; any other context skips it.
			if (ctx instanceof Activity)
				ScreenUtils.enableScreenRotation((Activity) ctx);
		}
	}

	@Override
	public void success(T result, Response response) {
		if (isEnable()) {
			if (ctx instanceof Activity)
				ScreenUtils.enableScreenRotation((Activity) ctx);
		}
	}
}
