import org.json.JSONObject;
import org.json.JSONTokener;

/**
 * org.json's tokener, giving this project's JsonArray for '[' and NullValue for null.
 */
public class JsonTokener extends JSONTokener {

    public JsonTokener(String s) {
        super(s);
    }

    public Object nextValue() {
        char c = nextClean();
        back();
        if (c == '[') {
            return new JsonArray(this);
        }
        Object value = super.nextValue();
        return JSONObject.NULL.equals(value) ? new NullValue() : value;
    }
}
