package app.push;

import javax.inject.Provider;

import app.fines.store.DbManager;
import app.fines.store.FineCache;
import app.fines.store.PayHistoryHelper;

import app.share.resolve.ResolverAdapter;
import app.share.ui.SharePresenter;
import app.sync2.AutopayManager;
import app.sync2.ServiceHolder;

import payment.PaymentRequests;

/**
 * Provider that builds one object per get(); kind selects what is built from the dependency that
 * provider gives. module is the module the binding came from and is not read.
 */
public final class ResultHolder implements Provider {
    public final int kind;
    public Object module;
    public Object provider;

    public ResultHolder(Object module, int kind, Object provider) {
        super();
        this.kind = kind;
        this.module = module;
        this.provider = provider;
    }

    @Override
    public final Object get() {
        // Each call asks provider for a fresh dependency and wraps it in a new
        // object. Every kind other than 4, 5 and 6 builds a ServiceHolder.
        switch(this.kind) {
            case 4: {
                DbManager dbManager = (DbManager)((Provider)this.provider).get();
                return new FineCache(dbManager);
            }
            case 5: {
                PayHistoryHelper payHistoryHelper = (PayHistoryHelper)((Provider)this.provider).get();
                return new PaymentRequests(payHistoryHelper);
            }
            case 6: {

                return new SharePresenter(((ResolverAdapter)((Provider)this.provider).get()));
            }
            default: {

                return new ServiceHolder(((AutopayManager)((Provider)this.provider).get()));
            }
        }
    }
}
