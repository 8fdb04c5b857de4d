/*
 * A separate type with no behaviour of its own; it only inherits the focus swap.
 */
package com.dalsaria.dangbeipaysdknew;

/** The same focus look for the code step's back and commit buttons. */
final class CommitFocusListenerBack extends CommitFocusListener {

    CommitFocusListenerBack(DalsaRiaPayActivity activity) {
        super(activity);
    }
}
