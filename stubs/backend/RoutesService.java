// Backend replacement server, service routes: the sign-in stand-in (authorize, token, revoke,
// redirect page), wallet top-up page, update check, start-up (user status, registration, device,
// messages), system parameters and terms, termination, data export, analytics, logout, address
// look-ups, business senders (receiving preferences, household, unique key) and the post box
// (account, item actions, shipping orders). Answers are computed from the request and the State.
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;

import static backend.BackendServer.*;
import static backend.State.*;

final class RoutesService {

    private RoutesService() {
    }

    static final String RP = "modules/receivingPreferences/v1.0/";
    static final String UKE = "modules/uniqueKeyExchange/v1.0/";
    static final String LATEST_VERSION = "99.0.0";

    static final String[][] CITIES = {
            {"3011", "Bern"}, {"3013", "Bern"}, {"3018", "Bern"}, {"8001", "Zürich"}, {"8004", "Zürich"}, {"1201", "Genève"},
            {"4001", "Basel"}, {"6003", "Luzern"}, {"6900", "Lugano"}, {"1003", "Lausanne"}, {"9000", "St. Gallen"}, {"3600", "Thun"},
    };
    static final String[] STREETS = {"Bahnhofstrasse", "Hauptstrasse", "Kirchweg", "Musterstrasse", "Seestrasse", "Bundesgasse", "Marktgasse", "Schulweg"};
    static final String[][] COUNTRIES = {{"CH", "Switzerland"}, {"LI", "Liechtenstein"}, {"DE", "Germany"}, {"FR", "France"}, {"IT", "Italy"}, {"AT", "Austria"}};

    static void register(BackendServer srv) {
        srv.open("GET", "oauth/authorize", RoutesService::authorize);
        srv.open("POST", "oauth/token", RoutesService::token);
        srv.open("POST", "oauth/revoke", RoutesService::revoke);
        srv.open("GET", "oauth/redirect", r -> Resp.html("<html><body></body></html>"));
        srv.open("GET", "wallet/load", RoutesService::walletLoad);
        srv.open("GET", "terms/{name}", r -> new Resp(200, "application/pdf", pdf(Arrays.asList("Terms and conditions " + r.p("name"), "Article 1 - Scope"))));
        srv.open("GET", "mprofile/api/init/updates/android/{version}", RoutesService::update);

        srv.on("GET", "master/api/user/info", r -> r.s.user);
        srv.on("GET", "master/api/user/status", RoutesService::userStatus);
        srv.on("POST", "master/api/registration/register", RoutesService::registerUser);
        srv.on("POST", "master/api/device/register", RoutesService::deviceRegister);
        srv.on("POST", "master/api/device/analytics", r -> {
            r.s.analytics.add(r.text());
            return null;
        });
        srv.on("GET", "master/api/messages/active", r -> arr(new ArrayList<>(r.s.t("messages").values())));
        srv.on("DELETE", "master/api/logout", RoutesService::logout);
        srv.on("GET", "master/api/SystemParameters/{keys}", RoutesService::systemValues);
        srv.on("GET", "master/api/AGBLink/{key}/{language}", r -> r.s.base + "/terms/" + r.p("key") + "_" + r.p("language").toLowerCase(Locale.ROOT) + ".pdf");
        srv.on("GET", "master/api/TermsAndConditions/UpcomingGTCValidityDate", r -> date(startOfDay(now() + 30 * DAY)));
        srv.on("GET", "master/api/TermsAndConditions/UpcomingGTC", r -> new Resp(200, "application/pdf",
                pdf(Arrays.asList("Upcoming terms and conditions, valid from " + date(startOfDay(now() + 30 * DAY))))));
        srv.on("GET", "master/api/TermsAndConditions/{type}", RoutesService::termsState);
        srv.on("POST", "master/api/TermsAndConditions/{type}/Accept", RoutesService::acceptTerms);
        srv.on("GET", "master/api/Termination/Information", RoutesService::terminationInfo);
        srv.on("GET", "master/api/Termination/Status", r -> obj("status", r.s.terminationStatus, "effectiveDate", r.s.terminationDate == null ? null : date(r.s.terminationDate)));
        srv.on("POST", "master/api/Termination", RoutesService::terminate);
        srv.on("DELETE", "master/api/Termination", RoutesService::withdrawTermination);
        srv.on("POST", "master/api/DataExport", RoutesService::dataExport);

        srv.on("GET", "master/addresses/cities/{city}", RoutesService::cities);
        srv.on("GET", "master/addresses/streets/{street}/{city}", RoutesService::streets);
        srv.on("GET", "master/addresses/streetNumbers/{number}/{city}/{street}", RoutesService::streetNumbers);
        srv.on("GET", "master/addresses/contacts/{name}/{firstName}/{city}/{street}/{number}", RoutesService::contacts);

        srv.on("GET", RP + "senders/recommended", r -> senderList(r, true));
        srv.on("GET", RP + "senders", r -> senderList(r, false));
        srv.on("GET", RP + "userpreferences", RoutesService::subscriptions);
        srv.on("POST", RP + "userpreferences", RoutesService::addByAddress);
        srv.on("DELETE", RP + "userpreferences", RoutesService::unsubscribe);
        srv.on("GET", RP + "migrations/status", r -> r.s.migration);
        srv.on("PUT", RP + "migrations/status", RoutesService::migrationChoice);
        srv.on("GET", RP + "senders/{id}/logo", r -> new Resp(200, "image/png", image(sender(r.s, r.p("id")).get("name").getAsString(), 96, 96, "png")));
        srv.on("GET", RP + "senders/{id}/addressVerification", RoutesService::addressVerification);
        srv.on("GET", RP + "senders/{id}/addressVerificationPdf", RoutesService::addressVerificationPdf);
        srv.on("GET", RP + "senders/{id}/householdMembers", RoutesService::household);
        srv.on("PUT", RP + "senders/{id}/householdMembers/{person}", RoutesService::updateMember);
        srv.on("DELETE", RP + "senders/{id}/householdMembers/{person}", RoutesService::deleteMember);
        srv.on("GET", UKE + "senders/{id}/householdMembers/{person}", r -> member(r.s, r.p("id"), r.p("person")));
        srv.on("PUT", UKE + "senders/{id}/registrations", RoutesService::registerMember);
        srv.on("GET", UKE + "senders/{id}/questions", RoutesService::questions);
        srv.on("POST", UKE + "senders/{id}/registrations", RoutesService::answers);

        String spb = "master/api/swissPostBox/";
        srv.on("GET", spb + "account", r -> r.s.spbAccount);
        srv.on("GET", spb + "profile", r -> r.s.spbProfile);
        srv.on("GET", spb + "account/profiles", r -> arr(new ArrayList<>(r.s.t("profiles").values())));
        for (String action : new String[]{"Scan", "Rescan", "Destroy", "ScanAndDestroy", "Reject", "Cancel", "Ship", "Transfer"}) {
            srv.on("POST", spb + "itemsAction/" + action, r -> itemsAction(r, action));
        }
        srv.on("GET", spb + "shippingOrders/current", RoutesService::currentOrders);
        srv.on("GET", spb + "shippingOrders", RoutesService::orders);
        srv.on("POST", spb + "shippingOrder/costs", RoutesService::orderCosts);
        srv.on("POST", spb + "shippingOrder/shippingDates", RoutesService::orderDates);
        srv.on("POST", spb + "shippingOrder", r -> saveOrder(r, true));
        srv.on("PUT", spb + "shippingOrder", r -> saveOrder(r, false));
        srv.on("GET", spb + "item/{id}/envelope/front/{w}/{h}", RoutesService::thumbnail);
        srv.on("GET", spb + "address/countries", r -> {
            JsonArray l = new JsonArray();
            for (String[] c : COUNTRIES) {
                l.add(obj("countryIsoCode", c[0], "countryName", c[1]));
            }
            return obj("countries", l);
        });
        srv.on("POST", spb + "address/validate", r -> {
            String problem = addressProblem(r.obj());
            if (problem != null) {
                throw new HttpError(400, problem);
            }
            return null;
        });
        srv.on("POST", spb + "address/check", RoutesService::checkAddress);
        srv.on("GET", spb + "shippingOrder/{id}", r -> orderDto(r.s, r.s.need("orders", r.p("id"))));
        srv.on("DELETE", spb + "shippingOrder/{id}", RoutesService::deleteOrder);
        srv.on("GET", spb + "shippingOrder/{id}/items", RoutesService::orderItems);
        srv.on("POST", spb + "shippingOrder/{id}/items", r -> assign(r, true));
        srv.on("DELETE", spb + "shippingOrder/{id}/items", r -> assign(r, false));
    }

