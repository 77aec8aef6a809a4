// Backend replacement server, payment routes: invoices and their search, user payments and status
// history, bank contracts and accounts, IBAN checks, financial institutes, e-banking (CLX) form
// sessions, retailer payments (MDP). Each answer is computed from the request and the State.
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.math.BigInteger;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;

import static backend.BackendServer.*;
import static backend.State.*;

final class RoutesPayment {

    private RoutesPayment() {
    }

    // Invoice status keys.
    static final int OPEN = 1, SENT = 3, PAID = 4, READY = 8;
    static final String[] STATUS_NAMES = {"Undefined", "Open", "Created", "Sent", "Paid", "PartiallyPaid", "Rejected", "Deleted", "ReadyToPay", "DoNotPay", "ReOpened"};
    /** The words the app shows for each status. */
    static final String[] STATUS_TEXTS = {"Unknown", "Open", "Created", "Sent to the bank", "Paid", "Partly paid", "Rejected", "Deleted", "Ready to pay",
            "Not to be paid", "Reopened"};

    static final Object[][] INSTITUTES = {
            {"Berner Kantonalbank", 790, "KBBECH22", "#00843D"},
            {"PostFinance", 9000, "POFICHBE", "#FFCC00"},
            {"Migros Bank", 8401, "MIGRCHZZ", "#FF6600"},
            {"Raiffeisen", 80000, "RAIFCH22", "#E30613"},
            {"Raiffeisenbank Bern", 80939, "RAIFCH22", "#E30613"},
            {"Raiffeisenbank St. Gallen", 81251, "RAIFCH22", "#E30613"},
            {"Raiffeisenbank Zürich", 81487, "RAIFCH22", "#E30613"},
            {"UBS Switzerland", 230, "UBSWCHZH", "#000000"},
    };

    static void register(BackendServer srv) {
        srv.on("GET", "master/api/PaymentStatus/FilterOptions", RoutesPayment::filterOptions);
        srv.on("GET", "master/api/Invoices", RoutesPayment::searchInvoices);
        srv.on("GET", "master/api/Invoices/{id}", r -> r.s.need("invoices", r.p("id")));
        srv.on("GET", "master/api/Invoices/{id}/UserPayment", r -> paymentFor(r.s, r.s.need("invoices", r.p("id"))));
        srv.on("POST", "master/api/Invoices/{id}/Clone", RoutesPayment::cloneInvoice);
        srv.on("POST", "master/api/UserPayments/InvoiceMetaData", RoutesPayment::savePayments);
        srv.on("POST", "master/api/UserPayments/InitUserPayments", RoutesPayment::initPayments);
        srv.on("GET", "master/api/UserPayments/DetectInvoiceType", RoutesPayment::detect);
        srv.on("POST", "master/api/IbanValidator", RoutesPayment::validateIban);
        srv.on("GET", "master/api/PaymentStatusHistory", RoutesPayment::history);
        srv.on("POST", "master/api/PaymentStatusHistory", RoutesPayment::addHistory);
        srv.on("POST", "master/api/UpdatePaymentStatus", RoutesPayment::updatePaymentStatus);
        srv.on("GET", "master/api/PaymentSettings", r -> obj("paymentServiceCrealogixEnabled", true, "paymentServiceMigrosEnabled", true, "paymentMenuEnabled", true));
        srv.on("GET", "master/api/FinancialInstitutes", RoutesPayment::institutes);
        srv.on("GET", "master/api/FinancialInstituteAdditionalData/{clearing}", RoutesPayment::instituteData);
        srv.on("GET", "master/api/AuthenticationOptions", RoutesPayment::authOptions);
        srv.on("GET", "master/api/PaymentsContracts", RoutesPayment::contracts);
        srv.on("PATCH", "master/api/UserBankAccounts/{id}", RoutesPayment::patchAccount);
        srv.on("DELETE", "master/api/UserBankAccounts/{ids}", RoutesPayment::deleteAccounts);
        srv.on("POST", "master/api/UserBankAccounts", RoutesPayment::createAccount);
        srv.on("POST", "master/api/ClxContracts", RoutesPayment::clxContract);
        srv.on("POST", "master/api/ClxPayments", RoutesPayment::clxPayment);
        srv.on("POST", "master/api/MdpRegistrations", RoutesPayment::mdpRegister);
        srv.on("GET", "master/api/MdpRegistrations", RoutesPayment::mdpRegistration);
        srv.on("POST", "master/api/MdpPayments", RoutesPayment::mdpPay);
        srv.on("GET", "master/api/MdpPayments", RoutesPayment::mdpPoll);
        srv.on("POST", "master/api/MdpPayments/{id}/Callback", RoutesPayment::mdpRevoke);
    }

    // ---------------------------------------------------------------- invoices

    static List<JsonObject> invoicesOf(State s, String documentId) {
        List<JsonObject> l = new ArrayList<>();
        for (JsonObject i : s.t("invoices").values()) {
            if (documentId.equals(str(i, "documentId"))) {
                l.add(i);
            }
        }
        return l;
    }

    static Object invoicesOfDocuments(Req r) {
        List<JsonObject> l = new ArrayList<>();
        for (String id : r.p("ids").split(",")) {
            l.addAll(invoicesOf(r.s, id.trim()));
        }
        return arr(l);
    }

