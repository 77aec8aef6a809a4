// Backend replacement server, content routes: synchronisation, folders, tags, documents and their
// binaries, attachments, uploads, splitting, full-text search, reply channels, drafts and sending,
// scan-and-pay uploads. Each answer is computed from the request and the in-memory State.
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import static backend.BackendServer.*;
import static backend.State.*;

final class RoutesContent {

    private RoutesContent() {
    }

    static void register(BackendServer srv) {
        srv.on("GET", "master/api/folders", RoutesContent::folders);
        srv.on("GET", "master/api/tags", RoutesContent::tags);
        srv.on("POST", "master/api/documents/sync", RoutesContent::sync);
        srv.on("GET", "master/api/documents/deleted", RoutesContent::deletedIds);
        srv.on("GET", "master/api/documents/search", RoutesContent::search);
        srv.on("GET", "master/api/Documents/getUniqueTitle", r -> obj("title", uniqueTitle(r.s, r.q("title")), "uniqueTitle", uniqueTitle(r.s, r.q("title"))));
        srv.on("GET", "master/api/documents/{ids}/invoices", RoutesPayment::invoicesOfDocuments);
        srv.on("PUT", "master/folders/add", r -> folderChange(r, "foldersToAdd"));
        srv.on("PUT", "master/folders/rename", r -> folderChange(r, "foldersToRename"));
        srv.on("PUT", "master/folders/remove", r -> folderChange(r, "foldersToRemove"));
        srv.on("PUT", "master/tags/add", r -> tagChange(r, "tagsToAdd"));
        srv.on("PUT", "master/tags/rename", r -> tagChange(r, "tagsToRename"));
        srv.on("PUT", "master/tags/remove", r -> tagChange(r, "tagsToRemove"));
        srv.on("PUT", "master/documents/update", RoutesContent::updateDocuments);
        srv.on("POST", "master/api/Documents/Move", r -> docsAction(r, "move"));
        srv.on("POST", "master/api/Documents/Recycle", r -> docsAction(r, "recycle"));
        srv.on("POST", "master/api/Documents/Delete", r -> docsAction(r, "delete"));
        srv.on("POST", "master/api/Documents/PhysicalAndDigitalDelete", r -> docsAction(r, "physical"));
        srv.on("POST", "master/api/Documents/EmptyRecycleBin", RoutesContent::emptyRecycleBin);
        srv.on("GET", "master/api/Documents/{id}/ParsingState", RoutesContent::parsingState);
        srv.on("POST", "master/api/DmsEntity/{id}/split", r -> split(r, false));
        srv.on("POST", "master/api/DmsEntity/{id}/getSplit", r -> split(r, true));
        srv.on("PUT", "master/reply/restrictions", RoutesContent::replyRestrictions);
        srv.on("GET", "master/reply/channels/{id}", RoutesContent::replyChannels);
        srv.on("PUT", "master/Documents/{id}/MarkAsRepliedForwarded", RoutesContent::markReplied);
        srv.on("GET", "master/documents/{id}/Binary", r -> file(r.s, r.s.need("docs", r.p("id"))));
        srv.on("GET", "master/attachments/{id}/Binary", RoutesContent::attachmentBinary);
        srv.on("GET", "master/attachments/{id}/{idx}/Binary", RoutesContent::messageAttachment);
        srv.on("POST", "master/attachments/upload", RoutesContent::uploadAttachment);
        srv.on("PUT", "master/attachments/delete", RoutesContent::deleteAttachments);
        srv.on("POST", "master/api/DocumentFileUpload", RoutesContent::upload);
        srv.on("PUT", "master/draft/save", RoutesContent::saveDraft);
        srv.on("PUT", "master/send", RoutesContent::send);
        srv.on("GET", "master/draft/{id}", RoutesContent::getDraft);
        srv.on("GET", "master/api/drafts/{id}/pdf", RoutesContent::draftPdf);
        srv.on("POST", "master/api/ScanPay/Documents/{id}", RoutesContent::scanUpload);
        srv.on("POST", "master/api/ScanPay/Documents", RoutesContent::scanUpload); // the first page: no document yet
        srv.on("GET", "master/api/ScanPay/Documents/{id}/ParsingState", RoutesContent::scanState);
    }

    // ---------------------------------------------------------------- sync

    private static boolean unchangedSince(Req r, String header, long modified) {
        Long since = parseDate(r.header(header));
        return since != null && modified / 1000 <= since / 1000;
    }

    static List<JsonObject> docsIn(State s, String folderId) {
        List<JsonObject> l = new ArrayList<>();
        for (JsonObject d : s.t("docs").values()) {
            if (str(d, "_parent") == null && (folderId == null || folderId.equals(str(d, "folderId")))) {
                l.add(d);
            }
        }
        return l;
    }

    private static Object folders(Req r) {
        State s = r.s;
        if (unchangedSince(r, "If-Modified-Since", s.foldersModified)) {
            return Resp.notModified();
        }
        JsonArray list = new JsonArray();
        for (JsonObject f : s.t("folders").values()) {
            JsonObject o = f.deepCopy();
            List<JsonObject> docs = docsIn(s, str(f, "id"));
            o.addProperty("documentCount", docs.size());
            o.addProperty("unreadDocuments", docs.stream().filter(d -> str(d, "readingDate") == null).count());
            list.add(o);
        }
        return obj("isDelta", false, "etag", s.foldersEtag, "lastUpdateOfFolders", date(s.foldersModified), "folders", list);
    }

