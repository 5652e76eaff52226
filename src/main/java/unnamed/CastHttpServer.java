/*
 * Runs a small local NanoHTTPD web server that lets a phone authorize itself against this device.
 * Any path it doesn't handle specially shows a bind or PIN page, and /enableHost checks the
 * request; when the check passes, it records the client through hostRegistry.blockHost and shows a
 * success page. The AuthMode from mode decides how a request passes. PIN mode compares a submitted
 * PIN and locks out after repeated failures, while the other modes combine a same-subnet test
 * against hostRegistry.primaryPolicy with a rotating token held by BindTracker. Page data, images
 * and the enabled switch are read from suppliers on each request, so changes take effect without
 * restarting the server.
 */
package unnamed;

import fi.iki.elonen.NanoHTTPD;

import java.io.ByteArrayInputStream;
import java.net.URLDecoder;

/**
 * 内嵌本地 HTTP 服务：经 /enableHost 完成本机授权（绑定设备）。
 */
public final class CastHttpServer extends NanoHTTPD {

    /**
     * On /enableHost, primaryPolicy supplies the key compared in the subnet test, and blockHost is
     * called with the client IP after each successful bind.
     */
    public final HostStateCache hostRegistry;
    public final DeviceInfoProvider deviceName;
    /**
     * Passed unchanged to every blockHost call after a successful bind.
     */
    public final long bindTimeMillis;
    /**
     * Holds the current and previous access tokens; /enableHost locks on this object while
     * refreshing and reading them.
     */
    public final BindTracker state;
    /**
     * Supplies an AuthMode, read per request, that decides both which page the bind page shows and
     * how /enableHost authorizes.
     */
    public final DeviceInfoProvider mode;
    /**
     * Supplies a Boolean; when false, /enableHost shows a paused page and binds nothing.
     */
    public final DeviceInfoProvider serviceEnabled;

    // ── 外部访问控制（PIN / 引导页）──────────────────────
    public final DeviceInfoProvider pinCode;
    /** 连续输错 PIN 的次数；满 5 次后 1 分钟内不再比对 PIN。 */
    private int pinFailures;
    /**
     * Epoch milliseconds until which PIN checks are refused; the initial 0 means no lockout. It is
     * read and written only inside the synchronized(this) block in serve.
     */
    private long pinLockedUntil;
    public final DeviceInfoProvider promoInfo; // 引导页文案数据
    public final DeviceInfoProvider promoImage; // 引导页图片字节
    public final DeviceInfoProvider backgroundImage; // 页面背景图字节

    /**
     * Only stores the suppliers; the server listens on port 8192 and serves nothing until
     * NanoHTTPD's start is called.
     */
    public CastHttpServer(
            HostStateCache hostRegistry,
            DeviceInfoProvider deviceName,
            DeviceInfoProvider accessTokenProvider,
            long bindTimeMillis,
            BindTracker state,
            DeviceInfoProvider mode,
            DeviceInfoProvider serviceEnabled,
            DeviceInfoProvider promoInfo,
            DeviceInfoProvider promoImage,
            DeviceInfoProvider backgroundImage
    ) {
        // accessTokenProvider 未使用
        super(8192);
        this.hostRegistry = hostRegistry;
        this.deviceName = deviceName;
        this.bindTimeMillis = bindTimeMillis;
        this.state = state;
        this.mode = mode;
        this.serviceEnabled = serviceEnabled;
        this.promoInfo = promoInfo;
        this.promoImage = promoImage;
        this.pinCode = DefaultSuppliers.PIN_CODE;
        this.backgroundImage = backgroundImage;
    }

    /** 识别图片魔数得到 MIME。 */
    public static String detectImageMime(byte[] d) {
        // PNG: 89 50；其它一律按 JPEG
        return (d.length >= 2 && d[0] == (byte) 0x89 && d[1] == 0x50)
                ? "image/png" : "image/jpeg";
    }

    /**
     * Wraps a finished page as a 200 response with a UTF-8 HTML content type; every page-producing
     * branch of serve ends here.
     */
    public static NanoHTTPD.Response htmlResponse(String html) {
        return NanoHTTPD.newFixedLengthResponse(NanoHTTPD.Response.Status.OK, "text/html; charset=utf-8", html);
    }

