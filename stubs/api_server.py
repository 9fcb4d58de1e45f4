#!/usr/bin/env python3
"""Stand-in for the app's API server (the real one can't be reached from here).

Serves every endpoint of the app's QuasaNoApi and AccountsApi from stubs/data/catalog.json, in the
JSON shapes of the app's DTOs, computing each answer from that catalogue and from its own in-memory
account state (tokens, favourites, collections, timecodes, social sign-ins) for the server's life.
Posters and episode previews are placeholder PNGs (one solid rectangle) made here; episode streams are
HLS playlists of silent MPEG audio segments built here, which Media3 plays.

    python3 stubs/api_server.py --port 8765     # then run the app with -Dapi.baseUrl=http://127.0.0.1:8765/
"""
import argparse
import datetime
import json
import math
import os
import random
import re
import secrets
import struct
import threading
import zlib
from http.server import BaseHTTPRequestHandler, ThreadingHTTPServer
from urllib.parse import parse_qs, urlparse

SEGMENT_SEC = 6.0
MP3_FRAME = b"\xff\xfb\x18\xc0" + bytes(140)  # MPEG-1 Layer III, 32 kbit/s, 32 kHz: 144 bytes, 36 ms
FRAME_SEC = 1152 / 32000


class HttpError(Exception):
    def __init__(self, code, message):
        super().__init__(message)
        self.code = code


def now_iso():
    return datetime.datetime.now(datetime.timezone.utc).strftime("%Y-%m-%dT%H:%M:%S.%fZ")


def png(width, height, rgb):
    """A PNG of one solid rectangle."""
    row = b"\x00" + bytes(rgb) * width
    def chunk(kind, data):
        return struct.pack(">I", len(data)) + kind + data + struct.pack(">I", zlib.crc32(kind + data) & 0xFFFFFFFF)
    return (b"\x89PNG\r\n\x1a\n" + chunk(b"IHDR", struct.pack(">IIBBBBB", width, height, 8, 2, 0, 0, 0))
            + chunk(b"IDAT", zlib.compress(row * height, 9)) + chunk(b"IEND", b""))


def colour(key):
    h = zlib.crc32(key.encode())
    return (64 + h % 160, 64 + (h >> 8) % 160, 64 + (h >> 16) % 160)


class Catalogue:
    def __init__(self, path):
        with open(path, encoding="utf-8") as f:
            self.data = json.load(f)
        self.releases = self.data["releases"]
        self.genres = {g["id"]: g["name"] for g in self.data["genres"]}
        self.types = {t["value"]: t["description"] for t in self.data["types"]}
        self.episodes = {}
        for r in self.releases:
            for e in r["episodes"]:
                e["id"] = "ep-%d-%d" % (r["id"], e["ordinal"])
                self.episodes[e["id"]] = (e, r)
        self.lock = threading.Lock()
        self.tokens = set()
        self.social = {}  # state -> {"provider", "confirmed"}
        self.favorites = []
        self.collections = {}  # release id -> type
        self.timecodes = {}  # episode id -> {"time", "is_watched", "updated_at"}

    def release(self, id_or_alias):
        for r in self.releases:
            if str(r["id"]) == id_or_alias or r["alias"] == id_or_alias:
                return r
        raise HttpError(404, "Релиз не найден")


