#!/usr/bin/env python3
"""Stand-in for the news portal's API and for Twitter's OAuth 1.0a and status API, which can't be
reached here. One small server on 127.0.0.1, port 80 (http) and 443 (https), answering the calls
the app makes, from data.json beside it; the JVM reaches it through stubs/hosts and trusts its
certificate through the trust store that with-server.sh makes.

Dates in data.json are given as hours before the server starts, and members' dates as days, so the
feeds stay fresh. Sessions, votes and tweets live in memory for as long as the server runs.
Usage: server.py KEYDIR (holding cert.pem and key.pem)."""
import json, os, re, ssl, sys, threading, time, uuid
from http.server import BaseHTTPRequestHandler, ThreadingHTTPServer
from urllib.parse import parse_qs, urlsplit, quote

HERE = os.path.dirname(os.path.abspath(__file__))
DATA = json.load(open(os.path.join(HERE, "data.json"), encoding="utf-8"))
NOW = int(time.time())
ARTICLES = [dict(a, Date=NOW - a["HoursAgo"] * 3600) for a in DATA["articles"]]
sessions = {}            # auth_token -> member e-mail
votes = {}               # poll id -> {choice id: count}
voters = set()           # (poll id, unique_token)
oauth_request = {}       # request token -> verifier
oauth_access = {}        # access token -> secret
tweets = []
lock = threading.Lock()


def summary(a):
    keys = ("Id", "Title", "Image", "Locked", "Excerpt", "Date")
    return {k: a[k] for k in keys}


def feed(lang, pick=lambda a: True, order=lambda a: -a["Date"], limit=50):
    chosen = [a for a in ARTICLES if a["Lang"] == lang and pick(a)]
    return [summary(a) for a in sorted(chosen, key=order)[:limit]]


def poll_answer(poll):
    counts = votes.setdefault(poll["Id"], {c["Id"]: 0 for c in poll["Choices"]})
    return dict(poll, Results=[{"Id": c, "Value": str(n)} for c, n in counts.items()])


def oauth_params(header):
    return dict(re.findall(r'(oauth_\w+)="([^"]*)"', header or ""))