    private static JsonObject tagRepository(State s) {
        return obj("etag", s.tagsEtag, "lastModified", date(s.tagsModified), "tags", arr(new ArrayList<>(s.t("tags").values())));
    }

    private static Object tags(Req r) {
        if (unchangedSince(r, "If-Modified-Since", r.s.tagsModified)) {
            return Resp.notModified();
        }
        return obj("etag", r.s.tagsEtag, "lastUpdateOfTags", date(r.s.tagsModified), "tags", arr(new ArrayList<>(r.s.t("tags").values())));
    }

    private static Object sync(Req r) {
        State s = r.s;
        RoutesService.advancePostBox(s);
        JsonObject q = r.obj();
        List<String> folderIds = strings(q.get("parentFolderIds"));
        int count = num(q, "count", 100);
        int page = num(q, "pageNumber", 0);
        Long after = dateOf(q, "endTimeStamp");
        List<JsonObject> all = new ArrayList<>();
        for (JsonObject d : docsIn(s, null)) {
            if ((folderIds.isEmpty() || folderIds.contains(str(d, "folderId")))
                    && (after == null || dateOf(d, "lastModified") > after)) {
                all.add(d);
            }
        }
        all.sort(Comparator.comparing((JsonObject d) -> dateOf(d, "lastModified")).thenComparing(d -> str(d, "id")));
        List<JsonObject> docs = all.subList(Math.min(all.size(), page * count), Math.min(all.size(), (page + 1) * count));
        JsonArray attachments = new JsonArray();
        for (JsonObject d : docs) {
            for (JsonObject a : s.t("docs").values()) {
                if (str(d, "id").equals(str(a, "_parent"))) {
                    attachments.add(obj("id", str(a, "id"), "parentDocumentId", str(d, "id"), "attachment", a));
                }
            }
        }
        return obj("documents", arr(docs), "attachments", attachments);
    }

    private static Object deletedIds(Req r) {
        Long since = parseDate(r.header("If-Modified-Since"));
        List<String> ids = new ArrayList<>();
        for (Map.Entry<String, Long> e : r.s.deleted.entrySet()) {
            if (since == null || e.getValue() / 1000 >= since / 1000) {
                ids.add(e.getKey());
            }
        }
        return since != null && ids.isEmpty() ? Resp.notModified() : arr(ids);
    }

    private static Object search(Req r) {
        String text = r.q("searchString") == null ? "" : r.q("searchString").toLowerCase(Locale.ROOT);
        int page = r.q("page") == null ? 0 : Integer.parseInt(r.q("page"));
        int size = r.q("pageSize") == null ? 20 : Integer.parseInt(r.q("pageSize"));
        List<JsonObject> hits = new ArrayList<>();
        for (JsonObject d : docsIn(r.s, null)) {
            String hay = (str(d, "title") + " " + str(d, "senderDisplayName") + " " + str(d, "_pages")).toLowerCase(Locale.ROOT);
            if (hay.contains(text) && !r.s.folderOfType(RECYCLE).equals(str(d, "folderId"))) {
                hits.add(d);
            }
        }
        String field = r.q("sortField") == null ? "receivingDate" : r.q("sortField");
        Comparator<JsonObject> cmp = Comparator.comparing(d -> String.valueOf(str(d, field.substring(0, 1).toLowerCase(Locale.ROOT) + field.substring(1))));
        hits.sort("Descending".equalsIgnoreCase(r.q("sortDirection")) || "desc".equalsIgnoreCase(r.q("sortDirection")) ? cmp.reversed() : cmp);
        JsonObject g = grid(hits, page * size, size);
        return obj("items", g.get("data"), "totalCount", hits.size());
    }

    static String uniqueTitle(State s, String title) {
        String base = title == null ? "Document" : title;
        String candidate = base;
        for (int n = 2; ; n++) {
            final String c = candidate;
            if (s.t("docs").values().stream().noneMatch(d -> c.equalsIgnoreCase(str(d, "title")))) {
                return candidate;
            }
            candidate = base + " (" + n + ")";
        }
    }

    // ---------------------------------------------------------------- folders and tags

    private static JsonObject oldFolder(State s, JsonObject f) {
        JsonArray subs = new JsonArray();
        int size = 0;
        for (JsonObject c : s.t("folders").values()) {
            if (str(f, "id").equals(str(c, "parentFolderId"))) {
                JsonObject sub = oldFolder(s, c);
                size += num(sub, "size", 0);
                subs.add(sub);
            }
        }
        List<JsonObject> docs = docsIn(s, str(f, "id"));
        for (JsonObject d : docs) {
            size += s.blobs.getOrDefault(str(d, "id"), new byte[0]).length;
        }
        return obj("id", str(f, "id"), "name", str(f, "name"), "size", size, "documentCount", docs.size(),
                "unreadDocuments", docs.stream().filter(d -> str(d, "readingDate") == null).count(), "subFolders", subs);
    }

