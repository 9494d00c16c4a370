/*
 * Geeko's settings: the language, the name of each category number (Post.getCategoryString reads it),
 * and the servers the app reads its feed and its ads from.
 */
(function() {
	gk.config = {
		defaultLg: "fr",
		categories: {
			0: "A la une",
			1: "Geekosphère",
			2: "Buzz",
			4: "Mobile",
			5: "Matos"
		},
		feeds: {
			geeko: "http://www.publisher.example/feed/"
		},
		adTechBannerUrl: "http://ads.publisher.example/banner",
		adTechSplashUrl: "http://ads.publisher.example/splash"
	};
})();