class Handler(BaseHTTPRequestHandler):
    cat = None  # set in main
    protocol_version = "HTTP/1.1"

    # --- JSON shapes of the app's DTOs ---
    def base(self):
        return "http://%s" % self.headers.get("Host", "127.0.0.1")

    def image(self, path):
        return {"preview": path, "thumbnail": path, "optimized": {"preview": path, "thumbnail": path}}

    def episode_json(self, e):
        hls = "%s/hls/%s/%%s.m3u8" % (self.base(), e["id"])
        return {"id": e["id"], "ordinal": e["ordinal"], "name": e["name"], "duration": e["duration"],
                "preview": self.image("/previews/%s.png" % e["id"]),
                "opening": {"start": e["opening"][0], "stop": e["opening"][1]},
                "ending": {"start": e["ending"][0], "stop": e["ending"][1]},
                "hls_480": hls % 480, "hls_720": hls % 720, "hls_1080": hls % 1080, "updated_at": None}

    def release_json(self, r, episodes=False):
        c = self.cat
        out = {"id": r["id"], "alias": r["alias"], "name": r["name"], "year": r["year"],
               "season": {"value": r["season"], "description": c.data["seasons"][r["season"]]},
               "type": {"value": r["type"], "description": c.types[r["type"]]},
               "description": r["description"], "is_ongoing": r["is_ongoing"], "episodes_total": r["episodes_total"],
               "poster": self.image("/posters/%d.png" % r["id"]),
               "genres": [{"id": g, "name": c.genres[g]} for g in r["genres"]], "updated_at": r["fresh_at"]}
        if "publish_day" in r:
            out["publish_day"] = {"value": r["publish_day"], "description": c.data["publish_days"][str(r["publish_day"])]}
        if episodes:
            out["episodes"] = [self.episode_json(e) for e in r["episodes"]]
        return out

    def schedule_json(self, r):
        eps = r["episodes"]
        full = len(eps) >= (r["episodes_total"] or 0)
        return {"release": self.release_json(r), "full_season_is_released": full,
                "published_release_episode": self.episode_json(eps[-1]) if eps else None,
                "next_release_episode_number": None if full else len(eps) + 1}

    def paged(self, items, q, limit_default=15):
        page = max(1, int(q.get("page", 1)))
        limit = max(1, int(q.get("limit", limit_default)))
        chunk = items[(page - 1) * limit: page * limit]
        pages = max(1, math.ceil(len(items) / limit))
        return {"data": [self.release_json(r) for r in chunk],
                "meta": {"pagination": {"page": page, "pages": pages, "total": len(items)}}}

    # --- catalogue ---
    def catalog(self, q):
        items = list(self.cat.releases)
        if q.get("f[genres]"):
            wanted = {int(g) for g in q["f[genres]"].split(",")}
            items = [r for r in items if wanted <= set(r["genres"])]
        if q.get("f[types]"):
            items = [r for r in items if r["type"] in q["f[types]"].split(",")]
        if q.get("f[years][from_year]"):
            items = [r for r in items if r["year"] >= int(q["f[years][from_year]"])]
        if q.get("f[years][to_year]"):
            items = [r for r in items if r["year"] <= int(q["f[years][to_year]"])]
        if q.get("f[publish_statuses]"):
            wanted = q["f[publish_statuses]"].split(",")
            items = [r for r in items if ("IS_ONGOING" if r["is_ongoing"] else "IS_NOT_ONGOING") in wanted]
        if q.get("f[search]"):
            items = [r for r in items if self.matches(r, q["f[search]"])]
        field, _, order = q.get("f[sorting]", "FRESH_AT_DESC").rpartition("_")
        key = {"FRESH_AT": "fresh_at", "RATING": "rating", "YEAR": "year"}.get(field, "fresh_at")
        items.sort(key=lambda r: (r[key], r["id"]), reverse=order != "ASC")
        return items

    @staticmethod
    def matches(r, text):
        text = text.strip().lower()
        return any(text in s.lower() for s in (r["name"]["main"], r["name"]["english"], r["alias"]))

    def schedule_now(self):
        today = datetime.date.today()
        out = {}
        for key, shift in (("yesterday", -1), ("today", 0), ("tomorrow", 1)):
            day = (today + datetime.timedelta(days=shift)).isoweekday()
            out[key] = [self.schedule_json(r) for r in self.cat.releases
                        if r["is_ongoing"] and r.get("publish_day") == day]
        return out

    def recommended(self, release_id, limit):
        me = self.cat.release(str(release_id))
        others = [r for r in self.cat.releases if r["id"] != me["id"]]
        others.sort(key=lambda r: (len(set(r["genres"]) & set(me["genres"])), r["rating"]), reverse=True)
        return [self.release_json(r) for r in others[:limit]]

    def franchise_json(self, f, with_releases):
        first = self.cat.release(str(f["releases"][0]))
        out = {"id": f["id"], "name": f["name"], "name_english": f["name_english"],
               "image": self.image("/posters/%d.png" % first["id"]), "total_releases": len(f["releases"])}
        if with_releases:
            out["franchise_releases"] = [{"id": "%s-%d" % (f["id"], rid), "release": self.release_json(self.cat.release(str(rid)))}
                                         for rid in f["releases"]]
        return out

    # --- accounts ---
    def authed(self):
        auth = self.headers.get("Authorization", "")
        if not auth.startswith("Bearer ") or auth[7:] not in self.cat.tokens:
            raise HttpError(401, "Unauthorized")
        return auth[7:]

    def new_token(self):
        token = secrets.token_hex(16)
        self.cat.tokens.add(token)
        return {"token": token}

    def profile(self):
        a = self.cat.data["account"]
        return {"id": a["id"], "login": a["login"], "email": a["email"], "nickname": a["nickname"],
                "avatar": self.image("/posters/avatar.png"), "is_banned": False, "created_at": "2026-01-01T00:00:00Z",
                "is_with_ads": False}

    def collections_ids(self):
        return [[rid, t] for rid, t in self.cat.collections.items()]

    def history(self, q):
        rows = sorted(self.cat.timecodes.items(), key=lambda kv: kv[1]["updated_at"], reverse=True)
        page = max(1, int(q.get("page", 1)))
        limit = max(1, int(q.get("limit", 50)))
        out = []
        for n, (eid, t) in enumerate(rows[(page - 1) * limit: page * limit]):
            e, r = self.cat.episodes[eid]
            ep = dict(self.episode_json(e), release=self.release_json(r, episodes=True))
            out.append({"id": n + 1, "time": t["time"], "is_watched": t["is_watched"], "updated_at": t["updated_at"],
                        "release_episode_id": eid, "release_episode": ep})
        return {"data": out}

    # --- routing ---
    def route(self, method, path, q, body):
        c = self.cat
        m = re.fullmatch
        if path.startswith("/api/v1/accounts/users/me/"):
            self.authed()
        p = path[len("/api/v1/"):] if path.startswith("/api/v1/") else None
        if method == "GET":
            if p == "anime/releases/list":
                return self.paged(self.catalog({}), q)
            if p == "anime/releases/recommended":
                return self.recommended(int(q["release_id"]), int(q.get("limit", 12)))
            if p and (g := m(r"anime/releases/episodes/([^/]+)", p)):
                if g[1] not in c.episodes:
                    raise HttpError(404, "Эпизод не найден")
                e, r = c.episodes[g[1]]
                return dict(self.episode_json(e), release=self.release_json(r, episodes=True))
            if p and (g := m(r"anime/releases/([^/]+)", p)):
                return self.release_json(c.release(g[1]), episodes=True)
            if p == "title":
                if "id" in q:
                    r = c.release(q["id"])
                    return {"id": r["id"], "names": {"ru": r["name"]["main"], "en": r["name"]["english"]},
                            "posters": {"small": "/posters/%d.png" % r["id"], "medium": "/posters/%d.png" % r["id"],
                                        "original": "/posters/%d.png" % r["id"]},
                            "description": r["description"], "status": "Онгоинг" if r["is_ongoing"] else "Завершён"}
                page = self.paged(self.catalog({}), q)
                return {"list": [{"id": r["id"], "names": {"ru": r["name"]["main"], "en": r["name"]["english"]},
                                  "posters": {"medium": r["poster"]["preview"]}} for r in page["data"]],
                        "pagination": page["meta"]["pagination"]}
            if p == "anime/catalog/releases":
                return self.paged(self.catalog(q), q)
            if p == "anime/catalog/references/genres":
                return c.data["genres"]
            if p == "anime/catalog/references/types":
                return c.data["types"]
            if p == "anime/catalog/references/years":
                return sorted({r["year"] for r in c.releases})
            if p == "anime/catalog/references/publish-statuses":
                return c.data["publish_statuses"]
            if p == "anime/catalog/references/sorting":
                return c.data["sorting"]
            if p and (g := m(r"anime/franchises/release/(\d+)", p)):
                return [self.franchise_json(f, False) for f in c.data["franchises"] if int(g[1]) in f["releases"]]
            if p == "anime/franchises/random":
                fs = random.sample(c.data["franchises"], min(int(q.get("limit", 10)), len(c.data["franchises"])))
                return [self.franchise_json(f, "franchise_releases" not in q.get("exclude", "")) for f in fs]
            if p and (g := m(r"anime/franchises/([^/]+)", p)):
                f = next((f for f in c.data["franchises"] if f["id"] == g[1]), None)
                if f is None:
                    raise HttpError(404, "Франшиза не найдена")
                return self.franchise_json(f, True)
            if p == "app/search/releases":
                return [self.release_json(r) for r in c.releases if self.matches(r, q.get("query", ""))]
            if p == "anime/schedule/week":
                return [self.schedule_json(r) for r in c.releases if r["is_ongoing"] and "publish_day" in r]
            if p == "anime/schedule/now":
                return self.schedule_now()
            if p and (g := m(r"accounts/users/auth/social/([^/]+)/login", p)):
                state = secrets.token_hex(8)
                c.social[state] = {"provider": g[1], "confirmed": False}
                return {"url": "%s/social/confirm?state=%s" % (self.base(), state), "state": state}
            if p == "accounts/users/auth/social/authenticate":
                s = c.social.get(q.get("state"))
                if s is None:
                    raise HttpError(404, "Неизвестный state")
                if not s["confirmed"]:
                    raise HttpError(401, "Вход ещё не подтверждён")
                del c.social[q["state"]]
                return self.new_token()
            if p == "accounts/users/me/profile":
                return self.profile()
            if p == "accounts/users/me/favorites/ids":
                return c.favorites
            if p == "accounts/users/me/favorites/releases":
                return {"data": self.paged([c.release(str(i)) for i in c.favorites], q, 50)["data"]}
            if p == "accounts/users/me/collections/ids":
                return self.collections_ids()
            if p == "accounts/users/me/collections/releases":
                t = q.get("type_of_collection")
                return self.paged([c.release(str(i)) for i, ct in c.collections.items() if ct == t], q, 50)
            if p == "accounts/users/me/views/history":
                return self.history(q)
            if p == "accounts/users/me/views/timecodes":
                since = q.get("since") or ""
                return [[eid, t["time"], t["is_watched"]] for eid, t in c.timecodes.items() if t["updated_at"] > since]
        if method == "POST":
            if p == "accounts/users/auth/login":
                a = c.data["account"]
                if body.get("login") != a["login"] or body.get("password") != a["password"]:
                    raise HttpError(401, "Неверный логин или пароль")
                return self.new_token()
            if p == "accounts/users/auth/logout":
                c.tokens.discard(self.headers.get("Authorization", "")[7:])
                return {"token": None}
            if p == "accounts/users/me/favorites":
                for item in body:
                    c.release(str(item["release_id"]))
                    if item["release_id"] not in c.favorites:
                        c.favorites.append(item["release_id"])
                return None
            if p == "accounts/users/me/collections":
                for item in body:
                    c.release(str(item["release_id"]))
                    c.collections[item["release_id"]] = item["type_of_collection"]
                return self.collections_ids()
            if p == "accounts/users/me/views/timecodes":
                for item in body:
                    if item["release_episode_id"] not in c.episodes:
                        raise HttpError(404, "Эпизод не найден")
                    c.timecodes[item["release_episode_id"]] = {"time": item["time"], "is_watched": item["is_watched"],
                                                               "updated_at": now_iso()}
                return None
        if method == "DELETE":
            if p == "accounts/users/me/favorites":
                c.favorites[:] = [i for i in c.favorites if i not in {x["release_id"] for x in body}]
                return None
            if p == "accounts/users/me/collections":
                for item in body:
                    c.collections.pop(item["release_id"], None)
                return self.collections_ids()
            if p == "accounts/users/me/views/timecodes":
                for item in body:
                    c.timecodes.pop(item["release_episode_id"], None)
                return None
        raise HttpError(404, "Not found")

    # --- files: images, streams, the provider's confirmation page ---
    def file(self, path, q):
        if (g := re.fullmatch(r"/(posters|previews)/([^/]+)\.png", path)):
            size = (140, 200) if g[1] == "posters" else (160, 90)
            return "image/png", png(*size, colour(g[2]))
        if (g := re.fullmatch(r"/hls/([^/]+)/(480|720|1080)\.m3u8", path)) and g[1] in self.cat.episodes:
            duration = self.cat.episodes[g[1]][0]["duration"]
            lines = ["#EXTM3U", "#EXT-X-VERSION:3", "#EXT-X-TARGETDURATION:%d" % math.ceil(SEGMENT_SEC),
                     "#EXT-X-MEDIA-SEQUENCE:0", "#EXT-X-PLAYLIST-TYPE:VOD"]
            for n in range(math.ceil(duration / SEGMENT_SEC)):
                lines += ["#EXTINF:%.3f," % min(SEGMENT_SEC, duration - n * SEGMENT_SEC), "%d.mp3" % n]
            return "application/vnd.apple.mpegurl", ("\n".join(lines + ["#EXT-X-ENDLIST"]) + "\n").encode()
        if (g := re.fullmatch(r"/hls/([^/]+)/(\d+)\.mp3", path)) and g[1] in self.cat.episodes:
            duration = self.cat.episodes[g[1]][0]["duration"]
            seconds = min(SEGMENT_SEC, duration - int(g[2]) * SEGMENT_SEC)
            return "audio/mpeg", MP3_FRAME * max(1, round(seconds / FRAME_SEC))
        if path == "/social/confirm":
            s = self.cat.social.get(q.get("state"))
            if s is None:
                raise HttpError(404, "Неизвестный state")
            s["confirmed"] = True
            return "text/html; charset=utf-8", "<html><body>Вход подтверждён, вернитесь в приложение.</body></html>".encode()
        return None

    def handle_any(self, method):
        url = urlparse(self.path)
        q = {k: v[-1] for k, v in parse_qs(url.query).items()}
        length = int(self.headers.get("Content-Length") or 0)
        raw = self.rfile.read(length) if length else b""
        try:
            with self.cat.lock:
                found = self.file(url.path, q) if method == "GET" else None
                if found is None:
                    result = self.route(method, url.path, q, json.loads(raw) if raw else None)
                    found = "application/json", json.dumps(result, ensure_ascii=False).encode() if result is not None else b""
            self.reply(200, *found)
        except HttpError as e:
            self.reply(e.code, "application/json", json.dumps({"message": str(e)}, ensure_ascii=False).encode())
        except (KeyError, ValueError, TypeError) as e:
            self.reply(400, "application/json", json.dumps({"message": "Bad request: %s" % e}, ensure_ascii=False).encode())

    def reply(self, code, kind, body):
        self.send_response(code)
        self.send_header("Content-Type", kind)
        self.send_header("Content-Length", str(len(body)))
        self.end_headers()
        self.wfile.write(body)

    def do_GET(self):
        self.handle_any("GET")

    def do_POST(self):
        self.handle_any("POST")

    def do_DELETE(self):
        self.handle_any("DELETE")

    def log_message(self, fmt, *args):
        pass


def main():
    here = os.path.dirname(os.path.abspath(__file__))
    parser = argparse.ArgumentParser(description="Stand-in API server for the app")
    parser.add_argument("--port", type=int, default=8765)
    parser.add_argument("--data", default=os.path.join(here, "data", "catalog.json"))
    args = parser.parse_args()
    Handler.cat = Catalogue(args.data)
    server = ThreadingHTTPServer(("127.0.0.1", args.port), Handler)
    print("Serving on http://127.0.0.1:%d/" % server.server_address[1], flush=True)
    try:
        server.serve_forever()
    except KeyboardInterrupt:
        pass


if __name__ == "__main__":
    main()