    @Override
    public final NanoHTTPD.Response serve(NanoHTTPD.IHTTPSession session) {
        // The t parameter is read for every path so that the default bind page can carry it
        // forward and /enableHost can verify it.
        String accessToken = getQueryParam(session, "t");

        String uri = session.getUri();
        String html;
        // A null URI maps to the empty string, which falls to the default branch and shows the
        // bind page.
        switch (uri != null ? uri : "") {
            case "/js_log":
                // 日志上报端点，直接返回 204
                return NanoHTTPD.newFixedLengthResponse(
                        NanoHTTPD.Response.Status.NO_CONTENT, "text/plain", "");

            case "/bg.img": {
                // 页面背景图，Content-Type 按图片魔数判断
                byte[] data = (byte[]) backgroundImage.get();
                // With no image configured, the response is an empty 404 rather than an empty
                // image body.
                if (data == null) {
                    return NanoHTTPD.newFixedLengthResponse(NanoHTTPD.Response.Status.NOT_FOUND, "text/plain", "");
                }
                return NanoHTTPD.newFixedLengthResponse(
                        NanoHTTPD.Response.Status.OK, detectImageMime(data),
                        new ByteArrayInputStream(data), data.length);
            }

            case "/promo.img": {
                // 绑定成功页的推广图，Content-Type 按图片魔数判断
                byte[] data = (byte[]) promoImage.get();
                if (data == null) {
                    return NanoHTTPD.newFixedLengthResponse(NanoHTTPD.Response.Status.NOT_FOUND, "text/plain", "");
                }
                return NanoHTTPD.newFixedLengthResponse(
                        NanoHTTPD.Response.Status.OK, detectImageMime(data),
                        new ByteArrayInputStream(data), data.length);
            }

            case "/enableHost": {
                String name = (String) deviceName.get();

                // A disabled service short-circuits before any IP, PIN or token check, so nothing
                // is recorded.
                if (!(Boolean) serviceEnabled.get()) {
                    html = buildPage("暂不可用", "投屏暂不可用",
                            "本设备投屏已暂停，请联系前台。", "");
                    break;
                }

                String clientIp;
                // Any failure reading the remote address leaves clientIp null, which makes the
                // subnet test false; the null is still passed to blockHost on success.
                try {
                    clientIp = session.getRemoteIpAddress();
                } catch (Throwable ignored) {
                    clientIp = null;
                }

                AuthMode m = (AuthMode) mode.get();
                if (m == AuthMode.PIN) {
                    String inputPin = getQueryParam(session, "pin");
                    // A missing pin means the phone has just opened the page, so it gets the empty
                    // PIN form rather than a failure; getQueryParam already turns a blank value
                    // into null.
                    if (inputPin == null || StringHelpers.isBlank(inputPin)) {
                        html = bindPage(name, accessToken);
                    } else {
                        String expectedPin = (String) pinCode.get();
                        // Requests may run on separate threads, so the lockout time and the
                        // failure counter are read and updated under this object's monitor.
                        synchronized (this) {
                            // While locked, a submitted PIN is neither compared nor counted.
                            if (System.currentTimeMillis() < pinLockedUntil) {
                                html = pinPage(name, accessToken, "PIN 输错次数过多，请 1 分钟后重试。");
                            } else if (StringHelpers.isBlank(expectedPin)
                                    || !StringHelpers.trim(inputPin).toString().equals(expectedPin)) {
                                // Example: four wrong PINs leave the counter at 4, and the fifth
                                // resets it to 0 and blocks checks for 60000 ms; after that,
                                // another five misses are needed to lock again. A blank expected
                                // PIN counts every attempt as wrong.
                                if (++pinFailures >= 5) {
                                    pinFailures = 0;
                                    pinLockedUntil = System.currentTimeMillis() + 60_000L;
                                }
                                html = pinPage(name, accessToken, "PIN 不对，请看电视屏幕上的 4 位数字后重试。");
                            } else {
                                // A correct PIN clears the count so earlier mistakes don't carry
                                // into a later lockout.
                                pinFailures = 0;
                                hostRegistry.blockHost(clientIp, bindTimeMillis);
                                html = bindSuccessPage(name);
                            }
                        }
                    }
                    break;
                }

                String primaryKey = (String) hostRegistry.primaryPolicy.get();

                // Compares the subnet keys of primaryKey and the client IP. A null primary key, a
                // null or blank IP, or a null subnet key makes sameSubnet false.
                boolean sameSubnet = primaryKey != null
                        && clientIp != null && !StringHelpers.isBlank(clientIp)
                        && HostStateCache.toSubnetKey(primaryKey) != null
                        && HostStateCache.toSubnetKey(primaryKey).equals(HostStateCache.toSubnetKey(clientIp));

                boolean tokenOk = false;
                // A missing or blank token skips the lock and leaves tokenOk false.
                if (accessToken != null && !StringHelpers.isBlank(accessToken)) {
                    synchronized (state) {
                        // The refresh and both comparisons share one block synchronized on state.
                        // Accepting previousToken as well as currentToken lets a code scanned just
                        // before a rotation still pass.
                        state.refresh();
                        tokenOk = accessToken.equals(state.currentToken) || accessToken.equals(state.previousToken);
                    }
                }

                // 按模式序号判定是否放行
                boolean allowed;
                // The ordinal picks the rule: 0 is subnet only, 1 is token only, 2 never allows
                // here, 3 requires both and 4 accepts either. An ordinal outside 0 to 4 throws.
                switch (m.ordinal()) {
                    case 0:
                        allowed = sameSubnet;
                        break;
                    case 1:
                        allowed = tokenOk;
                        break;
                    case 2:
                        allowed = false;
                        break;
                    case 3:
                        allowed = sameSubnet && tokenOk;
                        break;
                    case 4:
                        allowed = tokenOk || sameSubnet;
                        break;
                    default:
                        throw new kotlin.NoWhenBranchMatchedException();
                }

                if (!allowed) {
                    // The Wi-Fi hint appears when the subnet test is what failed: always in
                    // SAME_SUBNET mode, and in BOTH mode only when the subnet didn't match. Every
                    // other refusal asks for a rescan of the QR code.
                    boolean failSubnet = (m == AuthMode.SAME_SUBNET || (m == AuthMode.BOTH && !sameSubnet));
                    String message;
                    if (failSubnet) {
                        message = "请将手机和电视连接到<b>同一 Wi-Fi（本房间网络）</b>后重试。";
                    } else {
                        message = "请重新扫描电视上的二维码（验证码会定期更新）。";
                    }

                    StringBuilder sb = new StringBuilder();
                    sb.append("<a class=\"btn\" href=\"javascript:history.back()\">返回重试</a>");
                    html = buildPage("绑定失败", "✕ 绑定失败", message, sb.toString());
                    break;
                }

                // Reached only when allowed; the client IP, possibly null, is recorded with
                // bindTimeMillis before the success page is built.
                hostRegistry.blockHost(clientIp, bindTimeMillis);

                html = bindSuccessPage(name);
                break;
            }

            default:
                // Any other path, including the root, shows the bind page for the current mode and
                // carries the incoming token along.
                html = bindPage((String) deviceName.get(), accessToken);
                break;
        }

        return htmlResponse(html);
    }

