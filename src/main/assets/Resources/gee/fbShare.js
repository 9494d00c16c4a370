/*
 * Shares an article on Facebook: gk.fbShare(post) publishes it when signed in, else asks to connect.
 */
(function() {
	gk.fbShare = function(post) {
		var wording = gk.ui.wordings[gk.config.defaultLg];
		if (!Ti.Facebook.loggedIn) {
			gk.ui.alert(wording.alert, wording.connect);
			return;
		}
		Ti.Facebook.requestWithGraphPath("me/feed", {message: post.title, link: post.url}, "POST", function(e) {
			if (e.success) {
				gk.ui.alert(gk.ui.wordings.inf, wording.fbShared);
			} else {
				gk.ui.alert(wording.alert, e.error);
			}
		});
	};
})();
