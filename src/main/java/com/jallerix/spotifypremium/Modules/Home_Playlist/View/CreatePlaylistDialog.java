/*
 * Shows a dialog with no title bar and a transparent background, holding a title field and cancel
 * and OK buttons, and creates a playlist through whichever presenter was injected before it is
 * shown. One of the two setPresenter overloads must be called first. When both are set, the home
 * screen's presenter takes priority; otherwise a PlaylistChooserPresenter held as the generic
 * presenter is used. The OK handler reads the saved user id from shared preferences and routes the
 * call by the presenter's service type.
 */
package com.jallerix.spotifypremium.Modules.Home_Playlist.View;

import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;

import com.jallerix.coreaar.Presenter;
import com.jallerix.coreaar.SharedPreferences.SharedSharedPreferences;
import com.jallerix.spotifypremium.Common.ServiceType;
import com.jallerix.spotifypremium.Managers.ConfigManager;
import com.jallerix.spotifypremium.Modules.Home_Playlist.Presenter.HomePlaylistFragmentPresenter;
import com.jallerix.spotifypremium.Modules.Home_Playlist.Presenter.PlaylistChooserPresenter;
import com.jallerix.spotifypremium.R;

public class CreatePlaylistDialog extends DialogFragment {
    Button cancelButton;
    Button acceptButton;
    EditText et_playlistTitle;

    /**
     * Set through the first setPresenter overload; when it is non-null it takes precedence over
     * genericPresenter in the accept handler.
     */
    HomePlaylistFragmentPresenter presenter;
    Presenter genericPresenter;
    View rootView;

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog v = super.onCreateDialog(savedInstanceState);
        // request a window without the title
        if (v.getWindow() != null) {
            // Both window changes run before the DialogFragment sets its content view, which
            // requestFeature requires; the transparent background lets the inflated layout supply
            // the visible shape.
            v.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            v.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        }
        return v;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        rootView = inflater.inflate(R.layout.fragment_createplaylist_dialog, container, false);
        cancelButton = rootView.findViewById(R.id.button_cancel);
        acceptButton = rootView.findViewById(R.id.button_ok);
        et_playlistTitle = rootView.findViewById(R.id.et_playlist_title);

        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hideKeyboard();
                CreatePlaylistDialog.this.dismiss();
            }
        });

        acceptButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hideKeyboard();
                // An empty string is the fallback when no id has been saved, and the home
                // presenter's Spotify branch treats it as not yet known.
                String userId = SharedSharedPreferences.shared.getString(ConfigManager.preferences_user_key,"");
                // The home presenter is checked first; if neither presenter is set, the click only
                // hides the keyboard and the dialog stays open.
                if(presenter != null){
                    if (presenter.getMusicServiceType() == ServiceType.spotify) {
                        // Example: on a first launch nothing is saved, so the presenter is asked
                        // for the id and no playlist is made on this click.
                        if (!userId.equals("")){
                            presenter.createPlaylist(userId, et_playlistTitle.getText().toString());
                        }else{
                            presenter.requestUserId();
                        }
                    }else if(presenter.getMusicServiceType() == ServiceType.youtube){
                        // YouTube creation is given an empty user id.
                        presenter.createPlaylist("", et_playlistTitle.getText().toString());
                    }
                    // Closes for any service type, without waiting for the creation to finish.
                    CreatePlaylistDialog.this.dismiss();
                }else if(genericPresenter != null && genericPresenter instanceof PlaylistChooserPresenter){
                    // This path does not check for an empty user id; Spotify creation then
                    // takes the signed-in user's.
                    if (((PlaylistChooserPresenter) genericPresenter).getCurrentServiceType() == ServiceType.spotify){
                        ((PlaylistChooserPresenter) genericPresenter).createPlaylist(userId, et_playlistTitle.getText().toString());
                    }else if(((PlaylistChooserPresenter) genericPresenter).getCurrentServiceType() == ServiceType.youtube){
                        ((PlaylistChooserPresenter) genericPresenter).createPlaylist("", et_playlistTitle.getText().toString());
                    }
                    CreatePlaylistDialog.this.dismiss();
                }
            }
        });
        return rootView;
    }

    private void hideKeyboard(){
        // Sets the host activity's soft input mode to always hidden rather than closing the
        // keyboard through the input method manager.
        Window window = getActivity().getWindow();
        window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN );
    }
    
    public void setPresenter(HomePlaylistFragmentPresenter presenter){
        this.presenter = presenter;
    }

    /**
     * Overload for any Presenter; the accept handler uses it only when it is a
     * PlaylistChooserPresenter and the home presenter is null.
     */
    public void setPresenter(Presenter presenter) {
        this.genericPresenter = presenter;
    }
}
