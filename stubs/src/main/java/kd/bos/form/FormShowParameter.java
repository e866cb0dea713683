package kd.bos.form;

import java.util.Map;

/** Stand-in for the host platform: what a form is opened with. */
public class FormShowParameter {
    private final Map<String, Object> customParams;

    public FormShowParameter(Map<String, Object> customParams) {
        this.customParams = customParams;
    }

    public Map<String, Object> getCustomParams() {
        return customParams;
    }
}
