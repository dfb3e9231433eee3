/*
 * Collects the server addresses the SDK calls, built by joining one configurable base address with
 * fixed relative paths, plus a certificate kept as text. Every value is computed once, when the
 * class is first loaded, so later changes to the system property have no effect on them.
 */
package com.zalvania.sdk.net;

public class BRTProtocol {
    /**
     * Base address for every endpoint below; each constant is this prefix plus a relative path, so
     * it must keep its trailing slash. It is a setting: the system property zalvania.sdk.host, set
     * before this class is first used, replaces the default.
     */
    public final static String Host = System.getProperty("zalvania.sdk.host", "https://sdk.vendor.example/");
    /**
     * Each endpoint is a plain concatenation, so a base address without a trailing slash would
     * merge into the path segment; the constant named hardwareType points at the deviceVersion
     * path.
     */
    public static final String hardwareType = Host + "rest/version/deviceVersion";
    /**
     * Target of the batch upload that UploadBeacon.submit posts its JSON list of records to.
     */
    public static final String batchInsert = Host + "rest/analyse/batchInsert";
    public static final String insertDeviceInfo = Host + "rest/analyse/insertDeviceInfo";
    public static final String checkKey = Host + "rest/analyse/checkKey";
    /**
     * A PEM certificate stored as a single line, with the BEGIN and END markers joined directly to
     * the base64 body and no line breaks anywhere in between.
     */
    public static final String COM_ZALVANIA_SDK_CER = "-----BEGIN CERTIFICATE-----MIIEpDCCA4ygAwIBAgIQUyCSOzx71rAYawGGEW78djANBgkqhkiG9w0BAQsFADBPMQswCQYDVQQGEwJDTjEaMBgGA1UEChMRV29TaWduIENBIExpbWl0ZWQxJDAiBgNVBAMMG0NBIOayg+mAmuWFjei0uVNTTOivgeS5piBHMjAeFw0xNTExMjAwNzIzMzJaFw0xNjExMjAwNzIzMzJaMBwxGjAYBgNVBAMMEXNkay5icnRiZWFjb24uY29tMIIBIjANBgkqhkiG9w0BAQEFAAOCAQ8AMIIBCgKCAQEAvJgUlsvYPrkSqj/QnTJSh5KFRWbL6czMWNPS0oy+g6ECjv6y/v4xhvgB6yh+koeh+dIf+7X5Urd1bx+Fxjf9bYgK8G53SZtNUs4vN/UDCEsArEEBMuiywnDer2he45ucVru/on3QHTMvHQ1XlMzUcrjQy5FMivmie9AKQvzrSLqQb1c+gVbVT8/P35BpDjHia/mWWQj7vLEs1MwNVSB9d3roVZad9Bvc3A8rAmD92Dg57enSOdfe7vTY/Z+yHHWMvcC6K3I/qa0lOp3/QcG4xrCRG2acFt2+x4FHb33nYGodbi71iAVWvFc9HHEStvG1SPxiS4TCNw4X+UOOquODrQIDAQABo4IBrTCCAakwCwYDVR0PBAQDAgWgMB0GA1UdJQQWMBQGCCsGAQUFBwMCBggrBgEFBQcDATAJBgNVHRMEAjAAMB0GA1UdDgQWBBTfLQerpQ7UBqB1ra8GwALpS+t6LTAfBgNVHSMEGDAWgBQw2nSG8yiQVp7XMTHCvVnNkxI5HTB/BggrBgEFBQcBAQRzMHEwNQYIKwYBBQUHMAGGKWh0dHA6Ly9vY3NwMi53b3NpZ24uY24vY2EyZzIvc2VydmVyMS9mcmVlMDgGCCsGAQUFBzAChixodHRwOi8vYWlhMi53b3NpZ24uY24vY2EyZzIuc2VydmVyMS5mcmVlLmNlcjA+BgNVHR8ENzA1MDOgMaAvhi1odHRwOi8vY3JsczIud29zaWduLmNuL2NhMmcyLXNlcnZlcjEtZnJlZS5jcmwwHAYDVR0RBBUwE4IRc2RrLmJydGJlYWNvbi5jb20wUQYDVR0gBEowSDAIBgZngQwBAgEwPAYNKwYBBAGCm1EGAQICAjArMCkGCCsGAQUFBwIBFh1odHRwOi8vd3d3Lndvc2lnbi5jb20vcG9saWN5LzANBgkqhkiG9w0BAQsFAAOCAQEAIo2xOwhUD8mo/0kRm69q2/xhCWcssqoveQ28IQRCFnu2RcQi1DIeLIYwNNNPGT/RbQfDt+Ek7e4KMYOIx9KNJSigH5FVAJRjrD1I+qyzADgfUfj/DSst7g9fbl5R1wMOrrYmvOC0YzAOwM7xd7ecTGkPg/CsIy58aheKyKBoUC+MgIjSu3ZnwdMnYevQhZIfL7wsnps71JxPeh8z1PeGi8eaU2T3qeYulVtabEueGLwUVAB+anXIvwIgl4ewvLcn9mJUuZ48jAcn6Q31ConmNjiRtBSXcxQkM8wYCdl1elGsaTFQw1UxJDHPmyLWi+f1nsg1V45r4bRdJfbDthHHrg==-----END CERTIFICATE-----";
}
