/*
 * Holds four String fields of a security token: token, key secret, key id and expiration. Each has
 * a plain setter and getter, and no value is checked or transformed.
 */
package cn.pelveno.flex_xn.jpeducation.entity;

public class StsToken {

    private String SecurityToken;

    private String AccessKeySecret;

    private String AccessKeyId;

    /**
     * The expiration is kept as text; this class never parses it or compares it with the current
     * time.
     */
    private String Expiration;

    public void setSecurityToken(String SecurityToken) {
        this.SecurityToken = SecurityToken;
    }

    public String getSecurityToken() {
        return SecurityToken;
    }

    public void setAccessKeySecret(String AccessKeySecret) {
        this.AccessKeySecret = AccessKeySecret;
    }

    public String getAccessKeySecret() {
        return AccessKeySecret;
    }

    public void setAccessKeyId(String AccessKeyId) {
        this.AccessKeyId = AccessKeyId;
    }

    public String getAccessKeyId() {
        return AccessKeyId;
    }

    public void setExpiration(String Expiration) {
        this.Expiration = Expiration;
    }

    public String getExpiration() {
        return Expiration;
    }

}
