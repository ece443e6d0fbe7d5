/*
 * Creates a new fragment for tab index 0 to 3 on each call: home page, group purchase, discover or
 * mine.
 */
package com.Lorritia.TubbanClient;

import android.support.v4.app.Fragment;

import com.Lorritia.TubbanClient.Fragment.Fragment_Discover;
import com.Lorritia.TubbanClient.Fragment.Fragment_GroupPurchase;
import com.Lorritia.TubbanClient.Fragment.Fragment_HomePage;
import com.Lorritia.TubbanClient.Fragment.Fragment_Mine;

public class getInstanceFragment {
    /**
     * Kept between calls, so an index outside 0 to 3 returns the fragment made by the previous
     * call, or null if there was none.
     */
    Fragment fragment=null;
    public Fragment getCurrentFragment(int cur){
        switch (cur){
            case 0:
                fragment = new Fragment_HomePage();
                break;
            case 1:
                fragment=new Fragment_GroupPurchase();
                break;
            case 2:
                fragment = new Fragment_Discover();
                break;
            case 3:
                fragment=new Fragment_Mine();
                break;
        }
        return fragment;
    }




}
