/*
 * Each query is sent as a synchronous JSON POST, and the whole reply body is parsed into one
 * fastjson object that goes straight back to the caller. In the tests, etax.url points at a local
 * EtaxServer.
 */
package kd.imc.rim.common.invoice.deduction.impl;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import java.io.IOException;
import java.net.URI;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;

import kd.imc.rim.common.invoice.deduction.DeductService;

/**
 * Posts the query to the e-tax bureau's interface at the system property etax.url.
 */
public class NewEtaxDeductService implements DeductService {
    @Override
    public JSONObject queryInvoices(JSONObject param) {
        // The address is read on every call, so changing etax.url takes effect at once; if the
        // property is unset or malformed, URI.create throws before anything is sent.
        HttpRequest request = HttpRequest.newBuilder(URI.create(System.getProperty("etax.url")))
            .header("Content-Type", "application/json").POST(HttpRequest.BodyPublishers.ofString(param.toJSONString())).build();
        try {
            // A new HttpClient is built per call, and the call blocks until the full body has
            // arrived.
            return JSON.parseObject(HttpClient.newHttpClient().send(request, HttpResponse.BodyHandlers.ofString()).body());
        } catch (IOException | InterruptedException e) {
            // Network failures and interruption come back unchecked as IllegalStateException, not
            // as an error reply object.
            throw new IllegalStateException(e);
        }
    }
}
