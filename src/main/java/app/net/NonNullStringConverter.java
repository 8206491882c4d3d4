/*
 * Retrofit converter that passes a string through unchanged and turns null into an empty string.
 */
package app.net;

import java.io.IOException;

import retrofit2.Converter;

class NonNullStringConverter implements Converter<String, String> {

    @Override
    public String convert(String value) throws IOException {
        return value == null ? "" : value;
    }

}