    // ---------------------------------------------------------------- sign-in stand-in

    private static Object authorize(Req r) {
        State s = r.s;
        String redirect = r.q("redirect_uri");
        if (redirect == null || redirect.isEmpty()) {
            throw new HttpError(400, "redirect_uri is missing");
        }
        String scope = r.q("scope") == null ? "" : r.q("scope");
        if (scope.contains("EPOF_2FA_EPAY") && !s.letterVerified) {
            String code = r.q("letter_code");
            if (code == null || !code.trim().equalsIgnoreCase(s.letterCode)) {
                StringBuilder form = new StringBuilder("<html><body><form method='get' action='authorize'><p>Enter the code from the letter we sent you.</p>");
                if (code != null) {
                    form.append("<p>The code is not correct.</p>");
                }
                for (Map.Entry<String, String> e : r.q.entrySet()) {
                    if (!e.getKey().equals("letter_code")) {
                        form.append("<input type='hidden' name='").append(e.getKey()).append("' value='").append(e.getValue().replace("'", "&#39;")).append("'>");
                    }
                }
                return Resp.html(form.append("<input name='letter_code'><button type='submit'>OK</button></form></body></html>").toString());
            }
            s.letterVerified = true;
        }
        String code = newId();
        s.codes.put(code, scope);
        String location = redirect + (redirect.contains("?") ? "&" : "?") + "code=" + enc(code) + (r.q("state") != null ? "&state=" + enc(r.q("state")) : "");
        return Resp.redirect(location);
    }

    private static Object token(Req r) {
        State s = r.s;
        String grant = r.q("grant_type");
        JsonObject tokens;
        // This stub ignores redirect_uri and client_id here, while OAuth 2.0 requires the token
        // endpoint to check that redirect_uri matches the one sent to authorize when it was sent
        // there. Any code held in codes is exchanged once, because remove takes it out.
        if ("authorization_code".equals(grant) && r.q("code") != null && s.codes.containsKey(r.q("code"))) {
            tokens = s.issueTokens(s.codes.remove(r.q("code")));
        } else if ("refresh_token".equals(grant) && r.q("refresh_token") != null && s.refreshTokens.containsKey(r.q("refresh_token"))) {
            String scope = s.refreshTokens.remove(r.q("refresh_token"));
            tokens = s.issueTokens(scope);
        } else if ("client_credentials".equals(grant)) {
            // Any request with this grant type gets tokens for the scope it asks for. OAuth 2.0
            // requires the client to authenticate for the client-credentials grant, but this stub
            // checks no client credentials.
            tokens = s.issueTokens(r.q("scope"));
            tokens.remove("refresh_token");
        } else {
            return new Resp(400, "application/json", GSON.toJson(obj("error", "invalid_grant", "error_description", "Unknown or used grant")).getBytes(java.nio.charset.StandardCharsets.UTF_8));
        }
        Resp resp = json(200, tokens);
        resp.headers.put("Cache-Control", "no-store");
        return resp;
    }

    private static Object revoke(Req r) {
        String t = r.q("token");
        if (t != null) {
            r.s.accessTokens.remove(t);
            r.s.refreshTokens.remove(t);
        }
        return null;
    }

    private static Object walletLoad(Req r) {
        String amount = r.q("amount");
        if (amount != null) {
            double a = Double.parseDouble(amount);
            if (a <= 0) {
                throw new HttpError(400, "The amount must be positive");
            }
            r.s.user.addProperty("eWalletAmount", Math.round((r.s.walletAmount() + a) * 100) / 100.0);
        }
        return Resp.html(String.format(Locale.ROOT, "<html><body><p>Balance CHF %.2f</p><form method='get'><input name='amount' value='20'><button>Top up</button></form></body></html>", r.s.walletAmount()));
    }

    static int compareVersions(String a, String b) {
        String[] x = a.split("[^0-9]+"), y = b.split("[^0-9]+");
        for (int i = 0; i < Math.max(x.length, y.length); i++) {
            int p = i < x.length && !x[i].isEmpty() ? Integer.parseInt(x[i]) : 0;
            int q = i < y.length && !y[i].isEmpty() ? Integer.parseInt(y[i]) : 0;
            if (p != q) {
                return Integer.compare(p, q);
            }
        }
        return 0;
    }

    private static Object update(Req r) {
        if (!r.s.flag(UPDATE_AVAILABLE) || compareVersions(r.p("version"), LATEST_VERSION) >= 0) {
            return Resp.notModified();
        }
        return obj("update", obj("message", "Version " + LATEST_VERSION + " is available.", "forceUpdate", false, "latestAppVersion", LATEST_VERSION,
                "updateUrl", r.s.base + "/app/download", "minimumOperatingSystemVersion", "21"));
    }

    // ---------------------------------------------------------------- start-up and system

    private static Object userStatus(Req r) {
        return obj("klpProfileId", str(r.s.user, "klpProfileId"), "isUserRegistered", r.s.registered, "isCurrentUser", r.s.registered,
                "isLetterVerified", r.s.letterVerified);
    }

    private static Object registerUser(Req r) {
        if (r.s.registered) {
            throw new HttpError(409, "The user is registered already");
        }
        r.s.registered = true;
        r.s.newsletter = "true".equalsIgnoreCase(r.q("newsletter"));
        for (Integer type : new ArrayList<>(r.s.termsAccepted.keySet())) {
            r.s.termsAccepted.put(type, true);
        }
        return new JsonObject();
    }

    private static Object deviceRegister(Req r) {
        JsonObject q = r.obj();
        String id = str(q, "deviceTokenId") != null && r.s.get("devices", str(q, "deviceTokenId")) != null ? str(q, "deviceTokenId") : newId();
        q.addProperty("deviceTokenId", id);
        r.s.put("devices", id, q);
        return obj("deviceTokenId", id);
    }

