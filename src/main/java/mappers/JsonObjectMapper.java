package mappers;

import io.reactivex.functions.Function;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Kind 5: the reply of the install-approval call (approveInstall.php), parsed into a JSONObject.
 * Nothing reads its fields. A body that is not a JSON object throws JSONException.
 */
public final class JsonObjectMapper implements Function<Object, Object> {

    public final int kind;

    public JsonObjectMapper(int kind) {
        this.kind = kind;
    }

    @Override
    public Object apply(Object o) throws JSONException {
        return new JSONObject((String) o);
    }
}
