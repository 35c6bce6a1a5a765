// Stand-in for the app's goods site: serves HTML/JSON/PNG pages computed from
// stubs/site/goods.tsv (and brands.tsv next to it), for tests and local runs.
// Run alone with `java stubs/site/src/site/GoodsSite.java [port]` from the checkout root,
// or use it as a library: GoodsSite.start(0).url() ... stop().
package site;

import javax.imageio.ImageIO;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.math.BigDecimal;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Random;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.RejectedExecutionException;
import java.util.function.Predicate;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import static java.nio.charset.StandardCharsets.UTF_8;

/**
 * Loads goods rows and brand rows from two TSV files, where the header line is skipped, blank
 * lines are dropped and money is parsed exactly into cents, then serves them on loopback. It uses
 * a fixed pool of five threads, and one of those threads runs the accept loop for the site's whole
 * life, so at most four requests are handled at once. Each connection gets exactly one request.
 * Only the request line is used: headers are read and discarded. The path is tried against fixed
 * patterns in order, a runtime error gives a 500 page and an unmatched path gives a 404. Image
 * addresses embed url(), and every picture is a generated single-colour square.
 */
public class GoodsSite {
    /** One row of goods.tsv. Money is kept in cents so that filters like "<= 9.9" are exact. */
    record Goods(long id, String name, int cid, String brand, long price, long coupon, int sales,
                 boolean tmall, String added, int details) {
        long after() { return price - coupon; }
    }

    record Brand(String name, int cateid) {}

    record Resp(int status, String type, byte[] body) {}

    static final int PAGE_SIZE = 10, BRANDS_PER_PAGE = 9, HOT_SALES = 5000;
    static final String HTML = "text/html; charset=utf-8", JSON = "application/json; charset=utf-8";

    static final Pattern CATELIST = Pattern.compile("/cate/catelist(?:/cid/(\\d+))?/sort/(new|hot|rate)\\.html");
    static final Pattern TAB = Pattern.compile("/cate/(jiu|ershi|dae|rexiao)/sort/(new|hot|rate)\\.html");
    static final Pattern BRANDS_ALL = Pattern.compile("/brand/index/p/(\\d+)\\.html");
    static final Pattern BRANDS_CATE = Pattern.compile("/brand/index/cateid/(\\d+)/(\\d+)\\.html");
    static final Pattern DETAIL = Pattern.compile("/jumpto/index/item/(\\d+)\\.html");
    static final Pattern PRODUCT_INFO = Pattern.compile("/detail/productinfo/numiid/(\\d+)\\.html");
    static final Pattern COUPON = Pattern.compile("/coupon/(\\d+)\\.html");
    static final Pattern STATIC_PNG = Pattern.compile("/static/([A-Za-z0-9_.-]+)\\.png");

    private final ServerSocket server;
    private final ExecutorService executor;
    private final List<Goods> goods;
    private final List<Brand> brands;

    private GoodsSite(ServerSocket server, ExecutorService executor, List<Goods> goods, List<Brand> brands) {
        this.server = server;
        this.executor = executor;
        this.goods = goods;
        this.brands = brands;
    }

    /** Starts serving on 127.0.0.1:port (0 = any free port). */
    public static GoodsSite start(int port) throws IOException {
        Path data = Path.of(System.getProperty("site.data", "stubs/site/goods.tsv"));
        List<Goods> goods = new ArrayList<>();
        for (String[] f : readTsv(data)) {
            goods.add(new Goods(Long.parseLong(f[0]), f[1], Integer.parseInt(f[2]), f[3], cents(f[4]), cents(f[5]),
                    Integer.parseInt(f[6]), f[7].equals("tmall"), f[8], Integer.parseInt(f[9])));
        }
        List<Brand> brands = new ArrayList<>();
        for (String[] f : readTsv(data.resolveSibling("brands.tsv"))) {
            brands.add(new Brand(f[0], Integer.parseInt(f[1])));
        }
        ServerSocket server = new ServerSocket(port, 50, InetAddress.getByName("127.0.0.1"));
        ExecutorService executor = Executors.newFixedThreadPool(5);
        GoodsSite site = new GoodsSite(server, executor, List.copyOf(goods), List.copyOf(brands));
        executor.execute(site::accept);
        return site;
    }

