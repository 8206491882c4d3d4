/*
 * Plugs into Retrofit's converter lookup: only parameters declared exactly as String get a
 * NonNullStringConverter, and returning null for every other type makes Retrofit ask the next
 * factory.
 */
package app.net;

import java.lang.annotation.Annotation;
import java.lang.reflect.Type;

import retrofit2.Converter;
import retrofit2.Retrofit;

/**
 * Supplies NonNullStringConverter for String parameters; everything else is left to the other
 * factories.
 */
class NonNullConverterFactory extends Converter.Factory {

    static NonNullConverterFactory create() {
        return new NonNullConverterFactory();
    }

    @Override
    public Converter<?, String> stringConverter(Type type, Annotation[] annotations, Retrofit retrofit) {
        return type == String.class ? new NonNullStringConverter() : null;
    }
}
