/*
 * Asks a MusicService to turn one Song into a YTSong and reports the outcome to an output listener
 * on the Android main thread. run starts the service call, and the service's callback routes to
 * the private success or error method. Each of those posts a Runnable to the main looper so the
 * output can update UI.
 */
package com.jallerix.spotifypremium.Interactor.Converter;

import android.os.Handler;
import android.os.Looper;

import com.jallerix.coreaar.KissRater.Interactor;
import com.jallerix.spotifypremium.Entity.Song;
import com.jallerix.spotifypremium.Entity.YTSong;
import com.jallerix.spotifypremium.Services.MusicService;
import com.jallerix.spotifypremium.Services.Service_Result;

public class Converter_PlaylistConverterInteractor extends Interactor{

    MusicService service;
    Converter_PlaylistConverterInteractorOutput output;
    Song song;

    public Converter_PlaylistConverterInteractor(MusicService service, Song song, Converter_PlaylistConverterInteractorOutput output) {
        this.output = output;
        this.song = song;
        this.service = service;
    }

    @Override
    public void run() {
        // The service's failure carries no detail (Void), so this class only ever hands the output
        // a null error string.
        service.convertToYTSong(new Service_Result<YTSong, Void>() {
            @Override
            public void success(YTSong item) {
                Converter_PlaylistConverterInteractor.this.success(item);
            }

            @Override
            public void error(Void item) {
                Converter_PlaylistConverterInteractor.this.error(null);
            }
        }, song);
    }

    private void success(YTSong item)
    {
        // A fresh Handler on the main looper is made per result, so delivery reaches the UI thread
        // whichever thread the service answers on.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                output.Converter_PlaylistConverterInteractor_Success(item);
            }
        });
    }

    private void error(String error)
    {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                output.Converter_PlaylistConverterInteractor_Error(error);
            }
        });
    }


    /**
     * Implemented by the caller; both methods are invoked on the main thread.
     */
    public interface Converter_PlaylistConverterInteractorOutput
    {
        void Converter_PlaylistConverterInteractor_Success(YTSong YTsong);
        void Converter_PlaylistConverterInteractor_Error(String error);
    }
}
