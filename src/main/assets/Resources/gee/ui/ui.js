/*
 * Geeko's user interface: gk.ui with its parts, the shared helpers, the application window of a
 * category and the article window.
 */
(function() {
	gk.ui = {};

	Ti.include("/gee/ui/styles.js", "/gee/ui/wordings.js", "/gee/ui/TabGroup.js", "/gee/ui/ArticlesView.js",
		"/gee/ui/HtmlForWebView.js", "/gee/ui/LoadingView.js", "/gee/ui/ParametersWindow.js", "/gee/ui/Apropos.js",
		"/gee/ui/AdViews.js", "/gee/ui/FakeApp4FreeWindow.js");

	// alert(title, message), or alert(message)
	gk.ui.alert = function(title, message) {
		Ti.UI.createAlertDialog(message === undefined ? {message: title} : {title: title, message: message}).show();
	};

	gk.ui.createButton = function(props) {
		return Ti.UI.createButton(gk.combine($$.Button, props));
	};

	gk.ui.createCloseButton = function(props) {
		return gk.ui.createButton(gk.combine({title: "fermer"}, props));
	};

	// The splash without an ad: the app's default picture.
	gk.ui.createFalseSplash = function() {
		var win = Ti.UI.createWindow($$.Window);
		win.add(Ti.UI.createImageView({image: "/Default.png", width: $$.platformWidth, height: $$.platformHeight}));
		return win;
	};

	// A tab's window: header with its controls, the category's articles, the loader and the banner.
	gk.ui.createApplicationWindow = function(_args) {
		var win = Ti.UI.createWindow($$.Window);
		var header = Ti.UI.createView($$.Header);
		var refresh = gk.ui.createButton({title: "rafraîchir"});
		var params = gk.ui.createButton({title: "paramètres"});
		var about = gk.ui.createButton({title: "à propos"});
		var articles = gk.ui.createArticlesView({category: _args.category});
		var banner = gk.ui.createBannerView();
		header.add(refresh);
		header.add(params);
		header.add(about);
		win.add(header);
		win.add(articles);
		win.add(gk.ui.createLoadingView({}));
		if (banner) {
			win.add(banner);
		}
		refresh.addEventListener("click", function() {
			Ti.App.fireEvent("app:show.loader");
			Ti.App.fireEvent("app:postsView.refresh", {Category: _args.category});
		});
		params.addEventListener("click", function() {
			gk.ui.createParametersWindow().open();
		});
		about.addEventListener("click", function() {
			gk.ui.createAproposWindow().open();
		});
		articles.addEventListener("click", function(e) {
			if (e.rowData && e.rowData.Post) {
				gk.ui.createArticleWindow(articles, e.rowData).open();
			}
		});
		return win;
	};

	// An article in a web view; previous and next follow the rows' prevId and nextId among the table's
	// rows as they are at the tap, a refresh's included.
	gk.ui.createArticleWindow = function(table, row) {
		var win = Ti.UI.createWindow($$.Window);
		var close = gk.ui.createCloseButton({});
		var prev = gk.ui.createButton({title: "précédent"});
		var next = gk.ui.createButton({title: "suivant"});
		var tweet = gk.ui.createButton({title: "tweeter"});
		var share = gk.ui.createButton({title: "partager"});
		var web = Ti.UI.createWebView({});
		var find = function(id) {
			var rows = table.data;
			for (var i = 0; i < rows.length; i++) {
				if (rows[i].Post.id == id) {
					return rows[i];
				}
			}
		};
		var show = function(shown) {
			row = shown;
			web.html = gk.ui.createHtmlForWebView({Post: row.Post});
			prev.visible = row.prevId !== "";
			next.visible = row.nextId !== "";
		};
		win.leftNavButton = close;
		win.add(prev);
		win.add(next);
		win.add(tweet);
		win.add(share);
		win.add(web);
		close.addEventListener("click", function() {
			win.close();
		});
		prev.addEventListener("click", function() {
			show(find(row.prevId));
		});
		next.addEventListener("click", function() {
			show(find(row.nextId));
		});
		tweet.addEventListener("click", function() {
			gk.ui.tweet(row.Post);
		});
		share.addEventListener("click", function() {
			gk.fbShare(row.Post);
		});
		show(row);
		return win;
	};

	// Tweets an article's title and address once the account is linked; else starts the link.
	gk.ui.tweet = function(post) {
		if (!oa.oAuthAdapter.isAuthorized()) {
			oa.oAuthAdapterLoad();
		} else if (oa.oAuthAdapter.send("https://api.twitter.com/1/statuses/update.json", [["status", post.title + " " + post.url]])) {
			Ti.App.fireEvent("app:tweet.sent.success");
		} else {
			gk.ui.alert(gk.ui.wordings.inf, gk.ui.wordings[gk.config.defaultLg].errorSending);
		}
	};
})();