    static JsonObject folderStructure(State s) {
        JsonObject st = new JsonObject();
        String[] names = {null, "inbox", "draft", "sent", "userRoot", null, "recycleBin", "outbox"};
        int size = 0;
        for (JsonObject f : s.t("folders").values()) {
            int type = num(f, "folderType", 0);
            if (type != SUB && type < names.length && names[type] != null) {
                JsonObject o = oldFolder(s, f);
                size += num(o, "size", 0);
                st.add(names[type], o);
            }
        }
        st.addProperty("id", "structure-" + s.user.get("klpProfileId").getAsString());
        st.addProperty("size", size);
        st.addProperty("etag", s.foldersEtag);
        st.addProperty("lastModified", date(s.foldersModified));
        return obj("folderStructure", st, "responseStatus", obj("errorCode", null, "message", "OK"), "lastModified", date(s.foldersModified));
    }

    private static Object folderChange(Req r, String listKey) {
        State s = r.s;
        JsonObject q = r.obj();
        String sent = str(q, "folderStructureEtag");
        if (sent != null && !sent.equals(s.foldersEtag)) {
            throw new HttpError(409, "The folder structure was changed meanwhile");
        }
        JsonElement list = q.get(listKey);
        for (JsonElement e : list == null || !list.isJsonArray() ? new JsonArray() : list.getAsJsonArray()) {
            JsonObject f = e.getAsJsonObject();
            String name = str(f, "name");
            if (listKey.equals("foldersToAdd")) {
                String parent = firstOf(f, "parentFolderId", "parentId", "parent");
                if (parent == null || s.get("folders", parent) == null) {
                    parent = s.folderOfType(USER_ROOT);
                }
                if (name == null || name.trim().isEmpty()) {
                    throw new HttpError(400, "The folder name is missing");
                }
                s.addFolder(name.trim(), SUB, parent);
            } else {
                JsonObject folder = s.need("folders", str(f, "id"));
                if (num(folder, "folderType", 0) != SUB) {
                    throw new HttpError(405, "System folders cannot be changed");
                }
                if (listKey.equals("foldersToRename")) {
                    folder.addProperty("name", name);
                } else {
                    removeFolder(s, folder);
                }
                s.touchFolders();
            }
        }
        return folderStructure(s);
    }

    private static void removeFolder(State s, JsonObject folder) {
        String id = str(folder, "id");
        for (JsonObject c : new ArrayList<>(s.t("folders").values())) {
            if (id.equals(str(c, "parentFolderId"))) {
                removeFolder(s, c);
            }
        }
        for (JsonObject d : docsIn(s, id)) {
            d.addProperty("_previousFolderId", id);
            d.addProperty("folderId", s.folderOfType(RECYCLE));
            s.touchDoc(d);
        }
        s.t("folders").remove(id);
    }

    private static Object tagChange(Req r, String listKey) {
        State s = r.s;
        JsonObject q = r.obj();
        String sent = str(q, "tagRepositoryEtag");
        if (sent != null && !sent.equals(s.tagsEtag)) {
            throw new HttpError(409, "The tags were changed meanwhile");
        }
        JsonElement list = q.get(listKey);
        for (JsonElement e : list == null || !list.isJsonArray() ? new JsonArray() : list.getAsJsonArray()) {
            JsonObject tag = e.getAsJsonObject();
            String name = str(tag, "name");
            if (!listKey.equals("tagsToRemove")) {
                if (name == null || name.trim().isEmpty()) {
                    throw new HttpError(400, "The tag name is missing");
                }
                for (JsonObject other : s.t("tags").values()) {
                    if (name.trim().equalsIgnoreCase(str(other, "name")) && !str(other, "id").equals(str(tag, "id"))) {
                        throw new HttpError(400, "A tag with this name exists already");
                    }
                }
            }
            if (listKey.equals("tagsToAdd")) {
                long id = s.nextId();
                s.put("tags", String.valueOf(id), obj("id", id, "name", name.trim()));
            } else if (listKey.equals("tagsToRename")) {
                s.need("tags", str(tag, "id")).addProperty("name", name.trim());
            } else {
                String id = str(tag, "id");
                s.need("tags", id);
                s.t("tags").remove(id);
                for (JsonObject d : s.t("docs").values()) {
                    JsonArray tags = d.getAsJsonArray("tags");
                    if (strings(tags).contains(id)) {
                        JsonArray kept = new JsonArray();
                        for (JsonElement t : tags) {
                            if (!t.getAsString().equals(id)) {
                                kept.add(t);
                            }
                        }
                        d.add("tags", kept);
                        s.touchDoc(d);
                    }
                }
            }
        }
        s.touchTags();
        return obj("responseStatus", obj("errorCode", null, "message", "OK"), "tagRepository", tagRepository(s));
    }

    // ---------------------------------------------------------------- documents

    private static JsonObject checkedDoc(State s, JsonObject ident) {
        JsonObject d = s.need("docs", str(ident, "id"));
        String etag = firstOf(ident, "eTag", "etag");
        if (etag != null && !etag.equals(str(d, "etag"))) {
            throw new HttpError(409, "The document was changed meanwhile");
        }
        return d;
    }