    private static Object logout(Req r) {
        if (r.q("deviceTokenId") != null) {
            r.s.t("devices").remove(r.q("deviceTokenId"));
        }
        r.s.accessTokens.remove(r.token);
        return obj("errorCode", null, "message", "OK");
    }

    private static Object systemValues(Req r) {
        JsonArray l = new JsonArray();
        for (String k : r.p("keys").split(",")) {
            JsonObject v = r.s.get("sysparams", k.trim());
            if (v != null) {
                l.add(v);
            }
        }
        return l;
    }

    private static int termsType(Req r) {
        int t = Integer.parseInt(r.p("type"));
        if (!r.s.termsAccepted.containsKey(t)) {
            throw new HttpError(404, "Unknown terms type " + t);
        }
        return t;
    }

    private static Object termsState(Req r) {
        int t = termsType(r);
        return obj("isLastAccepted", r.s.termsAccepted.get(t), "link", r.s.base + "/terms/type" + t + ".pdf");
    }

    private static Object acceptTerms(Req r) {
        r.s.termsAccepted.put(termsType(r), true);
        return new JsonObject();
    }

    static long startOfDay(long t) {
        Calendar c = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
        c.setTimeInMillis(t);
        c.set(Calendar.HOUR_OF_DAY, 0);
        c.set(Calendar.MINUTE, 0);
        c.set(Calendar.SECOND, 0);
        c.set(Calendar.MILLISECOND, 0);
        return c.getTimeInMillis();
    }

    private static Object terminationInfo(Req r) {
        JsonArray reasons = new JsonArray();
        String[] texts = {"I no longer need the service", "Too expensive", "I receive my letters on paper", "Other reason"};
        for (int i = 0; i < texts.length; i++) {
            reasons.add(obj("id", i + 1, "text", texts[i]));
        }
        return obj("reasons", reasons, "proposedDate", date(startOfDay(now() + 30 * DAY)), "noticePeriod", 30);
    }

    private static Object terminate(Req r) {
        JsonObject q = r.obj();
        int reason = num(q, "reasonId", 0);
        if (reason < 1 || reason > 4) {
            throw new HttpError(400, "Choose a reason");
        }
        if (r.s.terminationStatus != 0) {
            throw new HttpError(409, "The account is being terminated already");
        }
        r.s.terminationStatus = 1;
        r.s.terminationDate = startOfDay(now() + 30 * DAY);
        return null;
    }

    private static Object withdrawTermination(Req r) {
        if (r.s.terminationStatus != 1) {
            throw new HttpError(405, "There is no termination to withdraw");
        }
        r.s.terminationStatus = 0;
        r.s.terminationDate = null;
        return null;
    }

    private static Object dataExport(Req r) {
        long deadline = Long.parseLong(str(r.s.get("sysparams", "DeadlineForDownload"), "value")) * DAY;
        if (!r.s.dataExports.isEmpty() && now() - r.s.dataExports.get(r.s.dataExports.size() - 1) < deadline) {
            throw new HttpError(409, "A data export is being prepared already");
        }
        r.s.dataExports.add(now());
        return null;
    }

    // ---------------------------------------------------------------- addresses

    private static boolean starts(String value, String prefix) {
        return prefix == null || prefix.isEmpty() || value.toLowerCase(Locale.ROOT).startsWith(prefix.toLowerCase(Locale.ROOT).trim());
    }

    private static Object cities(Req r) {
        JsonArray l = new JsonArray();
        for (String[] c : CITIES) {
            if (starts(c[1], r.p("city")) || starts(c[0], r.p("city"))) {
                l.add(obj("zip", c[0], "city", c[1]));
            }
        }
        return obj("cities", l);
    }

    private static List<String> streetsOf(String city) {
        List<String> l = new ArrayList<>();
        for (int i = 0; i < STREETS.length; i++) {
            if ((city.toLowerCase(Locale.ROOT).hashCode() + i) % 3 != 0 || STREETS[i].equals("Bahnhofstrasse")) {
                l.add(STREETS[i]);
            }
        }
        return l;
    }

    private static Object streets(Req r) {
        List<String> l = new ArrayList<>();
        for (String s : streetsOf(r.p("city"))) {
            if (starts(s, r.p("street"))) {
                l.add(s);
            }
        }
        return obj("streets", arr(l));
    }

    private static Object streetNumbers(Req r) {
        List<String> l = new ArrayList<>();
        int max = 10 + Math.abs((r.p("street") + r.p("city")).hashCode()) % 40;
        for (int i = 1; i <= max; i++) {
            if (starts(String.valueOf(i), r.p("number"))) {
                l.add(String.valueOf(i));
            }
        }
        return obj("numbers", arr(l));
    }

    private static Object contacts(Req r) {
        List<JsonObject> known = new ArrayList<>();
        known.add(contact(null, "Hans", "Meier", "Bahnhofstrasse", "5", "3011", "Bern", "hans.meier@example.com", "klp-3001"));
        known.add(contact(null, "Maria", "Meier", "Seestrasse", "18", "8004", "Zürich", null, null));
        known.add(contact(null, "Peter", "Keller", "Marktgasse", "3", "4001", "Basel", "peter.keller@example.com", "klp-3002"));
        for (JsonObject d : r.s.t("docs").values()) {
            if (d.get("sender") != null && d.get("sender").isJsonObject() && str(d.getAsJsonObject("sender"), "lastName") != null) {
                known.add(d.getAsJsonObject("sender"));
            }
        }
        JsonArray l = new JsonArray();
        for (JsonObject c : known) {
            if (starts(String.valueOf(str(c, "lastName")), r.p("name")) && starts(String.valueOf(str(c, "firstName")), r.p("firstName"))
                    && (starts(String.valueOf(str(c, "city")), r.p("city")) || starts(str(c, "zip") + " " + str(c, "city"), r.p("city")))
                    && starts(String.valueOf(str(c, "street")), r.p("street"))
                    && starts(String.valueOf(str(c, "streetNumber")), r.p("number"))) {
                l.add(c);
            }
        }
        return obj("contacts", l);
    }

    // ---------------------------------------------------------------- business senders

    static void seedSenders(State s) {
        Object[][] senders = {
                {"sps-swisscom", "Swisscom", true, false, false, true},
                {"sps-sbb", "SBB", false, true, false, true},
                {"sps-helvetia", "Krankenkasse Helvetia", true, false, true, true},
                {"sps-steuer-be", "Steuerverwaltung Bern", false, true, false, false},
                {"sps-energie-be", "Energie Bern AG", false, true, false, false},
                {"sps-mobiliar", "Mobiliar", true, false, false, false},
        };
        for (Object[] x : senders) {
            long id = s.nextId();
            s.put("senders", (String) x[0], obj("id", id, "name", x[1], "aliases", arr(Arrays.asList(((String) x[1]).split(" ")[0])),
                    "searchLocalizations", arr(Arrays.asList("de", "fr", "it")), "spsSenderId", x[0], "requiresUniqueKeyMatching", x[2],
                    "requiresAddressMatching", x[3], "status", null, "hasHousehold", x[4], "numberOfHouseholdMembers", 0,
                    "linkedToHouseholder", false, "_recommended", x[5]));
        }
        subscribe(s, "sps-energie-be", 0);
        // the household at Krankenkasse Helvetia: the user and two more persons, none registered yet
        JsonObject anna = householdMember(s.nextId(), "Anna", "Muster", null), lea = householdMember(s.nextId(), "Lea", "Muster", null),
                tim = householdMember(s.nextId(), "Tim", "Muster", null);
        anna.addProperty("isLoggedInUser", true);
        s.put("members", "sps-helvetia", obj("registered", new JsonArray(), "possible", arr(Arrays.asList(anna, lea, tim))));
        // what each unique-key sender knows of its customers (the user, and the household's members by person key)
        String[][] people = {{"self", "1980-01-31"}, {str(lea, "personKey"), "2008-05-14"}, {str(tim, "personKey"), "2011-09-02"}};
        for (JsonObject sender : s.t("senders").values()) {
            JsonObject customers = new JsonObject();
            for (String[] p : people) {
                customers.add(p[0], obj("customerNumber", String.valueOf(100000 + num(sender, "id", 0) * 100 + customers.size()), "birthDate", p[1]));
            }
            sender.add("_customers", customers);
        }
    }

