package com.calrono.www.adstrategy.testmodule.androidx;

import androidx.fragment.app.Fragment;

/**
 * The debug screens' SDK info page, handed out by FragmentAdTest.newInstance; it has no view of
 * its own yet.
 */
public class FragmentSdkInfo extends Fragment {
}