    private static Object updateDocuments(Req r) {
        State s = r.s;
        JsonObject q = r.obj();
        String tagEtag = str(q, "tagRepositoryEtag");
        if (tagEtag != null && !tagEtag.equals(s.tagsEtag)) {
            throw new HttpError(409, "The tags were changed meanwhile");
        }
        for (JsonElement e : q.getAsJsonArray("documentsToUpdate")) {
            JsonObject u = e.getAsJsonObject();
            JsonObject d = checkedDoc(s, u);
            // a tag update carries no title, and its type and class are unset (0): only a meta-info update sets them
            boolean meta = u.has("title") && !u.get("title").isJsonNull();
            for (String k : new String[]{"title", "documentType", "documentClass", "senderDisplayName", "hasInvoiceInformation", "readingDate"}) {
                if (u.has(k) && !u.get(k).isJsonNull() && (meta || k.equals("readingDate"))) {
                    d.add(k, u.get(k));
                }
            }
            if (meta && u.get("sender") instanceof JsonObject) {
                // the sent contact's fields replace the stored ones, those it leaves out stay (a copy: seeded documents share contacts)
                JsonObject sender = d.get("sender") instanceof JsonObject ? d.getAsJsonObject("sender").deepCopy() : new JsonObject();
                for (Map.Entry<String, JsonElement> f : u.getAsJsonObject("sender").entrySet()) {
                    if (!f.getValue().isJsonNull()) {
                        sender.add(f.getKey(), f.getValue());
                    }
                }
                d.add("sender", sender);
            }
            // a document with payment information has a payment status (InvoiceStatus, Open until paid); one without has none
            if (meta && !bool(d, "hasInvoiceInformation")) {
                d.add("paymentStatus", JsonNull.INSTANCE);
            } else if (meta && str(d, "paymentStatus") == null) {
                d.addProperty("paymentStatus", 1);
            }
            if (u.has("tags") && u.get("tags").isJsonArray()) {
                JsonArray tags = new JsonArray();
                for (String id : strings(u.get("tags"))) {
                    s.need("tags", id);
                    tags.add(Long.parseLong(id));
                }
                d.add("tags", tags);
            }
            s.touchDoc(d);
        }
        return null;
    }

    private static Object docsAction(Req r, String action) {
        State s = r.s;
        JsonObject q = r.obj();
        List<JsonObject> docs = new ArrayList<>();
        for (JsonElement e : q.getAsJsonArray("identifiers")) {
            docs.add(checkedDoc(s, e.getAsJsonObject()));
        }
        String recycle = s.folderOfType(RECYCLE);
        List<String> gone = new ArrayList<>();
        for (JsonObject d : docs) {
            String id = str(d, "id");
            switch (action) {
                case "move":
                    s.need("folders", str(q, "targetFolderId"));
                    d.addProperty("folderId", str(q, "targetFolderId"));
                    s.touchDoc(d);
                    break;
                case "recycle":
                    d.addProperty("_previousFolderId", str(d, "folderId"));
                    d.addProperty("folderId", recycle);
                    s.touchDoc(d);
                    break;
                case "physical":
                    if (d.has("itemStatus") && !d.get("itemStatus").isJsonNull()) {
                        d.addProperty("itemStatus", 8);
                    }
                    gone.add(id);
                    break;
                default:
                    gone.add(id);
            }
        }
        s.deleteDoc(gone.toArray(new String[0]));
        return "move".equals(action) ? obj("items", arr(docs), "totalCount", docs.size()) : null;
    }

    private static Object emptyRecycleBin(Req r) {
        List<String> ids = new ArrayList<>();
        for (JsonObject d : docsIn(r.s, r.s.folderOfType(RECYCLE))) {
            ids.add(str(d, "id"));
        }
        r.s.deleteDoc(ids.toArray(new String[0]));
        return null;
    }

    /** OCR of an uploaded document runs one step per poll: Queued, InProcess, then Processed. */
    private static Object parsingState(Req r) {
        State s = r.s;
        JsonObject d = s.need("docs", r.p("id"));
        int ocr = num(d, "ocrStatus", 0);
        if (ocr == 1 || ocr == 2) {
            ocr++;
            d.addProperty("ocrStatus", ocr);
            if (ocr == 3) {
                String text = (str(d, "title") + " " + str(d, "_pages")).toLowerCase(Locale.ROOT);
                if (text.matches("(?s).*(invoice|bill|rechnung|facture|fattura|qr).*")) {
                    s.addInvoice(str(d, "id"), str(d, "title"), 10 + (s.blobs.get(str(d, "id")).length % 9000) / 100.0,
                            displayName(d.getAsJsonObject("sender")), "CH4431999123000889012", "210000000003139471430009017", 1);
                    d.addProperty("invoiceParsingState", 1);
                } else {
                    d.addProperty("invoiceParsingState", 0);
                }
            }
            s.touchDoc(d);
        }
        return obj("ocrStatus", ocr, "invoiceParsingState", num(d, "invoiceParsingState", 0));
    }

