/*
 * Shows YouTube search results for a query string in an expanded bottom sheet that reuses the
 * playlist detail layout, with the image, edit, share icons and card hidden. onViewCreated creates
 * the presenter and requests songs for the query. The presenter answers through didReceiveSongs,
 * which fills the list, or didReceiveSongsError, which opens YoutubeLoginActivity. EventManager
 * subscriptions are made only when a song detail dialog opens. They are dropped when play,
 * add-to-playlist or share is handled, and in onDestroy.
 */
package com.jallerix.spotifypremium.Modules.Home_Playlist.View;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.design.widget.BottomSheetBehavior;
import android.support.design.widget.BottomSheetDialog;
import android.support.v4.app.FragmentManager;
import android.support.v7.widget.CardView;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.jallerix.coreaar.EventManager.EventManager;
import com.jallerix.coreaar.EventManager.EventReceiver;
import com.jallerix.spotifypremium.Common.ServiceType;
import com.jallerix.spotifypremium.Common.SongDetail.YTSongDetailDialog;
import com.jallerix.spotifypremium.Common.YoutubeLogin.YoutubeLoginActivity;
import com.jallerix.spotifypremium.Entity.Song;
import com.jallerix.spotifypremium.Entity.YTSong;
import com.jallerix.spotifypremium.Managers.PurchaseManager;
import com.jallerix.spotifypremium.Modules.Home_Playlist.Adapter.YTSongAdapter;
import com.jallerix.spotifypremium.Modules.Home_Playlist.Presenter.YoutubeTrackDetailPresenter;
import com.jallerix.spotifypremium.R;
import com.jallerix.spotifypremium.Services.YoutubeService;
import com.jallerix.spotifypremium.Utils.RoundedBottomSheetDialog;

public class YoutubeTrackDetailFragment extends RoundedBottomSheetDialog implements EventReceiver {

    RecyclerView rvSongs;
    FragmentManager childFragmentManager;
    YTSongAdapter adapter;
    /**
     * Typed as TextView here, and only ever hidden.
     */
    TextView icon_edit, icon_share;
    ImageView playlist_imageView;
    TextView tv_playlist_title;
    YoutubeTrackDetailPresenter presenter;
    View rootView;
    /**
     * The "entity" argument, used both as the search request and as the title text.
     */
    String query;
    int currentServiceType;
    CardView cardView;
    LinearLayout adsLinearLayout, removeAdsButtonLayout;
    boolean launchExternal = false;

    YTSong currentYTSong;
    /**
     * Stores the query and the service type under the same keys that onCreate reads.
     */
    public static YoutubeTrackDetailFragment newInstance(String entity, int currentServiceType) {
        Bundle args = new Bundle();
        args.putString("entity", entity);
        args.putInt("currentService", currentServiceType);
        YoutubeTrackDetailFragment fragment = new YoutubeTrackDetailFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();

        if (args != null) {
            query = args.getString("entity");
            currentServiceType = args.getInt("currentService");
        }
    }

