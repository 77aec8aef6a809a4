/*
 * Carries out tag changes for the current user against the server and mirrors each reply into the
 * local tag table. Each write reads the tag repository etag from the web request manager, wraps it
 * with the tags in a request DTO, and sends it through the tag REST service. The returned
 * repository then goes to the tags updater, which rewrites the local tags and stores the new etag.
 * Reads come straight from the local DAO with no network call. The three collaborator fields are
 * null until filled in, as TagManager_ does in its init step.
 */
package ch.post.it.epof.android.client.process.tag;

import ch.post.it.epof.android.client.base.EpofApplication;
import ch.post.it.epof.android.client.domain.model.Tag;
import ch.post.it.epof.android.client.exception.EpofException;
import ch.post.it.epof.android.client.exception.business.BusinessException;
import ch.post.it.epof.android.client.exception.technical.TechnicalException;
import ch.post.it.epof.android.client.persistence.dao.TagDAO;
import ch.post.it.epof.android.client.process.base.BaseManager;
import ch.post.it.epof.android.client.process.providers.services.WebRequestManager;
import ch.post.it.epof.android.client.rest.dto.AddTagsRequestDto;
import ch.post.it.epof.android.client.rest.dto.AddTagsResponseDto;
import ch.post.it.epof.android.client.rest.dto.RemoveTagsRequestDto;
import ch.post.it.epof.android.client.rest.dto.RenameTagsRequestDto;
import ch.post.it.epof.android.client.rest.dto.ResponseStatusDto;
import ch.post.it.epof.android.client.rest.dto.TagRepositoryResponseDto;
import ch.post.it.epof.android.client.rest.dto.UpdateTagsResponseDto;
import ch.post.it.epof.android.client.rest.tag.TagRestService;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class TagManager extends BaseManager {

	protected TagRestService mTagRestService;

	protected WebRequestManager mWebRequestManager;

	/**
	 * Server replies pass through this updater so the local tag rows and the stored repository
	 * etag change together.
	 */
	protected TagsUpdater mTagsUpdater;

	private TagDAO getTagDao() throws SQLException {
		return getDatabaseHelper().getTagDao();
	}

	/**
	 * Returns every row of the local tag table. A SQLException from the DAO is wrapped in
	 * EpofException, so callers handle only that type.
	 */
	public ArrayList<Tag> getTags() throws EpofException {
		try {
			return (ArrayList<Tag>)getTagDao().queryForAll();
		} catch (SQLException e) {
			throw new EpofException(e);
		}
	}

	public void addTag(Tag tag) throws TechnicalException, EpofException,
			BusinessException {

		// The current repository etag travels with the request, and TagsUpdater stores the etag of
		// each repository the server returns.
		String etag = mWebRequestManager.getTagRepositoryEtag();

		// The add request takes a list, so the single tag is wrapped in a one-element list.
		List<Tag> tagsToAdd = new ArrayList<>();
		tagsToAdd.add(tag);

		AddTagsRequestDto addTagsRequestDto = AddTagsRequestDto.create(etag, tagsToAdd);

		AddTagsResponseDto addTagsResponseDto = mTagRestService.addTags(addTagsRequestDto);
		// A null reply is ignored: the local store is unchanged and no error is raised.
		if (addTagsResponseDto != null) {

			TagRepositoryResponseDto tagRepositoryResponseDto = addTagsResponseDto.getTagRepository();
			if (tagRepositoryResponseDto != null) {
				// The local sync runs before the status check below, so a reply that carries both
				// a repository and an error code still updates the local tags before
				// BusinessException is thrown.
				mTagsUpdater.updateTags(EpofApplication.getCurrentUser(), tagRepositoryResponseDto);
			}

			ResponseStatusDto responseStatusDto = addTagsResponseDto.getResponseStatus();
			// Only a present error code fails the call, and a status with a null code counts as
			// success. For example, code 12 with message "x" gives "error code: 12,
			// description:x".
			if (responseStatusDto != null && responseStatusDto.getErrorCode() != null) {
				throw new BusinessException("error code: " + responseStatusDto.getErrorCode() + ", description:" +
						responseStatusDto.getMessage());
			}
		}
	}

	public void renameTag(Tag tag) throws TechnicalException, EpofException, BusinessException {

		String etag = mWebRequestManager.getTagRepositoryEtag();

		// Unlike addTag, no null or status checks follow: the reply goes straight to the updater,
		// which reads its repository.
		RenameTagsRequestDto renameTagsRequestDto = RenameTagsRequestDto.create(etag, Arrays.asList(tag));

		UpdateTagsResponseDto updateTagsResponseDto = mTagRestService.renameTagsSync(renameTagsRequestDto);

		mTagsUpdater.updateTags(EpofApplication.getCurrentUser(), updateTagsResponseDto);
	}

	/**
	 * All given tags go in one request. The updater then deletes locally any tag that the returned
	 * repository no longer lists.
	 */
	public void removeTags(List<Tag> tagList) throws TechnicalException, EpofException, BusinessException {

		String etag = mWebRequestManager.getTagRepositoryEtag();

		RemoveTagsRequestDto removeTagsRequestDto = RemoveTagsRequestDto.create(etag, tagList);

		UpdateTagsResponseDto updateTagsResponseDto = mTagRestService.removeTagsSync(removeTagsRequestDto);

		mTagsUpdater.updateTags(EpofApplication.getCurrentUser(), updateTagsResponseDto);
	}
}
