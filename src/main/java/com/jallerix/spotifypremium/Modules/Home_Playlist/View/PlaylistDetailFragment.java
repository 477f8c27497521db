/*
 * Shows one playlist's songs in an expandable bottom sheet, built from a Playlist and a service
 * type passed in through the arguments. onViewCreated creates a presenter for the chosen music
 * service, asks it for the playlist's songs and queues the cover image download. The load result
 * comes back through didReceiveSongs or didReceiveSongsError, and delete results through
 * didDeletedSong or didDeletedSongError. A row tap either opens a song detail dialog or, in edit
 * mode, asks to confirm a deletion. Detail actions arrive as EventManager events, so the fragment
 * subscribes just before opening that dialog and unsubscribes once an action is handled or the
 * fragment is destroyed.
 */
package com.jallerix.spotifypremium.Modules.Home_Playlist.View;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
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
import com.jallerix.coreaar.EventManager.EventManager;
import com.jallerix.coreaar.EventManager.EventReceiver;
import com.jallerix.coreaar.ImageQueue.ImageHandler;
import com.jallerix.coreaar.ImageQueue.ImageQueue;
import com.jallerix.spotifypremium.Common.ServiceType;
import com.jallerix.spotifypremium.Common.SongDetail.SongDetailDialog;
import com.jallerix.spotifypremium.Common.Text.JalleRixIconTextView;
import com.jallerix.spotifypremium.Entity.Playlist;
import com.jallerix.spotifypremium.Entity.Song;
import com.jallerix.spotifypremium.ImageRequest.GenericImageRequest;
import com.jallerix.spotifypremium.Managers.PurchaseManager;
import com.jallerix.spotifypremium.Modules.Home_Playlist.Adapter.PlaylistDetailAdapter;
import com.jallerix.spotifypremium.Modules.Home_Playlist.Presenter.PlaylistDetailPresenter;
import com.jallerix.spotifypremium.R;
import com.jallerix.spotifypremium.Utils.RoundedBottomSheetDialog;
import com.jallerix.spotifypremium.Utils.Utils;

public class PlaylistDetailFragment extends RoundedBottomSheetDialog implements EventReceiver, ImageHandler
{
    /**
     * Root of the inflated layout; Utils.enableViews toggles the views under it while a reload is
     * running.
     */
    View rootView;
    Playlist playlist;
    /**
     * Read from the arguments and used both to pick the presenter's music service and to build the
     * playlist chooser.
     */
    int currentServiceType;
    /**
     * Flipped by the edit icon and by didDeletedSong; decides whether a row tap opens details or
     * asks to delete.
     */
    boolean isEditable = false;
    boolean launchExternal = false;
    /**
     * Replaced rather than updated whenever the list reloads or edit mode flips, so the item click
     * listener has to be attached again to each new instance.
     */
    PlaylistDetailAdapter adapter;
    PlaylistDetailPresenter presenter;
    RecyclerView rvSongs;
    FragmentManager childFragmentManager;
    ImageView playlist_imageView;
    /**
     * Kept so imageDownloadSuccess can tell whether a callback belongs to this request by
     * comparing uuids.
     */
    GenericImageRequest imageRequest;
    TextView tv_playlist_title;
    TextView tv_no_items;
    JalleRixIconTextView icon_edit;
    JalleRixIconTextView icon_share;
    Song currentSong;
    LinearLayout adsLinearLayout;
    LinearLayout removeAdsButtonLayout;

    public PlaylistDetailFragment()
    {
    }

    /**
     * Stores the playlist under "entity" and the service under "currentService", the keys onCreate
     * reads back; onViewCreated dereferences the playlist, so the fragment needs these arguments.
     */
    public static PlaylistDetailFragment newInstance(Playlist playlist, int currentUserService)
    {
        PlaylistDetailFragment fragment = new PlaylistDetailFragment();
        Bundle bundle = new Bundle();
        bundle.putParcelable("entity", playlist);
        bundle.putInt("currentService", currentUserService);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        Bundle bundle = this.getArguments();
        if (bundle != null)
        {
            playlist = bundle.getParcelable("entity");
            currentServiceType = bundle.getInt("currentService");
        }
    }

