package app.converter.gson;

import b.e;
import b.m;

import com.google.a.f;
import com.google.a.v;

import java.lang.annotation.Annotation;
import java.lang.reflect.Type;

import okhttp3.RequestBody;
import okhttp3.ResponseBody;

/**
 * A converter factory which uses Gson for JSON.
 * <p>
 * This converter assumes that it can handle all types.
 */
public final class GsonConverterFactory extends e.a_2 {
  /**
   * Create an instance using {@code gson} for conversion. Encoding to JSON will use UTF-8.
   */
  public static GsonConverterFactory create(f gson) {
    return new GsonConverterFactory(gson);
  }

  private final f gson;

  private GsonConverterFactory(f gson) {
    if (gson == null) throw new NullPointerException("gson == null");
    this.gson = gson;
  }

  @Override public e<ResponseBody, ?> a(Type type,
      Annotation[] annotations, m retrofit) {
    v<?> adapter = gson.a(com.google.a.c.a_2.a(type));
    return new GsonResponseBodyConverter<>(gson, adapter);
  }

  @Override public e<?, RequestBody> a(Type type,
      Annotation[] parameterAnnotations, Annotation[] methodAnnotations, m retrofit) {
    v<?> adapter = gson.a(com.google.a.c.a_2.a(type));
    return new GsonRequestBodyConverter<>(gson, adapter);
  }
}
