package kd.bos.form.events;

import java.util.EventObject;

/** Stand-in for the host platform: a form opened by this one has closed. */
public class ClosedCallBackEvent extends EventObject {
    public ClosedCallBackEvent(Object source) {
        super(source);
    }
}
