/*
 * When constructed, gets its PaymentSender by field injection from the App's component; until then
 * the field is null.
 */
package app.sync2;

import app.di.AppComponent;

import ru.talnelia.App;

public final class PaymentSenderHolder {

    public PaymentSender paymentSender;

    public PaymentSenderHolder(App app) {
        ((AppComponent) app.provide()).injectPaymentSenderHolder(this);
    }
}
