/*
 * Fetches the top songs for a country code from the MusicService and hands the result or error
 * message to the output listener on the Android main thread. run() calls getTops with an anonymous
 * callback, and each callback method forwards to a private helper that posts a Runnable to a
 * main-looper Handler. The output is therefore invoked on the UI thread whichever thread the
 * service answers on. Country code, service and output are fixed in the constructor before run()
 * is called.
 */
package com.jallerix.spotifypremium.Interactor.Tops;

import android.os.Handler;
import android.os.Looper;

import com.jallerix.coreaar.KissRater.Interactor;
import com.jallerix.spotifypremium.Entity.YTSong;
import com.jallerix.spotifypremium.Services.MusicService;
import com.jallerix.spotifypremium.Services.Service_Result;

import java.util.ArrayList;

public class Tops_GetTopsInteractor extends Interactor {

    public interface Tops_GetTopsInteractorOutput {
        void GetTopsInteractor_Success(ArrayList<YTSong> songs);
        void GetTopsInteractor_Error(String error);
    }

    Tops_GetTopsInteractorOutput output;
    MusicService service;
    String country_code;

    public Tops_GetTopsInteractor(String country_code, MusicService service, Tops_GetTopsInteractorOutput output) {
        this.service = service;
        this.output = output;
        this.country_code = country_code;
    }

    @Override
    public void run() {
        // The anonymous callback only relays to the outer success/error methods; the thread switch
        // happens there.
        service.getTops(country_code, new Service_Result<ArrayList<YTSong>, String>() {
            @Override
            public void success(ArrayList<YTSong> songs) {
                Tops_GetTopsInteractor.this.success(songs);
            }

            @Override
            public void error(String error) {
                Tops_GetTopsInteractor.this.error(error);
            }
        });
    }

    private void success(final ArrayList<YTSong> songs) {
        // A fresh Handler bound to the main looper queues the delivery, so the listener runs after
        // the current main-thread work rather than synchronously.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                Tops_GetTopsInteractor.this.output.GetTopsInteractor_Success(songs);
            }
        });
    }

    private void error(final String error) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                Tops_GetTopsInteractor.this.output.GetTopsInteractor_Error(error);
            }
        });
    }
}
