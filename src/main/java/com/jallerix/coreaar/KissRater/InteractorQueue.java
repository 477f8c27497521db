package com.jallerix.coreaar.KissRater;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Runs interactors on background threads; they post their results to the main looper themselves.
 */
public class InteractorQueue {

    public static InteractorQueue shared = new InteractorQueue();

    /**
     * A cached pool: each interactor starts at once on an idle or new thread. There is no ordering
     * between interactors.
     */
    private final ExecutorService executor = Executors.newCachedThreadPool();

    public void perform(final Interactor interactor) {
        executor.execute(new Runnable() {
            @Override
            public void run() {
                interactor.run();
            }
        });
    }
}
