// Floor plan page script of the bundled plan (placeholder written for this project): Hall A of expo 14.
// Stalls: exhibitor id -> [exhibitor expo id, company, stall]; stalls without an exhibitor are left grey.
// The app calls ClientSideMethod("id"), put_cat_marker([ids]) and DrawPath("id~name", "id~name");
// a tap on a stall calls activity.TestMethod(exhibitorId, exhibitorExpoId) when the app exposes it.
var NS = "http://www.w3.org/2000/svg";
var STALLS = {"101": ["507", "Acme Trading", "A-11"], "102": ["508", "Globex Industries", "A-12"]};
function stall(id) { return document.getElementById("s" + String(id).split("~")[0].trim()); }
function centre(el) { return [+el.getAttribute("x") + 40, +el.getAttribute("y") + 25]; }
function mark(id, colour) { var el = stall(id); if (el) el.setAttribute("fill", colour); return el; }
function ClientSideMethod(id) { mark(id, "#FFB300"); }
function put_cat_marker(ids) { for (var i = 0; i < ids.length; i++) mark(ids[i], "#43A047"); }
function DrawPath(src, dest) {
	var a = mark(src, "#1E88E5"), b = mark(dest, "#E53935");
	if (!a || !b) return;
	var p = centre(a), q = centre(b), l = document.createElementNS(NS, "polyline");
	l.setAttribute("points", p + " " + p[0] + ",140 " + q[0] + ",140 " + q);
	l.setAttribute("fill", "none"); l.setAttribute("stroke", "#1E88E5"); l.setAttribute("stroke-width", "4");
	document.getElementById("plan").appendChild(l);
}
function draw() {
	var svg = document.getElementById("plan"), ids = Object.keys(STALLS);
	for (var i = 0; i < 8; i++) {
		var id = ids[i] || ("x" + i), info = STALLS[id] || ["", "", ""];
		var r = document.createElementNS(NS, "rect"), t = document.createElementNS(NS, "text");
		var x = 20 + (i % 4) * 100, y = i < 4 ? 40 : 180;
		r.setAttribute("id", "s" + id); r.setAttribute("x", x); r.setAttribute("y", y);
		r.setAttribute("width", 80); r.setAttribute("height", 50); r.setAttribute("fill", "#CFD8DC");
		r.setAttribute("stroke", "#37474F");
		if (info[0]) r.onclick = (function (e, ee) { return function () {
			if (window.activity) window.activity.TestMethod(e, ee);
		}; })(id, info[0]);
		t.setAttribute("x", x + 6); t.setAttribute("y", y + 30); t.textContent = info[2] + " " + info[1];
		t.setAttribute("font-size", "10");
		svg.appendChild(r); svg.appendChild(t);
	}
}
