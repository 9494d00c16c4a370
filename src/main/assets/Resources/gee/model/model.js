/*
 * Geeko's model: the posts kept in the phone's database, and the feed loading that fills it.
 */
(function() {
	gk.model = {};

	var dbName = "geeko";
	var schemas = {
		Post: ["artId", "title", "author", "body", "description", "url", "created_at", "image", "nb_comments", "category"]
	};

	gk.model.createDB = function() {
		var db = Ti.Database.open(dbName);
		db.execute("CREATE TABLE IF NOT EXISTS Post (id INTEGER PRIMARY KEY AUTOINCREMENT, artId TEXT, title TEXT, " +
			"author TEXT, body TEXT, description TEXT, url TEXT UNIQUE, created_at REAL, image TEXT, nb_comments TEXT, " +
			"category INTEGER)");
		db.close();
	};

	// An entity is a row of the table of its name; save() stores it once (a post stored again stays one row).
	gk.model.Entity = function(name, fields) {
		this.entityName = name;
		gk.mixin(this, fields);
	};

	gk.model.Entity.prototype.save = function() {
		var columns = schemas[this.entityName], values = [], marks = [];
		for (var i = 0; i < columns.length; i++) {
			values.push(this[columns[i]] === undefined ? null : this[columns[i]]);
			marks.push("?");
		}
		var db = Ti.Database.open(dbName);
		db.execute("INSERT OR IGNORE INTO " + this.entityName + " (" + columns.join(", ") + ") VALUES (" + marks.join(", ") + ")", values);
		db.close();
	};

	// The posts of a category (every post for 0), newest first; null when there is none.
	gk.model.listPosts = function(category) {
		var db = Ti.Database.open(dbName);
		var rs = category == 0 ? db.execute("SELECT * FROM Post ORDER BY created_at DESC")
			: db.execute("SELECT * FROM Post WHERE category = ? ORDER BY created_at DESC", category);
		var posts = [], columns = ["id"].concat(schemas.Post);
		while (rs.isValidRow()) {
			var fields = {};
			for (var i = 0; i < columns.length; i++) {
				fields[columns[i]] = rs.fieldByName(columns[i]);
			}
			posts.push(gk.model.Post(fields));
			rs.next();
		}
		rs.close();
		db.close();
		return posts.length ? posts : null;
	};

	// Fetches the flux's feed and stores its posts. A first load ends in app:db.ok (or
	// app:error.fetchingFromNet), a refresh of a category in app:refresh.ok and app:hide.loader.
	gk.model.loadFromNet = function(flux, refresh, cat) {
		var failed = function(error) {
			Ti.API.error("fetching " + flux + " failed: " + error);
			if (refresh) {
				Ti.App.fireEvent("app:hide.loader");
				Ti.App.fireEvent("app:error", {message: error});
			} else {
				Ti.App.fireEvent("app:error.fetchingFromNet");
			}
		};
		var xhr = Ti.Network.createHTTPClient();
		xhr.onload = function() {
			var feed;
			try {
				feed = Ti.XML.parseString(this.responseText);
			} catch (E) {
				failed(E.message);
				return;
			}
			// a post missing a tag stops the parse; the posts read so far are stored
			try {
				gk.model.rssParser(feed, flux, refresh, cat);
			} catch (E) {
				Ti.API.info("parsing " + flux + " stopped: " + E.message);
			}
			Ti.App.Properties.setDouble("lastUpdate" + (refresh ? cat : 0), new Date().getTime());
			if (refresh) {
				Ti.App.fireEvent("app:refresh.ok", {Category: cat});
				Ti.App.fireEvent("app:hide.loader");
			} else {
				Ti.App.fireEvent("app:db.ok");
			}
		};
		xhr.onerror = function(e) {
			failed(e.error);
		};
		xhr.open("GET", gk.config.feeds[flux]);
		xhr.send();
	};

	Ti.include("/gee/model/Post.js", "/gee/model/rssParser.js");
})();