    static JsonObject householdMember(long key, String first, String last, String email) {
        return obj("firstname", first, "lastname", last, "personKey", key, "email", email, "isLoggedInUser", false, "isAlreadyRegistered", email != null,
                "householderFirstname", "Anna", "householderLastname", "Muster", "needParentalApproval", false, "expirationDate", null,
                "pendingApprovalExpirationDate", null, "isPending", false, "canEditEmail", true);
    }

    static JsonObject sender(State s, String id) {
        return s.need("senders", id);
    }

    static void subscribe(State s, String spsId, int status) {
        JsonObject sender = sender(s, spsId);
        sender.addProperty("status", status);
        s.put("subs", spsId, obj("senderId", sender.get("id").getAsLong(), "senderName", str(sender, "name"), "status", status, "spsSenderId", spsId,
                "hasHousehold", bool(sender, "hasHousehold"), "numberOfHouseholdMembers", num(sender, "numberOfHouseholdMembers", 0)));
    }

    /** The persons in the user's household (the user included), as the senders that know of a household see it. */
    private static int householdSize(State s) {
        int n = 0;
        for (JsonObject m : s.t("members").values()) {
            n = Math.max(n, m.getAsJsonArray("registered").size() + m.getAsJsonArray("possible").size());
        }
        return n;
    }

    private static List<JsonObject> sorted(Req r, List<JsonObject> all, String nameKey) {
        Comparator<JsonObject> cmp = Comparator.comparing(o -> str(o, nameKey).toLowerCase(Locale.ROOT));
        all.sort("Descending".equalsIgnoreCase(r.q("sortDirection")) ? cmp.reversed() : cmp);
        return all;
    }

    private static Object senderList(Req r, boolean recommended) {
        List<JsonObject> all = new ArrayList<>();
        for (JsonObject x : r.s.t("senders").values()) {
            if (!recommended || bool(x, "_recommended") && !r.s.t("subs").containsKey(str(x, "spsSenderId"))) {
                all.add(x);
            }
        }
        int skip = r.q("skip") == null ? 0 : Integer.parseInt(r.q("skip"));
        int take = r.q("take") == null ? 0 : Integer.parseInt(r.q("take"));
        return obj("numberOfHouseholdMembers", householdSize(r.s), "pagedData", grid(sorted(r, all, "name"), skip, take));
    }

    private static Object subscriptions(Req r) {
        int skip = r.q("skip") == null ? 0 : Integer.parseInt(r.q("skip"));
        int take = r.q("take") == null ? 0 : Integer.parseInt(r.q("take"));
        return obj("numberOfHouseholdMembers", householdSize(r.s), "pagedData", grid(sorted(r, new ArrayList<>(r.s.t("subs").values()), "senderName"), skip, take));
    }

    private static Object addByAddress(Req r) {
        JsonElement body = r.json();
        String id = body.isJsonPrimitive() ? body.getAsString() : r.text().trim();
        JsonObject sender = sender(r.s, id);
        if (!bool(sender, "requiresAddressMatching")) {
            throw new HttpError(400, "This sender registers with a customer key");
        }
        if (r.s.t("subs").containsKey(id)) {
            throw new HttpError(409, "You receive letters from this sender already");
        }
        subscribe(r.s, id, 3);
        return null;
    }

    private static Object unsubscribe(Req r) {
        String id = r.q("spsSenderId");
        if (r.s.t("subs").remove(id) == null) {
            throw new HttpError(404, "No subscription for " + id);
        }
        sender(r.s, id).add("status", null);
        return null;
    }

    private static Object migrationChoice(Req r) {
        JsonObject q = r.obj();
        for (JsonElement e : q.getAsJsonArray("conflicts")) {
            JsonObject c = e.getAsJsonObject();
            String id = str(c, "spsSenderId");
            if (bool(c, "isDigitalActive") && r.s.get("senders", id) != null) {
                subscribe(r.s, id, 0);
            } else {
                r.s.t("subs").remove(id);
            }
        }
        r.s.migration = obj("migrationStatus", 0, "conflicts", new JsonArray());
        return null;
    }

    private static Object addressVerification(Req r) {
        JsonObject sender = sender(r.s, r.p("id"));
        JsonObject a = r.s.user.getAsJsonObject("address");
        return obj("id", sender.get("id").getAsLong(), "name", str(sender, "name"), "email", "service@" + r.p("id") + ".example",
                "senderAddress", arr(Arrays.asList(str(sender, "name"), "Postfach", "3000 Bern")),
                "userAddress", arr(Arrays.asList(str(r.s.user, "userFullName"), str(a, "street") + " " + str(a, "streetNumber"), str(a, "zip") + " " + str(a, "city"))),
                "userFullName", str(r.s.user, "userFullName"), "individualSenderText", "Send this form to " + str(sender, "name") + ".",
                "showAddressVerification", bool(sender, "requiresAddressMatching"));
    }

    private static Object addressVerificationPdf(Req r) {
        JsonObject sender = sender(r.s, r.p("id"));
        JsonObject a = r.s.user.getAsJsonObject("address");
        return new Resp(200, "application/pdf", pdf(Arrays.asList("Address verification for " + str(sender, "name") + ": " + str(r.s.user, "userFullName")
                + ", " + str(a, "street") + " " + str(a, "streetNumber") + ", " + str(a, "zip") + " " + str(a, "city"))));
    }

    private static JsonObject members(State s, String senderId) {
        sender(s, senderId);
        JsonObject m = s.get("members", senderId);
        if (m == null) {
            m = s.put("members", senderId, obj("registered", new JsonArray(), "possible", new JsonArray()));
        }
        return m;
    }

    private static Object household(Req r) {
        JsonObject sender = sender(r.s, r.p("id"));
        JsonObject m = members(r.s, r.p("id"));
        return obj("sender", obj("id", sender.get("id").getAsLong(), "spsSenderId", r.p("id"), "name", str(sender, "name"),
                "requiresUniqueKeyMatching", bool(sender, "requiresUniqueKeyMatching"), "requiresAddressMatching", bool(sender, "requiresAddressMatching"),
                "hasHousehold", bool(sender, "hasHousehold"), "linkedToHouseholder", bool(sender, "linkedToHouseholder"),
                "householderFirstName", "Anna", "householderLastName", "Muster"),
                "registeredHouseholdMembers", obj("data", m.get("registered")), "possibleHouseholdMembers", obj("data", m.get("possible")));
    }

