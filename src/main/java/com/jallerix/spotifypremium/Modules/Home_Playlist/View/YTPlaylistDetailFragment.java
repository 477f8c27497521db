/*
 * Shows one YouTube playlist as a fully expanded bottom sheet. The playlist arrives as a JSON
 * string argument and is rebuilt into a Playlist model; its id drives the presenter's song
 * request, and its thumbnail URL drives an ImageQueue download. The presenter answers through
 * didReceiveSongs, didReceiveSongsError and didDeletedSong, which rebuild or refresh the list.
 * Tapping a row either opens a song detail dialog or, in edit mode, asks to delete the song. The
 * detail dialog answers through EventManager events that are subscribed in onViewCreated and
 * removed after play, share, add-to-playlist and in onDestroy.
 */
package com.jallerix.spotifypremium.Modules.Home_Playlist.View;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.support.design.widget.BottomSheetBehavior;
import android.support.design.widget.BottomSheetDialog;
import android.support.v4.app.FragmentManager;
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
import com.google.api.services.youtube.model.Playlist;
import com.google.api.services.youtube.model.PlaylistSnippet;
import com.google.api.services.youtube.model.Thumbnail;
import com.google.api.services.youtube.model.ThumbnailDetails;
import com.jallerix.coreaar.EventManager.EventManager;
import com.jallerix.coreaar.EventManager.EventReceiver;
import com.jallerix.coreaar.ImageQueue.ImageHandler;
import com.jallerix.coreaar.ImageQueue.ImageQueue;
import com.jallerix.spotifypremium.Common.ServiceType;
import com.jallerix.spotifypremium.Common.SongDetail.YTSongDetailDialog;
import com.jallerix.spotifypremium.Common.Text.JalleRixIconTextView;
import com.jallerix.spotifypremium.Entity.YTSong;
import com.jallerix.spotifypremium.ImageRequest.GenericImageRequest;
import com.jallerix.spotifypremium.Managers.PurchaseManager;
import com.jallerix.spotifypremium.Modules.Home_Playlist.Adapter.YTPlaylistDetailAdapter;
import com.jallerix.spotifypremium.Modules.Home_Playlist.Presenter.YTPlaylistDetailPresenter;
import com.jallerix.spotifypremium.R;
import com.jallerix.spotifypremium.Services.YoutubeService;
import com.jallerix.spotifypremium.Utils.RoundedBottomSheetDialog;
import com.jallerix.spotifypremium.Utils.Utils;

import org.json.JSONObject;

/**
 * EventReceiver brings the song detail events into handleEvent, and ImageHandler brings the
 * thumbnail download result into imageDownloadSuccess or imageDownloadError.
 */
public class YTPlaylistDetailFragment extends RoundedBottomSheetDialog implements EventReceiver, ImageHandler {
    RecyclerView rvSongs;
    FragmentManager childFragmentManager;
    YTPlaylistDetailAdapter adapter;
    JalleRixIconTextView icon_edit;
    JalleRixIconTextView icon_share;
    ImageView playlist_imageView;
    TextView tv_playlist_title, tv_no_items;

    /**
     * Toggled by the edit icon and read at tap time to choose between opening the detail dialog
     * and asking to delete. Every reload resets it to false.
     */
    boolean isEditable = false;
    YTPlaylistDetailPresenter presenter;
    /**
     * The raw playlist JSON from the arguments, which createPlaylist parses into playlist.
     */
    String playlistString;
    Playlist playlist;
    /**
     * Kept so that imageDownloadSuccess can match the returned UUID against the request this
     * fragment made.
     */
    GenericImageRequest imageRequest;
    View rootView;
    LinearLayout adsLinearLayout, removeAdsButtonLayout;
    /**
     * Set to true when play opens YouTube and to false when a song is shared.
     */
    boolean launchExternal = false;

