// In-memory state of the backend replacement server: one generic JSON store (named tables of
// JSON objects keyed by id, plus a few scalars), seeded by code for one user, with the starting
// scenario chosen by flags. Also the small helpers every route uses (ids, dates, PDF and images).
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.TimeZone;
import java.util.UUID;

import javax.imageio.ImageIO;

import static backend.BackendServer.*;

public final class State {

    // Folder types (FolderType keys).
    static final int INBOX = 1, DRAFT = 2, SENT = 3, USER_ROOT = 4, SUB = 5, RECYCLE = 6, OUTBOX = 7;

    public final String base;
    public final Set<String> flags;

    /** The generic store: table name -> (id -> JSON object shaped like the app's DTO). */
    public final Map<String, Map<String, JsonObject>> tables = new LinkedHashMap<>();
    /** Binary content by document / attachment id. */
    public final Map<String, byte[]> blobs = new LinkedHashMap<>();
    /** Deleted document ids with the time they were deleted. */
    public final Map<String, Long> deleted = new LinkedHashMap<>();
    public final List<JsonObject> paymentHistory = new ArrayList<>();
    public final List<String> analytics = new ArrayList<>();
    public final List<Long> dataExports = new ArrayList<>();

    /** UserInfoResponseDto of the signed-in user. */
    public final JsonObject user = new JsonObject();
    public boolean registered = true, letterVerified = true, locked = false, newsletter;
    public String letterCode;
    public final Map<Integer, Boolean> termsAccepted = new LinkedHashMap<>();
    public int terminationStatus;
    public Long terminationDate;
    public JsonObject migration = new JsonObject();
    public JsonObject spbAccount, spbProfile;

    public String foldersEtag, tagsEtag;
    public long foldersModified, tagsModified;

    /** Sign-in stand-in: access token -> expiry (ms), refresh token -> scope, code -> scope. */
    public final Map<String, Long> accessTokens = new LinkedHashMap<>();
    public final Map<String, String> refreshTokens = new LinkedHashMap<>();
    public final Map<String, String> codes = new LinkedHashMap<>();
    public long tokenLifetimeSeconds = 3600;

    private long seq = 100;

    State(String base, String... flagList) {
        this.base = base;
        this.flags = new HashSet<>(Arrays.asList(flagList == null ? new String[0] : flagList));
        seed();
    }

    // ---------------------------------------------------------------- generic store

    public synchronized Map<String, JsonObject> t(String table) {
        return tables.computeIfAbsent(table, k -> new LinkedHashMap<>());
    }

    public synchronized JsonObject get(String table, String id) {
        return t(table).get(id);
    }

    JsonObject need(String table, String id) {
        JsonObject o = id == null ? null : t(table).get(id);
        if (o == null) {
            throw new HttpError(404, "Unknown " + table + " id " + id);
        }
        return o;
    }

    JsonObject put(String table, String id, JsonObject o) {
        t(table).put(id, o);
        return o;
    }

    long nextId() {
        return ++seq;
    }

    String nextId(String prefix) {
        return prefix + "-" + nextId();
    }

    static String etag() {
        return UUID.randomUUID().toString().substring(0, 8);
    }

    public boolean flag(String f) {
        return flags.contains(f);
    }

    public double walletAmount() {
        return user.get("eWalletAmount").getAsDouble();
    }

    void debit(double amount) {
        if (walletAmount() + 1e-9 < amount) {
            throw new HttpError(400, "Insufficient e-wallet balance");
        }
        user.addProperty("eWalletAmount", Math.round((walletAmount() - amount) * 100) / 100.0);
    }

    /** Deep copy without the server's private keys (those starting with "_"). */
    static JsonElement publicCopy(JsonElement e) {
        if (e == null) {
            return JsonNull.INSTANCE;
        }
        if (e.isJsonObject()) {
            JsonObject o = new JsonObject();
            for (Map.Entry<String, JsonElement> en : e.getAsJsonObject().entrySet()) {
                if (!en.getKey().startsWith("_")) {
                    o.add(en.getKey(), publicCopy(en.getValue()));
                }
            }
            return o;
        }
        if (e.isJsonArray()) {
            JsonArray a = new JsonArray();
            for (JsonElement x : e.getAsJsonArray()) {
                a.add(publicCopy(x));
            }
            return a;
        }
        return e;
    }

