/*
 * Sends folder add, rename and remove requests: each method creates a Retrofit proxy for
 * FolderRetrofitRestService through the inherited createRestService, takes the Call for its
 * request DTO and passes it to doRestCall, which runs it and returns the FoldersResponseOldDto or
 * throws BusinessException.
 */
package ch.post.it.epof.android.client.rest.folder;

import ch.post.it.epof.android.client.exception.business.BusinessException;
import ch.post.it.epof.android.client.process.providers.services.BaseRestService;
import ch.post.it.epof.android.client.rest.dto.AddFolderRequestDto;
import ch.post.it.epof.android.client.rest.dto.FoldersResponseOldDto;
import ch.post.it.epof.android.client.rest.dto.RemoveFoldersRequestDto;
import ch.post.it.epof.android.client.rest.dto.RenameFolderRequestDto;

public class FolderRestService extends BaseRestService {

    /**
     * A proxy is created on every call here; none is cached between requests.
     */
    public FoldersResponseOldDto addFolder(AddFolderRequestDto addFolderRequestDto) throws BusinessException {
        return doRestCall(createRestService(FolderRetrofitRestService.class).addFolders(addFolderRequestDto));
    }

    public FoldersResponseOldDto renameFolder(RenameFolderRequestDto renameFolderRequestDto) throws BusinessException {
        return doRestCall(createRestService(FolderRetrofitRestService.class).renameFolders(renameFolderRequestDto));
    }

    public FoldersResponseOldDto removeFolder(RemoveFoldersRequestDto removeFolderRequestDto) throws BusinessException {
        return doRestCall(createRestService(FolderRetrofitRestService.class).removeFolders(removeFolderRequestDto));
    }

}
