package adapters;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;
import java.lang.reflect.Type;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

/** Reads the replies' date texts in the given format into Calendar fields (registered for Calendar). */
public final class CalendarDeserializer implements JsonDeserializer<Calendar> {
    private final String format;

    public CalendarDeserializer() {
        this("yyyy-MM-dd HH:mm:ss");
    }

    public CalendarDeserializer(String format) {
        this.format = format;
    }

    @Override
    public Calendar deserialize(JsonElement json, Type type, JsonDeserializationContext context) {
        try {
            Calendar calendar = Calendar.getInstance();
            calendar.setTime(new SimpleDateFormat(format, Locale.ENGLISH).parse(json.getAsString()));
            return calendar;
        } catch (ParseException e) {
            throw new JsonParseException(e);
        }
    }
}
