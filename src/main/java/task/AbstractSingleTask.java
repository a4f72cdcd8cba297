package task;

import disposables.DisposableBag;

import requests.RequestFunction;

import rxcore.SingleTask;

public abstract class AbstractSingleTask<ResultType, ParameterType1, ParameterType2> extends RequestFunction {
    @Override
    public final SingleTask request(Object __) {
        return createSingle(null, null);
    }

    @Override
    public final void cancel() {
        ((DisposableBag) this.subscriptions).dispose();
    }

    public abstract SingleTask<ResultType> createSingle(ParameterType1 p1, ParameterType2 p2);
}
