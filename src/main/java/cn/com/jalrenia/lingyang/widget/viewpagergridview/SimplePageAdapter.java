/*
 * Gives a ViewPager a fixed list of fragments by position, and takes the page count from the
 * list's size.
 */
package cn.com.jalrenia.lingyang.widget.viewpagergridview;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import java.util.List;

/**
 * 每页一个Fragment。
 */
public class SimplePageAdapter extends FragmentPagerAdapter {
	private List<Fragment> fragments;

	public SimplePageAdapter(FragmentManager fm, List<Fragment> fragments) {
		// With this behavior only the page on screen reaches the resumed state. The pages kept
		// beside it stay started.
		super(fm, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT);
		this.fragments = fragments;
	}

	@Override
	public Fragment getItem(int position) {
		return fragments.get(position);
	}

	@Override
	public int getCount() {
		return fragments.size();
	}
}
