package app.push;

import a.b_2;

import android.os.Bundle;

import com.google.firebase.iid.FirebaseInstanceId;

import java.security.PrivateKey;
import java.security.cert.X509Certificate;
import java.util.ArrayList;

import javax.net.ssl.X509ExtendedKeyManager;

import app.fines.store.DbManager;
import app.fines.store.FineCache;
import app.fines.store.PayHistoryHelper;

import app.share.resolve.ResolverAdapter;
import app.share.ui.SharePresenter;
import app.sync2.AutopayManager;
import app.sync2.ServiceHolder;

import payment.PaymentRequests;

import qd.c0_2;

import u3.Task;

import x5.f_2;

/**
 * One holder type for unrelated callbacks. The meaning of first and second depends on which
 * interface method is called; kind only selects the branch in get().
 */
public final class ResultHolder implements u3.a_2, u3.e_2, w7.a_2 {
    public final int kind;
    public Object first;
    public Object second;

    public ResultHolder(Object first, int kind, Object second) {
        super();
        this.kind = kind;
        this.first = first;
        this.second = second;
    }

    @Override  // u3.a_2
    public final Object D(Task task) {
        com.google.android.gms.cloudmessaging.a_2 client = (com.google.android.gms.cloudmessaging.a_2)this.first;
        Bundle request = (Bundle)this.second;
        // Only a successful task is inspected; a failed one is returned unchanged.
        if(task.o()) {
            Bundle response = (Bundle)task.k();
            boolean fromMessenger = response != null && response.containsKey("google.messenger");
            // When the response carries the google.messenger key, the original task is replaced by
            // one built from the same request.
            if(fromMessenger) {
                task = client.b(request).p(Runnable::run, b_2.b);
            }
        }

        return task;
    }

    /**
     * Returns null for a null alias, a missing private key, an absent or empty chain, or any null
     * certificate in it. Otherwise it pairs the key with the chain under kind 3.
     */
    public static ResultHolder fromClientKey(X509ExtendedKeyManager x509KeyManager, String alias) {
        if(alias == null) {
            return null;
        }
        PrivateKey privateKey = x509KeyManager.getPrivateKey(alias);
        if(privateKey == null) {
            return null;
        }
        X509Certificate[] chain = x509KeyManager.getCertificateChain(alias);
        if(chain != null && chain.length >= 1) {
            // Cloned so later changes to the array returned by the key manager do not reach the
            // holder.
            chain = (X509Certificate[])chain.clone();
            boolean flag = c0_2.a_5;
            for(int index = 0; index < chain.length; ++index) {
                if(chain[index] == null) {
                    return null;
                }
            }

            return new ResultHolder(privateKey, 3, chain);
        }

        return null;
    }

    @Override  // w7.a_2
    public final Object get() {
        // Each call asks the provider in second for a fresh dependency and wraps it in a new
        // object. Every kind other than 4, 5 and 6 builds a ServiceHolder.
        switch(this.kind) {
            case 4: {
                DbManager dbManager = (DbManager)((w7.a_2)this.second).get();
                return new FineCache(dbManager);
            }
            case 5: {
                PayHistoryHelper payHistoryHelper = (PayHistoryHelper)((w7.a_2)this.second).get();
                return new PaymentRequests(payHistoryHelper);
            }
            case 6: {

                return new SharePresenter(((ResolverAdapter)((w7.a_2)this.second).get()));
            }
            default: {

                return new ServiceHolder(((AutopayManager)((w7.a_2)this.second).get()));
            }
        }
    }

    @Override  // u3.e_2
    public final void onSuccess(Object result) {
        FirebaseInstanceId instanceId = (FirebaseInstanceId)this.first;
        com.google.firebase.iid.a_2.a_3 storedToken = (com.google.firebase.iid.a_2.a_3)this.second;
        f_2 instanceIdResult = (f_2)result;
        String token = instanceIdResult.a();
        // Listeners are told only when there is no stored token or the new one differs, so an
        // unchanged token notifies no one.
        if(storedToken == null || !token.equals(storedToken.a)) {
            for(y5.a_2.a_3 listener : (ArrayList<y5.a_2.a_3>)instanceId.h) {
                listener.a(token);
            }
        }
    }
}
