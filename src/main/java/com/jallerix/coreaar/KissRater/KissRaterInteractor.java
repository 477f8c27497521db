/*
 * Declares an empty public class with no fields or methods.
 */
package com.jallerix.coreaar.KissRater;

public class KissRaterInteractor {
}
