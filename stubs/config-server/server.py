# Stand-in for the app's config server (the maker's own, not rebuilt): answers GET /config on
# 127.0.0.1:8089 with the JSON of config.json beside this file, re-read on each request. Any other path: 404.
import json
import os
from http.server import BaseHTTPRequestHandler, ThreadingHTTPServer
from urllib.parse import urlsplit

DATA = os.path.join(os.path.dirname(os.path.abspath(__file__)), "config.json")


class Handler(BaseHTTPRequestHandler):
    def do_GET(self):
        if urlsplit(self.path).path != "/config":
            self.send_error(404)
            return
        with open(DATA, encoding="utf-8") as f:
            data = json.load(f)
        data.pop("//", None)
        body = json.dumps(data, ensure_ascii=False).encode("utf-8")
        self.send_response(200)
        self.send_header("Content-Type", "application/json; charset=utf-8")
        self.send_header("Content-Length", str(len(body)))
        self.end_headers()
        self.wfile.write(body)


if __name__ == "__main__":
    ThreadingHTTPServer(("127.0.0.1", 8089), Handler).serve_forever()