    private static JsonObject member(State s, String senderId, String person) {
        JsonObject m = members(s, senderId);
        for (String list : new String[]{"registered", "possible"}) {
            for (JsonElement e : m.getAsJsonArray(list)) {
                if (person.equals(str(e.getAsJsonObject(), "personKey"))) {
                    return e.getAsJsonObject();
                }
            }
        }
        throw new HttpError(404, "Unknown household member " + person);
    }

    private static void moveMember(State s, String senderId, JsonObject member, boolean register) {
        JsonObject m = members(s, senderId);
        JsonArray from = m.getAsJsonArray(register ? "possible" : "registered");
        from.remove(member);
        m.getAsJsonArray(register ? "registered" : "possible").add(member);
        member.addProperty("isAlreadyRegistered", register);
        member.addProperty("isPending", register && !bool(member, "isLoggedInUser"));
        JsonObject sub = s.get("subs", senderId);
        if (sub != null) {
            sub.addProperty("numberOfHouseholdMembers", m.getAsJsonArray("registered").size());
        }
    }

    private static String email(JsonObject q) {
        String e = str(q, "email");
        if (e == null || !e.matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+")) {
            throw new HttpError(400, "The e-mail address is not valid");
        }
        return e;
    }

    private static Object updateMember(Req r) {
        JsonObject member = member(r.s, r.p("id"), r.p("person"));
        member.addProperty("email", email(r.obj()));
        return null;
    }

    private static Object deleteMember(Req r) {
        JsonObject member = member(r.s, r.p("id"), r.p("person"));
        moveMember(r.s, r.p("id"), member, false);
        member.add("email", null);
        return null;
    }

    private static Object registerMember(Req r) {
        JsonObject q = r.obj();
        JsonObject member = member(r.s, r.p("id"), str(q, "personKey"));
        if (!members(r.s, r.p("id")).getAsJsonArray("registered").contains(member)) {
            throw new HttpError(400, "The security questions for this member are not answered");
        }
        member.addProperty("email", email(q));
        return null;
    }

    private static Object questions(Req r) {
        JsonObject sender = sender(r.s, r.p("id"));
        JsonArray data = new JsonArray();
        data.add(obj("key", "customerNumber", "type", 0, "question", "Customer number", "infoText", "You find it on your last invoice.",
                "placeholder", "123456", "regex", "^\\d{6}$", "example", "123456"));
        data.add(obj("key", "birthDate", "type", 1, "question", "Date of birth", "infoText", null, "placeholder", "yyyy-MM-dd", "regex", null, "example", null));
        return obj("spsSenderId", r.p("id"), "name", str(sender, "name"), "logo", java.util.Base64.getEncoder().encodeToString(image(str(sender, "name"), 64, 64, "png")),
                "email", "service@" + r.p("id") + ".example", "customErrorMessage", null, "customHeaderMessage", "Register for " + str(sender, "name"), "data", data);
    }

    /** Unique-key registration: every answer must equal what the sender knows of that person (the user or a member); three misses block. */
    private static Object answers(Req r) {
        State s = r.s;
        JsonObject sender = sender(s, r.p("id"));
        int failures = num(sender, "_failures", 0);
        if (failures >= 3) {
            throw new HttpError(400, 1, "Registration with this sender is blocked for 24 hours");
        }
        JsonObject q = r.obj();
        JsonObject known = sender.getAsJsonObject("_customers").getAsJsonObject(str(q, "personKey") != null ? str(q, "personKey") : "self");
        boolean match = known != null && q.getAsJsonArray("data").size() == known.size();
        for (JsonElement e : q.getAsJsonArray("data")) {
            JsonObject a = e.getAsJsonObject();
            match &= known != null && str(a, "value") != null && str(a, "value").equals(str(known, str(a, "key")));
        }
        if (!match) {
            sender.addProperty("_failures", ++failures);
            return failures >= 3 ? obj("status", 3, "blockingPeriod", 24, "customErrorMessage", "Too many attempts")
                    : obj("status", 0, "blockingPeriod", 0, "customErrorMessage", "The answers do not match our records");
        }
        sender.addProperty("_failures", 0);
        subscribe(s, r.p("id"), 0);
        // the person who answered joins the registered members of the household (a member other than the user stays pending)
        for (JsonElement e : members(s, r.p("id")).getAsJsonArray("possible")) {
            JsonObject member = e.getAsJsonObject();
            if (str(q, "personKey") != null ? str(q, "personKey").equals(str(member, "personKey")) : bool(member, "isLoggedInUser")) {
                moveMember(s, r.p("id"), member, true);
                break;
            }
        }
        return obj("status", 1, "blockingPeriod", 0, "customErrorMessage", null);
    }

    // ---------------------------------------------------------------- post box

    static JsonObject spbAddress(String first, String last, String street, String no, String zip, String city) {
        return obj("id", null, "street", street, "streetNumber", no, "city", city, "zip", zip, "postBox", null, "additionalInfo", null,
                "addressType", 0, "isCompany", false, "isSwiss", true, "salutation", 2, "firstName", first, "lastName", last, "companyName", null,
                "companyNameAdditionalInfo", null, "userId", null, "addressLine1", first + " " + last, "addressLine2", street + " " + no,
                "foreignZip", null, "foreignCity", null, "country", "Switzerland", "countryISO", "CH", "ampPersonKey", null, "addressCheckerPassed", true,
                "lines", arr(Arrays.asList(first + " " + last, street + " " + no, zip + " " + city)));
    }

    static JsonObject profile(int id, int userProfileId, String first, String last, int role, JsonObject address) {
        return obj("profileId", id, "userProfileId", userProfileId, "email", first.toLowerCase(Locale.ROOT) + "@example.com", "firstName", first, "lastName", last,
                "displayName", first + " " + last, "defaultShipmentReceiver", role == 0, "autoScan", false, "notifyNewPost", true, "notifyUnreadPost", false,
                "notifyPhysicalSend", true, "notifyScanFinished", true, "notifyWeeklyStats", false, "notifyAllWeeklyStats", false, "klpId", userProfileId,
                "envelopeEmailDeliveryType", 1, "contentsEmailDeliveryType", 0, "gender", 2, "profileStatus", 1, "profileRole", role,
                "activationDeadline", null, "deliveryAddress", address);
    }

