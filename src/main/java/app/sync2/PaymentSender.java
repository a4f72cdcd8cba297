package app.sync2;

import analytics.AppPreferences;

import callbacks.ErrorConsumer;

import io.reactivex.functions.Consumer;

import payment.PaymentService;

import ru.talnelia.api.model.PaymentItems;

public final class PaymentSender {

    public final PaymentService client;

    public PaymentSender(PaymentService client) {
        this.client = client;
    }

    /**
     * Fetches history from the items' max id using the stored token. The result goes to
     * PaymentRetryConsumer, which may call back here with attempt + 1. This uses the paymentService
     * argument, not the client field.
     */
    public void retryPayment(final PaymentItems paymentItems, PaymentService paymentService, final int attempt) {
        PaymentRetryConsumer consumer = new PaymentRetryConsumer(this, attempt, paymentItems, paymentService, 0);
        String token = AppPreferences.getFcmToken();
        paymentService.acknowledgeReceived(token, paymentItems.getMaxId(), consumer, new ErrorConsumer(6));
    }
}