    /**
     * 拼出统一样式的整页 HTML。
     */
    public static String buildPage(String title, String h1, String pTail, String actionsHtml) {

        // All four arguments are inserted as raw HTML, so callers can pass tags such as <b> in the
        // text and a whole button or form in actionsHtml; the background loads /bg.img from this
        // same server.
        return StringHelpers.trimIndent("\n        <!doctype html><html><head><meta charset=\"utf-8\">"
                + "\n        <meta name=\"viewport\" content=\"width=device-width,initial-scale=1,maximum-scale=1,user-scalable=no\">"
                + "\n        <title>" + title + "</title>"
                + "\n        <style>"
                + "\n          body{margin:0;font-family:-apple-system,'PingFang SC','Microsoft YaHei',sans-serif;"
                + "\n               background:linear-gradient(rgba(14,27,52,.82),rgba(14,27,52,.82)),#0e1b34 url('/bg.img') center/cover no-repeat;"
                + "\n               color:#fff;display:flex;min-height:100vh;align-items:center;justify-content:center}"
                + "\n          .card{background:rgba(255,255,255,.06);border:1px solid rgba(255,255,255,.12);"
                + "\n                border-radius:16px;padding:32px 24px;max-width:340px;width:86%;text-align:center}"
                + "\n          h1{font-size:20px;margin:0 0 12px}"
                + "\n          p{font-size:14px;line-height:1.6;color:#c7d0e0;margin:0 0 24px}"
                + "\n          .btn{display:inline-block;background:#07c160;color:#fff;text-decoration:none;"
                + "\n               padding:12px 28px;border-radius:8px;font-size:16px}"
                + "\n        </style></head>"
                + "\n        <body><div class=\"card\"><h1>" + h1 + "</h1><p>" + pTail + "</p>" + actionsHtml + "</div></body></html>"
                + "\n    ");
    }

