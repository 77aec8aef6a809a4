/*
 * Replaces the local tag table with the tag list of a server repository reply, and records that
 * reply's etag and last-modified value for the user. The UpdateTagsResponseDto overload only
 * unwraps the repository and delegates. The sync runs in three passes over the DAOs: it deletes
 * local tags absent from the reply, upserts each reply tag by id, then upserts the user's
 * "tagRepository" web service request row. Any SQLException is wrapped in EpofException.
 */
package ch.post.it.epof.android.client.process.tag;

import ch.post.it.epof.android.client.domain.model.Tag;
import ch.post.it.epof.android.client.domain.model.User;
import ch.post.it.epof.android.client.domain.model.WebServiceRequest;
import ch.post.it.epof.android.client.exception.EpofException;
import ch.post.it.epof.android.client.persistence.dao.TagDAO;
import ch.post.it.epof.android.client.persistence.dao.WebServiceRequestDAO;
import ch.post.it.epof.android.client.process.base.BaseManager;
import ch.post.it.epof.android.client.rest.dto.TagRepositoryResponseDto;
import ch.post.it.epof.android.client.rest.dto.TagResponseDto;
import ch.post.it.epof.android.client.rest.dto.UpdateTagsResponseDto;
import ch.post.it.epof.android.client.utils.EpofLog;

import java.sql.SQLException;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class TagsUpdater extends BaseManager {

    public static final Logger LOGGER = LoggerFactory.getLogger(TagsUpdater.class);
    /**
     * This is the JSON key that findJsonTagWithId reads from each element.
     */
    public static final String ID = "id";

    private TagDAO getTagDao() throws SQLException {
        return getDatabaseHelper().getTagDao();
    }

    private WebServiceRequestDAO getWebServiceRequestsDao() throws SQLException {
        return getDatabaseHelper().getWebServiceRequestDao();
    }

    public void updateTags(User user, UpdateTagsResponseDto updateTagsResponseDto) throws EpofException {

        TagRepositoryResponseDto tagRepositoryResponseDto = updateTagsResponseDto.getTagRepository();
        updateTags(user, tagRepositoryResponseDto);
    }

    public void updateTags(User user, TagRepositoryResponseDto tagRepositoryResponseDto) throws EpofException {
        try {

            List<TagResponseDto> tagResponseDtoList = tagRepositoryResponseDto.getTags();

            // Starts as every local tag and is narrowed to those the reply no longer lists. For
            // example, local ids 1, 2, 3 and reply ids 2, 4 leave 1 and 3 here.
            List<Tag> tagsToRemove = getTagDao().queryForAll();
            for (TagResponseDto tagResponseDto : tagResponseDtoList) {

                // Removes only the first local tag with a matching id and then stops. The id is
                // the same key that queryForId uses below.
                for (Iterator<Tag> iterator = tagsToRemove.iterator(); iterator.hasNext(); ) {
                    Tag anotherTag = iterator.next();
                    if (tagResponseDto.getId().equals(anotherTag.getId())) {
                        iterator.remove();
                        break;
                    }
                }
            }

            // Continuing the example, tags 1 and 3 are deleted here.
            for (Tag tagToRemove : tagsToRemove) {
                getTagDao().delete(tagToRemove);
            }

            for (TagResponseDto tagResponseDto : tagResponseDtoList) {
                // Existing rows keep their other fields and take only the reply's name. An unknown
                // id such as 4 gets a fresh Tag with that id.
                Tag tag = getTagDao().queryForId(tagResponseDto.getId());
                if (tag == null) {
                    tag = new Tag();
                    tag.setId(tagResponseDto.getId());
                }
                tag.setName(tagResponseDto.getName());

                getTagDao().createOrUpdate(tag);
            }

            // One row per user is looked up by the fixed name "tagRepository". A missing row is
            // created with that user and name.
            WebServiceRequest tagRepositoryWebServiceRequest = getWebServiceRequestsDao().queryForFirstWithUserAndName(user, "tagRepository");
            if (tagRepositoryWebServiceRequest == null) {
                tagRepositoryWebServiceRequest = new WebServiceRequest();
                tagRepositoryWebServiceRequest.setUser(user);
                tagRepositoryWebServiceRequest.setName("tagRepository");
            }

            EpofLog.d(LOGGER, tagRepositoryResponseDto.getEtag());

            // The reply's etag and last-modified value overwrite whatever the row held before.
            tagRepositoryWebServiceRequest.setEtag(tagRepositoryResponseDto.getEtag());
            tagRepositoryWebServiceRequest.setLastmod(tagRepositoryResponseDto.getLastModified());

            getWebServiceRequestsDao().createOrUpdate(tagRepositoryWebServiceRequest);
        } catch (SQLException e) {
            throw new EpofException(e);
        }
    }

    /**
     * A linear scan returns the first element whose "id" equals the given value, or null if none
     * does. An element without a numeric id makes getLong throw JSONException.
     */
    private JSONObject findJsonTagWithId(Long id, JSONArray arrayOfTags) throws JSONException {

        JSONObject jsonTag = null;
        for (int i = 0; i < arrayOfTags.length(); i++) {
            if (id.equals(arrayOfTags.getJSONObject(i).getLong(ID))) {
                jsonTag = arrayOfTags.getJSONObject(i);
                break;
            }
        }
        return jsonTag;
    }
}