    static String str(JsonObject o, String k) {
        JsonElement e = o == null ? null : o.get(k);
        return e == null || e.isJsonNull() ? null : e.isJsonPrimitive() ? e.getAsString() : e.toString();
    }

    static int num(JsonObject o, String k, int dflt) {
        JsonElement e = o == null ? null : o.get(k);
        return e == null || e.isJsonNull() ? dflt : e.getAsInt();
    }

    static boolean bool(JsonObject o, String k) {
        JsonElement e = o == null ? null : o.get(k);
        return e != null && !e.isJsonNull() && e.getAsBoolean();
    }

    static List<String> strings(JsonElement e) {
        List<String> l = new ArrayList<>();
        if (e != null && e.isJsonArray()) {
            for (JsonElement x : e.getAsJsonArray()) {
                if (!x.isJsonNull()) {
                    l.add(x.isJsonObject() ? firstOf(x.getAsJsonObject(), "id", "tagId", "documentId") : x.getAsString());
                }
            }
        }
        return l;
    }

    static String firstOf(JsonObject o, String... keys) {
        for (String k : keys) {
            String v = str(o, k);
            if (v != null) {
                return v;
            }
        }
        return null;
    }

    static JsonArray arr(Iterable<?> items) {
        JsonArray a = new JsonArray();
        for (Object x : items) {
            if (x instanceof JsonElement) {
                a.add((JsonElement) x);
            } else if (x instanceof Number) {
                a.add((Number) x);
            } else if (x instanceof Boolean) {
                a.add((Boolean) x);
            } else {
                a.add(x == null ? null : x.toString());
            }
        }
        return a;
    }

    static JsonObject obj(Object... kv) {
        JsonObject o = new JsonObject();
        for (int i = 0; i < kv.length; i += 2) {
            Object v = kv[i + 1];
            String k = (String) kv[i];
            if (v == null) {
                o.add(k, JsonNull.INSTANCE);
            } else if (v instanceof JsonElement) {
                o.add(k, (JsonElement) v);
            } else if (v instanceof Number) {
                o.addProperty(k, (Number) v);
            } else if (v instanceof Boolean) {
                o.addProperty(k, (Boolean) v);
            } else if (v instanceof List) {
                o.add(k, arr((List<?>) v));
            } else {
                o.addProperty(k, v.toString());
            }
        }
        return o;
    }

    static JsonObject grid(List<? extends JsonElement> all, int skip, int take) {
        List<JsonElement> page = new ArrayList<>();
        for (int i = Math.max(0, skip); i < all.size() && (take <= 0 || page.size() < take); i++) {
            page.add(all.get(i));
        }
        return obj("data", arr(page), "total", all.size());
    }

    // ---------------------------------------------------------------- dates

    static SimpleDateFormat wire() {
        SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSSZ", Locale.ROOT);
        f.setTimeZone(TimeZone.getTimeZone("UTC"));
        return f;
    }

    static String date(long ms) {
        return wire().format(new Date(ms));
    }

    static long now() {
        return System.currentTimeMillis();
    }

    static final long DAY = 24L * 3600 * 1000;

    /** Wire date, RFC 1123 date or epoch millis; null when absent or unreadable. */
    static Long parseDate(String s) {
        if (s == null || s.trim().isEmpty()) {
            return null;
        }
        s = s.trim();
        String[] patterns = {"yyyy-MM-dd'T'HH:mm:ss.SSSZ", "EEE, dd MMM yyyy HH:mm:ss zzz", "EEE, dd MMM yyyy HH:mm:ss", "yyyy-MM-dd'T'HH:mm:ssZ", "yyyy-MM-dd"};
        for (String p : patterns) {
            try {
                SimpleDateFormat f = new SimpleDateFormat(p, Locale.ENGLISH);
                f.setTimeZone(TimeZone.getTimeZone("GMT"));
                return f.parse(s).getTime();
            } catch (ParseException ignored) {
                // next pattern
            }
        }
        try {
            return Long.parseLong(s);
        } catch (NumberFormatException e) {
            return null;
        }
    }

