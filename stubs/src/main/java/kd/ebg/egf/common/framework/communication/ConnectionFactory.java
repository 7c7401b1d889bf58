// Stand-in of the Kingdee EBG platform: only what the plug-in calls.
package kd.ebg.egf.common.framework.communication;

import java.net.URI;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.nio.charset.Charset;
import java.util.LinkedHashMap;
import java.util.Map;

import kd.ebg.egf.common.context.EBContext;
import kd.ebg.egf.common.exception.EBServiceException;
import lombok.Setter;

/** HTTP POST of a request to the bank front, in the context's charset. */
public class ConnectionFactory {
    private final Map<String, String> headers = new LinkedHashMap<>();
    @Setter
    private String url;

    public void setHttpHeader(String name, String value) {
        headers.put(name, value);
    }

    public String send(String request) {
        Charset charset = Charset.forName(EBContext.getContext().getCharsetName());
        HttpRequest.Builder builder = HttpRequest.newBuilder(URI.create(url))
                .POST(HttpRequest.BodyPublishers.ofString(request, charset));
        headers.forEach(builder::header);
        try {
            return HttpClient.newHttpClient().send(builder.build(), HttpResponse.BodyHandlers.ofString(charset)).body();
        } catch (Exception e) {
            throw new EBServiceException("通讯异常：" + url + " " + e, e);
        }
    }
}
