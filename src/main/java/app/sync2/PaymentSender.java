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
     * PaymentRetryConsumer, which may call back here with i + 1. This uses the paymentService
     * argument, not the client field.
     */
    public void retryPayment(final PaymentItems paymentItems, PaymentService paymentService, final int i) {
        PaymentRetryConsumer consumer = new PaymentRetryConsumer(this, i, paymentItems, paymentService, 0);
        String string = AppPreferences.getFcmToken();
        paymentService.fetchHistory(string, paymentItems.getMaxId(), consumer, new ErrorConsumer(6));
    }
}
