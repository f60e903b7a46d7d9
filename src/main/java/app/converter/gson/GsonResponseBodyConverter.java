package app.converter.gson;

import b.e;

import com.google.a.f;
import com.google.a.v;

import okhttp3.ResponseBody;

final class GsonResponseBodyConverter<T> implements e<ResponseBody, T> {
  private final f gson;
  private final v<T> adapter;

  GsonResponseBodyConverter(f gson, v<T> adapter) {
    this.gson = gson;
    this.adapter = adapter;
  }

  @Override public T a(ResponseBody value)  {
    com.google.a.d.a_2 jsonReader = gson.a(value.charStream());
    try {
        return adapter.b(jsonReader);
    }finally {
        value.close();
    }
  }
}
