package ir.belnevio.inmobile.tools;

import com.lzy.okgo.OkGo;

import java.io.IOException;

import okhttp3.Response;

public class ServiceHandler {
    /** A blocking GET, for background threads: the body of a 2xx reply, or null. */
    public String makeServiceCall(String url) {
        try (Response response = OkGo.get(url).execute()) {
            return response.isSuccessful() ? response.body().string() : null;
        } catch (IOException e) {
            return null;
        }
    }
}
