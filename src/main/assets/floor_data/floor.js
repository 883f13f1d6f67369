// Floor plan page script (placeholder plan: a grid of 12 stalls whose ids are exhibitor ids 1..12).
// The app calls ClientSideMethod(id), put_cat_marker([ids]) and DrawPath("id~name", "id~name");
// a tap on a stall calls activity.TestMethod(exhibitorId, expoId) when the app exposes it.
var NS = "http://www.w3.org/2000/svg";
function stall(id) { return document.getElementById("s" + id); }
function centre(el) { return [+el.getAttribute("x") + 40, +el.getAttribute("y") + 25]; }
function mark(id, colour) {
	var el = stall(String(id).split("~")[0].trim());
	if (el) el.setAttribute("fill", colour);
}
function ClientSideMethod(id) { mark(id, "#FFB300"); }
function put_cat_marker(ids) { for (var i = 0; i < ids.length; i++) mark(ids[i], "#43A047"); }
function DrawPath(src, dest) {
	var a = stall(src.split("~")[0]), b = stall(dest.split("~")[0]);
	mark(src, "#1E88E5"); mark(dest, "#E53935");
	if (!a || !b) return;
	var p = centre(a), q = centre(b), l = document.createElementNS(NS, "polyline");
	l.setAttribute("points", p + " " + p[0] + "," + q[1] + " " + q);
	l.setAttribute("fill", "none"); l.setAttribute("stroke", "#1E88E5"); l.setAttribute("stroke-width", "4");
	document.getElementById("plan").appendChild(l);
}
function draw(expoId) {
	var svg = document.getElementById("plan");
	for (var i = 1; i <= 12; i++) {
		var r = document.createElementNS(NS, "rect"), t = document.createElementNS(NS, "text");
		var x = 20 + ((i - 1) % 4) * 100, y = 20 + Math.floor((i - 1) / 4) * 90;
		r.setAttribute("id", "s" + i); r.setAttribute("x", x); r.setAttribute("y", y);
		r.setAttribute("width", 80); r.setAttribute("height", 50); r.setAttribute("fill", "#CFD8DC");
		r.setAttribute("stroke", "#37474F");
		r.onclick = (function (id) { return function () {
			if (window.activity) window.activity.TestMethod(String(id), expoId);
		}; })(i);
		t.setAttribute("x", x + 10); t.setAttribute("y", y + 30); t.textContent = "Stall " + i;
		svg.appendChild(r); svg.appendChild(t);
	}
}