    private static Object split(Req r, boolean download) {
        State s = r.s;
        JsonObject d = s.need("docs", r.p("id"));
        JsonObject q = r.obj();
        List<String> pages = strings(d.get("_pages"));
        List<String> chosen = new ArrayList<>();
        for (String n : strings(q.get("pageNumbers"))) {
            int i = Integer.parseInt(n);
            if (i < 1 || i > pages.size()) {
                throw new HttpError(400, "Page " + i + " does not exist");
            }
            chosen.add(pages.get(i - 1));
        }
        if (chosen.isEmpty()) {
            throw new HttpError(400, "No pages selected");
        }
        if (download) {
            return new Resp(200, "application/pdf", pdf(chosen));
        }
        String folder = str(q, "targetFolderId") != null ? str(q, "targetFolderId") : str(d, "folderId");
        s.need("folders", folder);
        int type = num(q, "newDocumentType", num(d, "documentType", 0));
        s.addDoc(folder, str(q, "newTitle") != null ? str(q, "newTitle") : uniqueTitle(s, str(d, "title")), type, num(d, "documentClass", -1),
                d.getAsJsonObject("sender"), null, chosen.toArray(new String[0]));
        return null;
    }

    static Resp file(State s, JsonObject d) {
        byte[] data = s.blobs.get(str(d, "id"));
        if (data == null) {
            throw new HttpError(404, "This item has no content");
        }
        Resp resp = new Resp(200, str(d, "mimeType") != null ? str(d, "mimeType") : "application/octet-stream", data);
        resp.headers.put("Content-Disposition", "attachment; filename=\"" + str(d, "fileName") + "\"");
        if (str(d, "readingDate") == null && d.has("folderId")) {
            // reading changes no version of the document: its etag stays, the next sync brings the reading date
            d.addProperty("readingDate", date(now()));
            d.addProperty("lastModified", date(now()));
            s.touchFolders();
        }
        return resp;
    }

    private static Object attachmentBinary(Req r) {
        JsonObject a = r.s.get("attachments", r.p("id"));
        return file(r.s, a != null ? a : r.s.need("docs", r.p("id")));
    }

    private static Object messageAttachment(Req r) {
        String parent = r.s.need("docs", r.p("id")).get("id").getAsString();
        List<JsonObject> children = new ArrayList<>();
        for (JsonObject a : r.s.t("docs").values()) {
            if (parent.equals(str(a, "_parent"))) {
                children.add(a);
            }
        }
        int idx = Integer.parseInt(r.p("idx"));
        if (idx < 0 || idx >= children.size()) {
            throw new HttpError(404, "No attachment " + idx);
        }
        return file(r.s, children.get(idx));
    }

    private static String checkFile(State s, String name, long size) {
        String ext = name != null && name.contains(".") ? name.substring(name.lastIndexOf('.') + 1).toLowerCase(Locale.ROOT) : "";
        if (Arrays.asList(str(s.user, "fileBlackListExtensions").split(";")).contains(ext)) {
            return "Files of type ." + ext + " are not allowed";
        }
        if (size > s.user.get("maxUploadSize").getAsLong()) {
            return "The file is too large";
        }
        return null;
    }

    static int contentTypeKey(String mime, String name) {
        String m = (mime == null ? "" : mime) + " " + (name == null ? "" : name.toLowerCase(Locale.ROOT));
        if (m.contains("pdf")) {
            return 1;
        }
        if (m.contains("jpeg") || m.contains(".jpg")) {
            return 4;
        }
        if (m.contains("png")) {
            return 5;
        }
        if (m.contains("text/plain") || m.contains(".txt")) {
            return 3;
        }
        return 0;
    }

    private static Object uploadAttachment(Req r) {
        State s = r.s;
        String session = r.header("SessionId");
        Part file = r.part("uploadFile");
        if (file == null) {
            throw new HttpError(400, "The part uploadFile is missing");
        }
        String error = checkFile(s, file.fileName, file.data.length);
        if (error != null) {
            return obj("documentId", null, "validationError", error);
        }
        String id = s.nextId("att");
        s.blobs.put(id, file.data);
        String mime = file.contentType == null ? "application/octet-stream" : file.contentType;
        s.put("attachments", id, obj("id", id, "title", file.fileName, "fileName", file.fileName, "mimeType", mime,
                "contentType", contentTypeKey(mime, file.fileName), "size", file.data.length, "etag", etag(), "lastModified", date(now()), "_session", session));
        return obj("documentId", id, "validationError", null);
    }

    private static Object deleteAttachments(Req r) {
        JsonObject q = r.obj();
        String session = str(q, "sessionId");
        for (String id : strings(q.get("attachmentIds"))) {
            JsonObject a = r.s.need("attachments", id);
            if (session != null && str(a, "_session") != null && !session.equals(str(a, "_session"))) {
                throw new HttpError(403, "The attachment belongs to another draft");
            }
            r.s.t("attachments").remove(id);
            r.s.blobs.remove(id);
            for (JsonObject draft : r.s.t("drafts").values()) {
                JsonArray kept = new JsonArray();
                for (String other : strings(draft.get("attachmentIds"))) {
                    if (!other.equals(id)) {
                        kept.add(other);
                    }
                }
                draft.add("attachmentIds", kept);
            }
        }
        return null;
    }

