/*
 * Asks a MusicService for the current user's id and hands the id or error message to the output
 * listener on the Android main thread. The service is not passed in. The constructor resolves it
 * from ServiceType.shared by numeric service type id, so that shared object must already exist
 * when the interactor is built. run() starts the request, and each callback result is re-posted
 * through a main-looper Handler before the output is called.
 */
package com.jallerix.spotifypremium.Interactor.User;

import android.os.Handler;
import android.os.Looper;

import com.jallerix.coreaar.KissRater.Interactor;
import com.jallerix.spotifypremium.Common.ServiceType;
import com.jallerix.spotifypremium.Services.MusicService;
import com.jallerix.spotifypremium.Services.Service_Result;

public class User_GetUserIdInteractor extends Interactor {

    public interface User_GetUserIdInteractorOutput {
        void GetUserIdInteractor_Success(String user_id);
        void GetUserIdInteractor_Error(String error);
    }

    User_GetUserIdInteractorOutput output;
    MusicService service;

    public User_GetUserIdInteractor(int service_type_id, User_GetUserIdInteractorOutput output) {
        // The service instance is chosen once, at construction; later changes to the default
        // service do not affect this interactor.
        this.service = ServiceType.shared.getMusicService(service_type_id);
        this.output = output;
    }

    @Override
    public void run() {
        service.getUserId(new Service_Result<String, String>() {
            @Override
            public void success(String user_id) {
                User_GetUserIdInteractor.this.success(user_id);
            }

            @Override
            public void error(String error) {
                User_GetUserIdInteractor.this.error(error);
            }
        });
    }

    private void success(final String user_id) {
        // Delivery is queued on the main looper so the output can touch views even if the service
        // calls back on a worker thread.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                User_GetUserIdInteractor.this.output.GetUserIdInteractor_Success(user_id);
            }
        });
    }

    private void error(final String error) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                User_GetUserIdInteractor.this.output.GetUserIdInteractor_Error(error);
            }
        });
    }
}
