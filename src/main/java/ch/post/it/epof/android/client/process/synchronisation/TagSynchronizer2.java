package ch.post.it.epof.android.client.process.synchronisation;

import ch.post.it.epof.android.client.domain.model.Tag;
import ch.post.it.epof.android.client.domain.model.User;
import ch.post.it.epof.android.client.domain.model.WebServiceRequest;
import ch.post.it.epof.android.client.exception.business.BusinessException;
import ch.post.it.epof.android.client.persistence.dao.TagDAO;
import ch.post.it.epof.android.client.rest.dto.TagResponseDto;
import ch.post.it.epof.android.client.rest.dto.TagsResponseDto;
import ch.post.it.epof.android.client.rest.helper.DateToIfModifiedSince;

import java.io.IOException;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

/**
 * Mirrors the server's tag list into the local tag table for the given user.
 */
public class TagSynchronizer2
        extends BaseSynchronizer2 {
    /**
     * Synchronizes the tags
     *
     * @param user the current user
     * @throws IOException
     * @throws BusinessException
     * @throws SQLException
     */
    public void synchronizeTags(User user) throws IOException, BusinessException, SQLException {

        // get lastmod
        final WebServiceRequest webRequest = readWebServiceRequest("tagRepository", user);
        // Stays null when readWebServiceRequest finds no earlier "tagRepository" request, so no
        // last-modified date is sent.
        final DateToIfModifiedSince dateToIfModifiedSince;
        if (webRequest != null) {
            dateToIfModifiedSince = new DateToIfModifiedSince(webRequest.getLastmod());
        } else {
            dateToIfModifiedSince = null;
        }

        // Get tags
        final TagsResponseDto tags = mSynchronizationRestService.getTags(dateToIfModifiedSince);

        //new call endpoint but no change (tags validation in ifModifiedSince)
        if (tags == null) {
            // A null response means nothing changed. Local tags stay as they are and no new trace
            // is written, so the stored lastmod is reused next time.
            return;
        }

        //delete tags
        final TagDAO dao = getDatabaseHelper().getTagDao();
        // Starts with every local id. Each id the server returns is struck off, and whatever
        // remains is deleted. An empty server list therefore deletes all local tags.
        List<Long> tagIdsToDelete = new ArrayList<Long>();
        for (Tag tmp : dao.queryForAll()) {
            tagIdsToDelete.add(tmp.getId());
        }

        for (final TagResponseDto tag : tags.getTags()) {
            createOrUpdateTag(tag, user, dao);
            // Removes by value, one occurrence per call; an id the server repeats does no harm.
            tagIdsToDelete.remove(tag.getId());
        }
        for (final Long tagToDelete : tagIdsToDelete) {
            dao.deleteById(tagToDelete);
        }
        // Recorded only after every write and delete has succeeded. An exception earlier keeps the
        // old lastmod, so the next run syncs again.
        traceWebServiceRequest("tagRepository", user, tags.getEtag(), tags.getLastUpdateOfTags());
    }

    /**
     * Creates or updates a data base representation of a domain tag.
     *
     * @param entry the data base representation is derived from this tag dto
     * @param user  the current user
     * @throws SQLException
     */
    private void createOrUpdateTag(TagResponseDto entry,
                                   User user,
                                   TagDAO tagDAO)
            throws SQLException {

        // An existing row keeps its id and is overwritten. User and name always come from the dto.
        Tag tag = tagDAO.queryForId(entry.getId());
        if (tag == null) {
            tag = new Tag();
            tag.setId(entry.getId());
        }

        tag.setUser(user);
        tag.setName(entry.getName());
        tagDAO.createOrUpdate(tag);


    }
}
