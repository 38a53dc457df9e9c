# Stand-in for WeChat Pay's unified-order service (billing, not rebuilt): POST /pay/unifiedorder on
# 127.0.0.1:8090 answers every order unpaid (result_code FAIL, NOTENOUGH) and never gives a prepay_id.
# It echoes appid, mch_id and nonce_str from the order XML. Any other path: 404.
import xml.etree.ElementTree as ET
from http.server import BaseHTTPRequestHandler, ThreadingHTTPServer
from urllib.parse import urlsplit
from xml.sax.saxutils import escape

ECHO = ("appid", "mch_id", "nonce_str")


class Handler(BaseHTTPRequestHandler):
    def do_POST(self):
        if urlsplit(self.path).path != "/pay/unifiedorder":
            self.send_error(404)
            return
        raw = self.rfile.read(int(self.headers.get("Content-Length") or 0))
        try:
            order = ET.fromstring(raw)
        except ET.ParseError:
            order = None
        echo = ""
        for name in ECHO:
            value = order.findtext(name) if order is not None else None
            if value:
                echo += "<%s>%s</%s>" % (name, escape(value), name)
        body = ("<xml><return_code>SUCCESS</return_code><return_msg>OK</return_msg>" + echo
                + "<result_code>FAIL</result_code><err_code>NOTENOUGH</err_code>"
                + "<err_code_des>order not paid: no payment can be made here</err_code_des></xml>").encode("utf-8")
        self.send_response(200)
        self.send_header("Content-Type", "text/xml; charset=utf-8")
        self.send_header("Content-Length", str(len(body)))
        self.end_headers()
        self.wfile.write(body)


if __name__ == "__main__":
    ThreadingHTTPServer(("127.0.0.1", 8090), Handler).serve_forever()