    private static Object upload(Req r) {
        State s = r.s;
        Part meta = r.part("additionalUploadData");
        Part file = r.part("file");
        if (meta == null || file == null) {
            throw new HttpError(400, "additionalUploadData and file are required");
        }
        JsonObject m = com.google.gson.JsonParser.parseString(meta.text()).getAsJsonObject();
        String error = checkFile(s, file.fileName, file.data.length);
        if (error != null) {
            throw new HttpError(400, error);
        }
        String folder = str(m, "folderId") != null && s.get("folders", str(m, "folderId")) != null ? str(m, "folderId") : s.folderOfType(INBOX);
        String title = str(m, "title") != null ? str(m, "title") : file.fileName;
        String uploader = str(m, "uploaderName") != null ? str(m, "uploaderName") : str(s.user, "userFullName");
        int type = num(m, "documentType", 0);
        JsonObject sender = contact(null, uploader, null, null, null, null, null, null, null);
        JsonObject d = s.addDoc(folder, title, type, 9, sender, null, title);
        String id = str(d, "id");
        String mime = file.contentType == null ? "application/octet-stream" : file.contentType;
        s.blobs.put(id, file.data);
        int contentType = contentTypeKey(mime, file.fileName);
        int pages = contentType == 1 ? pdfPageCount(file.data) : 1;
        d.addProperty("mimeType", mime);
        d.addProperty("fileName", file.fileName);
        d.addProperty("fileExtension", file.fileName != null && file.fileName.contains(".") ? file.fileName.substring(file.fileName.lastIndexOf('.')) : null);
        d.addProperty("uploaderName", uploader);
        d.add("content", obj("contentType", contentType, "pagesCount", pages, "size", file.data.length));
        d.addProperty("readingDate", date(now()));
        boolean ocr = bool(m, "triggerOcr");
        d.addProperty("ocrStatus", ocr ? 1 : 0);
        JsonArray tags = new JsonArray();
        JsonArray tagIds = new JsonArray();
        for (String t : strings(m.get("tagIds"))) {
            s.need("tags", t);
            tags.add(Long.parseLong(t));
            tagIds.add(t);
        }
        d.add("tags", tags);
        s.touchDoc(d);
        return obj("id", id, "folderId", folder, "title", title, "tagIds", tagIds, "contentType", contentType, "documentType", type,
                "size", file.data.length, "sender", obj("firstName", uploader), "uploaderName", uploader, "triggerOcr", ocr);
    }

    // ---------------------------------------------------------------- reply and drafts

    static boolean onPlatform(JsonObject contact) {
        return contact != null && str(contact, "kdpId") != null;
    }

    static JsonObject restriction(State s, int channel) {
        boolean letter = channel == 0;
        return obj("maxSizeAttachment", 5L * 1024 * 1024, "maxSize", 10L * 1024 * 1024, "allowedContentType", letter ? "application/pdf" : "application/pdf;image/jpeg;image/png",
                "maxAttachmentsCount", letter ? 5 : 10, "maxPagesCount", letter ? 10 : 50, "blacklistedExtension", str(s.user, "fileBlackListExtensions"), "replyChannel", channel);
    }

    static double price(State s, int channel, int attachments) {
        if (channel == 2) {
            return s.user.get("digitalPrice").getAsDouble();
        }
        if (channel == 0) {
            return Math.round((s.user.get("physicalPrice").getAsDouble() + 0.2 * attachments) * 100) / 100.0;
        }
        return 0;
    }

    private static Object replyRestrictions(Req r) {
        JsonObject q = r.obj();
        return obj("replyChannelRestriction", restriction(r.s, onPlatform(q.getAsJsonObject("sendToContact")) ? 2 : 0));
    }

    private static Object replyChannels(Req r) {
        State s = r.s;
        JsonObject d = s.need("docs", r.p("id"));
        JsonObject sender = d.getAsJsonObject("sender");
        JsonArray channels = new JsonArray();
        List<Integer> kinds = onPlatform(sender) ? Arrays.asList(2, 0) : Arrays.asList(0);
        double min = Double.MAX_VALUE;
        for (int k : kinds) {
            JsonObject c = restriction(s, k);
            c.remove("replyChannel");
            c.addProperty("mailingChannel", k);
            c.addProperty("price", price(s, k, 0));
            min = Math.min(min, price(s, k, 0));
            channels.add(c);
        }
        return obj("replyChannels", obj("channels", channels, "contact", sender, "minimumReplyPrice", min, "blacklistedExtension", str(s.user, "fileBlackListExtensions")));
    }

    private static Object markReplied(Req r) {
        JsonObject d = r.s.need("docs", r.p("id"));
        int type = num(r.obj(), "mailingType", 1);
        markReference(r.s, d, type == 2 ? "forwarded" : "replied", 2);
        return null;
    }

    private static void markReference(State s, JsonObject d, String what, int channel) {
        d.addProperty(what, date(now()));
        d.addProperty(what + "MailingChannel", channel);
        s.touchDoc(d);
    }

