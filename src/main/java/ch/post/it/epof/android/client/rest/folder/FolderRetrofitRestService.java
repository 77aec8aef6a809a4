/*
 * Retrofit interface for folder changes: every method issues a PUT under master/folders with its
 * DTO serialized as the request body, and returns an unexecuted Call that FolderRestService runs
 * through doRestCall. The paths have no leading slash, so Retrofit appends them to the base URL's
 * path.
 */
package ch.post.it.epof.android.client.rest.folder;

import ch.post.it.epof.android.client.rest.dto.AddFolderRequestDto;
import ch.post.it.epof.android.client.rest.dto.FoldersResponseOldDto;
import ch.post.it.epof.android.client.rest.dto.RemoveFoldersRequestDto;
import ch.post.it.epof.android.client.rest.dto.RenameFolderRequestDto;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.PUT;

public interface FolderRetrofitRestService {


    @PUT("master/folders/rename")
    Call<FoldersResponseOldDto> renameFolders( @Body RenameFolderRequestDto folder);


    @PUT("master/folders/add")
    Call<FoldersResponseOldDto> addFolders( @Body AddFolderRequestDto folder);

    @PUT("master/folders/remove")
    Call<FoldersResponseOldDto> removeFolders( @Body RemoveFoldersRequestDto folder);

}
