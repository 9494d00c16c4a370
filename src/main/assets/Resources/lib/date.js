/*
 * Dates as a reader says them: gk.date.humaneDate gives how long ago a date was, in French.
 */
(function() {
	gk.date = {};

	var units = [[60, "minute", "minutes"], [24, "heure", "heures"], [7, "jour", "jours"],
		[4.35, "semaine", "semaines"], [12, "mois", "mois"], [Infinity, "an", "ans"]];

	gk.date.humaneDate = function(date) {
		var amount = (new Date().getTime() - date.getTime()) / 60000;
		if (isNaN(amount)) {
			return "";
		}
		if (amount < 1) {
			return "à l'instant";
		}
		for (var i = 0; i < units.length; i++) {
			if (amount < units[i][0]) {
				var n = Math.floor(amount);
				if (units[i][1] == "jour" && n == 1) {
					return "hier";
				}
				return "il y a " + n + " " + (n > 1 ? units[i][2] : units[i][1]);
			}
			amount = amount / units[i][0];
		}
	};
})();