    static void seedPostBox(State s, String inbox) {
        JsonObject address = spbAddress("Anna", "Muster", "Musterstrasse", "12", "3011", "Bern");
        s.spbAccount = obj("accountId", 4711, "postBoxId", 815, "accountStatus", 1, "chargingType", 1, "billingAccount", "BA-4711", "billingAccountStatus", 0,
                "isBusinessAccount", false, "activationDeadline", null, "shippingDay", 2, "deliveryAddress", address, "creditCardReminderLevel", 0,
                "creditCardPaymentGoal", null, "billingStatus", true, "blockingStatusPaymentProcess", false, "blockingStatusCustomerService", false,
                "registrationDate", date(now() - 200 * DAY), "customerKey", 90001, "debitor", 70001, "fraLiz", 0, "longKurepoIntrusion", false,
                "klpCustomerId", 1001, "documentActionsAllowed", true);
        s.spbProfile = s.put("profiles", "1", profile(1, 1001, "Anna", "Muster", 0, address));
        s.put("profiles", "2", profile(2, 1002, "Marco", "Rossi", 2, spbAddress("Marco", "Rossi", "Kirchweg", "4", "3013", "Bern")));
        String[][] items = {{"Letter from Swisscom", "0", "1"}, {"Registered letter", "3", "1"}, {"Letter from SBB", "0", "4"}, {"Parcel notice", "1", "14"}};
        List<String> ids = new ArrayList<>();
        for (String[] it : items) {
            JsonObject sender = contact(it[0].replace("Letter from ", ""), null, null, null, null, null, null, null, null);
            JsonObject d = s.addDoc(inbox, it[0], 7, 12, sender, null, "Envelope: " + it[0]);
            d.addProperty("postBoxId", "815");
            d.addProperty("tebItemId", "TEB-" + s.nextId());
            d.addProperty("itemType", Integer.parseInt(it[1]));
            d.addProperty("itemStatus", Integer.parseInt(it[2]));
            d.addProperty("_statusChanged", date(now() - DAY));
            if ("4".equals(it[2])) {
                scan(s, d);
            }
            ids.add(str(d, "id"));
        }
        JsonObject order = s.put("orders", "1", obj("shippingOrderId", 1, "state", 0, "type", 0, "tarif", 0, "borderDeclaration", null, "valueOfGoods", null,
                "orderDescription", "Weekly collection", "customsConfirmationAccepted", false, "receiverTelephoneNumber", null,
                "shippingDate", date(nextShippingDates(s, 0, 1).get(0)), "communicatedShippingDate", null, "trackingInfo", null,
                "addressFrom", address, "isStandardAddress", true, "itemCount", 0, "documentIdsToAdd", null));
        JsonObject parcel = s.get("docs", ids.get(3));
        parcel.addProperty("shippingOrderId", 1);
        order.addProperty("itemCount", 1);
    }

    /** An item's content is its envelope until it is scanned: then the scan, and the envelope stays as its one attachment. */
    static void scan(State s, JsonObject d) {
        boolean envelope = false;
        for (JsonObject a : s.t("docs").values()) {
            envelope |= str(d, "id").equals(str(a, "_parent"));
        }
        if (!envelope) {
            s.addDoc(str(d, "folderId"), "Envelope", num(d, "documentType", 7), num(d, "documentClass", 12), null, str(d, "id"), "Envelope: " + str(d, "title"));
        }
        List<String> pages = Arrays.asList("Scanned content of " + str(d, "title"), "Page 2");
        s.blobs.put(str(d, "id"), pdf(pages));
        d.add("_pages", arr(pages));
        d.add("content", obj("contentType", 1, "pagesCount", 2, "size", s.blobs.get(str(d, "id")).length));
    }

    /** How long the post office takes for each step of a requested item action (sending it, carrying it out). */
    static final long PICKUP_MS = 10 * 60 * 1000;

    /** Requested item actions are sent to the post office, then carried out, a step each PICKUP_MS (seen at the next sync). */
    static void advancePostBox(State s) {
        int[][] steps = {{2, 3}, {3, 4}, {5, 6}, {6, 7}, {8, 9}, {9, 10}, {11, 12}, {12, 13}, {14, 15}, {17, 18}};
        List<String> gone = new ArrayList<>();
        for (JsonObject d : new ArrayList<>(s.t("docs").values())) {
            if (!d.has("itemStatus") || d.get("itemStatus").isJsonNull() || now() - dateOf(d, "_statusChanged") < PICKUP_MS) {
                continue;
            }
            int status = d.get("itemStatus").getAsInt();
            for (int[] step : steps) {
                if (status == step[0]) {
                    d.addProperty("itemStatus", step[1]);
                    d.addProperty("_statusChanged", date(now()));
                    if (step[1] == 4 || step[1] == 7 || step[1] == 13) {
                        scan(s, d);
                    }
                    if (step[1] == 18) {
                        gone.add(str(d, "id"));
                    } else {
                        s.touchDoc(d);
                    }
                    break;
                }
            }
            if (status == 15) {
                JsonObject order = s.get("orders", str(d, "shippingOrderId"));
                if (order != null && num(order, "state", 0) == 1) {
                    d.addProperty("itemStatus", 16);
                    s.touchDoc(d);
                }
            }
        }
        s.deleteDoc(gone.toArray(new String[0]));
    }

    private static JsonObject result(JsonObject d, int result, Integer error, String message) {
        return obj("documentId", str(d, "id"), "itemId", str(d, "tebItemId"), "result", result, "errorStatus", error, "errorMessage", message,
                "messageParameters", new JsonArray(), "originalStatus", d.get("itemStatus"), "originalLastItemStatusChangeDateTime", str(d, "_statusChanged"));
    }

    /** Target status of an action for an item in the given status, or -1 when not allowed. */
    static int target(String action, int status) {
        boolean fresh = status == 0 || status == 1;
        boolean scanned = status == 4 || status == 7;
        switch (action) {
            case "Scan":
                return fresh ? 2 : -1;
            case "Rescan":
                return scanned ? 5 : -1;
            case "Destroy":
                return fresh || scanned ? 8 : -1;
            case "ScanAndDestroy":
                return fresh ? 11 : -1;
            case "Reject":
                return fresh || scanned ? 17 : -1;
            case "Ship":
                return fresh || scanned ? 14 : -1;
            case "Transfer":
                return fresh || scanned ? status : -1;
            default:
                return -1;
        }
    }

