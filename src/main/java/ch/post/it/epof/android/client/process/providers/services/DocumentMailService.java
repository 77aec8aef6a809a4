/*
 * Loads a stored e-mail document by decrypting its downloaded file and parsing the JSON inside
 * into a Mail. getMailByDocId gets the file path from AttachmentService, reads the file through a
 * cipher stream from CipherService, and passes the text to MailParser. getAttachments reuses it
 * and returns only the attachment list. Every failure is logged and returned as null rather than
 * thrown.
 */
package ch.post.it.epof.android.client.process.providers.services;

import ch.post.it.epof.android.client.domain.model.Attachment;
import ch.post.it.epof.android.client.domain.model.Mail;
import ch.post.it.epof.android.client.process.document.DocumentManager;
import ch.post.it.epof.android.client.process.mail.MailParser;
import ch.post.it.epof.android.client.utils.EpofLog;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.security.GeneralSecurityException;
import java.util.List;

import javax.crypto.CipherInputStream;

import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EBean;
import org.json.JSONException;
import org.json.JSONObject;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

@EBean
public class DocumentMailService
{
	private static final Logger LOGGER = LoggerFactory.getLogger(DocumentMailService.class);

	/**
	 * Maps a document id to its local file path; a null or empty path means the mail file is not
	 * on disk.
	 */
	@Bean
	protected AttachmentService mAttachmentService;

	@Bean
	protected DocumentManager mDocumentManager;

	@Bean
	protected CipherService mCipherService;
	
	public Mail getMailByDocId(String docId) 
	{
		String filePath = mAttachmentService.getAttachmentPath(docId);
		
		if(filePath == null || filePath.isEmpty())
		{
			EpofLog.e(LOGGER, "Document of type email with id " + docId + " is not already downlaoded");
			return null;
		}
		
		InputStream inputStream = null;
		try
		{
            inputStream = new FileInputStream(filePath);
            // The reference is replaced, so closing it in finally also closes the file stream
            // underneath. If getting the cipher throws, the reference is still the plain file
            // stream, and that is what gets closed.
            inputStream = new CipherInputStream(inputStream, mCipherService.getCipherForFileDecryption());

			StringBuilder data = new StringBuilder();
			BufferedReader reader = new BufferedReader(new InputStreamReader(inputStream, "UTF-8"));

			// Lines are rejoined with '\n' after each one, including the last, so a file that
			// decrypts to {"a":1} is logged as 8 characters.
			String line = reader.readLine();
			while(line != null)
			{
				data.append(line);
				data.append('\n');
				line = reader.readLine();
			}

			EpofLog.v(LOGGER, "Read email with document id " + docId + ", " + data.length() + " characters");

			// An empty file gives an empty string, which JSONObject rejects, so that case ends in
			// the JSONException branch and returns null.
			JSONObject json = new JSONObject(data.toString());

			Mail mail = MailParser.parseMail(json);
			
			return mail;
		}
		catch (GeneralSecurityException e) 
		{
			EpofLog.e(LOGGER, "Problems with cipher when opening an email with document id " + docId, e);
			return null;
		}
		catch(FileNotFoundException e)
		{
			EpofLog.e(LOGGER, "Cannot found file of email with document id " + docId);
			EpofLog.e(LOGGER, e.getLocalizedMessage());
			return null;
		}
		catch(IOException e)
		{
			EpofLog.e(LOGGER, "Cannot read file of email with document id " + docId);
			EpofLog.e(LOGGER, e.getLocalizedMessage());
			return null;
		}
		catch (JSONException e) 
		{
			EpofLog.e(LOGGER, "Cannot parse email with document id " + docId);
			EpofLog.e(LOGGER, e.getLocalizedMessage());
			return null;
		}
		finally
		{
			if(inputStream != null)
			{
				try 
				{
					inputStream.close();
				} 
				catch (IOException e) 
				{
					EpofLog.e(LOGGER, "Error on close inputstream", e);
				}
			}
		}
	}

	/**
	 * Re-reads and decrypts the whole file on each call; null means the mail could not be loaded,
	 * not that it has no attachments.
	 */
	public List<Attachment> getAttachments(String docId) {
		Mail mail = this.getMailByDocId(docId);
		if(mail == null)
		{
			return null;
		}
		return mail.getAttachments();
	}
}
