/*
 * Enum mapping each input invoice type to its awsType code; HGJKS, code "17", is its only
 * constant.
 */
package kd.imc.rim.common.constant;

public enum InputInvoiceTypeEnum {
    /** 海关进口增值税专用缴款书 */
    HGJKS("17");

    private final String awsType;

    InputInvoiceTypeEnum(String awsType) {
        this.awsType = awsType;
    }

    public String getAwsType() {
        return awsType;
    }
}
