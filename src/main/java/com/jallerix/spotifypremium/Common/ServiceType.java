/*
 * Maps a music service int constant to its service singleton, with Spotify as the fallback.
 */
package com.jallerix.spotifypremium.Common;

import android.support.annotation.IntDef;

import com.jallerix.spotifypremium.Services.MusicService;
import com.jallerix.spotifypremium.Services.SpotifyService;
import com.jallerix.spotifypremium.Services.YoutubeService;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public class ServiceType {
    
    @Retention(RetentionPolicy.SOURCE)
    @IntDef({spotify, youtube})
    public @interface MusicServiceType {
    }
    
    public static final int spotify = 0;
    public static final int youtube = 1;
    
    public static final ServiceType shared = new ServiceType();
    
    private ServiceType() {
    }
    
    public MusicService getMusicService(@MusicServiceType int serviceType) {
        // The IntDef only checks callers at lint time, so any other int still reaches the default
        // branch; for example, 5 returns SpotifyService.shared.
        switch (serviceType) {
            case spotify:
                return SpotifyService.shared;
            case youtube:
                return YoutubeService.shared;
            default:
                return SpotifyService.shared;
        }
    }
}