    @Override
    public void onDestroy()
    {
        super.onDestroy();

        // Drops the three song detail subscriptions so EventManager stops delivering to a
        // destroyed fragment.
        clearEventSubscriptions();
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState)
    {
        // open the bottom sheet fully expanded and skip the collapsed state
        final Dialog dialog = super.onCreateDialog(savedInstanceState);
        dialog.setOnShowListener(new DialogInterface.OnShowListener()
        {
            @Override
            public void onShow(DialogInterface dialog)
            {
                // The sheet frame is looked up inside the show listener, once the dialog has built
                // its views; being hideable while skipping the collapsed state means a drag down
                // dismisses it instead of stopping at peek height.
                FrameLayout bottomSheet = (FrameLayout)((BottomSheetDialog) dialog).findViewById(R.id.design_bottom_sheet);
                BottomSheetBehavior
                        .from(bottomSheet)
                        .setState(BottomSheetBehavior.STATE_EXPANDED);
                BottomSheetBehavior
                        .from(bottomSheet)
                        .setHideable(true);
                BottomSheetBehavior
                        .from(bottomSheet)
                        .setSkipCollapsed(true);
            }
        });

        return dialog;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        childFragmentManager = getChildFragmentManager();
        // The view is inflated with attachToRoot false, so it has no parent and its root view is
        // the inflated layout itself.
        rootView = inflater.inflate(R.layout.fragment_playlist_detail, container, false).getRootView();
        rvSongs = (RecyclerView) rootView.findViewById(R.id.rvSongs);
        playlist_imageView = (ImageView) rootView.findViewById(R.id.playlist_image);
        tv_playlist_title = (TextView) rootView.findViewById(R.id.playlist_title);
        tv_no_items = (TextView) rootView.findViewById(R.id.tv_no_items);
        icon_edit = (JalleRixIconTextView) rootView.findViewById(R.id.icon_edit);
        adsLinearLayout = (LinearLayout) rootView.findViewById(R.id.layout_ad);
        removeAdsButtonLayout = (LinearLayout) rootView.findViewById(R.id.layout_close);

        icon_edit.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // The adapter only exists after the first successful load, so taps before then do
                // nothing.
                if (adapter != null && rvSongs != null)
                {
                    isEditable = !isEditable;
                    // The last argument carries the new edit flag; songs come from the presenter's
                    // current list.
                    adapter = new PlaylistDetailAdapter(getContext(), presenter.getSongs(), false, isEditable);
                    rvSongs.setAdapter(adapter);
                    adapter.notifyDataSetChanged();
                    // The new adapter starts without a listener, so row taps would be ignored
                    // without this call.
                    setOnItemClickListener();
                }
            }
        });

        icon_share = (JalleRixIconTextView) rootView.findViewById(R.id.icon_share);
        icon_share.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v)
            {
                Intent intent = new Intent(android.content.Intent.ACTION_SEND);
                intent.putExtra(android.content.Intent.EXTRA_TITLE, getString(R.string.shareUsing));
                // The shared text puts the playlist name between two string resources.
                intent.putExtra(android.content.Intent.EXTRA_TEXT, getString(R.string.playlist_share_msg) + " " + playlist.getName() + " " + getString(R.string.playlist_share_msg2));

                intent.setType("text/plain");
                startActivity(intent);
            }

        });

        // Ads load only while the full version is not purchased; otherwise both the ad row and the
        // remove-ads row are hidden.
        if (!PurchaseManager.shared.isFullVersionPurchased())
        {
            AdView adView = (AdView) rootView.findViewById(R.id.adView);
            AdRequest adRequest;

            adRequest = new AdRequest.Builder().addTestDevice("B3EEABB8EE11C2BE770B684D95219ECB").build();
            adView.loadAd(adRequest);
        }

        else
        {
            removeAdsButtonLayout.setVisibility(View.GONE);
            adsLinearLayout.setVisibility(View.GONE);
        }

        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState)
    {
        super.onViewCreated(view, savedInstanceState);

        // The presenter is created here, after onCreateView, because its results update rvSongs
        // and tv_no_items.
        presenter = new PlaylistDetailPresenter(this, ServiceType.shared.getMusicService(currentServiceType));
        presenter.requestSongs(playlist.getId());

        // The last path segment of the image URL becomes the request's uuid; for example a URL
        // ending in "/covers/abc123" gives "abc123", which imageDownloadSuccess later compares
        // against.
        Uri uri = Uri.parse(playlist.getImageURL());
        String uuid = uri.getLastPathSegment();
        imageRequest = new GenericImageRequest(playlist.getImageURL(), new String[]{"Content"}, uuid, 200);
        ImageQueue.shared.perform(getContext(), imageRequest, false, this);

        // Sets the title when the layout supplies a title view.
        if (tv_playlist_title != null)
        {
            tv_playlist_title.setText(playlist.getName());
        }
    }

    /**
     * The position is captured when the row is tapped and indexes the presenter's song list;
     * confirming deletes that song by its URI from this playlist.
     */
    public void showAlert(final int position)
    {
        AlertDialog.Builder builder = new AlertDialog.Builder(getContext(), R.style.AlertDialogStyle);
        builder.setCancelable(true);
        builder.setTitle(getString(R.string.delete_song_title));
        builder.setMessage(getString(R.string.delete_song_msg));
        builder.setPositiveButton(getString(R.string.removeAdsYes), new DialogInterface.OnClickListener()
        {
            @Override
            public void onClick(DialogInterface dialog, int which)
            {
                presenter.deleteSong(playlist.getId(), presenter.getSongs().get(position).getUri());
            }
        });

        builder.setNegativeButton(getString(R.string.removeAdsNo), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });

        AlertDialog alertDialog = builder.create();
        alertDialog.show();
    }

    /**
     * Called on each non-edit row tap, just before the detail dialog opens, so only detail actions
     * started from here reach handleEvent.
     */
    private void subscribeToEvents()
    {
        EventManager.shared.subscribeTo(EventManager.SongDetailPlayButtonEvent, this);
        EventManager.shared.subscribeTo(EventManager.SongDetailAddToPlaylistEvent, this);
        EventManager.shared.subscribeTo(EventManager.SongDetailShareEvent, this);
    }


    /**
     * Builds a fresh layout manager and a non-editable adapter from the presenter's songs, then
     * re-enables the views that didDeletedSong disabled.
     */
    public void didReceiveSongs()
    {
        if (presenter != null)
        {
            rvSongs.setLayoutManager(new LinearLayoutManager(this.getContext(), LinearLayoutManager.VERTICAL, false));
            adapter = new PlaylistDetailAdapter(this.getContext(), presenter.getSongs(), false, false);
            rvSongs.setAdapter(adapter);
            setOnItemClickListener();

            // An empty list shows the "no items" label instead of an empty list view.
            if (presenter.getSongs().size() == 0)
            {
                tv_no_items.setVisibility(View.VISIBLE);
            }
            Utils.enableViews(rootView, true);
        }
    }

    public void didReceiveSongsError(String msg)
    {
        Log.e("Error:", msg);
        // On error, whatever list the presenter still holds decides whether the empty label is
        // shown; none loaded yet counts as empty.
        if (presenter.getSongs() == null || presenter.getSongs().size() == 0)
        {
            tv_no_items.setVisibility(View.VISIBLE);
        }
        Utils.enableViews(rootView, true);
    }

    private void setOnItemClickListener()
    {
        PlaylistDetailAdapter.OnItemClickListener listener = new PlaylistDetailAdapter.OnItemClickListener()
        {
            @Override
            public void onItemClick(View view, int position)
            {
                // In normal mode a tap opens the song's details; in edit mode it asks to delete
                // the song.
                if (!isEditable)
                {
                    subscribeToEvents();
                    loadSongDetailDialog(position);
                }
                else
                {
                    showAlert(position);
                }
            }
        };

        adapter.setOnItemClickListener(listener);
    }

    /**
     * Deletion is only offered in edit mode, so the flip turns edit mode off, matching the
     * non-editable adapter that didReceiveSongs builds after the reload; views stay disabled until
     * that reload reports back.
     */
    public void didDeletedSong()
    {
        Utils.enableViews(rootView, false);
        isEditable = !isEditable;
        presenter.requestSongs(playlist.getId());
    }

    public void didDeletedSongError()
    {
        Utils.enableViews(rootView, true);
        // On failure, views are re-enabled and edit mode stays on, as the adapter does.
    }

    private void loadSongDetailDialog(int position)
    {
        // Shown through the child fragment manager so the detail dialog belongs to this sheet; the
        // position indexes the presenter's current list.
        if (getFragmentManager() != null && presenter != null)
        {
            SongDetailDialog songDetailDialog = SongDetailDialog.newInstance(presenter.getSongs().get(position));
            songDetailDialog.show(getChildFragmentManager(), "SONG_DETAIL_DIALOG");
        }
    }

    @Override
    public void handleEvent(String event, Object entity)
    {
        // Play unsubscribes first so the detail dialog's events stop reaching this fragment, then
        // opens the song's URI externally; any exception from starting the activity is only
        // logged.
        if (event.equals(EventManager.SongDetailPlayButtonEvent) && entity instanceof Song)
        {
            clearEventSubscriptions();
            launchExternal = true;
            currentSong = (Song) entity;

            try
            {
                openSpotify(currentSong);
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }
        }

        // Adding to a playlist opens the chooser, which unsubscribes only if this fragment is
        // still attached.
        if (event.equals(EventManager.SongDetailAddToPlaylistEvent) && entity instanceof Song)
        {
            loadPlaylistChooserDialog((Song) entity);
        }

        // Share unsubscribes whatever the entity is, but sends text only for a Song, quoting its
        // name between two string resources.
        if (event.equals(EventManager.SongDetailShareEvent))
        {
            clearEventSubscriptions();

            if (entity instanceof Song)
            {
                launchExternal = false;

                Song song = (Song) entity;
                Intent intent = new Intent(android.content.Intent.ACTION_SEND);
                intent.putExtra(android.content.Intent.EXTRA_TITLE, getString(R.string.shareUsing));
                intent.putExtra(android.content.Intent.EXTRA_TEXT, getString(R.string.share_msg1) + " \"" + song.getName() + "\" " + getString(R.string.share_msg2));

                intent.setType("text/plain");
                startActivity(intent);
            }
        }
    }

    private void openSpotify(Song song)
    {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setData(Uri.parse(song.getUri()));
        intent.putExtra(Intent.EXTRA_REFERRER,
                Uri.parse("android-app://" + getActivity().getPackageName()));
        startActivity(intent);
    }


    private void loadPlaylistChooserDialog(Song song)
    {
        // getChildFragmentManager needs the fragment attached, so a detached fragment ignores the
        // event and keeps its subscriptions.
        if (isAdded())
        {
            clearEventSubscriptions();
            PlaylistChooserDialog playlistChooserDialog = PlaylistChooserDialog.newInstance(song, currentServiceType);
            playlistChooserDialog.show(getChildFragmentManager(), "PLAYLIST_CHOOSER_DIALOG");
        }
    }

    private void clearEventSubscriptions()
    {
        // Removes the same three events that subscribeToEvents adds.
        EventManager.shared.removeSubscriber(EventManager.SongDetailPlayButtonEvent, this);
        EventManager.shared.removeSubscriber(EventManager.SongDetailAddToPlaylistEvent, this);
        EventManager.shared.removeSubscriber(EventManager.SongDetailShareEvent, this);
    }

    @Override
    public void imageDownloadSuccess(String uuid, Bitmap bitmap)
    {
        // check for current image request uuid
        if (imageRequest != null && uuid.equals(imageRequest.getUUID()))
        {
            // Callbacks with another uuid are ignored; the matching bitmap is cropped by
            // Utils.getCroppedBitmap before display.
            playlist_imageView.setImageBitmap(Utils.getCroppedBitmap(bitmap));
        }
    }

    @Override
    public void imageDownloadError(String uuid)
    {
        // Any download error, whatever its uuid, replaces the cover with the bundled placeholder
        // image.
        playlist_imageView.setImageBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.albumplaceholder));
    }
}