class Handler(BaseHTTPRequestHandler):
    protocol_version = "HTTP/1.1"

    def answer(self, body, status=200, kind="application/json", headers=()):
        data = body if isinstance(body, bytes) else (body if isinstance(body, str) else json.dumps(body)).encode()
        self.send_response(status)
        self.send_header("Content-Type", kind)
        self.send_header("Content-Length", str(len(data)))
        for name, value in headers:
            self.send_header(name, value)
        self.end_headers()
        self.wfile.write(data)

    def route(self, method):
        url = urlsplit(self.path)
        query = {k: v[0] for k, v in parse_qs(url.query, keep_blank_values=True).items()}
        length = int(self.headers.get("Content-Length") or 0)
        form = {k: v[0] for k, v in parse_qs(self.rfile.read(length).decode(), keep_blank_values=True).items()}
        host = (self.headers.get("Host") or "").split(":")[0]
        with lock:
            if host == "api.twitter.com":
                return self.twitter(method, url.path, query)
            return self.portal(method, url.path, query, form)

    do_GET = lambda self: self.route("GET")
    do_POST = lambda self: self.route("POST")
    do_DELETE = lambda self: self.route("DELETE")

    def portal(self, method, path, query, form):
        member = sessions.get(query.get("auth_token", ""))
        m = re.fullmatch(r"/api/news/(recent|category/(\d+)|popular)/lang/(\w+)(?:/limit/(\d+)|/period/(\d+))", path)
        if m and method == "GET":
            kind, category, lang, limit, period = m.groups()
            if kind == "recent":
                return self.answer(feed(lang, limit=int(limit)))
            if kind == "popular":
                since = NOW - int(period) * 86400
                return self.answer(feed(lang, lambda a: a["Date"] >= since, lambda a: -a["Views"]))
            return self.answer(feed(lang, lambda a: int(category) in a["Categories"], limit=int(limit)))
        m = re.fullmatch(r"/api/news/(good|bad)-week/lang/(\w+)", path)
        if m:
            return self.answer([{"Id": str(i + 1), "Content": c} for i, c in enumerate(DATA[m[1] + "_week"][m[2]])])
        m = re.fullmatch(r"/api/news/detail/(\d+)/lang/(\w*)", path)
        if m:
            article = next((a for a in ARTICLES if a["Id"] == m[1]), None)
            if article is None:
                return self.answer({"Status": "Not found"}, 404)
            full = article["Locked"] != "1" or member is not None
            keys = ("Id", "Title", "Author", "Image", "Category", "Date", "Locked")
            return self.answer(dict({k: article[k] for k in keys}, Content=article["Content"] if full else article["Excerpt"]))
        if path == "/api/news/cover":
            return self.answer({"Image": DATA["cover"]}) if member else self.answer("unauthorized", 401, "text/plain")
        if path == "/api/polling/recent":
            return self.answer([{"Id": p["Id"], "Title": p["Title"]} for p in DATA["polls"]])
        m = re.fullmatch(r"/api/polling/show/(\d+)", path)
        if m:
            poll = next((p for p in DATA["polls"] if p["Id"] == m[1]), None)
            return self.answer(poll_answer(poll) if poll else {"status": "Poll not found"}, 200 if poll else 404)
        if path == "/api/polling/answer" and method == "POST":
            poll = next((p for p in DATA["polls"] if p["Id"] == form.get("poll_id")), None)
            if poll is None:
                return self.answer({"status": "Poll not found"})
            poll_answer(poll)
            counts = votes[poll["Id"]]
            if form.get("choice_id") not in counts:
                return self.answer({"status": "Choice not found"})
            if (poll["Id"], form.get("unique_token", "")) in voters:
                return self.answer({"status": "You have already voted"})
            voters.add((poll["Id"], form.get("unique_token", "")))
            counts[form["choice_id"]] += 1
            return self.answer({"status": "OK"})
        if path == "/api/member/login" and method == "POST":
            return self.answer(self.login(form.get("email", ""), form.get("password", "")))
        if path == "/api/member/logout" and method == "DELETE":
            if sessions.pop(query.get("auth_token", ""), None) is None:
                return self.answer({"Status": "Invalid token"})
            return self.answer({"Status": "OK"})
        m = re.fullmatch(r"/api/company/(about-us|contact-us)/lang/(\w+)", path)
        if m:
            return self.answer(DATA["company"][m[1]][m[2]])
        m = re.fullmatch(r"/images/([\w-]+\.png)", path)
        if m and os.path.exists(os.path.join(HERE, "images", m[1])):
            return self.answer(open(os.path.join(HERE, "images", m[1]), "rb").read(), kind="image/png")
        return self.answer({"Status": "Not found"}, 404)

    def login(self, email, password):
        member = DATA["members"].get(email)
        if member is None:
            return {"Status": "Unregistered"}
        if member["Password"] != password:
            return {"Status": "Wrong password"}
        active = NOW + member["ActiveDays"] * 86400
        if active < NOW:
            return {"Status": "Expired"}
        token = uuid.uuid4().hex
        sessions[token] = email
        return {"Status": "OK", "Id": member["Id"], "auth_token": token, "FirstName": member["FirstName"],
                "LastName": member["LastName"], "Email": email,
                "DateRegistered": NOW - member["RegisteredDaysAgo"] * 86400, "DateActive": active}

    def twitter(self, method, path, query):
        oauth = oauth_params(self.headers.get("Authorization"))
        form = lambda **kv: self.answer("&".join(k + "=" + quote(str(v)) for k, v in kv.items()), kind="text/plain")
        if path == "/oauth/request_token":
            token = uuid.uuid4().hex
            oauth_request[token] = None
            return form(oauth_token=token, oauth_token_secret=uuid.uuid4().hex, oauth_callback_confirmed="true")
        if path == "/oauth/authorize":
            token = query.get("oauth_token", "")
            if token not in oauth_request:
                return self.answer({"error": "Invalid request token"}, 401)
            oauth_request[token] = uuid.uuid4().hex
            callback = "oauth://twitter?oauth_token=%s&oauth_verifier=%s" % (token, oauth_request[token])
            return self.answer("", 302, "text/plain", [("Location", callback)])
        if path == "/oauth/access_token":
            token = oauth.get("oauth_token")
            if oauth_request.get(token) is None or oauth_request[token] != oauth.get("oauth_verifier"):
                return self.answer({"error": "Invalid request token or verifier"}, 401)
            del oauth_request[token]
            access = uuid.uuid4().hex
            oauth_access[access] = uuid.uuid4().hex
            return form(oauth_token=access, oauth_token_secret=oauth_access[access], screen_name="reader")
        if oauth.get("oauth_token") not in oauth_access:
            return self.answer({"error": "Could not authenticate you."}, 401)
        if path == "/1/statuses/update.json" and method == "POST":
            tweets.append({"id_str": str(len(tweets) + 1), "text": query.get("status", ""), "retweeted": False})
            return self.answer(tweets[-1])
        m = re.fullmatch(r"/1/statuses/retweet/(\d+)\.json", path)
        if m and method == "POST":
            return self.answer({"id_str": m[1], "retweeted": True})
        return self.answer({"error": "Not found"}, 404)

    def log_message(self, fmt, *args):
        sys.stderr.write("stub-server: " + fmt % args + "\n")


def main():
    keys = sys.argv[1]
    http = ThreadingHTTPServer(("127.0.0.1", 80), Handler)
    https = ThreadingHTTPServer(("127.0.0.1", 443), Handler)
    context = ssl.SSLContext(ssl.PROTOCOL_TLS_SERVER)
    context.load_cert_chain(os.path.join(keys, "cert.pem"), os.path.join(keys, "key.pem"))
    https.socket = context.wrap_socket(https.socket, server_side=True)
    threading.Thread(target=https.serve_forever, daemon=True).start()
    http.serve_forever()


if __name__ == "__main__":
    main()