    private static void setStatus(State s, JsonObject invoice, int status, int author, String remark) {
        invoice.addProperty("invoiceStatus", status);
        invoice.addProperty("invoiceStatusTimestamp", date(now()));
        invoice.addProperty("invoiceStatusOwner", author == 0 ? 2 : 1);
        invoice.addProperty("version", date(now()));
        invoice.addProperty("isReadOnly", status == PAID || status == SENT);
        String docId = str(invoice, "documentId");
        JsonObject doc = docId == null ? null : s.get("docs", docId);
        if (doc != null) {
            doc.addProperty("paymentStatus", status);
            s.touchDoc(doc);
        }
        // the user's payment record of the invoice (which the payment screen reloads) keeps the same status
        for (JsonObject p : s.t("payments").values()) {
            if (str(invoice, "id").equals(str(p, "invoiceId"))) {
                p.addProperty("paymentStatus", status);
                p.addProperty("invoiceStatus", status);
            }
        }
        s.paymentHistory.add(obj("invoiceId", invoice.get("id").getAsLong(), "documentId", docId, "remark", remark, "statusCreated", date(now()),
                "transactionId", null, "statusState", status, "statusAuthor", author, "statusDisplayText", null, "slipReferenceAndCopy", null,
                "isInvoiceReadOnly", status == PAID, "displayHeader", false, "documentTitle", doc == null ? str(invoice, "title") : str(doc, "title")));
    }

    private static Object filterOptions(Req r) {
        JsonArray l = new JsonArray();
        for (int k : new int[]{OPEN, READY, SENT, PAID, 6, 9}) {
            l.add(obj("id", k, "order", l.size(), "statusService", STATUS_NAMES[k], "statusText", STATUS_TEXTS[k], "selected", false));
        }
        return l;
    }

    private static Object searchInvoices(Req r) {
        List<String> statuses = null;
        if (r.q("Statuses") != null && !r.q("Statuses").isEmpty()) {
            statuses = new ArrayList<>();
            List<String> names = Arrays.asList(STATUS_NAMES);
            for (String st : r.q("Statuses").split(",")) {
                statuses.add(names.contains(st.trim()) ? String.valueOf(names.indexOf(st.trim())) : st.trim());
            }
        }
        Long from = parseDate(r.q("ExecutionDateFrom"));
        Long to = parseDate(r.q("ExecutionDateTo"));
        String text = r.q("SearchText") == null ? "" : r.q("SearchText").toLowerCase(Locale.ROOT);
        List<JsonObject> hits = new ArrayList<>();
        for (JsonObject i : r.s.t("invoices").values()) {
            Long exec = dateOf(i, "executionDate");
            if ((statuses == null || statuses.contains(str(i, "invoiceStatus")))
                    && (from == null || exec >= from) && (to == null || exec <= to + DAY)
                    && (str(i, "title") + " " + str(i, "beneficiaryName") + " " + str(i, "remittanceReferenceNr")).toLowerCase(Locale.ROOT).contains(text)) {
                hits.add(i);
            }
        }
        String col = r.q("sortColumn") == null ? "ExecutionDate" : r.q("sortColumn");
        String key = col.equals("UserBankAccount") ? "userBankAccountIban" : col.equals("InvoiceStatus") ? "invoiceStatus"
                : col.equals("BeneficiaryName") ? "beneficiaryName" : col.equals("CreditSlipReference") ? "creditSlipReference"
                : col.equals("Title") ? "title" : col.equals("Currency") ? "currency" : col.equals("Amount") ? "amount" : "executionDate";
        Comparator<JsonObject> cmp = key.equals("amount") || key.equals("invoiceStatus")
                ? Comparator.comparingDouble(i -> i.get(key).getAsDouble())
                : Comparator.comparing(i -> String.valueOf(str(i, key)));
        hits.sort("Descending".equalsIgnoreCase(r.q("sortDirection")) ? cmp.reversed() : cmp);
        int skip = r.q("skip") == null ? 0 : Integer.parseInt(r.q("skip"));
        int take = r.q("take") == null ? 0 : Integer.parseInt(r.q("take"));
        return grid(hits, skip, take);
    }

    private static Object cloneInvoice(Req r) {
        State s = r.s;
        JsonObject src = s.need("invoices", r.p("id"));
        JsonObject copy = s.addInvoice(null, str(src, "title") + " (copy)", src.get("amount").getAsDouble(), str(src, "beneficiaryName"),
                str(src, "beneficiaryIBAN"), str(src, "remittanceReferenceNr"), OPEN);
        for (String k : src.keySet()) {
            if (!Arrays.asList("id", "title", "invoiceStatus", "invoiceStatusTimestamp", "version", "isReadOnly", "paymentTitle").contains(k)) {
                copy.add(k, src.get(k).deepCopy());
            }
        }
        return copy;
    }

    // ---------------------------------------------------------------- user payments

    static JsonObject defaultAccount(State s) {
        for (JsonObject c : s.t("contracts").values()) {
            for (JsonElement a : c.getAsJsonArray("accounts")) {
                if (bool(a.getAsJsonObject(), "isDefault")) {
                    return a.getAsJsonObject();
                }
            }
        }
        return null;
    }

