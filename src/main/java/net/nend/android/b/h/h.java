/*
 * Lists the key names the SDK reads. Each constant holds its string.
 */
package net.nend.android.b.h;

/**
 * SDKが読み込むKey列挙型
 */
public enum h {
    ADSCHEME("NendAdScheme"),
    ADAUTHORITY("NendAdAuthority"),
    ADPATH("NendAdPath"),
    ADPARAMETER("NendAdParameter"),
    OPT_OUT_URL("NendOptOutUrl"),
    OPT_OUT_IMAGE_URL("NendOptOutImageUrl");

    private String key;

    h(String value) {
        this.key = value;
    }

    /**
     * Returns the string stored for this constant.
     */
    public String a() {
        return this.key;
    }
}
