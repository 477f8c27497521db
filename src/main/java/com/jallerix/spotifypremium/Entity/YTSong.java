/*
 * Holds one video's id, title, description and thumbnail URL, built from a JSON resource, from
 * Google API search or playlist-item snippets, or directly from strings. It is passed between
 * components as a Parcelable. Every snippet-based constructor picks a thumbnail with the same size
 * preference. generic_id differs by source: the search constructor copies the video id into it,
 * the playlist-item constructor takes it separately, and the others leave it null.
 */
package com.jallerix.spotifypremium.Entity;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.api.services.youtube.model.PlaylistItemSnippet;
import com.google.api.services.youtube.model.SearchResultSnippet;

import org.json.JSONObject;

public class YTSong implements Parcelable {

    private static String key_title = "title";
    private static String key_description = "description";
    private static String key_id = "id";
    /**
     * Names the thumbnails object inside the snippet, not a URL.
     */
    private static String key_image_url = "thumbnails";

    /**
     * Set only by the two Google API constructors and by the parcel; the JSON, four-argument and
     * empty constructors leave it null.
     */
    String generic_id;
    String id;
    String title;
    String description;
    String image_url;

    public YTSong(String id, String title, String description, String image_url) {
        this.id = id;
        this.title = title;
        this.description = description;
        this.image_url = image_url;
    }

    /**
     * Expects a top-level id plus a snippet holding title, description and thumbnails; a missing
     * one makes the org.json getters throw.
     */
    public YTSong(JSONObject track) throws Exception {
        JSONObject snippet = track.getJSONObject("snippet");

        this.id = track.getString(key_id);
        this.title = snippet.getString(key_title);
        this.description = snippet.getString(key_description);

        JSONObject thumbnails = snippet.getJSONObject(key_image_url);
        // Keeps the largest thumbnail offered, checked as maxres, standard, high, medium, default.
        // For example, with only high and default present, high's url is kept. With none present
        // image_url stays null.
        if (thumbnails.has("maxres"))
            this.image_url = thumbnails.getJSONObject("maxres").getString("url");
        else if (thumbnails.has("standard"))
            this.image_url = thumbnails.getJSONObject("standard").getString("url");
        else if (thumbnails.has("high"))
            this.image_url = thumbnails.getJSONObject("high").getString("url");
        else if (thumbnails.has("medium"))
            this.image_url = thumbnails.getJSONObject("medium").getString("url");
        else if (thumbnails.has("default"))
            this.image_url = thumbnails.getJSONObject("default").getString("url");

    }

    /**
     * For search results the one id fills both id and generic_id.
     */
    public YTSong(String response_id, SearchResultSnippet snippet) {

        this.id = response_id;
        this.generic_id = response_id;
        this.title = snippet.getTitle();
        this.description = snippet.getDescription();

        // Same size order as the JSON constructor, tested by key presence in the thumbnail map.
        if (snippet.getThumbnails().containsKey("maxres"))
            this.image_url = snippet.getThumbnails().getMaxres().getUrl();
        else if (snippet.getThumbnails().containsKey("standard"))
            this.image_url = snippet.getThumbnails().getStandard().getUrl();
        else if (snippet.getThumbnails().containsKey("high"))
            this.image_url = snippet.getThumbnails().getHigh().getUrl();
        else if (snippet.getThumbnails().containsKey("medium"))
            this.image_url = snippet.getThumbnails().getMedium().getUrl();
        else if (snippet.getThumbnails().containsKey("default"))
            this.image_url = snippet.getThumbnails().getDefault().getUrl();

    }

    /**
     * For playlist items generic_id arrives separately from the video id, so the two can hold
     * different values.
     */
    public YTSong(String generic_id,String response_id, PlaylistItemSnippet snippet)
    {
        this.generic_id = generic_id;
        this.id = response_id;
        this.title = snippet.getTitle();
        this.description = snippet.getDescription();

        if (snippet.getThumbnails().containsKey("maxres"))
            this.image_url = snippet.getThumbnails().getMaxres().getUrl();
        else if (snippet.getThumbnails().containsKey("standard"))
            this.image_url = snippet.getThumbnails().getStandard().getUrl();
        else if (snippet.getThumbnails().containsKey("high"))
            this.image_url = snippet.getThumbnails().getHigh().getUrl();
        else if (snippet.getThumbnails().containsKey("medium"))
            this.image_url = snippet.getThumbnails().getMedium().getUrl();
        else if (snippet.getThumbnails().containsKey("default"))
            this.image_url = snippet.getThumbnails().getDefault().getUrl();

    }

    /**
     * Leaves every field null.
     */
    public YTSong()
    {
    }

    public String getGeneric_id() {
        return generic_id;
    }

    public String getVideo_id(){return this.id;}

    public String getTitle(){return this.title;}

    public String getDescription(){return this.description;}

    public String getImage_url() {
        return image_url;
    }

    /**
     * Order must match writeToParcel: generic_id, id, title, description, image_url.
     */
    protected YTSong(Parcel in) {
        this.generic_id = in.readString();
        this.id = in.readString();
        this.title = in.readString();
        this.description = in.readString();
        this.image_url = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {

        dest.writeString(this.generic_id);
        dest.writeString(this.id);
        dest.writeString(this.title);
        dest.writeString(this.description);
        dest.writeString(this.image_url);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Used by Android to rebuild YTSong instances and arrays from a parcel.
     */
    public static final Creator<YTSong> CREATOR = new Creator<YTSong>() {
        @Override
        public YTSong createFromParcel(Parcel in) {
            return new YTSong(in);
        }

        @Override
        public YTSong[] newArray(int size) {
            return new YTSong[size];
        }
    };


}