    /** The user's payment for an invoice, made from the invoice the first time it is asked for. */
    static JsonObject paymentFor(State s, JsonObject invoice) {
        String invoiceId = str(invoice, "id");
        for (JsonObject p : s.t("payments").values()) {
            if (invoiceId.equals(str(p, "invoiceId"))) {
                return p;
            }
        }
        long id = s.nextId();
        JsonObject acc = defaultAccount(s);
        JsonObject p = obj("id", id, "documentId", str(invoice, "documentId"), "title", str(invoice, "title"), "executionDate", str(invoice, "executionDate"),
                "displayHeader", false, "invoiceId", invoice.get("id").getAsLong(), "currency", str(invoice, "currency"), "amount", invoice.get("amount"),
                "accountingInformation", null, "benefactorName", str(s.user, "userFullName"), "benefactorIBAN", acc == null ? null : str(acc, "iban"),
                "invoiceTitle", str(invoice, "title"), "paymentTitle", str(invoice, "paymentTitle"), "paymentType", invoice.get("paymentType"),
                "paymentStatus", invoice.get("invoiceStatus"), "version", date(now()), "paymentInformation", null, "noReferenceNumberConfirmed", false,
                "payableUntil", str(invoice, "executionDate"), "invoiceStatus", invoice.get("invoiceStatus"), "transmitPaymentStatus", null,
                "creditSlipReference", invoice.get("creditSlipReference"), "slipPageNumber", invoice.get("slipPageNumber"),
                "slipCopyCounter", invoice.get("slipCopyCounter"), "invoiceStatusTimestamp", str(invoice, "invoiceStatusTimestamp"),
                "benefactorBankName", acc == null ? null : str(acc, "bankName"));
        for (String k : invoice.keySet()) {
            if (k.startsWith("beneficiary") || k.startsWith("remittance")) {
                p.add(k, invoice.get(k).deepCopy());
            }
        }
        return s.put("payments", String.valueOf(id), p);
    }

    private static Object savePayments(Req r) {
        State s = r.s;
        JsonArray out = new JsonArray();
        for (JsonElement e : r.json().getAsJsonArray()) {
            JsonObject in = e.getAsJsonObject();
            JsonObject invoice = s.need("invoices", str(in, "invoiceId"));
            JsonObject p = paymentFor(s, invoice);
            String version = str(in, "version");
            if (str(in, "id") != null && version != null && !version.equals(str(p, "version"))) {
                throw new HttpError(409, "The payment was changed meanwhile");
            }
            if (in.has("amount") && !in.get("amount").isJsonNull() && in.get("amount").getAsDouble() > Double.parseDouble(str(s.get("sysparams", "PayMaxAmount"), "value"))) {
                throw new HttpError(400, "The amount exceeds the allowed maximum");
            }
            for (String k : in.keySet()) {
                if (!Arrays.asList("id", "version", "invoiceId").contains(k)) {
                    p.add(k, in.get(k).deepCopy());
                }
            }
            p.addProperty("version", date(now()));
            int status = num(in, "paymentStatus", READY);
            if (status != num(invoice, "invoiceStatus", OPEN)) {
                setStatus(s, invoice, status, 0, "Payment order saved");
            }
            p.addProperty("invoiceStatus", num(invoice, "invoiceStatus", OPEN));
            invoice.addProperty("userBankAccountIban", str(p, "benefactorIBAN"));
            out.add(p);
        }
        return out;
    }

    private static Object initPayments(Req r) {
        State s = r.s;
        JsonObject q = r.obj();
        JsonArray out = new JsonArray();
        for (String id : strings(q.get("invoiceIds"))) {
            out.add(paymentFor(s, s.need("invoices", id)));
        }
        for (String doc : strings(q.get("documentIds"))) {
            for (JsonObject i : invoicesOf(s, doc)) {
                out.add(paymentFor(s, i));
            }
        }
        return out;
    }

    private static Object history(Req r) {
        String invoice = r.q("invoiceId"), doc = r.q("documentId");
        List<JsonObject> l = new ArrayList<>();
        for (JsonObject h : r.s.paymentHistory) {
            if ((invoice != null && invoice.equals(str(h, "invoiceId"))) || (doc != null && doc.equals(str(h, "documentId")))) {
                l.add(h);
            }
        }
        return arr(l);
    }

    private static Object addHistory(Req r) {
        JsonObject q = r.obj();
        // a status for one invoice, or (from the document viewer) for every invoice of the document
        List<JsonObject> invoices = str(q, "invoiceId") != null ? Arrays.asList(r.s.need("invoices", str(q, "invoiceId")))
                : invoicesOf(r.s, String.valueOf(str(q, "documentId")));
        if (invoices.isEmpty()) {
            throw new HttpError(404, "No invoice for this status");
        }
        for (JsonObject invoice : invoices) {
            setStatus(r.s, invoice, num(q, "statusState", OPEN), 0, str(q, "remark"));
        }
        return new JsonObject();
    }

