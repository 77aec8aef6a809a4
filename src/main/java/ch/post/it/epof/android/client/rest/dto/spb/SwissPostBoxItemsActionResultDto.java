/*
 * Wraps the per-document outcomes of an items action and derives summary answers from them.
 * isActionPossible, getErrorMessage and isActionOnSingleDocSuccessful only answer when exactly one
 * result is present. Otherwise they return false or null. buildErrorsMessage and
 * hasAnySuccessfullResult walk every result.
 */
package ch.post.it.epof.android.client.rest.dto.spb;

import java.io.Serializable;
import java.util.Arrays;

public class SwissPostBoxItemsActionResultDto implements Serializable {
    SwissPostBoxDocumentActionResultDto[] results;

    public SwissPostBoxItemsActionResultDto(SwissPostBoxDocumentActionResultDto[] results) {
        super();
        this.results = results;
    }

    public SwissPostBoxItemsActionResultDto() {

    }

    public SwissPostBoxDocumentActionResultDto[] getResults() {
        return results;
    }

    public void setResults(SwissPostBoxDocumentActionResultDto[] results) {
        this.results = results;
    }

    public boolean isActionPossible() {
        if (results.length != 1) {
            return false;
        }
        return SwissPostBoxActionRequestResult.Possible.equals(results[0].getResult());
    }

    public String getErrorMessage() {
        if (results.length != 1) {
            return null;
        }
        return results[0].getErrorMessage();
    }

    /**
     * Appends each error message followed by a newline, so the messages m1 and m2 give "m1\nm2\n".
     * A null message is appended as the text null.
     */
    public String buildErrorsMessage() {
        StringBuilder messageBuilder = new StringBuilder();
        for (final SwissPostBoxDocumentActionResultDto result : results) {
            messageBuilder.append(result.getErrorMessage());
            messageBuilder.append("\n");
        }
        return messageBuilder.toString();
    }

    /**
     * Counts every result other than Failed as success, so both Possible and Successful return
     * true. With zero results or several results it returns false.
     */
    public boolean isActionOnSingleDocSuccessful() {
        if (results.length != 1) {
            return false;
        }

        return !SwissPostBoxActionRequestResult.Failed.equals(results[0].getResult());
    }

    /**
     * Unlike the single-document checks, this accepts any number of results and needs only one
     * Successful entry. A Possible entry does not count.
     */
    public boolean hasAnySuccessfullResult() {
        for (final SwissPostBoxDocumentActionResultDto documentActionResultDto : getResults()) {
            if (SwissPostBoxActionRequestResult.Successful.equals(documentActionResultDto.getResult())) {
                return true;
            }
        }

        return false;
    }

    @Override
    public String toString() {
        return "SwissPostBoxItemsActionResultDto{" + "results=" + Arrays.toString(results) + '}';
    }
}
