/*
 * Turns a tap on a home banner item into navigation. Beans typed exactly "WEB" open their URL in a
 * web screen titled with the bean's title. All other beans, including untyped ones, open the ad
 * detail screen by id.
 */
package com.peltalor.modelbean.main;

import android.content.Intent;

import com.peltalor.modelbean.activity.AdverDetailActivity;
import com.peltalor.modelbean.activity.WebActivity;
import com.peltalor.modelbean.bean.NewBean;
import com.peltalor.modelbean.component.HeaderScrollPager;

class BannerClickListener implements HeaderScrollPager.OnBeanSelectedListener {

	final MainFragment fragment;

	BannerClickListener(MainFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onBeanClick(NewBean bean) {
		// link if WEB link, otherwise open adver info view;
		String type = bean.getType();
		Intent it;
		// The null check sends a bean with no type down the detail path instead of throwing.
		if (null != type && type.equals("WEB")) {
			// open web link
			it = new Intent(fragment.getActivity(), WebActivity.class);
			it.setAction(bean.getUrl());
			it.putExtra("title", bean.getTitle());

			fragment.startActivity(it);
		} else {
			it = new Intent(fragment.getActivity(), AdverDetailActivity.class);
			it.putExtra("id", bean.getId());
			fragment.startActivity(it);
		}
	}

}