    private static Object updatePaymentStatus(Req r) {
        State s = r.s;
        JsonObject q = r.obj();
        String jobId = str(q, "jobId");
        JsonObject job = jobId == null ? null : s.get("jobs", jobId);
        if (job == null) {
            jobId = s.nextId("job");
            List<String> ids = strings(q.get("invoicesId"));
            for (String doc : strings(q.get("documentsId"))) {
                for (JsonObject i : invoicesOf(s, doc)) {
                    ids.add(str(i, "id"));
                }
            }
            s.put("jobs", jobId, obj("id", jobId, "invoices", arr(ids)));
            return obj("jobId", jobId, "status", 1, "errorList", new JsonArray(), "infoList", arr(Arrays.asList("Status update started")), "clxContract", null, "paymentStatusChanged", 0);
        }
        JsonObject clx = q.getAsJsonObject("clxContract");
        JsonObject meta = clx == null || !clx.has("metaXChange") || clx.get("metaXChange").isJsonNull() ? null : clx.getAsJsonObject("metaXChange");
        JsonObject chosen = meta == null || !meta.has("buttons") || meta.get("buttons").isJsonNull() ? null : meta.getAsJsonObject("buttons");
        String password = meta == null ? null : str(values(arr(Arrays.asList(meta.get("metaPage")))), "password");
        if (clx == null || chosen == null || str(chosen, "value") == null
                || !str(chosen, "value").equals(str(chosen, "cancelButtonKey")) && (password == null || password.trim().isEmpty())) {
            // the bank asks for the e-banking sign-in (again, with an error, when it came back empty)
            JsonObject acc = defaultAccount(s);
            JsonObject pw = field("PasswordField", "password", "E-banking password", null, false);
            if (chosen != null && str(chosen, "value") != null) {
                pw.addProperty("validationError", "Enter your e-banking password");
            }
            JsonObject m = obj("id", jobId, "semaphore", etag(), "metaPage", page("login", "E-banking sign-in", pw),
                    "contractId", acc == null ? null : str(acc, "contractId"), "buttons", buttons("Continue", "Cancel"));
            return obj("jobId", jobId, "status", 2, "errorList", new JsonArray(), "infoList", new JsonArray(), "paymentStatusChanged", 0,
                    "clxContract", obj("contractId", acc == null ? 0 : acc.get("contractId").getAsLong(), "metaXChange", m, "userCancelled", false));
        }
        if (bool(clx, "userCancelled") || str(chosen, "value").equals(str(chosen, "cancelButtonKey"))) {
            s.t("jobs").remove(jobId);
            return obj("jobId", jobId, "status", 3, "errorList", new JsonArray(), "infoList", new JsonArray(), "clxContract", null, "paymentStatusChanged", 3);
        }
        int changed = 0;
        for (String id : strings(job.get("invoices"))) {
            JsonObject i = s.get("invoices", id);
            if (i != null && num(i, "invoiceStatus", 0) == SENT) {
                setStatus(s, i, PAID, 1, "Paid according to the bank");
                changed++;
            }
        }
        s.t("jobs").remove(jobId);
        return obj("jobId", jobId, "status", 3, "errorList", new JsonArray(), "infoList", arr(Arrays.asList(changed + " payments updated")),
                "clxContract", null, "paymentStatusChanged", changed > 0 ? 2 : 0);
    }

    // ---------------------------------------------------------------- IBAN and institutes

    static String compactIban(String iban) {
        return iban == null ? "" : iban.replaceAll("\\s", "").toUpperCase(Locale.ROOT);
    }

    static boolean ibanValid(String iban) {
        String c = compactIban(iban);
        if (!c.matches("[A-Z]{2}\\d{2}[A-Z0-9]{10,30}") || (c.startsWith("CH") || c.startsWith("LI")) && c.length() != 21) {
            return false;
        }
        StringBuilder digits = new StringBuilder();
        for (char ch : (c.substring(4) + c.substring(0, 4)).toCharArray()) {
            digits.append(Character.isDigit(ch) ? String.valueOf(ch) : String.valueOf(ch - 'A' + 10));
        }
        return new BigInteger(digits.toString()).mod(BigInteger.valueOf(97)).intValue() == 1;
    }

    static String formatIban(String iban) {
        return compactIban(iban).replaceAll("(.{4})(?!$)", "$1 ");
    }

    static Object[] institute(int clearing) {
        for (Object[] i : INSTITUTES) {
            if ((int) i[1] == clearing) {
                return i;
            }
        }
        return null;
    }

    static JsonObject instituteDto(Object[] i) {
        // a regional Raiffeisen bank is reached through the group (80000) and its clearing number, not by its name
        boolean raiffeisen = ((String) i[0]).startsWith("Raiffeisenbank");
        return obj("name", i[0], "clearingNumber", i[1], "bic", i[2], "helpText", "Sign in with your " + i[0] + " e-banking contract.",
                "notSupportedText", raiffeisen ? "Choose Raiffeisen, then your bank's number" : null, "isNotSupported", raiffeisen);
    }

    private static Object validateIban(Req r) {
        JsonObject q = r.obj();
        String iban = str(q, "iban");
        boolean valid = ibanValid(iban);
        return obj("isValid", valid, "errorMessage", valid ? null : "The IBAN is not valid", "formattedIban", valid ? formatIban(iban) : iban);
    }

