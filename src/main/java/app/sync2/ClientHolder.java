/*
 * Holds one PromoCallMapper in a final field that the constructor sets once.
 */
package app.sync2;

import promo.api.PromoCallMapper;

public final class ClientHolder {
    public final PromoCallMapper client;

    public ClientHolder(PromoCallMapper client) {
        this.client = client;
    }
}
