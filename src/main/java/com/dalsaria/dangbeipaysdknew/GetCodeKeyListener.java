/*
 * A separate type with no behaviour of its own; it inherits the digit-key mapping.
 */
package com.dalsaria.dangbeipaysdknew;

/** The remote's number keys on the get-code button, as on the keypad. */
final class GetCodeKeyListener extends DigitKeyListener {

    GetCodeKeyListener(DalsaRiaPayActivity activity) {
        super(activity);
    }
}