    static Long dateOf(JsonObject o, String k) {
        return parseDate(str(o, k));
    }

    // ---------------------------------------------------------------- files

    /** A small valid PDF with one line of text per page. */
    static byte[] pdf(List<String> pages) {
        StringBuilder sb = new StringBuilder("%PDF-1.4\n");
        List<Integer> offsets = new ArrayList<>();
        int n = pages.size();
        List<String> objs = new ArrayList<>();
        objs.add("<< /Type /Catalog /Pages 2 0 R >>");
        StringBuilder kids = new StringBuilder();
        for (int i = 0; i < n; i++) {
            kids.append(4 + 2 * i).append(" 0 R ");
        }
        objs.add("<< /Type /Pages /Kids [" + kids + "] /Count " + n + " >>");
        objs.add("<< /Type /Font /Subtype /Type1 /BaseFont /Helvetica >>");
        for (int i = 0; i < n; i++) {
            String text = pages.get(i).replace("\\", "\\\\").replace("(", "\\(").replace(")", "\\)");
            String stream = "BT /F1 14 Tf 50 780 Td (" + text + ") Tj ET";
            objs.add("<< /Type /Page /Parent 2 0 R /MediaBox [0 0 595 842] /Resources << /Font << /F1 3 0 R >> >> /Contents " + (5 + 2 * i) + " 0 R >>");
            objs.add("<< /Length " + stream.length() + " >>\nstream\n" + stream + "\nendstream");
        }
        for (int i = 0; i < objs.size(); i++) {
            offsets.add(sb.length());
            sb.append(i + 1).append(" 0 obj\n").append(objs.get(i)).append("\nendobj\n");
        }
        int xref = sb.length();
        sb.append("xref\n0 ").append(objs.size() + 1).append("\n0000000000 65535 f \n");
        for (int off : offsets) {
            sb.append(String.format(Locale.ROOT, "%010d 00000 n \n", off));
        }
        sb.append("trailer\n<< /Size ").append(objs.size() + 1).append(" /Root 1 0 R >>\nstartxref\n").append(xref).append("\n%%EOF\n");
        return sb.toString().getBytes(StandardCharsets.ISO_8859_1);
    }

