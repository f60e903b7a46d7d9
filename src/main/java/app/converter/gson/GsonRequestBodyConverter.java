package app.converter.gson;

import b.e;

import com.google.a.f;
import com.google.a.v;

import java.io.IOException;
import java.io.OutputStreamWriter;
import java.nio.charset.Charset;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import a.c;

final class GsonRequestBodyConverter<T> implements e {
  private static final MediaType MEDIA_TYPE = MediaType.parse("application/json; charset=UTF-8");
  private static final Charset UTF8 = Charset.forName("UTF-8");

  private final f gson;
  private final v<T> adapter;

  GsonRequestBodyConverter(f gson, v<T> adapter) {
    this.gson = gson;
    this.adapter = adapter;
  }

  @Override public Object a(Object value) throws IOException {
    return convert((T) value);
  }

  public RequestBody convert(T value) throws IOException {
    c buffer = new c();
    OutputStreamWriter writer = new OutputStreamWriter(buffer.c(), UTF8);
    com.google.a.d.c jsonWriter = gson.a(writer);
    adapter.a(jsonWriter, value);
    jsonWriter.close();
    return RequestBody.create(MEDIA_TYPE, buffer.q());
  }
}
