// A plain stand-in for the 3-D Secure SDK (Cardinal Mobile SDK), written for this project from
// the calls its code makes. It is not the real SDK: it shows no challenge screen.
package com.cardinalcommerce.cardinalmobilesdk.services;

/** Told when Cardinal.processBin has finished. */
public interface CardinalProcessBinService {

    void onComplete();
}
