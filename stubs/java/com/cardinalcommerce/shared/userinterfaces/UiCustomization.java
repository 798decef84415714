// A plain stand-in for the 3-D Secure SDK (Cardinal Mobile SDK), written for this project from
// the calls its code makes. It is not the real SDK: it shows no challenge screen.
package com.cardinalcommerce.shared.userinterfaces;

/** The look of the challenge screens; this stand-in shows none, so it holds nothing. */
public class UiCustomization {
}