    private static Object itemsAction(Req r, String action) {
        State s = r.s;
        JsonObject q = r.obj();
        List<String> ids = strings(q.get("documentIds"));
        List<String> etags = strings(q.get("documentEtags"));
        boolean check = bool(q, "checkOnly");
        JsonArray results = new JsonArray();
        if (!s.spbAccount.get("documentActionsAllowed").getAsBoolean()) {
            throw new HttpError(403, "Item actions are not allowed for this account");
        }
        for (int i = 0; i < ids.size(); i++) {
            JsonObject d = s.get("docs", ids.get(i));
            if (d == null || !d.has("itemStatus") || d.get("itemStatus").isJsonNull()) {
                results.add(obj("documentId", ids.get(i), "itemId", null, "result", 3, "errorStatus", 0, "errorMessage", "Unknown item",
                        "messageParameters", new JsonArray(), "originalStatus", null, "originalLastItemStatusChangeDateTime", null));
                continue;
            }
            if (i < etags.size() && etags.get(i) != null && !etags.get(i).equals(str(d, "etag"))) {
                throw new HttpError(409, "The item was changed meanwhile");
            }
            int status = d.get("itemStatus").getAsInt();
            if (action.equals("Cancel")) {
                boolean requested = Arrays.asList(2, 5, 8, 11, 14, 17).contains(status);
                results.add(result(d, requested ? (check ? 1 : 0) : 3, requested ? null : 1, requested ? null : "Nothing to cancel"));
                if (requested && !check) {
                    d.addProperty("itemStatus", num(d, "_statusBefore", 1));
                    d.addProperty("shippingOrderId", 0);
                    s.touchDoc(d);
                }
                continue;
            }
            // a letter of a planned shipping order may be destroyed instead of shipped: the order details offer it
            JsonObject order = s.get("orders", str(d, "shippingOrderId"));
            boolean leavesOrder = action.equals("Destroy") && (status == 14 || status == 15) && order != null && num(order, "state", 0) == 0;
            int to = leavesOrder ? 8 : target(action, status);
            if (to < 0) {
                // a refusal is Failed with its message: the app counts any other result as done
                results.add(result(d, 3, status == 10 ? 3 : 2, "Not possible in the current status"));
                continue;
            }
            if (action.equals("Transfer")) {
                JsonObject profile = s.need("profiles", str(q, "destinationUserProfileId") == null ? null : profileKey(s, str(q, "destinationUserProfileId")));
                results.add(result(d, check ? 1 : 0, null, null));
                if (!check) {
                    d.addProperty("userProfileId", str(profile, "userProfileId"));
                    s.deleteDoc(str(d, "id"));
                }
                continue;
            }
            results.add(result(d, check ? 1 : 0, null, null));
            if (!check) {
                if (leavesOrder) {
                    // its status before the order stays the one a cancel brings back
                    d.addProperty("shippingOrderId", 0);
                    order.addProperty("itemCount", itemsOf(s, str(order, "shippingOrderId")).size());
                } else {
                    d.addProperty("_statusBefore", status);
                }
                d.addProperty("itemStatus", to);
                d.addProperty("_statusChanged", date(now()));
                if (action.equals("Reject")) {
                    d.add("_rejectedReason", q.get("documentRejectedReason"));
                    d.add("_rejectedText", q.get("documentRejectedText"));
                }
                if (action.equals("Ship")) {
                    order = s.need("orders", str(q, "shippingOrderId"));
                    d.addProperty("shippingOrderId", order.get("shippingOrderId").getAsInt());
                    order.addProperty("itemCount", itemsOf(s, str(order, "shippingOrderId")).size());
                }
                s.touchDoc(d);
            }
        }
        return obj("results", results);
    }

    private static String profileKey(State s, String userProfileId) {
        for (Map.Entry<String, JsonObject> e : s.t("profiles").entrySet()) {
            if (userProfileId.equals(str(e.getValue(), "userProfileId")) || userProfileId.equals(str(e.getValue(), "profileId"))) {
                return e.getKey();
            }
        }
        return null;
    }

    static List<JsonObject> itemsOf(State s, String orderId) {
        List<JsonObject> l = new ArrayList<>();
        for (JsonObject d : s.t("docs").values()) {
            if (orderId.equals(str(d, "shippingOrderId"))) {
                l.add(d);
            }
        }
        return l;
    }

    static JsonObject spbDocument(JsonObject d) {
        JsonArray tags = new JsonArray();
        for (String t : strings(d.get("tags"))) {
            tags.add(obj("id", Long.parseLong(t)));
        }
        return obj("id", str(d, "id"), "version", str(d, "version"), "eTag", str(d, "etag"), "content", d.get("content"), "receipientGuid", null,
                "tebItemId", str(d, "tebItemId"), "itemType", d.get("itemType"), "lastItemStatusChangeDateTime", str(d, "_statusChanged"),
                "itemStatus", d.get("itemStatus"), "folderSystem", 0, "folderId", str(d, "folderId"), "shippingOrderId", d.get("shippingOrderId"),
                "attachmentCount", d.get("attachmentCount"), "attachmentSize", d.get("attachmentSize"), "shippingOrderAssignee", 1,
                "documentRejectedReason", d.get("_rejectedReason"), "documentRejectedReasonText", d.get("_rejectedText"), "ownerName", "Anna Muster",
                "businessAttachmentIds", new JsonArray(), "letterId", str(d, "tebItemId"), "orderId", str(d, "shippingOrderId"),
                "documentClass", d.get("documentClass"), "userProfileId", "1001", "documentStatus", d.get("documentStatus"),
                "documentType", d.get("documentType"), "sender", d.get("sender"), "receiver", d.get("receiver"), "title", str(d, "title"),
                "replied", null, "repliedMailingChannel", null, "forwarded", null, "forwardedMailingChannel", null, "tags", tags,
                "readingDate", str(d, "readingDate"), "receivingDate", str(d, "receivingDate"), "parentDocumentId", null,
                "hasAttachments", d.get("hasAttachments"), "dmsDocumentId", str(d, "id"), "dmsDocumentEtag", str(d, "etag"),
                "lastModified", str(d, "lastModified"), "ocrStatus", d.get("ocrStatus"), "invoiceParsingState", d.get("invoiceParsingState"),
                "hasInvoiceInformation", d.get("hasInvoiceInformation"), "paymentStatus", d.get("paymentStatus"), "documentTypeString", "SwissPostBox",
                "senderDisplayName", str(d, "senderDisplayName"), "documentTypeDisplayName", "Post box");
    }

    static JsonObject orderDto(State s, JsonObject order) {
        JsonObject o = order.deepCopy();
        o.addProperty("itemCount", itemsOf(s, str(order, "shippingOrderId")).size());
        o.add("profile", s.spbProfile);
        o.add("account", s.spbAccount);
        return o;
    }

    private static Object currentOrders(Req r) {
        List<JsonObject> l = new ArrayList<>();
        for (JsonObject o : r.s.t("orders").values()) {
            if (num(o, "state", 0) <= 1) {
                l.add(orderDto(r.s, o));
            }
        }
        return grid(l, 0, 0);
    }

    private static Object orders(Req r) {
        List<JsonObject> l = new ArrayList<>();
        for (JsonObject o : r.s.t("orders").values()) {
            l.add(orderDto(r.s, o));
        }
        Comparator<JsonObject> cmp = Comparator.comparing(o -> String.valueOf(str(o, "shippingDate")));
        l.sort(r.q("orderBy") != null && r.q("orderBy").toLowerCase(Locale.ROOT).contains("desc") ? cmp.reversed() : cmp);
        int page = Integer.parseInt(r.q("page") == null ? "0" : r.q("page"));
        int size = Integer.parseInt(r.q("pageSize") == null ? "0" : r.q("pageSize"));
        JsonObject g = grid(l, page * size, size);
        if (!"true".equalsIgnoreCase(r.q("calculateItemsCount"))) {
            g.add("total", null);
        }
        return g;
    }

    /** Next shipping days: the account's weekly day for collections, every weekday for extras. */
    static List<Long> nextShippingDates(State s, int type, int count) {
        int weekday = num(s.spbAccount, "shippingDay", 2);
        List<Long> l = new ArrayList<>();
        Calendar c = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
        c.setTimeInMillis(startOfDay(now()));
        while (l.size() < count) {
            c.add(Calendar.DAY_OF_MONTH, 1);
            int dow = c.get(Calendar.DAY_OF_WEEK) - 1;
            if (type == 1 ? dow >= 1 && dow <= 5 : dow == weekday) {
                l.add(c.getTimeInMillis());
            }
        }
        return l;
    }

    private static Object orderDates(Req r) {
        List<String> l = new ArrayList<>();
        for (long d : nextShippingDates(r.s, num(r.obj(), "type", 0), 5)) {
            l.add(date(d));
        }
        return obj("dates", arr(l));
    }

