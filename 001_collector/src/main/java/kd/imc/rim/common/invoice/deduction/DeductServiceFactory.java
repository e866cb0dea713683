package kd.imc.rim.common.invoice.deduction;

import kd.imc.rim.common.invoice.deduction.impl.NewEtaxDeductService;

public class DeductServiceFactory {
    /**
     * "4" is the new e-tax channel; any other type has no service.
     */
    public static DeductService newInstanceForDeduct(String type, Long orgId) {
        return "4".equals(type) ? new NewEtaxDeductService() : null;
    }
}
