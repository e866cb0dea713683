package kd.imc.rim.common.invoice.deduction.impl;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import kd.imc.rim.common.invoice.deduction.DeductService;

/**
 * Posts the query to the e-tax bureau's interface at the system property etax.url.
 */
public class NewEtaxDeductService implements DeductService {
    @Override
    public JSONObject queryInvoices(JSONObject param) {
        try {
            HttpURLConnection connection = (HttpURLConnection)new URL(System.getProperty("etax.url")).openConnection();
            connection.setRequestMethod("POST");
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", "application/json;charset=UTF-8");
            try (OutputStream out = connection.getOutputStream()) {
                out.write(param.toJSONString().getBytes(StandardCharsets.UTF_8));
            }
            try (InputStream in = connection.getInputStream()) {
                return JSON.parseObject(new String(in.readAllBytes(), StandardCharsets.UTF_8));
            }
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }
}
