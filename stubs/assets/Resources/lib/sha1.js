/*
 * Outside-code replacement for the SHA-1 script the app bundled: b64_hmac_sha1(key, data), the
 * Base64 HMAC-SHA1 that OAuth signing needs, computed by the JDK.
 */
function b64_hmac_sha1(key, data) {
	var mac = javax.crypto.Mac.getInstance("HmacSHA1");
	mac.init(new javax.crypto.spec.SecretKeySpec(new java.lang.String(key).getBytes("UTF-8"), "HmacSHA1"));
	return String(java.util.Base64.getEncoder().encodeToString(mac.doFinal(new java.lang.String(data).getBytes("UTF-8"))));
}
