/*
 * Callback pair the rating interactors use to report a request's success or failure.
 */
package com.jallerix.coreaar.KissRater;

public interface KissRaterInteractorOutput {

    void KissRaterInteractor_Success();
    void KissRaterInteractor_Error();
}
