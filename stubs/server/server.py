"""Stand-in for the app's content servers (content.example and geoguide.example).

HTTPS on 127.0.0.1:443 for both host names, everything computed from the data files beside it:
  data.sql      -> the database (GET /GetDbNoImages.ashx), its version (a hash of the file),
                   top-10 ids, every Binary.Data path and every Map.MbtilesUrl path
  events.json   -> GET /umbraco/api/event/GetEvents; a number in "date", "startDate" or "endDate"
                   means that many days from today, so the events stay ahead of the test date
  settings.json -> the home-page image path and GET /api/settings
Images are solid-colour PNGs, other binaries a few bytes of mp4 header, maps small raster MBTiles.
Usage: python3 server.py CERT KEY  (or STUB_TLS_CERT / STUB_TLS_KEY in the environment).
"""
import datetime
import hashlib
import json
import os
import sqlite3
import ssl
import struct
import sys
import tempfile
import threading
import zlib
from http.server import BaseHTTPRequestHandler, ThreadingHTTPServer
from math import asinh, floor, pi, radians, tan
from urllib.parse import urlsplit

HERE = os.path.dirname(os.path.abspath(__file__))
VIDEO_BYTES = struct.pack(">I4s4sI4s4s", 24, b"ftyp", b"mp42", 0, b"mp42", b"isom")


def read(name):
    with open(os.path.join(HERE, name), "rb") as f:
        return f.read()


def png(width, height, rgb, border=None):
    """A PNG filled with one colour, with an optional 1 px border in another."""
    inner = bytes(rgb)
    edge = bytes(border or rgb)
    plain = b"\0" + edge + inner * (width - 2) + edge
    full = b"\0" + edge * width
    raw = full + plain * (height - 2) + full

    def chunk(kind, data):
        return struct.pack(">I", len(data)) + kind + data + struct.pack(">I", zlib.crc32(kind + data))

    header = struct.pack(">IIBBBBB", width, height, 8, 2, 0, 0, 0)
    return b"\x89PNG\r\n\x1a\n" + chunk(b"IHDR", header) + chunk(b"IDAT", zlib.compress(raw)) + chunk(b"IEND", b"")


def colour(key):
    """A light colour derived from any string."""
    digest = hashlib.sha256(key.encode()).digest()
    return [96 + b % 160 for b in digest[:3]]


def tile_xy(lat, lon, zoom):
    n = 2 ** zoom
    x = int(floor((lon + 180.0) / 360.0 * n))
    y = int(floor((1.0 - asinh(tan(radians(lat))) / pi) / 2.0 * n))
    return x, y


def mbtiles(name, bounds):
    """A raster MBTiles file with 256 px tiles over the bounds at zooms 12-14."""
    south, west, north, east = bounds
    fd, path = tempfile.mkstemp(suffix=".mbtiles")
    os.close(fd)
    try:
        con = sqlite3.connect(path)
        con.execute("CREATE TABLE metadata (name TEXT, value TEXT)")
        con.execute("CREATE TABLE tiles (zoom_level INTEGER, tile_column INTEGER, tile_row INTEGER, tile_data BLOB)")
        con.execute("CREATE UNIQUE INDEX tile_index ON tiles (zoom_level, tile_column, tile_row)")
        meta = {"name": name, "type": "overlay", "version": "1", "description": name, "format": "png",
                "minzoom": "12", "maxzoom": "14", "bounds": "%f,%f,%f,%f" % (west, south, east, north)}
        con.executemany("INSERT INTO metadata VALUES (?, ?)", meta.items())
        for z in range(12, 15):
            x0, y0 = tile_xy(north, west, z)
            x1, y1 = tile_xy(south, east, z)
            for x in range(x0, x1 + 1):
                for y in range(y0, y1 + 1):
                    data = png(256, 256, colour("%d/%d/%d" % (z, x, y)), (60, 60, 60))
                    con.execute("INSERT INTO tiles VALUES (?, ?, ?, ?)", (z, x, 2 ** z - 1 - y, data))
        con.commit()
        con.close()
        with open(path, "rb") as f:
            return f.read()
    finally:
        os.remove(path)


