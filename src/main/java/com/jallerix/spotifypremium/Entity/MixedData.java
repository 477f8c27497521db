/*
 * Holds one video-like item (id, title, description, thumbnail URL) built from one of three
 * sources: a JSON object with a top-level video_id and a nested snippet, a YouTube API
 * search-result snippet, or a YouTube API playlist-item snippet. The three parsing constructors
 * pick the thumbnail with the same order of preference, from maxres down to default, and leave
 * image_url null when none of those keys exists. The four strings round-trip through a Parcel in
 * the order id, title, description, image_url.
 */
package com.jallerix.spotifypremium.Entity;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.api.services.youtube.model.PlaylistItemSnippet;
import com.google.api.services.youtube.model.SearchResultSnippet;

import org.json.JSONObject;

public class MixedData implements Parcelable{
    private static String key_id = "video_id";
    private static String key_title = "title";
    private static String key_description = "description";
    private static String key_image_url = "thumbnails";
    /**
     * These are plain string fields, and the no-argument constructor leaves them all null.
     */
    String id, title, description, image_url;
    YTSong ytSong;

    public MixedData(String id, String title, String description, String image_url) {
        this.id = id;
        this.title = title;
        this.description = description;
        this.image_url = image_url;
    }

    /**
     * Reads the id from the outer object but the title, description and thumbnails from its nested
     * snippet object. A missing key throws JSONException, which propagates as the declared
     * Exception.
     */
    public MixedData(JSONObject jsonObject) throws Exception {
        JSONObject snippet = jsonObject.getJSONObject("snippet");
        this.id = jsonObject.getString(key_id);
        this.title = snippet.getString(key_title);
        this.description = snippet.getString(key_description);
        JSONObject thumbnails = snippet.getJSONObject(key_image_url);

        // Takes the largest available size first: for thumbnails with only high and default
        // entries, image_url becomes the url of high.
        if (thumbnails.has("maxres")) {
            this.image_url = thumbnails.getJSONObject("maxres").getString("url");
        } else if (thumbnails.has("standard")) {
            this.image_url = thumbnails.getJSONObject("standard").getString("url");
        } else if (thumbnails.has("high")) {
            this.image_url = thumbnails.getJSONObject("high").getString("url");
        } else if (thumbnails.has("medium")) {
            this.image_url = thumbnails.getJSONObject("medium").getString("url");
        } else if (thumbnails.has("default")) {
            this.image_url = thumbnails.getJSONObject("default").getString("url");
        }
    }

    /**
     * The id comes from the caller rather than from the snippet. Thumbnails are chosen by checking
     * the map keys of getThumbnails() in the same order as the JSON constructor.
     */
    public MixedData(String id, SearchResultSnippet snippet) {

        this.id = id;
        this.title = snippet.getTitle();
        this.description = snippet.getDescription();

        // Presence is tested by map key before the matching getter is used, so a missing maxres
        // entry falls through to standard, then high, medium and default.
        if (snippet.getThumbnails().containsKey("maxres")) {
            this.image_url = snippet.getThumbnails().getMaxres().getUrl();
        } else if (snippet.getThumbnails().containsKey("standard")) {
            this.image_url = snippet.getThumbnails().getStandard().getUrl();
        } else if (snippet.getThumbnails().containsKey("high")) {
            this.image_url = snippet.getThumbnails().getHigh().getUrl();
        } else if (snippet.getThumbnails().containsKey("medium")) {
            this.image_url = snippet.getThumbnails().getMedium().getUrl();
        } else if (snippet.getThumbnails().containsKey("default")) {
            this.image_url = snippet.getThumbnails().getDefault().getUrl();
        }

    }

    /**
     * Works the same way as the search-result constructor, applied to the snippet of a playlist
     * item.
     */
    public MixedData(String id, PlaylistItemSnippet snippet) {

        this.id = id;
        this.title = snippet.getTitle();
        this.description = snippet.getDescription();

        if (snippet.getThumbnails().containsKey("maxres")) {
            this.image_url = snippet.getThumbnails().getMaxres().getUrl();
        } else if (snippet.getThumbnails().containsKey("standard")) {
            this.image_url = snippet.getThumbnails().getStandard().getUrl();
        } else if (snippet.getThumbnails().containsKey("high")) {
            this.image_url = snippet.getThumbnails().getHigh().getUrl();
        } else if (snippet.getThumbnails().containsKey("medium")) {
            this.image_url = snippet.getThumbnails().getMedium().getUrl();
        } else if (snippet.getThumbnails().containsKey("default")) {
            this.image_url = snippet.getThumbnails().getDefault().getUrl();
        }

    }

    /**
     * Must read in the same order that writeToParcel writes: id, title, description, image_url.
     * Swapping any two reads would swap the field contents.
     */
    protected MixedData(Parcel in) {
        id = in.readString();
        title = in.readString();
        description = in.readString();
        image_url = in.readString();

    }

    public static final Creator<MixedData> CREATOR = new Creator<MixedData>() {
        @Override
        public MixedData createFromParcel(Parcel in) {
            return new MixedData(in);
        }

        @Override
        public MixedData[] newArray(int size) {
            return new MixedData[size];
        }
    };

    public MixedData() {

    }

    public String getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getDescription() {
        return description;
    }

    public String getImage_url() {
        return image_url;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeString(title);
        dest.writeString(description);
        dest.writeString(image_url);
    }
}
