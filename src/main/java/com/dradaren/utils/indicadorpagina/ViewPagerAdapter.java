package com.dradaren.utils.indicadorpagina;

import java.util.List;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

/**
 * Pages of a ViewPager from a list of fragments (as the ViewPagerAdapter of
 * pagomobile.ListadoMobilePagosPaginacion).
 */
public class ViewPagerAdapter extends FragmentStatePagerAdapter {

	private final List<Fragment> fragments;

	public ViewPagerAdapter(FragmentManager fragmentManager, List<Fragment> fragments) {
		super(fragmentManager);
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
