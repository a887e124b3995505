/*
 * Turns a JSON element into a Boolean for Gson by reading it as text. Numeric strings are judged
 * by their integer value, and any other text is parsed as a boolean. Any failure falls back to
 * false.
 */
package com.lorrevio.erp.request.typeadapters;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;

import java.lang.reflect.Type;

import app.util.AppLogger;

public class BooleanTypeAdapter implements JsonDeserializer<Boolean> {
    @Override
    public Boolean deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) {
        try {
            String value = json.getAsString();

            // Numeric values count as true only when equal to 1
            try {
                return Integer.parseInt(value) == 1;
            }
            catch (NumberFormatException e) {
                // Text that isn't an integer is true only for "true" in any letter case, so "yes"
                // or "1.0" yields false.
                return Boolean.valueOf(value);
            }
        }
        catch (Exception e) {
            // Reached when the element can't be read as a string, such as a JSON object or array.
            // The error is logged and false is returned instead of failing the whole parse.
            AppLogger.logException("Erro no Gson ao deserializar elemento do tipo Boolean.", e);
            return Boolean.FALSE;
        }
    }
}
