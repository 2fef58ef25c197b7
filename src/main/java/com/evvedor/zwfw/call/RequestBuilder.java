/*
 * Collects path segments, host, parameters and a ParamsBuilder for one call, and creates a Request
 * bound to them. The Request keeps this builder and later asks it for the URL and the parameters,
 * so encryption and signing happen only when getParams is called, not while parameters are added.
 */
package com.evvedor.zwfw.call;

import com.evvedor.zwfw.utils.StringUtils;

import java.io.File;
import java.io.Serializable;
import java.io.UnsupportedEncodingException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import javax.crypto.BadPaddingException;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;

public class RequestBuilder {

    private static final ParamsBuilder DEFAULT_PARAMS_BUILDER = new ParamsBuilder();

    private String path;
    private List<RequestParam> params = new ArrayList<RequestParam>();
    private String host;
    private ParamsBuilder paramsBuilder = DEFAULT_PARAMS_BUILDER;

    ServiceConfig config;
    int type;

    RequestBuilder(ServiceConfig config, int paramsType, String... paths) {
        this.config = config;
        // Any type other than 1 becomes 2; addFile later switches it to 3.
        this.type = paramsType == 1 ? 1 : 2;

        if (paths != null) {
            String path = "";
            for (String p : paths) {
                if (!StringUtils.isEmpty(p)) {
                    // Non-empty segments are joined with one slash unless the path already ends in
                    // one: ("servlet/app/", "getX") gives "servlet/app/getX" and ("a", "b") gives
                    // "a/b".
                    path = path + (StringUtils.isEmpty(path) || path.endsWith("/") ? p : ("/" + p));
                }
            }
            this.path = path;
        }

        // The host is read from the config once, at construction.
        this.host = config.getString("servicehost");
    }

    private RequestBuilder addParam(RequestParam param) {
        params.add(param);
        return this;
    }

    public <T> Request<T> createRequest(ResponseConverter<T> parser) {
        return new Request<>(this, parser);
    }

    public RequestBuilder setParamsBuilder(ParamsBuilder paramsBuilder) {
        this.paramsBuilder = paramsBuilder;
        return this;
    }

    public RequestBuilder addFile(String name, File file) {
        // Adding a file forces type 3, overriding the constructor's choice; the File itself is
        // stored as an unencrypted type-0 value.
        this.type = 3;
        return addParam(new RequestParam(name, file, 0));
    }

    public RequestBuilder addParam(String name, Serializable value) {
        return addParam(new RequestParam(name, value, 0));
    }

    public RequestBuilder addParam(String name, Serializable value, int type) {
        return addParam(new RequestParam(name, value, type));
    }

    public String getUrl() {
        if (host == null) return null;
        // Example: host "h/" with path "p" gives "h/p", and host "h" also gives "h/p".
        return host.endsWith("/") ? (host + path) : (host + "/" + path);
    }

    public Map<String, Object> getParams() throws UnsupportedEncodingException, InvalidKeyException, NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
        // Runs each time parameters are requested, so any timestamp a ParamsBuilder adds reflects
        // that moment.
        return paramsBuilder.build(config, params);
    }

}
