package callbacks;

import io.reactivex.functions.Consumer;

import timber.log.Timber;

/**
 * Default error sink of the autopay (kind 5) and payment history (kind 6) requests: the error is
 * only logged.
 */
public final class ErrorConsumer implements Consumer<Throwable> {

    public final int kind;

    public ErrorConsumer(int kind) {
        this.kind = kind;
    }

    @Override
    public void accept(Throwable throwable) {
        switch (kind) {
            case 5:
                Timber.tag("AutopayManager");
                Timber.e(throwable);
                break;
            default:
                Timber.tag("PaymentSender");
                Timber.e(throwable);
                break;
        }
    }
}
