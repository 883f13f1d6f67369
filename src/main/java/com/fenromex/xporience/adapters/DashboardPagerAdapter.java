/*
 * Supplies the three dashboard tabs (events, QR code, contacts) as fragments with upper-cased
 * titles.
 */
package com.fenromex.xporience.adapters;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.fenromex.xporience.ui.fragments.MyContactsFragmentNew;
import com.fenromex.xporience.ui.fragments.MyExpoFragment;
import com.fenromex.xporience.ui.fragments.MyQRCodeFragment;

import java.util.Locale;

public class DashboardPagerAdapter extends FragmentPagerAdapter {

    private static final String[] CONTENT = new String[]{"Events", "my qr code", "my contacts"};

    public DashboardPagerAdapter(FragmentManager fm) {
        super(fm);
    }
    /**
     * FragmentPagerAdapter calls this only when it holds no fragment for a position, and after
     * that it reuses the one it keeps. Positions outside 0–2 return null; getCount keeps the pager
     * inside that range.
     */
    @Override
    public Fragment getItem(int position) {

        Fragment fragment = null;

        switch (position) {
            case 0:
                fragment = new MyExpoFragment();
                break;
            case 1:
                fragment = new MyQRCodeFragment();
                break;
            case 2:
                fragment = new MyContactsFragmentNew();
                break;
        }

        return fragment;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // The modulo keeps non-negative positions inside the array. Locale.US keeps upper-casing
        // independent of the device language, e.g. position 1 gives "MY QR CODE".
        return CONTENT[position % CONTENT.length].toUpperCase(Locale.US);
    }

    @Override
    public int getCount() {
        return CONTENT.length;
    }
}
