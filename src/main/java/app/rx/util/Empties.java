package app.rx.util;

import io.reactivex.exceptions.OnErrorNotImplementedException;

import java.util.concurrent.Callable;

import functions.Action;
import functions.Condition;
import functions.Consumer;
import functions.FileResultCallback;
import plugins.ErrorReporter;

/**
 * Shared empty and constant implementations of the functional interfaces.
 */
public final class Empties {

    /**
     * Shared instances; every class here keeps no state, so one object of each can be reused
     * everywhere.
     */
    public static final EmptyRunnable emptyRunnable = new EmptyRunnable();
    public static final EmptyAction emptyAction = new EmptyAction();
    public static final EmptyConsumer emptyConsumer = new EmptyConsumer();
    public static final ErrorConsumer errorConsumer = new ErrorConsumer();
    public static final AlwaysTrue alwaysTrue = new AlwaysTrue();

    /** Condition that is always true */
    public static final class AlwaysTrue implements Condition<Object> {
        @Override public boolean test() {return true;}
    }

    /** Stateless consumer that ignores its argument */
    public static final class EmptyConsumer implements Consumer<Object> {
        /** Do nothing */
        @Override public void accept(Object obj) {}
        @Override public String toString() {return "EmptyConsumer";}
    }

    /** Stateless action */
    public static final class EmptyAction implements Action {
        @Override public String toString() {return "EmptyAction";}
    }

    /** Stateless runnable */
    public static final class EmptyRunnable implements Runnable {
        /** Do nothing */
        @Override public void run() {}
        @Override public String toString() {return "EmptyRunnable";}
    }

    /**
     * Stateless function and callable, always returns the constant element passed
     * into the constructor.
     *
     * @param <T> the input value type
     * @param <U> the output value type
     */
    public static final class ConstantFunction<T, U> implements Callable<U>, FileResultCallback<T, U> {
        /**
         * Unchecked cast: the exception is stored as the value and handed back by call and apply,
         * never thrown.
         */
        public ConstantFunction(RuntimeException constant) {value = (U)constant;}

        /** Constant callable result */
        @Override public U call() throws Exception {return value;}
        /**
         * The argument is ignored; every call yields the same stored object.
         */
        @Override public U apply(T from) throws Exception {
            return value;
        }

        public final U value;
    }

    /**
     * Consumer that reports the received error as not implemented
     */
    public static final class ErrorConsumer implements Consumer {
        @Override public void accept(Object obj) throws Exception {
            // A non-Throwable argument fails here with ClassCastException before anything is
            // reported.
            Throwable throwable = (Throwable) obj;
            // Wrapped so the report marks the error as one that reached a consumer without its own
            // error handling.
            ErrorReporter.report(new OnErrorNotImplementedException(throwable));
        }
    }
}