    /**
     * Scans the raw query string pair by pair and returns the first pair whose key matches
     * exactly, so key t ignores tx=1. Example: t=a%20b&pin=1234 with key t gives "a b" after URL
     * decoding, and a bare t or t= is reported as null. If decoding throws, the undecoded value is
     * kept, and a null query string yields null.
     */
    public static String getQueryParam(NanoHTTPD.IHTTPSession session, String key) {

        String qs = session.getQueryParameterString();
        if (qs == null) return null;
        for (String pair : qs.split("&")) {
            if (pair.equals(key) || pair.startsWith(key + "=")) {
                int eq = pair.indexOf('=');
                String v = eq >= 0 ? pair.substring(eq + 1) : "";
                try {
                    v = URLDecoder.decode(v, "UTF-8");
                } catch (Throwable ignored) {
                }
                return StringHelpers.isBlank(v) ? null : v;
            }
        }
        return null;
    }

    /**
     * In PIN mode the bind page is the empty PIN form. Otherwise it is one button linking to
     * /enableHost, which carries the token as t only when one is present, escaped for the
     * attribute.
     */
    public final String bindPage(String deviceName, String accessToken) {
        if (mode.get() == AuthMode.PIN) {
            return pinPage(deviceName, accessToken, null);
        }
        return buildPage("同房间投屏绑定",
                "准备投屏到「" + deviceName + "」",
                "点击下方按钮完成本房间设备绑定，绑定后即可用手机投屏。",
                "<a class=\"btn\" href=\"/enableHost" + (accessToken != null && !StringHelpers.isBlank(accessToken) ? "?t=" + escapeHtml(accessToken) : "") + "\">开始绑定</a>");

    }

