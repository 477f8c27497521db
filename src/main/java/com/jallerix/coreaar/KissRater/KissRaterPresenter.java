/*
 * Links the feedback view to the two rating interactors, queuing at most one of each kind and
 * passing their results back to the view.
 */
package com.jallerix.coreaar.KissRater;

import android.content.Context;

import com.jallerix.coreaar.Presenter;

public class KissRaterPresenter extends Presenter<KissRateFeedbackActivity> implements KissRaterInteractorOutput {
    
    Context context;
    KissRaterPositiveInteractor positiveInteractor;
    KissRaterNegativeInteractor negativeInteractor;
    KissRaterEntity entity;

    public KissRaterPresenter(Context context) {
        this.context = context;
    }

    @Override
    public void initialize(KissRateFeedbackActivity view) {
        super.initialize(view);
    }

    public void requestRateApp() {
        // The non-null field blocks repeat requests until one of the callbacks below clears it.
        if (positiveInteractor == null) {
            // Set the entity with setKissRaterEntity first; with null, toJSON() fails inside run()
            // and the view gets the error callback.
            positiveInteractor = new KissRaterPositiveInteractor(entity, this);
            InteractorQueue.shared.perform(positiveInteractor);
        }
    }

    public void requestRateAppNegative() {
        if (negativeInteractor == null) {
            negativeInteractor = new KissRaterNegativeInteractor(entity, this);
            InteractorQueue.shared.perform(negativeInteractor);
        }
    }

    @Override
    public void KissRaterInteractor_Success() {
        // Both guards are cleared, so finishing either kind of request re-enables both.
        positiveInteractor = null;
        negativeInteractor = null;
        getView().didReceiveKissRater();
    }
    

    @Override
    public void KissRaterInteractor_Error() {
        positiveInteractor = null;
        negativeInteractor = null;
        getView().didReceiveKissRaterError();
    }

    public void setKissRaterEntity(KissRaterEntity entity) {
        this.entity = entity;
    }
}
