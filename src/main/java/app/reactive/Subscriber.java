/*
 * Receiver side of a stream: a subscription handle, each item, an error, and completion.
 */
package app.reactive;

public interface Subscriber<T> {
    void onNext(T item);
    void onError(Throwable t);
    void onComplete();
    void onSubscribe(Subscription s);
}