    private static Object orderCosts(Req r) {
        JsonObject q = r.obj();
        int n = strings(q.get("documentIdsToAdd")).size();
        if (str(q, "shippingOrderId") != null && r.s.get("orders", str(q, "shippingOrderId")) != null) {
            n += itemsOf(r.s, str(q, "shippingOrderId")).size();
        }
        n = Math.max(n, num(q, "itemCount", 0));
        double per = num(q, "type", 0) == 1 ? 4.5 : 2.0;
        double discount = n >= 10 ? 10 : 0;
        double discounted = Math.round(per * (100 - discount)) / 100.0;
        return obj("costPerDocument", discounted, "costPerDocumentWithoutDiscount", per, "totalCostForAllDocuments", Math.round(discounted * n * 100) / 100.0,
                "totalCostForAllDocumentsWithoutDiscount", per * n, "discountPercentage", discount, "discountValidUntil", discount > 0 ? date(now() + 30 * DAY) : null,
                "numberOfDocuments", n);
    }

    private static Object saveOrder(Req r, boolean create) {
        State s = r.s;
        JsonObject q = r.obj();
        JsonObject order;
        if (create) {
            int id = (int) s.nextId();
            order = s.put("orders", String.valueOf(id), obj("shippingOrderId", id, "isStandardAddress", true));
        } else {
            order = s.need("orders", str(q, "shippingOrderId"));
            if (num(order, "state", 0) >= 2) {
                throw new HttpError(405, "The order cannot be changed any more");
            }
        }
        for (String k : new String[]{"state", "type", "tarif", "borderDeclaration", "valueOfGoods", "orderDescription", "customsConfirmationAccepted",
                "receiverTelephoneNumber", "shippingDate", "communicatedShippingDate", "trackingInfo", "addressFrom"}) {
            if (q.has(k) || create) {
                order.add(k, q.has(k) ? q.get(k) : null);
            }
        }
        if (order.get("addressFrom") == null || order.get("addressFrom").isJsonNull()) {
            order.add("addressFrom", s.spbAccount.get("deliveryAddress"));
        }
        order.addProperty("isStandardAddress", order.get("addressFrom").equals(s.spbAccount.get("deliveryAddress")));
        if (order.get("state") == null || order.get("state").isJsonNull()) {
            order.addProperty("state", 0);
        }
        if (order.get("shippingDate") == null || order.get("shippingDate").isJsonNull()) {
            order.addProperty("shippingDate", date(nextShippingDates(s, num(order, "type", 0), 1).get(0)));
        }
        for (String id : strings(q.get("documentIdsToAdd"))) {
            JsonObject d = s.need("docs", id);
            int to = target("Ship", num(d, "itemStatus", -1));
            if (to < 0 && num(d, "itemStatus", -1) != 14) {
                throw new HttpError(400, "Item " + str(d, "title") + " cannot be shipped");
            }
            d.addProperty("_statusBefore", num(d, "itemStatus", 1));
            d.addProperty("itemStatus", 14);
            d.addProperty("_statusChanged", date(now()));
            d.addProperty("shippingOrderId", order.get("shippingOrderId").getAsInt());
            s.touchDoc(d);
        }
        order.addProperty("itemCount", itemsOf(s, str(order, "shippingOrderId")).size());
        return null;
    }

    private static JsonObject orderResult(JsonObject order, int result, Integer error, String message) {
        return obj("shippingOrderId", order.get("shippingOrderId"), "shippingDate", str(order, "shippingDate"), "shippingOrderType", order.get("type"),
                "errorMessage", message, "result", result, "errorStatus", error, "messageParameters", new JsonArray());
    }

    private static Object deleteOrder(Req r) {
        JsonObject order = r.s.need("orders", r.p("id"));
        if (num(order, "state", 0) >= 2) {
            return obj("results", arr(Arrays.asList(orderResult(order, 2, 1, "The order is done already"))));
        }
        for (JsonObject d : itemsOf(r.s, r.p("id"))) {
            d.addProperty("itemStatus", num(d, "_statusBefore", 1));
            d.addProperty("shippingOrderId", 0);
            r.s.touchDoc(d);
        }
        r.s.t("orders").remove(r.p("id"));
        return obj("results", arr(Arrays.asList(orderResult(order, 0, null, null))));
    }

    private static Object orderItems(Req r) {
        r.s.need("orders", r.p("id"));
        List<JsonObject> l = new ArrayList<>();
        for (JsonObject d : itemsOf(r.s, r.p("id"))) {
            l.add(spbDocument(d));
        }
        return grid(l, 0, 0);
    }

    private static Object assign(Req r, boolean add) {
        JsonObject order = r.s.need("orders", r.p("id"));
        JsonArray results = new JsonArray();
        for (String id : strings(r.obj().get("documentIds"))) {
            JsonObject d = r.s.need("docs", id);
            int status = num(d, "itemStatus", -1);
            if (add ? target("Ship", status) < 0 : !r.p("id").equals(str(d, "shippingOrderId"))) {
                results.add(orderResult(order, 2, 1, "Not possible for " + str(d, "title")));
                continue;
            }
            if (add) {
                d.addProperty("_statusBefore", status);
                d.addProperty("itemStatus", 14);
                d.addProperty("_statusChanged", date(now()));
                d.addProperty("shippingOrderId", order.get("shippingOrderId").getAsInt());
            } else {
                d.addProperty("itemStatus", num(d, "_statusBefore", 1));
                d.addProperty("shippingOrderId", 0);
            }
            r.s.touchDoc(d);
            results.add(orderResult(order, 0, null, null));
        }
        order.addProperty("itemCount", itemsOf(r.s, r.p("id")).size());
        return obj("results", results);
    }

    private static Object thumbnail(Req r) {
        JsonObject d = r.s.need("docs", r.p("id"));
        int w = Math.max(1, Math.min(800, Integer.parseInt(r.p("w"))));
        int h = Math.max(1, Math.min(800, Integer.parseInt(r.p("h"))));
        int ew = Math.min(w, h * 16 / 9), eh = Math.min(h, w * 9 / 16);
        return new Resp(200, "image/png", image(str(d, "title"), ew, eh, "png"));
    }

    static String addressProblem(JsonObject a) {
        boolean swiss = !a.has("isSwiss") || a.get("isSwiss").isJsonNull() || a.get("isSwiss").getAsBoolean();
        if (swiss) {
            if (str(a, "zip") == null || !str(a, "zip").matches("\\d{4}")) {
                return "The postcode must have four digits";
            }
            if (str(a, "city") == null || str(a, "city").trim().isEmpty()) {
                return "The city is missing";
            }
            if (num(a, "addressType", 0) == 0 && (str(a, "street") == null || str(a, "street").trim().isEmpty())) {
                return "The street is missing";
            }
        } else if (str(a, "foreignCity") == null || str(a, "countryISO") == null) {
            return "City and country are required";
        }
        return null;
    }

    private static Object checkAddress(Req r) {
        JsonObject a = r.obj();
        boolean ok = addressProblem(a) == null;
        JsonObject normalized = a.deepCopy();
        if (str(a, "city") != null) {
            normalized.addProperty("city", str(a, "city").trim());
        }
        normalized.addProperty("addressCheckerPassed", ok);
        return obj("noSwissPostBox", num(a, "addressType", 0) != 1 || !String.valueOf(str(a, "postBox")).contains("815"),
                "noNsaOrderOnAddress", true, "addressCheckerPassed", ok, "address", normalized);
    }
}