    public String url() {
        return "http://127.0.0.1:" + server.getLocalPort();
    }

    public void stop() {
        try {
            server.close();
        } catch (IOException ignored) {
        }
        executor.shutdown();
    }

    public static void main(String[] args) throws IOException {
        GoodsSite site = start(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
        System.out.println(site.url());
    }

    // ---------------------------------------------------------------- HTTP plumbing

    private void accept() {
        while (!server.isClosed()) {
            try {
                Socket socket = server.accept();
                try {
                    executor.execute(() -> handle(socket));
                } catch (RejectedExecutionException e) {
                    socket.close();
                }
            } catch (IOException e) {
                // closed by stop()
            }
        }
    }

    /**
     * Answers one HTTP/1.1 request per connection; after stop() a connection is closed unanswered.
     * The request line is read as bytes and decoded as UTF-8, so a target with unencoded UTF-8
     * (the app sends brand names so) is taken as it is.
     */
    private void handle(Socket socket) {
        try (socket) {
            if (server.isClosed()) return;
            InputStream in = socket.getInputStream();
            String line = readLine(in);
            while (!readLine(in).isEmpty()) {
                // headers: none needed
            }
            String[] parts = line.split(" ");
            Resp r;
            if (parts.length < 2) {
                r = new Resp(400, HTML, page("400", "<h1>400 Bad Request</h1>").getBytes(UTF_8));
            } else {
                String[] target = parts[1].split("\\?", 2);
                try {
                    r = route(target[0], query(target.length > 1 ? target[1] : null));
                } catch (RuntimeException e) {
                    r = new Resp(500, HTML, page("500", esc(String.valueOf(e))).getBytes(UTF_8));
                }
            }
            OutputStream out = socket.getOutputStream();
            out.write(("HTTP/1.1 " + r.status() + (r.status() == 200 ? " OK" : " Error") + "\r\nContent-Type: " + r.type()
                    + "\r\nContent-Length: " + r.body().length + "\r\nConnection: close\r\n\r\n").getBytes(UTF_8));
            out.write(r.body());
            out.flush();
        } catch (IOException e) {
            // the client went away
        }
    }

    /** One CRLF-terminated line of the request head, as UTF-8; "" at the end of the stream. */
    private static String readLine(InputStream in) throws IOException {
        ByteArrayOutputStream line = new ByteArrayOutputStream();
        for (int b = in.read(); b >= 0 && b != '\n'; b = in.read()) {
            if (b != '\r') line.write(b);
        }
        return line.toString(UTF_8);
    }

    private Resp route(String path, Map<String, String> q) {
        if (path.equals("/")) return html(home());
        Matcher m;
        if ((m = CATELIST.matcher(path)).matches()) {
            int cid = m.group(1) == null ? 0 : Integer.parseInt(m.group(1));
            return html(goodsList(g -> cid == 0 || g.cid() == cid, m.group(2), q));
        }
        if ((m = TAB.matcher(path)).matches()) {
            Predicate<Goods> tab = switch (m.group(1)) {
                case "jiu" -> g -> g.after() <= 990;
                case "ershi" -> g -> g.after() <= 2000;
                case "dae" -> g -> g.coupon() >= 2000;
                default -> g -> g.sales() >= HOT_SALES;
            };
            return html(goodsList(tab, m.group(2), q));
        }
        if ((m = BRANDS_ALL.matcher(path)).matches()) return html(brandList(null, num(m.group(1))));
        if ((m = BRANDS_CATE.matcher(path)).matches()) {
            return html(brandList(Integer.parseInt(m.group(1)), num(m.group(2))));
        }
        if ((m = DETAIL.matcher(path)).matches()) {
            Goods g = find(m.group(1));
            return g == null ? notFound() : html(detail(g));
        }
        if ((m = PRODUCT_INFO.matcher(path)).matches()) {
            Goods g = find(m.group(1));
            return g == null ? notFound() : new Resp(200, JSON, productInfo(g).getBytes(UTF_8));
        }
        if ((m = COUPON.matcher(path)).matches()) {
            Goods g = find(m.group(1));
            return g == null ? notFound() : html(page("领券 " + esc(g.name()), "<div class=\"coupon\"><h1>" + esc(g.name())
                    + "</h1><p>优惠券 " + yuan(g.coupon()) + " 元</p><p>券后价 ¥" + yuan(g.after()) + "</p></div>"));
        }
        if ((m = STATIC_PNG.matcher(path)).matches()) return new Resp(200, "image/png", png(m.group(1)));
        return notFound();
    }

    private static Resp html(String body) {
        return new Resp(200, HTML, body.getBytes(UTF_8));
    }

    private static Resp notFound() {
        return new Resp(404, HTML, page("404", "<h1>404 Not Found</h1>").getBytes(UTF_8));
    }

    /** Parses the query; values may be percent-encoded or plain UTF-8 text. */
    static Map<String, String> query(String raw) {
        Map<String, String> q = new HashMap<>();
        if (raw == null) return q;
        for (String pair : raw.split("&")) {
            int eq = pair.indexOf('=');
            String key = eq < 0 ? pair : pair.substring(0, eq), value = eq < 0 ? "" : pair.substring(eq + 1);
            try {
                q.put(key, URLDecoder.decode(value, UTF_8));
            } catch (IllegalArgumentException e) {
                q.put(key, value);
            }
        }
        return q;
    }

    // ---------------------------------------------------------------- pages

    private String home() {
        List<Goods> newest = sorted(g -> true, "new", "").stream().limit(10).toList();
        Goods best = goods.stream().max(Comparator.comparingInt(Goods::sales)).orElseThrow();
        Goods bigCoupon = goods.stream().max(Comparator.comparingLong(Goods::coupon)).orElseThrow();
        StringBuilder sb = new StringBuilder("<div class=\"am-slides\">");
        sb.append("<a href=\"/detail/index/numiid/").append(best.id()).append(".html\"><img src=\"/static/banner1.png\"></a>");
        sb.append("<a href=\"/cate/index/cid/7.html\"><img src=\"/static/banner2.png\"></a>");
        sb.append("<a href=\"/coupon/").append(bigCoupon.id()).append(".html\"><img src=\"/static/banner3.png\"></a></div>");
        sb.append("<div class=\"goods-wrap\"><div class=\"goods-item\">");
        for (Goods g : newest) {
            sb.append("<a href=\"").append(detailLink(g)).append("\"><img class=\"goods-pic lazy\" data-original=\"")
                    .append(pic(g)).append("\">").append(cardFields(g)).append("</a>");
        }
        return page("每天优惠券", sb.append("</div></div>").toString());
    }

    /** One goods-item per goods, with exactly one anchor in each (the app makes a row per anchor). */
    private String goodsList(Predicate<Goods> filter, String sort, Map<String, String> q) {
        int p = num(q.get("p"));
        StringBuilder sb = new StringBuilder("<div class=\"goods-list am-cf\">");
        sorted(filter, sort, q.getOrDefault("k", "")).stream().skip((long) (p - 1) * PAGE_SIZE).limit(PAGE_SIZE).forEach(g -> sb
                .append("<div class=\"goods-item\"><div class=\"tqk_pic\"><a href=\"").append(detailLink(g))
                .append("\"><img class=\"goods-pic\" src=\"").append(pic(g)).append("\">").append(cardFields(g))
                .append("</a><div class=\"lq-t-d2\">券").append(yuan(g.coupon())).append("元</div></div>")
                .append("<div class=\"title QtkSelfClick\">").append(esc(g.name())).append("</div>")
                .append("<div class=\"tqkprice\"><span>¥").append(yuan(g.after())).append("</span></div>")
                .append("<div class=\"price-wrapper\"><span class=\"text tqkico\">").append(shop(g)).append("</span>")
                .append("<span class=\"price\">¥").append(yuan(g.price())).append("</span>")
                .append("<span class=\"sold-num\">").append(g.sales()).append("</span></div></div>"));
        return page("商品列表", sb.append("</div>").toString());
    }

    private String cardFields(Goods g) {
        return "<p class=\"goods-name ellipsis-2\">" + esc(g.name()) + "</p>"
                + "<div class=\"f-12 c-111 lh-22\">券后价 <span>¥" + yuan(g.after()) + "</span></div>"
                + "<span class=\"text tqkico\">" + shop(g) + "</span>"
                + "<span class=\"f-12 c-999\">月销" + g.sales() + "</span>"
                + "<span class=\"goods-share maincolor\">省" + yuan(g.coupon()) + "元</span>"
                + "<span class=\"f-10 c-white\">原价¥" + yuan(g.price()) + "</span>";
    }

    private String brandList(Integer cateid, int p) {
        List<Brand> shown = brands.stream().filter(b -> cateid == null || b.cateid() == cateid)
                .skip((long) (p - 1) * BRANDS_PER_PAGE).limit(BRANDS_PER_PAGE).toList();
        StringBuilder sb = new StringBuilder("<div class=\"am-tab-panel am-fade am-in am-active\"><table>");
        for (int i = 0; i < shown.size(); i++) {
            Brand b = shown.get(i);
            if (i % 3 == 0) sb.append("<tr>");
            sb.append("<td><a href=\"/brand/index/name/").append(URLEncoder.encode(b.name(), UTF_8))
                    .append(".html\"><img src=\"/static/brand").append(brands.indexOf(b) + 1).append(".png\">")
                    .append(esc(b.name())).append("</a></td>");
            if (i == shown.size() - 1) sb.append("<td></td>".repeat(2 - i % 3));
            if (i % 3 == 2 || i == shown.size() - 1) sb.append("</tr>");
        }
        return page("品牌", sb.append("</table></div>").toString());
    }

    private String detail(Goods g) {
        StringBuilder sb = new StringBuilder("<div class=\"detail\"><div class=\"pic\"><img src=\"").append(pic(g))
                .append("\"></div><div class=\"ellipsis-2\"><img src=\"/static/").append(g.tmall() ? "tmall" : "taobao")
                .append(".png\">").append(esc(g.name())).append("</div><div class=\"price flexbox\"><div class=\"txt\"><p>原价¥")
                .append(yuan(g.price())).append("</p><span>¥").append(yuan(g.after())).append("</span><em>包邮</em></div>")
                .append("<div class=\"tag tag-violet mui-pull-right\"><h4>省").append(yuan(g.coupon()))
                .append("元</h4></div></div></div>");
        sb.append("<div id=\"showdetail\" data-itemid=\"").append(g.id()).append("\"></div>");
        // "Guess you like": same category first, then the rest, never the item itself.
        List<Goods> like = new ArrayList<>(goods.stream().filter(o -> o.cid() == g.cid() && o != g).toList());
        goods.stream().filter(o -> o.cid() != g.cid()).forEach(like::add);
        sb.append("<div class=\"like\"><ul>");
        for (Goods o : like.subList(0, Math.min(6, like.size()))) {
            sb.append("<li><a href=\"").append(detailLink(o)).append("\"><img src=\"").append(pic(o).substring(5))
                    .append("\"><p>").append(esc(o.name())).append("</p><span>¥").append(yuan(o.after())).append("</span></a></li>");
        }
        sb.append("</ul></div><div id=\"copy_key_ios\">").append(taokouling(g.id())).append("</div>");
        sb.append("<a class=\"mui-col-xs-4 browser\" href=\"").append(url()).append("/coupon/").append(g.id())
                .append(".html\">浏览器领券</a>");
        return page(esc(g.name()), sb.toString());
    }

    /** The app takes the text between "src=" and ">" and prefixes "https:", so src is unquoted and scheme-less. */
    private String productInfo(Goods g) {
        List<String> imgs = new ArrayList<>();
        for (int i = 1; i <= g.details(); i++) {
            imgs.add("\"<img src=" + url().substring(5) + "/static/d" + g.id() + "_" + i + ".png>\"");
        }
        return "{\"content\":[" + String.join(",", imgs) + "]}";
    }

    // ---------------------------------------------------------------- data helpers

    /** Filters by predicate and keyword (name or brand contains it), then sorts: new, hot or rate. */
    private List<Goods> sorted(Predicate<Goods> filter, String sort, String keyword) {
        String k = keyword.trim().toLowerCase(Locale.ROOT);
        Comparator<Goods> order = switch (sort) {
            case "hot" -> Comparator.comparingInt(Goods::sales).reversed();
            case "rate" -> (a, b) -> Long.compare(b.coupon() * a.price(), a.coupon() * b.price());
            default -> Comparator.comparing(Goods::added).reversed();
        };
        return goods.stream().filter(filter)
                .filter(g -> k.isEmpty() || g.name().toLowerCase(Locale.ROOT).contains(k)
                        || g.brand().toLowerCase(Locale.ROOT).contains(k))
                .sorted(order.thenComparingLong(Goods::id)).toList();
    }

    private Goods find(String id) {
        return goods.stream().filter(g -> String.valueOf(g.id()).equals(id)).findFirst().orElse(null);
    }

    private String pic(Goods g) {
        return url() + "/static/g" + g.id() + ".png";
    }

    private static String detailLink(Goods g) {
        return "/detail/index/numiid/" + g.id() + ".html";
    }

    private static String shop(Goods g) {
        return g.tmall() ? "天猫" : "淘宝";
    }

    /** A taokouling-like code, the same for the same id on every run. */
    static String taokouling(long id) {
        String letters = "ABCDEFGHJKLMNPQRSTUVWXYZabcdefghijkmnpqrstuvwxyz23456789";
        Random r = new Random(id);
        StringBuilder sb = new StringBuilder("￥");
        for (int i = 0; i < 11; i++) sb.append(letters.charAt(r.nextInt(letters.length())));
        return sb.append("￥").toString();
    }

    /** A 60x60 PNG of one colour derived from the file name. */
    static byte[] png(String name) {
        int w = 60, rgb = (name.hashCode() * 0x9E3779B1) >>> 8 | 0x404040;
        BufferedImage img = new BufferedImage(w, w, BufferedImage.TYPE_INT_RGB);
        int[] px = new int[w * w];
        Arrays.fill(px, rgb);
        img.setRGB(0, 0, w, w, px, 0, w);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try {
            ImageIO.write(img, "png", out);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        return out.toByteArray();
    }

    private static List<String[]> readTsv(Path file) throws IOException {
        List<String> lines = Files.readAllLines(file, UTF_8);
        return lines.stream().skip(1).filter(l -> !l.isBlank()).map(l -> l.split("\t")).toList();
    }

    private static long cents(String yuan) {
        return new BigDecimal(yuan.trim()).movePointRight(2).longValueExact();
    }

    static String yuan(long cents) {
        return BigDecimal.valueOf(cents, 2).stripTrailingZeros().toPlainString();
    }

    private static int num(String s) {
        try {
            return Math.max(1, Integer.parseInt(s == null ? "1" : s.trim()));
        } catch (NumberFormatException e) {
            return 1;
        }
    }

    private static String esc(String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }

    private static String page(String title, String body) {
        return "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + title + "</title></head><body>"
                + body + "</body></html>";
    }
}
