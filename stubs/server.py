#!/usr/bin/env python3
# Stand-in for the event's back-end server, used for local runs and tests.
# Usage: python3 server.py PORT [DATA_FILE]   (DATA_FILE defaults to event.json next to this file)
# It answers every URL the app's string resources build, on 127.0.0.1:PORT. The data file is read
# again whenever its modification time changes. Votes, likes and new posts live in memory, seeded
# from the data file when the server starts. Errors are HTTP 200 with {"meta":{"code":400},"message"}.
import json, os, re, sys, threading, time
from http.server import BaseHTTPRequestHandler, ThreadingHTTPServer
from urllib.parse import urlsplit, parse_qs

HERE = os.path.dirname(os.path.abspath(__file__))
FILES = os.path.join(HERE, "files")
FILE_TYPES = {".png": "image/png", ".pdf": "application/pdf", ".html": "text/html; charset=utf-8"}
PAGE_SIZE = 10
DELETIONS = ("deleted_courses", "deleted_categories", "deleted_locations", "deleted_venues",
             "deleted_exhibitors", "deleted_speakers", "deleted_sponsors", "deleted_polls", "deleted_infos")
# timeago wording: (limit in seconds, unit in seconds or None, text); the app translates these words.
TIME_AGO = ((45, None, "less than a minute"), (90, None, "about a minute"), (2700, 60, "%d minutes"),
            (5400, None, "about an hour"), (86400, 3600, "%d hours"), (151200, None, "a day"),
            (2592000, 86400, "%d days"), (3888000, None, "about a month"),
            (31536000, 2592000, "%d months"), (47304000, None, "about a year"))


class Fail(Exception):
    """Answered as the error form with its message."""


def time_ago(seconds):
    for limit, unit, text in TIME_AGO:
        if seconds < limit:
            return (text % round(seconds / unit) if unit else text) + " ago"
    return "%d years ago" % round(seconds / 31536000)


