/*
 * Reacts to screen off and screen on broadcasts. Each one forwards the screen state to
 * MusicForegroundService. When the screen goes off while the player is not playing, it also shows
 * a dialog drawn over other apps, unless a saved preference or an earlier showing suppresses it.
 * The dialog's checkbox writes that preference, and tapping OK or the layout dismisses the dialog.
 */
package com.jalmerel.ontop.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.support.v7.app.AlertDialog;
import android.view.ContextThemeWrapper;
import android.view.View;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;
import android.widget.Toast;

import com.jalmerel.android.R;
import com.pierfrancescosoffritti.androidyoutubeplayer.player.PlayerConstants;

public class ScreenReceiver extends BroadcastReceiver {

    /**
     * Set once the dialog has been shown, so each receiver instance shows it at most once even if
     * the screen turns off again; unlike the stored preference it is not persisted.
     */
    private boolean dontShowInThisSession =false;

    private boolean screenOff;
    private Context context;
    private WindowManager windowManager;
    AlertDialog alert =null;
    playerStateFetcher playerStateFetcher;

    public ScreenReceiver( playerStateFetcher playerStateFetcher) {
        this.playerStateFetcher = playerStateFetcher;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        this.context=context;
        // Any action other than screen off or on leaves screenOff at its previous value, which is
        // then forwarded again below.
        if (intent.getAction().equals(Intent.ACTION_SCREEN_OFF)) {
            screenOff = true;
        } else if (intent.getAction().equals(Intent.ACTION_SCREEN_ON)) {
            screenOff = false;
        }
        if (windowManager==null && !isDontShowAgainChecked() && screenOff && !dontShowInThisSession)
            showPreventPopUp();


        // Sent on every broadcast, whether or not the dialog appeared, so the service receives the
        // latest screen state in the screen_state extra.
        Intent i = new Intent(context, MusicForegroundService.class);
        i.putExtra("screen_state", screenOff);
        context.startService(i);


    }



    private void showPreventPopUp(){
        // Nothing happens when the state is PLAYING, BUFFERING, UNSTARTED or VIDEO_CUED; a null
        // state or any other state shows the toast and the dialog.
        if (playerStateFetcher.getState()==null ||
                ! (playerStateFetcher.getState().equals(PlayerConstants.PlayerState.UNSTARTED)||
                playerStateFetcher.getState().equals(PlayerConstants.PlayerState.VIDEO_CUED)||
                        playerStateFetcher.getState().equals(PlayerConstants.PlayerState.PLAYING)||
                        playerStateFetcher.getState().equals(PlayerConstants.PlayerState.BUFFERING)
                )) {
            Toast.makeText(context, "Can't play with screen off ", Toast.LENGTH_LONG).show();

            View layout = View.inflate(context.getApplicationContext(), R.layout.prevent_youtube_background, null);
            CheckBox cb=layout.findViewById(R.id.checkBox);

            TextView tv=layout.findViewById(R.id.ok_button);
            tv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (alert!=null)
                        alert.dismiss();
                }
            });



            // Ticking or clearing the box writes the preference at once, so the choice holds for
            // later broadcasts and new receiver instances even while the dialog stays open.
            cb.setOnCheckedChangeListener(new CheckBox.OnCheckedChangeListener() {
                public void onCheckedChanged(CompoundButton buttonView,
                                             boolean isChecked) {
                    if(buttonView.isChecked()){
                        setDoNotShowAgain(true);
                    }else {setDoNotShowAgain(false);

                    }
                }
            });


            layout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (alert != null)
                        alert.dismiss();
                }

            });
            AlertDialog.Builder builder = new AlertDialog.Builder(new ContextThemeWrapper(context,
                    R.style.AlertDialogCustom));
            builder.setView(layout);


            alert = builder.create();

            // Below Android O the dialog uses TYPE_SYSTEM_ALERT, and from O on it uses
            // TYPE_APPLICATION_OVERLAY. Either way the window is drawn over other apps, which
            // needs the overlay permission.
            if(Build.VERSION.SDK_INT<Build.VERSION_CODES.O)
            {
                alert.getWindow().setType(WindowManager.LayoutParams.TYPE_SYSTEM_ALERT);

            }
            else
                alert.getWindow().setType(WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY);

            alert.show();

            dontShowInThisSession = true;


        }

    }

    /**
     * Both preference helpers use the private file background_alert_seen and the key dont_show.
     * apply writes in the background, and a missing key reads as false, so the dialog is allowed
     * by default.
     */
    private void setDoNotShowAgain(boolean dontShowAgain) {
        SharedPreferences alertBackground =
                context.getSharedPreferences("background_alert_seen", Context.MODE_PRIVATE);
        SharedPreferences.Editor statusEditor = alertBackground.edit();
        statusEditor.putBoolean("dont_show", dontShowAgain);
        statusEditor.apply();
    }

    private boolean isDontShowAgainChecked() {

        SharedPreferences sharedPref =
                context.getSharedPreferences("background_alert_seen", Context.MODE_PRIVATE);
        return sharedPref.getBoolean("dont_show", false);
    }

    /**
     * Supplied through the constructor so the receiver can ask for the current player state when
     * the screen goes off; a null state counts as not playing.
     */
    public interface playerStateFetcher{
        PlayerConstants.PlayerState getState();
    }
}