    private static Object saveDraft(Req r) {
        State s = r.s;
        JsonObject q = r.obj();
        JsonObject dd = q.getAsJsonObject("draftDocumentDto");
        if (dd == null) {
            throw new HttpError(400, "draftDocumentDto is missing");
        }
        String session = r.header("SessionId");
        String id = str(dd, "id");
        JsonObject draft = id == null ? null : s.get("drafts", id);
        if (id != null && draft == null) {
            throw new HttpError(404, "The draft does not exist any more");
        }
        if (draft != null && !bool(q, "overwrite") && session != null && !session.isEmpty() && !session.equals(str(draft, "etag"))) {
            throw new HttpError(409, "The draft was changed meanwhile");
        }
        // the save is worked out on a copy: a save refused with validation errors stores nothing
        JsonObject stored = draft;
        draft = draft == null ? obj("id", null, "etag", session != null && !session.isEmpty() ? session : etag()) : draft.deepCopy();
        for (String k : new String[]{"mailingType", "subject", "body", "isBodyHtml", "sendToContact", "referenceDocumentId", "mailingChannel", "attachmentIds"}) {
            if (dd.has(k)) {
                draft.add(k, dd.get(k));
            }
        }
        List<String> attachmentIds = strings(draft.get("attachmentIds"));
        for (JsonObject a : s.t("attachments").values()) {
            if (str(draft, "etag").equals(str(a, "_session")) && !attachmentIds.contains(str(a, "id"))) {
                attachmentIds.add(str(a, "id"));
            }
        }
        draft.add("attachmentIds", arr(attachmentIds));
        draft.addProperty("hasAttachments", !attachmentIds.isEmpty());
        JsonObject contact = draft.has("sendToContact") && draft.get("sendToContact").isJsonObject() ? draft.getAsJsonObject("sendToContact") : null;
        int channel = num(draft, "mailingChannel", onPlatform(contact) ? 2 : 0);
        String warning = null;
        if (channel == 2 && !onPlatform(contact)) {
            warning = "WrongMailingChannel";
            channel = 0;
        }
        draft.addProperty("mailingChannel", channel);
        double price = price(s, channel, attachmentIds.size());
        JsonArray errors = new JsonArray();
        if (bool(q, "validateDraft")) {
            if (str(draft, "subject") == null || str(draft, "subject").trim().isEmpty()) {
                errors.add(obj("message", "The subject is missing"));
            }
            if (contact == null) {
                errors.add(obj("message", "The recipient is missing"));
            }
            if (attachmentIds.size() > num(restriction(s, channel), "maxAttachmentsCount", 0)) {
                errors.add(obj("message", "Too many attachments"));
            }
            // a lacking balance is no validation error: the send screen offers to top up or to send as e-mail
        }
        if (errors.size() == 0) {
            if (stored == null) {
                JsonObject doc = s.addDoc(s.folderOfType(DRAFT), "", 0, 7, s.me(), null, "");
                doc.addProperty("readingDate", date(now()));
                id = str(doc, "id");
                draft.addProperty("id", id);
            }
            s.put("drafts", id, draft);
            JsonObject doc = s.get("docs", id);
            doc.addProperty("title", str(draft, "subject") == null ? "" : str(draft, "subject"));
            doc.add("receiver", contact);
            doc.add("_pages", arr(Arrays.asList(str(draft, "subject") + ": " + str(draft, "body"))));
            s.blobs.put(id, pdf(Arrays.asList(String.valueOf(str(draft, "subject")), String.valueOf(str(draft, "body")))));
            s.touchDoc(doc);
        }
        return obj("draftId", id, "errorMessage", warning, "validationErrors", errors, "eWalletAmount", s.walletAmount(), "documentPrice", price,
                "sendToContact", contact, "attachmentIds", arr(attachmentIds), "mailingChannel", channel);
    }

    private static JsonArray attachmentDtos(State s, JsonObject draft) {
        JsonArray l = new JsonArray();
        for (String id : strings(draft.get("attachmentIds"))) {
            JsonObject a = s.get("attachments", id);
            JsonObject d = s.get("docs", id);
            if (a != null) {
                l.add(a);
            } else if (d != null) {
                // a document of the archive attached to the draft
                l.add(obj("id", id, "title", str(d, "title"), "contentType", num(d.getAsJsonObject("content"), "contentType", 1),
                        "size", num(d.getAsJsonObject("content"), "size", 0), "etag", str(d, "etag"), "lastModified", str(d, "lastModified")));
            }
        }
        return l;
    }

    private static Object getDraft(Req r) {
        JsonObject draft = r.s.need("drafts", r.p("id")).deepCopy();
        draft.add("attachmentDtos", attachmentDtos(r.s, draft));
        return obj("draftDto", draft, "replyChannelRestriction", restriction(r.s, num(draft, "mailingChannel", 0)));
    }

    private static Object draftPdf(Req r) {
        JsonObject draft = r.s.need("drafts", r.p("id"));
        JsonObject c = draft.has("sendToContact") && draft.get("sendToContact").isJsonObject() ? draft.getAsJsonObject("sendToContact") : null;
        List<String> pages = new ArrayList<>();
        String head = "To: " + (c == null ? "-" : displayName(c) + ", " + str(c, "street") + " " + str(c, "streetNumber") + ", " + str(c, "zip") + " " + str(c, "city"));
        if ("true".equalsIgnoreCase(r.q("SubmitPhone"))) {
            head += " | Phone " + r.q("Phone");
        }
        if ("true".equalsIgnoreCase(r.q("SubmitEmail"))) {
            head += " | E-mail " + r.q("Email");
        }
        pages.add(head + " | " + str(draft, "subject"));
        pages.add(String.valueOf(str(draft, "body")));
        return new Resp(200, "application/pdf", pdf(pages));
    }