class Content:
    """Everything derived from data.sql, rebuilt when the file changes."""
    lock = threading.Lock()
    version = None

    @classmethod
    def current(cls):
        sql = read("data.sql")
        version = hashlib.sha256(sql).hexdigest()[:16]
        with cls.lock:
            if version != cls.version:
                cls.build(sql.decode("utf-8"), version)
            return cls

    @classmethod
    def build(cls, sql, version):
        con = sqlite3.connect(":memory:")
        con.executescript(sql)
        cls.db = con.serialize()
        cls.top_pois = [r[0] for r in con.execute("SELECT Id FROM Poi ORDER BY Id LIMIT 10")]
        cls.top_routes = [r[0] for r in con.execute("SELECT Id FROM Route ORDER BY Id LIMIT 10")]
        cls.files = {}
        for id, mime, data in con.execute('SELECT Id, MimeType, Data FROM "Binary"'):
            if (mime or "").startswith("image"):
                cls.files[data] = ("image/png", png(32, 32, colour(str(id))))
            else:
                cls.files[data] = (mime or "application/octet-stream", VIDEO_BYTES)
        bounds = con.execute("SELECT MIN(Latitude), MIN(Longitude), MAX(Latitude), MAX(Longitude) FROM Poi").fetchone()
        for name, url in con.execute('SELECT Name, MbtilesUrl FROM "Map" WHERE MbtilesUrl IS NOT NULL'):
            cls.files[urlsplit(url).path] = ("application/x-sqlite3", mbtiles(name, bounds))
        con.close()
        cls.version = version


def events():
    today = datetime.date.today()
    result = json.loads(read("events.json"))
    for event in result:
        for key in ("date", "startDate", "endDate"):
            if isinstance(event.get(key), int):
                day = (today + datetime.timedelta(days=event[key])).isoformat()
                event[key] = day + "T" + event.get("startTime", "00:00:00")[:5] + ":00" if key == "date" else day
    return result


class Handler(BaseHTTPRequestHandler):
    protocol_version = "HTTP/1.1"

    def do_GET(self):
        path = urlsplit(self.path).path
        content = Content.current()
        settings = json.loads(read("settings.json"))
        if path == "/GetDbNoImages.ashx":
            self.send(200, "application/octet-stream", content.db)
        elif path == "/getdbdate.ashx":
            self.send_json({"updatestatus": {"dblatest": content.version}})
        elif path == "/umbraco/api/homepage/HomepageImage":
            self.send_json(settings["HomepageImage"])
        elif path == "/umbraco/api/homepage/GetTop10Poi":
            self.send_json(content.top_pois)
        elif path == "/umbraco/api/homepage/GetTop10Routes":
            self.send_json(content.top_routes)
        elif path == "/umbraco/api/event/GetEvents":
            self.send_json(events())
        elif path == "/api/settings":
            self.send_json({"CrowdConnected": settings["CrowdConnected"]})
        elif path == settings["HomepageImage"]:
            self.send(200, "image/png", png(64, 32, colour(path)))
        elif path in content.files:
            self.send(200, *content.files[path])
        else:
            self.send(404, "text/plain", b"not found\n")

    def send_json(self, value):
        self.send(200, "application/json; charset=utf-8", json.dumps(value).encode("utf-8"))

    def send(self, code, mime, body):
        self.send_response(code)
        self.send_header("Content-Type", mime)
        self.send_header("Content-Length", str(len(body)))
        self.end_headers()
        self.wfile.write(body)

    def log_message(self, format, *args):
        host = self.headers.get("Host", "-") if getattr(self, "headers", None) else "-"
        sys.stderr.write("stub-server %s %s\n" % (host, format % args))


def main():
    cert = sys.argv[1] if len(sys.argv) > 1 else os.environ["STUB_TLS_CERT"]
    key = sys.argv[2] if len(sys.argv) > 2 else os.environ["STUB_TLS_KEY"]
    Content.current()
    server = ThreadingHTTPServer(("127.0.0.1", 443), Handler)
    server.daemon_threads = True
    context = ssl.SSLContext(ssl.PROTOCOL_TLS_SERVER)
    context.load_cert_chain(cert, key)
    server.socket = context.wrap_socket(server.socket, server_side=True, do_handshake_on_connect=False)
    sys.stderr.write("stub-server listening on https://127.0.0.1:443 (version %s)\n" % Content.version)
    server.serve_forever()


if __name__ == "__main__":
    main()