    private static Object detect(Req r) {
        String account = r.q("beneficiaryAccount");
        String c = compactIban(account);
        boolean iban = ibanValid(c);
        boolean postal = c.matches("\\d{1,2}-\\d{1,6}-\\d");
        int type = 0;
        Object[] bank = null;
        if (iban && c.length() == 21) {
            int iid = Integer.parseInt(c.substring(4, 9));
            type = iid >= 30000 && iid <= 31999 ? 5 : 7;
            bank = institute(iid);
        } else if (iban) {
            type = 7;
        } else if (postal) {
            type = 3;
            bank = institute(9000);
        }
        return obj("beneficiaryAccount", account, "paymentType", type, "currency", "CHF", "isValidBeneficiaryAccount", iban || postal,
                "bankMasterDataName", bank == null ? null : bank[0], "bankMasterDataStreet", null, "bankMasterDataStreetNumber", null,
                "bankMasterDataPostalCode", null, "bankMasterDataTown", null);
    }

    private static Object institutes(Req r) {
        if (r.q("clearingNumber") != null) {
            Object[] i = institute(Integer.parseInt(r.q("clearingNumber").trim()));
            if (i == null) {
                throw new HttpError(404, "Unknown clearing number");
            }
            return instituteDto(i, r);
        }
        String name = r.q("searchName") == null ? "" : r.q("searchName").toLowerCase(Locale.ROOT);
        JsonArray l = new JsonArray();
        for (Object[] i : INSTITUTES) {
            if (((String) i[0]).toLowerCase(Locale.ROOT).contains(name) || String.valueOf(i[1]).startsWith(name)) {
                l.add(instituteDto(i, r));
            }
        }
        return l;
    }

    /** An institute as the search and the single lookup answer it: its help text only where includeHelpText asks. */
    private static JsonObject instituteDto(Object[] i, Req r) {
        JsonObject dto = instituteDto(i);
        if (!"true".equalsIgnoreCase(r.q("includeHelpText"))) {
            dto.add("helpText", null);
        }
        return dto;
    }

    private static Object instituteData(Req r) {
        Object[] i = institute(Integer.parseInt(r.p("clearing")));
        if (i == null) {
            throw new HttpError(404, "Unknown clearing number");
        }
        return obj("financialInstitutes", instituteDto(i), "languageIndependent", true,
                "logoBase64", java.util.Base64.getEncoder().encodeToString(image((String) i[0], 120, 40, "png")), "logoBase64ImageType", "png",
                "logoAvailableForMobile", true, "logoFileName", i[2] + ".png", "financialInstituteUrl", "https://" + ((String) i[2]).toLowerCase(Locale.ROOT) + ".bank.example",
                "nameForBanner", i[0], "backgroundColor", i[3], "languageCode", "de", "id", i[1], "version", date(now()));
    }

    private static Object authOptions(Req r) {
        Object[] i = institute(Integer.parseInt(r.q("clearingNumber")));
        if (i == null) {
            throw new HttpError(404, "Unknown clearing number");
        }
        JsonArray l = new JsonArray();
        l.add(obj("authenticationProtocolName", "EBICS", "authenticationProtocolType", "Ebics", "authenticationMethodName", "User id and password", "authenticationMethodType", "UseridPassword"));
        if ((int) i[1] != 9000) {
            l.add(obj("authenticationProtocolName", "EBICS", "authenticationProtocolType", "Ebics", "authenticationMethodName", "Photo TAN", "authenticationMethodType", "PhotoTan"));
        }
        return l;
    }

    // ---------------------------------------------------------------- contracts and accounts

    private static JsonArray contractList(State s, boolean withAccounts) {
        JsonArray l = new JsonArray();
        for (JsonObject c : s.t("contracts").values()) {
            JsonObject o = c.deepCopy();
            if (!withAccounts) {
                o.add("accounts", null);
            }
            // the app reads the contract type as the ContractType key in a string ("0" Clx, "1" Mdp)
            o.addProperty("contractType", "Mdp".equals(str(c, "contractType")) ? "1" : "0");
            if (o.get("accounts").isJsonArray()) {
                for (JsonElement a : o.getAsJsonArray("accounts")) {
                    a.getAsJsonObject().addProperty("contractType", "Mdp".equals(str(c, "contractType")) ? "1" : "0");
                }
            }
            l.add(o);
        }
        return l;
    }

    private static Object contracts(Req r) {
        if (r.q("contractId") != null) {
            JsonObject c = r.s.need("contracts", r.q("contractId"));
            return arr(Arrays.asList(obj("contractType", "Mdp".equals(str(c, "contractType")) ? 1 : 0, "contractNumber", str(c, "contractNumber"),
                    "contractId", c.get("id").getAsLong(), "clearingNumber", str(c, "clearingNumber"), "financialInstitute", str(c, "financialInstitute"), "id", c.get("id").getAsLong())));
        }
        return contractList(r.s, !"false".equalsIgnoreCase(r.q("includeBankAccounts")));
    }

    private static JsonObject findAccount(State s, String id) {
        for (JsonObject c : s.t("contracts").values()) {
            for (JsonElement a : c.getAsJsonArray("accounts")) {
                if (id.equals(str(a.getAsJsonObject(), "id"))) {
                    return a.getAsJsonObject();
                }
            }
        }
        throw new HttpError(404, "Unknown bank account " + id);
    }

    private static void makeDefault(State s, JsonObject account) {
        for (JsonObject c : s.t("contracts").values()) {
            for (JsonElement a : c.getAsJsonArray("accounts")) {
                a.getAsJsonObject().addProperty("isDefault", a == account);
            }
        }
    }