    private static Object send(Req r) {
        State s = r.s;
        JsonObject q = r.obj();
        JsonObject draft = s.need("drafts", str(q, "draftId"));
        JsonObject contact = draft.has("sendToContact") && draft.get("sendToContact").isJsonObject() ? draft.getAsJsonObject("sendToContact") : null;
        if (contact == null) {
            throw new HttpError(400, "The recipient is missing");
        }
        int channel = num(q, "mailingChannel", num(draft, "mailingChannel", 0));
        if (channel == 2 && !onPlatform(contact)) {
            throw new HttpError(400, "The recipient cannot receive electronic letters");
        }
        List<String> attachments = strings(draft.get("attachmentIds"));
        s.debit(price(s, channel, attachments.size()));
        JsonObject doc = s.need("docs", str(draft, "id"));
        doc.addProperty("folderId", s.folderOfType(channel == 0 ? OUTBOX : SENT));
        doc.addProperty("receivingDate", date(now()));
        doc.addProperty("repliedMailingChannel", channel);
        for (String a : attachments) {
            JsonObject att = s.t("attachments").remove(a);
            if (att != null) {
                // a document's title names no extension: the app adds the one of its content type
                String name = str(att, "title");
                String title = name.contains(".") ? name.substring(0, name.lastIndexOf('.')) : name;
                JsonObject child = s.addDoc(str(doc, "folderId"), title, 0, 9, s.me(), str(doc, "id"), title);
                byte[] data = s.blobs.remove(a);
                int contentType = num(att, "contentType", 0);
                child.addProperty("mimeType", str(att, "mimeType"));
                child.addProperty("fileName", name);
                child.addProperty("fileExtension", name.contains(".") ? name.substring(name.lastIndexOf('.')) : null);
                child.add("content", obj("contentType", contentType, "pagesCount", contentType == 1 ? pdfPageCount(data) : 1, "size", data.length));
                s.blobs.put(str(child, "id"), data);
            }
        }
        String ref = str(draft, "referenceDocumentId");
        if (ref != null && s.get("docs", ref) != null) {
            markReference(s, s.get("docs", ref), "Forward".equalsIgnoreCase(str(draft, "mailingType")) ? "forwarded" : "replied", channel);
        }
        s.t("drafts").remove(str(draft, "id"));
        s.touchDoc(doc);
        return documentDto(s, doc);
    }

    // ---------------------------------------------------------------- scan and pay

    private static Object scanUpload(Req r) {
        State s = r.s;
        Part file = r.part("file");
        if (file == null) {
            throw new HttpError(400, "The part file is missing");
        }
        JsonObject d = s.get("docs", r.p("id"));
        if (d == null) {
            String folder = r.q("folderId") != null && s.get("folders", r.q("folderId")) != null ? r.q("folderId") : s.folderOfType(INBOX);
            d = s.addDoc(folder, uniqueTitle(s, "Payment slip"), 1, 10, s.me(), null, "Scanned payment slip");
            d.addProperty("readingDate", date(now()));
        } else {
            List<String> pages = strings(d.get("_pages"));
            pages.add("Scanned page " + (pages.size() + 1));
            d.add("_pages", arr(pages));
        }
        s.blobs.put(str(d, "id"), file.data);
        d.addProperty("mimeType", file.contentType == null ? "image/jpeg" : file.contentType);
        d.addProperty("ocrStatus", 1);
        d.addProperty("_scanPolls", 0);
        d.addProperty("_scanSize", file.data.length);
        s.touchDoc(d);
        return documentDto(s, d);
    }

    /** A stored document in the DocumentDto shape (tags as DocumentTagDto). */
    static JsonObject documentDto(State s, JsonObject d) {
        JsonObject o = d.deepCopy();
        JsonArray tags = new JsonArray();
        for (String id : strings(d.get("tags"))) {
            JsonObject tag = s.get("tags", id);
            tags.add(obj("id", id, "name", tag == null ? null : str(tag, "name")));
        }
        o.add("tags", tags);
        return o;
    }

    /**
     * A plain stand-in for the server's invoice recognition of a scanned slip: it reads nothing off the image, the
     * second poll adds one invoice from payee "Scanned biller" with an amount taken from the upload's size.
     */
    private static Object scanState(Req r) {
        State s = r.s;
        JsonObject d = s.need("docs", r.p("id"));
        int polls = num(d, "_scanPolls", 0) + 1;
        d.addProperty("_scanPolls", polls);
        List<JsonObject> found = RoutesPayment.invoicesOf(s, str(d, "id"));
        if (polls < 2) {
            return obj("documentParsingState", 0, "foundInvoicesCount", 0, "ocrQueuedFileCount", 1);
        }
        if (found.isEmpty() && num(d, "ocrStatus", 0) != 3) {
            s.addInvoice(str(d, "id"), str(d, "title"), 10 + (num(d, "_scanSize", 0) % 9000) / 100.0, "Scanned biller", "CH4431999123000889012", "210000000003139471430009017", 1);
            d.addProperty("ocrStatus", 3);
            s.touchDoc(d);
            found = RoutesPayment.invoicesOf(s, str(d, "id"));
        }
        return obj("documentParsingState", 1, "foundInvoicesCount", found.size(), "ocrQueuedFileCount", 0);
    }
}
