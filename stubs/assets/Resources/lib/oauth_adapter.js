/*
 * Outside-code replacement for the OAuth adapter script the app bundled: a Twitter account link
 * (request token, authorize page with a PIN, access token kept in the app's properties) and the
 * signed requests of a linked account.
 */
function OAuthAdapterNew(consumerSecret, consumerKey, signatureMethod) {
	var self = this;
	var pin = null;
	var accessToken = Ti.App.Properties.getString("twitter.accessToken", null);
	var accessTokenSecret = Ti.App.Properties.getString("twitter.accessTokenSecret", null);

	this.isAuthorized = function() {
		return accessToken != null;
	};

	this.createMessage = function(url, method) {
		var message = {action: url, method: method, parameters: []};
		OAuth.setParameter(message, "oauth_consumer_key", consumerKey);
		OAuth.setParameter(message, "oauth_signature_method", signatureMethod);
		OAuth.setParameter(message, "oauth_version", "1.0");
		if (accessToken) {
			OAuth.setParameter(message, "oauth_token", accessToken);
		}
		return message;
	};

	var post = function(message, tokenSecret) {
		OAuth.setTimestampAndNonce(message);
		OAuth.SignatureMethod.sign(message, {consumerSecret: consumerSecret, tokenSecret: tokenSecret});
		var client = Ti.Network.createHTTPClient();
		client.open("POST", OAuth.addToURL(message.action, message.parameters), false);
		client.send();
		return client;
	};

	// The authorize page, a place for the PIN it shows, and a button that hands the PIN on.
	this.showAuthorizeUI = function(url, callback) {
		var win = Ti.UI.createWindow({title: "Twitter"});
		var field = Ti.UI.createTextField({hintText: "PIN"});
		var ok = Ti.UI.createButton({title: "OK"});
		win.add(Ti.UI.createWebView({url: url}));
		win.add(field);
		win.add(ok);
		ok.addEventListener("click", function() {
			pin = field.value;
			win.close();
			callback(pin);
		});
		win.open();
	};

	// Trades the request token and the PIN for the access token, kept so the account stays linked.
	this.getAccessToken = function(params) {
		var message = self.createMessage(params.pURL, "POST");
		OAuth.setParameter(message, "oauth_token", params.requestToken);
		OAuth.setParameter(message, "oauth_verifier", pin);
		var client = post(message, params.requestTokenSecret);
		if (client.status != 200) {
			return null;
		}
		var tokens = OAuth.getParameterMap(client.responseText);
		accessToken = tokens.oauth_token;
		accessTokenSecret = tokens.oauth_token_secret;
		Ti.App.Properties.setString("twitter.accessToken", accessToken);
		Ti.App.Properties.setString("twitter.accessTokenSecret", accessTokenSecret);
		return tokens;
	};

	// A signed request of the linked account; true when the service took it.
	this.send = function(url, parameters) {
		var message = self.createMessage(url, "POST");
		for (var i = 0; i < parameters.length; i++) {
			OAuth.setParameter(message, parameters[i][0], parameters[i][1]);
		}
		return post(message, accessTokenSecret).status == 200;
	};
}