    /**
     * Builds the PIN form inside the common page. Its four single-digit boxes are joined into the
     * hidden pin field before submit. The script drops non-digits, moves focus forward on input
     * and back on Backspace in an empty box, and submits once all four boxes hold a digit. The
     * token returns as a hidden t field, and error is shown above the form only when non-blank.
     */
    public static String pinPage(String deviceName, String accessToken, String error) {
        String safeToken = (accessToken != null && !StringHelpers.isBlank(accessToken))
                ? "<input type=\"hidden\" name=\"t\" value=\"" + escapeHtml(accessToken) + "\">" : "";
        String body = StringHelpers.trimIndent("\n            "
                + (error != null && !StringHelpers.isBlank(error)
                ? "<div style=\"color:#ff6b6b;font-size:14px;margin:-10px 0 18px\">" + error + "</div>" : "")
                + "\n            <form action=\"/enableHost\" method=\"get\"" +
                " onsubmit=\"document.getElementById('pin').value=" +
                "Array.prototype.map.call(document.querySelectorAll('.pinbox'),function(b){return b.value;}).join('');\">" +
                "\n              <div style=\"display:flex;gap:12px;justify-content:center;margin:6px 0 4px\">" +
                "<input class=\"pinbox\" type=\"tel\" inputmode=\"numeric\" maxlength=\"1\" autocomplete=\"off\"" +
                " style=\"width:56px;height:66px;font-size:30px;text-align:center;border-radius:12px;border:1px solid rgba(255,255,255,.3);background:rgba(255,255,255,.08);color:#fff;outline:none\">" +
                "<input class=\"pinbox\" type=\"tel\" inputmode=\"numeric\" maxlength=\"1\" autocomplete=\"off\"" +
                " style=\"width:56px;height:66px;font-size:30px;text-align:center;border-radius:12px;border:1px solid rgba(255,255,255,.3);background:rgba(255,255,255,.08);color:#fff;outline:none\">" +
                "<input class=\"pinbox\" type=\"tel\" inputmode=\"numeric\" maxlength=\"1\" autocomplete=\"off\"" +
                " style=\"width:56px;height:66px;font-size:30px;text-align:center;border-radius:12px;border:1px solid rgba(255,255,255,.3);background:rgba(255,255,255,.08);color:#fff;outline:none\">" +
                "<input class=\"pinbox\" type=\"tel\" inputmode=\"numeric\" maxlength=\"1\" autocomplete=\"off\"" +
                " style=\"width:56px;height:66px;font-size:30px;text-align:center;border-radius:12px;border:1px solid rgba(255,255,255,.3);background:rgba(255,255,255,.08);color:#fff;outline:none\">" +
                "</div>" +
                "\n              <input type=\"hidden\" name=\"pin\" id=\"pin\">" +
                "\n              " +
                safeToken +
                "\n              <button class=\"btn\" style=\"width:100%;margin-top:18px;border:0;cursor:pointer\">确认连接</button>" +
                "\n            </form>" +
                "\n            <script>" +
                "\n              (function(){" +
                "\n                var bs=document.querySelectorAll('.pinbox');" +
                "\n                function full(){return Array.prototype.every.call(bs,function(b){return b.value;});}" +
                "\n                function go(){document.getElementById('pin').value=Array.prototype.map.call(bs,function(b){return b.value;}).join('');bs[0].form.submit();}" +
                "\n                for(var i=0;i<bs.length;i++){(function(b,i){" +
                "\n                  b.addEventListener('input',function(){" +
                "\n                    b.value=b.value.replace(/[^0-9]/g,'').slice(0,1);" +
                "\n                    if(b.value&&i<bs.length-1)bs[i+1].focus();" +
                "\n                    if(full())go(); // 满 4 位自动提交，免按按钮" +
                "\n                  });" +
                "\n                  b.addEventListener('keydown',function(e){" +
                "\n                    if(e.key==='Backspace'&&!b.value&&i>0)bs[i-1].focus();" +
                "\n                  });" +
                "\n                })(bs[i],i);}" +
                "\n                if(bs[0])bs[0].focus();" +
                "\n              })();" +
                "\n            </script>" +
                "\n        ");
        return buildPage("投屏认证",
                "投屏到「" + deviceName + "」",
                "请输入<b>电视屏幕上</b>显示的 4 位 PIN 验证码",
                body);
    }

    /** 转义后才能放进 HTML 属性值。 */
    private static String escapeHtml(String s) {
        // The ampersand is replaced first so that entities added by the later replacements aren't
        // escaped again: a"b becomes a&quot;b, not a&amp;quot;b.
        return s.replace("&", "&amp;").replace("\"", "&quot;").replace("<", "&lt;").replace(">", "&gt;");
    }


    /**
     * The promo block appears only when both the PromoInfo and the promo image bytes exist. The
     * image links to linkUrl when that is non-blank, and a non-blank caption is placed above the
     * image.
     */
    public final String bindSuccessPage(String deviceName) {
        StringBuilder promo = new StringBuilder();
        PromoInfo di = (PromoInfo) promoInfo.get();
        boolean hasImg = promoImage.get() != null;
        if (di != null && hasImg) {
            String img = !StringHelpers.isBlank(di.linkUrl)
                    ? "<a href=\"" + di.linkUrl + "\" target=\"_blank\" rel=\"noopener\" "
                    + "style=\"display:block;text-decoration:none\">"
                    + "<img src=\"/promo.img\" alt=\"\" style=\"width:100%;border-radius:12px;display:block\"></a>"
                    : "<img src=\"/promo.img\" alt=\"\" style=\"width:100%;border-radius:12px;display:block\">";
            String text = StringHelpers.isBlank(di.caption)
                    ? "" : "<div style=\"font-size:13px;color:#c7d0e0;margin:20px 0 10px\">" + di.caption + "</div>";
            promo.append("<div style=\"margin-top:8px\">").append(text).append(img).append("</div>");
        }
        return buildPage("绑定成功", "✓ 本设备已授权",
                "回到手机投屏列表，选择 <b>" + deviceName + "</b> 即可投屏。<br>（列表里若暂时没有，下拉刷新或重开一次投屏列表即可）",
                promo.toString());
    }
}
