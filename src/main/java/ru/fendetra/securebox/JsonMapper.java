package ru.fendetra.securebox;

import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.ObjectMapper;

/**
 * Converts item objects to JSON text and back.
 */
public class JsonMapper {

    private final ObjectMapper mapper = new ObjectMapper();

    public String toJson(Object object) {
        try {
            return mapper.writeValueAsString(object);
        } catch (JsonProcessingException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * Returns defaultValue when the text is not JSON or does not map to type.
     */
    public <T> T fromJson(String json, Class<T> type, T defaultValue) {
        try {
            return mapper.readValue(json, type);
        } catch (JsonProcessingException e) {
            return defaultValue;
        }
    }
}
