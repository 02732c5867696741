#!/usr/bin/env python3
"""Stand-in for the maker's web site (www.fortress-game.example and www.boardsite.example).

Serves what the program asks of it, on 127.0.0.1 (port 80 unless --port is given):
  GET  /update/currentVersion.xml          the current version: program name "Barricade" and
                                           the VERSION given (default 1.0.2), with an
                                           <installer-unix> URL on this server
  GET  /update/barricade-installer.sh      a stand-in installer: a shell script that only
                                           appends a line to /tmp/barricade-installer-ran
  POST /stats/run_stats_handler.php        the run statistics: the fields of each multipart
                                           post are appended as one JSON line to the stats file
                                           (default stubs/stats.log), answer 200
Point the JVM at it with -Djdk.net.hosts.file=stubs/hosts. Python 3 standard library only.

usage: python3 stubs/webserver.py [VERSION] [--port PORT] [--stats FILE]
"""
import argparse
import datetime
import email.parser
import email.policy
import json
import os
from http.server import BaseHTTPRequestHandler, ThreadingHTTPServer

INSTALLER_PATH = "/update/barricade-installer.sh"
MARK = "/tmp/barricade-installer-ran"


class Handler(BaseHTTPRequestHandler):
    def answer(self, body, content_type):
        data = body.encode("utf-8")
        self.send_response(200)
        self.send_header("Content-Type", content_type)
        self.send_header("Content-Length", str(len(data)))
        self.end_headers()
        self.wfile.write(data)

    def do_GET(self):
        if self.path == "/update/currentVersion.xml":
            major, minor, maintenance = self.server.version.split(".")
            host = self.headers.get("Host", "www.fortress-game.example")
            self.answer(
                '<?xml version="1.0" encoding="UTF-8"?>\n<game>\n'
                "  <name>Barricade</name>\n"
                f"  <version><major>{major}</major><minor>{minor}</minor>"
                f"<maintenance>{maintenance}</maintenance></version>\n"
                f"  <installer-unix>http://{host}{INSTALLER_PATH}</installer-unix>\n</game>\n",
                "text/xml")
        elif self.path == INSTALLER_PATH:
            self.answer(
                "#!/bin/sh\n# Stand-in installer served by stubs/webserver.py: it only leaves a mark.\n"
                f'echo "installer {self.server.version} ran $(date)" >> {MARK}\n',
                "application/x-sh")
        else:
            self.send_error(404)

    def do_POST(self):
        if self.path != "/stats/run_stats_handler.php":
            self.send_error(404)
            return
        body = self.rfile.read(int(self.headers.get("Content-Length", 0)))
        head = f"Content-Type: {self.headers.get('Content-Type')}\r\n\r\n".encode("latin-1")
        message = email.parser.BytesParser(policy=email.policy.HTTP).parsebytes(head + body)
        fields = {}
        for part in message.iter_parts():
            name = part.get_param("name", header="content-disposition")
            fields[name] = part.get_payload(decode=True).decode("utf-8", "replace")
        record = {"time": datetime.datetime.now().isoformat(timespec="seconds"),
                  "host": self.headers.get("Host"), "fields": fields}
        with open(self.server.stats, "a", encoding="utf-8") as f:
            f.write(json.dumps(record) + "\n")
        self.answer("OK\n", "text/plain")


def main():
    parser = argparse.ArgumentParser(description="Stand-in for the maker's web site.")
    parser.add_argument("version", nargs="?", default="1.0.2", help="current version served (default 1.0.2)")
    parser.add_argument("--port", type=int, default=80, help="port on 127.0.0.1 (default 80)")
    parser.add_argument("--stats", default=os.path.join(os.path.dirname(os.path.abspath(__file__)), "stats.log"),
                        help="file the statistics posts are appended to (default stubs/stats.log)")
    args = parser.parse_args()
    server = ThreadingHTTPServer(("127.0.0.1", args.port), Handler)
    server.version, server.stats = args.version, args.stats
    print(f"serving version {args.version} on 127.0.0.1:{args.port}, statistics to {args.stats}", flush=True)
    server.serve_forever()


if __name__ == "__main__":
    main()
