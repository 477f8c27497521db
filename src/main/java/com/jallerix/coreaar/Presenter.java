package com.jallerix.coreaar;

/**
 * Base of every presenter: holds the view it reports to.
 */
public class Presenter<T> {

    /**
     * Null until the constructor or initialize sets it.
     */
    private T view;

    public Presenter() {
    }

    public Presenter(T view) {
        this.view = view;
    }

    public void initialize(T view) {
        this.view = view;
    }

    public T getView() {
        return view;
    }
}
