package mapping;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.List;

import format.AmountFormatter;
import io.reactivex.functions.Function;
import ru.talnelia.api.model.FineItem;

/**
 * Maps a response body to a model. Kind 4: one fine, a JSON object with the FineItem property
 * names (the shape of one entry of a fines list).
 */
public final class FineItemMapper implements Function<Object, Object> {

    public final int kind;

    public FineItemMapper(int kind) {
        this.kind = kind;
    }

    @Override
    public Object apply(Object o) throws JSONException {
        JSONObject fine = new JSONObject((String) o);
        JSONObject response = new JSONObject();
        response.put("fines", new JSONArray().put(fine));
        List<FineItem> fines = AmountFormatter.parseFines(response);
        return fines.get(0);
    }
}
