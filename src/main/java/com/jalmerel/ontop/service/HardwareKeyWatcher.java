/*
 * Turns the system's close-system-dialogs broadcast into callbacks for the Home key, the
 * recent-apps key and entering dream mode. The owner builds it with a Context, sets a listener,
 * then calls startWatch to register the inner receiver on that Context and stopWatch to remove it.
 * The receiver reads the broadcast's reason extra and calls the matching listener method.
 */
package com.jalmerel.ontop.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.util.Log;

public class HardwareKeyWatcher {

    static final String TAG="HardwareKeyWatcher";

    private Context mContext;
    private InnerReceiver mReceiver;
    private IntentFilter mFilter;
    private OnHardwareKeysPressedListener mListener;


    public HardwareKeyWatcher(Context context){
        mContext=context;
        // Matches only ACTION_CLOSE_SYSTEM_DIALOGS; the high priority asks for this receiver to
        // run early among ordered receivers of the same broadcast.
        mFilter =new IntentFilter(Intent.ACTION_CLOSE_SYSTEM_DIALOGS);
        mFilter.setPriority(IntentFilter.SYSTEM_HIGH_PRIORITY);
    }

    public void setOnHardwareKeysPressedListenerListener( OnHardwareKeysPressedListener l){
        mListener =l;
        // The receiver is created only here, once, so startWatch and stopWatch do nothing until a
        // listener has been set, and a later listener keeps the registered receiver.
        if (mReceiver ==null)
            mReceiver =new InnerReceiver();
    }

    /**
     * start the watch
     */
    public void startWatch(){
        if(mReceiver !=null)
            mContext.registerReceiver(mReceiver,mFilter);
    }

    /**
     * stop watch
     */
    public void stopWatch(){
        // Must follow a matching startWatch, because Context.unregisterReceiver throws
        // IllegalArgumentException for a receiver that is not currently registered.
        if(mReceiver !=null)
            mContext.unregisterReceiver(mReceiver);
    }




    class InnerReceiver extends BroadcastReceiver {
        /**
         * The extra name and the three reason values compared against it; a broadcast with any
         * other reason is only logged and calls no listener method.
         */
        final String SYSTEM_DIALOG_REASON_KEY = "reason";
        final String SYSTEM_DIALOG_REASON_RECENT_APPS = "recentapps";
        final String SYSTEM_DIALOG_REASON_HOME_KEY = "homekey";
        final String SYSTEM_DIALOG_REASON_DREAM = "dream";

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (action.equals(Intent.ACTION_CLOSE_SYSTEM_DIALOGS)) {
                String reason = intent.getStringExtra(SYSTEM_DIALOG_REASON_KEY);
                // A broadcast without a reason extra is ignored and not even logged, while a null
                // listener still lets the reason be logged.
                if (reason != null) {
                    Log.i(TAG, "action:"+action+",reason:"+reason);
                    if (mListener !=null) {
                        if (reason.equals(SYSTEM_DIALOG_REASON_HOME_KEY)) {
                            // short press on HOME key.
                            mListener.onHomePressed();
                        }
                        else if (reason.equals(SYSTEM_DIALOG_REASON_RECENT_APPS)) {
                            // long press on HOME key or SYSTEM_KEY_APP_SWITCH key
                            mListener.onRecentAppsPressed();
                        }
                        else if (reason.equals(SYSTEM_DIALOG_REASON_DREAM)){
                            // entering dream mode
                            mListener.onEnterToDream();
                        }
                    }
                }
            }

        }

    }


    public interface OnHardwareKeysPressedListener{
        void onHomePressed();
        void onRecentAppsPressed();
        void onEnterToDream();
    }
}
