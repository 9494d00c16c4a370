/*
 * Outside-code replacement for the OAuth 1.0 script the app bundled, with the members the app calls:
 * a message is {action, method, parameters: [[name, value]...]}; SignatureMethod.sign adds its
 * HMAC-SHA1 signature (b64_hmac_sha1 of sha1.js).
 */
var OAuth = {
	percentEncode: function(s) {
		return encodeURIComponent(s).replace(/[!'()*]/g, function(c) {
			return "%" + c.charCodeAt(0).toString(16).toUpperCase();
		});
	},

	decodePercent: function(s) {
		return decodeURIComponent(s.replace(/\+/g, " "));
	},

	timestamp: function() {
		return Math.floor(new Date().getTime() / 1000);
	},

	nonce: function(length) {
		var chars = "0123456789ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz", result = "";
		for (var i = 0; i < length; i++) {
			result += chars.charAt(Math.floor(Math.random() * chars.length));
		}
		return result;
	},

	setParameter: function(message, name, value) {
		var parameters = message.parameters;
		for (var i = 0; i < parameters.length; i++) {
			if (parameters[i][0] == name) {
				parameters[i][1] = value;
				return;
			}
		}
		parameters.push([name, value]);
	},

	setTimestampAndNonce: function(message) {
		OAuth.setParameter(message, "oauth_timestamp", OAuth.timestamp());
		OAuth.setParameter(message, "oauth_nonce", OAuth.nonce(32));
	},

	formEncode: function(parameters) {
		var pairs = [];
		for (var i = 0; i < parameters.length; i++) {
			pairs.push(OAuth.percentEncode(parameters[i][0]) + "=" + OAuth.percentEncode(String(parameters[i][1])));
		}
		return pairs.join("&");
	},

	addToURL: function(url, parameters) {
		return parameters.length ? url + (url.indexOf("?") < 0 ? "?" : "&") + OAuth.formEncode(parameters) : url;
	},

	// "a=1&b=2" as {a: "1", b: "2"}
	getParameterMap: function(text) {
		var map = {}, pairs = String(text).split("&");
		for (var i = 0; i < pairs.length; i++) {
			var at = pairs[i].indexOf("=");
			if (at > 0) {
				map[OAuth.decodePercent(pairs[i].substring(0, at))] = OAuth.decodePercent(pairs[i].substring(at + 1));
			}
		}
		return map;
	},

	SignatureMethod: {
		// method & address & the sorted, encoded parameters other than the signature
		baseString: function(message) {
			var sorted = [];
			for (var i = 0; i < message.parameters.length; i++) {
				if (message.parameters[i][0] != "oauth_signature") {
					sorted.push(OAuth.percentEncode(message.parameters[i][0]) + "=" + OAuth.percentEncode(String(message.parameters[i][1])));
				}
			}
			sorted.sort();
			return [message.method.toUpperCase(), OAuth.percentEncode(message.action), OAuth.percentEncode(sorted.join("&"))].join("&");
		},

		sign: function(message, accessor) {
			OAuth.setParameter(message, "oauth_signature_method", "HMAC-SHA1");
			var key = OAuth.percentEncode(accessor.consumerSecret) + "&" + OAuth.percentEncode(accessor.tokenSecret || "");
			OAuth.setParameter(message, "oauth_signature", b64_hmac_sha1(key, OAuth.SignatureMethod.baseString(message)));
		}
	}
};
