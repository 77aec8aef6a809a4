/*
 * Turns one mail JSON object from the server into a Mail model in a single static call. Scalar
 * fields are read with defaults, so missing keys never throw. Flags, the sender, the cc, to and
 * bcc lists and the attachments are each parsed in their own try block. A JSONException in one
 * block is logged and, except for attachments, stores an empty replacement, so one malformed
 * section does not stop the others from being filled. Every contact is built from the same set of
 * keys in the from, cc, to and bcc blocks.
 */
package ch.post.it.epof.android.client.process.mail;

import ch.post.it.epof.android.client.domain.model.Attachment;
import ch.post.it.epof.android.client.domain.model.Contact;
import ch.post.it.epof.android.client.domain.model.ContactType;
import ch.post.it.epof.android.client.domain.model.ContentType;
import ch.post.it.epof.android.client.domain.model.Mail;
import ch.post.it.epof.android.client.rest.helper.StringDateSerializer;
import ch.post.it.epof.android.client.utils.EpofLog;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class MailParser {

	private static final Logger LOGGER = LoggerFactory.getLogger(MailParser.class);

	/**
	 * Always returns a new Mail, even when every key is missing: strings are then empty, booleans
	 * false and size 0. jsonMail must not be null, since its methods are called on it directly.
	 */
	public static Mail parseMail(JSONObject jsonMail) {

		Mail mail = new Mail();

		// Main fields
		mail.setId(jsonMail.optString("id", ""));
		mail.setBody(jsonMail.optString("body", ""));
		mail.setBodyEncoding(jsonMail.optString("bodyEncoding", ""));
		mail.setSubject(jsonMail.optString("subject", ""));
		mail.setBodyHtml(jsonMail.optBoolean("isBodyHtml", false));

		// Conversions
		mail.setDate(StringDateSerializer.stringToDate(jsonMail.optString("Date")));

		mail.setHasAttachments(jsonMail.optBoolean("hasAttachments", false));
		// optInt also converts numeric strings, so "2048" becomes 2048; a non-numeric value falls
		// back to 0.
		mail.setSize(jsonMail.optInt("size", 0));

		// Flags
		try {
			// optJSONArray returns null both when the key is missing and when it holds a non-array
			// value; the check below turns either case into a zero-length String[].
			JSONArray jsonFlagsArray = jsonMail.optJSONArray("flags");
			if (jsonFlagsArray == null) {
				jsonFlagsArray = new JSONArray();
			}
			String[] flagsArray = new String[jsonFlagsArray.length()];
			for (int index = 0; index < jsonFlagsArray.length(); index++) {
				// String.valueOf keeps non-string entries, so a flag given as the number 3 is
				// stored as "3".
				flagsArray[index] = String.valueOf(jsonFlagsArray.get(index));
			}
			mail.setFlags(flagsArray);
		} catch (JSONException jsonException) {
			mail.setFlags(new String[0]);
			EpofLog.e(LOGGER, "Failed parse of mail flags", jsonException);
		}

		// FROM
		try {
			// getJSONObject throws when "from" is missing or is not an object, so the catch stores
			// an empty Contact rather than null.
			JSONObject jsonFrom = jsonMail.getJSONObject("from");

			Contact contact = new Contact();
			// optInt gives 0 when "type" is absent, so fromKey(0) decides the type in that case;
			// the string fields below become empty strings when missing.
			contact.setType(ContactType.fromKey(jsonFrom.optInt("type")));
			contact.setTitle(jsonFrom.optString("title"));
			contact.setKdpId(jsonFrom.optString("kdpId"));
			contact.setFirstName(jsonFrom.optString("firstName"));
			contact.setLastName(jsonFrom.optString("lastName"));
			contact.setCompanyName(jsonFrom.optString("companyName"));
			contact.setEmail(jsonFrom.optString("email"));
			contact.setEmailDisplayName(jsonFrom.optString("emailDisplayName"));
			contact.setStreet(jsonFrom.optString("street"));
			contact.setStreetNumber(jsonFrom.optString("streetNumber"));
			contact.setAdditionalInfo(jsonFrom.optString("additionalInfo"));

			contact.setAdditionalInfo2(jsonFrom.optString("additionalInfo2"));
			contact.setCity(jsonFrom.optString("city"));
			contact.setZip(jsonFrom.optString("zip"));
			contact.setPoBox(jsonFrom.optString("poBox"));

			mail.setFrom(contact);
		} catch (JSONException e) {
			mail.setFrom(new Contact());
			EpofLog.e(LOGGER, "Failed parse of mail 'from'", e);
		}

		// CC
		try {
			// A missing or non-array "cc" throws here, as does any element that is not an object.
			// Either case replaces the whole list with an empty one and discards contacts already
			// parsed.
			JSONArray jsonCCArray = jsonMail.getJSONArray("cc");
			List<Contact> ccList = new ArrayList<Contact>();

			for (int index = 0; index < jsonCCArray.length(); index++) {
				JSONObject jsonCC = jsonCCArray.getJSONObject(index);

				Contact ccContact = new Contact();
				ccContact.setType(ContactType.fromKey(jsonCC.optInt("type")));
				ccContact.setTitle(jsonCC.optString("title"));
				ccContact.setKdpId(jsonCC.optString("kdpId"));
				ccContact.setFirstName(jsonCC.optString("firstName"));
				ccContact.setLastName(jsonCC.optString("lastName"));
				ccContact.setCompanyName(jsonCC.optString("companyName"));
				ccContact.setEmail(jsonCC.optString("email"));
				ccContact.setEmailDisplayName(jsonCC.optString("emailDisplayName"));
				ccContact.setStreet(jsonCC.optString("street"));
				ccContact.setStreetNumber(jsonCC.optString("streetNumber"));
				ccContact.setAdditionalInfo(jsonCC.optString("additionalInfo"));
				ccContact.setAdditionalInfo2(jsonCC.optString("additionalInfo2"));
				ccContact.setCity(jsonCC.optString("city"));
				ccContact.setZip(jsonCC.optString("zip"));
				ccContact.setPoBox(jsonCC.optString("poBox"));

				ccList.add(ccContact);
			}
			mail.setCc(ccList);
		} catch (JSONException e) {
			mail.setCc(new ArrayList<Contact>());
			EpofLog.e(LOGGER, "Failed parse of mail 'cc'", e);
		}

		// TO
		try {
			// Same handling as cc: one bad element empties the whole to list.
			JSONArray jsonToArray = jsonMail.getJSONArray("to");

			List<Contact> toList = new ArrayList<Contact>();

			for (int index = 0; index < jsonToArray.length(); index++) {
				JSONObject jsonTo = jsonToArray.getJSONObject(index);

				Contact toContact = new Contact();
				toContact.setType(ContactType.fromKey(jsonTo.optInt("type")));
				toContact.setTitle(jsonTo.optString("title"));
				toContact.setKdpId(jsonTo.optString("kdpId"));
				toContact.setFirstName(jsonTo.optString("firstName"));
				toContact.setLastName(jsonTo.optString("lastName"));
				toContact.setCompanyName(jsonTo.optString("companyName"));
				toContact.setEmail(jsonTo.optString("email"));
				toContact.setEmailDisplayName(jsonTo.optString("emailDisplayName"));
				toContact.setStreet(jsonTo.optString("street"));
				toContact.setStreetNumber(jsonTo.optString("streetNumber"));
				toContact.setAdditionalInfo(jsonTo.optString("additionalInfo"));
				toContact.setAdditionalInfo2(jsonTo.optString("additionalInfo2"));
				toContact.setCity(jsonTo.optString("city"));
				toContact.setZip(jsonTo.optString("zip"));
				toContact.setPoBox(jsonTo.optString("poBox"));

				toList.add(toContact);
			}
			mail.setTo(toList);
		} catch (JSONException e) {
			mail.setTo(new ArrayList<Contact>());
			EpofLog.e(LOGGER, "Failed parse of mail 'to' ", e);
		}

		// BCC
		try {
			// As with cc, an absent "bcc" key is logged as an error and ends as an empty list.
			JSONArray jsonBCCArray = jsonMail.getJSONArray("bcc");
			List<Contact> bccList = new ArrayList<Contact>();

			for (int index = 0; index < jsonBCCArray.length(); index++) {
				JSONObject jsonBCC = jsonBCCArray.getJSONObject(index);
				Contact bccContact = new Contact();

				bccContact.setType(ContactType.fromKey(jsonBCC.optInt("type")));
				bccContact.setTitle(jsonBCC.optString("title"));
				bccContact.setKdpId(jsonBCC.optString("kdpId"));
				bccContact.setFirstName(jsonBCC.optString("firstName"));
				bccContact.setLastName(jsonBCC.optString("lastName"));
				bccContact.setCompanyName(jsonBCC.optString("companyName"));
				bccContact.setEmail(jsonBCC.optString("email"));
				bccContact.setEmailDisplayName(jsonBCC.optString("emailDisplayName"));
				bccContact.setStreet(jsonBCC.optString("street"));
				bccContact.setStreetNumber(jsonBCC.optString("streetNumber"));
				bccContact.setAdditionalInfo(jsonBCC.optString("additionalInfo"));
				bccContact.setAdditionalInfo2(jsonBCC.optString("additionalInfo2"));
				bccContact.setCity(jsonBCC.optString("city"));
				bccContact.setZip(jsonBCC.optString("zip"));
				bccContact.setPoBox(jsonBCC.optString("poBox"));

				bccList.add(bccContact);
			}
			mail.setBcc(bccList);
		} catch (JSONException e) {
			mail.setBcc(new ArrayList<Contact>());
			EpofLog.e(LOGGER, "Failed parse of mail 'bcc'", e);
		}

		// ATTACHMENTS
		try {
			// A failure here leaves the attachments as the Mail default, because the catch sets no
			// empty list.
			JSONArray jsonAttachmentArray = jsonMail.getJSONArray("attachments");
			List<Attachment> attachmentList = new ArrayList<Attachment>();

			for (int index = 0; index < jsonAttachmentArray.length(); index++) {
				JSONObject jsonAttachment = jsonAttachmentArray.getJSONObject(index);
				Attachment attachment = new Attachment();
				// The id is the element's position as text, so the first attachment gets "0" and
				// the second "1"; it is not taken from the JSON.
				attachment.setId("" + index);
				// getString makes fileName and contentType required: one attachment missing either
				// ends the loop, and no attachments are stored.
				attachment.setTitle(jsonAttachment.getString("fileName"));
				attachment.setContentType(ContentType.getByMimeType(jsonAttachment.getString("contentType")));
				attachmentList.add(attachment);
			}
			mail.setAttachments(attachmentList);
		} catch (JSONException e) {
			EpofLog.e(LOGGER, "Failed parse of mail 'attachment'", e);
		}

		// Mailbox
		mail.setMailbox(jsonMail.optString("mailbox", ""));

		return mail;

	}

}
