package app.transport.store;

import io.reactivex.functions.Function;

import java.util.HashMap;
import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import app.fines.store.PayHistoryHelper;

import ru.talnelia.api.model.PaymentItems;

/**
 * Kind 5: the autopay history reply, {"result":"ok","data":{"maxId":int,"items":[...]}}, to
 * PaymentItems. Each item carries the PayObject keys PayHistoryHelper reads. A reply whose
 * "result" is not "ok" (the error JSON among them) gives an empty list; malformed JSON throws.
 */
public final class PaymentItemsParser implements Function<Object, Object> {
    public final int kind;

    public PaymentItemsParser(int kind) {
        this.kind = kind;
    }

    @Override
    public final Object apply(Object o) throws JSONException {
        JSONObject response = new JSONObject((String) o);
        PaymentItems items = new PaymentItems();
        if (!response.optString("result").equals("ok")) {
            return items;
        }
        JSONObject data = response.getJSONObject("data");
        items.setMaxId(data.optInt("maxId"));
        JSONArray array = data.getJSONArray("items");
        for (int n = 0; n < array.length(); n++) {
            HashMap<String, String> map = new HashMap<>();
            JSONObject obj = array.getJSONObject(n);
            Iterator i = obj.keys();
            while (i.hasNext()) {
                String key = (String) i.next();
                map.put(key, obj.getString(key));
            }
            items.add(PayHistoryHelper.toPayObject(map));
        }
        return items;
    }
}
