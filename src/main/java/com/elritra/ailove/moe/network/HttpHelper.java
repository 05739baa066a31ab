package com.elritra.ailove.moe.network;

import android.content.Context;
import android.os.Environment;

import com.elritra.ailove.moe.network.bean.FileUploadBean;
import com.elritra.ailove.moe.network.utils.ByteUtils;
import com.elritra.ailove.moe.network.utils.Command;
import com.google.gson.Gson;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URLConnection;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * HTTP 请求。
 * <p>
 * Command 接口（register、checkOpenid …）: POST 表单字段 req = 十六进制(UTF-8 的 Command JSON)，返回内容是十六进制的
 * Command JSON；result 为 true 时回调 onSuccess，否则 onFailer(msg)。回调在后台线程。
 * <pre>
 * HttpHelper.with().setAction("register").setDefaultHttpUrl().setPostRequestListener(l).request(command);
 * </pre>
 * Files: uploads go to {@link #UPLOAD_URL_V2} (multipart "file" + "dir") and answer a
 * FileUploadBean; downloads use the URLs built by MConstant.
 */
public class HttpHelper {

    /** 文件上传 */
    public static final String UPLOAD_URL_V2 = MConstant.API_URL + "/api/uploadFileV2";

    private static final OkHttpClient CLIENT = new OkHttpClient.Builder()
            .connectTimeout(10, TimeUnit.SECONDS)
            .readTimeout(20, TimeUnit.SECONDS)
            .writeTimeout(60, TimeUnit.SECONDS)
            .build();

    private static final HttpHelper INSTANCE = new HttpHelper();

    private String action;
    private String url;
    private boolean defaultUrl;
    private PostRequestListener listener;

    /** Command 接口的回调（在后台线程调用） */
    public interface PostRequestListener {
        void onSuccess(Command data);

        void onFailer(String errorMessage);

        /** Called last, after onSuccess or onFailer. */
        void onCompleate();
    }

    /**
     * A new request builder.
     */
    public static HttpHelper with() {
        return new HttpHelper();
    }

    /**
     * The shared instance for uploads and downloads.
     */
    public static HttpHelper getInstance() {
        return INSTANCE;
    }

    public HttpHelper setAction(String action) {
        this.action = action;
        return this;
    }

    public HttpHelper setUrl(String url) {
        this.url = url;
        this.defaultUrl = false;
        return this;
    }

    /**
     * Posts to MConstant.API_URL + "/api/" + action.
     */
    public HttpHelper setDefaultHttpUrl() {
        this.defaultUrl = true;
        return this;
    }

    public HttpHelper setPostRequestListener(PostRequestListener listener) {
        this.listener = listener;
        return this;
    }

    /**
     * Sends command (its action set to this request's action) without blocking.
     */
    public void request(Command command) {
        if (action != null) {
            command.setAction(action);
        }
        String target = defaultUrl || url == null ? MConstant.API_URL + "/api/" + action : url;
        byte[] json = command.toJSON().getBytes(StandardCharsets.UTF_8);
        RequestBody body = new FormBody.Builder().add("req", ByteUtils.byte2hex(json)).build();
        Request request = new Request.Builder().url(target).post(body).build();
        final PostRequestListener l = listener;
        CLIENT.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                if (l != null) {
                    l.onFailer("网络连接失败");
                    l.onCompleate();
                }
            }

            @Override
            public void onResponse(Call call, Response response) {
                if (l == null) {
                    response.close();
                    return;
                }
                try {
                    if (!response.isSuccessful()) {
                        l.onFailer("网络异常(" + response.code() + ")");
                        return;
                    }
                    String hex = response.body().string();
                    Command reply = Command.parse(new String(ByteUtils.hex2byte(hex), StandardCharsets.UTF_8));
                    if (reply.getBooleanParam("result")) {
                        l.onSuccess(reply);
                    } else {
                        String msg = reply.getStringParam("msg");
                        l.onFailer(msg == null ? "请求失败" : msg);
                    }
                } catch (IOException | RuntimeException e) {
                    l.onFailer("数据解析失败");
                } finally {
                    response.close();
                    l.onCompleate();
                }
            }
        });
    }

    /**
     * Downloads an uploaded file (server path or URL) into the audio cache without blocking.
     * onSuccess gets a Command whose "path" is the local file.
     */
    public void downLoadVoiceFileAsync(final String url, final PostRequestListener l) {
        Request request = new Request.Builder().url(MConstant.getImgUrl(url)).get().build();
        CLIENT.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                l.onFailer("下载失败");
                l.onCompleate();
            }

            @Override
            public void onResponse(Call call, Response response) {
                try {
                    if (!response.isSuccessful()) {
                        l.onFailer("下载失败(" + response.code() + ")");
                        return;
                    }
                    File dst = new File(MConstant.getAudioLocalPath(url));
                    save(response.body(), dst);
                    l.onSuccess(new Command().setParam("path", dst.getAbsolutePath()));
                } catch (IOException e) {
                    l.onFailer("下载失败");
                } finally {
                    response.close();
                    l.onCompleate();
                }
            }
        });
    }

    /**
     * Downloads an audio message (its server path or URL) to dst; blocks. Returns dst, or null when
     * the server did not answer 2xx.
     */
    public File downLoadVoiceFile(String content, File dst) throws IOException {
        Request request = new Request.Builder().url(MConstant.getImgUrl(content)).get().build();
        Response response = CLIENT.newCall(request).execute();
        try {
            if (!response.isSuccessful()) {
                return null;
            }
            save(response.body(), dst);
            return dst;
        } finally {
            response.close();
        }
    }

    /**
     * GETs an image (its server path or URL) without blocking; callback gets the raw response.
     */
    public void downLoadImageFileAsync(String url, Callback callback) {
        Request request = new Request.Builder().url(MConstant.getImgUrl(url)).get().build();
        CLIENT.newCall(request).enqueue(callback);
    }

    /**
     * Uploads a new avatar (dir "u"); blocks. A non-2xx answer gives code = the HTTP status.
     */
    public FileUploadBean uploadAvatar(Context context, File file) throws IOException {
        RequestBody fileBody = RequestBody.create(MediaType.parse(getMimeType(file.getName())), file);
        MultipartBody body = new MultipartBody.Builder()
                .setType(MultipartBody.FORM)
                .addFormDataPart("file", file.getName(), fileBody)
                .addFormDataPart("dir", "u")
                .build();
        Request request = new Request.Builder().url(UPLOAD_URL_V2).post(body).build();
        Response response = CLIENT.newCall(request).execute();
        try {
            if (!response.isSuccessful()) {
                return new FileUploadBean(response.code(), "网络异常", "");
            }
            return new Gson().fromJson(response.body().string(), FileUploadBean.class);
        } finally {
            response.close();
        }
    }

    /**
     * Directory that saved pictures go to (created if missing).
     */
    public String getDownLoadImagePath(Context context) {
        File dir = new File(Environment.getExternalStorageDirectory(), "moemessage/image");
        dir.mkdirs();
        return dir.getAbsolutePath();
    }

    /**
     * A file name from the current time, e.g. "20240101120000123".
     */
    public String getTransferTimeFileName() {
        return new SimpleDateFormat("yyyyMMddHHmmssSSS", Locale.US).format(new Date());
    }

    /**
     * MIME type from the file name; "application/octet-stream" when unknown.
     */
    public static String getMimeType(String fileName) {
        String type = fileName == null ? null : URLConnection.guessContentTypeFromName(fileName);
        return type == null ? "application/octet-stream" : type;
    }

    private static void save(ResponseBody body, File dst) throws IOException {
        File parent = dst.getParentFile();
        if (parent != null) {
            parent.mkdirs();
        }
        InputStream in = body.byteStream();
        OutputStream out = new FileOutputStream(dst);
        try {
            byte[] buf = new byte[8192];
            int len;
            while ((len = in.read(buf)) != -1) {
                out.write(buf, 0, len);
            }
        } finally {
            out.close();
            in.close();
        }
    }
}