    private static Object patchAccount(Req r) {
        JsonObject account = findAccount(r.s, r.p("id"));
        JsonObject q = r.obj();
        if (q.has("iban")) {
            if (!ibanValid(str(q, "iban"))) {
                throw new HttpError(400, "The IBAN is not valid");
            }
            for (String k : new String[]{"description", "iban", "ownerName", "ownerStreet", "ownerZip", "ownerCity"}) {
                if (q.has(k)) {
                    account.add(k, q.get(k));
                }
            }
        }
        if (bool(q, "isDefault")) {
            makeDefault(r.s, account);
        } else if (q.has("isDefault") && !q.has("iban")) {
            account.addProperty("isDefault", false);
        }
        return contractList(r.s, true);
    }

    private static Object deleteAccounts(Req r) {
        List<String> ids = Arrays.asList(r.p("ids").split(","));
        for (String id : ids) {
            findAccount(r.s, id.trim());
        }
        for (JsonObject c : new ArrayList<>(r.s.t("contracts").values())) {
            JsonArray kept = new JsonArray();
            for (JsonElement a : c.getAsJsonArray("accounts")) {
                if (!ids.contains(str(a.getAsJsonObject(), "id"))) {
                    kept.add(a);
                }
            }
            c.add("accounts", kept);
            if (kept.size() == 0) {
                r.s.t("contracts").remove(str(c, "id"));
            }
        }
        if (defaultAccount(r.s) == null) {
            for (JsonObject c : r.s.t("contracts").values()) {
                makeDefault(r.s, c.getAsJsonArray("accounts").get(0).getAsJsonObject());
                break;
            }
        }
        return contractList(r.s, true);
    }

    private static Object createAccount(Req r) {
        State s = r.s;
        JsonObject q = r.obj();
        String iban = firstOf(q, "iban");
        if (!ibanValid(iban)) {
            throw new HttpError(400, "The IBAN is not valid");
        }
        boolean clx = q.has("mandateId") && str(q, "mandateId") != null;
        JsonObject contract = num(q, "contractId", 0) > 0 ? s.need("contracts", str(q, "contractId")) : null;
        if (contract == null && clx) {
            JsonObject session = s.need("clx", str(q, "mandateId"));
            contract = s.get("contracts", str(session, "contractId"));
        }
        if (contract == null) {
            long id = s.nextId();
            Object[] bank = clx ? institute(Integer.parseInt(str(s.get("clx", str(q, "mandateId")), "clearingNumber"))) : institute(8401);
            contract = s.put("contracts", String.valueOf(id), obj("id", id, "clearingNumber", String.valueOf(bank[1]), "alias", firstOf(q, "alias"),
                    "contractType", clx ? "Clx" : "Mdp", "financialInstitute", bank[0], "contractDescription", bank[0], "contractNumber", (clx ? "CLX-" : "MDP-") + id,
                    "qrInvoiceSupported", true, "accounts", new JsonArray()));
            if (clx) {
                s.get("clx", str(q, "mandateId")).addProperty("contractId", String.valueOf(id));
            }
        }
        long accountId = s.nextId();
        JsonObject account = obj("id", accountId, "iban", compactIban(iban), "description", firstOf(q, "description", "alias"),
                "ownerName", firstOf(q, "ownerName") != null ? firstOf(q, "ownerName") : str(s.user, "userFullName"),
                "ownerStreet", firstOf(q, "ownerStreet"), "ownerZip", firstOf(q, "ownerZip"), "ownerCity", firstOf(q, "ownerCity"),
                "isDefault", false, "bankName", str(contract, "financialInstitute"), "contractType", str(contract, "contractType"),
                "qrInvoiceSupported", true, "contractId", contract.get("id").getAsLong(), "alias", firstOf(q, "alias"));
        contract.getAsJsonArray("accounts").add(account);
        if (bool(q, "isDefault") || defaultAccount(s) == null) {
            makeDefault(s, account);
        }
        return obj("result", "OK", "contractId", contract.get("id").getAsLong());
    }

    // ---------------------------------------------------------------- CLX e-banking forms

    static JsonObject field(String type, String name, String label, Object value, boolean optional) {
        return obj("itemType", type, "isReadOnly", false, "isSystem", false, "isOptional", optional, "label", label, "propertyName", name,
                "validationError", null, "dependsOn", new JsonArray(), "infoText", null, "value", value, "hint", label,
                "regEx", null, "secondLabel", null, "maximumLength", 64, "minimumLength", optional ? 0 : 1);
    }

    static JsonObject page(String name, String title, JsonObject... items) {
        return obj("name", name, "title", title, "items", arr(Arrays.asList(items)), "autoReloadTime", null, "hasValidationErrors", false);
    }

    static JsonObject buttons(String ok, String cancel) {
        JsonObject b = field("Buttons", "button", null, null, true);
        b.add("items", arr(Arrays.asList(obj("key", "ok", "name", ok), obj("key", "cancel", "name", cancel))));
        b.addProperty("defaultButtonKey", "ok");
        b.addProperty("cancelButtonKey", "cancel");
        return b;
    }

