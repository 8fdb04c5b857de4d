/*
 * A separate type with no behaviour of its own; it inherits the digit-key mapping.
 */
package com.dalsaria.dangbeipaysdknew;

/** The remote's number keys on the entry box, as on the keypad. */
final class PhoneKeyListener extends DigitKeyListener {

    PhoneKeyListener(DalsaRiaPayActivity activity) {
        super(activity);
    }
}