class Store:
    def __init__(self, path):
        self.path, self.stamp, self.lock = path, None, threading.Lock()
        self.refresh()
        now = int(time.time())
        # poll id -> {user_uuid: reply id}
        self.votes = {str(p): {u: str(r) for u, r in v.items()} for p, v in self.data.get("votes", {}).items()}
        self.posts = [{"id": int(p["id"]), "author_id": int(p["author_id"]), "content": p["content"],
                       "likes": int(p.get("likes", 0)), "created_at": now - int(p.get("seconds_ago", 0)),
                       "likers": set()} for p in self.data.get("posts", [])]

    def refresh(self):
        st = os.stat(self.path)
        if (st.st_mtime_ns, st.st_size) != self.stamp:
            with open(self.path, encoding="utf-8") as f:
                self.data = json.load(f)
            self.stamp = (st.st_mtime_ns, st.st_size)

    @property
    def event(self):
        return self.data["event"]

    def check_event(self, event_id):
        if event_id != str(self.event["id"]):
            raise Fail("Unknown event.")

    def attendee(self, attendee_id):
        return next((a for a in self.data.get("attendees", []) if str(a["id"]) == str(attendee_id)), None)

    # ---- event, news
    def get_event(self, q, body, event_id):
        self.check_event(event_id)
        return {"event": self.event}

    def get_update(self, q, body, event_id, since):
        self.check_event(event_id)
        deletions = self.data.get("deletions", {})
        update = {key: deletions.get(key, []) for key in DELETIONS}
        update["event"] = self.event
        return {"update": update}

    def get_news(self, q, body, event_id):
        self.check_event(event_id)
        return {"press_releases": self.data.get("press_releases", [])}

    # ---- polls
    def poll(self, poll_id):
        poll = next((p for p in self.event.get("polls", []) if str(p["id"]) == poll_id), None)
        if poll is None:
            raise Fail("Unknown poll.")
        return poll

    def poll_answer(self, poll):
        chosen = list(self.votes.get(str(poll["id"]), {}).values())
        counts = [chosen.count(str(r["id"])) for r in poll["replies"]]
        total = sum(counts)
        replies = [{"id": r["id"], "content": r["content"], "votes": n,
                    "statistic": round(100.0 * n / total, 2) if total else 0.0}
                   for r, n in zip(poll["replies"], counts)]
        answer = {k: poll[k] for k in ("id", "title", "question", "start", "end", "replies_id")}
        answer.update(total_votes=total, replies=replies)
        return answer

    def get_poll(self, q, body, event_id, poll_id):
        self.check_event(event_id)
        return self.poll_answer(self.poll(poll_id))

    def vote(self, q, body, event_id, poll_id):
        self.check_event(event_id)
        poll = self.poll(poll_id)
        user, reply = str(body.get("user_uuid") or ""), str(body.get("reply_id"))
        if reply not in [str(r["id"]) for r in poll["replies"]]:
            raise Fail("Unknown reply.")
        if not user:
            raise Fail("Unknown user.")
        votes = self.votes.setdefault(poll_id, {})
        if user in votes:
            raise Fail("You have already voted in this poll.")
        votes[user] = reply
        return dict(self.poll_answer(poll), message="Thank you for voting.")

    # ---- posts
    def post_answer(self, post, user_id, now):
        author = self.attendee(post["author_id"])
        return {"id": post["id"], "author_id": post["author_id"],
                "author": "%s %s" % (author["name"], author["surname"]) if author else "",
                "content": post["content"], "likes": post["likes"] + len(post["likers"]),
                "liked": user_id in post["likers"], "created_at": post["created_at"],
                "time_ago": time_ago(max(0, now - post["created_at"]))}

    def get_posts(self, q, body, event_id):
        self.check_event(event_id)
        try:
            page = int(q.get("page", "1"))
        except ValueError:
            raise Fail("Invalid page.")
        posts = sorted(self.posts, key=lambda p: (p["created_at"], p["id"]), reverse=True)
        now, user_id = int(time.time()), q.get("user_id", "")
        start = (page - 1) * PAGE_SIZE
        return {"posts": [self.post_answer(p, user_id, now) for p in posts[max(0, start):start + PAGE_SIZE]],
                "page": page, "total_count": len(posts), "total_pages": -(-len(posts) // PAGE_SIZE)}

    def new_post(self, q, body, event_id):
        self.check_event(event_id)
        content = body.get("content")
        if not isinstance(content, str) or not content.strip():
            raise Fail("The post is empty.")
        if self.attendee(body.get("author_id")) is None:
            raise Fail("Unknown author.")
        post = {"id": max([p["id"] for p in self.posts], default=0) + 1, "author_id": int(body["author_id"]),
                "content": content, "likes": 0, "created_at": int(time.time()), "likers": set()}
        self.posts.append(post)
        return {"message": "Your post has been published.", "post": self.post_answer(post, "", post["created_at"])}

    def like(self, q, body, post_id):
        post = next((p for p in self.posts if str(p["id"]) == post_id), None)
        if post is None:
            raise Fail("Unknown post.")
        user_id = q.get("user_id", "")
        if user_id in post["likers"]:
            raise Fail("You already like this post.")
        post["likers"].add(user_id)
        return {"message": "You like this post.", "likes": post["likes"] + len(post["likers"])}

    # ---- login
    def login(self, q, body, event_id):
        self.check_event(event_id)
        email = str(body.get("email", "")).strip().lower()
        match = next((a for a in self.data.get("attendees", [])
                      if a["email"].lower() == email and a["password"] == body.get("password")), None)
        if match is None:
            raise Fail("Wrong e-mail or password.")
        attendee = {k: match[k] for k in ("id", "name", "surname", "email", "digits_id")}
        return {"message": "Welcome %s!" % match["name"], "attendee": attendee}


ROUTES = [("GET", r"/api/v3/event/(\w+)", Store.get_event),
          ("GET", r"/api/v3/event/(\w+)/updated_since/(\d+)", Store.get_update),
          ("GET", r"/api/v4/news/(\w+)", Store.get_news),
          ("GET", r"/api/v3/polls/(\w+)/(\w+)", Store.get_poll),
          ("POST", r"/api/v3/polls/(\w+)/(\w+)", Store.vote),
          ("GET", r"/api/v3/events/(\w+)/posts", Store.get_posts),
          ("POST", r"/api/v3/events/(\w+)/posts", Store.new_post),
          ("POST", r"/api/v3/posts/(\w+)/like", Store.like),
          ("POST", r"/api/v3/events/(\w+)/login", Store.login)]


class Handler(BaseHTTPRequestHandler):
    store = None

    def do_GET(self):
        self.handle_request("GET")

    def do_POST(self):
        self.handle_request("POST")

    def handle_request(self, method):
        url = urlsplit(self.path)
        length = int(self.headers.get("Content-Length") or 0)
        raw = self.rfile.read(length) if length else b""
        if method == "GET" and url.path.startswith("/files/"):
            return self.send_file(url.path[len("/files/"):])
        for verb, pattern, action in ROUTES:
            m = re.fullmatch(pattern, url.path)
            if verb == method and m:
                break
        else:
            return self.reply(404, b'{"meta":{"code":404},"message":"Not found."}')
        try:
            body = json.loads(raw.decode("utf-8")) if raw.strip() else {}
        except ValueError:
            body = {}
        q = {k: v[0] for k, v in parse_qs(url.query).items()}
        with self.store.lock:
            self.store.refresh()
            try:
                answer = action(self.store, q, body if isinstance(body, dict) else {}, *m.groups())
            except Fail as e:
                answer = {"meta": {"code": 400}, "message": str(e)}
        self.reply(200, json.dumps(answer).encode("utf-8"))

    def send_file(self, name):
        path = os.path.join(FILES, name)
        if not re.fullmatch(r"[\w-]+\.\w+", name) or not os.path.isfile(path):
            return self.reply(404, b'{"meta":{"code":404},"message":"Not found."}')
        with open(path, "rb") as f:
            self.reply(200, f.read(), FILE_TYPES.get(os.path.splitext(name)[1], "application/octet-stream"))

    def reply(self, status, data, content_type="application/json; charset=utf-8"):
        self.send_response(status)
        self.send_header("Content-Type", content_type)
        self.send_header("Content-Length", str(len(data)))
        self.end_headers()
        self.wfile.write(data)

    def log_message(self, format, *args):
        pass


def main():
    port = int(sys.argv[1])
    Handler.store = Store(sys.argv[2] if len(sys.argv) > 2 else os.path.join(HERE, "event.json"))
    server = ThreadingHTTPServer(("127.0.0.1", port), Handler)
    server.daemon_threads = True
    print("Event server on http://127.0.0.1:%d" % port, flush=True)
    try:
        server.serve_forever()
    except KeyboardInterrupt:
        pass
    server.server_close()


if __name__ == "__main__":
    main()
