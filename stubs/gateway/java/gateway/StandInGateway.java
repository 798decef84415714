// A plain stand-in for the payment gateway, written for this project's tests and example; it is not the real service.
package gateway;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.io.Reader;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.GeneralSecurityException;
import java.security.SecureRandom;
import java.time.OffsetDateTime;
import java.time.ZoneOffset;
import java.time.format.DateTimeFormatter;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

/**
 * The stand-in payment gateway: an HTTP server on 127.0.0.1 answering the library's REST paths
 * from the request, the data file (gateway-data.json) and what it issued
 * before, kept in memory. Every refusal is an HTTP 4xx with {"errorCode": status, "errorMessage": text}.
 */
public final class StandInGateway {

    /** A refusal: HTTP status and message of the JSON error body. */
    static final class Refusal extends RuntimeException {
        final int status;

        Refusal(int status, String message) {
            super(message);
            this.status = status;
        }
    }

    private interface Handler {
        Object handle(Req req, String[] args) throws Exception;
    }

    private record Route(String method, Pattern pattern, Handler handler) {
    }

    private record Key(String accessToken, byte[] baseKey, byte[] iv) {
    }

    private record Session(String merchantId, double amount) {
    }

    /** An order whose transaction token was issued. */
    private static final class Txn {
        String tokenId, orderId, merchantId, purchaseNumber, currency, bin, masked, brand, userToken, cardToken;
        double amount;
        int installment;
        boolean mpi, authorized;
    }

    private final Gson gson = new Gson();
    private final SecureRandom random = new SecureRandom();
    private final byte[] signingSecret = new byte[32];
    private final List<Route> routes = new ArrayList<>();
    private final HttpServer server;
    private final ExecutorService executor;

    // Data file.
    private final JsonObject merchants, installmentBins, conversionBins, threeDSecureBins;
    private final Map<String, List<JsonObject>> savedCards = new LinkedHashMap<>();

    // What was issued.
    private final Set<String> accessTokens = new HashSet<>();
    private final Map<String, Key> keys = new HashMap<>();
    private final Map<String, Session> sessions = new HashMap<>();
    private final Map<String, Txn> transactions = new HashMap<>();
    private final Map<String, String> authentications = new HashMap<>(); // authentication id -> token id
    private final Set<String> cips = new HashSet<>();

