/*
 * Stand-in for the okhttp-utils request builder, which no registry serves: a form POST, or a
 * multipart upload where files are given, through OkHttp 2.7.5. The body goes to onResponse as the
 * raw String when the callback's type is String, otherwise parsed by Gson into that type; a failure,
 * an HTTP error or an unparsable body goes to onError. Both run on the main looper.
 */
package com.zhy.http.okhttp.request;

import android.os.Handler;
import android.os.Looper;
import android.util.Pair;

import com.google.gson.Gson;
import com.squareup.okhttp.Call;
import com.squareup.okhttp.Callback;
import com.squareup.okhttp.FormEncodingBuilder;
import com.squareup.okhttp.MediaType;
import com.squareup.okhttp.MultipartBuilder;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.RequestBody;
import com.squareup.okhttp.Response;
import com.zhy.http.okhttp.callback.ResultCallback;

import java.io.File;
import java.io.IOException;
import java.util.Map;

public class OkHttpRequest {
    private static final OkHttpClient client = new OkHttpClient();
    private static final Gson gson = new Gson();

    private final Call call;

    private <T> OkHttpRequest(Request request, final ResultCallback<T> callback) {
        final Handler main = new Handler(Looper.getMainLooper());
        callback.onBefore(request);
        call = client.newCall(request);
        call.enqueue(new Callback() {
            @Override
            public void onFailure(final Request request, final IOException e) {
                main.post(new Runnable() {
                    public void run() {
                        callback.onError(request, e);
                        callback.onAfter();
                    }
                });
            }

            @Override
            public void onResponse(final Response response) {
                Object result;
                try {
                    if (!response.isSuccessful()) {
                        throw new IOException("HTTP " + response.code());
                    }
                    String body = response.body().string();
                    result = callback.mType == String.class ? body : gson.fromJson(body, callback.mType);
                    if (result == null) {
                        throw new IOException("empty reply");
                    }
                } catch (final Exception e) {
                    result = e;
                }
                final Object outcome = result;
                main.post(new Runnable() {
                    @SuppressWarnings("unchecked")
                    public void run() {
                        if (outcome instanceof Exception) {
                            callback.onError(response.request(), (Exception) outcome);
                        } else {
                            callback.onResponse((T) outcome);
                        }
                        callback.onAfter();
                    }
                });
            }
        });
    }

    public void cancel() {
        call.cancel();
    }

    public static class Builder {
        private String url;
        private Map<String, String> params;
        private Object tag;
        private Pair<String, File>[] files;

        public Builder url(String url) {
            this.url = url;
            return this;
        }

        public Builder params(Map<String, String> params) {
            this.params = params;
            return this;
        }

        public Builder tag(Object tag) {
            this.tag = tag;
            return this;
        }

        @SafeVarargs
        public final Builder files(Pair<String, File>... files) {
            this.files = files;
            return this;
        }

        public <T> OkHttpRequest post(ResultCallback<T> callback) {
            FormEncodingBuilder form = new FormEncodingBuilder();
            if (params != null) {
                for (Map.Entry<String, String> e : params.entrySet()) {
                    form.add(e.getKey(), e.getValue() == null ? "" : e.getValue());
                }
            }
            return send(form.build(), callback);
        }

        public <T> OkHttpRequest upload(ResultCallback<T> callback) {
            MultipartBuilder multipart = new MultipartBuilder().type(MultipartBuilder.FORM);
            if (params != null) {
                for (Map.Entry<String, String> e : params.entrySet()) {
                    multipart.addFormDataPart(e.getKey(), e.getValue() == null ? "" : e.getValue());
                }
            }
            if (files != null) {
                for (Pair<String, File> f : files) {
                    // Every file part is sent as application/octet-stream in this stub, whatever
                    // the file name; okhttp-utils guesses the type from the file name.
                    multipart.addFormDataPart(f.first, f.second.getName(),
                            RequestBody.create(MediaType.parse("application/octet-stream"), f.second));
                }
            }
            return send(multipart.build(), callback);
        }

        private <T> OkHttpRequest send(RequestBody body, ResultCallback<T> callback) {
            return new OkHttpRequest(new Request.Builder().url(url).tag(tag).post(body).build(), callback);
        }
    }
}
