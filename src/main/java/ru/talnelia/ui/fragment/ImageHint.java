/*
 * Ties each hint kind to the drawable shown for it, which is held in iconRes.
 */
package ru.talnelia.ui.fragment;

import ru.talnelia.R;

public enum ImageHint {
    PDC(R.drawable.hpdc),
    STS(R.drawable.hsts),
    POST(R.drawable.hpost),
    UIN(R.drawable.huin);

    public final int iconRes;

    ImageHint(int iconRes) {
        this.iconRes = iconRes;
    }
}
