/* Stand-in for XHttp2 (JitPack only, not served): GET whose body is streamed into
   savePath/saveName, reporting progress. */
package com.xuexiang.xhttp2.request;

import android.content.Context;

import com.xuexiang.xhttp2.XHttp;
import com.xuexiang.xhttp2.callback.DownloadProgressCallBack;
import com.xuexiang.xhttp2.exception.ApiException;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.List;

import io.reactivex.disposables.Disposable;
import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.HttpUrl;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

public class DownloadRequest extends BaseRequest<DownloadRequest> {

    private static final long PROGRESS_INTERVAL_NANOS = 100_000_000L;

    private String savePath;
    private String saveName;

    public DownloadRequest(String url) {
        super(url);
    }

    public DownloadRequest savePath(String savePath) {
        this.savePath = savePath;
        return this;
    }

    /** Without a name the last segment of the url is used. */
    public DownloadRequest saveName(String saveName) {
        this.saveName = saveName;
        return this;
    }

    public Disposable execute(DownloadProgressCallBack<?> callBack) {
        HttpUrl target = resolveUrl();
        if (target == null) return failNow(invalidUrl(), callBack::onError);
        File file = targetFile(target);

        CallDisposable disposable = new CallDisposable();
        Call call = XHttp.getInstance().getOkHttpClient()
                .newCall(new Request.Builder().url(withQuery(target)).get().build());
        disposable.setCall(call);
        post(disposable, callBack::onStart);
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                post(disposable, () -> callBack.onError(new ApiException(e, ApiException.ERROR_NETWORK)));
            }

            @Override
            public void onResponse(Call call, Response response) {
                try (ResponseBody body = response.body()) {
                    if (!response.isSuccessful() || body == null) {
                        ApiException error = httpError(response);
                        post(disposable, () -> callBack.onError(error));
                        return;
                    }
                    long total = body.contentLength();
                    long done = save(body.byteStream(), file, total, disposable, callBack);
                    post(disposable, () -> {
                        callBack.update(done, total, true);
                        callBack.onComplete(file.getAbsolutePath());
                    });
                } catch (IOException e) {
                    file.delete();
                    post(disposable, () -> callBack.onError(new ApiException(e, ApiException.ERROR_IO)));
                }
            }
        });
        return disposable;
    }

    private File targetFile(HttpUrl target) {
        File dir;
        if (savePath != null && !savePath.isEmpty()) {
            dir = new File(savePath);
        } else {
            Context context = XHttp.getInstance().getContext();
            // With no init there is no context, so the file goes to the JVM temp directory; XHttp2
            // would fail the call for want of init instead.
            dir = context != null ? context.getCacheDir() : new File(System.getProperty("java.io.tmpdir"));
        }
        String name = saveName;
        if (name == null || name.isEmpty()) {
            List<String> segments = target.pathSegments();
            name = segments.isEmpty() || segments.get(segments.size() - 1).isEmpty()
                    ? "download" : segments.get(segments.size() - 1);
        }
        return new File(dir, name);
    }

    /** Copies the body into the file, posting progress at most every 100 ms; returns the byte count. */
    private static long save(InputStream in, File file, long total, CallDisposable disposable,
                             DownloadProgressCallBack<?> callBack) throws IOException {
        File dir = file.getParentFile();
        if (dir != null && !dir.isDirectory() && !dir.mkdirs()) throw new IOException("cannot create " + dir);
        long done = 0;
        long lastPost = System.nanoTime();
        byte[] buffer = new byte[8192];
        try (InputStream input = in; OutputStream out = new FileOutputStream(file)) {
            int n;
            while ((n = input.read(buffer)) != -1) {
                if (disposable.isDisposed()) throw new IOException("Canceled");
                out.write(buffer, 0, n);
                done += n;
                long now = System.nanoTime();
                if (now - lastPost >= PROGRESS_INTERVAL_NANOS) {
                    lastPost = now;
                    long soFar = done;
                    post(disposable, () -> callBack.update(soFar, total, false));
                }
            }
        }
        return done;
    }
}
