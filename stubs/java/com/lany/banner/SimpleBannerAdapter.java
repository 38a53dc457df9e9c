package com.lany.banner;

// Stand-in for the lany banner adapter: holds the items; the app binds each item's image and
// title and handles a tap on it.

import android.widget.ImageView;
import android.widget.TextView;

import java.util.List;

public abstract class SimpleBannerAdapter<T> {
	List<T> data;

	public SimpleBannerAdapter(List<T> data) {
		this.data = data;
	}

	public abstract void bindImage(ImageView imageView, T item);

	public abstract void bindTitle(TextView titleView, T item);

	public abstract void onItemClicked(int index, T item);

	void bind(int index, ImageView imageView, TextView titleView) {
		bindImage(imageView, data.get(index));
		bindTitle(titleView, data.get(index));
	}

	void click(int index) {
		onItemClicked(index, data.get(index));
	}
}
