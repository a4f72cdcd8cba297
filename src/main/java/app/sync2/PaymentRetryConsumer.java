/*
 * Reacts to a Boolean result by asking its target to retry once. Mode 0 treats the target as a
 * PaymentSender, and any other mode treats it as a HistoryPresenter. Both branches call
 * retryPayment with the same items and service and with attempt + 1.
 */
package app.sync2;

import history.HistoryPresenter;

import io.reactivex.functions.Consumer;

import payment.PaymentService;

import ru.talnelia.api.model.PaymentItems;

public final class PaymentRetryConsumer implements Consumer {

    public final int mode;

    public final Object target;
    public final int attempt;
    public final PaymentItems items;
    public final PaymentService client;

    public PaymentRetryConsumer(Object target, int attempt, PaymentItems items, PaymentService client, int mode) {
        this.mode = mode;

        this.target = target;
        this.attempt = attempt;
        this.items = items;
        this.client = client;
    }

    @Override
    public void accept(Object o) {
        switch (this.mode) {
            case 0: {
                PaymentSender paymentSender = (PaymentSender) this.target;
                int attempt = this.attempt;
                PaymentItems items = this.items;
                PaymentService client = this.client;

                Boolean bool = (Boolean) o;
                // Only a false result retries. The check attempt < 1 allows a single retry:
                // attempt 0 retries with 1, and attempt 1 stops.
                if (bool == false) {
                    if (attempt < 1) {
                        paymentSender.retryPayment(items, client, attempt + 1);
                    }
                }
                break;
            }

            default: {
                HistoryPresenter historyPresenter = (HistoryPresenter) this.target;
                int attempt = this.attempt;
                PaymentItems items = this.items;
                PaymentService client = this.client;

                Boolean bool = (Boolean) o;
                // Same rule as mode 0: a true result returns at once, with no retry.
                if (bool != false) return;
                if (attempt < 1) {
                    historyPresenter.retryPayment(items, client, attempt + 1);
                }
                break;
            }
        }
    }
}