    /** Values by property name from the pages a client sent back. */
    static JsonObject values(JsonElement pages) {
        JsonObject v = new JsonObject();
        if (pages != null && pages.isJsonArray()) {
            for (JsonElement p : pages.getAsJsonArray()) {
                JsonElement items = p.isJsonObject() ? p.getAsJsonObject().get("items") : null;
                if (items != null && items.isJsonArray()) {
                    for (JsonElement i : items.getAsJsonArray()) {
                        String name = str(i.getAsJsonObject(), "propertyName");
                        if (name != null && i.getAsJsonObject().has("value")) {
                            v.add(name, i.getAsJsonObject().get("value"));
                        }
                    }
                }
            }
        }
        return v;
    }

    private static JsonObject loginPage(String name, String error) {
        JsonObject user = field("StringField", "userId", "Contract number", null, false);
        JsonObject pw = field("PasswordField", "password", "Password", null, false);
        JsonObject p = page(name, "E-banking sign-in", user, pw, buttons("Continue", "Cancel"));
        if (error != null) {
            user.addProperty("validationError", error);
            p.addProperty("hasValidationErrors", true);
        }
        return p;
    }

    private static Object clxContract(Req r) {
        State s = r.s;
        if (r.q("clearingNumber") != null) {
            Object[] bank = institute(Integer.parseInt(r.q("clearingNumber")));
            if (bank == null) {
                throw new HttpError(404, "Unknown clearing number");
            }
            String mandate = s.nextId("mandate");
            JsonObject detail = obj("id", mandate, "number", null, "description", bank[0], "bankId", String.valueOf(bank[1]), "bankName", bank[0],
                    "bankOrt", "Bern", "host", "ebics." + ((String) bank[2]).toLowerCase(Locale.ROOT) + ".example", "port", 443, "lastConnection", null,
                    "lastMessageRead", true, "lastMessage", null, "needsTrustedClient", false, "needsLocalFtx", false, "type", 0, "withProxySetup", false,
                    "proxy", null, "authMethod", obj("name", r.q("authMethod"), "hasKeys", false, "mode", 7, "needsHardwareToken", false, "needsPersonalData", false),
                    "hardwareToken", null, "initState", 2, "canRetryInit", true, "sessions", new JsonArray());
            s.put("clx", mandate, obj("mandateId", mandate, "clearingNumber", String.valueOf(bank[1]), "protocol", r.q("protocol"), "detail", detail, "contractId", null));
            return obj("currentPage", loginPage("login", null), "clxContract", detail, "mandateId", mandate);
        }
        JsonObject q = r.obj();
        JsonObject session = s.need("clx", str(q, "mandateId"));
        JsonObject detail = session.getAsJsonObject("detail");
        JsonObject v = values(q.get("pages"));
        if ("login".equals(str(q, "currentPageName"))) {
            String user = str(v, "userId");
            if (user == null || user.trim().isEmpty() || str(v, "password") == null) {
                return obj("currentPage", loginPage("login", "Enter contract number and password"), "clxContract", detail, "mandateId", str(q, "mandateId"));
            }
            detail.addProperty("number", user.trim());
            JsonObject account = field("StringField", "iban", "Account (IBAN)", "CH26 0079 0011 6238 5295 7", false);
            // the bank's daily limit, which the user can't change, and a choice with nothing chosen yet
            JsonObject limit = field("DecimalField", "limit", "Daily limit", 5000, true);
            limit.addProperty("isReadOnly", true);
            JsonObject statement = field("RadioButtonsField", "statement", "Statement", null, true);
            statement.add("items", arr(Arrays.asList(obj("key", "paper", "name", "On paper", "isSelected", false), obj("key", "online", "name", "Online", "isSelected", false))));
            return obj("currentPage", page("account", "Choose account", account, limit, statement, buttons("Finish", "Cancel")), "clxContract", detail, "mandateId", str(q, "mandateId"));
        }
        detail.addProperty("initState", 0);
        detail.addProperty("lastConnection", date(now()));
        session.addProperty("iban", str(v, "iban"));
        return obj("currentPage", null, "clxContract", detail, "mandateId", str(q, "mandateId"));
    }

