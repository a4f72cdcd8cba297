/*
 * Turns a JSON response string into a Boolean that is true only when "result" is "ok" and "data"
 * is "accepted".
 */
package app.transport.store;

import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * kind is read only by accept. apply behaves the same for every kind.
 */
public final class JsonResultParser implements Function, Consumer {
    public final int kind;

    public JsonResultParser(int kind) {
        this.kind = kind;
    }

    @Override
    public final Object apply(Object o) {
        String json = (String) o;
        boolean accepted;
        try {
            JSONObject response = new JSONObject(json);
            // optString does not throw when "result" is missing, so such a response simply yields
            // false.
            if (response.optString("result").equals("ok")) {
                // getString throws JSONException when "data" is missing, so {"result":"ok"} ends
                // in the catch as false, while {"result":"ok","data":"accepted"} gives true.
                accepted = response.getString("data").equals("accepted");
            } else {
                accepted = false;
            }
        } catch (JSONException e) {
            e.printStackTrace();
            accepted = false;
        }
        return accepted;
    }
    @Override
    public void accept(Object o) {
        switch (kind) {
            case 6: {
                Throwable e = (Throwable) o;
                return;
            }
            default: {
                Throwable e = (Throwable) o;
                return;
            }
        }
    }
}
