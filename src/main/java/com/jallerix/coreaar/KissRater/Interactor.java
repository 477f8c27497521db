package com.jallerix.coreaar.KissRater;

/**
 * One unit of background work; InteractorQueue runs it off the main thread.
 */
public abstract class Interactor {

    /**
     * When performed by InteractorQueue, this runs on a pool thread, not on the main thread.
     */
    public abstract void run();
}