    YTSong currentSong;
    int currentServiceType;
    /**
     * Stores the JSON and the service type under the keys "entity" and "currentService", which
     * onCreate reads back.
     */
    public static YTPlaylistDetailFragment newInstance(String entity, int currentServiceType) {
        Bundle args = new Bundle();
        args.putString("entity", entity);
        args.putInt("currentService", currentServiceType);
        YTPlaylistDetailFragment fragment = new YTPlaylistDetailFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();

        // Without arguments, playlistString stays null and currentServiceType keeps its default of
        // 0.
        if (args != null) {
            playlistString = args.getString("entity");
            currentServiceType = args.getInt("currentService");
        }
    }

    @Override
    public Dialog onCreateDialog(final Bundle savedInstanceState) {
        BottomSheetDialog bottomSheetDialog = (BottomSheetDialog) super.onCreateDialog(savedInstanceState);
        // The sheet view exists only once the dialog is shown, so it is configured here. Expanding
        // it and skipping the collapsed state makes a drag down hide the sheet instead of stopping
        // at the peek height.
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
        // Unsubscribes so that EventManager no longer delivers events to a destroyed fragment.
        clearEventSubscriptions();
    }

    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle savedInstanceState) {
        childFragmentManager = getChildFragmentManager();

        // Inflated without attaching to viewGroup, so the view has no parent and getRootView
        // returns the inflated layout itself.
        rootView = layoutInflater.inflate(R.layout.fragment_playlist_detail, viewGroup, false).getRootView();

        rvSongs = rootView.findViewById(R.id.rvSongs);
        icon_edit = rootView.findViewById(R.id.icon_edit);
        icon_share = rootView.findViewById(R.id.icon_share);
        playlist_imageView = rootView.findViewById(R.id.playlist_image);
        tv_playlist_title = rootView.findViewById(R.id.playlist_title);
        tv_no_items = rootView.findViewById(R.id.tv_no_items);
        adsLinearLayout = rootView.findViewById(R.id.layout_ad);
        removeAdsButtonLayout = rootView.findViewById(R.id.layout_close);
        icon_edit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The adapter exists only after the first didReceiveSongs, so taps before then do
                // nothing. A new adapter is built with the flipped flag, and the click listener
                // must be attached again because it belongs to the adapter.
                if (adapter != null && rvSongs != null) {
                    isEditable = !isEditable;
                    adapter = new YTPlaylistDetailAdapter(getContext(), presenter.getSongs(), isEditable);
                    rvSongs.setAdapter(adapter);
                    adapter.notifyDataSetChanged();
                    setOnItemClickListener();
                }
            }
        });

        icon_share.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent sendIntent = new Intent();
                sendIntent.setAction(Intent.ACTION_SEND);
                sendIntent.putExtra(Intent.EXTRA_TITLE, getString(R.string.shareUsing));
                // The shared text is playlist_share_msg, a space, the playlist title, a space,
                // then playlist_share_msg2.
                sendIntent.putExtra(Intent.EXTRA_TEXT, getString(R.string.playlist_share_msg)+ " "
                        + playlist.getSnippet().getTitle()
                        + " "+ getString(R.string.playlist_share_msg2));
                sendIntent.setType("text/plain");
                startActivity(sendIntent);
            }
        });

        // Ads load only when the full version has not been purchased. Otherwise the ad and
        // remove-ads layouts are hidden.
        if (!PurchaseManager.shared.isFullVersionPurchased()) {
            AdView mAdview = (AdView) rootView.findViewById(R.id.adView);
            AdRequest adRequest = new AdRequest.Builder()
                    .addTestDevice("B3EEABB8EE11C2BE770B684D95219ECB")
                    .build();
            mAdview.loadAd(adRequest);
        } else {

            removeAdsButtonLayout.setVisibility(View.GONE);
            adsLinearLayout.setVisibility(View.GONE);
        }
        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // This must run first, because the song request, the thumbnail key and the title all read
        // playlist.
        createPlaylist(playlistString);
        presenter = new YTPlaylistDetailPresenter(this, ServiceType.shared.getMusicService(currentServiceType));
        presenter.requestSongs(playlist.getId());
        // The key is the playlist id followed by the last path segment of the thumbnail URL. For
        // example, id "PL1" with URL ".../vi/abc/default.jpg" gives "PL1default.jpg". The same key
        // is the request UUID that imageDownloadSuccess compares against.
        String contentUUID = playlist.getId() + Uri.parse(playlist.getSnippet().getThumbnails().getDefault().getUrl()).getLastPathSegment();
        imageRequest = new GenericImageRequest(playlist.getSnippet().getThumbnails().getDefault().getUrl(), new String[] {"Content",}, contentUUID, 200);
        ImageQueue.shared.perform(getContext(), imageRequest, false, this);

        if (tv_playlist_title != null)
            tv_playlist_title.setText(playlist.getSnippet().getTitle());
        // These three subscriptions feed handleEvent. clearEventSubscriptions removes the same
        // three.
        EventManager.shared.subscribeTo(EventManager.YTSongDetailPlayButtonEvent, this);
        EventManager.shared.subscribeTo(EventManager.YTSongDetailAddToPlaylistEvent, this);
        EventManager.shared.subscribeTo(EventManager.YTSongDetailShareEvent, this);
    }


    /**
     * Reads id, snippet.channelId, snippet.title and snippet.thumbnails.default.url. The thumbnail
     * size is fixed at 120x90. A missing key throws a JSONException that is caught here, which
     * leaves playlist null or only partly filled, for example with an id but no snippet.
     */
    private void createPlaylist(String playlistJson) {
        try {
            JSONObject jsonObject = new JSONObject(playlistJson);
            this.playlist = new Playlist();
            this.playlist.setId(jsonObject.getString("id"));
            PlaylistSnippet snippet = new PlaylistSnippet();
            ThumbnailDetails thumbnailDetails = new ThumbnailDetails();
            Thumbnail thumbnail = new Thumbnail();
            snippet.setChannelId(jsonObject.getJSONObject("snippet").getString("channelId"));
            snippet.setTitle(jsonObject.getJSONObject("snippet").getString("title"));
            thumbnail.setHeight(90L);
            thumbnail.setWidth(120L);
            thumbnail.setUrl(jsonObject.getJSONObject("snippet").getJSONObject("thumbnails").getJSONObject("default").getString("url"));
            thumbnailDetails.setDefault(thumbnail);
            snippet.setThumbnails(thumbnailDetails);
            this.playlist.setSnippet(snippet);
        } catch (Exception e) {
        }
    }

    /**
     * The positive button deletes the song at the tapped position by its generic id.
     * didDeletedSong below then disables the views and requests the list again.
     */
    public void showAlert(final int position) {
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(getContext(), R.style.AlertDialogStyle);
        alertDialogBuilder.setCancelable(true);
        alertDialogBuilder.setTitle(getString(R.string.delete_song_title));
        alertDialogBuilder.setMessage(getString(R.string.delete_song_msg));
        alertDialogBuilder.setPositiveButton(getString(R.string.removeAdsYes), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                presenter.deleteSong(presenter.getSongs().get(position).getGeneric_id());
            }
        });
        alertDialogBuilder.setNegativeButton(getString(R.string.removeAdsNo), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        alertDialogBuilder.create().show();
    }

    /**
     * Returns to read mode with a fresh adapter and re-enables the views that didDeletedSong
     * disabled. The empty label is shown when the playlist has zero songs.
     */
    public void didReceiveSongs() {
        if (presenter != null) {
            isEditable = false;
            rvSongs.setLayoutManager(new LinearLayoutManager(getContext(), RecyclerView.VERTICAL, false));
            adapter = new YTPlaylistDetailAdapter(getContext(), presenter.getSongs(), false);
            rvSongs.setAdapter(adapter);
            setOnItemClickListener();
            Utils.enableViews(rootView, true);
            if (presenter.getSongs().size() == 0)
                tv_no_items.setVisibility(View.VISIBLE);
        }
    }

    public void didReceiveSongsError(String error) {
        Log.e("Error:", error);
        // Reads presenter directly, unlike didReceiveSongs, so it assumes the presenter already
        // exists; no songs loaded yet counts as empty.
        if (presenter.getSongs() == null || presenter.getSongs().size() == 0)
            tv_no_items.setVisibility(View.VISIBLE);
        Utils.enableViews(rootView, true);
    }

    /**
     * The listener is bound to the current adapter, so this must be called again every time a new
     * adapter is set.
     */
    private void setOnItemClickListener() {
        adapter.setOnItemClickListener(new YTPlaylistDetailAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                if (!isEditable)
                    loadSongDetailDialog(position);
                else
                    showAlert(position);
            }
        });
    }

    /**
     * Disables the views while the list reloads. didReceiveSongs or didReceiveSongsError enables
     * them again.
     */
    public void didDeletedSong() {
        Utils.enableViews(rootView, false);
        presenter.requestSongs(playlist.getId());
    }

    /**
     * Returns early when the fragment has no manager (it is detached) or the presenter does not
     * exist yet. The dialog goes into the child manager, so it is nested under this sheet.
     */
    private void loadSongDetailDialog(int position) {
        if (getFragmentManager() == null || presenter == null)
            return;
        YTSongDetailDialog.newInstance(presenter.getSongs().get(position)).show(getChildFragmentManager(), "SONG_DETAIL_DIALOG");
    }

    /**
     * The three event names are checked independently, and each action acts only on YTSong data.
     */
    @Override
    public void handleEvent(String eventName, Object data) {
        if (eventName.equals(EventManager.YTSongDetailPlayButtonEvent)) {
            if (data instanceof YTSong) {
                clearEventSubscriptions();
                launchExternal = true;
                currentSong = (YTSong) data;
                openYoutube();
            }
        }

        if (eventName.equals(EventManager.YTSongDetailAddToPlaylistEvent)) {
            if (data instanceof YTSong) {
                loadPlaylistChooserDialog((YTSong) data);
            }
        }

        if (eventName.equals(EventManager.YTSongDetailShareEvent)) {
            // Unsubscribes before the type check, so even share data that is not a YTSong ends
            // this fragment's subscriptions.
            clearEventSubscriptions();
            if (data instanceof YTSong) {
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
    }

    /**
     * Resolves the service from currentServiceType and casts it. The cast throws
     * ClassCastException if that service is not a YoutubeService.
     */
    private void openYoutube() {
        YoutubeService youtubeService = ((YoutubeService) ServiceType.shared.getMusicService(currentServiceType));
        youtubeService.watchYoutubeVideo(getContext(), currentSong.getVideo_id());
    }

    /**
     * When the fragment is not added, it returns before unsubscribing, so later events still reach
     * handleEvent.
     */
    private void loadPlaylistChooserDialog(YTSong yt_song) {
        if (!isAdded()) {
            return;
        }
        clearEventSubscriptions();
        PlaylistChooserDialog
                .newInstance(yt_song, currentServiceType)
                .show(getChildFragmentManager(), "PLAYLIST_CHOOSER_DIALOG");
    }

    /**
     * Removes the YTSongDetail* events that onViewCreated subscribed to.
     */
    private void clearEventSubscriptions() {
        EventManager.shared.removeSubscriber(EventManager.YTSongDetailPlayButtonEvent, this);
        EventManager.shared.removeSubscriber(EventManager.YTSongDetailAddToPlaylistEvent, this);
        EventManager.shared.removeSubscriber(EventManager.YTSongDetailShareEvent, this);
    }

    @Override
    public void imageDownloadSuccess(String resourceUUID, Bitmap image) {
        // Ignores bitmaps whose UUID belongs to any other request.
        if (imageRequest != null && resourceUUID.equals(imageRequest.getUUID())) {
            playlist_imageView.setImageBitmap(image);
        }
    }

    @Override
    public void imageDownloadError(String errorMsg) {

    }
}