    /** A solid image (colour derived from the key) with a border, as PNG or JPEG. */
    static byte[] image(String key, int w, int h, String format) {
        BufferedImage img = new BufferedImage(Math.max(1, w), Math.max(1, h), BufferedImage.TYPE_INT_RGB);
        Graphics2D g = img.createGraphics();
        g.setColor(new Color(0x40000000 | (key.hashCode() & 0x7f7f7f) | 0x404040));
        g.fillRect(0, 0, w, h);
        g.setColor(Color.WHITE);
        g.drawRect(w / 10, h / 4, w / 2, h / 5);
        g.dispose();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try {
            ImageIO.write(img, format, out);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        return out.toByteArray();
    }

    static int pdfPageCount(byte[] data) {
        String s = new String(data, StandardCharsets.ISO_8859_1);
        int i = s.indexOf("/Count ");
        if (i < 0) {
            return 1;
        }
        int e = i + 7;
        while (e < s.length() && Character.isDigit(s.charAt(e))) {
            e++;
        }
        return e > i + 7 ? Integer.parseInt(s.substring(i + 7, e)) : 1;
    }

    // ---------------------------------------------------------------- sign-in

    public synchronized boolean tokenValid(String token) {
        Long exp = accessTokens.get(token);
        return exp != null && exp > now();
    }

    synchronized JsonObject issueTokens(String scope) {
        String access = UUID.randomUUID().toString();
        String refresh = UUID.randomUUID().toString();
        accessTokens.put(access, now() + tokenLifetimeSeconds * 1000);
        refreshTokens.put(refresh, scope == null ? "" : scope);
        return obj("access_token", access, "token_type", "Bearer", "expires_in", tokenLifetimeSeconds, "refresh_token", refresh, "scope", scope == null ? "" : scope);
    }

    /** A valid access token without going through the sign-in pages (for tests). */
    public synchronized String newAccessToken() {
        return str(issueTokens("EPOF_2FA_EPAY offline_access"), "access_token");
    }

    // ---------------------------------------------------------------- change tracking

    void touchFolders() {
        foldersEtag = etag();
        foldersModified = Math.max(now(), foldersModified + 1000);
    }

    void touchTags() {
        tagsEtag = etag();
        tagsModified = Math.max(now(), tagsModified + 1000);
    }

    void touchDoc(JsonObject d) {
        long t = now();
        d.addProperty("etag", etag());
        d.addProperty("lastModified", date(t));
        d.addProperty("version", date(t));
        touchFolders();
    }

    /** Deletes the documents of one request with their attachments. */
    void deleteDoc(String... ids) {
        List<String> gone = new ArrayList<>();
        for (String id : ids) {
            removeDoc(id, gone);
        }
        if (gone.isEmpty()) {
            return;
        }
        touchFolders();
        // all stamped with one time, the folders' time, which the app sends back (its last folder sync) when it asks for deleted ids
        for (String id : gone) {
            deleted.put(id, foldersModified);
        }
    }

    private void removeDoc(String id, List<String> gone) {
        if (t("docs").remove(id) == null) {
            return;
        }
        blobs.remove(id);
        gone.add(id);
        for (JsonObject a : new ArrayList<>(t("docs").values())) {
            if (id.equals(str(a, "_parent"))) {
                removeDoc(str(a, "id"), gone);
            }
        }
    }

    String folderOfType(int type) {
        for (JsonObject f : t("folders").values()) {
            if (num(f, "folderType", 0) == type) {
                return str(f, "id");
            }
        }
        throw new IllegalStateException("no folder of type " + type);
    }

    // ---------------------------------------------------------------- seed

    static JsonObject contact(String company, String first, String last, String street, String no, String zip, String city, String email, String kdpId) {
        return obj("title", null, "firstName", first, "lastName", last, "companyName", company, "street", street, "streetNumber", no,
                "zip", zip, "city", city, "poBox", null, "email", email,
                "emailDisplayName", email, "kdpId", kdpId, "type", kdpId != null ? 1 : 0, "resolvedContactType", kdpId != null ? 1 : 0);
    }

    JsonObject me() {
        JsonObject a = user.getAsJsonObject("address");
        return contact(null, "Anna", "Muster", str(a, "street"), str(a, "streetNumber"), str(a, "zip"), str(a, "city"), str(user, "eMail"), str(user, "klpProfileId"));
    }

    /** Adds a document with a generated PDF of the given page texts. */
    JsonObject addDoc(String folderId, String title, int type, int docClass, JsonObject sender, String parent, String... pages) {
        String id = nextId("doc");
        long t = now();
        byte[] pdf = pdf(Arrays.asList(pages));
        blobs.put(id, pdf);
        JsonObject d = obj("createLocally", false, "id", id, "version", date(t), "etag", etag(), "documentType", type, "documentClass", docClass,
                "documentStatus", parent == null ? 1 : 2, "title", title, "lastModified", date(t), "readingDate", null, "receivingDate", date(t),
                "folderId", folderId, "fileName", title + ".pdf", "fileExtension", ".pdf", "mimeType", "application/pdf", "uploaderName", null,
                "hasInvoiceInformation", false, "paymentStatus", null, "replied", null, "repliedMailingChannel", null, "forwarded", null,
                "forwardedMailingChannel", null, "tags", new JsonArray(), "hasAttachments", false, "attachmentCount", 0, "attachmentSize", 0,
                "receiver", me(), "sender", sender, "content", obj("contentType", 1, "pagesCount", pages.length, "size", pdf.length),
                "ocrStatus", 0, "invoiceParsingState", 0, "postBoxId", null, "tebItemId", null, "location", null, "shipmentNumber", null,
                "receipientGuid", null, "trackAndTraceNumber", null, "itemType", null, "itemStatus", null, "porto", 0, "shippingOrderId", 0,
                "senderDisplayName", sender == null ? null : displayName(sender), "_parent", parent, "_pages", Arrays.asList(pages));
        put("docs", id, d);
        if (parent != null) {
            JsonObject p = get("docs", parent);
            p.addProperty("hasAttachments", true);
            p.addProperty("attachmentCount", num(p, "attachmentCount", 0) + 1);
            p.addProperty("attachmentSize", num(p, "attachmentSize", 0) + pdf.length);
        }
        touchFolders();
        return d;
    }

    /** Gives a document other content than its generated PDF. */
    void setFile(JsonObject d, String fileName, String mimeType, int contentType, byte[] data) {
        blobs.put(str(d, "id"), data);
        d.addProperty("fileName", fileName);
        d.addProperty("fileExtension", fileName.substring(fileName.lastIndexOf('.')));
        d.addProperty("mimeType", mimeType);
        d.add("content", obj("contentType", contentType, "pagesCount", 1, "size", data.length));
        d.addProperty("receivingDate", date(now() - 2 * DAY));
    }

    static String displayName(JsonObject c) {
        String company = str(c, "companyName");
        return company != null ? company : ((str(c, "firstName") == null ? "" : str(c, "firstName")) + " " + (str(c, "lastName") == null ? "" : str(c, "lastName"))).trim();
    }

    JsonObject addFolder(String name, int type, String parentId) {
        String id = nextId("fld");
        touchFolders();
        return put("folders", id, obj("id", id, "name", name, "parentFolderId", parentId, "folderType", type));
    }

    JsonObject addInvoice(String documentId, String title, double amount, String beneficiary, String iban, String reference, int status) {
        long id = nextId();
        JsonObject i = obj("id", id, "documentId", documentId, "title", title, "executionDate", date(now() + 10 * DAY), "displayHeader", false,
                "currency", "CHF", "amount", amount, "originalAmount", amount, "beneficiaryName", beneficiary, "beneficiaryAddressAdditionalInfo", null,
                "beneficiaryStreetName", "Viktoriaplatz", "beneficiaryBuildingNumber", "2", "beneficiaryPostCode", "3013", "beneficiaryTownName", "Bern",
                "beneficiaryCountryCode", "CH", "beneficiaryCountryName", "Switzerland",
                "beneficiaryIBAN", iban, "beneficiaryOtherAccount", null, "beneficiaryBIC", null, "beneficiaryClearingNr", null,
                "creditSlipReference", null, "slipPageNumber", 1, "slipCopyCounter", 0, "remittanceUnstructured", title, "remittanceReferenceNr", reference,
                "version", date(now()), "paymentTitle", title, "invoiceStatus", status, "invoiceStatusOwner", 1, "invoiceStatusTimestamp", date(now()),
                "isReadOnly", false, "paymentType", 5, "paymentPriority", false, "userBankAccountIban", null, "userBankAccountDescription", null);
        put("invoices", String.valueOf(id), i);
        if (documentId != null && get("docs", documentId) != null) {
            JsonObject d = get("docs", documentId);
            d.addProperty("hasInvoiceInformation", true);
            d.addProperty("paymentStatus", status);
            d.addProperty("invoiceParsingState", 1);
        }
        return i;
    }

    private void seed() {
        long t = now();
        foldersEtag = etag();
        tagsEtag = etag();
        foldersModified = t;
        tagsModified = t;
        user.addProperty("klpProfileId", "klp-1001");
        user.addProperty("userName", "anna.muster");
        user.addProperty("userFullName", "Anna Muster");
        user.addProperty("eMail", "anna.muster@example.com");
        user.addProperty("dataExportEMail", "anna.muster@example.com");
        user.addProperty("phone", "+41791234567");
        user.addProperty("maxUploadSize", 10L * 1024 * 1024);
        user.addProperty("fileBlackListExtensions", "exe;bat;cmd;js;vbs");
        user.addProperty("eWalletAmount", 25.0);
        user.addProperty("physicalPrice", 1.5);
        user.addProperty("digitalPrice", 0.5);
        user.add("address", obj("street", "Musterstrasse", "streetNumber", "12", "zip", "3011", "city", "Bern", "poBox", null, "additionalInfo", null));

        registered = !flag(UNKNOWN_USER);
        locked = flag(LOCKED_USER);
        letterVerified = !flag(ADDRESS_NOT_VERIFIED);
        letterCode = letterVerified ? null : "K7P2QX";
        for (int type = 1; type <= 3; type++) {
            termsAccepted.put(type, !(flag(PAYMENT_TERMS_TO_ACCEPT) && type == 2));
        }
        terminationStatus = 0;

        Map<String, String> params = new LinkedHashMap<>();
        params.put("PayMaxAmount", "10000");
        params.put("CustomerServiceEmail", "support@epost.example");
        params.put("CustomerServicePhone", "+41848000000");
        params.put("MaxUploadSize", String.valueOf(10L * 1024 * 1024));
        params.put("DeadlineForDownload", "2");
        for (String lang : new String[] {"DE", "FR", "IT", "EN"}) {
            params.put("Epof_AGBLink_" + lang, base + "/terms/gtc_" + lang.toLowerCase(Locale.ROOT) + ".pdf");
        }
        for (Map.Entry<String, String> p : params.entrySet()) {
            put("sysparams", p.getKey(), obj("key", p.getKey(), "value", p.getValue()));
        }
        if (flag(MAINTENANCE)) {
            put("messages", "m1", obj("id", "m1", "text", "Scheduled maintenance tonight 22:00-02:00", "description", "Some services are unavailable during the maintenance.", "type", Messages.MAINTENANCE));
        }
        if (flag(SYSTEM_MESSAGE)) {
            put("messages", "m2", obj("id", "m2", "text", "New: pay your bills by scanning the slip", "description", "Open Payments to try it.", "type", Messages.SYSTEM));
        }

        // Folders: the system folders and two user folders.
        String inbox = str(addFolder("Inbox", INBOX, null), "id");
        addFolder("Drafts", DRAFT, null);
        addFolder("Sent", SENT, null);
        String root = str(addFolder("My folders", USER_ROOT, null), "id");
        addFolder("Recycle bin", RECYCLE, null);
        addFolder("Outbox", OUTBOX, null);
        String insurance = str(addFolder("Insurance", SUB, root), "id");
        addFolder("Taxes", SUB, root);

        long important = nextId(), tax = nextId(), ins = nextId();
        put("tags", String.valueOf(important), obj("id", important, "name", "Important"));
        put("tags", String.valueOf(tax), obj("id", tax, "name", "Tax 2025"));
        put("tags", String.valueOf(ins), obj("id", ins, "name", "Insurance"));

        JsonObject energy = contact("Energie Bern AG", null, null, "Viktoriaplatz", "2", "3013", "Bern", "billing@energie.example", "klp-2001");
        JsonObject bill = addDoc(inbox, "Electricity bill March", 1, 1, energy, null, "Electricity bill March - CHF 84.35", "Payment slip QR-bill");
        bill.getAsJsonArray("tags").add(important);
        addInvoice(str(bill, "id"), "Electricity bill March", 84.35, "Energie Bern AG", "CH4431999123000889012", "210000000003139471430009017", 1);
        JsonObject policy = addDoc(insurance, "Insurance policy 2026", 6, 6, contact("Mobiliar", null, null, "Bundesgasse", "35", "3001", "Bern", null, "klp-2002"), null, "Household insurance policy 2026");
        policy.getAsJsonArray("tags").add(ins);
        policy.addProperty("readingDate", date(t));
        JsonObject taxDoc = addDoc(inbox, "Tax statement 2025", 4, 4, contact("Steuerverwaltung Bern", null, null, "Brünnenstrasse", "66", "3018", "Bern", null, "klp-2003"), null, "Tax statement 2025", "Details");
        taxDoc.getAsJsonArray("tags").add(tax);
        addDoc(inbox, "Appendix tax statement", 4, 4, taxDoc.getAsJsonObject("sender"), str(taxDoc, "id"), "Appendix to the tax statement");
        addDoc(inbox, "Customer magazine", 5, 5, contact("SBB", null, null, "Hilfikerstrasse", "1", "3000", "Bern", null, "klp-2004"), null, "Customer magazine spring");
        // An e-mail (its content is the mail as JSON, with one attachment) and a photo.
        JsonObject mail = addDoc(inbox, "Your new contract", 4, 8, energy, null, "Contract");
        addDoc(inbox, "Contract terms", 4, 4, energy, str(mail, "id"), "General terms and conditions");
        JsonObject mailJson = obj("id", str(mail, "id"), "subject", "Your new contract", "body", "Dear Anna, attached are the terms of your new contract.",
                "isBodyHtml", false, "Date", date(t), "hasAttachments", true, "from", energy, "to", arr(Collections.singletonList(me())),
                "cc", new JsonArray(), "bcc", new JsonArray(), "flags", new JsonArray(),
                "attachments", arr(Collections.singletonList(obj("fileName", "Contract terms", "contentType", "application/pdf"))));
        setFile(mail, "Your new contract.json", "application/json", 11, mailJson.toString().getBytes(StandardCharsets.UTF_8));
        // an uploaded file: its sender is the uploader, as the upload route gives it
        String uploader = str(user, "userFullName");
        JsonObject photo = addDoc(inbox, "Parking receipt photo", 0, 9, contact(null, uploader, null, null, null, null, null, null, null), null, "Photo");
        photo.addProperty("uploaderName", uploader);
        setFile(photo, "Parking receipt photo.png", "image/png", 5, image("photo", 320, 240, "png"));

        // Bank contracts: one e-banking contract with a default account.
        long contractId = nextId();
        long accountId = nextId();
        JsonObject account = obj("id", accountId, "iban", "CH2600790011623852957", "description", "Private account", "ownerName", "Anna Muster",
                "ownerStreet", "Musterstrasse 12", "ownerZip", "3011", "ownerCity", "Bern", "isDefault", true, "bankName", "Berner Kantonalbank",
                "contractType", "Clx", "qrInvoiceSupported", true, "contractId", contractId, "alias", null);
        put("contracts", String.valueOf(contractId), obj("id", contractId, "clearingNumber", "790", "alias", "BEKB e-banking", "contractType", "Clx",
                "financialInstitute", "Berner Kantonalbank", "contractDescription", "BEKB", "contractNumber", "BEKB-" + contractId,
                "qrInvoiceSupported", true, "accounts", arr(Collections.singletonList(account))));

        RoutesService.seedSenders(this);
        migration = obj("migrationStatus", flag(SENDER_MIGRATION) ? 2 : 0, "conflicts", flag(SENDER_MIGRATION)
                ? arr(Arrays.asList(obj("spsSenderId", "sps-swisscom", "senderName", "Swisscom", "isDigitalActive", true),
                obj("spsSenderId", "sps-sbb", "senderName", "SBB", "isDigitalActive", false))) : new JsonArray());

        RoutesService.seedPostBox(this, inbox);
    }

    /** InitDeviceMessage.Type as sent on the wire (ordinal). */
    static final class Messages {
        static final int SYSTEM = 0;
        static final int MAINTENANCE = 1;
    }
}