    @Override
    public Dialog onCreateDialog(final Bundle savedInstanceState) {
        BottomSheetDialog bottomSheetDialog = (BottomSheetDialog) super.onCreateDialog(savedInstanceState);
        bottomSheetDialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialogInterface) {
                BottomSheetDialog d = (BottomSheetDialog) dialogInterface;
                FrameLayout bottomSheet = (FrameLayout) d.findViewById(android.support.design.R.id.design_bottom_sheet);
                BottomSheetBehavior.from(bottomSheet).setState(BottomSheetBehavior.STATE_EXPANDED);
                BottomSheetBehavior.from(bottomSheet).setHideable(true);
                BottomSheetBehavior.from(bottomSheet).setSkipCollapsed(true);
            }
        });
        return bottomSheetDialog;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        clearEventSubscriptions();
    }

    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle savedInstanceState) {
        childFragmentManager = getChildFragmentManager();

        // Binds views only. Hiding them and loading ads happen in onViewCreated.
        rootView = layoutInflater.inflate(R.layout.fragment_playlist_detail, viewGroup, false).getRootView();

        rvSongs = rootView.findViewById(R.id.rvSongs);
        cardView = rootView.findViewById(R.id.card_view);
        playlist_imageView = rootView.findViewById(R.id.playlist_image);
        tv_playlist_title = rootView.findViewById(R.id.playlist_title);
        icon_edit = rootView.findViewById(R.id.icon_edit);
        icon_share = rootView.findViewById(R.id.icon_share);
        adsLinearLayout = rootView.findViewById(R.id.layout_ad);
        removeAdsButtonLayout = rootView.findViewById(R.id.layout_close);
        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // The songs are requested before the title and visibility are set, so the request starts
        // as early as possible.
        presenter = new YoutubeTrackDetailPresenter(this, ServiceType.shared.getMusicService(currentServiceType));
        presenter.requestSongs(query);

        if (tv_playlist_title != null) {
            tv_playlist_title.setText(query);
            tv_playlist_title.setTextColor(getResources().getColor(R.color.black));
        }
        playlist_imageView.setVisibility(View.GONE);
        icon_edit.setVisibility(View.GONE);
        icon_share.setVisibility(View.GONE);
        cardView.setVisibility(View.GONE);
        // Checks isNoAdsPurchased, unlike the playlist fragment, which checks
        // isFullVersionPurchased.
        if (!PurchaseManager.shared.isNoAdsPurchased()) {
            AdView mAdview = (AdView) rootView.findViewById(R.id.adView);
            AdRequest adRequest = new AdRequest.Builder()
                    .addTestDevice("B3EEABB8EE11C2BE770B684D95219ECB")
                    .build();
            mAdview.loadAd(adRequest);
        } else {

            removeAdsButtonLayout.setVisibility(View.GONE);
            adsLinearLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Called each time a detail dialog opens and paired with clearEventSubscriptions when an
     * action is handled.
     */
    public void subscribeToEvents() {
        EventManager.shared.subscribeTo(EventManager.YTSongDetailPlayButtonEvent, this);
        EventManager.shared.subscribeTo(EventManager.YTSongDetailAddToPlaylistEvent, this);
        EventManager.shared.subscribeTo(EventManager.YTSongDetailShareEvent, this);
    }

    /**
     * There is no edit mode and no empty label here. The list is simply rebuilt from the
     * presenter's songs.
     */
    public void didReceiveSongs() {
        if (presenter != null) {
            rvSongs.setLayoutManager(new LinearLayoutManager(getContext(), RecyclerView.VERTICAL, false));
            adapter = new YTSongAdapter(getContext(), presenter.getYtSongs());
            rvSongs.setAdapter(adapter);
            setOnItemClickListener();
        }
    }

    /**
     * Any load error sends the user to the login screen, and the message is logged.
     */
    public void didReceiveSongsError(String error) {
        Intent i = new Intent(getActivity(), YoutubeLoginActivity.class);
        startActivity(i);
        Log.e("Error:", error);
    }

    private void setOnItemClickListener() {
        adapter.setOnItemClickListener(new YTSongAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                loadSongDetailDialog(position);
            }
        });
    }

    private void loadSongDetailDialog(int position) {
        if (getFragmentManager() == null || presenter == null)
            return;
        // Subscribes before showing the dialog, so that its buttons reach handleEvent.
        subscribeToEvents();
        YTSongDetailDialog.newInstance(presenter.getYtSongs().get(position)).show(getChildFragmentManager(), "SONG_DETAIL_DIALOG");
    }

    @Override
    public void handleEvent(String eventName, Object data) {
        // Play accepts a Song, which opens its URI through ACTION_VIEW, or a YTSong, which opens
        // the YouTube video.
        if (eventName.equals(EventManager.YTSongDetailPlayButtonEvent)) {
            if (data instanceof Song) {
                clearEventSubscriptions();
                Song song = (Song) data;
                Intent i = new Intent(Intent.ACTION_VIEW);
                i.setData(Uri.parse(song.getUri()));
                i.putExtra(Intent.EXTRA_REFERRER,
                        Uri.parse("android-app://" + getActivity().getPackageName()));

                startActivity(i);
            } else if (data instanceof YTSong) {
                clearEventSubscriptions();
                launchExternal = true;
                currentYTSong = (YTSong) data;
                openYoutube();
            }
        }

        if (eventName.equals(EventManager.YTSongDetailAddToPlaylistEvent)) {
            if (data instanceof YTSong) {
                // Unsubscribes before the isAdded check, so a detached fragment also stops
                // listening.
                clearEventSubscriptions();
                loadPlaylistChooserDialog((YTSong) data);
            }
        }

        if (eventName.equals(EventManager.YTSongDetailShareEvent) && data instanceof YTSong) {
            clearEventSubscriptions();
            launchExternal = false;
            YTSong song = (YTSong) data;
            Intent sendIntent = new Intent();
            sendIntent.setAction(Intent.ACTION_SEND);
            sendIntent.putExtra(Intent.EXTRA_TITLE, getString(R.string.shareUsing));
            sendIntent.putExtra(Intent.EXTRA_TEXT, getString(R.string.share_msg1)
                    + " \"" + song.getTitle() + "\" "
                    + getString(R.string.share_msg2));
            sendIntent.setType("text/plain");
            startActivity(sendIntent);
        }
    }

    private void loadPlaylistChooserDialog(YTSong song) {
        if (!isAdded()) {
            return;
        }
        // Always passes ServiceType.youtube rather than currentServiceType.
        PlaylistChooserDialog
                .newInstance(song, ServiceType.youtube)
                .show(getChildFragmentManager(), "PLAYLIST_CHOOSER_DIALOG");
    }

    private void clearEventSubscriptions() {
        EventManager.shared.removeSubscriber(EventManager.YTSongDetailPlayButtonEvent, this);
        EventManager.shared.removeSubscriber(EventManager.YTSongDetailAddToPlaylistEvent, this);
        EventManager.shared.removeSubscriber(EventManager.YTSongDetailShareEvent, this);
    }

    private void openYoutube() {
        // Uses the YoutubeService.shared instance instead of resolving the service from
        // currentServiceType.
        YoutubeService.shared.watchYoutubeVideo(getContext(), currentYTSong.getVideo_id());
    }
}
