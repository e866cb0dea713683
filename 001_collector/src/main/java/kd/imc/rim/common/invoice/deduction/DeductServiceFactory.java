/*
 * Chooses a DeductService by type: "4" gives a fresh NewEtaxDeductService, and any other value,
 * null included, gives null.
 */
package kd.imc.rim.common.invoice.deduction;

import kd.imc.rim.common.invoice.deduction.impl.NewEtaxDeductService;

public class DeductServiceFactory {
    public static DeductService newInstanceForDeduct(String type, Long orgId) {
        return "4".equals(type) ? new NewEtaxDeductService() : null;
    }
}
