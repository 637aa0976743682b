package com.jalmerel.android.activity_fragment;

import android.content.Context;
import android.support.v4.app.Fragment;

import com.jalmerel.android.flow.IMusicMessaging;
import com.sybedex.core.api.Models.FragmentsMessaging;

/**
 * Base of the app's fragments: keeps the host's FragmentsMessaging and IMusicMessaging, each set
 * in onAttach when the host implements it.
 */
public class BaseSunnyFragment extends Fragment {

    protected FragmentsMessaging fragmentsMessaging;
    protected IMusicMessaging iMusicMessaging;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof FragmentsMessaging) {
            fragmentsMessaging = (FragmentsMessaging) context;
        }
        if (context instanceof IMusicMessaging) {
            iMusicMessaging = (IMusicMessaging) context;
        }
    }
}