    private StandInGateway(int port, JsonObject data) throws IOException {
        merchants = section(data, "merchants");
        installmentBins = section(data, "installmentBins");
        conversionBins = section(data, "conversionBins");
        threeDSecureBins = section(data, "threeDSecureBins");
        for (Map.Entry<String, JsonElement> e : section(data, "savedCards").entrySet()) {
            List<JsonObject> cards = new ArrayList<>();
            e.getValue().getAsJsonArray().forEach(c -> cards.add(c.getAsJsonObject().deepCopy()));
            savedCards.put(e.getKey(), cards);
        }
        random.nextBytes(signingSecret);

        route("GET", "api\\.security/v1/security", this::security);
        route("GET", "api\\.security/v2/security/keys", this::securityKeys);
        route("POST", "api\\.ecommerce/v2/ecommerce/token/session/([^/]+)", this::session);
        route("GET", "api\\.ecommerce/v2/configuration/merchant/([^/]+)", this::merchant);
        route("POST", "api\\.ecommerce/v2/ecommerce/token/transaction", this::transaction);
        route("POST", "api\\.authorization/v3/authorization/ecommerce/([^/]+)", this::authorization);
        route("GET", "api\\.ecommerce/v2/ecommerce/querybin/([^/]+)/([^/]*)", this::queryBin);
        route("POST", "api\\.conversion/v1/conversion/([^/]+)", this::conversion);
        route("GET", "api\\.ecommerce/v2/ecommerce/token/list/([^/]+)/?([^/]*)", this::tokenList);
        route("POST", "api\\.ecommerce/v2/ecommerce/token/remove/([^/]+)", this::removeToken);
        route("POST", "api\\.mpi/api/v1/check", this::mpiCheck);
        route("POST", "api\\.mpi/api/v1/validate", this::mpiValidate);
        route("POST", "api\\.pagoefectivo/v1/create", this::cashPayment);
        route("POST", "api\\.validate/v1/validate/oct/([^/]+)", this::cardValidation);

        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        executor = Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "stand-in-gateway");
            t.setDaemon(true);
            return t;
        });
        server.setExecutor(executor);
        server.createContext("/", this::dispatch);
        server.start();
    }

    /** Starts on 127.0.0.1 (port 0: a free one) with the data file of -Dgateway.data, else stubs/gateway/gateway-data.json. */
    public static StandInGateway start(int port) {
        Path file = Path.of(System.getProperty("gateway.data", "stubs/gateway/gateway-data.json"));
        try (Reader reader = Files.newBufferedReader(file, StandardCharsets.UTF_8)) {
            return new StandInGateway(port, JsonParser.parseReader(reader).getAsJsonObject());
        } catch (IOException e) {
            throw new IllegalStateException("Stand-in gateway could not start (data file " + file.toAbsolutePath() + ")", e);
        }
    }

    /** "http://127.0.0.1:PORT/", the library's endPointURL. */
    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    public void stop() {
        server.stop(0);
        executor.shutdownNow();
    }

    public static void main(String[] args) throws InterruptedException {
        StandInGateway gateway = start(args.length > 0 ? Integer.parseInt(args[0]) : 0);
        System.out.println(gateway.url());
        System.out.flush();
        new CountDownLatch(1).await();
    }

    // ---------------------------------------------------------------- security

    private Object security(Req req, String[] a) {
        String user = basicUser(req);
        String token = jwt("sub", user, "scope", "security");
        accessTokens.add(token);
        return token;
    }

    private Object securityKeys(Req req, String[] a) {
        String user = basicUser(req);
        String accessToken = jwt("sub", user, "scope", "keys");
        String keyToken = UUID.randomUUID().toString();
        byte[] baseKey = bytes(16), iv = bytes(16);
        keys.put(keyToken, new Key(accessToken, baseKey, iv));
        JsonObject key = new JsonObject();
        key.addProperty("token", keyToken);
        key.addProperty("baseKey", Base64.getEncoder().encodeToString(baseKey));
        key.addProperty("iv", Base64.getEncoder().encodeToString(iv));
        JsonArray list = new JsonArray();
        list.add(key);
        JsonObject answer = new JsonObject();
        answer.addProperty("accessToken", accessToken);
        answer.add("keys", list);
        return gson.toJson(answer);
    }

    // ---------------------------------------------------------------- session, merchant

    private Object session(Req req, String[] a) {
        requireAccessToken(req);
        merchantOf(a[0]);
        JsonObject body = req.json();
        double amount = num(body, "amount");
        if (!(amount > 0)) {
            throw new Refusal(400, "Invalid amount");
        }
        String sessionKey = UUID.randomUUID().toString();
        sessions.put(sessionKey, new Session(a[0], amount));
        JsonObject answer = new JsonObject();
        answer.addProperty("sessionKey", sessionKey);
        return answer;
    }

    /** The VisaNet-Session-Key header is sent here too; it is not required (the validation screen has none). */
    private Object merchant(Req req, String[] a) {
        return merchantOf(a[0]).deepCopy();
    }

    // ---------------------------------------------------------------- transaction token, authorization

    private Object transaction(Req req, String[] a) {
        Session session = sessions.get(req.header("VisaNet-Session-Key"));
        if (session == null) {
            throw new Refusal(401, "Invalid session key");
        }
        JsonObject body = req.json();
        String merchantId = str(body, "merchantId");
        if (!merchantId.isEmpty() && !merchantId.equals(session.merchantId())) {
            throw new Refusal(400, "Session key belongs to another merchant");
        }
        JsonObject merchant = merchantOf(session.merchantId());
        JsonObject order = obj(body, "order"), card = obj(body, "card"), alias = obj(body, "alias");
        if (order == null || card == null) {
            throw new Refusal(400, "Missing order or card");
        }
        if (!(num(order, "amount") > 0)) {
            throw new Refusal(400, "Invalid amount");
        }
        if (body.has("recurrence") && !body.get("recurrence").isJsonNull() && !bool(merchant, "recurrencyEnabled")) {
            throw new Refusal(400, "Recurrence not enabled for this merchant");
        }
        Txn t = new Txn();
        t.merchantId = session.merchantId();
        t.purchaseNumber = str(order, "purchaseNumber");
        t.amount = num(order, "amount");
        t.currency = str(order, "currency").isEmpty() ? str(merchant, "currency") : str(order, "currency");
        t.installment = (int) num(order, "installment");
        String userToken = !str(alias, "userToken").isEmpty() ? str(alias, "userToken") : str(body, "userBlockId");
        String savedToken = !str(card, "tokenId").isEmpty() ? str(card, "tokenId") : str(alias, "aliasId");

        if (!savedToken.isEmpty()) {
            JsonObject saved = savedCards.getOrDefault(userToken, List.of()).stream()
                    .filter(c -> savedToken.equals(str(c, "tokenId"))).findFirst()
                    .orElseThrow(() -> new Refusal(400, "Card token does not belong to this user"));
            if (bool(saved, "requestCVV2") && !str(card, "cvv2").matches("\\d{3,4}")) {
                throw new Refusal(400, "Invalid CVV");
            }
            t.bin = str(saved, "bin");
            t.masked = str(saved, "cardNumber");
            t.brand = str(saved, "brand");
            t.userToken = userToken;
            t.cardToken = savedToken;
            t.mpi = false; // a saved card was authenticated when it was saved
        } else {
            String number = Cards.normalize(str(card, "cardNumber"));
            String refusal = Cards.check(number, (int) num(card, "expirationMonth"), (int) num(card, "expirationYear"));
            if (refusal != null) {
                throw new Refusal(400, refusal);
            }
            if (!Cards.cvvShape(str(card, "cvv2"))) {
                throw new Refusal(400, "Invalid CVV");
            }
            t.bin = number.substring(0, 6);
            t.masked = Cards.mask(number);
            t.brand = Cards.brand(number);
            t.mpi = threeDSecureBins.has(t.bin);
            String aliasName = str(card, "alias").isEmpty() ? str(alias, "aliasName") : str(card, "alias");
            if (!aliasName.isEmpty()) { // remember the card
                t.userToken = userToken.isEmpty() ? "USER-" + UUID.randomUUID() : userToken;
                t.cardToken = "CARD-" + UUID.randomUUID();
                boolean hasInstallments = installmentBins.has(t.bin);
                JsonObject saved = new JsonObject();
                saved.addProperty("tokenId", t.cardToken);
                saved.addProperty("alias", aliasName);
                saved.addProperty("brand", t.brand);
                saved.addProperty("cardNumber", t.masked);
                saved.addProperty("bin", t.bin);
                saved.addProperty("hasInstallments", hasInstallments);
                saved.addProperty("requestCVV2", bool(merchant, "cvv2Required") && !hasInstallments);
                savedCards.computeIfAbsent(t.userToken, u -> new ArrayList<>()).add(saved);
            }
        }
        t.tokenId = UUID.randomUUID().toString().toUpperCase();
        t.orderId = digits(12);
        transactions.put(t.tokenId, t);

        JsonObject dataMap = new JsonObject();
        dataMap.addProperty("jwt", jwt("iss", t.merchantId, "ReferenceId", t.tokenId, "OrderNumber", t.orderId,
                "Amount", money(t.amount), "CurrencyCode", t.currency));
        dataMap.addProperty("orderId", t.orderId);
        dataMap.addProperty("cardType", Cards.cardType(t.brand));
        JsonObject answer = new JsonObject();
        answer.addProperty("tokenId", t.tokenId);
        answer.addProperty("mpi", t.mpi);
        answer.add("dataMap", dataMap);
        return answer;
    }

    private Object authorization(Req req, String[] a) {
        requireAccessToken(req);
        merchantOf(a[0]);
        JsonObject body = req.json();
        JsonObject order = obj(body, "order");
        Txn t = transactions.get(str(order, "tokenId"));
        if (t == null) {
            throw new Refusal(400, "Invalid transaction token");
        }
        if (!t.merchantId.equals(a[0])) {
            throw new Refusal(400, "Transaction token belongs to another merchant");
        }
        if (t.authorized) {
            throw new Refusal(400, "Transaction already authorized");
        }
        double amount = order.has("amount") ? num(order, "amount") : t.amount;
        String currency = str(order, "currency").isEmpty() ? t.currency : str(order, "currency");
        JsonObject conversion = obj(body, "currencyConversion");
        if (conversion != null && bool(conversion, "accepted")) {
            JsonObject rate = obj(conversionBins, t.bin);
            if (rate == null) {
                throw new Refusal(400, "No currency conversion for this card");
            }
            amount = convert(amount, rate);
            currency = str(rate, "currency");
        }
        t.authorized = true;
        JsonObject answer = new JsonObject();
        answer.addProperty("purchaseNumber", str(order, "purchaseNumber").isEmpty() ? t.purchaseNumber : str(order, "purchaseNumber"));
        answer.addProperty("amount", amount);
        answer.addProperty("currency", currency);
        answer.addProperty("installment", order.has("installment") ? (int) num(order, "installment") : t.installment);
        answer.addProperty("authorizationCode", digits(6));
        answer.addProperty("transactionId", digits(15));
        answer.addProperty("status", "Authorized");
        answer.addProperty("card", t.masked);
        if (t.cardToken != null) {
            answer.addProperty("userToken", t.userToken);
            answer.addProperty("tokenId", t.cardToken);
        }
        return answer;
    }

    // ---------------------------------------------------------------- BIN, conversion, saved cards

    private Object queryBin(Req req, String[] a) {
        requireAccessToken(req);
        merchantOf(a[0]);
        JsonElement installments = installmentBins.get(a[1]);
        if (installments == null) {
            throw new Refusal(404, "BIN not found");
        }
        JsonObject answer = new JsonObject();
        answer.addProperty("hasInstallments", installments.getAsJsonArray().size() > 0);
        answer.add("installments", installments.deepCopy());
        return answer;
    }

    private Object conversion(Req req, String[] a) {
        requireAccessToken(req);
        merchantOf(a[0]);
        JsonObject body = req.json();
        JsonObject card = obj(body, "card"), order = obj(body, "order");
        JsonObject rate = obj(conversionBins, str(card, "binNumber"));
        if (rate == null || order == null || str(rate, "currency").equals(str(order, "currency"))) {
            throw new Refusal(404, "No currency conversion for this card");
        }
        JsonObject quote = new JsonObject();
        quote.addProperty("currencyCodeAlpha", str(rate, "currency"));
        quote.addProperty("amount", convert(num(order, "amount"), rate));
        quote.addProperty("exchangeRate", num(rate, "rate"));
        quote.addProperty("markup", num(rate, "margin"));
        quote.addProperty("accepted", false);
        JsonObject answer = new JsonObject();
        answer.add("currencyConversion", quote);
        return gson.toJson(answer);
    }

    private Object tokenList(Req req, String[] a) {
        requireAccessToken(req);
        merchantOf(a[0]);
        List<JsonObject> cards = savedCards.getOrDefault(a[1], List.of());
        JsonObject answer = new JsonObject();
        if (cards.isEmpty()) {
            answer.addProperty("responseCode", 1);
            answer.addProperty("errorMessage", "No saved cards for this user");
            return answer;
        }
        JsonArray list = new JsonArray();
        cards.forEach(c -> list.add(c.deepCopy()));
        answer.addProperty("responseCode", 0);
        answer.add("cards", list);
        return answer;
    }

    private Object removeToken(Req req, String[] a) {
        requireAccessToken(req);
        merchantOf(a[0]);
        JsonObject body = req.json();
        if (!str(body, "vault").isEmpty() && !str(body, "vault").equals(a[0])) {
            throw new Refusal(400, "Vault does not match the merchant");
        }
        String user = str(body, "block"), tokenId = str(body, "attribute");
        List<JsonObject> cards = savedCards.getOrDefault(user, new ArrayList<>());
        if (!cards.removeIf(c -> tokenId.equals(str(c, "tokenId")))) {
            throw new Refusal(404, "Card not found");
        }
        JsonObject answer = new JsonObject();
        answer.addProperty("status", "REMOVED");
        answer.addProperty("tokenId", tokenId);
        answer.addProperty("userToken", user);
        return gson.toJson(answer);
    }

    // ---------------------------------------------------------------- 3-D Secure

    private Object mpiCheck(Req req, String[] a) {
        JsonObject body = req.json();
        Txn t = transactions.get(str(body, "externalReferenceCode"));
        if (t == null) {
            throw new Refusal(400, "Unknown transaction");
        }
        String number = Cards.normalize(str(body, "cardNumber"));
        String bin = number.length() >= 6 ? number.substring(0, 6) : t.bin;
        int reasonCode = threeDSecureBins.has(bin) ? threeDSecureBins.get(bin).getAsInt() : 100;
        JsonObject data = new JsonObject();
        if (reasonCode == 475) {
            String authenticationId = randomAlnum(20);
            authentications.put(authenticationId, t.tokenId);
            JsonObject paReq = new JsonObject();
            paReq.addProperty("merchantId", str(body, "merchantId"));
            paReq.addProperty("merchantReferenceCode", str(body, "merchantReferenceCode"));
            paReq.addProperty("card", t.masked);
            paReq.addProperty("amount", str(body, "orderAmount"));
            paReq.addProperty("currency", str(body, "orderCurrency"));
            paReq.addProperty("authenticationTransactionId", authenticationId);
            data.addProperty("payerAuthEnrollReplyAcsURL", url() + "api.mpi/acs/" + authenticationId);
            data.addProperty("payerAuthEnrollReplyPaReq",
                    Base64.getEncoder().encodeToString(gson.toJson(paReq).getBytes(StandardCharsets.UTF_8)));
            data.addProperty("payerAuthEnrollReplyAuthenticationTransactionID", authenticationId);
        }
        JsonObject answer = new JsonObject();
        answer.addProperty("decision", reasonCode == 100 ? "ACCEPT" : reasonCode == 475 ? "REJECT" : "REVIEW");
        answer.addProperty("reasonCode", reasonCode);
        answer.add("data", data);
        return answer;
    }

    private Object mpiValidate(Req req, String[] a) {
        JsonObject body = req.json();
        String authenticationId = str(body, "transactionId");
        String tokenId = authentications.get(authenticationId);
        if (tokenId == null) {
            throw new Refusal(400, "Unknown authentication transaction");
        }
        String reference = str(body, "externalReferenceCode");
        if (!reference.isEmpty() && !reference.equals(tokenId)) {
            throw new Refusal(400, "Authentication belongs to another transaction");
        }
        JsonObject answer = new JsonObject();
        answer.addProperty("status", "ATTEMPTED");
        answer.addProperty("transactionId", authenticationId);
        return answer;
    }

    // ---------------------------------------------------------------- cash payment, card validation

    private Object cashPayment(Req req, String[] a) {
        requireAccessToken(req);
        JsonObject body = req.json();
        JsonObject merchant = merchantOf(str(body, "merchantId"));
        if (!bool(merchant, "cashPayment")) {
            throw new Refusal(400, "Cash payment not enabled for this merchant");
        }
        BigDecimal amount;
        try {
            amount = new BigDecimal(str(body, "amount").trim()).setScale(2, RoundingMode.HALF_UP);
        } catch (NumberFormatException e) {
            throw new Refusal(400, "Invalid amount");
        }
        if (amount.signum() <= 0) {
            throw new Refusal(400, "Invalid amount");
        }
        String email = str(body, "email").trim();
        if (!email.matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+")) {
            throw new Refusal(400, "Invalid email");
        }
        String cip;
        do {
            cip = digits(8);
        } while (!cips.add(cip));
        int hours = (int) num(merchant, "cashPaymentExpirationHours");
        JsonObject answer = new JsonObject();
        answer.addProperty("cip", cip);
        answer.addProperty("amount", amount.toPlainString());
        answer.addProperty("currency", str(merchant, "currency"));
        answer.addProperty("email", email);
        answer.addProperty("expirationDate", OffsetDateTime.now(ZoneOffset.ofHours(-5)).plusHours(hours)
                .truncatedTo(ChronoUnit.SECONDS).format(DateTimeFormatter.ISO_OFFSET_DATE_TIME));
        return answer;
    }

    private Object cardValidation(Req req, String[] a) {
        String accessToken = req.header("Authorization");
        if (accessToken.isEmpty() || keys.values().stream().noneMatch(k -> k.accessToken().equals(accessToken))) {
            throw new Refusal(401, "Invalid access token");
        }
        JsonObject merchant = merchantOf(a[0]);
        JsonObject body = req.json();
        Key key = keys.get(str(body, "key"));
        if (key == null || !key.accessToken().equals(accessToken)) {
            throw new Refusal(401, "Invalid security key");
        }
        JsonObject request;
        try {
            request = JsonParser.parseString(Cards.decrypt(key.baseKey(), key.iv(), str(body, "payload"))).getAsJsonObject();
        } catch (GeneralSecurityException | IllegalArgumentException | JsonParseException | IllegalStateException e) {
            throw new Refusal(400, "Payload could not be decrypted");
        }
        JsonObject card = obj(request, "card"), order = obj(request, "order");
        if (card == null) {
            throw new Refusal(400, "Invalid card");
        }
        String number = Cards.normalize(str(card, "cardNumber"));
        String refusal = Cards.check(number, (int) num(card, "expirationMonth"), (int) num(card, "expirationYear"));
        if (refusal == null && !Cards.cvvShape(str(card, "cvv2"))) {
            refusal = "Invalid CVV";
        }
        if (refusal != null) {
            throw new Refusal(400, refusal);
        }
        JsonObject answer = new JsonObject();
        answer.addProperty("purchaseNumber", str(order, "purchaseNumber"));
        answer.addProperty("amount", num(order, "amount"));
        answer.addProperty("currency", str(order, "currency").isEmpty() ? str(merchant, "currency") : str(order, "currency"));
        answer.addProperty("installment", 0);
        answer.addProperty("authorizationCode", digits(6));
        answer.addProperty("transactionId", digits(15));
        answer.addProperty("status", "Verified");
        answer.addProperty("card", Cards.mask(number));
        return answer;
    }

    // ---------------------------------------------------------------- checks and helpers

    private String basicUser(Req req) {
        String header = req.header("Authorization");
        if (header.regionMatches(true, 0, "Basic ", 0, 6)) {
            try {
                String credentials = new String(Base64.getDecoder().decode(header.substring(6).trim()), StandardCharsets.UTF_8);
                if (!credentials.isEmpty()) {
                    return credentials.split(":", 2)[0];
                }
            } catch (IllegalArgumentException ignored) {
                // falls through to the refusal
            }
        }
        throw new Refusal(401, "Missing or invalid Basic credentials");
    }

    private void requireAccessToken(Req req) {
        if (!accessTokens.contains(req.header("Authorization"))) {
            throw new Refusal(401, "Invalid access token");
        }
    }

    private JsonObject merchantOf(String merchantId) {
        JsonObject merchant = obj(merchants, merchantId);
        if (merchant == null) {
            throw new Refusal(404, "Merchant not found");
        }
        return merchant;
    }

    /** amount * rate * (1 + margin / 100), rounded to 2 decimals. */
    private static double convert(double amount, JsonObject rate) {
        return BigDecimal.valueOf(amount).multiply(BigDecimal.valueOf(num(rate, "rate")))
                .multiply(BigDecimal.ONE.add(BigDecimal.valueOf(num(rate, "margin")).movePointLeft(2)))
                .setScale(2, RoundingMode.HALF_UP).doubleValue();
    }

    private static String money(double amount) {
        return BigDecimal.valueOf(amount).setScale(2, RoundingMode.HALF_UP).toPlainString();
    }

    /** A signed (HS256) JWT carrying the given claims plus jti, iat and exp. */
    private String jwt(String... claims) {
        JsonObject payload = new JsonObject();
        for (int i = 0; i + 1 < claims.length; i += 2) {
            payload.addProperty(claims[i], claims[i + 1]);
        }
        long now = System.currentTimeMillis() / 1000;
        payload.addProperty("jti", UUID.randomUUID().toString());
        payload.addProperty("iat", now);
        payload.addProperty("exp", now + 3600);
        Base64.Encoder b64 = Base64.getUrlEncoder().withoutPadding();
        String input = b64.encodeToString("{\"alg\":\"HS256\",\"typ\":\"JWT\"}".getBytes(StandardCharsets.UTF_8))
                + "." + b64.encodeToString(gson.toJson(payload).getBytes(StandardCharsets.UTF_8));
        try {
            Mac mac = Mac.getInstance("HmacSHA256");
            mac.init(new SecretKeySpec(signingSecret, "HmacSHA256"));
            return input + "." + b64.encodeToString(mac.doFinal(input.getBytes(StandardCharsets.UTF_8)));
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException(e);
        }
    }

    private byte[] bytes(int n) {
        byte[] b = new byte[n];
        random.nextBytes(b);
        return b;
    }

    private String digits(int n) {
        StringBuilder s = new StringBuilder().append(1 + random.nextInt(9));
        while (s.length() < n) {
            s.append(random.nextInt(10));
        }
        return s.toString();
    }

    private String randomAlnum(int n) {
        String chars = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789";
        StringBuilder s = new StringBuilder();
        while (s.length() < n) {
            s.append(chars.charAt(random.nextInt(chars.length())));
        }
        return s.toString();
    }

    private static JsonObject section(JsonObject data, String name) {
        JsonObject o = obj(data, name);
        return o == null ? new JsonObject() : o;
    }

    private static JsonObject obj(JsonObject o, String name) {
        JsonElement e = o == null ? null : o.get(name);
        return e != null && e.isJsonObject() ? e.getAsJsonObject() : null;
    }

    private static String str(JsonObject o, String name) {
        JsonElement e = o == null ? null : o.get(name);
        return e != null && e.isJsonPrimitive() ? e.getAsString() : "";
    }

    /** A number (or numeric string); 0 when absent, a 400 refusal when not a number. */
    private static double num(JsonObject o, String name) {
        JsonElement e = o == null ? null : o.get(name);
        if (e == null || e.isJsonNull()) {
            return 0;
        }
        try {
            return e.getAsDouble();
        } catch (RuntimeException ex) {
            throw new Refusal(400, "Invalid number in field " + name);
        }
    }

    private static boolean bool(JsonObject o, String name) {
        JsonElement e = o == null ? null : o.get(name);
        return e != null && e.isJsonPrimitive() && e.getAsJsonPrimitive().isBoolean() && e.getAsBoolean();
    }

    // ---------------------------------------------------------------- HTTP

    private void route(String method, String regex, Handler handler) {
        routes.add(new Route(method, Pattern.compile(regex), handler));
    }

    private static final class Req {
        final HttpExchange exchange;
        final String body;

        Req(HttpExchange exchange, String body) {
            this.exchange = exchange;
            this.body = body;
        }

        String header(String name) {
            String value = exchange.getRequestHeaders().getFirst(name);
            return value == null ? "" : value.trim();
        }

        JsonObject json() {
            if (body.isBlank()) {
                throw new Refusal(400, "Missing JSON body");
            }
            try {
                return JsonParser.parseString(body).getAsJsonObject();
            } catch (JsonParseException | IllegalStateException e) {
                throw new Refusal(400, "Malformed JSON body");
            }
        }
    }

    private void dispatch(HttpExchange exchange) throws IOException {
        int status = 200;
        Object answer;
        try (exchange) {
            String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            String path = exchange.getRequestURI().getPath().replaceFirst("^/+", "");
            try {
                answer = answer(exchange.getRequestMethod(), path, new Req(exchange, body));
            } catch (Refusal r) {
                status = r.status;
                answer = error(r.status, r.getMessage());
            } catch (Exception e) {
                status = 500;
                answer = error(500, "Stand-in gateway error: " + e);
            }
            boolean text = answer instanceof String;
            byte[] bytes = (text ? (String) answer : gson.toJson((JsonElement) answer)).getBytes(StandardCharsets.UTF_8);
            exchange.getResponseHeaders().set("Content-Type", (text ? "text/plain" : "application/json") + "; charset=utf-8");
            exchange.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(bytes);
            }
        }
    }

    private Object answer(String method, String path, Req req) throws Exception {
        boolean pathKnown = false;
        for (Route route : routes) {
            Matcher m = route.pattern().matcher(path);
            if (m.matches()) {
                pathKnown = true;
                if (route.method().equalsIgnoreCase(method)) {
                    String[] args = new String[m.groupCount()];
                    for (int i = 0; i < args.length; i++) {
                        args[i] = m.group(i + 1);
                    }
                    synchronized (this) {
                        return route.handler().handle(req, args);
                    }
                }
            }
        }
        throw pathKnown ? new Refusal(405, "Method not allowed") : new Refusal(404, "Unknown path " + path);
    }

    private static JsonObject error(int code, String message) {
        JsonObject o = new JsonObject();
        o.addProperty("errorCode", code);
        o.addProperty("errorMessage", message);
        return o;
    }
}
