/*
 * The pager shows the given views directly. instantiateItem adds the view at a position to the
 * container and returns it as the page key, and destroyItem removes it again. That is why
 * isViewFromObject can compare by identity.
 */
package com.jalreto.zto.adapter;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

/**
 * Guide pages for a ViewPager. Tapping the last page reports its position through StateOnclick.
 */
public class GuideAdapter extends PagerAdapter {
	private List<View> mViews;
	private StateOnclick mStateOnclick;

	public interface StateOnclick {
		void setStateOnclick(int code);
	}

	public GuideAdapter(List<View> views) {
		mViews = views;
	}

	public void setDialogListen(StateOnclick stateOnclick) {
		mStateOnclick = stateOnclick;
	}

	@Override
	public int getCount() {
		return mViews.size();
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}

	@Override
	public Object instantiateItem(ViewGroup container, final int position) {
		View view = mViews.get(position);
		// Only the last page gets a listener; the callback is looked up at click time, so
		// setDialogListen may be called after the page is created.
		if (position == mViews.size() - 1) {
			view.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (mStateOnclick != null) {
						mStateOnclick.setStateOnclick(position);
					}
				}
			});
		}
		container.addView(view);
		return view;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
	}
}