    private static Object clxPayment(Req r) {
        State s = r.s;
        if (r.q("paymentsIds") != null) {
            List<String> ids = Arrays.asList(r.q("paymentsIds").split(","));
            List<Long> userPaymentIds = new ArrayList<>();
            List<String> invoiceIds = new ArrayList<>();
            for (String id : ids) {
                JsonObject p = s.need("payments", id.trim());
                userPaymentIds.add(p.get("id").getAsLong());
                invoiceIds.add(str(p, "invoiceId"));
            }
            JsonObject acc = defaultAccount(s);
            String contractId = acc == null ? null : str(acc, "contractId");
            String job = s.nextId("clxjob");
            JsonObject tan = field("StringField", "tan", "Confirmation code", null, false);
            JsonObject meta = obj("id", job, "semaphore", etag(), "metaPage", page("confirm", "Confirm " + ids.size() + " payment(s)", tan),
                    "contractId", contractId, "buttons", buttons("Pay", "Cancel"));
            JsonObject resp = obj("mandateId", null, "userCancelled", false, "paymentTransfered", false, "jobType", 0, "metaXChange", meta,
                    "jobId", job, "batchId", s.nextId("batch"), "contractId", contractId, "invoiceIds", arr(invoiceIds), "userPaymentIds", arr(userPaymentIds));
            s.put("clxjobs", job, resp.deepCopy());
            return resp;
        }
        JsonObject q = r.obj();
        JsonObject job = s.need("clxjobs", str(q, "jobId"));
        JsonObject meta = q.getAsJsonObject("metaXChange");
        JsonObject v = values(meta == null ? null : arr(Arrays.asList(meta.get("metaPage"))));
        JsonObject chosen = meta == null ? null : meta.getAsJsonObject("buttons");
        if (bool(q, "userCancelled") || chosen != null && str(chosen, "cancelButtonKey") != null && str(chosen, "cancelButtonKey").equals(str(chosen, "value"))) {
            job.addProperty("userCancelled", true);
            job.add("metaXChange", null);
            s.t("clxjobs").remove(str(q, "jobId"));
            return job;
        }
        if (chosen == null || str(chosen, "value") == null) {
            return job; // a poll: no button chosen yet, the form stays as it is
        }
        if (str(v, "tan") == null || str(v, "tan").trim().isEmpty()) {
            JsonObject page = job.getAsJsonObject("metaXChange").getAsJsonObject("metaPage");
            page.getAsJsonArray("items").get(0).getAsJsonObject().addProperty("validationError", "Enter the confirmation code");
            page.addProperty("hasValidationErrors", true);
            return job;
        }
        for (String id : strings(job.get("userPaymentIds"))) {
            JsonObject p = s.need("payments", id);
            JsonObject invoice = s.need("invoices", str(p, "invoiceId"));
            setStatus(s, invoice, SENT, 1, "Transferred to the bank");
            p.addProperty("transmitPaymentStatus", SENT);
        }
        job.addProperty("paymentTransfered", true);
        job.add("metaXChange", null);
        job.add("batchId", null);
        s.t("clxjobs").remove(str(q, "jobId"));
        return job;
    }

    // ---------------------------------------------------------------- MDP (retailer pay)

    private static Object mdpRegister(Req r) {
        State s = r.s;
        String user = str(r.obj(), "mdpUsername");
        if (user == null || user.trim().isEmpty()) {
            throw new HttpError(400, "The e-pay id is missing");
        }
        String tx = s.nextId("mdptx");
        s.put("mdp", tx, obj("completed", false, "polls", 0, "username", user.trim()));
        return obj("completed", false, "data", obj("alias", user.trim(), "iban", null, "transactionId", tx));
    }

    private static Object mdpRegistration(Req r) {
        State s = r.s;
        JsonObject reg = s.need("mdp", r.q("mdpTransactionId"));
        int polls = num(reg, "polls", 0) + 1;
        reg.addProperty("polls", polls);
        String iban = "CH5604835012345678009";
        if (polls >= 2) {
            // the app saves the account itself (POST UserBankAccounts with this IBAN and alias)
            reg.addProperty("completed", true);
        }
        boolean done = bool(reg, "completed");
        return obj("completed", done, "data", obj("alias", str(reg, "username"), "iban", done ? iban : null, "transactionId", r.q("mdpTransactionId")));
    }

    private static Object mdpPay(Req r) {
        State s = r.s;
        JsonObject p = s.need("payments", r.q("userPaymentId"));
        long id = s.nextId();
        s.put("mdppay", String.valueOf(id), obj("userPaymentId", str(p, "id"), "polls", 0, "done", false));
        return obj("completed", false, "data", obj("paymentId", id, "statusUpdated", false), "userInteraction", true);
    }

    private static Object mdpPoll(Req r) {
        State s = r.s;
        JsonObject pay = s.need("mdppay", r.q("mdpPaymentId"));
        int polls = num(pay, "polls", 0) + 1;
        pay.addProperty("polls", polls);
        boolean done = polls >= 2;
        if (done && !bool(pay, "done")) {
            pay.addProperty("done", true);
            JsonObject p = s.need("payments", str(pay, "userPaymentId"));
            setStatus(s, s.need("invoices", str(p, "invoiceId")), PAID, 1, "Paid with Migros e-pay");
            p.addProperty("paymentStatus", PAID);
        }
        return obj("completed", done, "data", obj("paymentId", Long.parseLong(r.q("mdpPaymentId")), "statusUpdated", done), "userInteraction", !done);
    }

    private static Object mdpRevoke(Req r) {
        State s = r.s;
        JsonObject p = s.need("payments", r.p("id"));
        for (java.util.Map.Entry<String, JsonObject> e : new ArrayList<>(s.t("mdppay").entrySet())) {
            if (str(p, "id").equals(str(e.getValue(), "userPaymentId")) && !bool(e.getValue(), "done")) {
                s.t("mdppay").remove(e.getKey());
            }
        }
        // the revoked order is no longer at the bank: the invoice is open again
        JsonObject invoice = s.get("invoices", str(p, "invoiceId"));
        if (invoice != null && num(invoice, "invoiceStatus", 0) == SENT) {
            setStatus(s, invoice, OPEN, 1, "Payment order revoked");
            p.addProperty("paymentStatus", OPEN);
            p.addProperty("invoiceStatus", OPEN);
        }
        return obj("completed", true, "data", obj("paymentId", p.get("id").getAsLong(), "statusUpdated", false), "userInteraction", false);
    }
}
